package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;

/**
 * This class represents U.S. field conventions for an address or address component.
 * This class will convert between U.S. field conventions and the general database table convention.
 */
public final class USA_UserInputAddress implements InputAddress {

	/**
	 * All accessors delegate to this one AddressImpl, which holds the U.S.-to-generic field
	 * mapping. Each getter and its setter must name the same generic field, or values set under
	 * one name are read back under another.
	 */
	private final AddressImpl address = new AddressImpl();

	/**
	 * This constructor allows for settings of all values including those that can be
	 * empty (null).
	 * <br>
	 * <br>
	 * Note: this is a convenience constructor; basically a short-hand
	 * way to inform the address to use the above methods for setting
	 * the appropriate fields. One can use the above methods to do this also.
	 * 
	 * @param street Street address information
	 * @param zipcode Zipcode
	 * @param zip4 The four digit extension of
	 * the 9 digit zipcode
	 * @param city City
	 * @param state State
	 * @param urbanization Urbanization name
	 * @param firm Firm field
	 * @param street2 Secondary Street address field;
	 * use this for input address line 2
	 * @param lastLine The official last line; for 
	 * example . "Boston, MA 02122".
	 * @param pmbDesignator PMB Designator
	 * @param pmbRange PMB Designator Range
	 */
	public USA_UserInputAddress(String street, String zipcode, String zip4, String city
								, String state, String urbanization, String firm, String street2, String lastLine, String pmbDesignator, String pmbRange) {
		// Runs the no-argument constructor first, so the country is "USA" before any field is set.
		// County and census block have no parameter here and stay unset.
		this();
		setStreet(street);
		setZipcode(zipcode);
		setZip4(zip4);
		setCity(city);
		setState(state);
		setUrbanization(urbanization);
		setFirm(firm);
		setStreet2(street2);
		setLastLine(lastLine);
		setPMBDesignator(pmbDesignator);
		setPMBRange(pmbRange);
	}

	/**
	 * Creates an empty address with the country set to USA.
	 */
	public USA_UserInputAddress(){
		// Country is the only field given a value by default. Every other getter returns what
		// AddressImpl holds until its setter is called.
		address.setCountry("USA");
	}

	/**
	 * Get the Street address field
	 * @return null if not set
	 */
	public String getStreet(){
		return address.getMainAddress();
	}
	
	/**
	 * Gets the zip code field
	 * @return null if not set
	 */
	public String getZipcode(){
		return address.getPostCode1();
	}

	/**
	 * Gets the Zip4
	 * @return null if not set
	 */
	public String getZip4(){
		return address.getPostCode2();
	}
	
	/**
	 * Gets the city name
	 * @return The city name, or null if not set
	 */
	public String getCity(){
		return address.getAreaName3();
	}
	
	/**
	 * Gets the state name
	 * @return The state name, or null if not set
	 */
	public String getState(){
		return address.getAreaName1();
	}
	
	/**
	 * Gets the urbanization
	 * @return The urbanization, or null if not set
	 */
	public String getUrbanization(){
		return address.getAreaName4();
	}

	/**
	 * Gets the firm name
	 * @return The firm, or null if not set.
	 */
	public String getFirm(){
		return address.getPlaceName();
	}
	
	/**
	 * Gets the Street 2 field.
	 * @return Returns the Street 2 field or null if not set.
	 */
	public String getStreet2(){
		// Street2, census block, PMB designator and PMB range use generic fields 1 to 4 in that
		// order. Moving one field means changing both its getter and its setter.
		return address.getGenericField1();
	}
	
	/**
	 * Gets the last line of the address. For example, "Lowell, MA 01851."
	 * @return the last line, or null if not set
	 */
	public String getLastLine(){
		return address.getPostAddress();
	}

	
	/**
	 * This is a convenience method for accessing
	 * the set census block string
	 * @return The census block, or null if not set
	 */
	public String getCensusBlock(){
		return address.getGenericField2();
	}	

	/**
	 * Label identifying the secondary identifier for PO BOX Stations
	 * @return null if not set
	 */
	public String getPMBDesignator(){
		return address.getGenericField3();
	}
	
	/**
	 * PMB # assigned to resident or business
	 * @return null if not set
	 */
	public String getPMBRange(){
		return address.getGenericField4();
	}
	
	// methods for setting data


	/**
	 * Sets the street address in the street field
	 * @param street Street address information to use
	 */
	public void setStreet(String street){
		address.setMainAddress(street);
	}
	
	/**
	 * Sets the zip code field
	 * @param zipcode Zipcode information to use
	 */
	public void setZipcode(String zipcode){
		address.setPostCode1(zipcode);
	}

	/**Sets the Zip4
	*@param zip4 The zip4 postfix of the zipcode
	*/
	public void setZip4(String zip4){
		address.setPostCode2(zip4);
	}

	/**
	 * Sets the county name.
	 * @param county The county name
	 */
	public void setCounty(String county){
		address.setAreaName2(county);
	}

	/**
	 * Gets the county
	 * @return The county, or null if not set
	 */
	public String getCounty(){
		return address.getAreaName2();
	}

	/**
	 * Sets the city name
	 * @param city City name
	 */
	public void setCity(String city){
		address.setAreaName3(city);
	}

	/**
	*Sets the state name
	*@param state Name of the state
	*/
	public void setState(String state){
		address.setAreaName1(state);
	}


	/**
	 * Sets the urbanization name (Puerto Rico only)
	 * @param urbanization The urbanization name 
	 */
	public void setUrbanization(String urbanization){
		address.setAreaName4(urbanization);
	}


	/**
	 * Sets the firm name
	 * @param firm The firm name
	 */
	public void setFirm(String firm){
		address.setPlaceName(firm);
	}

	/**
	 * Sets the Street 2 field.
	 * @param street2 Sets the Street2 field
	 */
	public void setStreet2(String street2){
		address.setGenericField1(street2);
	}
	
	/**
	* Sets the last line of the address.
	* For example, "Lowell, MA 01851."
	* @param lastLine Sets the last line field
	*/
	public void setLastLine(String lastLine){
		address.setPostAddress(lastLine);
	}

	/**
	*This is a convenience method for accessing
	*the set census block string
	* @param censusBlock The census block
	*/
	public void setCensusBlock(String censusBlock){
		address.setGenericField2(censusBlock);
	}
	
	/**
	* Label identifying the secondary identifier for PO BOX Stations
	* @param pmbDesignator Sets the PMB Designator
	*/
	public void setPMBDesignator(String pmbDesignator){
		address.setGenericField3(pmbDesignator);
	}
	
	/**
	 * PMB # assigned to resident or business
	 * @param pmbRange Sets the PMB Range
	 */
	public void setPMBRange(String pmbRange){
		address.setGenericField4(pmbRange);
	}


	/**
	 * Obtain all values as a String
	 * useful for printing all the values
	*/
	public String toString(){
		StringBuffer sb	= new StringBuffer();
		sb.append("\nStreet: "+getStreet());
		sb.append("\nZipcode: "+getZipcode());
		sb.append("\nZip4: "+getZip4());
		sb.append("\nCity: "+getCity());
		sb.append("\nState: "+getState());
		// County follows a tab rather than a newline, so it prints on the State line, as in
		// "State: MA\tCounty: Suffolk". An unset field prints as "null" through string
		// concatenation.
		sb.append("\tCounty: "+getCounty());
		sb.append("\nUrbanization: "+getUrbanization());
		sb.append("\nFirm: "+getFirm());
		sb.append("\nStreet2: "+getStreet2());
		sb.append("\nLastLine: "+getLastLine());
		sb.append("\nCensusBlock: "+getCensusBlock());
		sb.append("\nPMBDesignator: "+getPMBDesignator());
		sb.append("\nPMBRange: "+getPMBRange());
		return sb.toString();
	}

	/** 
	 * {@inheritDoc}
	 */
	public final Address convert() {
		// Returns the backing field itself, not a copy. Setter calls made on this object later
		// show up in the Address already returned.
		return address;
	}
}
