package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * The <code>CHE_UserInputAddress</code> represents the input address
 * that is passed to the CH-specific localiser. It uses specific fields
 * that are relevant to CH addresses.
 *
 */
public class CHE_UserInputAddress implements InputAddress, CHE_Address 
{
	/**
	 * The post address attribute
	 */
	private String m_postAddress	= null;

	/**
	 * The pre address attribute
	 */
	private String m_preAddress 	= null;

	/**
	 * The address number attribute
	 */
	private String m_addressNumber	= null;

	/**
	 * The postcode 1 attribute
	 */
	private String m_postCode1	= null;

	/**
	 * The postcode 2 attribute
	 */
	private String m_postCode2	= null;

	/**
	 * The main address attribute
	 */
	private String m_mainAddress	= null;

	/**
	 * The areaname 1 attribute
	 */
	private String m_areaName1		= null;

	/**
	 * The areaname 2 attribute
	 */
	private String m_areaName2	= null;

	/**
	 * The areaname 3 attribute
	 */
	private String m_areaName3 	= null;

	/**
	 * The areaname 4 attribute
	 */
	private String m_areaName4 	= null;

	/**
	 * The generic field 1 attribute
	 */
	private String m_genericField1 = null;

	/**
	 * The generic field 2 attribute
	 */
	private String m_genericField2= null;

	/**
	 * The generic field 3 attribute
	 */
	private String m_genericField3 = null;

	/**
	 * The generic field 4 attribute
	 */
	private String m_genericField4 = null;

	/**
	 * The place name attribute
	 */
	private String m_placeName 	= null;

	/**
	 * The post directional attribute
	 */
	private String m_postDirectional 	= null;

	/**
	 * The post thoroughfare type attribute
	 */
	private String m_postThoroughfareType= null;

	/**
	 * The pre directional attribute
	 */
	private String m_preDirectional 	= null;

	/**
	 * The pre thoroughfare type attribute
	 */
	private String m_preThoroughfareType	= null;

	/**
	 * The unit type attribute
	 */
	private String m_unitType	= null;

	/**
	 * The unit value attribute
	 */
	private String m_unitValue	= null;

	/**
	 * The country code of the country that the address is in
	 */
	private String m_CountryString	= null;

	/**
	 * The ISO 3166 country that the address is in, if recognised
	 */
	private ISO3166 m_Country;

	private Map m_additionalFields;

	/**
	 * Creates a new CH-specific input address
	 * @param housenumber the user's address number, can be <code>null</code>
	 * @param street the user's main address, can be <code>null</code>
	 * @param postcode the user's post code 1, can be <code>null</code>
	 * @param town the user's areaname 3, can be <code>null</code>
	 * @param province the user's areaname 2, can be <code>null</code>
	 * @param shortprovince the user's short province (generic field 1), can be <code>null</code>
	 * @param postaddress the user's post address, can be <code>null</code>
	 * @param country the user's country, in ISO 2 letter country code format, can be <code>null</code>
	 */
	public CHE_UserInputAddress(String housenumber, String street, String postcode,
		String town, String province,String shortprovince,String postaddress,
		String country)
	{
		// setCountry ignores null, so a null country leaves the country unset.
		setCountry(country);
		setPostAddress(postaddress);

		setHouseNumber(housenumber);
		setTown(town);
		setPostcode(postcode);
		setStreet(street);
		setProvince(province);
		setShortProvince(shortprovince);
	}

	/**
	* Convenience constructor to create a CH input address.
	* The fields form the input address will have the value <code>null</code> 
	* @param country the address country
	*/
	public CHE_UserInputAddress(String country)
	{
		// Every field except the country stays null.
		this(null, null, null, null, null, null, null, country);
	}
	
	/**
	 * Sets the first generic field, which corresponds to the short province field.
	 * <br>
	 * Set if a Swiss post code exists that is valid in more than one short province. 
	 * @param shortprovince short province <code>String</code>
	 */
	public void setShortProvince(String shortprovince)
	{	
		// The short province is held in generic field 1, and convert passes it on there.
		m_genericField1 = shortprovince; 
	}

	/**
	 * Returns the short province field (Generic field 1)
	 * <br>
	 * Will be used if a Swiss post code exists that is valid in more than one short province.
	 * @return <code>String</code>short province 
	 */
	public String getShortProvince()
	{
		return m_genericField1;
	}
	/**
	 * Used to set the post address of the input address.
	 * <br>
	 * The post address is only required where no accompanying post code exists
	 * e.g. Aruba, for which the country would have the post address attribute
	 * of it's input address specified as <code>ARU</code>.
	 * @param postaddress the user's post address, can be <code>null</code>
	 */
	@Override
	public void setPostAddress(String postaddress)
	{
		// The value is stored untrimmed; trimming happens only in convert.
		m_postAddress = postaddress;
	}	 
	 
	/**
	 * Used to set the pre address of the input address.
	 * @param preaddress the user's pre address, can be <code>null</code>
	 */
	public void setPreAddress(String preaddress)
	{
		m_preAddress = preaddress;
	}

	/**
	 * Used to set the place name area value.
	 * @param placeName the user's place name, can be <code>null</code>
	 */
	@Override
	public void setPlaceName(String placeName)
	{
		m_placeName = placeName;
	}	   

	/**
	 * Used to get the place name.
	 * @return the user's place name
	 */
	@Override
	public String getPlaceName()
	{
		return m_placeName;
	}

	/**
	 * Used to get the locality.
	 * @return the user's locality
	 */
	@Override
	public String getLocality()
	{
		return m_areaName4;
	}

	/**
	 * Used to return the post address of the input address.
	 * <br>
	 * The post address is only required where no accompanying post code exists
	 * e.g. Aruba, for which the country would have the post address attribute
	 * of it's input address specified as <code>ARU</code>.
	 * @return the user's post address
	 */
	@Override
	public String getPostAddress()
	{
		return m_postAddress;
	}
	
	@Override
	public void setHouseNumber(String housenumber)
	{
		m_addressNumber = housenumber;
	}
	
	@Override
	public String getHouseNumber()
	{
		return m_addressNumber;
	}

	@Override
	public void setTown(String town)
	{
		m_areaName3 = town;
	}
		
	@Override
	public String getTown()
	{
		return m_areaName3;
	}

	@Override
	public void setPostcode(String postcode)
	{
		m_postCode1 = postcode;
	}
	
	@Override
	public String getPostcode()
	{
		return m_postCode1;
	}

	@Override
	public void setStreet(String street)
	{
		m_mainAddress = street;
	}
	
	@Override
	public String getStreet()
	{
		return m_mainAddress;
	}
	
	@Override
	public void setProvince(String province)
	{
		m_areaName2 = province;
	}
	
	@Override
	public String getProvince()
	{
		return m_areaName2;
	}

	@Override
	public void setRegion(String region)
	{
	}

	@Override
	public String getRegion()
	{
		// Always null, whatever setRegion was given.
		return null;
	}
	 
	/**
	 * This method prints a representation of the input address to a 
	 * string.  This can be a useful method to provide to users of the
	 * API in order to provide a base for seeing if the input address was 
	 * correct.
	 * <br><br>
	 * Here is an outline of the output of a CH-specific input address.<br><br>
	 * <code>
	 * HouseNumber:<br>
     * Street: <br>
	 * Postcode: <br>
	 * Town: <br>
	 * Short Province: <br>
	 * Province: <br>
	 * Postaddress: <br>
	 * Country: <br>
	 * </code>
	 *  
	 * @return a string representation of the input address
	 */
	@Override
	public String toString() 
	{
		StringBuffer buff = new StringBuffer();
		
		// This shows the raw, untrimmed values, unlike convert. Unset fields print as "null".
		buff.append("\nHouseNumber: " + getHouseNumber());
		buff.append("\nStreet: " + getStreet());
		buff.append("\nPostcode: " + getPostcode());
		buff.append("\nTown: " + getTown());
		buff.append("\nShort Province: " + getShortProvince());
		buff.append("\nProvince: " + getProvince());
		buff.append("\nPostAddress: " + getPostAddress());
		buff.append("\nCountry: " + getCountry());

		return buff.toString();		
	}	
	/**
	 * Gets the country field from the userInputAddress
	 * @return <code>String</code> three character field denoting the country.
	 */
	public final String getCountry()
	{
		// This holds an ISO3 code only when a lookup matched. Otherwise it holds the upper-cased
		// input, or null if no non-null country was ever set.
		return m_CountryString;
	}
	/**
	 * Sets the country field from the userInputAddress
	 * @param countrycode a code, number or name denoting the country.
	 */
	public final void setCountry(String countrycode)
	{
		// Null case
		if (countrycode == null) return;
		
		// Find country by ISO2 or ISO3 code:
		m_Country = null;
		int len = countrycode.length ();
		// Only lengths 2 and 3 try the code tables. Any other length goes straight to the number
		// and name lookups. A 3-character input is tried as an ISO3 code before being tried as a
		// number.
		if (len == 2)
		{
			m_Country = ISO3166.findCountryByISO2 (countrycode);
		}
		else if (len == 3)
		{
			m_Country = ISO3166.findCountryByISO3 (countrycode);
		}
		
		// Find country by ISO number:
		if (m_Country == null) 
		{
			m_Country = ISO3166.findCountryByNumber (countrycode);
		}
		
		// Find country by ISO name:
		if (m_Country == null)
		{
			m_Country = ISO3166.findCountryByName (countrycode);
		}
		
		// Number, name, case, etc.
		if (m_Country == null)
		{
			// When no lookup matches, the input is kept upper-cased without validation.
			m_CountryString = countrycode.toUpperCase ();
		}
		else
		{
			m_CountryString = m_Country.getISO3Country ();
		}
	}
	
	/**
	 * Convert the input address into an instance of com.zalberio.mapmarker.common.Address.
	 * @return Address A com.zalberio.mapmarker.common.Address instance.
	 */
	public final Address convert() {
		// Every field is trimmed, and a blank one becomes null. For example, "  8001 " becomes
		// "8001" and "   " becomes null.
		AddressImpl address = new AddressImpl();
		address.setCountry( trimString(getCountry()) );
		address.setAddressNumber( trimString(m_addressNumber) );
		address.setAreaName1( trimString(m_areaName1) );
		address.setAreaName2( trimString(m_areaName2) );
		address.setAreaName3( trimString(m_areaName3) );
		address.setAreaName4( trimString(m_areaName4) );
		address.setGenericField1( trimString(m_genericField1) );
		address.setGenericField2( trimString(m_genericField2) );
		address.setGenericField3( trimString(m_genericField3) );
		address.setGenericField4( trimString(m_genericField4) );
		address.setMainAddress( trimString(m_mainAddress) );
		address.setPlaceName( trimString(m_placeName) );
		address.setPostAddress( trimString(m_postAddress) );
		address.setPostCode1( trimString(m_postCode1) );
		address.setPostCode2( trimString(m_postCode2) );
		address.setPostDirectional( trimString(m_postDirectional) );
		address.setPostThoroughfareType( trimString(m_postThoroughfareType) );
		address.setPreAddress( trimString(m_preAddress) );
		address.setPreDirectional( trimString(m_preDirectional) );
		address.setPreThoroughfareType( trimString(m_preThoroughfareType) );
		address.setUnitType( trimString(m_unitType) );
		address.setUnitValue( trimString(m_unitValue) );

		if((m_additionalFields!=null) && (!m_additionalFields.isEmpty()))
		{
			// The entries are copied into the new address's own map, so later changes to this
			// input's map do not reach it.
			address.getAdditionalFields().putAll(m_additionalFields);
		}
		
		return address;
	}

	/**
	 * Trims outside whitespace and returns null if length is zero
	 */
	private String trimString(String input) 
	{
		// null passes through unchanged.
		if (input == null) return input;
		input = input.trim();
		if(input.length() == 0) return null;
		return input;
	}
}
