/*
 * Checks whether any unit in a secondary address range, under a fixed primary number, produces the
 * same delivery point as an earlier result. The constructor parses the low and high unit strings
 * into a range once. Each lookup then fills one address with a unit value at a time and compares
 * its computed delivery point. It returns a single-entry list for the first unit that matches, or
 * null.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.dp.LACSLink.LACSDeliveryPointCodeResult;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSUtilities;
import com.zalberio.mapmarker.USA.dp.LACSLink.StringAddressNumberIterator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRange;

import java.util.ArrayList;
import java.util.List;

public class LACSSecondaryAddressRange
{
    /**
     * The parsed range is kept and reused by every call to getDeliveryPointMatches, so the strings
     * are parsed only once.
     */
    public LACSSecondaryAddressRange(String primaryNumber, String low, String high)
    {
        m_primaryNumber = primaryNumber;
        m_range = new ParsedRange(new ParsedNumber(low), new ParsedNumber(high));
    }

    public List getDeliveryPointMatches(LACSDeliveryPointCodeResult initialDPresult)
    {
        // Stays null unless some unit matches. Callers therefore get null, not an empty list, when
        // nothing matches or the iterator is invalid.
        List matches = null;

        // One address is built per call and its unit value is overwritten for each candidate. The
        // postcodes are blanks and the primary number is fixed, so only the unit changes between
        // delivery point computations.
        Address address = new AddressImpl();
        address.setPostCode1(" ");
        address.setPostCode2(" ");
        address.setAddressNumber(m_primaryNumber);
        // A point range holds a single unit, the low endpoint, so one computation decides the
        // result.
        if (m_range.isPointRange())
        {
            address.setUnitValue(m_range.getLowEndpoint().getCombinedAddressNumber());
            if (initialDPresult.getDeliveryPoint() ==
                USA_CandidateUtils.computeDeliveryPoint(address, 'H', false))
            {
                matches = new ArrayList();
                matches.add(new LACSDeliveryPointMatch(m_primaryNumber,
                    m_range.getLowEndpoint().getCombinedAddressNumber()));
            }
        }
        else if ((m_range.getVaryingField() != 2) &&
                 (m_range.getVaryingField() != 4))
        {
            // create a string address number iterator for the range
            StringAddressNumberIterator iter =
                new StringAddressNumberIterator(m_range.getVaryingStringLow(),
                                                m_range.getVaryingStringHigh());

            // If the iterator is invalid, no candidate is tried: only diagnostics are printed and
            // the method returns null.
            if (iter.isValid())
            {
                // The loop does not stop at the first match. Later units are still computed, but
                // the matches == null check keeps only the first one.
                while (iter.hasNext())
                {
                    String current = (String)iter.next();
                    String outputAddressNumber =
                        LACSUtilities.makeOutputAddressNumber(m_range, 0, current);

                    address.setUnitValue(outputAddressNumber);
                    // only the first matching unit is recorded
                    if (initialDPresult.getDeliveryPoint() ==
                        USA_CandidateUtils.computeDeliveryPoint(address, 'H', false)
                        && matches == null)
                    {
                        matches = new ArrayList();
                        matches.add(new LACSDeliveryPointMatch(m_primaryNumber, outputAddressNumber));
                    }
                }
            }
            else
            {
                System.out.println("invalid address number iterator.");
                System.out.println("\tlow: " + m_range.getVaryingStringLow());
                System.out.println("\thigh: " + m_range.getVaryingStringHigh());
            }
        }
        else
        {
            // use the numeric values of the varying field
            int start = (int)m_range.getVaryingNumLow();
            int end = (int)m_range.getVaryingNumHigh();
            for (int current = start; current <= end; current++)
            {
                String outputAddressNumber = LACSUtilities.makeOutputAddressNumber(m_range, current, null);
                address.setUnitValue(outputAddressNumber);
                // only the first matching unit is recorded
                if (initialDPresult.getDeliveryPoint() ==
                    USA_CandidateUtils.computeDeliveryPoint(address, 'H', false)
                    && matches == null)
                {
                    matches = new ArrayList();
                    matches.add(new LACSDeliveryPointMatch(m_primaryNumber, outputAddressNumber));
                }
            }
        }
        return matches;
    }

    private String       m_primaryNumber;
    private ParsedRange  m_range;
};
