package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * The class <code>CHE_UserCandidateAddress</code> is a Switzerland-specific output address
 * which wraps an instance of Address.
 */
public final class CHE_UserCandidateAddress extends CandidateAddress implements CHE_Address
{
	public static final String PRE_ADDR_COMMON = "pre_addr_common";

	/**
	 * Creates a new CHE-specific output address.
	 *
	 * @param country an ISO 2 letters country code
	 */
	public CHE_UserCandidateAddress(String country)
	{
		setCountry(country);
	}
	
	/**
	 * Creates a new CHE-specific output address.
	 * @param address base address
	 */
	public CHE_UserCandidateAddress(Address address)
	{
		super(address);
		setCountry(address.getCountry());
	}

	/**
	 * Creates a new CHE-specific output address.
	 *
	 * @param housenumber the address number
	 * @param street the main address
	 * @param town an areaname 3 value
	 * @param postcode a postal code
	 * @param province an areaname 2 value
	 * @param postaddress a post address
	 * @param placeName a place name
	 * @param country an ISO 2 letters country code
	 */
	CHE_UserCandidateAddress(String housenumber,
		String street,
		String town,
		String postcode,
		String province,
		String postaddress,
		String placeName,
		String country)
	{
		setCountry(country);
		setPostAddress(postaddress);
		setHouseNumber(housenumber);
		setTown(town);
		setPostcode(postcode);
		setStreet(street);
		setProvince(province);
		setPlaceName(placeName);
	}

	@Override
	public String getPostAddress()
	{
		return super.getPostAddress();
	}

	@Override
	public String getPreAddress()
	{
		return super.getPreAddress();
	}

	@Override
	public String getHouseNumber()
	{
		return super.getAddressNumber();
	}

	/**
	 * The CH getters read the generic slots: town is area name 3, province area name 2, locality
	 * area name 4 and region area name 1. The setters below write the same slots so values
	 * round-trip.
	 */
	@Override
	public String getTown()
	{
		return getAreaName3();
	}

	@Override
	public String getPostcode()
	{
		return getPostCode1();
	}

	@Override
	public String getStreet()
	{
		
		// At location precision 6 the stored main address is returned as is, with no formatted
		// street and no house number stripping.
		if (getLocationPrecision() == 6)
		{
			return getMainAddress();
		}
		
		// First attempt to return the formatted street address
		String formatedStreetAddress = getFormattedStreetAddress();
		// A null or empty formatted street makes the street get rebuilt from its parts. Null parts
		// are skipped but empty ones are still appended with their separators.
		if((formatedStreetAddress == null) || (formatedStreetAddress.length()==0))
		{
			// ok that didn't exist so lets create a basic street address
			StringBuffer tmpStreet = new StringBuffer(75);
			String preDirectional = getPreDirectional();
			if(preDirectional!=null){
				tmpStreet.append(preDirectional + " ");
			}
			String preTFareType = getPreThoroughfareType();
			if((preTFareType!=null)){
				tmpStreet.append(preTFareType + " ");
			}
			// This additional field must hold a String, or the cast throws ClassCastException.
			String additionalFields = (String)getAdditionalFields().get("post_st_type_common");
			if(additionalFields!=null){
				tmpStreet.append(" " + additionalFields);
			}
			String preAddress = getPreAddress();
			if(preAddress!=null){
				tmpStreet.append(preAddress);
				if(!preAddress.endsWith(" ")){
					tmpStreet.append(" ");
				}
			}
			String mainAddress = getMainAddress();
			if(mainAddress!=null){
				tmpStreet.append(tmpStreet.length() > 0 ? " " + mainAddress : mainAddress);
			}
			String postTFareType = getPostThoroughfareType();
			if(postTFareType!=null){
				tmpStreet.append(" " + postTFareType);
			}
			String postDirectional = getPostDirectional();
			if(postDirectional!=null){
				tmpStreet.append(" " + postDirectional);
			}
			String postAddress = getPostAddress();
			if(postAddress!=null){
				tmpStreet.append(" " + postAddress);
			}
			return tmpStreet.toString();
		}
		else{
			
			// If the hnr is attached to the end of the address, knock it off.
			if((getAddressNumber()!=null) && (getAddressNumber().length() > 0))
			{
				
				// Only a match that ends the street counts, not the number's digits inside the
				// street name. For example, "Bahnhofstrasse 12" with number "12" gives index
				// 15 and returns "Bahnhofstrasse " with its trailing space kept.
				int index = formatedStreetAddress.lastIndexOf(getAddressNumber());
				if(index > 0 && index + getAddressNumber().length() == formatedStreetAddress.length())
				{
					formatedStreetAddress = formatedStreetAddress.substring(0, index);
				}
				else
				{
					// If the hnr is at the beginning, knock it off.
					index = formatedStreetAddress.indexOf(getAddressNumber());
					if(index == 0)
					{						
						// For example, "12 Bahnhofstrasse" becomes " Bahnhofstrasse", keeping the
						// leading space.
						formatedStreetAddress = formatedStreetAddress.substring(getAddressNumber().length());
					}
				}
			}
			return formatedStreetAddress;
		}
	}

	@Override
	public String getProvince()
	{
		return getAreaName2();
	}


	@Override
	public String getLocality()
	{
		return getAreaName4();
	}

	@Override
	public String getRegion()
	{
		return getAreaName1();
	}

	@Override
	public String getPlaceName()
	{
		return super.getPlaceName();
	}

	/**
	 * Utility method for use with Input Form Parsing interfaces.
	 *
	 * @see CandidateAddress#doesAddressNumberMatch
	 * @return true if there is a hnr match, false otherwise
	 */
	public boolean doesHnrMatch()
	{
		if (doesAddressNumberMatch() )
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Utility method for use with Input Form Parsing interfaces.
	 *
	 * @see CandidateAddress#doesPostalCode1Match
	 * @return <code>true</code> if there is a postal code1 match. <code>false</code> otherwise
	 */
	public boolean doesPostcodeMatch()
	{
		return doesPostalCode1Match();
	}

	/**
	 * Utility method for use with Input Form Parsing interfaces.
	 *
	 * @see CandidateAddress#doesStreetNameMatch
	 * @return true if there is a street name match, false otherwise
	 */
	public boolean doesStreetMatch()
	{
		return doesStreetNameMatch();
	}

	/**
	 * Utility method for use with Input Form Parsing interfaces.
	 *
	 * @see CandidateAddress#doesAreaName3Match
	 * @return true if there is an areaname3 match, false otherwise
	 */
	public boolean doesTownMatch()
	{
		if(doesAreaName3Match() )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * This method prints a representation of the output address to a
	 * string.  This can be a useful method to provide to users of the
	 * API in order to provide a base for seeing if a match is correct.
	 * <br><br>
	 * Here is an outline of the output of a CH-specific address.<br><br>
	 * <code>
	 * HouseNumber:<br>
     * Street: <br>
	 * Postcode: <br>
	 * Town: <br>
	 * Province: <br>
	 * Postaddress: <br>
	 * Country: <br>
	 * Coordinates:<br>
	 * </code>
	 *
	 * @return a string representation of the output address
	 */
	 @Override
	 public String toString()
	 {
	 	StringBuffer buff = new StringBuffer();

		 // getStreet may rebuild the street here. Unset fields print as the text "null".
		 buff.append("\nHouseNumber: " + getHouseNumber());
		 buff.append("\nStreet: " + getStreet());

		 String postcode = getPostcode();
		 buff.append("\nPostcode: " + postcode);


		 buff.append("\nTown: " + getTown());
		 buff.append("\nProvince: " + getProvince());

		 buff.append("\nPostAddress: " + getPostAddress());

		 buff.append("\nCountry: " + getCountry());

		 if(getLocation() != null)
		 {
		 	buff.append("\nCoordinates (" + getLocation().x + ", " + getLocation().y + ")");
		 }
		 else
		 {
		 	buff.append("\nNo Coordinates Available");
		 }

		return buff.toString();
	 }

//	method setters and getters to make user addresses more compliant with the INPUTADDRESS implem
	@Override
	public void setTown(String town)
	{
		super.setAreaName3(town);
	}
		
	@Override
	public void setStreet(String street)
	{
		// This stores the main address only. getStreet returns it unchanged only at precision 6 or
		// when no formatted street address exists.
		super.setMainAddress(street);
	}
	@Override
	public void setPostcode(String postcode)
	{
		super.setPostCode1(postcode);
	}

	@Override
	public void setHouseNumber(String housenumber)
	{
		super.setAddressNumber(housenumber);
	}

	@Override
	public void setProvince(String province)
	{
		super.setAreaName2(province);
	}

	@Override
	public void setRegion(String region)
	{
		super.setAreaName1(region);
	}
}
