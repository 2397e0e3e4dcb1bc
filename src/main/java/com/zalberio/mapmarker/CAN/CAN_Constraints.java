/*
 * Holds the Canadian search settings on top of the base constraints: postal SAC-only, retry after
 * removing a start or end word, must-have LDU, strict first pass and the pre-directional
 * requirement, plus a stored city adjustment mode and place-base lookup flag. A generic
 * IConstraints is turned into this class by convertFromConstraints, which copies the base settings
 * through the constructor and then restores each flag from the custom string stored under its key.
 * setDefaultValues gives the Canadian starting values, and setDefaultSettings clears the
 * must-match flags on a constraints object passed to it.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * Derived class from Constraints to handle the Canadian parameters : Preferred Postal SAC boundary<br>
 * Retry without start or end word to get result<br>
 * LDU<br>
 * Strict first pass and pre-directional matching
 */
public class CAN_Constraints extends Constraints implements CAN_IConstraints, IConstraints 
{
    /**
     * Each of these flags is false until its setter or convertFromConstraints changes it.
     */
    private boolean m_bPostaSacOnly; //is only SAC match allowed
    private boolean m_RemovedStartEndWordforRetry; //if start/end word was removed for retry mode
    private boolean m_mustHaveLDU;
    /**
     * Custom-string keys that let flags travel on a generic constraints object;
     * convertFromConstraints reads the SAC-only, LDU, removed-word and strict-first-pass keys, and
     * only the removed-word key is also written by its setter.
     */
    public static final String KEY_MUST_MATCH_HOUSE_NUMBER =  "KEY_MUST_MATCH_HOUSE_NUMBER";
    public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";
    public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";
    public static final String KEY_MUST_MATCH_PROVINCE =  "KEY_MUST_MATCH_PROVINCE";
    public static final String KEY_MUST_MATCH_FSA =  " KEY_MUST_MATCH_FSA";
    public static final String KEY_MUST_HAVE_LDU =  "KEY_MUST_HAVE_LDU";
    public static final String KEY_POSTAL_SAC_ONLY = "KEY_POSTAL_SAC_ONLY";	
    private static final String KEY_REMOVED_WORD = "KEY_REMOVED_WORD";
    private static final String KEY_STRICT_FIRST_PASS = "KEY_STRICT_FIRST_PASS";

    /**
     * City adjustment mode and place-base lookup flag are only stored and returned here; nothing
     * in this class reads them.
     */
    private int m_cityAdjustment;
    private boolean m_lookupPlaceBase;
    /**
     * if set to true, tells the core matcher to use stricter first pass rules
     */
    private boolean m_strictFirstPass;
    /**
     * pre-direction (eg. 'N', 'NW') becomes meaningful if the input address has one
     */
    private boolean m_bRequirePreDirectionalToMatch;
    
  
    /**
     * Default constructor.
     *
     */
    public CAN_Constraints() 
    {}

    /**
     * The Canadian fields are not taken from the defaults here; convertFromConstraints fills them
     * in after this constructor runs.
     */
    public CAN_Constraints(IGeocodeConstraints defaults) {
        super(defaults);
    }

    public void setDefaultValues() {
        // Geocode type 0 is the one this local constant calls normal matching.
        final int NORMAL_MATCHING = 0;
        setGeocodeType(NORMAL_MATCHING);
        setClientCoordinateSystem("epsg:4326");
        setClientLocale("en_CAN");
        setReturnCloseCandidatesOnly(false);
        // Corner and street offsets both default to 7 metres.
        setCornerOffset(7.0);
        setCornerOffsetUnits("m");
        setFallbackToGeographic(false);
        setFallbackToPostal(false);
        // By default only one candidate is returned, with no ranges or range units requested.
        setMaxCandidates(1);
        setMaxRanges(0);
        setMaxRangeUnits(0);
        setMustMatchArea1(false);
        setMustMatchArea3(false);
        setMustMatchInput(false);
        // Country is the only must-match flag switched on here.
        setMustMatchCountry(true);
        setStreetOffset(7.0);
        setStreetOffsetUnits("m");
        setMustMatchAddressNumber(false);
        setMustMatchMainAddress(false);
        setMustMatchPostalCode(false);
        setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
        // The removed-word, LDU and pre-directional flags are not reset by this method and keep
        // their current values.
        setUsePostalSacOnly(false);
        setStrictFirstPass(false);
    }
    
    /**
     * This is used to recover a derived constraints class from a more "base" class.
     *
     */
    public static CAN_IConstraints convertFromConstraints(IConstraints inConstraints)
    {
        CAN_Constraints newConstraints = new CAN_Constraints(inConstraints);
        
        // Each flag below is restored only when its custom string is present; a missing key leaves
        // the field as it was.
        String tmp = newConstraints.getCustomString(CAN_Constraints.KEY_POSTAL_SAC_ONLY);
        // Any value other than true, in any letter case, clears the flag: TRUE sets it, yes clears
        // it.
        if (tmp != null)            
            newConstraints.setUsePostalSacOnly(tmp.equalsIgnoreCase("true")? true : false);
        tmp = newConstraints.getCustomString(CAN_Constraints.KEY_REMOVED_WORD);
        // This comparison is case sensitive, so only lowercase true sets the flag, and an absent
        // or other value leaves it unset.
        if (tmp != null && tmp.equals("true"))
            newConstraints.setRemovedStartEndWordforRetry(true);
        // The handler is taken from the input; CAN_InternalMatchPreferences later casts it to
        // reach the parsed search address.
        newConstraints.setHandler(inConstraints.getHandler());
        tmp = newConstraints.getCustomString(CAN_Constraints.KEY_MUST_HAVE_LDU);
        if (tmp != null)            
            newConstraints.setMustHaveLDU(tmp.equalsIgnoreCase("true")? true : false);
        tmp = newConstraints.getCustomString(CAN_Constraints.KEY_STRICT_FIRST_PASS);
        if (tmp != null)            
            newConstraints.setStrictFirstPass(tmp.equalsIgnoreCase("true")? true : false);
        // The pre-directional requirement has no custom-string key, so it carries over only when
        // the input is already a CAN_Constraints; otherwise it stays false.
        if (inConstraints instanceof CAN_Constraints) {
            newConstraints.setRequirePreDirectionalToMatch(((CAN_Constraints) inConstraints).getRequirePreDirectionalToMatch());
        }
        return newConstraints;
    } 
    
    @Override
    public void setUsePostalSacOnly(boolean flag) 
    {
        m_bPostaSacOnly = flag; 
    }
    
    @Override
    public boolean isUsePostalSacOnly()
    {
        return m_bPostaSacOnly;
    }

    @Override
    public boolean isRemovedStartEndWordforRetry()
    {
    	return m_RemovedStartEndWordforRetry;
    }
    
    @Override
    public void setRemovedStartEndWordforRetry(boolean flag)
    {
    	m_RemovedStartEndWordforRetry = flag;
        // Writing the flag into the custom strings as well lets it be restored when these
        // constraints pass through convertFromConstraints again.
        super.setCustomString(CAN_Constraints.KEY_REMOVED_WORD, flag ? "true" : "false" );
    }

    @Override
    public void setMustHaveLDU(boolean flag)
    {
        m_mustHaveLDU = flag;
    }

    @Override
    public boolean isMustHaveLDU()
    {
        return m_mustHaveLDU;
    }
    
    /**
     * Clears every must-match flag on the given constraints, including area 2 and area 4, which
     * setDefaultValues leaves alone; the country flag is not touched.
     */
    @Override
    protected void setDefaultSettings(IGeocodeConstraints inConstraints) {
        //make sure the must match defaults are set to what we want
        inConstraints.setMustMatchAddressNumber  (false);
        inConstraints.setMustMatchMainAddress    (false);
        inConstraints.setMustMatchArea1          (false);
        inConstraints.setMustMatchArea2          (false);
        inConstraints.setMustMatchArea3          (false);
        inConstraints.setMustMatchArea4          (false);
        inConstraints.setMustMatchPostalCode     (false);
        inConstraints.setMustMatchInput          (false);
    }

    /**
     * @param adjustment the city adjustment mode
     */
    public void setCityAdjustment(int adjustment) {
        m_cityAdjustment = adjustment;
    }

    /**
     * @return the city adjustment mode
     */
    public int getCityAdjustment() {
        return m_cityAdjustment;
    }

    public void setLookupPlaceBase(boolean lookupPlaceBase) {
        m_lookupPlaceBase = lookupPlaceBase;
    }

    public boolean isLookupPlaceBase() {
        return m_lookupPlaceBase;
    }

    @Override
    public boolean isStrictFirstPass() {
        return m_strictFirstPass;
    }

    /**
     * CAN_LocalConstraintsHelper sets this to true for street searches, and
     * CAN_InternalMatchPreferences then demands an exact house-number match.
     */
    @Override
    public void setStrictFirstPass(boolean flag) {
        m_strictFirstPass = flag;
    }

    /**
     * CAN_LocalConstraintsHelper sets this to true when the parsed input address has a
     * pre-directional.
     */
    public void setRequirePreDirectionalToMatch(boolean b) {
        m_bRequirePreDirectionalToMatch = b;
    }

    @Override
    public boolean getRequirePreDirectionalToMatch() {
        return m_bRequirePreDirectionalToMatch;
    }
}
