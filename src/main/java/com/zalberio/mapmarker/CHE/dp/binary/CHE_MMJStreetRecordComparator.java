/*
 * Orders Swiss street records: compare first sorts each record's segment ranges and marks the
 * segment as sorted, then ranks records by SAC, key, a joined street string, postal codes, area
 * names and lowest house number. Each step passes to the next only on a tie, giving the chain
 * compare, compareStreetInfo, comparePostalInfo, compareGeoInfo, compareRangeInfo. Null street
 * strings sort first. Segments whose two sides share one postal code or area name sort after those
 * that don't, and segments with ranges sort after those without.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;
import java.util.HashMap;

/**
 * Switzerland specific street record comparator. It sorts the street data based on the following
 * fields:
 * <ol>
 * <li> SAC
 * <li> key
 * <li> street info: pre main post & direction & type
 * <li> postal info:  left postal, right postal
 * <li> geographical info: left district, right district
 * <li> range
 **/

public class CHE_MMJStreetRecordComparator extends MMJStreetRecordComparator {
    
    /**
     * Orders the ranges inside one segment; one instance is shared by every compare call on this
     * comparator.
     */
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

    /** compare two MMJStreetRecords
     * @return	-1 if object1 comes before object2, 1 if object1 comes after
     * object2 and 0 if they are the same.
     */
    public int compare(Object obj1, Object obj2) {
        // The casts throw ClassCastException if either argument is not an MMJStreetRecord.
        MMJStreetRecord r1 = (MMJStreetRecord) obj1;
        MMJStreetRecord r2 = (MMJStreetRecord) obj2;
        // Sorting changes the record's segment in place, so comparing has a side effect; the flag
        // set afterwards lets later calls skip the sort for that segment, and both records are
        // sorted before any field is compared.
        if (r1.getSegment().getRanges() != null &&
            r1.getSegment().rangesSorted() == false) {
            Collections.sort(r1.getSegment().getRanges(), rangeComparator);
            r1.getSegment().setRangesSorted();
        }
        if (r2.getSegment().getRanges() != null &&
            r2.getSegment().rangesSorted() == false) {
            Collections.sort(r2.getSegment().getRanges(), rangeComparator);
            r2.getSegment().setRangesSorted();
        }            
        // SAC is compared as a number first; the key decides only between records with equal SAC,
        // and street info only when both match.
        if(r1.getSac() == r2.getSac()) {
            if(r1.getKey().equals(r2.getKey())) {
                return compareStreetInfo(r1, r2);  
            } else
                return r1.getKey().compareTo(r2.getKey());
        } else if(r1.getSac() < r2.getSac())
            return -1;
        else
            return 1; 
    }   
    
    /** compare two MMJStreetRecords by street info. */
    protected int compareStreetInfo(MMJStreetRecord r1, MMJStreetRecord r2){
        String streetString1 = buildStreetString(r1.getAddress());
        String streetString2 = buildStreetString(r2.getAddress());
        
        // Null-safe equality: two null strings count as equal and pass to postal info; otherwise a
        // null string, which comes from a null address, sorts before any non-null one.
        if(streetString1 == null ? streetString2 == null : streetString1.equals(streetString2)) {
            return comparePostalInfo(r1, r2);
        } else if(streetString1 == null)
            return -1;
        else if(streetString2 == null)
            return 1;
        else 
            return streetString1.compareTo(streetString2);
    }
    
    /** compare two MMJStreetRecords by postal info. */
    protected int comparePostalInfo(MMJStreetRecord r1, MMJStreetRecord r2) {
        // A segment counts as single-postal when its left and right postal codes are both present
        // and equal. A single-postal r1 against a mixed r2 returns 1, e.g. r1 8001/8001 vs r2
        // 8001/8002 gives 1; the reverse case gives -1; two mixed segments skip the postal step
        // and go to geo info.
        if(r1.getSegment().getLeftPostalCode1() != null && 
            r1.getSegment().getRightPostalCode1() != null &&
            r1.getSegment().getLeftPostalCode1().equals(r1.getSegment().getRightPostalCode1())) {
        
            if(r2.getSegment().getLeftPostalCode1() == null ||
                r2.getSegment().getRightPostalCode1() == null ||
                r2.getSegment().getLeftPostalCode1().equals(r2.getSegment().getRightPostalCode1()) == false)
                return 1;
        } else 
            if(r2.getSegment().getLeftPostalCode1() != null &&
            r2.getSegment().getRightPostalCode1() != null &&
            r2.getSegment().getLeftPostalCode1().equals(r2.getSegment().getRightPostalCode1()))
                return -1;  
            else {
                return compareGeoInfo(r1, r2);
            }
           
        // Reached only when both segments are single-postal, so the left code stands for the whole
        // segment and is compared as a string; equal codes fall through to geo info.
        if(r1.getSegment().getLeftPostalCode1().equals(r2.getSegment().getLeftPostalCode1()))
            return compareGeoInfo(r1, r2);     
        else
            return r1.getSegment().getLeftPostalCode1().compareTo(r2.getSegment().getLeftPostalCode1());
    }
    
    /** compare two MMJStreetRecords by geographical info. */
    protected int compareGeoInfo(MMJStreetRecord r1, MMJStreetRecord r2) {   
        // Same scheme as the postal step, applied to area name 3: segments with equal non-null
        // left and right names sort after those without, and two mixed segments go straight to
        // range info.
        if(r1.getSegment().getLeftAreaName3() != null && 
            r1.getSegment().getRightAreaName3() != null &&
            r1.getSegment().getLeftAreaName3().equals(r1.getSegment().getRightAreaName3())) {
        
            if(r2.getSegment().getLeftAreaName3() == null ||
                r2.getSegment().getRightAreaName3() == null ||
                r2.getSegment().getLeftAreaName3().equals(r2.getSegment().getRightAreaName3()) == false)
                return 1;
        } else {    
            if(r2.getSegment().getLeftAreaName3() != null &&
            r2.getSegment().getRightAreaName3() != null &&
            r2.getSegment().getLeftAreaName3().equals(r2.getSegment().getRightAreaName3()))
                return -1; 
            else {
                return compareRangeInfo(r1, r2);
            }
        }
        // Both segments carry one area name here; equal names defer to the range step.
        if(r1.getSegment().getLeftAreaName3().equals(r2.getSegment().getLeftAreaName3()))
            return compareRangeInfo(r1, r2);     
        else
            return r1.getSegment().getLeftAreaName3().compareTo(r2.getSegment().getLeftAreaName3());
    }
    
    /** compare two MMJStreetRecords by range info. */
    protected int compareRangeInfo(MMJStreetRecord r1, MMJStreetRecord r2) {
        // Segments without ranges sort before those with ranges; when both have ranges the lowest
        // house numbers decide, and when neither has any the records compare equal.
        if( r1.getSegment().getRanges() != null) {
            if(r2.getSegment().getRanges() != null) {
                ParsedNumber pn1 = r1.getSegment().getLowestHouse();
                ParsedNumber pn2 = r2.getSegment().getLowestHouse();
                
                return pn1.compareTo(pn2);
            } else
                return 1;
        } else {
            if(r2.getSegment().getRanges() != null)
                return -1;
        }
        return 0;
    }
    
     /**
     * Builds street string used for comparison.
     * @param address The street address.
     * @return	The string created from street address fields.
     */
    protected String buildStreetString(Address address)
    {
        // A null address yields null rather than an empty string, which compareStreetInfo sorts
        // ahead of every built string.
        if ( address == null )
            return null;
            
        HashMap addFields = address.getAdditionalFields();
        
        // Fields are joined with no separator and null ones count as empty, so two addresses match
        // whenever the joined text matches even if the parts are split differently, e.g. main "AB"
        // with post "C" equals main "A" with post "BC".
        StringBuffer buff = new StringBuffer();
        String temp = address.getGenericField2();
        buff.append(temp == null ? "" : temp);
        
        temp = address.getPreThoroughfareType();
        buff.append(temp == null ? "" : temp);
        
        temp = (String)addFields.get( "pre_addr_common" );
        buff.append(temp == null ? "" : temp);
        
        temp = address.getPreAddress();
        buff.append(temp == null ? "" : temp);
        
        temp = (String)addFields.get( "pre_main_address_common" );
        buff.append(temp == null ? "" : temp);
        
        temp = address.getMainAddress();
        buff.append(temp == null ? "" : temp);
        
        temp = (String)addFields.get( "POST_MAIN_SEPARATOR" );
        buff.append(temp == null ? "" : temp);
        
        temp = (String)addFields.get( "post_addr_common" );
        buff.append(temp == null ? "" : temp);
                
        temp = address.getPostAddress();
        buff.append(temp == null ? "" : temp);
                
        temp = address.getPostThoroughfareType();
        buff.append(temp == null ? "" : temp);
        
        temp = (String)addFields.get( "POST_TT_SEPARATOR" );
        buff.append(temp == null ? "" : temp);
        
        temp = address.getGenericField3();
        buff.append(temp == null ? "" : temp);
                     
        temp = address.getPreThoroughfareType();
        buff.append(temp == null ? "" : temp);
        
        // The two separator values are read from the additional fields under keys defined by
        // DEU_ParseMainAddressRule.
        temp = (String)address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
        buff.append(temp == null ? "" : temp);
        
        temp = (String)address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR);
        buff.append(temp == null ? "" : temp);
        
        temp = (String)address.getAdditionalFields().get("pre_street_type_common");
        buff.append(temp == null ? "" : temp);
        
        temp = (String)address.getAdditionalFields().get("post_st_type_common");
        buff.append(temp == null ? "" : temp);
        return buff.toString();
    }
    
   
}
