package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;

/**
 * This is a comparator used for comparing records of type MMJStreetRecord.
 * The comparison is done using the following order:<br> 
 * <ul>
 * <li> The SAC values of the two records.</li>
 * <li> The key field. Records with equal keys are grouped together and
 * alphanumeric ordering is performed on the keys.</li>
 * <li> The street name built from the preDirectional, preThoroughfareType,
 * mainAddress, postThoroughfareType and postDirectional fields.</li>
 * <li> The left and right postal codes, then the left and right area names.</li>
 * <li> The first range of each segment.</li>
 * </ul>
 */
public class FRA_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
    
    /**
     * A comparator used for building comparisons between ranges in this street.
     */
    protected MMJRangeRecordComparator m_rangeComparator = new MMJRangeRecordComparator();
    
    /**
     * Creates an instance of the comparator.
     */
    public FRA_MMJStreetRecordComparator()
    {
        super();
    } // constructor

    /**
     * Compares the first record with the second. The code in this method
     * expects to be called with MMJStreetRecord instances only.
     * <br><br>
     * The records are compared by first comparing the SACs.  If these are equal, 
     * then the key strings are compared.  If the key strings are equal, then
     * the street name string is compared.  If all of this comparison leads to 
     * a determination that the two records are equal, then the result of -1, or
     * 0, or 1 is influenced by the properties of the segment objects being
     * compared.
     *
     * @param p_obj1 the first object to compare with the second.
     * @param p_obj2 the object to be compared against the first.
     * 
     * @return an int value which states whether the record p_obj1 is the same,
     * greater than, or less than p_obj2.
     */
    @Override
    public int compare(Object p_obj1, Object p_obj2)
    {
        // Both arguments must be MMJStreetRecord instances, otherwise ClassCastException is
        // thrown.
        MMJStreetRecord rec1 = (MMJStreetRecord) p_obj1;
        MMJStreetRecord rec2 = (MMJStreetRecord) p_obj2;
        
        // we make sure the ranges are sort, spending time on it only if need be.
        if((rec1.getSegment().getRanges() != null)&&(!rec1.getSegment().rangesSorted())) {
            // The sort lets compareRangeInfo take get(0) as the lowest range. The sorted flag
            // stops the list being re-sorted on later comparisons. Note that comparing mutates the
            // records' range lists.
            Collections.sort(rec1.getSegment().getRanges(), m_rangeComparator);
            rec1.getSegment().setRangesSorted();
        }
        if((rec2.getSegment().getRanges() != null)&&(!rec2.getSegment().rangesSorted())) {
            Collections.sort(rec2.getSegment().getRanges(), m_rangeComparator);
            rec2.getSegment().setRangesSorted();
        }
        
        // compare the SACs.
        if (rec1.getSac() == rec2.getSac())
        {
            // ok, the SACs are equal, so now compare the keys.
            if (rec1.getKey().equals(rec2.getKey()))
            {
                // Both keys are expected to be non-null. equals is used first so that only equal
                // keys fall through to the finer comparisons.
                return this.compareStreetInfo(rec1, rec2);
            }
            else
            {
                return rec1.getKey().compareTo(rec2.getKey());
            }
        }
        else
        {
            // A lower SAC sorts first, whatever the keys or streets are.
            if (rec1.getSac() < rec2.getSac())
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
    } // compare(Object, Object)

    /**
     * This method performs the comparison of an MMJStreetRecord on
     * the record's street name value.
     *
     * @param p_rec1 the first of two street records to compare.
     * @param p_rec2 the second of two street records to compare.
     * 
     * @return an int value based on the result of the comparison.
     * 
     * @see #compare
     */
    protected int compareStreetInfo(MMJStreetRecord p_rec1, MMJStreetRecord p_rec2)
    {
        Address tmp1 = p_rec1.getAddress();
        Address tmp2 = p_rec2.getAddress();
        
        // Both records are expected to carry an address. buildStreetString returns null when one
        // is missing.
        String addressString1 = this.buildStreetString(tmp1);
        String addressString2 = this.buildStreetString(tmp2);
        
        // check if they are equal...
        if (addressString1.equals(addressString2))
        {
            return this.comparePostalInfo(p_rec1, p_rec2);
        }
        else
        {
            return addressString1.compareTo(addressString2);
        }
    } // compareStreetInfo(MMJStreetRecord, MMJStreetRecord)
    
    /**
     * Builds a String from the non-null String components of a Address
     * instance.
     *
     * @param p_address the Address instance that contains the street information
     * used to build the street name string.
     * 
     * @return a String containing the street name created from the
     * prefix, suffix directional and thoroughfare type fields, or null if
     * the address is null.
     */
    protected String buildStreetString(Address p_address)
    {
        if (p_address == null)
        {
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        
        // The parts are joined with a NUL separator and null parts become "". For example, "RUE" +
        // "DE LA PAIX" and "RUED" + "E LA PAIX" build different strings and are treated as different
        // streets.
        buffer.append(p_address.getPreDirectional()      == null? "" : p_address.getPreDirectional()).append('\0');
        buffer.append(p_address.getPreThoroughfareType() == null? "" : p_address.getPreThoroughfareType()).append('\0');
        buffer.append(p_address.getMainAddress()         == null? "" : p_address.getMainAddress()).append('\0');
        buffer.append(p_address.getPostThoroughfareType()== null? "" : p_address.getPostThoroughfareType()).append('\0');
        buffer.append(p_address.getPostDirectional()     == null? "" : p_address.getPostDirectional());
        
        return buffer.toString();
    } // buildStreetString(Address)
    
    /**
     * This method compares the segments of the two MMJStreetRecord instances
     * by their left and right postal code 1 fields. A missing value sorts
     * before a present one. If the postal codes are equal, the comparison
     * moves on to the area names.
     * 
     * @param p_rec1 the first of two street records to compare.
     * @param p_rec2 the second of two street records to compare.
     * 
     * @return an int value based on the result of the comparison. Note that
     * alphabetic order is determined based on the values of the strings used
     * by Strings compareTo method.
     *
     * @see com.zalberio.mapmarker.common.dp.binary.MMJSegment#getRightPostalCode1
     * @see com.zalberio.mapmarker.common.dp.binary.MMJSegment#getLeftPostalCode1
     */
    protected int comparePostalInfo(MMJStreetRecord p_rec1, MMJStreetRecord p_rec2)
    {
        // Postal codes decide before any area name does. Left fields are compared first, then
        // right fields.
        int compareVal = this.compareSidedFields(p_rec1.getSegment().getLeftPostalCode1(),
                                                 p_rec1.getSegment().getRightPostalCode1(),
                                                 p_rec2.getSegment().getLeftPostalCode1(),
                                                 p_rec2.getSegment().getRightPostalCode1());
        if (compareVal != 0) return compareVal;
        
        return this.compareGeoInfo(p_rec1, p_rec2);
    } // comparePostalInfo(MMJStreetRecord, MMJStreetRecord)

    /**
     * Compares AreaName fields.
     * @param p_rec1 
     * @param p_rec2 
     * @return int
     */
    protected int compareGeoInfo(MMJStreetRecord p_rec1, MMJStreetRecord p_rec2)
    {
        // Area names 1 to 4 are compared in order, and the first non-zero result wins. Ranges are
        // consulted only when all four are equal.
        int compareVal = this.compareSidedFields(p_rec1.getSegment().getLeftAreaName1(),
                                                 p_rec1.getSegment().getRightAreaName1(),
                                                 p_rec2.getSegment().getLeftAreaName1(),
                                                 p_rec2.getSegment().getRightAreaName1());
        if (compareVal != 0) return compareVal;
        
        compareVal = this.compareSidedFields(p_rec1.getSegment().getLeftAreaName2(),
                                             p_rec1.getSegment().getRightAreaName2(),
                                             p_rec2.getSegment().getLeftAreaName2(),
                                             p_rec2.getSegment().getRightAreaName2());
        if (compareVal != 0) return compareVal;
        
        compareVal = this.compareSidedFields(p_rec1.getSegment().getLeftAreaName3(),
                                             p_rec1.getSegment().getRightAreaName3(),
                                             p_rec2.getSegment().getLeftAreaName3(),
                                             p_rec2.getSegment().getRightAreaName3());
        if (compareVal != 0) return compareVal;
        
        compareVal = this.compareSidedFields(p_rec1.getSegment().getLeftAreaName4(),
                                             p_rec1.getSegment().getRightAreaName4(),
                                             p_rec2.getSegment().getLeftAreaName4(),
                                             p_rec2.getSegment().getRightAreaName4());
        if (compareVal != 0) return compareVal;
                
        return this.compareRangeInfo(p_rec1, p_rec2);
    } // compareGeoInfo(MMJStreetRecord, MMJStreetRecord)
    
    /**
     * Compares the left fields, then the right fields. An empty field sorts
     * before a non-empty one.
     *
     * @param p_leftField1 String
     * @param p_rightField1 String
     * @param p_leftField2 String
     * @param p_rightField2 String
     * @return int
     */
    private int compareSidedFields(final String p_leftField1, final String p_rightField1,
                                   final String p_leftField2, final String p_rightField2)
    {
        // An empty field sorts before a non-empty one. For example, (null, "A") vs ("B", null)
        // gives -1 because only the second record has a left value. The right fields are looked at
        // only when both left fields are empty.
        if(StringUtilities.isEmpty(p_leftField1) || StringUtilities.isEmpty(p_leftField2))
        {
            if(!StringUtilities.isEmpty(p_leftField1)) return 1;
            if(!StringUtilities.isEmpty(p_leftField2)) return -1;
            // In some Streets, left will be null but right will be non null
            if(!StringUtilities.isEmpty(p_rightField1) && !StringUtilities.isEmpty(p_rightField2))
            {
                int compRight = p_rightField1.compareTo(p_rightField2);
                if(compRight != 0) return compRight;
            }
            else if(!StringUtilities.isEmpty(p_rightField1) && StringUtilities.isEmpty(p_rightField2)) return 1;
            else if(!StringUtilities.isEmpty(p_rightField2) && StringUtilities.isEmpty(p_rightField1)) return -1;
            // Both left fields are empty here, and the right fields are equal or both empty.
            return 0;
        }
        
        int compVal = p_leftField1.compareTo(p_leftField2);
        if(compVal != 0) return compVal;
        
        // The left fields are equal. An empty right field sorts before a non-empty one.
        if(StringUtilities.isEmpty(p_rightField1) || StringUtilities.isEmpty(p_rightField2))
        {
            if(!StringUtilities.isEmpty(p_rightField1)) return 1;
            if(!StringUtilities.isEmpty(p_rightField2)) return -1;
            return 0;
        }

        return p_rightField1.compareTo(p_rightField2);
    } // compareSidedFields(String, String, String, String)
    
    /**
     * This method compares two lists of MMJSegmentRange instances (line
     * segment information) that describe the ranges as they change for a specific
     * street.
     *
     * @param rec1 the first of two street records to compare.
     * @param rec2 the second of two street records to compare.
     * 
     * @return an int value based on the result of the comparison.
     *
     * @see #compare(Object, Object)
     */
    protected int compareRangeInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
    {
        // ok, if they both have ranges compare the first ones, otherwise if
        // rec1 does not have ranges, put it first, otherwise if rec2
        // does not have ranges put it first, otherwise they must
        // be the same (or at least we can't tell the difference), so return
        // 0.
        if (rec1.getSegment().getRanges() != null)
        {
            // get(0) is the lowest range only because compare sorted the lists first. A non-null
            // range list is expected to hold at least one range.
            if (rec2.getSegment().getRanges() != null)
            {
                return m_rangeComparator.compare(rec1.getSegment().getRanges().get(0), 
                                               rec2.getSegment().getRanges().get(0));
            }
            else
            {
                return 1;
            }
        }
        else
        {
            // A record without ranges sorts before one with ranges. When neither has ranges, they
            // compare equal.
            if (rec2.getSegment().getRanges() != null)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
    } // compareRangeInfo(MMJStreetRecord, MMJStreetRecord)
    
} // class FRA_MMJStreetRecordComparator
