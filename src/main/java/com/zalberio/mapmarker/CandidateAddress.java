package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A complete address description composed of zero or more CandidateRanges.
 * A CandidateAddress may be built as a result, or it may be layered on a
 * standard Address.
 * <p>
 * A result without ranges has no attached CandidateRanges; in that case
 * getNumberOfCandidateRanges() returns 0.
 * <p>
 * @see Address
 * @see CandidateRange
 */
public class CandidateAddress extends AddressImpl implements com.zalberio.mapmarker.user.IResponseCandidate{
    /**
     * The match flags below start false. The no-argument setters can only turn a flag on. Only the
     * pre-directional, post-directional and thoroughfare-type flags have setters that can turn it
     * off again.
     */
    private boolean closeMatch;
  private String formattedStreetAddress;
    private String formattedLocationAddress;
    private long sourceStreetID;
    private DoublePoint location;
    private int locationPrecision;
    private String coordSysString;
    private String segmentID;
    private boolean addressNumberMatched;
    private boolean streetNameMatched;
    private boolean preDirectionalMatched;
    private boolean postDirectionalMatched;
    private boolean thoroughfareTypeMatched;
    private boolean streetPrefixAndSuffixMatched;
    private boolean postalCode1Matched;
    private boolean postalCode2Matched;
    private boolean areaName1Matched;
    private boolean areaName2Matched;
    private boolean areaName3Matched;
    private boolean areaName4Matched;
    private boolean placeNameMatched;
    private boolean genericField1Matched;
    private boolean genericField2Matched;
    private boolean genericField3Matched;
    private boolean genericField4Matched;
    private boolean countryMatched;
  /**
   * Holds CandidateRange objects in insertion order until the first indexed or iterated read sorts
   * them in place by CandidateRange.compareTo.
   */
  private List candidateRanges;
    // flag indicating whether candidateRanges is sorted
    private boolean rangesSorted;
    // holds the number of candidateRanges to return to the user
    private int numberOfReturnableRanges;
    
    // whether this candidate came from a user dictionary, and which configured dictionary
    private boolean fromUserDictionary;
    /**
     * Starts at 1 and never goes below 1, because setConfiguredDictionaryNumber ignores values
     * under 1.
     */
    private int configuredDictionaryNumber;

    /**Key of the additional field that holds the precision code.*/
    public static String KEY_PRECISION_CODE = "RESULT_CODE";
    
    public static String INTERSECTION_OUTPUT_STRING = "INTERSECTION_OUTPUT";
    
    /**
     * Every field gets a non-null default, so the getters and toString work before any setter is
     * called.
     */
    public CandidateAddress(){
    super();
    initFields();
    }
  
    /**
     * Copies the basic Address fields first, then fills the defaults. When the source is a
     * CandidateAddress, its extended state overwrites those defaults.
     */
    public CandidateAddress(final Address address){
    super(address);    // copy basic Address fields
    initFields();
        if(address!=null && address instanceof CandidateAddress){
            CandidateAddress source=(CandidateAddress)address;
            this.closeMatch=source.closeMatch;
        this.formattedStreetAddress=source.formattedStreetAddress;
        this.formattedLocationAddress=source.formattedLocationAddress;
        this.sourceStreetID=source.sourceStreetID;
        // A new DoublePoint is built for the copy, so calling setLocation on either object does
        // not affect the other.
        this.location=new DoublePoint(source.location);
        this.locationPrecision=source.locationPrecision;
        this.coordSysString=source.coordSysString;
        this.segmentID=source.segmentID;
        this.addressNumberMatched=source.addressNumberMatched;
        this.streetPrefixAndSuffixMatched=source.streetPrefixAndSuffixMatched;
        this.streetNameMatched=source.streetNameMatched;
        this.preDirectionalMatched=source.preDirectionalMatched;
        this.postDirectionalMatched=source.postDirectionalMatched;
        this.thoroughfareTypeMatched=source.thoroughfareTypeMatched;
        this.postalCode1Matched=source.postalCode1Matched;
        this.postalCode2Matched=source.postalCode2Matched;
        this.areaName1Matched=source.areaName1Matched;
        this.areaName2Matched=source.areaName2Matched;
        this.areaName3Matched=source.areaName3Matched;
        this.areaName4Matched=source.areaName4Matched;
        this.genericField1Matched=source.genericField1Matched;
        this.genericField2Matched=source.genericField2Matched;
        this.genericField3Matched=source.genericField3Matched;
        this.genericField4Matched=source.genericField4Matched;
        this.countryMatched=source.countryMatched;
        this.placeNameMatched=source.placeNameMatched;
        // This is a new list holding the same CandidateRange objects. Adding a range to one
        // address leaves the other unchanged, but editing a shared range shows in both.
        this.candidateRanges=new ArrayList(source.candidateRanges);
        // The sorted flag is copied with the list because the list keeps the source's current
        // order.
        this.rangesSorted=source.rangesSorted;
        this.numberOfReturnableRanges=source.numberOfReturnableRanges;
        this.fromUserDictionary=source.fromUserDictionary;
        this.configuredDictionaryNumber=source.configuredDictionaryNumber;
        }
    }
    
    
    /**
     * An empty range list is already in order, so the sorted flag starts true. The dictionary
     * number starts at 1, the lowest value its setter accepts.
     */
    private void initFields(){
    formattedStreetAddress      = new String();
    formattedLocationAddress    = new String();
    location                    = new DoublePoint();
    // 0 means no coordinates until a precision is set explicitly.
    locationPrecision           = NO_COORDINATES_AVAILABLE;
    coordSysString              = new String();
    candidateRanges             = new ArrayList();
    rangesSorted = true;
    numberOfReturnableRanges = -1;
    configuredDictionaryNumber=1;
    }
    
    /**
     * Returns whether this CandidateAddress was marked as a close match.
     * @return true if this CandidateAddress is considered a close match, false 
     * otherwise.
     */
    public boolean isCloseMatch(){
    return closeMatch;
    }
  
    /**
     * Marks this CandidateAddress as a close match.<br>
     * This is an <i>internal use only</i> method.
     */
    public void setCloseMatch(){
    // This flag is one-way. Nothing in this class clears it once it is set.
    closeMatch=true;
    }
  
    /**
     * A formatted string of the street address.
     * @return a string of the street address.
     */
    public String getFormattedStreetAddress(){
    return formattedStreetAddress;
    }
    /**
     * A formatted string of the street address.
     * @param formattedStreetAddress a string of the street address.
     */
    public void setFormattedStreetAddress(String formattedStreetAddress){
    this.formattedStreetAddress=formattedStreetAddress;
    }

    /**
     * A formatted string of the location part of the address.
     * @return a string of the address.
     */
    public String getFormattedLocationAddress(){
    return formattedLocationAddress;
    }
    /**
     * A formatted string of the location part of the address.
     * @param formattedLocationAddress a string of the address.
     */
    public void setFormattedLocationAddress(String formattedLocationAddress){
    this.formattedLocationAddress=formattedLocationAddress;
    }
    
    /**
     * Sets the ID of the source street for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     * @param sourceStreetID this candidate's street ID
     */
    public void setSourceStreetID(long sourceStreetID){
    this.sourceStreetID=sourceStreetID;
    }
    /**
     * Returns the ID of the source street for this candidate address.
     * @return this candidate's street ID.
     */
    public long getSourceStreetID(){
    return sourceStreetID;
    }
    
    /**
     * Sets the result location for this CandidateAddress.
     * @param location the coordinates for this CandidateAddress
     */
    public void setLocation(DoublePoint location){
    // Stores the given reference, so later changes to the caller's point show here. Keep it
    // non-null, because toString calls getLocation().toString().
    this.location=location;
    }
    /**
     * Returns the result location for this CandidateAddress. 
     * The coordinate system for the result location is available in the 
     * the result's coordinate system string.
     * @return the location of this CandidateAddress
     * @see #getCoordSysString()
     */
    public DoublePoint getLocation(){
    return location;
    }

    /**
     * @return the identifier of the street segment this candidate lies on, or null
     */
    public String getSegmentID(){
    return segmentID;
    }

    public void setSegmentID(String segmentID){
    this.segmentID=segmentID;
    }

    /**
     * Sets the result location for this CandidateAddress from a midev position.
     * @param location the coordinates for this CandidateAddress
     */
    public void setLocation(DirectPosition location){
    this.location=new DoublePoint(location.getX(), location.getY());
    }

    /**
     * Returns the result location for this CandidateAddress as a midev position.
     * @return the location of this CandidateAddress, or null if it has none
     */
    public DirectPosition getLocationPoint(){
    if (location == null)
        return null;
    return new DirectPosition(location.x, location.y);
    }

  
  /**Defines interpolated on street location.*/
  public final static int STREET_LEVEL_INTERPOLATED                 = 1;
  /**Defines specific location from shape path.*/
  public final static int STREET_LEVEL_SHAPE_PATH                   = 2;
    
    /**Defines postal code level 1.*/
    public final static int POSTAL_LEVEL_POSTAL_CODE_1                = 3;
	
	/**Defines partial postal code level 2.*/
    public final static int POSTAL_LEVEL_POSTAL_CODE_2_PARTIAL        = 4;
    
    /**Defines full postal code level 2.*/
    public final static int POSTAL_LEVEL_POSTAL_CODE_2                = 5;
    
    /**Defines location at intersection of 2 roads.*/
    public final static int STREET_LEVEL_INTERSECTION                 = 6;
    
  /**Defines location matches an entry from a points of interest dictionary.*/
  public final static int  POINT_OF_INTEREST                        = 7;
    
    /**Defines user defined AreaName1.*/
    public final static int GEOGRAPHIC_AREANAME1                      = 8;
    
  /**Defines user defined AreaName2.*/
  public final static int GEOGRAPHIC_AREANAME2                      = 9;
  
  /**Defines user defined AreaName3.*/
  public final static int GEOGRAPHIC_AREANAME3                      = 10;
  
  /**Defines user defined AreaName4.*/
  public final static int GEOGRAPHIC_AREANAME4                      = 11;
  
    /**Defines locally precise custom point match type 1.*/
    public final static int LOCAL_CUSTOM_POINT_PRECISION_1            = 12;
    
    /**Defines locally precise custom point match type 2.*/
    public final static int LOCAL_CUSTOM_POINT_PRECISION_2            = 13;
    
    /**Defines locally precise custom point match type 3.*/
    public final static int LOCAL_CUSTOM_POINT_PRECISION_3            = 14;
    
    /**Defines locally precise custom point match type 4.*/
    public final static int LOCAL_CUSTOM_POINT_PRECISION_4            = 15;
    
    /**Defines address point precision.*/
    public final static int ADDRESS_POINT_PRECISION                   = 16;
	
	/**Defines interpolated between address point.*/
    public final static int ADDRESS_POINT_INTERPOLATED                = 17;
    
    /**
     * Result does not have any coordinates available.
     */
    public final static int NO_COORDINATES_AVAILABLE                 =0;
  
  /**
     * Sets a flag to indicate the precision of this candidate address's location.
   * Values outside the known range are stored as NO_COORDINATES_AVAILABLE.
   * <br>This is an <i>internal use only</i> method.
     * @see #getLocationPrecision()
   */
  public void setLocationPrecision(int locationPrecision){
      // The accepted range is 0 through 17. For example, 18 or -1 is stored as 0. A new precision
      // constant above ADDRESS_POINT_INTERPOLATED must also raise this upper bound, or it will be
      // stored as 0.
      if(locationPrecision<NO_COORDINATES_AVAILABLE ||
         locationPrecision>ADDRESS_POINT_INTERPOLATED){
      this.locationPrecision=NO_COORDINATES_AVAILABLE;
      }else{
      this.locationPrecision=locationPrecision;    
      }
  }
  /**
     * Returns a flag indicating the precision of this candidate address's location.
    * <br>The literal meanings of each returnable value are<br><br>
    * <dl>
    * <dt>CandidateAddress.ADDRESS_POINT_INTERPOLATED
    * <dd>Location was interpolated between Address Point entries.
    * <dt>CandidateAddress.ADDRESS_POINT_PRECISION
    * <dd>Address Point level precision
    * <dt>CandidateAddress.GEOGRAPHIC_AREANAME1
    * <dd>Matched user specified admin-area 1 record
    * <dt>CandidateAddress.GEOGRAPHIC_AREANAME2
    * <dd>Matched user specified admin-area 2 record
    * <dt>CandidateAddress.GEOGRAPHIC_AREANAME3
    * <dd>Matched user specified admin-area 3 record
    * <dt>CandidateAddress.GEOGRAPHIC_AREANAME4
    * <dd>Matched user specified admin-area 4 record
    * <dt>CandidateAddress.LOCAL_CUSTOM_POINT_PRECISION_1
    * <dd>Matched first local-custom point precision record
    * <dt>CandidateAddress.LOCAL_CUSTOM_POINT_PRECISION_2
    * <dd>Matched second local-custom point precision record
    * <dt>CandidateAddress.LOCAL_CUSTOM_POINT_PRECISION_3
    * <dd>Matched third local-custom point precision record
    * <dt>CandidateAddress.LOCAL_CUSTOM_POINT_PRECISION_4
    * <dd>Matched fourth local-custom point precision record
    * <dt>CandidateAddress.POINT_OF_INTEREST
    * <dd>Matched Point of Interest (POI) dictionary entry
    * <dt>CandidateAddress.POSTAL_LEVEL_POSTAL_CODE_1
    * <dd>Matched postal code precision level 1 
    * <dt>CandidateAddress.POSTAL_LEVEL_POSTAL_CODE_2
    * <dd>Matched entire postal code precision level 2
    * <dt>CandidateAddress.POSTAL_LEVEL_POSTAL_CODE_2_PARTIAL
    * <dd>Matched partial postal code precision level 2
    * <dt>CandidateAddress.STREET_LEVEL_INTERPOLATED
    * <dd>Location was interpolated along a street
    * <dt>CandidateAddress.STREET_LEVEL_INTERSECTION
    * <dd>Location was the intersection point of two roads
    * <dt>CandidateAddress.STREET_LEVEL_SHAPE_PATH
    * <dd>Location matched a specific shape path
    * <dt>CandidateAddress.NO_COORDINATES_AVAILABLE
    * <dd>No coordinates available or no match occurred.
    * </dl>
     * @see #setLocationPrecision(int)
   */
  public int getLocationPrecision(){
    return locationPrecision;
  }

    
    /**
     * Sets the coordinate system string for this CandidateAddress.
     * <br>This is an <i>internal use only</i> method.
     * @param coordSysString the coordinate system string for this CandidateAddress.
     */
    public void setCoordSysString(String coordSysString){
    this.coordSysString=coordSysString;
    }
    /**
     * Returns the coordinate system string for this CandidateAddress.
     * @return the coordinate system string for this CandidateAddress.
     */
    public String getCoordSysString(){
    return coordSysString;
    }
    
    /**
     * Records that the address number of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setAddressNumberMatched(){
    addressNumberMatched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching address number
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching address number
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesAddressNumberMatch(){
    return addressNumberMatched;
    }
    
    /**
     * Records that the street prefix and suffix of the user's input "hint"
     * address matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setStreetPrefixAndSuffixMatched(){
    streetPrefixAndSuffixMatched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching street prefix and suffix
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching street prefix and suffix
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doStreetPrefixAndSuffixMatch(){
    return streetPrefixAndSuffixMatched;
    }

    /**
     * Records that the postal code 1 of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setPostalCode1Matched(){
    postalCode1Matched=true;
    }

    /**
     * Returns <i>true</i> if this candidate address has a matching postal code 1
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching postal code 1
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesPostalCode1Match(){
    return postalCode1Matched;
    }

    /**
     * Records that the postal code 2 of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setPostalCode2Matched(){
    postalCode2Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching postal code 2
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching postal code 2
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesPostalCode2Match(){
    return postalCode2Matched;
    }

    /**
     * Records that the area name 1 of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setAreaName1Matched(){
    areaName1Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching area name 1
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching area name 1
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesAreaName1Match(){
    return areaName1Matched;
    }

    /**
     * Records that the area name 2 of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setAreaName2Matched(){
    areaName2Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching area name 2
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching area name 2
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesAreaName2Match(){
    return areaName2Matched;
    }

    /**
     * Records that the area name 3 of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setAreaName3Matched(){
    areaName3Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching area name 3
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching area name 3
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesAreaName3Match(){
    return areaName3Matched;
    }
    
    /**
     * Records that the area name 4 of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setAreaName4Matched(){
    areaName4Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching area name 4
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching area name 4
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesAreaName4Match(){
    return areaName4Matched;
    }

    /**
     * Records that the Generic Field 1 value of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setGenericField1Matched(){
    genericField1Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching Generic Field 1 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching Generic Field 1 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesGenericField1Match(){
    return genericField1Matched;
    }

    /**
     * Records that the Generic Field 2 value of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setGenericField2Matched(){
    genericField2Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching Generic Field 2 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching Generic Field 2 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesGenericField2Match(){
    return genericField2Matched;
    }
    
    /**
     * Records that the Generic Field 3 value of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setGenericField3Matched(){
    genericField3Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching Generic Field 3 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching Generic Field 3 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesGenericField3Match(){
    return genericField3Matched;
    }

    /**
     * Records that the Generic Field 4 value of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setGenericField4Matched(){
    genericField4Matched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching Generic Field 4 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching Generic Field 4 value
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesGenericField4Match(){
    return genericField4Matched;
    }

    /**
     * Records that the country of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setCountryMatched(){
    countryMatched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching country
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching country
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesCountryMatch(){
    return countryMatched;
    }
    
    /**
     * Records that the place name of the user's input "hint" address
     * matched for this candidate address.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setPlaceNameMatched(){
    placeNameMatched=true;
    }
    /**
     * Returns <i>true</i> if this candidate address has a matching place name
     * with that of the input "hint" address; <i>false</i> otherwise.
     * @return <i>true</i> if this candidate address has a matching place name
     * with that of the input "hint" address; <i>false</i> otherwise.
     */
    public boolean doesPlaceNameMatch(){
    return placeNameMatched;
    }
    
    /**
     * Adds a key-value pair to the set of AdditionalFields for this
     * CandidateAddress. If there is already a value for the key, nothing is
     * added, so an existing field is never overwritten.
     * <br>This is an <i>internal use only</i> method.
     * @see AddressImpl#getAdditionalFieldForKey(String) 
     * @see AddressImpl#getAdditionalFields()
     */
    public void addKeyValueToAdditionalFields(String key,String value){
        // An existing value is kept. A second call with the same key never replaces the first
        // value.
        if(getAdditionalFieldForKey(key) == null){
        getAdditionalFields().put(key,value);
        }
    }

  /**
   * Adds a Candidate Range to the CandidateAddress.
     * <br>This is an <i>internal use only</i> method.
     * @param candidateRange the CandidateRange to be added.
     */
    public void addCandidateRange(CandidateRange candidateRange){
      // Any addition may break the order, so the next getRangeAt or rangeIterator call sorts the
      // list again.
      rangesSorted = false;
      candidateRanges.add(candidateRange);
  }
    
    /**
     * Limits the number of CandidateRanges reported by getNumberOfCandidateRanges().
     * If the value is negative or larger than the number of ranges found,
     * all ranges are reported.
     * <br>This is an <i>internal use only</i> method.
     * @param numberOfReturnableRanges the number of ranges that will be returned
     */
    public void setNumberOfReturnableRanges(int numberOfReturnableRanges) {
        // The value is stored unchecked. getNumberOfCandidateRanges treats a negative or too-large
        // value as "report all ranges".
        this.numberOfReturnableRanges = numberOfReturnableRanges;
    }
  
    /**
     * Returns the actual number of CandidateRanges found for this 
     * candidate address.
     * @return the actual number of CandidateRanges found for this 
     * candidate address.
     */
  public int getNumberOfCandidateRangesFound(){
    return candidateRanges.size();
  }
  
    /**
     * Returns the number of CandidateRanges that was set by a call to 
     * setNumberOfReturnableRanges(int numberOfReturnableRanges).
     * If the field was never set to a useable value, then the total number
     * of candidateRanges found is returned.
     * @return the number of CandidateRanges returned
     */
  public int getNumberOfCandidateRanges(){
    // The limit field starts at -1, so this reports all ranges until setNumberOfReturnableRanges
    // is called. With 5 ranges, a limit of 3 gives 3, while a limit of 7 or -1 gives
    // 5.
    int numberOfRanges = candidateRanges.size();
    if(numberOfReturnableRanges >= 0 && numberOfReturnableRanges <= numberOfRanges) {
        numberOfRanges = numberOfReturnableRanges;
    }
    return numberOfRanges;
  }
  
  /**
     * Sort the candidateRanges. Once this method has been called, the sort 
     * flag will be set indicating that the candidateRanges have been sorted
     */
  private void sortCandidateRanges() {
    if (candidateRanges.isEmpty()) {
    rangesSorted = true;
    } else {
      Collections.sort(candidateRanges);
      rangesSorted = true;
    }
  }
  
    /**
     * A method for printing internal information for this object. 
     * <br>This is an <i>internal use only</i> method.
     */
  public String toString(){
    // Lines are separated by the platform line separator. Each place-name, area-name and
    // generic-field flag is printed only when the matching address field is non-null.
    String crlf = System.getProperty("line.separator");
    StringBuffer result = new StringBuffer(super.toString());
    
    result.append(crlf);
    result.append("formattedStreetAddress: ");
    result.append(getFormattedStreetAddress());
    result.append(crlf);
    
    result.append("formattedLocationAddress: ");
    result.append(getFormattedLocationAddress());
    result.append(crlf);
    
    result.append("closeMatch: ");
    result.append(isCloseMatch());
    result.append(crlf);
    
    result.append("sourceStreetID: ");
    result.append(getSourceStreetID());
    result.append(crlf);
    
    result.append("addressNumberMatched: ");
    result.append(doesAddressNumberMatch());
    result.append(crlf);
    
    result.append("streetPrefixAndSuffixMatched: ");
    result.append(doStreetPrefixAndSuffixMatch());
    result.append(crlf);
    
    result.append("streetNameMatched: ");
    result.append(doesStreetNameMatch());
    result.append(crlf);
    
    result.append("thoroughfareTypeMatched: ");
    result.append(doesThoroughfareTypeMatch());
    result.append(crlf);
    
    result.append("preDirectionalMatched: ");
    result.append(doesPreDirectionalMatch());
    result.append(crlf);
    
    result.append("postDirectionalMatched: ");
    result.append(doesPostDirectionalMatch());
    result.append(crlf);
		
		if(getPlaceName()!=null){
			result.append("placeNameMatched: ");
			result.append(doesPlaceNameMatch());
			result.append(crlf);
		}

    result.append("postalCode1Matched: ");
    result.append(doesPostalCode1Match());
    result.append(crlf);

    result.append("postalCode2Matched: ");
    result.append(doesPostalCode2Match());
    result.append(crlf);
		
		if(getAreaName1()!=null){
			result.append("areaName1Matched: ");
			result.append(doesAreaName1Match());
			result.append(crlf);
		}

		if(getAreaName2()!=null){
			result.append("areaName2Matched: ");
			result.append(doesAreaName2Match());
			result.append(crlf);
		}

		if(getAreaName3()!=null){
			result.append("areaName3Matched: ");
			result.append(doesAreaName3Match());
			result.append(crlf);
		}
		
		if(getAreaName4()!=null){
			result.append("areaName4Matched: ");
			result.append(doesAreaName4Match());
			result.append(crlf);
		}

		if(getGenericField1()!=null){
			result.append("genericField1Matched: ");
			result.append(doesGenericField1Match());
			result.append(crlf);
		}

		if(getGenericField2()!=null){
			result.append("genericField2Matched: ");
			result.append(doesGenericField2Match());
			result.append(crlf);
		}

		if(getGenericField3()!=null){
			result.append("genericField3Matched: ");
			result.append(doesGenericField3Match());
			result.append(crlf);
		}
		
		if(getGenericField4()!=null){
			result.append("genericField4Matched: ");
			result.append(doesGenericField4Match());
			result.append(crlf);
		}
		
    result.append("countryMatched: ");
    result.append(doesCountryMatch());
    result.append(crlf);

    result.append("fromUserDictionary: ");
    result.append(fromUserDictionary());
    result.append(crlf);

		result.append("configuredDictionaryNumber: ");
		result.append(getConfiguredDictionaryNumber());
		result.append(crlf);
		
    result.append("location: ");
    // Throws NullPointerException if setLocation was given null.
    result.append(getLocation().toString());
    result.append(crlf);

    result.append("locationPrecision: ");
    result.append(getLocationPrecision());
    result.append(crlf);

    result.append("coordSysString: ");
    result.append(getCoordSysString());
    result.append(crlf);
     
    result.append(crlf);        
    result.append("This candidate has ");
    // This prints the count limited by setNumberOfReturnableRanges, not the number of ranges
    // found.
    result.append(getNumberOfCandidateRanges());
    result.append(" CandidateRange(s).");
    result.append(crlf);
    
    return result.toString();
  }
  
    /**Returns the precision code stored in the additional fields under
     * KEY_PRECISION_CODE, or null if there is none.
     */
    public String getPrecisionCode() {
        // The stored value is cast to String, so a non-String value under this key throws
        // ClassCastException.
        return (String) getAdditionalFields().get(KEY_PRECISION_CODE);
    }
	
  /**
     * Returns the CandidateRange at the specified index, sorting the ranges first
     * if needed.
     * <br>This is an <i>internal use only</i> method.
     * @return the CandidateRange at the specified index, or null if the index is out of range. 
     */
    public CandidateRange getRangeAt(int index){
    // Sorting happens here in place, so indexes always refer to the sorted order, not the
    // insertion order.
    if (!rangesSorted) {
    sortCandidateRanges();
    }
    // Any index outside 0..size-1 gives null instead of throwing.
    return ((candidateRanges != null) && (index >= 0) && (index < candidateRanges.size())) 
      ? (CandidateRange) candidateRanges.get(index) : null;
    }
  

    
    /**
     * Indicates whether the Street Name for the reference address matched the Street Name
     * on this instance of CandidateAddress.<br> 
     * @return True if matched otherwise False
     */
    public boolean doesStreetNameMatch(){
        return streetNameMatched;
    }

    /**
     * Marks the Street Name of the reference address as matched
     * on this instance of CandidateAddress.<br> 
     * <br>This is an <i>internal use only</i> method.
     */
    public void setStreetNameMatched(){
        this.streetNameMatched = true;
    }

    /**
     * Indicates whether the Pre-directional for the reference address matched the
     * Pre-directional on this instance of CandidateAddress.<br> 
     * @return True if matched otherwise False
     */
    public boolean doesPreDirectionalMatch(){
        return preDirectionalMatched;
    }

    /**
     * Marks the Pre-directional of the reference address as matched
     * on this instance of CandidateAddress. <br> 
     * <br>This is an <i>internal use only</i> method.
     */
    public void setPreDirectionalMatched(){
        this.preDirectionalMatched = true;
    }

    /**
     * Sets whether the Pre-directional for the reference address matched the
     * Pre-directional on this instance of CandidateAddress. <br> 
     * <br>This is an <i>internal use only</i> method.
     * @param direction   of type boolean to indicate the state of the match.
     */
    public void setPreDirectionalMatched(boolean direction){
        // Unlike the no-argument form, this setter can also clear the flag.
        this.preDirectionalMatched = direction;
    }

    /**
     * Indicates whether the Post-directional for the reference address matched the
     * Post-directional on this instance of CandidateAddress.<br> 
     * @return True if matched otherwise False
     */
    public boolean doesPostDirectionalMatch(){
        return postDirectionalMatched;
    }

    /** 
     * Marks the Post-directional of the reference address as matched
     * on this instance of CandidateAddress.<br> 
     * <br>This is an <i>internal use only</i> method.
     */
    public void setPostDirectionalMatched(){
        this.postDirectionalMatched = true;
    }   

    /**
     * Sets whether the Post-directional for the reference address matched the Post-directional 
     * on this instance of CandidateAddress.<br> 
     * <br>This is an <i>internal use only</i> method.
     * @param direction   of type boolean to indicate the state of the match.
     */
    public void setPostDirectionalMatched(boolean direction){
        this.postDirectionalMatched = direction;
    }   

    /**
     * Indicates whether the Street Thoroughfare Type for the reference address matched the Street
     * Thoroughfare Type
     * on this instance of CandidateAddress.<br> 
     * @return True if matched otherwise False
     */
    public boolean doesThoroughfareTypeMatch(){
        return thoroughfareTypeMatched;
    }

    /**
     * Marks the Street Thoroughfare Type of the reference address as matched
     * on this instance of CandidateAddress. <br> 
     * <br>This is an <i>internal use only</i> method.
     */
    public void setThoroughfareTypeMatched(){
        this.thoroughfareTypeMatched = true;
    }

    /**
     * Marks this Candidate as generated from a user-supplied dictionary.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setFromUserDictionary(){
        this.fromUserDictionary = true;
    }

    /**
     * Indicates whether this Candidate was generated from a user-supplied dictionary. 
     */
    public boolean fromUserDictionary(){
        return this.fromUserDictionary;
    }

  /**
   * Overrides whether the Street Thoroughfare Type for the reference 
   * address matched.
   * <br>This is an <i>internal use only</i> method.
   * @param tt_matched boolean to set if the Thoroughfare Type matched
   */
  public void overrideThoroughfareTypeMatched(boolean tt_matched){
    // This has the same effect as a plain setter and can turn the flag off.
    this.thoroughfareTypeMatched = tt_matched;
  }
  
  /**
   * Overrides whether the Pre Directional for the reference 
   * address matched.
   * <br>This is an <i>internal use only</i> method.
   * @param pd_matched boolean to set if the Pre Directional matched
   */
  public void overridePreDirectionalMatched(boolean pd_matched){
    this.preDirectionalMatched = pd_matched;
  }
  
  
  /**
   * Overrides whether the Post Directional for the reference 
   * address matched.
   * <br>This is an <i>internal use only</i> method.
   * @param pd_matched boolean to set if the Post Directional matched
   */
  public void overridePostDirectionalMatched(boolean pd_matched){
    this.postDirectionalMatched = pd_matched;
  }
  
  /**
   * @return an iterator over the sorted candidate ranges.
   */
  public ICandidateRangeIterator rangeIterator() {
    // The list is sorted before the iterator is created. The iterator then walks the live list, so
    // adding a range during iteration makes the next call fail with
    // ConcurrentModificationException.
    if (!rangesSorted) {
    sortCandidateRanges();
    }
    return new CandidateRangeIterator(this.candidateRanges.iterator());
  }
  
    /**
     * Default value is 1.
     * Any attempt to set a value below 1 is ignored and the old
     * value is preserved.
     * <br>This is an <i>internal use only</i> method.
     */
    public void setConfiguredDictionaryNumber(int number){
    // Values below 1 are ignored, and the previous number is kept. For example, 0 leaves a stored
    // 3 unchanged.
    if(number < 1) return;    // we have a reject
    configuredDictionaryNumber = number;
    }
  
  /**
   * Default value is 1.
   */
    public int getConfiguredDictionaryNumber(){
    return configuredDictionaryNumber;
    }
  
  /**
   * Implementation of the <code>ICandidateRangeIterator</code> interface.
   */
  private static class CandidateRangeIterator implements ICandidateRangeIterator {
    
    /**
     * Wraps the list iterator so that each element is cast to CandidateRange.
     */
    private final Iterator iterator;
    
    private CandidateRangeIterator(Iterator it) {
      this.iterator = it;
    }
    
    public boolean hasNext() {
      return this.iterator.hasNext();
    }
    
    public CandidateRange next() {
      return (CandidateRange) this.iterator.next();
    }
    
  }
}
