/*
 * Orders German street records for sorting with a chain of tie-breakers: SAC numerically, then
 * key, then a concatenated street string, then postal codes, then the concatenated left area
 * names, and finally the lowest house number. Each step is used only when every earlier step finds
 * the two records equal. Comparing also changes the records: each segment's range list is sorted
 * in place and marked sorted the first time that segment takes part in a comparison.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * Orders German street records by SAC, key, street, postal, geographic and range information.
 */
public class DEU_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
    /**
     * Sorts each segment's ranges before the records are compared; it is shared by every
     * comparison this instance makes.
     */
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be MMJStreetRecord; any other type makes the cast throw
        // ClassCastException.
        MMJStreetRecord record1 = (MMJStreetRecord) o1;
        MMJStreetRecord record2 = (MMJStreetRecord) o2;

        // The rangesSorted flag means each segment is sorted only once, even though a sort
        // compares the same record many times.
        if (record1.getSegment().getRanges() != null && !record1.getSegment().rangesSorted())
        {
            Collections.sort(record1.getSegment().getRanges(), rangeComparator);
            record1.getSegment().setRangesSorted();
        }

        if (record2.getSegment().getRanges() != null && !record2.getSegment().rangesSorted())
        {
            Collections.sort(record2.getSegment().getRanges(), rangeComparator);
            record2.getSegment().setRangesSorted();
        }

        // The SAC is compared first; only records with the same SAC reach the key and street
        // checks.
        if (record1.getSac() == record2.getSac())
        {
            // Equal keys fall through to the street comparison; otherwise the key's own compareTo
            // decides.
            if (record1.getKey().equals(record2.getKey()))
                return compareStreetInfo(record1, record2);

            return record1.getKey().compareTo(record2.getKey());
        }

        // For example, a SAC of 3 against a SAC of 5 returns -1, so the record with the lower SAC
        // sorts first.
        if (record1.getSac() < record2.getSac())
            return -1;
        else
            return 1;
    }

    protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        // The street parts are joined without separators, so two records whose parts are split
        // differently but join to the same text count as equal here and go on to the postal check.
        String addressString1 = buildStreetString(record1.getAddress());
        String addressString2 = buildStreetString(record2.getAddress());

        if (addressString1.equals(addressString2))
        return comparePostalInfo(record1, record2);

        return addressString1.compareTo(addressString2);
    }

    /**
     * Appends, in order, the pre type, pre separator, pre address, common term, main address, post
     * separator, post address and post type; a null part adds nothing. A null address returns
     * null.
     */
    protected String buildStreetString(Address address)
    {
        if (address == null)
            return null;

        StringBuffer buffer = new StringBuffer();

        buffer.append(address.getPreThoroughfareType() == null ? "" : address.getPreThoroughfareType());

        buffer.append(address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR) == null ? "" : (String) address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR));

        buffer.append(address.getPreAddress() == null ? "" : address.getPreAddress());

        buffer.append(address.getAdditionalFields().get("input_street_commonterm") == null ? "" : (String) address.getAdditionalFields().get("input_street_commonterm"));

        buffer.append(address.getMainAddress() == null ? "" : address.getMainAddress());

        buffer.append(address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR) == null ? "" : address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR));

        buffer.append(address.getPostAddress() == null ? "" : address.getPostAddress());

        buffer.append(address.getPostThoroughfareType() == null ? "" : address.getPostThoroughfareType());

        return buffer.toString();
    }

    /**
     * A null left or right postal code counts as "not equal". For example, if record 1 has left
     * and right "10115" and record 2 has left "10115" and right "10117", the result is 1.
     */
    protected int comparePostalInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        //a. If record 1 has equal left and right post codes and record 2 does not, record 1 sorts after record 2
        //b. If record 2 has equal left and right post codes and record 1 does not, record 1 sorts before record 2
        //c. If both have equal left and right post codes, the post codes are compared, then the geographic info
        //d. If neither has equal left and right post codes, the geographic info is compared
        if ((record1.getSegment().getLeftPostalCode1() != null && record1.getSegment().getRightPostalCode1() != null &&
                    record1.getSegment().getLeftPostalCode1().equals(record1.getSegment().getRightPostalCode1())))
            if (record2.getSegment().getLeftPostalCode1() != null && record2.getSegment().getRightPostalCode1() != null &&
                record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1()))
            {
                // When both records have a single code, the left codes are compared as strings, so
                // "10115" sorts before "10117". The same code on both goes on to the geographic
                // comparison.
                if (record1.getSegment().getLeftPostalCode1().equals(record2.getSegment().getLeftPostalCode1()))
                    return compareGeoInfo(record1, record2);
                else
                    return record1.getSegment().getLeftPostalCode1().compareTo(record2.getSegment().getLeftPostalCode1());
            }

            else
                return 1;

        else if ((record2.getSegment().getLeftPostalCode1() != null && record2.getSegment().getRightPostalCode1() != null &&
                    record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())))
            return -1;
        else
            return compareGeoInfo(record1, record2);
    }

    /**
     * Only the left area names are used. Names 1 to 4 are joined in order, with null names as
     * empty strings; for example "Berlin" and "Mitte" give "BerlinMitte".
     */
    protected int compareGeoInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        String rec1AreaName1 = record1.getSegment().getLeftAreaName1();
        String rec2AreaName1 = record2.getSegment().getLeftAreaName1();
        String rec1AreaName2 = record1.getSegment().getLeftAreaName2();
        String rec2AreaName2 = record2.getSegment().getLeftAreaName2();
        String rec1AreaName3 = record1.getSegment().getLeftAreaName3();
        String rec2AreaName3 = record2.getSegment().getLeftAreaName3();
        String rec1AreaName4 = record1.getSegment().getLeftAreaName4();
        String rec2AreaName4 = record2.getSegment().getLeftAreaName4();

        String rec1GeoString = (rec1AreaName1 == null ? "" : rec1AreaName1) + (rec1AreaName2 == null ? "" : rec1AreaName2) + (rec1AreaName3 == null ? "" : rec1AreaName3) + (rec1AreaName4 == null ? "" : rec1AreaName4);
        String rec2GeoString = (rec2AreaName1 == null ? "" : rec2AreaName1) + (rec2AreaName2 == null ? "" : rec2AreaName2) + (rec2AreaName3 == null ? "" : rec2AreaName3) + (rec2AreaName4 == null ? "" : rec2AreaName4);

        // If the joined area names are equal, the range check decides the order.
        if(rec1GeoString.equals(rec2GeoString))
            return compareRangeInfo(record1, record2);

        return rec1GeoString.compareTo(rec2GeoString);
    }

    protected int compareRangeInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        //a. A record without ranges sorts before a record with ranges.
        //b. If neither record contains a range, they are equal
        //c. If both records contain a range, the one with the lowest housenumber sorts first
        if (record1.getSegment().getRanges() != null)
        {
            // An empty but non-null range list still counts as having ranges here.
            if (record2.getSegment().getRanges() != null)
            {
                ParsedNumber lowestHouse1 = record1.getSegment().getLowestHouse();
                ParsedNumber lowestHouse2 = record2.getSegment().getLowestHouse();

                // The lowest house numbers of the two segments are compared using ParsedNumber's
                // own ordering.
                return lowestHouse1.compareTo(lowestHouse2);
            }
            else
                return 1;
        }
        else if (record2.getSegment().getRanges() != null)
            return -1;

        return 0;
    }
}
