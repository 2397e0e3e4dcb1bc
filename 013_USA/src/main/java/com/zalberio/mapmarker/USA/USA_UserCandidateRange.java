package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRange;

/**
 * <code>USA_UserCandidateRange</code> is a <code>CandidateRange</code>. This
 * extends it to make it a little easier to get information without going through
 * additional information.
 *
 */
public class USA_UserCandidateRange extends CandidateRange {
    /**
     * Constructs a new <code>USA_UserCandidateRange</code>
     *
     * @param range the candidate range to build this object upon
     */
    public USA_UserCandidateRange(final CandidateRange range) {
        super(range);
    }

    /**
     * Gets the lowhouse range.
     * @return the low house value.
     */
    public String getLowHouse() {
        return getLowAddress();
    }

    /**
     * Gets the high house value.
     * @return the high house value.
     */
    public String getHighHouse() {
        return getHighAddress();
    }

    /**
     * Gets whether the range encompasses odd or even values.
     * @return Returns "true" if the range is even, "false" otherwise.
     */
    public String getOddEven() {
        // The indicator is turned into text with String.valueOf, so callers get a string such as
        // "true" and must compare text, not a boolean.
        return String.valueOf(getOddEvenIndicator());
    }

    /**
     * Gets whether the range is on the left or right side of road.
     * @return Returns "true" if the range is on the left, "false" otherwise.
     */
    public String getLeftRight() {
        return String.valueOf(getLeftRightIndicator());
    }

    /**
     * Gets the zipcode for this range.
     * @return the zipcode for this range.
     */
    public String getZipcode() {
        // Zip and zip4 come from postal codes 1 and 2 of this range, not from the candidate
        // address.
        return getPostalCode1();
    }

    /**
     * Gets the zip4 for this range.
     * @return the zip4 for this range.
     */
    public String getZip4(){
        return getPostalCode2();
    }

    /**
     * Keys "REC_TYPE", "CARRIER_ROUTE" and "LACS" are spelled as in the USA_UserCandidateAddress
     * setters. Changing one side alone breaks the lookup. Absent keys give null.
     */
    public String getRecordType() {
        return (String)getAdditionalFields().get("REC_TYPE");
    }

    public String getCarrierRoute() {
        return (String)getAdditionalFields().get("CARRIER_ROUTE");
    }

    public String getLACSCode(){
        return (String)getAdditionalFields().get("LACS");
    }
    
    /**
     * Gets the firm for this range.
     *   
     * @return the firm for this range.
     */
    public String getFirm(){
        return getPlaceName();
    }
    
    /**
     * Gets the City for this range.
     *   
     * @return the City for this range, "null" if the 
     * corresponding city is unavailable.
     */
    public String getCity(){
        return getAreaName3();
    }
    
}
