/*
 * Turns a combined postal record and its sub records into a street data source record, whose
 * segment holds one range per sub record. The public buildStreet first builds the street and its
 * segment from the parent record. It checks the name, then the FSA against the province, then the
 * SAC lookup. It then converts each sub record to a range by its record type code and attaches the
 * range to the segment. Any failed step logs an error and yields null for the whole street.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.CANPostStreet;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedStreetRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.binary.Post2SACLookup;
import com.zalberio.mapmarker.CAN.dp.merge.FSAProvinceChecker;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implementation of the builder to generate unmatched street records.
 *
 */

public class UnMatchedStreetRecordBuilder implements IUnMatchedStreetRecordBuilder
{
    private static final boolean m_bEmptyRangeUnitRangeLDUs = false;

    private static final String ODD = "1";
    private static final String EVEN = "0";
    private static final String BOTH = "2";

    /**
     * Shared with the street name builder made in the constructor, and also used directly to
     * resolve accented municipality names.
     */
    private AccentsLookup m_accents;
    /**
     * Maps a three-character FSA to a SAC; buildStreet treats a result of -1 as no mapping.
     */
    private Post2SACLookup m_post2SACLookup;
    private StreetNameBuilder m_streetNameBuilder;

    /**
     * Construct a record builder using the specified accents lookup and binary lookups.
     *
     * @param accents A reference to an accent lookup table to use.
     * @param post2SACLookup A reference to a SAC lookup table to use.
     */
    public UnMatchedStreetRecordBuilder(AccentsLookup accents, Post2SACLookup post2SACLookup)
    {
        m_accents = accents;
        m_post2SACLookup = post2SACLookup;
        // The name builder gets the same accents table, so street names and municipality names are
        // resolved against one table.
        m_streetNameBuilder = new StreetNameBuilder(accents);
    }

    /**
     * Builds a street out of the combined record and the sub records associated with
     * the street record. The method returns null if the attempt to build the street
     * fails.
     *
     * @see com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedStreetRecordBuilder#buildStreet(com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord, java.util.Collection)
     */
    public IStreetDataSourceRecord buildStreet(ICombinedRecord record, Collection subRecords)
    {
        // Null here means the name, FSA-province or SAC step failed and was already logged, so no
        // ranges are built.
        StreetDataSourceRecord street = buildStreet(record);
        if (street != null)
        {
            SegmentDataSourceRecord segment = (SegmentDataSourceRecord)street.getSegment();
            // Ranges come back in sub-record order; an empty sub-record collection leaves the
            // segment without added ranges and the street is still returned.
            Collection ranges = buildRanges(subRecords);
            Iterator rangeIterator = ranges.iterator();
            while (rangeIterator.hasNext())
            {
                RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIterator.next();

                // A range with both ends empty rejects the whole street rather than just that
                // range, and ranges already added to the segment are discarded with it.
                if (StringUtilities.isEmpty(range.getFrom()) && StringUtilities.isEmpty(range.getTo()))
                {
                    DataCreationLogger.getLogger().logError("Unable to build range with house numbers for record ID: " + record.getUniqueIDElement().getUniqueID());
                    DataCreationLogger.getLogger().logError("\tcombined record had postal code of: " + record.getStandardElements().getPostalCode());
                    return null;
                }
                segment.addRange(range);
            }
        }
        return street;
    }

    /**
     * Builds the street from the parent record alone; each check runs only if the earlier one
     * passed, so a bad name is reported before any FSA problem.
     */
    private StreetDataSourceRecord buildStreet(ICombinedRecord record)
    {
        IStandardElements standardElements = record.getStandardElements();
        CANPostStreet street = m_streetNameBuilder.makeStreet(record);
        if (street == null)
        {
            DataCreationLogger.getLogger().logError(
                "Unable to create street for record: "
                    + record.getUniqueIDElement().getUniqueID());
            return null;
        }
        // Get the FSA and check it against the Province for Consistency
        String FSA = getFSA(standardElements);
        // The FSA derived from the postal code must belong to the record's own province, otherwise
        // the record is logged as bad and dropped.
        if (! FSAProvinceChecker.check(FSA, standardElements.getProvinceCode()))
        {
            DataCreationLogger.getLogger().logInternalError(
              "BAD CANPost record, FSA " + FSA + " does not belong to province");
              
            return null;
        }        
        
        // lookup the SAC using the FSA and log error if SAC is -1
        int SAC = getSAC(FSA);
        if (SAC == -1)
        {
            DataCreationLogger.getLogger().logError(
                "Unable to get SAC for FSA: " + FSA);
            return null;
        }

        // build a new segment using the province code of the record
        SegmentDataSourceRecord segment =
            new SegmentDataSourceRecord(
                standardElements.getProvinceCode(),
                FSA,
                getMunicipalityName(standardElements));

        // The segment carries the province, FSA and municipality; the public buildStreet adds the
        // ranges to it afterwards.
        return new StreetDataSourceRecord(
                street.getStreetName(),
                SAC,
                segment,
                street.getOriginalName(),
                street.getDeliveryInstallationInfo());
    }

    /**
     * The FSA is the first three characters of the postal code, e.g. "K1A0B1" gives "K1A"; a
     * postal code shorter than three characters throws StringIndexOutOfBoundsException.
     */
    private String getFSA(IStandardElements elements)
    {
        return elements.getPostalCode().substring(0,3);
    }

    private String getMunicipalityName(IStandardElements elements)
    {
        // When the accent indicator is set, the stored name is used as a key into the accents
        // table and the looked-up form is returned instead.
        if (elements.getMunicipalityNameAccentIndicator())
        {
            return m_accents.get(elements.getMunicipalityName());
        }
        else
        {
            return elements.getMunicipalityName();
        }
    }

    private int getSAC(String FSA)
    {
        // return the SAC
        return m_post2SACLookup.getSAC(FSA);
    }

    /**
     * Converts each sub record with makeRange, keeping input order in a LinkedList and skipping
     * any null result.
     */
    private Collection buildRanges(Collection subRecords)
    {
        Collection ranges = new LinkedList();
        Iterator iterator = subRecords.iterator();
        while (iterator.hasNext())
        {
            RangeDataSourceRecord range = makeRange((ICombinedRecord)iterator.next());
            if (range != null)
                ranges.add(range);
        }

        return ranges;
    }

    /**
     * Chooses the range source by record type code. Street address types use the street numbers
     * and their sequence code. Lock box types use the bag numbers. Any other code, including '9',
     * gets a placeholder range of "0" to "0" with status "0". Every branch takes the LDU, province
     * and municipality from the same record.
     */
    private RangeDataSourceRecord makeRange(ICombinedRecord record)
    {
        switch (record.getStandardElements().getRecordTypeCode())
        {
            case '1' :
            case '2' :
            case 'A' :
            case 'B' :
            case 'C' :
            {
                // street address ranges
                UnitDataSourceRecord unit = getUnit(record);
                // When a unit exists, the place name is passed to the unit and left null on the
                // range; without a unit it goes on the range.
                return new RangeDataSourceRecord(
                    record.getStreetElements().getStreetAddressFromNumber(),
                    record.getStreetElements().getStreetAddressToNumber(),
                    convertStatus(record.getStreetElements().getStreetAddressSequenceCode()), //Convert Street Address Sequence Code  1=Odd 2=Even otherwise Both
                    true,
                    getLDU(record.getStandardElements()),
                    null,
                    unit == null ? getPlaceName(record) : null,
                    record.getStandardElements().getProvinceCode(),
                    getMunicipalityName(record.getStandardElements()),
                    unit,
                    record.getRouteServiceElements());
            }

            // Lock box and bag numbers are not split by parity, so the status here is always BOTH.
            case '3' :
            case 'D' :
            case 'E' :
                // lock box / bag ranges
                return new RangeDataSourceRecord(
                    record.getLockBoxElements().getLockBoxBagFromNumber(),
                    record.getLockBoxElements().getLockBoxBagToNumber(),
                    BOTH,//Both even and odd lockbox
                    true,
                    getLDU(record.getStandardElements()),
                    null,
                    getPlaceName(record),
                    record.getStandardElements().getProvinceCode(),
                    getMunicipalityName(record.getStandardElements()),
                    null);

            case '9' :
            default :
                //Do not know these record type codes if any
                return new RangeDataSourceRecord(
                    "0",
                    "0",
                    "0",
                    true,
                    getLDU(record.getStandardElements()),
                    null,
                    null,
                    record.getStandardElements().getProvinceCode(),
                    getMunicipalityName(record.getStandardElements()),
                    null);

        }
    }

    /**
     * Maps the sequence code to a parity status: '1' gives ODD ("1"), '2' gives EVEN ("0"), and
     * anything else, including a blank, gives BOTH ("2").
     */
    private String convertStatus(char sequenceCode)
    {
		switch (sequenceCode)
		{
			case '1' : {return ODD;}
			case '2' : {return EVEN;}
			default: {return BOTH;}
        }
    }

    /**
     * Returns the first non-null name in the order building name, LVR name, government department
     * name, or null if none; a missing element block is skipped rather than failing.
     */
    private String getPlaceName(ICombinedRecord record)
    {
        IBuildingElements building = record.getBuildingElements();
        if ((building != null) && (building.getBuildingName() != null))
            return building.getBuildingName();

        ILVRElements LVR = record.getLVRElements();
        if ((LVR != null) && (LVR.getLVRName() != null))
            return LVR.getLVRName();

        IGovernmentElements government = record.getGovernmentElements();
        if (government != null && (government.getDepartmentName() != null))
            return government.getDepartmentName();

        return null;
    }

    /**
     * The LDU is everything after the FSA, e.g. "K1A0B1" gives "0B1"; together with getFSA it
     * splits the postal code at index 3.
     */
    private String getLDU(IStandardElements elements)
    {
        return elements.getPostalCode().substring(3);
    }

    /**
     * Builds a suite range from the suite elements, or returns null when the record has none.
     */
    private UnitDataSourceRecord getUnit(ICombinedRecord record)
    {
        ISuiteElements suite = record.getSuiteElements();
        if (suite == null)
            return null;

        String lowUnit = suite.getSuiteFromNumber();
        String highUnit = suite.getSuiteToNumber();

        // Both ends present give a normal range. If only one end is present, the unit becomes a
        // single suite that uses that number for both ends, e.g. only a high of "12" yields 12 to
        // 12, and the gap is logged. With neither end there is no unit.
        if (lowUnit != null && highUnit != null)
        {
            return new UnitDataSourceRecord(lowUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
        }
        else if (highUnit != null)
        {
            DataCreationLogger.getLogger().logInternalError("High unit only -- " + highUnit);
            return new UnitDataSourceRecord(highUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
        }
        else if (lowUnit != null)
        {
            DataCreationLogger.getLogger().logInternalError("Low unit only -- " + lowUnit);
            return new UnitDataSourceRecord(lowUnit, lowUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
        }
        else
        {
            return null;
        }
    }
}
