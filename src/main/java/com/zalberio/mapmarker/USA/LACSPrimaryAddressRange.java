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

/**
 * The class which represents a primary address range.
 *
 */
class LACSPrimaryAddressRange
{
    private ParsedRange m_parsedRange;
    private int m_increment;
    
    LACSPrimaryAddressRange (String lowPrimaryAddressNumber, String highPrimaryAddressNumber, int primaryOddEven)
    {
        m_parsedRange = new ParsedRange (new ParsedNumber (lowPrimaryAddressNumber), new ParsedNumber (highPrimaryAddressNumber));
        
        // 0 means both parities, so the step is 1. Any other value steps by 2 from the low end,
        // for example 101 to 109 gives 101, 103, 105, 107 and 109. The low end must already have
        // the wanted parity.
        if (primaryOddEven == 0)
            m_increment = 1;
        else
            m_increment = 2;
    }
    
    /**
     * Get a list of delivery point matches based on this primary address range. 
     * @param deliveryPointCodeResult holds the delivery point to match.
     * @return the matches, or null if there are none
     */
    List getDeliveryPointMatches (LACSDeliveryPointCodeResult deliveryPointCodeResult)
    {
        List deliveryPointMatches=null;
        
        // inititalize the output address
        Address outputAddress = new AddressImpl();
        // One Address object is reused for every candidate number, and only the address number
        // changes. The postcodes are therefore set once, here.
        outputAddress.setPostCode1(" "); // blank out for DP calculation
        outputAddress.setPostCode2(" "); // blank out for DP calculation
           
        // A point range tests only the low endpoint and gives at most one match.
        if (m_parsedRange.isPointRange())
        {
            // single point range
            outputAddress.setAddressNumber (m_parsedRange.getLowEndpoint().getCombinedAddressNumber());
            USA_CandidateUtils.computeDeliveryPoint(outputAddress, 'S', false);
            
            if (deliveryPointCodeResult.getDeliveryPoint() == USA_CandidateUtils.computeDeliveryPoint(outputAddress, 'S', false))
            {
                deliveryPointMatches = new ArrayList (1);
                deliveryPointMatches.add (new LACSDeliveryPointMatch (m_parsedRange.getLowEndpoint().getCombinedAddressNumber(), null));

                return deliveryPointMatches;
            }
        
            return null;
        }

        // Field values 2 and 4 are walked numerically; every other value walks the endpoints as
        // strings.
        int varyingField = m_parsedRange.getVaryingField();
        
        if (varyingField != 2 && varyingField != 4)
        {
            // get an iterator of the string address numbers
            StringAddressNumberIterator it = new StringAddressNumberIterator (m_parsedRange.getVaryingStringLow(),m_parsedRange.getVaryingStringHigh());

            if (it.isValid()) // that is, if the addresses which are the endpoints are valid.
            {
                while (it.hasNext())
                {
                    // get the output address number as a string
                    String outputAddressNumber = LACSUtilities.makeOutputAddressNumber(m_parsedRange, 0, (String) it.next());
    
                    // put the output address number into the output address
                    outputAddress.setAddressNumber(outputAddressNumber);
    
                    // compute the delivery point
                   if (USA_CandidateUtils.computeDeliveryPoint(outputAddress, 'S', false) == deliveryPointCodeResult.getDeliveryPoint())
                   {
                        if (deliveryPointMatches == null)
                            deliveryPointMatches = new ArrayList();
                        // Primary matches carry no unit value.
                        deliveryPointMatches.add (new LACSDeliveryPointMatch (outputAddressNumber, null));
                   }
                }
            }
            else
            {
                // Invalid endpoints are only logged; the method then returns null.
                System.err.println ("Invalid address string iterator");
                System.err.println ("\tlow: " + m_parsedRange.getVaryingStringLow());
                System.err.println ("\thigh: " + m_parsedRange.getVaryingStringHigh());
            }
        }
        else // not a string iterator, so use a number iteration
        {
            int num1 = (int)m_parsedRange.getVaryingNumLow();
            int num2 = (int)m_parsedRange.getVaryingNumHigh();
                
            // Both ends are inclusive: 100 to 110 with step 2 tests six numbers. If the low end
            // exceeds the high end, nothing is tested.
            for (int i = num1; i <= num2; i += m_increment)
            {
                // get the output address number as a string
                String outputAddressNumber = LACSUtilities.makeOutputAddressNumber(m_parsedRange, i, null);

                // put the output address number into the output address
                outputAddress.setAddressNumber (outputAddressNumber);

                // compute the delivery point
               if (USA_CandidateUtils.computeDeliveryPoint(outputAddress, 'S', false) == deliveryPointCodeResult.getDeliveryPoint())
               {
                    if (deliveryPointMatches == null)
                        deliveryPointMatches = new ArrayList();
                    deliveryPointMatches.add (new LACSDeliveryPointMatch (outputAddressNumber, null));
               }
                
            }
        }
        // Null when nothing matched; otherwise the matches in iteration order.
        return deliveryPointMatches;
    }
}
