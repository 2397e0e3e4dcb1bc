/*
 * Builds the match preferences for a Canadian search by copying the exact-match flags of a
 * standard preference set once, at construction, and keeping the Canadian constraints to answer
 * the remaining questions. The LDU, strict-first-pass, pre-directional and PO box queries read the
 * constraints each time they are called, so later changes to those constraints show up in them.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.InternalMatchPreferences;

/**
 * Internal extension to <code>IMatchPreferences</code>.<br />
 * Overrides preferences for Canada.
 */
public class CAN_InternalMatchPreferences extends InternalMatchPreferences
{
    
    private CAN_IConstraints m_constraints;
    
    /**
     * Constructs an instance based on a standard set of match preferences.
     * @param standard base match preferences
     * @param constraints Canadian constraints of the current search
     */
    public CAN_InternalMatchPreferences(IMatchPreferences standard, CAN_IConstraints constraints)
    {
        // A strict first pass forces exact house-number matching even when the standard
        // preferences do not ask for it; every other exact-match flag is copied unchanged.
        if (standard.getExactMatchAddressNumber() ||
            constraints.isStrictFirstPass())
            setExactMatchAddressNumber();
        if (standard.getExactMatchAreaName1())
            setExactMatchAreaName1();
        if (standard.getExactMatchAreaName2())
            setExactMatchAreaName2();
        if (standard.getExactMatchAreaName3())
            setExactMatchAreaName3();
        if (standard.getExactMatchAreaName4())
            setExactMatchAreaName4();
        if (standard.getExactMatchCountry())
            setExactMatchCountry();
        if (standard.getExactMatchPostalCode1())
            setExactMatchPostalCode1();
        if (standard.getExactMatchPostalCode2())
            setExactMatchPostalCode2();
        if (standard.getExactMatchStreetNameFields())
            setExactMatchStreetNameFields();
        // Kept so the getters below read the live constraints rather than a snapshot.
        m_constraints = constraints;
    }
    
    public boolean isMustHaveLDU()
    {
        return m_constraints.isMustHaveLDU();
    }
    
    public Address getSearchParsedAddress()
    {
      // Assumes the constraints' handler is an ICoreStreetGeocoder; a handler of any other type
      // fails the cast.
      return ((ICoreStreetGeocoder)m_constraints.getHandler()).getSearchParsedAddress();
    }
    
    /**
     * @return true if the AddressMatcher is doing a first pass stricter matching mode
     */
    public boolean isStrictFirstPass()
    {
    	return m_constraints.isStrictFirstPass();
    }

    public boolean getRequirePreDirectionalToMatch() {
        return m_constraints.getRequirePreDirectionalToMatch();
    }

    public  boolean isPoBoxMatchInProgress (){
        // Only the exact lowercase string true counts; a missing key or TRUE gives false.
        String tmp = m_constraints.getCustomString("POBOX_MATCH_IN_PROGRESS");
        if ("true".equals(tmp))
            return true;
        else
            return false;
    }
    
    
}
