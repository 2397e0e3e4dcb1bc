/*
 * Builds address candidates for one street from the Swiss binary map data, on top of the EMEA
 * fetcher. makeStreetCandidates seeks to the street's segment block, reads a segment count and
 * then walks the segments in one of two ways, chosen by the m_APFetching flag set in the
 * constructor: the AP path makes one candidate per segment, and the segmented path also adds a
 * second candidate when a segment's two sides have different postcodes. Every segment is filled by
 * populateSegmentFromData (postcodes, area names, id, geometry), and every range by
 * populateRangeFromData (house number bounds, interpolation records, precision, point id),
 * followed by its units. The same flag goes into each CHE_Range and CHE_StreetCandidateAddress
 * this class creates. Numeric postcodes are turned into text by one static formatter shared by all
 * instances.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_Range;
import com.zalberio.mapmarker.CHE.CHE_StreetCandidateAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_AddressFetcher;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TAIntermediateRangeRecord;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class CHE_AddressFetcher extends EMEA_AddressFetcher {

	/**
	 * Shared by every instance because it is static, so each constructor call reconfigures the one
	 * formatter for all of them. With exactly four integer digits and no grouping, 42 prints as
	 * "0042", and 12345 prints as "2345" because NumberFormat keeps only the low-order digits
	 * beyond the maximum.
	 */
	static NumberFormat postalFormatter = NumberFormat.getInstance();	
	
	/**
	 * Chooses the address point walk (true) or the segmented range walk (false) in
	 * makeStreetCandidates, and is handed to every CHE_Range and CHE_StreetCandidateAddress made
	 * here.
	 */
	private boolean m_APFetching =false;
	
	public CHE_AddressFetcher(Properties localSettings, Properties localStrings, boolean isAPFetching) {
		super(localSettings, localStrings);
		// The minimum and maximum are both 4, so numeric postcodes always come out as four
		// characters with no separators.
		postalFormatter.setMinimumIntegerDigits(4);
		postalFormatter.setMaximumIntegerDigits(4);
		postalFormatter.setGroupingUsed(false);
		m_APFetching = isAPFetching;
	}
	
	/**
	 * localpopulateSegmentFromData formats its numeric postcodes through this getter, not the
	 * field, so a subclass that overrides it changes that formatting as well.
	 */
	@Override
	public NumberFormat getPostalFormatter() {
		return postalFormatter;
	}
	
    
    @Override
    protected void populateCandidateFromData(StreetCandidateAddress cand,IDataFileDataItem street, 
                                             long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException,IOException
    {
        // The base fills the standard fields first, and the CHE extras are added after it, so any
        // entry the base wrote under one of the same keys is replaced.
        super.populateCandidateFromData(cand,street,streetOffset,metadata);
        privatePopulateCandidateFromData(cand,street,streetOffset,metadata);
    }
    
    private void privatePopulateCandidateFromData(StreetCandidateAddress cand,IDataFileDataItem street, 
            long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException, IOException
   {
    	// Each fill call writes only when the street holds that string, so a missing field leaves
    	// any existing map entry unchanged. Field 34 is copied under two keys and field 35 is
    	// written twice under one key, so those keys end up holding identical strings.
    	HashMap adFields = cand.getAdditionalFields();
		GenericStreet genericStreet = (GenericStreet) street;
		
		fillAdditionalFields(adFields,genericStreet, 34,"pre_main_address_common"); 
		fillAdditionalFields(adFields,genericStreet, 37,"pre_addr_common"); 
		fillAdditionalFields(adFields,genericStreet, 38,"post_addr_common");  			
		fillAdditionalFields(adFields,genericStreet, 42,"PRE_DIRECTIONAL_SEPARATOR");  
		fillAdditionalFields(adFields,genericStreet, 40,"POST_TT_SEPARATOR");
		fillAdditionalFields(adFields,genericStreet, 41,"PRE_TT_SEPARATOR");
		fillAdditionalFields(adFields,genericStreet, 39,"POST_MAIN_SEPARATOR");
		fillAdditionalFields(adFields,genericStreet, 32,"address.start");
		fillAdditionalFields(adFields,genericStreet,  33,"address.end");	
		fillAdditionalFields(adFields,genericStreet,  35,"post_st_type_common");
		fillAdditionalFields(adFields,genericStreet,  34,"pre_street_type_common");
		fillAdditionalFields(adFields,genericStreet, 35,"post_st_type_common");	
		fillAdditionalFields(adFields,genericStreet, 50,"original_street_name");	
    }
    
    /**
     * copies any existing string value from the street record
     * across to a pre defined additional field in the candidate record
     * @param adFields - the additional Fields hashMap maintained in the candidate record
     * @param genericStreet - the street record
     * @param intKey - the binary record constant for the field to extract
     * @param strKey - the string key under which the extract is registered in the additional fields
     * @throws LocalizationException
     */

    private void fillAdditionalFields(HashMap adFields,GenericStreet genericStreet,int intKey,String strKey) throws LocalizationException
    {
    	// When the field is absent nothing is put, so no null value is ever stored under strKey by
    	// this method.
    	if (genericStreet.hasString(intKey)) 
    	{
    		String value = GenericDataItemAccessor.getDataString(intKey, genericStreet);
    		adFields.put(strKey,value);
    	}
    }


	
	public InternalCandidateAddress makeInternalCandidateAddress() 
	{
		// Returns an empty CHE candidate, with no street or segment data set.
		return new CHE_InternalCandidateAddress();
	}	

	/**
	 * The constraints argument is not used; each candidate starts as a CHE copy built from the
	 * street, so street-level data is repeated in every per-segment candidate.
	 */
	protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street,
			                                                        IConstraints constraints) 
	{
		return new CHE_InternalCandidateAddress(street);
	}
	
	protected StreetCandidateAddress getStreetCandidateAddressObject() 
	{
		// The street candidate takes the same AP flag as this fetcher.
		return new CHE_StreetCandidateAddress(m_APFetching);
	}

    /**
     * Reads all segments of one street and returns one or more candidates per segment, filled with
     * its ranges and units. The file must hold a segment block at the street's segment block
     * offset; the block is read strictly in sequence after the seek, because each segment read
     * moves the file pointer to the next one. A count of 0 returns an empty list.
     */
    public List makeStreetCandidates(StreetCandidateAddress street, SeekableDataInput file,
                                     MMJDataFileMetadata metadata,  IDataDictionary dict,
                                     IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException
    {

            file.seek(street.getSegmentBlockOffset());

            // The count is an unsigned 16-bit value, so 0 to 65535 segments; it only presizes the
            // list, since the segmented path can add more than one candidate per segment.
            int segmentCount = file.readUnsignedShort();
            List candidates = new ArrayList(segmentCount);
            
            constraints.getDictionarySearchOrder();
            
            // The flag fixed at construction decides the walk for every street this fetcher reads.
            if (m_APFetching) 
            {
				getAPCandiates(street, file, metadata, dict,
						constraints, segmentCount, candidates);
			} else 
			{
				getSegmentedCandidates(street, file, metadata, dict,
						constraints, segmentCount, candidates);
			}
            
            return candidates;
    }


	/**
	 * AP walk: reads and fills each segment before creating its candidate, and never splits a
	 * segment by postcode. lastSegment is declared inside the loop, so populateSegmentFromData
	 * always gets null as the previous segment on this path.
	 */
	private void getAPCandiates(StreetCandidateAddress street,
			SeekableDataInput file, MMJDataFileMetadata metadata,
			IDataDictionary dict, IConstraints constraints, int segmentCount,
			List candidates) throws IOException, MMJEDataCorruptedException,
			LocalizationException 
	{
		InternalCandidateAddress cand;
		Segment segment;
		Range range;
		for (int h = 0; h < segmentCount; h++) 
		{
		    GenericSegment genericSegment = createSegmentObject();
		    // Captured before read() moves the pointer, so it is the start of this segment's
		    // record; it ends up stored via setSegmentOffset.
		    long segmentOffset = file.getFilePointer();
		    genericSegment.read(file, metadata);
		    Segment lastSegment = null;
		    segment = makeSegment();
		    populateSegmentFromData(segment, genericSegment,
		            segmentOffset, metadata,  dict, lastSegment);
		    
		    // Runs after populateSegmentFromData, with the same generic segment that was just
		    // read.
		    populateSegmentHousePoints(segment, genericSegment, metadata);
		
		    lastSegment = segment;
		
		    cand = makeInternalCandidateAddress(street, constraints);
		    // The numeric vendor code from the file metadata is stored on the candidate as text.
		    cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
		    
		    cand.setStreetOffset(street.getStreetOffset());
		    
		    // The list holds a reference to the candidate, so the segment set on the next line is
		    // visible through the list as well.
		    candidates.add(cand);
		    
		    cand.setSegment(segment);
		    // Ranges are numbered by their position in the segment, and each one is filled with
		    // the range before it (null for the first); a count of 0 leaves the segment without
		    // ranges.
		    int rc = genericSegment.getRangeCount();
		    if (rc != 0) {
		        Range lastRange = null;
		
		        for (int i = 0; i < rc; i++) {
		            GenericRange genericRange = genericSegment.getRange(i);
		            range = makeRange();
		            range.setRangeNumber(i);
		            populateRangeFromData(range, genericRange, metadata, dict, lastRange);
		
		            lastRange = range;
		            addRangeToSegment(segment, range, genericRange);
		
		            // Units are attached after the range has been added to the segment.
		            getRangeUnit(metadata, dict, genericRange, range);
		        }
		    }
		}
	}


	/**
	 * Builds the range's units in file order, passing each one the unit before it (null for the
	 * first), and appends them to the range; a count of 0 adds nothing.
	 */
	private void getRangeUnit(MMJDataFileMetadata metadata,
			IDataDictionary dict, GenericRange genericRange, Range range)
			throws LocalizationException, IOException 
	{
		int uc = genericRange.getRangeUnitCount();
		if (uc != 0) {
		    RangeUnit lastRangeUnit =null;
		    for (int j =0; j < uc; j++) {
		        GenericUnit genericUnit = genericRange.getRangeUnit(j);
		        RangeUnit unit = makeRangeUnit();
		        populateRangeUnitFromData(unit, genericUnit, metadata, dict, lastRangeUnit);
		         lastRangeUnit = unit;
		    	range.addRangeUnit(unit);
		    }
		}
	}


	/**
	 * Segmented walk: creates and lists each candidate before reading its segment, and keeps
	 * lastSegment across iterations, so every segment after the first is filled knowing the one
	 * before it. After the ranges are built, a segment whose left and right postcodes differ gives
	 * a second candidate.
	 */
	private void getSegmentedCandidates(StreetCandidateAddress street,
			SeekableDataInput file, MMJDataFileMetadata metadata,
			IDataDictionary dict, IConstraints constraints, int segmentCount,
			List candidates) throws IOException, MMJEDataCorruptedException,
			LocalizationException 
	{
		InternalCandidateAddress cand;
		Segment segment;
		Range range;
		Segment lastSegment = null;
		for (int h = 0; h < segmentCount; h++) {
		
		    cand = makeInternalCandidateAddress(street, constraints);
		    cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
		    
		    cand.setStreetOffset(street.getStreetOffset());
		    
		    candidates.add(cand);
		    
		    segment = makeSegment();
		    cand.setSegment(segment);
		    GenericSegment genericSegment = createSegmentObject();
		    // Taken before read() so it marks the start of this segment's record.
		    long segmentOffset = file.getFilePointer();
		    genericSegment.read(file, metadata);
		    populateSegmentFromData(segment, genericSegment,
		            segmentOffset, metadata,  dict, lastSegment);
		    
		    populateSegmentHousePoints(segment, genericSegment, metadata);
		
		    lastSegment = segment;
		    
		    int rc = genericSegment.getRangeCount();
		    if (rc != 0) {
		        Range lastRange = null;
		        
		        for (int i = 0; i < rc; i++) {
		            GenericRange genericRange = genericSegment.getRange(i);
		            range = makeRange();
		            range.setRangeNumber(i);
		            populateRangeFromData(range, genericRange, metadata, dict, lastRange);
		     
		            lastRange = range;
		            addRangeToSegment(segment, range, genericRange);
		            
		            // Same unit walk as getRangeUnit, written out inline: units in file order,
		            // each chained to the one before it.
		            int uc = genericRange.getRangeUnitCount();
		            if (uc != 0) {
		                RangeUnit lastRangeUnit =null;
		                for (int j = 0; j < uc; j++) {
		                    GenericUnit genericUnit = genericRange.getRangeUnit(j);
		                    RangeUnit unit = makeRangeUnit();
		                    
		                    populateRangeUnitFromData(unit, genericUnit, metadata, dict, lastRangeUnit);
		                    lastRangeUnit = unit;
		                    
		                    range.addRangeUnit(unit);
		                } //range unit walking
		            }  // Range has units
		        }
		    }
		    
		    // Segment with different postcodes on each side: add a second candidate for the right-hand postcode
		    if (cand.getSegment().getLeftPostCode1() == null ? cand.getSegment().getRightPostCode1() != null
		            : !(cand.getSegment().getLeftPostCode1()).equals(cand.getSegment().getRightPostCode1())) {
		        // Example: left "8001", right "8004" keeps the original as 8001/8004 and lists a
		        // copy whose segment has left "8004". A null left with right "8004" also splits,
		        // while left "8001" with a null right gives a copy whose left postcode is null.
		        // Two nulls do not split.
		        InternalCandidateAddress tempCand = new CHE_InternalCandidateAddress(cand);
		        tempCand.getSegment().setLeftPostCode1( tempCand.getSegment().getRightPostCode1() );
		        tempCand.setClosestSegmentSide(-1);
		        candidates.add(tempCand);
		    }
		// Segment walking
		}
	}
	
	/**
	 * Fills the fields common to all ranges through the local method, then the CHE extras: byte 3
	 * as house number precision and long 4 as point id, each only if present. The casts rely on
	 * the range coming from makeRange; a Range of another type would throw ClassCastException.
	 */
	@Override
	protected void populateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata,
			   IDataDictionary dict, Range lastRange)
	throws LocalizationException, IOException 
	{
		localPopulateRangeFromData(range, genericRange, metadata,  dict, lastRange);
		
		if (genericRange.hasByte(3)) 
		{
			((CHE_Range) range).sethouseNumberPrecision(GenericDataItemAccessor.getDataByte(3, genericRange));
		}
		
		if (genericRange.hasLong(4)) 
		{
			((CHE_Range) range).setpointID(GenericDataItemAccessor.getDataLong(4, genericRange));
		}
		
	}
	
    /**
     * Each value is read only when the record holds it, otherwise the range keeps what it had. For
     * the from number the first type found wins, in the order unsigned byte 1, unsigned short 1,
     * int 0, long 0, string 1; for the to number it is unsigned byte 2, unsigned short 2, int 1,
     * long 1, string 0. Indexes count within each data type, so byte 1 and unsigned byte 1 are
     * separate fields.
     */
    protected void localPopulateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata,
                                 IDataDictionary dict, Range lastRange) throws LocalizationException, IOException 
    {
    	if (genericRange.hasByte(1))
    	{
    		range.setRangeDirection(GenericDataItemAccessor.getDataByte(1, genericRange));
    	}
    	
    	//Even addresses on one side of the roadway and the odd addresses on the other
		if (genericRange.hasByte(0))
		{
			
			range.setOddEven(GenericDataItemAccessor.getDataByte(0, genericRange));
		}
		
		if (genericRange.hasString(2))
		{
			
			range.setPlaceName(GenericDataItemAccessor.getDataString(2,genericRange));
		}
		
		if (genericRange.hasUnsignedByte(1))
		{
			range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(1, genericRange)));
		}
		else if (genericRange.hasUnsignedShort(1))
		{
			range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(1, genericRange)));
		}
		else if (genericRange.hasInteger(0))
		{
			range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataInt(0, genericRange)));
		}
		else if (genericRange.hasLong(0))
		{
			range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataLong(0, genericRange)));
		}
		else if (genericRange.hasString(1))
		{
			/**
			 * CHE specific - anything with alpha numeric hnr's 
			 */
			String fromHnr =  GenericDataItemAccessor.getDataString(1, genericRange);
			// House numbers stored as text are first put through CHE_AddressUtils; when that
			// returns null, the raw string is stored as it is.
			ParsedNumber number = CHE_AddressUtils.prepareParsedHnrfromString(fromHnr);
			if (number != null)
			{
				range.setFrom(number);
			}
			else
			{
				range.setFrom(fromHnr);
			}
			
		}
		
		//Interpolation record
		if (genericRange.hasBlob(0)) 
		{
		    // Both record kinds fill the same intermediate record array, and blob 0 wins, so when
		    // both are present blob 1 is never decoded.
		    range.setIntermediateRecordArray((new GenericIINtermediateRangeRecord()).getRecord(GenericDataItemAccessor.getDataBlob(0, genericRange)));
		}
		else if (genericRange.hasBlob(1)) 
		{
		    byte[] blob = GenericDataItemAccessor.getDataBlob(1, genericRange);
		    range.setIntermediateRecordArray((new TAIntermediateRangeRecord(blob)).getIntermediateDataRecords());
		}	
		
		if (genericRange.hasUnsignedByte(2))
		{
			range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(2, genericRange)));
		}
		else if (genericRange.hasUnsignedShort(2))
		{
			range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(2, genericRange)));
		}
		else if (genericRange.hasInteger(1))
		{
			range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataInt(1, genericRange)));
		}
		else if (genericRange.hasLong(1))
		{
			range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataLong(1, genericRange)));
		}
		else if (genericRange.hasString(0))
		{
			/**
			 * CHE specific - anything with alpha numeric hnr's 
			 */
			String toHnr = GenericDataItemAccessor.getDataString(0, genericRange);
			// Same rule as for the from number: a parsed number when CHE_AddressUtils gives one,
			// otherwise the raw text.
			ParsedNumber number = CHE_AddressUtils.prepareParsedHnrfromString(toHnr);
			if (number != null)
			{
				range.setTo(number);
			}
			else
			{
				range.setTo(toHnr);
			}
		}
    
    }
	
	protected Range makeRange() 
	{
		// populateRangeFromData casts to CHE_Range, so the ranges it fills have to come from here.
		return new CHE_Range(m_APFetching);
	}
	
	@Override
	protected void populateSegmentFromData(Segment segment,
            GenericSegment genericSegment, 	                                 
		long segmentOffset, MMJDataFileMetadata metadata,
		IDataDictionary dict, Segment lastSegment)
		throws LocalizationException, IOException 
	
		{
			// Postcodes, area names, geometry and offset are set by the local method first. When
			// neither id field below is present, the segment id is not touched here.
			localpopulateSegmentFromData(segment, genericSegment, segmentOffset,
		         metadata, dict, lastSegment);
		
			// a numeric link id takes precedence over a string segment id
			if (genericSegment.hasString(19) ) {
				segment.setSegmentId(GenericDataItemAccessor.getDataString(19, genericSegment));
			}	
			if (genericSegment.hasLong(3) ) {
				segment.setSegmentId(String.valueOf(GenericDataItemAccessor.getDataLong(3, genericSegment)));
			}	
		}
	
	/**
	 * Sets the segment's postcodes and four levels of area names for each side, then its
	 * compressed geometry and file offset. Postcodes: short 32, int 32 or string 12, in that
	 * order, sets both sides at once; otherwise the left side comes from short 33, int 33 or
	 * string 0 and the right side from short 34, int 34 or string 1, and a side with none of them
	 * stays null. Example: short 33 = 3000 and string 1 = "3001" give left "3000" and right
	 * "3001".
	 */
	protected void localpopulateSegmentFromData(Segment segment,
			GenericSegment genericSegment, long segmentOffset,
			MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment)
			throws LocalizationException, IOException 
	{
		//Switzerland stores their postal codes in the segment
		String leftPostalCode1 = null;
		String rightPostalCode1 = null;		
		// Numeric postcodes go through the four-digit formatter, so a stored 42 becomes "0042";
		// string postcodes are used as they are.
		int postVal = 0;
	
		if (genericSegment.hasShort(32) ) 
		{
		    postVal = GenericDataItemAccessor.getDataShort(32,genericSegment);
		    leftPostalCode1 = getPostalFormatter().format(postVal);
		    rightPostalCode1 = leftPostalCode1;
		}	
		else if (genericSegment.hasInteger(32) ) 
		{
		    postVal = GenericDataItemAccessor.getDataInt(32,genericSegment);
		    leftPostalCode1 = getPostalFormatter().format(postVal);
		    rightPostalCode1 = leftPostalCode1;
		}
		else if (genericSegment.hasString(12) ) 
		{
		    leftPostalCode1 = GenericDataItemAccessor.getDataString(12, genericSegment);
		    rightPostalCode1 = leftPostalCode1;
		}
		else 
		{
		    if (genericSegment.hasShort(33))
		    {
		    	postVal = GenericDataItemAccessor.getDataShort(33,genericSegment);			    
		    	leftPostalCode1 = getPostalFormatter().format(postVal);
		    }
		    else if (genericSegment.hasInteger(33))
		    {
		    	postVal = GenericDataItemAccessor.getDataInt(33,genericSegment);			    
		    	leftPostalCode1 = getPostalFormatter().format(postVal);
		    }
		    else if (genericSegment.hasString(0)) 
		    {
		    	leftPostalCode1 = GenericDataItemAccessor.getDataString(0, genericSegment);
		    }            
	        if (genericSegment.hasShort(34))
	        {
	        	postVal = GenericDataItemAccessor.getDataShort(34,genericSegment);			    
	        	rightPostalCode1 = getPostalFormatter().format(postVal);
	        }
	        else if (genericSegment.hasInteger(34))
	        {
	        	postVal = GenericDataItemAccessor.getDataInt(34,genericSegment);			    
	        	rightPostalCode1 = getPostalFormatter().format(postVal);
	        }
	        else if (genericSegment.hasString(1))
	        {
		        rightPostalCode1 = GenericDataItemAccessor.getDataString(1, genericSegment);
	        }		        
		}
		// Both sides are written even when null, which clears any postcode the segment had before.
		segment.setLeftPostCode1(leftPostalCode1);   
		segment.setRightPostCode1(rightPostalCode1);  
		
		String leftAreaName3 = null;
		String rightAreaName3 = null;
		String leftAreaName2 = null;
		String rightAreaName2 = null;
		String leftAreaName1 = null;		
		String rightAreaName1 = null;	
		String leftAreaName4 = null;
		String rightAreaName4 = null;	
		
		// Area names come from the geo info record, overridden by any names stored in the segment;
		// user dictionaries are not resolved through the geo info record
		if ( genericSegment.hasLong(0) && !dict.isUserDictionary())
		{
            // The long field is an offset passed to the dictionary's geo info fetcher to load the
            // geo record.
            long geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
            IGeoInfoFetcher geoFetcher = dict.getGeoInfoFetcher();
            GeoInfoRecord geoRecord = geoFetcher.getGeoInfoRecord(geoOffset);
    		leftAreaName3 =  geoRecord.getAreaName3();
    		rightAreaName3 =  geoRecord.getAreaName3();

            //overwrite with th more correct stuff now
            if (genericSegment.hasString(14)) 
            {
                leftAreaName1 = GenericDataItemAccessor.getDataString(14, genericSegment);
                rightAreaName1 = leftAreaName1;
            }    
            else 
            {
                if (genericSegment.hasString(4)) 
                {
                    leftAreaName1 = GenericDataItemAccessor.getDataString(4, genericSegment);
                } 
                else
                {            
                	leftAreaName1 = geoRecord.getAreaName1();
                }
                
                if (genericSegment.hasString(5)) 
                {
                    rightAreaName1 = GenericDataItemAccessor.getDataString(5, genericSegment);
                } 
                else
                {
                    rightAreaName1 = geoRecord.getAreaName1();
                }
            }  
            
            if (genericSegment.hasString(15)) 
            {
                leftAreaName2 = GenericDataItemAccessor.getDataString(15, genericSegment);
                rightAreaName2 = leftAreaName2;
            }    
            else 
            {
                if (genericSegment.hasString(6)) 
                {
                    leftAreaName2 = GenericDataItemAccessor.getDataString(6, genericSegment);
                } 
                else
                {
                     leftAreaName2 = geoRecord.getAreaName2();
                }
                
                if (genericSegment.hasString(7)) 
                {
                    rightAreaName2 = GenericDataItemAccessor.getDataString(7, genericSegment);
                } 
                else
                {
                    rightAreaName2 = geoRecord.getAreaName2();
                }
            }
            
            if (genericSegment.hasString(17)) 
            {
            	leftAreaName4 = GenericDataItemAccessor.getDataString(17, genericSegment);
        		rightAreaName4 = leftAreaName4;

            }    
            else 
            {
                if (genericSegment.hasString(10)) 
                {
                	leftAreaName4 = GenericDataItemAccessor.getDataString(10, genericSegment);
                } 
                else
                {
                	leftAreaName4 = geoRecord.getAreaName4();
                }
                
                if (genericSegment.hasString(11)) 
                {
                	rightAreaName4 = GenericDataItemAccessor.getDataString(11, genericSegment);
                } 
                else
                {
                	rightAreaName4 = geoRecord.getAreaName4();
                }
            }	  
		     
            // The geo record is kept on the segment only in this branch; the other branch leaves
            // it as it was.
            segment.setGeoInfoRecord(geoRecord);		

		}
		else  //No geo info ref used, so values are read from the segment only.
		{
            // Same shared-then-per-side pattern, but with no fallback, so a side without its own
            // string stays null.
            if (genericSegment.hasString(14)) 
            {
                leftAreaName1 = GenericDataItemAccessor.getDataString(14, genericSegment);
                rightAreaName1 = leftAreaName1;
            }    
            else 
            {
                if (genericSegment.hasString(4)) 
                {
                    leftAreaName1 = GenericDataItemAccessor.getDataString(4, genericSegment);
                } 
                if (genericSegment.hasString(5)) 
                {
                    rightAreaName1 = GenericDataItemAccessor.getDataString(5, genericSegment);
                } 
            }  
            
            if (genericSegment.hasString(15)) 
            {
                leftAreaName2 = GenericDataItemAccessor.getDataString(15, genericSegment);
                rightAreaName2 = leftAreaName2;
            }    
            else 
            {
                if (genericSegment.hasString(6)) 
                {
                    leftAreaName2 = GenericDataItemAccessor.getDataString(6, genericSegment);
                } 
                if (genericSegment.hasString(7)) 
                {
                    rightAreaName2 = GenericDataItemAccessor.getDataString(7, genericSegment);
                } 
            }
            
            // Level 3 follows the pattern too here: string 16 for both sides, else 8 for the left
            // and 9 for the right.
            if (genericSegment.hasString(16)) 
            {
                leftAreaName3 = GenericDataItemAccessor.getDataString(16, genericSegment);
                rightAreaName3 = leftAreaName3;
            }
            else 
            {
                if (genericSegment.hasString(8)) 
                {
                	leftAreaName3 = GenericDataItemAccessor.getDataString(8, genericSegment);
                } 
                if (genericSegment.hasString(9)) 
                {
                	rightAreaName3 = GenericDataItemAccessor.getDataString(9, genericSegment);
                } 
            }	        
            
            if (genericSegment.hasString(17)) 
            {
            	leftAreaName4 = GenericDataItemAccessor.getDataString(17, genericSegment);
            	rightAreaName4 = leftAreaName4;
            }
            else 
            {
                if (genericSegment.hasString(10)) 
                {
                	leftAreaName4 = GenericDataItemAccessor.getDataString(10, genericSegment);
                } 
                if (genericSegment.hasString(11)) 
                {
                	rightAreaName4 = GenericDataItemAccessor.getDataString(11, genericSegment);
                } 
            }
		}
		
		// All eight names are written, nulls included, so the segment ends up with only what was
		// found in this call.
		segment.setLeftAreaName3(leftAreaName3);  
		segment.setRightAreaName3(rightAreaName3);		
		segment.setLeftAreaName1(leftAreaName1);
		segment.setRightAreaName1(rightAreaName1);		
		segment.setLeftAreaName2(leftAreaName2);
		segment.setRightAreaName2(rightAreaName2);
		segment.setLeftAreaName4(leftAreaName4);
		segment.setRightAreaName4(rightAreaName4);

	    // The geometry is stored as read, and the offset is the start of the record that the
	    // caller captured.
	    segment.setPointsAsCompressed(genericSegment.getCompressedSegment());
	    segment.setSegmentOffset(segmentOffset);
	}
}
