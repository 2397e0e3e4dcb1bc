package com.zalberio.geocode.api;

/**
 * Matching on specific address, street and place fields.
 */
public interface FieldsMatching
{
	/**
	 * @return the matchOnAddressNumber
	 */
	public boolean isMatchOnAddressNumber();

	/**
	 * @return the matchOnPostCode1
	 */
	public boolean isMatchOnPostCode1();

	/**
	 * @return the matchOnPostCode2
	 */
	public boolean isMatchOnPostCode2();

	/**
	 * @return the matchOnAreaName1
	 */
	public boolean isMatchOnAreaName1();

	/**
	 * @return the matchOnAreaName2
	 */
	public boolean isMatchOnAreaName2();

	/**
	 * @return the matchOnAreaName3
	 */
	public boolean isMatchOnAreaName3();

	/**
	 * @return the matchOnAreaName4
	 */
	public boolean isMatchOnAreaName4();

	/**
	 * @return the matchOnAllStreetFields
	 */
	public boolean isMatchOnAllStreetFields();

	/**
	 * @return the matchOnStreetName
	 */
	public boolean isMatchOnStreetName();

	/**
	 * @return the matchOnStreetType
	 */
	public boolean isMatchOnStreetType();

	/**
	 * @return the matchOnStreetDirectional
	 */
	public boolean isMatchOnStreetDirectional();

	/**
	 * @return the matchOnPlaceName
	 */
	public boolean isMatchOnPlaceName();

	/**
	 * @return the matchOnInputFields
	 */
	public boolean isMatchOnInputFields();

	/**
	 * Set to true to enable or false to disable matching on the optional input address fields.
	 * 
	 * @param matchOnInputFields
	 *          true or false
	 */
	public void setMatchOnInputFields(boolean matchOnInputFields);

	/**
	 * Set to true to enable or false to disable matching on address house number.
	 * 
	 * @param matchOnAddressNumber
	 *          true or false
	 */
	public void setMatchOnAddressNumber(boolean matchOnAddressNumber);

	/**
	 * Set to true to enable or false to disable matching on the post code 1.
	 * 
	 * @param matchOnPostCode1
	 *          true or false
	 */
	public void setMatchOnPostCode1(boolean matchOnPostCode1);

	/**
	 * Set to true to enable or false to disable matching on the post code 2.
	 * 
	 * @param matchOnPostCode2
	 *          true or false
	 */
	public void setMatchOnPostCode2(boolean matchOnPostCode2);

	/**
	 * Set to true to enable or false to disable matching on the name of the first administrative area.
	 * 
	 * @param matchOnAreaName1
	 *          true or false
	 */
	public void setMatchOnAreaName1(boolean matchOnAreaName1);

	/**
	 * Set to true to enable or false to disable matching on the name of the second administrative area.
	 * 
	 * @param matchOnAreaName2
	 *          true or false
	 */
	public void setMatchOnAreaName2(boolean matchOnAreaName2);

	/**
	 * Set to true to enable or false to disable matching on the name of the third administrative area.
	 * 
	 * @param matchOnAreaName3
	 *          true or false
	 */
	public void setMatchOnAreaName3(boolean matchOnAreaName3);

	/**
	 * Set to true to enable or false to disable matching on the name of the fourth administrative area.
	 * 
	 * @param matchOnAreaName4
	 *          true or false
	 */
	public void setMatchOnAreaName4(boolean matchOnAreaName4);

	/**
	 * Set to true to enable or false to disable matching on all street name fields: street name, directional and type. 
	 * This is an aggregate field setting that sets the same value for street name, directional and type component individually. 
	 * 
	 * @param matchOnAllStreetFields
	 *          true or false
	 */
	public void setMatchOnAllStreetFields(boolean matchOnAllStreetFields);

	/**
	 * Set to true to enable or false to disable matching on street name.
	 * 
	 * @param matchOnStreetName
	 *          true or false
	 */
	public void setMatchOnStreetName(boolean matchOnStreetName);

	/**
	 * Set to true to enable or false to disable matching on street type.
	 * 
	 * @param matchOnStreetType
	 *          true or false
	 */
	public void setMatchOnStreetType(boolean matchOnStreetType);

	/**
	 * Set to true to enable or false to disable matching on street directional.
	 * 
	 * @param matchOnStreetDirectional
	 *          true or false
	 */
	public void setMatchOnStreetDirectional(boolean matchOnStreetDirectional);

	/**
	 * Set to true to enable or false to disable matching against a place name.
	 * 
	 * @param matchOnPlaceName
	 *          true or false
	 */
	public void setMatchOnPlaceName(boolean matchOnPlaceName);

}
