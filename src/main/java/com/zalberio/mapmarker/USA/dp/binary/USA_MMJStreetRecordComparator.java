package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * This class is used for USA binary sort. It extends the functionality of the
 * base class to include any USA specific sort tests.
 */
public class USA_MMJStreetRecordComparator extends
        MMJStreetRecordComparator {
    /**
     * Sorts the range list of each segment before street records are compared.
     */
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

    /**
     * Orders two street records by SAC, then by key, then by street and postal
     * info. The ranges of both segments are sorted first if they are not yet.
     */
    public int compare(Object o1, Object o2) {
        MMJStreetRecord street1 = (MMJStreetRecord)o1;
        MMJStreetRecord street2 = (MMJStreetRecord)o2;

        MMJSegmentRecord seg1 = street1.getSegment();
        MMJSegmentRecord seg2 = street2.getSegment();

        // Sorting happens as a side effect of comparing. Each segment's ranges are sorted once and
        // then flagged, so later comparisons skip them. A null range list is left untouched.
        if ((seg1.getRanges() != null) && (seg1.rangesSorted() != true)) {
            Collections.sort(seg1.getRanges(), rangeComparator);
            seg1.setRangesSorted();
        }

        if ((seg2.getRanges() != null) && (seg2.rangesSorted() != true)) {
            Collections.sort(seg2.getRanges(), rangeComparator);
            seg2.setRangesSorted();
        }

        // SAC decides first and the key second. Only records with equal SAC and equal key reach
        // the street-name and postal tests.
        if (street1.getSac() == street2.getSac()) {
            if (street1.getKey().equals(street2.getKey()) == true) {
                return compareStreetInfo(street1, street2);
            }
            else {
                return (street1.getKey().compareTo(street2.getKey()));
            }
        }
        else {
            if (street1.getSac() < street2.getSac()) {
                return -1;
            }
            else {
                return 1;
            }
        }
    }

    /**
     * This method is used to compare street info. Since this is USA we will compare
     * the name info. If they are the same we will get the 'next level' or comparision
     * out of the way. (ie. go to postalInfo)
     */
    private int compareStreetInfo(MMJStreetRecord street1, MMJStreetRecord street2) {
        String str1Info = buildStreetString(street1.getAddress());
        String str2Info = buildStreetString(street2.getAddress());

        if (str1Info.equals(str2Info) == true) {
            return comparePostalInfo(street1.getSegment(), street2.getSegment());
        }
        else {
            return (str1Info.compareTo(str2Info));
        }
    }

    /**
     * This method is used to concatenate the fields that make up an address together in a
     * well defined order and format.
     */
    private String buildStreetString(Address addr) {
        if (addr == null) {
            return "";
        }
        // A missing part counts as empty, and the parts are joined with no separator, so only the
        // joined text affects the order.
        StringBuffer buf = new StringBuffer();

        buf.append((addr.getPreDirectional() == null) ? "" : addr.getPreDirectional());
        buf.append((addr.getPreThoroughfareType() == null) ? "" : addr.getPreThoroughfareType());
        buf.append((addr.getMainAddress() == null) ? "" : addr.getMainAddress());
        buf.append((addr.getPostThoroughfareType() == null) ? "" : addr.getPostThoroughfareType());
        buf.append((addr.getPostDirectional() == null) ? "" : addr.getPostDirectional());
        return buf.toString();
    }

    /**
     * This method is used to compare postal info of two segment records. A segment whose
     * left and right postal codes are the same sorts after one whose codes differ; two such
     * segments are sorted by postal code, otherwise the geo info is compared.
     */
    private int comparePostalInfo(MMJSegmentRecord record1, MMJSegmentRecord record2) {


        // A segment is mixed when either first postal code is null or its left and right codes
        // differ. Two mixed segments tie. A mixed segment sorts before one whose left and right
        // codes match.
        if ((record1.getLeftPostalCode1() == null) || (record1.getRightPostalCode1() == null) ||
            !(record1.getLeftPostalCode1().equals(record1.getRightPostalCode1()))) {

            if ((record2.getLeftPostalCode1() == null) || (record2.getRightPostalCode1() == null) ||
                !(record2.getLeftPostalCode1().equals(record2.getRightPostalCode1()))) {
                //postal codes aren't all the same. Just use geo info

                return compareGeoInfo(record1, record2);
            }

            return -1;
        }
        else {
            // Here record1's codes match. If record2 is mixed it sorts first. Otherwise both match
            // and are ordered by their left code, and an equal code falls through to
            // compareGeoInfo.
            if ((record2.getLeftPostalCode1() == null) || (record2.getRightPostalCode1() == null) ||
                !(record2.getLeftPostalCode1().equals(record2.getRightPostalCode1()))) {

                return 1;
            }
            //we have same postal codes now

            if (record1.getLeftPostalCode1().equals(record2.getLeftPostalCode1())) {
                //same zip code
                return compareGeoInfo(record1, record2);
            }
            else {
                //just sort by zip
                return record1.getLeftPostalCode1().compareTo(record2.getLeftPostalCode1());
            }

        }
    }

    // Geo info does not affect the order; segments are considered equal here.
    private int compareGeoInfo(MMJSegmentRecord record1, MMJSegmentRecord record2) {
        return 0;
    }

}
