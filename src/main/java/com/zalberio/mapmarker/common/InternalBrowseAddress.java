package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * This class describes a geocoded address (in other words, a <i>customer
 * address</i>) augmented with its set of Segments.
 * 
 */

public class InternalBrowseAddress implements Address, ICandidate
{

    /**
     * Code of the data vendor of the dictionary the address came from.
     */
    private String m_vendorCode;

    /**
     * Holds segments in the order added; the list is empty until addSegment is called.
     */
    private List segments;
    /**
     * One testor is shared by every instance; a subclass changes the matching rule by overriding
     * getSegmentTestor.
     */
    private static final BrowseSegmentEquivalenceTestor equivalenceTestor = new BrowseSegmentEquivalenceTestor();
 
    private StreetCandidateAddress streetAddress;
    
    public InternalBrowseAddress()
    {
    	this(new StreetCandidateAddress());
    }
    
    public InternalBrowseAddress(Address address)
    {
    	// Wrapping another InternalBrowseAddress shares its StreetCandidateAddress, so a field set
    	// through either object shows in both. Its segments are not carried over.
    	if(address instanceof InternalBrowseAddress) {
    		setStreetCandidateAddress(((InternalBrowseAddress)address).streetAddress);
    	} else if(address instanceof StreetCandidateAddress) {
    		// A StreetCandidateAddress is used directly, not copied, so later changes to it are
    		// seen here.
    		setStreetCandidateAddress((StreetCandidateAddress)address);
    	} else {
    		// This overridable method runs during construction, before any subclass field
    		// initializers have run.
    		setStreetCandidateAddress(makeStreetCandidateAddress(address));
    	}
    	// Segments are created after the address, so an override of setStreetCandidateAddress
    	// called from this constructor sees segments as null.
    	segments = new ArrayList();
    }

    protected void setStreetCandidateAddress(StreetCandidateAddress address)
    {
    	streetAddress = address;
    }
    
    protected StreetCandidateAddress getStreetCandidateAddress()
    {
    	return streetAddress;
    }
    
    protected StreetCandidateAddress makeStreetCandidateAddress(Address address)
    {
    	return new StreetCandidateAddress(address);
    }
    
    /**
     * Every address field below is read and written through streetAddress; this class keeps no
     * copy of its own.
     */
    public void setGenericField1(String genericField1) {
    	streetAddress.setGenericField1(genericField1);
    }

    public String getGenericField1() {
    	return streetAddress.getGenericField1();
    }

    public void setGenericField2(String genericField2)
    {
    	streetAddress.setGenericField2(genericField2);
    }

    public String getGenericField2()
    {
    	return streetAddress.getGenericField2();
    }

    public void setGenericField3(String genericField3)
    {
    	streetAddress.setGenericField3(genericField3);
    }

    public String getGenericField3()
    {
    	return streetAddress.getGenericField3();
    }

    public void setGenericField4(String genericField4)
    {
    	streetAddress.setGenericField4(genericField4);
    }

    public String getGenericField4()
    {
    	return streetAddress.getGenericField4();
    }

    public void setPlaceName(String placeName)
    {
    	streetAddress.setPlaceName(placeName);
    }

    public String getPlaceName()
    {
    	return streetAddress.getPlaceName();
    }
    
    public void setAddressNumber(String addressNumber)
    {
    	streetAddress.setAddressNumber(addressNumber);
    }

    public void setAddressNumber(ParsedNumber addressNumber)
	{
		streetAddress.setAddressNumber(addressNumber);
	}
    
    public String getAddressNumber()
    {
    	return streetAddress.getAddressNumber();
    }

    public ParsedNumber getParsedAddressNumber()
	{
		return streetAddress.getParsedAddressNumber();
	}
	
	public void setPreAddress(String preAddress)
	{
		streetAddress.setPreAddress(preAddress);
	}

	public String getPreAddress()
    {
    	return streetAddress.getPreAddress();
    }

	public void setPreDirectional(String preDirectional)
	{
		streetAddress.setPreDirectional(preDirectional);
	}

	public String getPreDirectional()
    {
    	return streetAddress.getPreDirectional();
    }

	public void setPreThoroughfareType(String preThoroughFareType)
	{
		streetAddress.setPreThoroughfareType(preThoroughFareType);
	}

	public String getPreThoroughfareType()
    {
    	return streetAddress.getPreThoroughfareType();
    }

	public void setMainAddress(String mainAddress)
	{
		streetAddress.setMainAddress(mainAddress);
	}

	public String getMainAddress()
    {
    	return streetAddress.getMainAddress();
    }

	public void setPostThoroughfareType(String postThroughfareType)
	{
		streetAddress.setPostThoroughfareType(postThroughfareType);
	}

	public String getPostThoroughfareType()
    {
    	return streetAddress.getPostThoroughfareType();
    }

	public void setPostDirectional(String postDirectional)
	{
		streetAddress.setPostDirectional(postDirectional);
	}

	public String getPostDirectional()
    {
    	return streetAddress.getPostDirectional();
    }

	public void setPostAddress(String postAddress)
	{
		streetAddress.setPostAddress(postAddress);
	}

	public String getPostAddress()
    {
    	return streetAddress.getPostAddress();
    }    
	
	public void setPostCode1(String postCode1) 
    {
    	streetAddress.setPostCode1(postCode1);
    }

	public String getPostCode1() 
	{
    	return streetAddress.getPostCode1();
    }

	public void setPostCode2(String postCode2) 
    {
    	streetAddress.setPostCode2(postCode2);
    }

	public String getPostCode2() 
	{
    	return streetAddress.getPostCode2();
    }

	public void setAreaName1(String areaName1) 
    {
    	streetAddress.setAreaName1(areaName1);
    }

	public String getAreaName1() 
	{
    	return streetAddress.getAreaName1();
    }

	public void setAreaName2(String areaName2) 
    {
    	streetAddress.setAreaName2(areaName2);
    }

	public String getAreaName2() 
	{
    	return streetAddress.getAreaName2();
    }

	public void setAreaName3(String areaName3) 
    {
    	streetAddress.setAreaName3(areaName3);
    }

	public String getAreaName3() 
	{
    	return streetAddress.getAreaName3();
    }

	public void setAreaName4(String areaName4) 
    {
    	streetAddress.setAreaName4(areaName4);
    }

	public String getAreaName4() 
	{
    	return streetAddress.getAreaName4();
    }

	public void setUnitValue(String unitValue)
	{
		streetAddress.setUnitValue(unitValue);
		
	}

	public String getUnitValue() {
		return streetAddress.getUnitValue();
	}

	public void setUnitType(String unitType) {
		streetAddress.setUnitType(unitType);
	}

	public String getUnitType() {
		return streetAddress.getUnitType();
	}

	public void flush() {
		streetAddress.flush();
	}

	public void setAdditionalFields(HashMap fields) {
		streetAddress.setAdditionalFields(fields);
	}

	public HashMap getAdditionalFields() {
		return streetAddress.getAdditionalFields();
	}

	public String getAdditionalFieldForKey(String key) {
		return streetAddress.getAdditionalFieldForKey(key);
	}

	public boolean hasAdditionalFields() {
		return streetAddress.hasAdditionalFields();
	}

	public void setAddressID(String addressID) {
		streetAddress.setAddressID(addressID);		
	}

	public String getAddressID() {
		return streetAddress.getAddressID();
	}

	public void setCountry(String country) {
		streetAddress.setCountry(country);
		
	}

	public String getCountry() {
		return streetAddress.getCountry();
	}

	public boolean isCloseMatch()
	{
		// Always false here, whatever segments have been added.
		return false;
	}

	/**
	 * Adds a Segment.
	 * @param segment new Segment.
	 */
	public void addSegment(Segment segment)
	{
		// The caller's Segment is changed in place: its coordinate system info and compressed
		// points are cleared before it is stored. A null segment throws NullPointerException.
		segment.setCoordSysInfo(null);
		segment.setPointsAsCompressed(null);
		segments.add(segment);
	}
	/**
	 * Obtains the number of disk segments in this candidate address.
	 * @return the number of segments.
	 */
	public int getSegmentCount()
	{
		return segments.size();
	}
	/**
	 * Obtains the Segment at a given index.
	 * @param index see getSegmentCount().
	 * @return the Segment.
	 */
	public Segment getSegmentAt(int index)
	{
		// Valid indexes run from 0 to getSegmentCount()-1; others throw IndexOutOfBoundsException.
		return (Segment) segments.get(index);
	}
	/**
	 * Obtains the Segment which represents the same street as a given Segment.
	 * Floating point equality is not enforced!
	 * @param segment non-null Segment.
	 * @return matching Segment, or null if no match was found.
	 */
	public Segment getMatchingSegment(Segment segment)
	{
		int segCount = getSegmentCount();
		Segment scanStreet;
		BrowseSegmentEquivalenceTestor equivalence = getSegmentTestor();
		
		// Linear scan in add order; the first equivalent segment is returned even if later ones
		// also match.
		for(int i = 0; i < segCount; ++i) {
			scanStreet = (Segment) segments.get(i);
			if(equivalence.equivalent(scanStreet, segment)) {
				return scanStreet;
			}
		}
		return null;
	}
	/**
	 * Obtains the BrowseSegmentEquivalenceTestor to be used.  The default implementation
	 * returns a static BrowseSegmentEquivalenceTestor.
	 * @return an instance of BrowseSegmentEquivalenceTestor.
	 */
	protected BrowseSegmentEquivalenceTestor getSegmentTestor()
	{
		return equivalenceTestor;
	}
	/**
	 * Obtains the formatted address representing the internal fields.  The default
	 * implementation concatenates the following fields, separating them by a <tt>SPACE</tt> character:
	 * <br>pre-address, pre-thoroughfare type, main address, post-thoroughfare type, post-address.
	 * @return String containing the concatenated values.
	 */
	protected String getFormattedStreetAddress()
	{
		// Example: pre-address null, pre-type null, main "MAIN", post-type "ST" and post-address
		// null give "MAIN ST". An empty string is not null, so a main address of "" with post-type
		// "ST" gives " ST".
		StringBuffer out = new StringBuffer();
		String part;
		
		part = getPreAddress();
		if(part != null) {out.append(part); out.append(' ');}
		part = getPreThoroughfareType();
		if(part != null) {out.append(part); out.append(' ');}
		part = getMainAddress();
		if(part != null) {out.append(part); out.append(' ');}
		part = getPostThoroughfareType();
		if(part != null) {out.append(part); out.append(' ');}
		part = getPostAddress();
		if(part != null) {out.append(part); out.append(' ');}
		
		int length = out.length();
		// Drops the trailing space left after the last part; if every part is null, the result is
		// an empty string.
		if(length != 0)	out.deleteCharAt(length - 1);
		return out.toString();
	}

	/**
	 * Returns a boolean value showing if the point is from a user dictionary.
	 * @return boolean True if from a user dictionary.
	 */
	public boolean fromUserDictionary() {
		return streetAddress.fromUserDictionary();
	}
	/**
	 * Copies segment information to the candidate range.
	 * @param crange CandidateRange object we are adding the information to
	 * @param aseg Segment object we are pulling the information from
	 * @param side 0 to copy the segment's left side information, otherwise its right side information
	 */
	protected void copySegmentInfoToRange(CandidateRange crange, com.zalberio.mapmarker.common.Segment aseg,
			int side)
	{
		// 0 means left; any other value, not only 1, selects the right side.
		if (side == 0)
		{
			
		    // Only fields that are still null are filled, so values the range already carries are
		    // kept.
		    if ( crange.getAreaName1() == null) crange.setAreaName1(aseg.getLeftAreaName1());
			if ( crange.getAreaName2() == null) crange.setAreaName2(aseg.getLeftAreaName2());
			if ( crange.getAreaName3() == null) crange.setAreaName3(aseg.getLeftAreaName3());
			if ( crange.getAreaName4() == null) crange.setAreaName4(aseg.getLeftAreaName4());
			if ( crange.getPostalCode1() == null) crange.setPostalCode1(aseg.getLeftPostCode1());
			if ( crange.getPostalCode2() == null) crange.setPostalCode2(aseg.getLeftPostCode2());
		}	
		else
		{
			if ( crange.getAreaName1() == null) crange.setAreaName1(aseg.getRightAreaName1());
			if ( crange.getAreaName2() == null) crange.setAreaName2(aseg.getRightAreaName2());
			if ( crange.getAreaName3() == null) crange.setAreaName3(aseg.getRightAreaName3());
			if ( crange.getAreaName4() == null)  crange.setAreaName4(aseg.getRightAreaName4());
			if ( crange.getPostalCode1() == null)  crange.setPostalCode1(aseg.getRightPostCode1());
			if ( crange.getPostalCode2() == null)  crange.setPostalCode2(aseg.getRightPostCode2());
		}   
	}
	/**
	 * Converts to a CandidateAddress.  Segments are converted
	 * to CandidateRange objects; a side without ranges gets an empty CandidateRange.
	 * @param input the input Address (unused).
	 * @param constraints the constraints (unused).
	 * @return CandidateAddress holding the CandidateRange objects of all segments.
	 */
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
	{
		CandidateAddress streetCand =
				new CandidateAddress(this);

		streetCand.setFormattedStreetAddress(getFormattedStreetAddress());
		streetCand.setNumberOfReturnableRanges(-1);
		
		if (fromUserDictionary())
			streetCand.setFromUserDictionary();

		
		//
		//  convert all segments to ranges
		//
		int side;
		int rangeCount;
		int segCount = getSegmentCount();
		CandidateRange crange;
		Segment aseg;
		// Each segment adds its side 0 ranges and then its side 1 ranges, with at least one range
		// per side, so the result holds at least two ranges per segment.
		for(int s = 0; s < segCount; ++s) {
			aseg = getSegmentAt(s);
			
			// for side 0 - if there are no ranges, create
			// a one sided empty range.
			rangeCount = aseg.getRangeCount(0);
			if (rangeCount != 0)
			{
				// if there are actual ranges                    
				for(int r = 0; r < rangeCount; ++r)
				{
					crange = aseg.getRangeAt(r, 0).toCandidateRange(null, 0);                            							
					copySegmentInfoToRange(crange, aseg, 0);														
					streetCand.addCandidateRange(crange);						 
				}
			}
			else
			{
				// if there are no ranges, add an empty range  			
				crange = new CandidateRange();
                // Empty ranges get "" as their bounds, not null.
                crange.setLowAddress("");
                crange.setHighAddress("");
                
    			copySegmentInfoToRange(crange, aseg, 0);							
				
				// The side is set explicitly because no source range supplied it.
				crange.setLeftRightIndicator(0);
				streetCand.addCandidateRange(crange);				
			} 	            
			
			// for side 1 - if there are no ranges, create
			// a one sided empty range.
			rangeCount = aseg.getRangeCount(1);
			if (rangeCount != 0)
			{
				// if there are actual ranges                    
				for(int r = 0; r < rangeCount; ++r)
				{
					crange = aseg.getRangeAt(r, 1).toCandidateRange(null, 1);                            							
					copySegmentInfoToRange(crange, aseg, 1);														
					streetCand.addCandidateRange(crange);				
				}
			}
			else
			{
				// if there are no ranges on side 1, add an empty range  			
				crange = new CandidateRange();
                crange.setLowAddress("");
                crange.setHighAddress("");
                
    			copySegmentInfoToRange(crange, aseg, 1);							
				
				crange.setLeftRightIndicator(1);
				streetCand.addCandidateRange(crange);
			} 	            
		}
		return streetCand;
	}

    public String getVendorCode() {
        return m_vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        m_vendorCode = vendorCode;
    }
}
