package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.generic.Generic_InternalCandidateAddress;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class provides the methods required to translate the layout of
 * the binary files back into internal Address form for use by
 * the search/localization engine.
 * @see Generic_Geo2SacRecord
 * @see Generic_GeoBase
 */

public class Generic_AddressFetcher extends GenericAddressFetcher{
    /**
     * Formats numeric postcodes without grouping, padded or cut to the configured digit range.
     */
    private NumberFormat m_PostalFormatter;
    

    /**
     * Constructor for default fetcher.
     * @param localSettings properties to describe translation from enumeration
     * to offset in the meta-data.
     * @param localizedStrings properties based keyed by enumeration that provide
     * the localised form of meta-data values that are stored internally as enumerations.
     * @param minimumDigits the minimum length of a postcode.
     * @param maximumDigits the maximum length of a postcode.
     */
    public Generic_AddressFetcher(Properties localSettings, Properties localizedStrings,
    											  int minimumDigits, int maximumDigits)
    {
        super(localSettings, localizedStrings);
        // Uses the default locale. With minimum and maximum 5, 1234 becomes "01234" and 123456
        // becomes "23456", because high-order digits beyond the maximum are dropped.
        m_PostalFormatter = NumberFormat.getInstance();
		m_PostalFormatter.setGroupingUsed(false);
		m_PostalFormatter.setMinimumIntegerDigits(minimumDigits);
		m_PostalFormatter.setMaximumIntegerDigits(maximumDigits);
    }

    /**
     * Returns the customisable formatter used to generate the postcode.
     * @return the customisable formatter used to generate the postcode.
     */
    public NumberFormat getPostalFormatter() {
        // Returns the shared instance, so changes affect every later postcode formatted by this
        // fetcher.
        return m_PostalFormatter;
    }



    /** This is overloaded to fill the segment with postal and geographic data,
      * the compressed points and the segment offset.
      * @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#populateSegmentFromData(com.zalberio.mapmarker.common.Segment, com.zalberio.mapmarker.common.dp.binary.GenericSegment, long, com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata, com.zalberio.mapmarker.common.dp.binary.IDataDictionary, com.zalberio.mapmarker.common.Segment)
      */
    protected void populateSegmentFromData(Segment segment,
                                           GenericSegment genericSegment,
                                           long segmentOffset,
                                           MMJDataFileMetadata metadata,
                                           IDataDictionary dict,
                                           Segment lastSegment) throws LocalizationException {
    	
        // Only postal data, area names, compressed points and the offset are set here.
        populateSegmentWithPostalData(segment,genericSegment);
        populateSegmentWithGeographicData(segment,genericSegment,dict);     
        segment.setPointsAsCompressed(genericSegment.getCompressedSegment());
        segment.setSegmentOffset(segmentOffset);        
        
	}

	/**
	 * Utility method which populates a given Segment with geographical data
	 * 
	 * @param segment
	 * @param genericSegment
	 * @param dict
	 * @throws LocalizationException
	 */
	protected void populateSegmentWithGeographicData ( Segment segment,GenericSegment genericSegment,IDataDictionary dict ) throws LocalizationException{
		GeoInfoRecord geoRecord = null;
		String leftAreaName3 = null;
		String rightAreaName3 = null;
		String leftAreaName2 = null;
		String rightAreaName2 = null;
		String leftAreaName1 = null;
		String rightAreaName1 = null;
		String leftAreaName4 = null;
		String rightAreaName4 = null;

		// Without long slot 0 there is no geo record, and area names come only from segment
		// strings.
		if (genericSegment.hasLong(0)) {

			long geoOffset = GenericDataItemAccessor.getDataLong( 0, genericSegment);
			geoRecord = dict.getGeoInfoFetcher().getGeoInfoRecord(geoOffset);

		}

		// Area name n uses shared slot 13+n for both sides, else left slot 2+2n and right slot
		// 3+2n, then the geo record. For example, area 3 uses 16, then 8 and 9.
		if (genericSegment.hasString(14)) {
			leftAreaName1 = GenericDataItemAccessor.getDataString( 14, genericSegment);

			rightAreaName1 = leftAreaName1;
		} else {
			leftAreaName1 = getAreaNamesFromSegment( genericSegment, geoRecord,
					4, 1);
			rightAreaName1 = getAreaNamesFromSegment( genericSegment, geoRecord,
					5, 1);
		}
		if (genericSegment.hasString(15)) {
			leftAreaName2 = GenericDataItemAccessor.getDataString( 15, genericSegment);
			rightAreaName2 = leftAreaName2;
		} else {
			leftAreaName2 = getAreaNamesFromSegment( genericSegment, geoRecord,
					6, 2);
			rightAreaName2 = getAreaNamesFromSegment( genericSegment, geoRecord,
					7, 2);
		}
		if (genericSegment.hasString(16)) {
			leftAreaName3 = GenericDataItemAccessor.getDataString( 16, genericSegment);
			rightAreaName3 = leftAreaName3;
		} else {
			leftAreaName3 = getAreaNamesFromSegment( genericSegment, geoRecord,
					8, 3);
			rightAreaName3 = getAreaNamesFromSegment( genericSegment, geoRecord,
					9, 3);
		}
		if (genericSegment.hasString(17)) {
			leftAreaName4 = GenericDataItemAccessor.getDataString( 17, genericSegment);
			rightAreaName4 = leftAreaName4;
		} else {
			leftAreaName4 = getAreaNamesFromSegment( genericSegment, geoRecord,
					10, 4);
			rightAreaName4 = getAreaNamesFromSegment( genericSegment, geoRecord,
					11, 4);
		}

		// A segment keeps any geo record it already had when none is found here.
		if (geoRecord!=null)
			segment.setGeoInfoRecord(geoRecord);
		
		segment.setLeftAreaName3(leftAreaName3);
		segment.setRightAreaName3(rightAreaName3);

		segment.setLeftAreaName1(leftAreaName1);
		segment.setRightAreaName1(rightAreaName1);

		segment.setLeftAreaName2(leftAreaName2);
		segment.setRightAreaName2(rightAreaName2);
		
		segment.setLeftAreaName4(leftAreaName4);
		segment.setRightAreaName4(rightAreaName4);
	}

	/**
	 * Utility method which populates a given Segment with postal data
	 * 
	 * @param segment
	 * @param genericSegment
	 * @throws LocalizationException
	 */
	protected void populateSegmentWithPostalData(Segment segment, GenericSegment genericSegment) throws LocalizationException {
		String leftPostalCode1=null;
        String rightPostalCode1=null;  
        	
		
		// Short values are checked first, then integers, then strings
		if (genericSegment.hasShort(Generic_InternalCandidateConstants.SEG_SHORT_POSTCODE1)) {
			// Slot 32 (short or integer) and string slot 12 hold one postcode for both sides.
			// Otherwise left uses 33 or string 0, right uses 34 or string 1. With none of these,
			// both stay null.
			leftPostalCode1 = getPostalDataFromSegment( Generic_InternalCandidateConstants.SEG_SHORT_POSTCODE1, 1, genericSegment);

			rightPostalCode1 = leftPostalCode1;

		} else if (genericSegment.hasInteger(Generic_InternalCandidateConstants.SEG_INT_POSTCODE1)) {
			leftPostalCode1 = getPostalDataFromSegment( Generic_InternalCandidateConstants.SEG_INT_POSTCODE1, 2, genericSegment);

			rightPostalCode1 = leftPostalCode1;

		} else if (genericSegment.hasString(12)) {
			leftPostalCode1 = getPostalDataFromSegment( 12, 3, genericSegment);

			rightPostalCode1 = leftPostalCode1;

		} else {
			// null is passed in and returned unchanged when no left or right slot exists.
			leftPostalCode1 = fetchLeftPostcode( genericSegment, leftPostalCode1);
			rightPostalCode1 = fetchRightPostcode( genericSegment, rightPostalCode1);
		}

		segment.setLeftPostCode1(leftPostalCode1);
		segment.setRightPostCode1(rightPostalCode1);
	}

	/** This is overloaded to add the additional fields stored with the street
     *  after the default population of the candidate.
     *  @see com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher#populateCandidateFromData(StreetCandidateAddress, IDataFileDataItem, long, MMJDataFileMetadata)
     *
     */
    protected void    populateCandidateFromData(StreetCandidateAddress cand,IDataFileDataItem street,
                                                long streetOffset, MMJDataFileMetadata metadata)
                                                throws LocalizationException, IOException{
    	// Defaults are filled first; the additional fields are added afterwards.
    	super.populateCandidateFromData(cand, street, streetOffset, metadata);
    	localPopulateCandidateFromData(cand, street, streetOffset, metadata);
    }
    
    /**
     * Copies the additional fields of the street to the candidate.
     * @param cand
     * @param street
     * @param streetOffset
     * @param metadata
     * @throws LocalizationException
     */
    protected void localPopulateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset, MMJDataFileMetadata metadata)
    		 throws LocalizationException{
    	// Throws ClassCastException if street is not a GenericStreet.
    	GenericStreet genericStreet = (GenericStreet)street;
    	fillAdditionalFields(cand, genericStreet);
    }
    
    private void fillAdditionalFields(Address candidate, GenericStreet genericStreet) throws LocalizationException{
    	HashMap adFields =null;
    	// With no blob, or a failed read, adFields stays null and the candidate's additional
    	// fields are set to null.
    	if (genericStreet.hasBlob(0)){
    		try {    			
				// The blob must deserialise to a HashMap, or ClassCastException is thrown.
				adFields = (HashMap) GenericIINtermediateRangeRecord.getObject(genericStreet.getBlob(0));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MMJETypeArraySizeExceededException e) {
				e.printStackTrace();
			}
    	}
    	
    	candidate.setAdditionalFields(adFields);
    }
    
    private String getAreaNamesFromSegment ( GenericSegment genericSegment,GeoInfoRecord geoRecord, int fetchingPosition, int areaname) throws LocalizationException{
		String areaName = null;

		// A segment string takes precedence over the geo record value.
		if (genericSegment.hasString(fetchingPosition))
			areaName = GenericDataItemAccessor.getDataString( fetchingPosition, genericSegment);
		else if (geoRecord != null) {
			// An areaname outside 1..4 yields null.
			switch (areaname) {
			case 1:
				areaName = geoRecord.getAreaName1();
				break;
			case 2:
				areaName = geoRecord.getAreaName2();
				break;
			case 3:
				areaName = geoRecord.getAreaName3();
				break;
			case 4:
				areaName = geoRecord.getAreaName4();
				break;
			}

		}
		return areaName;
	}
    
    /**
     * Retrieves the correct postal code from segment.
     * @param fieldType
     * @param dataType
     * @param genericSegment
     * @return
     * @throws LocalizationException
     */
    private String getPostalDataFromSegment(int fieldType, int dataType, GenericSegment genericSegment) throws LocalizationException{
    	String postcode = null;
    	int postVal =0 ;
    	
    	NumberFormat postalFormatter = getPostalFormatter();
    	
		// 1 reads a short, 2 an int, both formatted as digits; 3 reads a string as stored. Any
		// other type returns null.
		switch (dataType) {
			case 1:
				postVal = GenericDataItemAccessor.getDataShort( fieldType, genericSegment);
				postcode = postalFormatter.format( postVal);
				break;
			case 2:
				postVal = GenericDataItemAccessor.getDataInt( fieldType, genericSegment);
				postcode = postalFormatter.format( postVal);
				break;	
			case 3:
				postcode = GenericDataItemAccessor.getDataString( fieldType, genericSegment);
				break;
		}
    			
    	return postcode;
    }
	
	/**
	 * @param genericSegment
	 * @param rightPostalCode1
	 * @throws LocalizationException
	 */
	private String fetchRightPostcode(GenericSegment genericSegment, String rightPostalCode1) throws LocalizationException {
		// Same as fetchLeftPostcode, but reads slot 34 and string slot 1.
		if ( genericSegment.hasShort(Generic_InternalCandidateConstants.SEG_SHORT_RIGHTPOSTCODE1) )
			rightPostalCode1 = getPostalDataFromSegment( Generic_InternalCandidateConstants.SEG_SHORT_RIGHTPOSTCODE1, 1, genericSegment);		
		else if (genericSegment.hasInteger(Generic_InternalCandidateConstants.SEG_INT_RIGHTPOSTCODE1))
			rightPostalCode1 = getPostalDataFromSegment(Generic_InternalCandidateConstants.SEG_INT_RIGHTPOSTCODE1, 2, genericSegment);		
		else if (genericSegment.hasString(1)){
			rightPostalCode1 = getPostalDataFromSegment(1, 3, genericSegment);
		}

		return rightPostalCode1;
	}
	
	/**
	 * @param genericSegment
	 * @param leftPostalCode1
	 * @throws LocalizationException
	 */
	private String fetchLeftPostcode(GenericSegment genericSegment, String leftPostalCode1) throws LocalizationException {
		if ( genericSegment.hasShort(Generic_InternalCandidateConstants.SEG_SHORT_LEFTPOSTCODE1) )
			leftPostalCode1 = getPostalDataFromSegment( Generic_InternalCandidateConstants.SEG_SHORT_LEFTPOSTCODE1, 1, genericSegment);
		else if (genericSegment.hasInteger(Generic_InternalCandidateConstants.SEG_INT_LEFTPOSTCODE1))
			leftPostalCode1 = getPostalDataFromSegment(Generic_InternalCandidateConstants.SEG_INT_LEFTPOSTCODE1, 2, genericSegment);
		else if (genericSegment.hasString(0)){
			leftPostalCode1 = getPostalDataFromSegment(0, 3, genericSegment);
		}
		return leftPostalCode1;
	}

    /**
     * This is overloaded to return a Generic_InternalCandidateAddress
     * built from the given street candidate.
     * @param streetCandidate the data-store specific candidate address.
     * @param constraints the constraints (unused).
     * @return the InternalCandidateAddress matching the input
     */
    protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress streetCandidate, IConstraints constraints) {
    	// constraints is not used.
    	return new Generic_InternalCandidateAddress(streetCandidate);
    }
    

    protected InternalCandidateAddress makeInternalCandidateAddress() {
    	return new Generic_InternalCandidateAddress();
    }
}
