package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.EMEA.EMEA_GeocodeConstraints;

/**
 * GeocodeConstraints for CHE.
 * <p>
 * The <code>CHE_GeocodeConstraints</code> is derived from
 * <code>EMEA_GeocodeConstraints</code> that extracts and manipulates the
 * configuration information of a geo-coding session. The match information of a
 * geo-coded address is stored in a max object that allows user to configure the
 * address matching properties such as minimum score, minimum position score,
 * maximum elements etc. A session can be configured to return process only the
 * first address of the input file and to limit the number of candidate addresses
 * found to an integer. Flags can be set which disable the parsing, refining and
 * verify procedures.
 * </p>
 * 
 * @see EMEA_GeocodeConstraints
 * @see GeocodeConstraints
 */
public class CHE_GeocodeConstraints extends EMEA_GeocodeConstraints
{
	/**
	 * <code>KEY_MUST_MATCH_POSTCODE</code> serves as a string key for the property
	 * which instructs whether or not a post code must match i.e. true or false.
	 * 
	 * @see GeocodeConstraints#KEY_MUST_MATCH_POSTAL_CODE
	 * @see #setMustMatchPostcode(boolean)
	 * @see #isMustMatchPostcode()
	 */
    public static final String KEY_MUST_MATCH_POSTCODE  = "MustMatchPostcode";

	/** 
	 * <code>KEY_MUST_MATCH_HNR</code> serves as a string key for the property which 
	 * instructs whether or not a house number must match. 
	 * 
	 * @see GeocodeConstraints#KEY_MUST_MATCH_ADDRESS_NUMBER
	 * @see #setMustMatchHNR(boolean)
	 * @see #isMustMatchHNR()
	 */
    public static final String KEY_MUST_MATCH_HNR       = "MustMatchHouseNumber";
	/** 
	 * <code>KEY_MUST_MATCH_STR</code>  serves as a string key for the property which 
	 * instructs whether or not a street must match. 
	 * 
	 * @see GeocodeConstraints#KEY_MUST_MATCH_MAIN_ADDRESS
	 * @see #setMustMatchStreet(boolean)
	 * @see #isMustMatchStreet()
	 */
    public static final String KEY_MUST_MATCH_STR       = "MustMatchStreet";
	/**
	 * <code>KEY_MUST_MATCH_TOWN</code>  serves as a string key for the property
	 * which instructs whether or not a town must match.
	 * 
	 * @see GeocodeConstraints#KEY_MUST_MATCH_AREA3
	 * @see #setMustMatchTown(boolean)
	 * @see #isMustMatchTown()
	 */
    public static final String KEY_MUST_MATCH_TOWN      = "MustMatchTown";
	/**
	 * <code>KEY_MUST_MATCH_PROVINCE</code>  serves as a string key for the
	 * property which instructs whether or not a province must match.
	 * 
	 * @see GeocodeConstraints#KEY_MUST_MATCH_AREA2
	 * @see #setMustMatchProvince(boolean)
	 * @see #isMustMatchProvince()
	 */
    public static final String KEY_MUST_MATCH_PROVINCE  = "MustMatchProvince";
    
    /**
     * Sets whether or not the postal code must match.
     * 
     * @param bMatch 
     * 			true if the postal code must match else false.
     * 
     * @see EMEA_GeocodeConstraints#setMustMatchPostalCode(boolean)
     * @see #isMustMatchPostcode()
     */
    public void setMustMatchPostcode(boolean bMatch)
    {
        // The CHE postcode flag has no storage of its own. It is the same flag as the inherited
        // postal code constraint, so either setter changes both views.
        super.setMustMatchPostalCode(bMatch);
    }

    /**
     * Returns whether or not the postal code must match.
     * 
     * @return true if the postal code must match else false.
     * 
     * @see EMEA_GeocodeConstraints#isMustMatchPostalCode()
     * @see #setMustMatchPostcode(boolean)
     */
    public boolean isMustMatchPostcode()
    {
        return super.isMustMatchPostalCode();
    }
    
    /**
     * Sets whether or not the address number must match.
     * 
     * @param bMatch 
     * 			true if the address number must match else false.
     * 
     * @see EMEA_GeocodeConstraints#setMustMatchAddressNumber(boolean)
     * @see #isMustMatchHNR()
     */
    public void setMustMatchHNR(boolean bMatch)
    {
        // Delegates to the address number constraint. setMustMatchHNR and
        // setMustMatchAddressNumber read and write one flag.
        super.setMustMatchAddressNumber(bMatch);
    }

    /**
     * Returns whether or not the address number must match.
     * 
     * @return true if the address number must match else false.
     * 
     * @see EMEA_GeocodeConstraints#isMustMatchAddressNumber()
     * @see #setMustMatchHNR(boolean)
     */
    public boolean isMustMatchHNR()
    {
        return super.isMustMatchAddressNumber();
    }
    
    /**
     * Sets whether or not the main address must match.
     * 
     * @param bMatch 
     * 			true if the main address must match else false.
     * 
     * @see EMEA_GeocodeConstraints#setMustMatchMainAddress(boolean)
     * @see #isMustMatchStreet()
     */
    public void setMustMatchStreet(boolean bMatch)
    {
        // The CHE "street" flag maps onto the inherited main address constraint.
        super.setMustMatchMainAddress(bMatch);
    }

    /**
     * Returns whether or not the main address must match.
     * 
     * @return true if the main address must match else false.
     * 
     * @see EMEA_GeocodeConstraints#isMustMatchMainAddress()
     * @see #setMustMatchStreet(boolean)
     */
    public boolean isMustMatchStreet()
    {
        return super.isMustMatchMainAddress();
    }

    
    /**
     * Sets whether or not the town must match.
     * 
     * @param bMatch 
     * 			true if the town must match else false.
     * 
     * @see EMEA_GeocodeConstraints#setMustMatchArea3(boolean)
     * @see #isMustMatchTown()
     */
    public void setMustMatchTown(boolean bMatch)
    {
        // The town maps to area 3. This mapping must match the "MustMatchArea3" key used in
        // setCustomString and getCustomString.
        super.setMustMatchArea3(bMatch);
    }

    /**
     * Returns whether or not the town must match
     * 
     * @return true if the town must match else false.
     * 
     * @see EMEA_GeocodeConstraints#isMustMatchArea3()
     * @see #setMustMatchTown(boolean)
     */
    public boolean isMustMatchTown()
    {
        return super.isMustMatchArea3();
    }
    
    /**
     * Sets whether or not the province must match.
     * 
     * @param bMatch 
     * 			true if the province must match else false.
     * 
     * @see EMEA_GeocodeConstraints#setMustMatchArea2(boolean)
     * @see #isMustMatchProvince()
     */
    public void setMustMatchProvince(boolean bMatch)
    {
        // The province maps to area 2. This mapping must match the "MustMatchArea2" key used in
        // setCustomString and getCustomString.
        super.setMustMatchArea2(bMatch);
    }

    /**
     * Returns whether or not the province must match
     * 
     * @return true if the province must match else false.
     * 
     * @see EMEA_GeocodeConstraints#isMustMatchArea2()
     * @see #setMustMatchProvince(boolean)
     */
    public boolean isMustMatchProvince()
    {
        return super.isMustMatchArea2();
    }
    
	/**
	 * Sets the default match constraint values.
	 * 
	 * @see GeocodeConstraints#setDefaultValues()
	 */
	public void setDefaultValues()
	{
		//sets the default values in super class
		super.setDefaultValues();
	}
    
    /**
	 * Assigns a value for a string key which specifies constraints that only affect the selected geographic country. Returns
	 * the previous value for the key.
	 * 
	 * @see com.zalberio.mapmarker.GeocodeConstraints#setCustomString(String, String)
	 */
	public String setCustomString(String key, String value)
	{
		// Translates the CHE key names into the key names the superclass stores, so both spellings
		// reach one value. The same table appears in getCustomString, and the two must be edited
		// together or a value set under one key cannot be read back. Constant.equals is used, so a
		// null key matches none of these and goes to the superclass unchanged.
		if(KEY_MUST_MATCH_POSTCODE.equals(key))
		{
			return super.setCustomString("MustMatchPostalCode", value);
		}
		 else if(KEY_MUST_MATCH_HNR.equals(key))
		{
			return super.setCustomString("MustMatchAddrNum", value);
		}
		 else if(KEY_MUST_MATCH_STR.equals(key))
		{
			return super.setCustomString("MustMatchMainAddr", value);
		}
		 else if(KEY_MUST_MATCH_TOWN.equals(key))
		{
			return super.setCustomString("MustMatchArea3", value);
		}
		 else if(KEY_MUST_MATCH_PROVINCE.equals(key))
		{
			return super.setCustomString("MustMatchArea2", value);
		}
		else
		{
			// Any key that is not a CHE alias, including the superclass's own names, is passed
			// through as given.
			return super.setCustomString(key, value);
		}
		
	}

	/**
	 * Get the custom string through the key.
	 * @param key, String
	 * @return String:- return the custom string corresponding to the key.
	 * 
	 * @see com.zalberio.mapmarker.GeocodeConstraints#getCustomString(String)
	 */
	public String getCustomString(String key)
	{
		// Reverse lookup using the same alias table as setCustomString.
		if(KEY_MUST_MATCH_POSTCODE.equals(key))
		{
			return super.getCustomString("MustMatchPostalCode");
		}
		else if(KEY_MUST_MATCH_HNR.equals(key))
		{
			return super.getCustomString("MustMatchAddrNum");
		}
		else if(KEY_MUST_MATCH_STR.equals(key))
		{
			return super.getCustomString("MustMatchMainAddr");
		}
		else if(KEY_MUST_MATCH_TOWN.equals(key))
		{
			return super.getCustomString("MustMatchArea3");
		}
		else if(KEY_MUST_MATCH_PROVINCE.equals(key))
		{
			return super.getCustomString("MustMatchArea2");
		}
		else
		{
			// Unknown keys are answered by the superclass without translation.
			return super.getCustomString(key);
		}
	}
}
