package com.zalberio.mapmarker.USA.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.USA.USA_CandidateAddress;
import com.zalberio.mapmarker.USA.USA_DictionaryGeographyInfo;
import com.zalberio.mapmarker.USA.USA_GeocodeConstraints;
import com.zalberio.mapmarker.USA.USA_HighwayExitCandidateAddress;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.USA_StreetDataGeographyInfo;
import com.zalberio.mapmarker.USA.USA_UserAirportCandidateAddress;
import com.zalberio.mapmarker.USA.USA_UserCandidateAddress;
import com.zalberio.mapmarker.USA.USA_UserCandidateRange;
import com.zalberio.mapmarker.USA.USA_UserCandidateRangeUnit;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.jni.JNI_Geo_Eng_Cfg_Parms;
import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 *
 * This class extends the StandardJNIHelperImpl class and handles JNI dependent plumbing for the constraints and applications invoked
 * for the USA.<br>
 */
public class USA_JNIHelperImpl extends StandardJNIHelperImpl {

	public USA_JNIHelperImpl(){
		super("USA");
	}
	/**
	 * Gets the geocode type for airport by code functionality.
	 * 
	 * @return the geocode type for airport by code
	 */
	public int getAirportByCodeGeocodeType() {
		return 202;
	}
	public int getAirportByStateGeocodeType() {
		return 203;
	}
	public int getHwyExitGeocodeType() {
		return 201;
	}
	/**
	 * Gets the geocode type for FIPS List functionality.
	 * 
	 * @return the geocode type for FIPS List functionality.
	 */
	
	public int getCountyFIPSListGeocodeType() {
		return 204;
	}
    public int checkDBAvailabilityGeocodeType() {
        return 205;
    }
    
    /**
	 * Gets the geocode type for Check for DPV Support functionality.
	 * 
	 * @return the geocode type for Check for DPV Support functionality.
	 */
    public int checkDPVSupportGeocodeType() {
        return 206;
    }
    
    /**
	 * Gets the geocode type for Check for LACS Link Support functionality.
	 * 
	 * @return the geocode type for Check for LACS Link Support functionality.
	 */
    public int checkLACSLinkSupportGeocodeType() {
        return 207;
    }

    /**
	 * Creates an airport geocode request input address.
	 * 
	 * @param postCode The airport code.
	 * 
	 * @return Address object.
	 */
	public Address createAirportByCodeInputAddress(String postCode) {
		Address inputAddress = new AddressImpl();
		inputAddress.setCountry("USA");
		inputAddress.setMainAddress(postCode);
		return inputAddress;
	}
	
	/**
	 * Creates an airport geocode request input address.
	 * 
	 * @param state The state.
	 * 
	 * @return Address object.
	 */
	public Address createAirportByStateInputAddress(String state) {
		Address inputAddress = new AddressImpl();
		// Only the state is set; mainAddress stays empty for this request type.
		inputAddress.setCountry("USA");
		/* The state goes in the areaName1 field of the input address instead of mainAddress.
		 */
		inputAddress.setAreaName1(state);
		return inputAddress;
	}
	
	/**
	 * Creates a Highway Exit geocode request input address.
	 * 
	 * @param hwyName a highway name,
	 * 
	 * @param exit a highway exit.
	 * 
	 * @return Address object.
	 */
	public Address createHwyExitsInputAddress(String hwyName, String exit){
		
		Address inputAddress = new AddressImpl();
		inputAddress.setCountry("USA");
		// The exit goes in areaName1 and the highway name in mainAddress.
		inputAddress.setMainAddress(hwyName);     //Highway name
		inputAddress.setAreaName1(exit);     //Highway exit
		return inputAddress;
	}
	
	/**
	 * Generates the County FIPS input address.
	 * 
	 * @param zipCode the postCode1
	 * 
	 * @return address object
	 */
	public Address createCntyFIPSInputAddress(String zipCode) {
		Address inputAddress = new AddressImpl();
		inputAddress.setCountry("USA");
		inputAddress.setPostCode1(zipCode);
		return inputAddress;
	}


	/**
	 * Returns all the address strings from the base implementation, plus dependent country specific info from the generic function pointers 
	 * and other available country specific sources.
	 * @param address The CandidateAddress object
	 * @return The address strings
	 */
    @Override
    public String[] getAddressStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getAddressStrings(address);
    	if (address != null) {
    		// Only element 2 is replaced; all other elements keep the base values.
    		USA_UserCandidateAddress candidateAddress = new USA_UserCandidateAddress(address);
    		dependentElements[2] = candidateAddress.getStreet2(); 
    	}
    	return dependentElements;
    }

	/**
	 * Returns all the address strings from the base implementation, plus dependent country specific info from the generic function pointers 
	 * and other available country specific sources.
	 * @param address The CandidateAddress object
	 * @return The street strings
	 */
    @Override
    public String[] getStreetCandidateStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getStreetCandidateStrings(address);
    	if (address != null) {
    		USA_UserCandidateAddress usaAddress = new USA_UserCandidateAddress(address);
    		String lACSCode = usaAddress.getRecordType();
    		// The record type from the user candidate wins. The native AA value is used only when
    		// that is null and the address is a USA_CandidateAddress.
    		if (address instanceof USA_CandidateAddress && lACSCode == null)
    		{
    			//If we don't get it from the UDS we get it from the native member variable (non-UDS)
    			lACSCode = ((USA_CandidateAddress)address).getAA();
    		}
    		// Element 3 reports whether a second street line exists, as "true" or "false".
    		dependentElements[3] = usaAddress.getStreet2() !=null ? "true" : "false";   
    		dependentElements[4] = usaAddress.getCensusBlock();
    		dependentElements[8] = usaAddress.getDeliveryPoint();
    		dependentElements[9] = usaAddress.getCheckDigit();
    		dependentElements[10] = usaAddress.getLACS();
    		dependentElements[11] = usaAddress.getCarrierRoute();
    		dependentElements[12] = lACSCode;
    		dependentElements[13] = usaAddress.getPMBRange();
    		dependentElements[14] = usaAddress.getPMBDesignator();
    		
    	}
    	return dependentElements;
    }
    
    /**
	 * Returns all the Hwy Exit strings, from the Candidates of a Geocode result, with Hwy Exit ResultCode(s).
	 * @param address The CandidateAddress object
	 * @return The hwy exit strings
	 */
    @Override
    public String[] getHwyExitsCandidateStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getHwyExitsCandidateStrings(address);
    	if (address != null) {
    		USA_HighwayExitCandidateAddress indivCandidate = new USA_HighwayExitCandidateAddress(address);
    		    		
    		dependentElements[0] = indivCandidate.getHwyExitID();
    		dependentElements[1] = indivCandidate.getHwyPreType();
    		dependentElements[2] = indivCandidate.getHwyName();
    		dependentElements[3] = indivCandidate.getHwySufType();
    		dependentElements[4] = indivCandidate.getHwyDir();
    		dependentElements[5] = indivCandidate.getHwyExitNum();
    		dependentElements[6] = indivCandidate.getHwyExitName();
    		dependentElements[7] = indivCandidate.getHwyCity();
    		dependentElements[8] = indivCandidate.getHwyState();
    		dependentElements[9] = indivCandidate.getHwyPostCode();
    		DirectPosition location = indivCandidate.getLocationPoint();
    		// Without a location point, elements 10 and 11 keep the base values.
    		if (location != null)
    		{
    			dependentElements[10] = String.valueOf(location.getX());
    			dependentElements[11] = String.valueOf(location.getY());
    		}
    	}
    	return dependentElements;
    }

    /**
	 * Returns all the airport strings, from the Candidates of a Geocode result, with airport ResultCode(s).
	 * @param address The CandidateAddress object
	 * @return An array of candidate airport elements.
	 */
    @Override
    public String[] getAirportCandidateStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getAirportCandidateStrings(address);
    	if (address != null) {
    		USA_UserAirportCandidateAddress indivCandidate = new USA_UserAirportCandidateAddress(address);
    		    		
    		dependentElements[0] = indivCandidate.getAirportLocID();
    		dependentElements[1] = indivCandidate.getAirportName();
    		dependentElements[2] = indivCandidate.getAirportCFCC();
    		dependentElements[3] = indivCandidate.getAirportUse();
    		dependentElements[4] = indivCandidate.getAirportOwnerName();
    		dependentElements[5] = indivCandidate.getAirportCongesLev();
    		dependentElements[6] = indivCandidate.getAirportServLev();
    		dependentElements[7] = indivCandidate.getAirportHubSize();
    		dependentElements[8] = indivCandidate.getAirportTowerType();
    		dependentElements[9] = indivCandidate.getAirportState();
    		dependentElements[10] = indivCandidate.getFipsCnty();
    		DirectPosition location = indivCandidate.getLocationPoint();
    		// Without a location point, elements 11 and 12 keep the base values.
    		if (location != null)
    		{
    			dependentElements[11] = String.valueOf(location.getX());
    			dependentElements[12] = String.valueOf(location.getY());
    		}
    		dependentElements[13] = indivCandidate.getAirportID();
    		dependentElements[14] = indivCandidate.getAirportElevation();
    		dependentElements[15] = indivCandidate.getAirportLrgCertEnp();
    		dependentElements[16] = indivCandidate.getAirportCommEnp();
    		dependentElements[17] = indivCandidate.getAirportAirTaxiEnp();
    		dependentElements[18] = indivCandidate.getAirportForeignEnp();
    		dependentElements[19] = indivCandidate.getAirportInTranEnp();
    		dependentElements[20] = indivCandidate.getAirportRecNo();
    	}
    	return dependentElements;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.jni.StandardJNIHelperImpl#translatePrecisionCode(int)
     */
    @Override
    protected String translatePrecisionCode(int mmPrecision) {
    	switch(mmPrecision)
		{
		// Only precision 12 is remapped here; every other code falls through to the base
		// translation.
		case 12:
			// Census block point precision
			return "40";
		default:
			return super.translatePrecisionCode(mmPrecision);
		}
    }
    
   @Override
   public String[] getCntyFIPSStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getCntyFIPSStrings(address);
    	if (address != null) {
    		USA_UserCandidateAddress indivCandidate = new USA_UserCandidateAddress(address);
    		    		
    		dependentElements[0] = indivCandidate.getCensusBlock();
    		dependentElements[1] = indivCandidate.getAreaName2();

    	}
    	return dependentElements;
    }
    
    /**
	 * Returns all the range strings from the base implementation, plus dependent country specific info from the generic function pointers 
	 * and other available country specific sources.
	 * @param candidateRange The CandidateRange object
	 * @param rangeUnitIndex The range unit index.
	 * @return The range strings
	 */
    @Override
    public String[] getRangeStrings(CandidateRange candidateRange, int rangeUnitIndex) {
    	
    	String [] dependentElements = super.getRangeStrings(candidateRange, rangeUnitIndex);
    	if (candidateRange != null) {
    		// A non-negative index reads LACS and carrier route from that range unit's additional
    		// fields and must be valid for getRangeUnitAt. A negative index reads them from the
    		// range itself.
    		if (rangeUnitIndex >= 0)
    		{
    			/* If an index is present this means that the elements are in the RangeUnit. 
    			 */
    			USA_UserCandidateRangeUnit indivCandidate = new USA_UserCandidateRangeUnit(candidateRange.getRangeUnitAt(rangeUnitIndex));
    			dependentElements[9] = (String)indivCandidate.getAdditionalField("LACS");
    			dependentElements[10] = (String)indivCandidate.getAdditionalField("CARRIER_ROUTE");
    		}
    		else
    		{
    			USA_UserCandidateRange indivCandidate = new USA_UserCandidateRange(candidateRange);
    			dependentElements[9] = indivCandidate.getLACSCode();
    			dependentElements[10] = indivCandidate.getCarrierRoute();
    		}

    	}
    	return dependentElements;
    }
    
    /**
	 * Returns all the DPV information of a particular candidate, from a Geocode request with DPV result.
	 * @param address The CandidateAddress object
	 * @return The DPV info strings
	 */
    @Override
    public String[] getDPVInfoStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getDPVInfoStrings(address);
    	if (address != null) {
    		USA_UserCandidateAddress indivCandidate = new USA_UserCandidateAddress(address);
    		dependentElements[0] = indivCandidate.getDpvConf();
    		dependentElements[1] = indivCandidate.getDpvCmra();
    		dependentElements[2] = indivCandidate.getDpvFp();
    		dependentElements[3] = indivCandidate.getDpvFootnote1();
    		dependentElements[4] = indivCandidate.getDpvFootnote2();
    		dependentElements[5] = indivCandidate.getDpvFootnote3();
    	}
    	return dependentElements;
    }
    
    /*
     * Following are used to translate the internal DPVSpecialCode value to MapMarker equivalent.
     */
	public static final int DPV_EMPTY = -294;
	private int DPV_DUMMY_HOUSE_LEN = 6;
	private String [] dpvDummyHouse =  {"OE", "MC", "LB", "PF", "KA", "ND"};

	private int DPV_OTHER_TYPES_LEN = 3;
	private String [] dpvOtherTypes =  {"BUZON", "RR", "HC"};

	
    /**
     * Returns all the DPV Special Info strings of a particular candidate, from a Geocode request with DPV result.
     * @param address The Address object
     * @param inputAddress The input Address object
     * @param DPVSpecialCode The internal DPV special code
     * @return The special info of a Geocode result.
     */
	@Override
	public String[] getDPVSpecialInfoStrings(Address address, Address inputAddress, int DPVSpecialCode)
	{
    	String [] dependentElements = super.getDPVSpecialInfoStrings(address, inputAddress, DPVSpecialCode);
    	
    	// Recomputation happens only for DPV_EMPTY; any other code returns the base strings
    	// untouched.
    	if (DPVSpecialCode != DPV_EMPTY)
    	{
    		return dependentElements;
    	}

    	// Elements 0 to 5 are reset before the checks. Element 3 is always "A1" on this path, and
    	// element 4 ends up either "M1" or null.
    	dependentElements[0] = null;
    	dependentElements[1] = null;
    	dependentElements[2] = null;
    	dependentElements[3] = "A1";
    	dependentElements[4] = null;
    	dependentElements[5] = null;

    	ParsedNumber addressNumber = address.getParsedAddressNumber();
    	String mainAddress = address.getMainAddress();
    	if ((addressNumber != null) && (!addressNumber.isEmpty()))
    	{
    		if (address.getPreThoroughfareType() == null && addressNumber.getNumFields() == 1
    				&& addressNumber.getAddressNumberExists())
    		{
    			//Non-digit characters in the first token of the input address
    			String inputMainAddress = inputAddress.getMainAddress();
    			// Only the first token of the raw input is scanned, so "12A MAIN ST" gives M1 and
    			// "123 MAIN ST" does not. With no space, indexOf returns -1 and the loop never
    			// runs. Later non-digits in the same token overwrite M1 with the same value, so
    			// continuing past the first hit changes nothing.
    			int firstSpace = inputMainAddress.indexOf(' ');
    			for (int i = 0; i < firstSpace; i++)
    			{
    				if (!Character.isDigit(inputMainAddress.charAt(i)))
    				{
    					dependentElements[4] = "M1";
    				}
    			}
    		}
    		// A prefix or suffix of 4 or more characters with no digit at all marks M1, e.g.
    		// prefix "REAR" with number 12.
    		if (addressNumber.getNumFields() == 2 && addressNumber.getAddressNumberExists())
    		{
    			String addressPrefix = addressNumber.getAddressPrefix();
    			boolean noDigits = false;
    			// The prefix decides first. The suffix is examined only when the prefix is null or
    			// shorter than 4 characters, so a long prefix that contains a digit means no
    			// suffix check and no M1.
    			if (addressPrefix != null && addressPrefix.length() >= 4)
    			{
    				noDigits = true;
    				for (int i = 0; i < addressPrefix.length(); i++)
    				{
    					if (Character.isDigit(addressPrefix.charAt(i)))
    					{
    						noDigits = false;
    						break;
    					}
    				}
    			}
    			else
    			{
    				String addressSuffix = addressNumber.getAddressSuffix();
    				if (addressSuffix != null && addressSuffix.length() >= 4)
    				{
    					noDigits = true;
    					for (int i = 0; i < addressSuffix.length(); i++)
    					{
    						if (Character.isDigit(addressSuffix.charAt(i)))
    						{
    							noDigits = false;
    							break;
    						}
    					}
    				}
    				else if (addressSuffix != null && addressSuffix.length() == 2)
    				{
    					//Ordinal suffix matching the last digit of the number
    					long lastDigit = addressNumber.getAddressNumber() % 10L;
    					boolean ordinal = false;
    					if (lastDigit == 1L && "ST".equals(addressSuffix))
    					{
    						ordinal = true;
    					}
    					else if (lastDigit == 2L && "ND".equals(addressSuffix))
    					{
    						ordinal = true;
    					}
    					else if (lastDigit == 3L && "RD".equals(addressSuffix))
    					{
    						ordinal = true;
    					}
    					else if ("TH".equals(addressSuffix))
    					{
    						ordinal = true;
    					}
    					if (ordinal)
    					{
    						dependentElements[4] = "M1";
    					}
    				}
    			}
    			if (noDigits)
    			{
    				dependentElements[4] = "M1";
    			}
    		}
    	}
    	else if (addressNumber == null)
    	{
    		dependentElements[4] = "M1";
    	}

    	// This chain runs last and overrides everything above it. A PO BOX result clears element 4
    	// unless the input is a "CALLER " variation. A numbered type or a dummy-house/digit first
    	// token also clears it. So M1 survives only where none of these branches reassign it.
    	if (mainAddress.startsWith("PO BOX"))
    	{//This is a Po Box Address - check for caller 
    		//variation 
    		if (inputAddress.getMainAddress().startsWith("CALLER "))
    		{
    			// For a CALLER input with areaName1 "PR", element 4 keeps whatever the checks
    			// above set.
    			if (!(address.getAreaName1().equals("PR")))
    				dependentElements[4] = "M1";
    		}else {
    			//Not a caller number variation
    			dependentElements[4] = null;
    		}
    	}else if ((addressNumber == null) && (mainAddress.startsWith("#1 ")))
    	{//No street result - looking for an incomplete
    		//input 
    		dependentElements[4] = "M1";
    	}else if ((addressNumber != null) && (dpvReturnInputCheckNumberedTypes(mainAddress)))
    	{//Input type has no address number match in streets 
    		dependentElements[4] = null;
    	}else if (dpvReturnInputCheck(mainAddress) == true)
    	{
    		dependentElements[4] = null;
    	}
		
		return dependentElements;
	}
	
	//Checks the first token of the address for dummy house types or digits
    private boolean dpvReturnInputCheck(String mainAddress)
    {
    	// A two-character first token that starts with one of the dummy house codes returns true,
    	// e.g. "OE 12". Any digit in the first token also returns true, except a leading "1ST", so
    	// "12B MAIN" is true and "1ST AVE" is false. With no space, firstSpace is -1 and the
    	// result is false.
    	int firstSpace = mainAddress.indexOf(' ');
    	
    	//Long numbered types with first token starting with 2 characters.
    	if (firstSpace == 2)
    	{
    		// The loop bound comes from DPV_DUMMY_HOUSE_LEN, not the array length, so the constant
    		// must stay equal to the number of entries in dpvDummyHouse.
    		for (int i = 0; i < DPV_DUMMY_HOUSE_LEN; i++)
    		{
    			if (mainAddress.startsWith(dpvDummyHouse[i]))
    			{
    				return true;
    			}
    		}
    	}
    	
    	for (int i = 0; i < firstSpace; i++)
    	{
    		if (Character.isDigit(mainAddress.charAt(i)))
    		{
    			/* Check for 1st Avenue case.
    			 */
    			if ( i == 0 && ( mainAddress.startsWith( "1ST" ) ) )
    			{
    				return false;
    			}
    			else
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
    	
    }

    //Checks whether the address starts with one of the other numbered types
    private boolean dpvReturnInputCheckNumberedTypes(String mainAddress)
    {
    	
    	// The loop bound comes from DPV_OTHER_TYPES_LEN, which must stay equal to the number of
    	// entries in dpvOtherTypes. Matching is by prefix, so "RRX" also matches "RR".
    	for (int i =0; i < DPV_OTHER_TYPES_LEN; i++)
    	{
    		if (mainAddress.startsWith(dpvOtherTypes[i]))
    		{
    			return true;
    		}
    	}
    	
    	return false;
    	
    }
    
	/**
	 * Sets the constraints to the specified DPV mode.
	 * @param constraints The IGeocodeConstraints object. 
	 * @param dpvMode A boolean value specifying the DPV mode.
	 * Passing in false will turn OFF DPV when doing a Geocode request, otherwise DPV is enabled.
	 * @return true or false.
	 */
    public boolean setDPVMode(IGeocodeConstraints constraints, boolean dpvMode)    
    {
        if (dpvMode)
        {
        	// Enabling is refused only when KEY_CASS_RULES is explicitly "false", in any letter
        	// case. A null or any other value allows DPV. Disabling always succeeds.
        	String cassRules = constraints.getCustomString("KEY_CASS_RULES");
            // Can't set DPV to true if CASSRules has been explicitly set to false
        	if ("false".equalsIgnoreCase(cassRules))
            {
                return false;
            } 
            else
            {
                // Enable appropriate settings
            	constraints.setCustomString("KEY_CASS_DPV", String.valueOf(dpvMode));
    	        return true;
            }
        }
        else
        {
        	// No additional settings need to be reset
        	constraints.setCustomString("KEY_CASS_DPV", String.valueOf(dpvMode));
	        return true;
    	
        }
    }
    
	/**
	 * Gets the DPV mode specified in the constraints.
	 * @param constraints The IGeocodeConstraints object.
	 * @return true or false.
	 */
    public boolean getDPVMode(IGeocodeConstraints constraints)
    {
        boolean dpvMode = false;
        // An absent key defaults to "false". Only a case-insensitive "true" turns the mode on.
        String rsConst = constraints.getCustomString("KEY_CASS_DPV", "false");
        if ((rsConst != null) && ("true".equalsIgnoreCase(rsConst)))
        {
	        dpvMode = true;
        }
        return dpvMode;
    }
	
	@Override
	public String[] getDBAvailabilityStrings(CandidateAddress address)
	{
		String [] dependentElements = super.getDBAvailabilityStrings(address);
  		
		if (address != null)
		{
			// genericField1 is what isDPVSupported and isLACSLinkSupported also read.
			dependentElements[0] = address.getGenericField1();
		}
		
		return dependentElements;
	
	}

	/**
	 * This method creates and returns a global external object. It is up to the client to configure this object to chose the 
     * appropriate settings. It is recommended to call this method and then specialize the settings if necessary.
 	 * @param clientCSys the client level coordinate systems
	 * @return an instance for an initialized constraints subclass
     */
    public IGeocodeConstraints getDefaultConstraints(String clientCSys) {
    	// Create the Constraints class
    	IGeocodeConstraints constraints = new USA_GeocodeConstraints();

    	// Dependent coordinate system
    	if (clientCSys != null)
    	{
    		constraints.setClientCoordinateSystem(clientCSys);
    	}

    	//Fiip
    	constraints.setFallbackToGeographic(false);
    	//FiipZip
    	constraints.setFallbackToPostal(false);
    	constraints.setCustomString("KEY_ALTERNATE_LOOKUP", "STREET_FIRST");
    	
		return constraints;
	}

    /**
     * This method creates and returns a standard external object. 
     * It is up to the client to configure this object to chose the 
     * appropriate settings. It is recommended to call this method and then specialize the settings if necessary.
     * @return an instance for an initialized constraints subclass
     */
    public IReverseGeocodeConstraints getReverseGeocodeDefaultConstraints() {
        return new ReverseGeocodeConstraints();
    }
    
	/**
	 * This method saves internal attributes associated with the geocode request in order to avoid polluting the
	 * external / public geocode engine constraints object.
	 * @param extObj the external / public geocode engine constraints object
	 * @param intObj the internal / private geocode engine configuration object used for the actual geocodeRequest
	 */
    @Override
    public void translateConstraints(IGeocodeConstraints extObj, JNI_Geo_Eng_Cfg_Parms intObj) {
        super.translateConstraints(extObj, intObj);   	
        // extObj must be a USA_GeocodeConstraints, or the cast throws ClassCastException. The base
        // translation runs first, so the USA settings below are applied after it.
        USA_GeocodeConstraints usaGeocodeConstraints = (USA_GeocodeConstraints)extObj;
        
        // Expanded search
        intObj.setRelaxFinance(usaGeocodeConstraints.getUseExpandedSearch());
        intObj.setRelaxDistance((short)usaGeocodeConstraints.getExpandedSearchRadiusInMiles());
        intObj.setRelaxFinanceInState(usaGeocodeConstraints.isExpandedSearchLimitToState());
        
        // CASS Mode
        intObj.setUseCassMode(usaGeocodeConstraints.isCassMode());
        
        // Intersections
        intObj.setMatchIntersections(true);
    }

	/**
	 * This method restores internal attributes associated with the geocode request in order to avoid polluting the
	 * external / public geocode engine constraints object.
	 * @param extObj the external / public geocode engine constraints object
	 * @param intObj the internal / private geocode engine configuration object used for the actual geocodeRequest
     */
    @Override
    public void updateConstraints(IGeocodeConstraints extObj, JNI_Geo_Eng_Cfg_Parms intObj) {
        super.updateConstraints(extObj, intObj);   	
        // This mirrors translateConstraints, copying the engine values back into the external
        // object after the base restore.
        USA_GeocodeConstraints usaGeocodeConstraints = (USA_GeocodeConstraints)extObj;
        
        // Expanded search
        usaGeocodeConstraints.setUseExpandedSearch(intObj.getRelaxFinance());
        // The narrowing cast keeps only the low 8 bits, so a relax distance above 127 wraps, e.g.
        // 200 becomes -56. translateConstraints casts the other way through short, so large radii
        // do not round-trip unchanged.
        usaGeocodeConstraints.setExpandedSearchRadiusInMiles((byte)intObj.getRelaxDistance());
        usaGeocodeConstraints.setExpandedSearchLimitToState(intObj.getRelaxFinanceInState());
        
        // CASS Mode
        usaGeocodeConstraints.setCassMode(intObj.getUseCassMode());
    }

    /**
     * This method returns the multi-unit indicator.
     */
    
    public boolean isMultiUnit(CandidateAddress candidateAddress)
    {
    	boolean result = false;
    	
    	if (candidateAddress != null)
    	{
    		USA_UserCandidateAddress userCandidateAddress = new USA_UserCandidateAddress(candidateAddress);
    		result = userCandidateAddress.isMultiUnit();
    	}
    	
    	return result;
    }
    
    /**
     * This method returns the default flag indicator.
     */
    public boolean isDefaultFlagSet(CandidateAddress candidateAddress)
    {
    	boolean result = false;
    	
    	if (candidateAddress != null)
    	{
    		USA_UserCandidateAddress userCandidateAddress = new USA_UserCandidateAddress(candidateAddress);
    		result = userCandidateAddress.isDefaultFlagSet();
    		//Try to get it from the UDS
    		if (candidateAddress instanceof USA_CandidateAddress && result == false)
    		{
    			//If we don't get it from the UDS we get it from the native member variable (non-UDS)
    			result = "Y".equals((((USA_CandidateAddress)candidateAddress).getDD()));
    		}
    	}
    	
    	return result;
    }    

	/**
	 * This function converts the States Licensed list from MasterFile into
	 * list that is more readable and doesn't cause word-wrapping problems in
	 * HTML displays.
	 * - Splits on "," and " " and joins with " "
	 * - Removes DC, GU, VI
	 * - Replaces AE and AP with a single MX
	 * - Capitalizes the state name
	 * - Listed in alphabetical order
	 * @param states The states licensed string, from the MasterFile.
	 * @return Reformatted states licensed string.
	*/
    public String reformatStatesLicensedList(String states)
    {
    	StringBuffer result = new StringBuffer();
    	ArrayList stateList = new ArrayList();
    	
    	StringTokenizer tok = new StringTokenizer(states, ", ", false);
    	while(tok.hasMoreTokens())
    	{
    		String curStr = tok.nextToken().toUpperCase();
    		// Matching is by prefix, so any token beginning with VI, GU or DC is dropped, not only
    		// the exact code. Tokens split on both comma and space.
    		if (curStr.startsWith("VI") || curStr.startsWith("GU") || curStr.startsWith("DC"))
    		{
    			// Do nothing
    		}
	    	else if (curStr.startsWith("AE") || curStr.startsWith("AP"))
	    	// Replace AE & AP with MX
	    	{
		    	// AE and AP collapse into a single MX entry. Other tokens are not de-duplicated,
		    	// so a repeated state appears twice.
		    	if (stateList.contains("MX") == false)
		    	{
	                stateList.add("MX");
		    	}

	    	}
    		else
    		{
		    	stateList.add(curStr);
    		}
    	}
    	
		// Sort the list
		Collections.sort(stateList);

		// Handle each state in alphabetical order
		Iterator it = stateList.iterator();
		
        // Each entry is followed by a space, so a non-empty result ends with a trailing space. For
        // example, "ny, AE ca,ap" gives "CA MX NY ". An empty input gives "".
        while (it.hasNext())
        {
        	result.append((String)it.next());
        	result.append(' ');
        }      		

    	return result.toString();
    }
    
	public String getStatesFoundString(ICountryGeographyInfo countryInfo)
	{
		// Get all of the streets for the state
		List dictInfos = countryInfo.getDictionaryInfos();
		String streetsFound = null;
		// The method returns null when there are no dictionary infos, and "" when none of them
		// contribute a state.
		if (dictInfos != null)
		{
			StringBuffer result = new StringBuffer();
			ArrayList stateList = new ArrayList();

			Iterator itDict = dictInfos.iterator();

			while (itDict.hasNext() == true)
		    {
				// Go through each of the dictionaries
				USA_DictionaryGeographyInfo dictGeog = (USA_DictionaryGeographyInfo)itDict.next();
				// User dictionaries and dictionaries without streets contribute no states.
				if (dictGeog.isUserDictionary() == false && dictGeog.hasStreets())
				{
					List streetInfos = dictGeog.getStreetInfos();
			        Iterator streetIterator = streetInfos.iterator();
		
			        // Add each expanded result to the list
			        while (streetIterator.hasNext())
			        {
			        	// Go through each of the expanded results
		                USA_StreetDataGeographyInfo streetInfo = (USA_StreetDataGeographyInfo)streetIterator.next();
		                String state = streetInfo.getState();
		                // Unlike reformatStatesLicensedList, this filter uses exact matches.
		                // Duplicates across dictionaries are kept out by the contains check.
		                if (!"GU".equals(state) && !"VI".equals(state) && !"DC".equals(state))
		                {
		                    if (stateList.contains(state) == false)
		                    {
		                        stateList.add(state);
		                    } 
		                }
		        
			        }
				}
		    }
			
			// Sort the list
			Collections.sort(stateList);

			// Handle each state in alphabetical order
			Iterator it = stateList.iterator();
	        while (it.hasNext())
	        {
	        	result.append((String)it.next());
	        	result.append(' ');
	        }      		
	        streetsFound = result.toString();
		}

        return streetsFound;
	}

    /**
	 * Creates a street geocode request input address.
	 * 
	 * @param country The country code.
	 * 
	 * @param areaName1 The city
	 * 
	 * @param areaName2 The state.
	 * 
	 * @param postCode1 The zip code.
	 * 
   	 * @param boundaryIndicator An indicator whether to use boundaries or not.
   	 * 
   	 * @param matchCode The fiip matchcode!
   	 * 
   	 * @param border A border value
   	 * 
   	 * @param seed A seed value
   	 * 
   	 * @return Address object.
	 */
	@Override
	public Address createStreetInputAddress(String country, String areaName1, String areaName2, String postCode1
									  , String boundaryIndicator, String matchCode, String border, String seed)
	{
		Address iAddr = super.createStreetInputAddress(country, areaName1, areaName2, postCode1, boundaryIndicator, matchCode, border, seed);
		//We use the generic1 field to store the areaName2 information
		iAddr.setGenericField1(areaName2);
		return iAddr;
	}

    /**
     * This method checks if the source dictionary supports DPV
     */
    public boolean isDPVSupported(CandidateAddress candidateAddress)
    {
    	// candidateAddress must not be null. Support is true only when genericField1 is exactly
    	// "true", case-sensitive.
    	return "true".equals(candidateAddress.getGenericField1());
    }
    
    /**
     * This method checks if the source dictionary supports LACSLink.
     */
    public boolean isLACSLinkSupported(CandidateAddress candidateAddress)
    {
    	//Same as in isDPVSupported
    	return "true".equals(candidateAddress.getGenericField1());
    }
    
	/**
	 * Returns all the LACSLink information of a particular candidate, from a Geocode request with LACSLink result.
	 * @param address The CandidateAddress object
	 * @return The LACSLink info strings
	 */
    @Override
    public String[] getLACSLinkInfoStrings(CandidateAddress address) {
    	
    	String [] dependentElements = super.getLACSLinkInfoStrings(address);
    	if (address != null) {
    		USA_UserCandidateAddress indivCandidate = new USA_UserCandidateAddress(address);
    		dependentElements[0] = indivCandidate.getLACSLinkIndicator();
    		dependentElements[1] = indivCandidate.getLACSLinkResultCode();
    	}
    	return dependentElements;
    }
    
    public boolean setLACSLinkMode(IGeocodeConstraints constraints, 
    		boolean lacsLinkMode)
    {
	    if (lacsLinkMode)
	    {
	    	// Same rule as setDPVMode: enabling is refused only when KEY_CASS_RULES is explicitly
	    	// "false", and disabling always succeeds.
	    	String cassRules = constraints.getCustomString("KEY_CASS_RULES");
	        // Can't set LACSLINK to true if CASSRules has been explicitly set to false
	    	if ("false".equalsIgnoreCase(cassRules))
	        {
	            return false;
	        } 
	        else
	        {
	            // Enable appropriate settings
	        	constraints.setCustomString("LACSLINK", String.valueOf(lacsLinkMode));
		        return true;
	        }
	    }
	    else
	    {
	    	// No additional settings need to be reset
	    	constraints.setCustomString("LACSLINK", String.valueOf(lacsLinkMode));
	        return true;
		
	    }
    }
    
	/**
	 * Gets the LACSLinkMode mode specified in the constraints.
	 * @param constraints The IGeocodeConstraints object.
	 * @return true or false.
	 */
    public boolean getLACSLinkMode(IGeocodeConstraints constraints)
    {
        boolean lacsLinkMode = false;
        // An absent key defaults to "false". Only a case-insensitive "true" enables LACSLink.
        String rsConst = constraints.getCustomString("LACSLINK", "false");
        if ((rsConst != null) && ("true".equalsIgnoreCase(rsConst)))
        {
        	lacsLinkMode = true;
        }
        return lacsLinkMode;
    }
    
    /**
	 * Sets the ZipOverCity mode
	 * @param constraints The IGeocodeConstraints object. 
	 * @param zipOverCity boolean that defines the ZipOverCity mode.
	 * Passing in false will turn OFF zipOverCity, otherwise it is enabled.
	 * @return the ZipOverCity mode that was set.
	 */
    public boolean setZipOverCity(IGeocodeConstraints constraints, boolean zipOverCity)    
    {
    	// The value is always stored, and the return value simply echoes the argument.
    	constraints.setCustomString("ZIPOVERCITY" , String.valueOf(zipOverCity));
    	
        if (zipOverCity == true)
        {
        	return true;
        }
        else
        {
        	return false;
        }
    }

    /**
	 * Gets the ZipOverCity mode specified in the constraints.
	 * @param constraints The IGeocodeConstraints object.
	 * @return true or false.
	 */
    public boolean getZipOverCity(IGeocodeConstraints constraints)
    {
        boolean zipOverCity = false;
        String rsConst = constraints.getCustomString("ZIPOVERCITY" , "false");
        
        if ((rsConst != null) && ("true".equalsIgnoreCase(rsConst)))
        {
            zipOverCity = true;
        }
                
        return zipOverCity;
    }
    
	/**
	 * Returns all the PMB information of a particular candidate, from a Geocode request with PMB valid result.
	 * @param address The Address object
	 * @return The PMB info strings
	 */
    public String[] getPMBInfoStrings(Address address) {
    	// The array always has 3 slots. A null address leaves all three null. A non-PMB address
    	// sets only slot 2, to "false".
    	String [] pmbInfoStrings = new String[3];
    	if (address != null) {
    		USA_ParsedAddress pmbAddress = new USA_ParsedAddress(address);
    		String preType =pmbAddress.getGenericField3();
    		if ("PMB".equals(preType))
    		{
    			pmbInfoStrings[0] = preType;
        		pmbInfoStrings[1] = pmbAddress.getGenericField4();
        		// Slot 2 is "true" only when the PMB appears on the second address line.
        		pmbInfoStrings[2] = pmbAddress.getPMBOnSecondLine() ? "true" : "false";
    		}else
    		{
       			pmbInfoStrings[2] = "false";
    		}
    	}
    	return pmbInfoStrings;
    }
	
    /**
     * Gets the Geographic information of the candidate.
     * @param candidate The candidate address object
     * @return The address geographic information
     */
    @Override
    public String[] getGeographicCandidateStrings(CandidateAddress candidate)
    {
        String[] geographicStrings = super.getGeographicCandidateStrings(candidate);
        if (candidate != null)
        {
            USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress(candidate);
            // Elements 8 and 9 are overwritten; the rest come from the base implementation.
            geographicStrings[9] = usaCand.getGeographicRank();
            geographicStrings[8] = usaCand.getCensusBlock();
        }
        return geographicStrings;
    }
	
}
