/*
 * Reads USA street, segment, range and unit records out of generic binary data items and fills the
 * matching USA address objects. The factory methods supply the USA object types, and the populate
 * methods copy fields across. Each field is found by trying a fixed sequence of typed slots (byte,
 * short, unsigned byte, unsigned short, int, long, string, compressed custom data), and the first
 * slot present wins. Several slots hold signed deltas or equal-to-previous flags, so segments and
 * ranges need the previously populated segment or range passed in. Segments go through last-line
 * names, postal info, census info and compressed points in that order, because each later step
 * reads what the earlier one set.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.RangeCompressedInfo;
import com.zalberio.mapmarker.USA.RangeCompressionEncoder;
import com.zalberio.mapmarker.USA.RangeHouseZip4Info;
import com.zalberio.mapmarker.USA.SegmentCompressedInfo;
import com.zalberio.mapmarker.USA.SegmentCompressionEncoder;
import com.zalberio.mapmarker.USA.USARange;
import com.zalberio.mapmarker.USA.USARangeUnit;
import com.zalberio.mapmarker.USA.USASegment;
import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_StreetCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

/**
 * This Object makes and uses Generic versions of Streets and Segments to populate
 * USA Street and Segment objects from binary data files and geodict.
 */
public class USA_AddressFetcher extends GenericAddressFetcher {

	/** Creates the fetcher, passing null for both base constructor arguments. */
	public USA_AddressFetcher() {
		super(null, null);
	}
	
	/** @return a new <code>USA_GenericStreet</code> */
	protected GenericStreet createStreetObject() {
		// A new USA_CustomDataHandler is created for each street rather than shared;
		// populateAddressFromData casts this street's custom data to USA_CompressedString.
		return new USA_GenericStreet(new USA_CustomDataHandler());
	}

	/** @return a new <code>USA_GenericSegment</code> */
	protected GenericSegment createSegmentObject() {
		// Each segment also gets its own handler; populateSegmentFromData casts group 1, slot 0 of
		// its custom data to USA_CompressedSegment.
		return new USA_GenericSegment(new USA_CustomDataHandler());
	}

	/** @return a new <code>USA_StreetCandidateAddress</code> */
	protected StreetCandidateAddress getStreetCandidateAddressObject() {
		return new USA_StreetCandidateAddress();
	}
	
	/** @return a new <code>USA_InternalCandidateAddress</code> */
	protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress scAddr, IConstraints constraints) {
		return new USA_InternalCandidateAddress(scAddr, constraints);
	}
	
	/** Adds range to segment on its left (0) or right (1) side. */
	protected void addRangeToSegment(Segment segment, Range range, GenericRange genericRange) throws LocalizationException {
		// The side index comes from the range's isLeftRange flag, which populateRangeFromData
		// sets: left maps to 0 and right to 1. A range that is not a USARange fails the cast with
		// ClassCastException.
		segment.addRange(range, ((USARange) range).isLeftRange() ? 0 : 1);
	}

	/**
	 * @return a new <code>USASegment</code>
	 */
	protected Segment makeSegment() {
		return new USASegment();
	}

	/** @return a new <code>USARange</code> */
	protected Range makeRange() {
		return new USARange();
	}

	/** @return a new <code>USARangeUnit</code> */
	protected RangeUnit makeRangeUnit() {
		return new USARangeUnit();
	}

  /**
   * Populates <code>Address</code> with data from <code>GenericStreet</code>.
   * Populates pre & post directionals and the compressed main address, primary street name
   * and original street name if present. 
   */
	protected void populateAddressFromData(Address address, IDataFileDataItem dataItem, long offset, MMJDataFileMetadata metaData) throws LocalizationException {
		// Base population runs first, so any USA field set below wins where both write the same
		// property.
		super.populateAddressFromData(address, dataItem, offset, metaData); 
		GenericStreet streetData = (GenericStreet) dataItem;
		// dataItem must be a GenericStreet and metaData an MMJComplexDataFileMetadata, because the
		// directional lookups below need its frequent-string table; either cast fails otherwise.
		MMJComplexDataFileMetadata complexMeta = (MMJComplexDataFileMetadata) metaData; 
		
		//predir & postsdir
		if (streetData.hasByte(33)){
			// Directionals are stored as one-byte indexes into frequent-string table 2, with -1
			// meaning no directional; in that case the setter is skipped and the address is left
			// unchanged. Byte slot 33 gives the pre-directional and byte slot 34 the
			// post-directional, looked up in the same table.
			byte predir = GenericDataItemAccessor.getDataByte(33, streetData);
			if (predir != -1){
				address.setPreDirectional(complexMeta.getFrequentStrings().getFrequentString(2, predir));
			}
		}

		if (streetData.hasByte(34)){
			byte postdir = GenericDataItemAccessor.getDataByte(34, streetData);
			if (postdir != -1){
				address.setPostDirectional(complexMeta.getFrequentStrings().getFrequentString(2, postdir));
			}
		}
		
		// Custom-data group 0 holds compressed strings: slot 0 the main address, slot 1 the
		// primary street name and slot 2 the original street name. Each is checked on its own, so
		// any subset may be present.
		try {
			//main address (if present)
			if (streetData.hasCustomData((byte) 0, 0)){ 

        USA_CompressedString cStr = (USA_CompressedString) streetData.getCustomData((byte) 0, 0);
				address.setMainAddress(USA_StringCompressor.uncompress(cStr));
			}
      if (streetData.hasCustomData((byte) 0, 1)){

        // The name setters exist only on USA_StreetCandidateAddress, so the address passed in must
        // be of that type, such as the object returned by getStreetCandidateAddressObject.
        USA_CompressedString streetName = (USA_CompressedString) streetData.getCustomData((byte) 0, 1);  //primary street name
        ((USA_StreetCandidateAddress) address).setPrimaryStreetName(
            USA_StringCompressor.uncompress(streetName));
      }
      if (streetData.hasCustomData((byte) 0, 2)){
        USA_CompressedString streetName = (USA_CompressedString) streetData.getCustomData((byte) 0, 2);  //original street name
        ((USA_StreetCandidateAddress) address).setOriginalStreetName(
            USA_StringCompressor.uncompress(streetName));
      }
		} catch (InvalidCustomDataTypeException e) {
      // Both custom-data failures are wrapped in the same LocalizationException, so callers handle
      // a single checked type for an address.
      throw new LocalizationException("Error reading compressed string for address.", e);
		} catch (MMJETypeArraySizeExceededException e) {
      throw new LocalizationException("Error reading compressed string for address.", e);
		}
	}

	/**
   * Populates left and right postInfo of <code>USASegment</code> from <code>GenericSegment</code>.
   * Populates zip for candidate address when no postInfo record is found.
   * @param usaSegment USA Segment being populated
   * @param previousUSASegment Previous USA Segment being populated or null if none
   * @param segmentData USA_GenericSegment used for populating
   * @param sCompressedInfo USA_SegmentCompressedInfo associated with segment
   * @param geoDict Dictionary holding fetchers to locate postinfo if pinfoOffset != -1
   */
	private void populatePostalInfo(USASegment usaSegment, 
                                  USASegment previousUSASegment, 
                                  GenericSegment segmentData, 
                                  SegmentCompressedInfo sCompressedInfo, 
                                  IDataDictionary geoDict)
		throws LocalizationException, IOException {

    // Each side is resolved in stages: copy from the previous segment when flagged, then a shared
    // offset, then per-side offsets, and finally raw postcodes for any side still without a
    // record. A side still null after one stage goes on to the next stage.
    USA_PostInfoDataRecord leftPostInfo = null;
    USA_PostInfoDataRecord rightPostInfo = null;
    
    // When a compression flag says this side's zip/FIPS offsets match the previous segment, both
    // the record and its offset are copied. That needs a non-null previousUSASegment, and
    // populateSegmentFromData rejects a compressed segment with no previous segment before it gets
    // here.
    if (sCompressedInfo.areLeftZipFIPSOffsetsEqual()){
      leftPostInfo = previousUSASegment.getLeftPostInfo();
      usaSegment.setLeftPostInfoOffset(previousUSASegment.getLeftPostInfoOffset());
    }
    if (sCompressedInfo.areRightZipFIPSOffsetsEqual()){
      rightPostInfo = previousUSASegment.getRightPostInfo();
      usaSegment.setRightPostInfoOffset(previousUSASegment.getRightPostInfoOffset());
    }

    // Shared offsets are tried only when neither side was copied. Signed byte 37 and short 39 are
    // deltas added separately to the previous segment's left and right offsets; unsigned short 36,
    // int 39 and long 33 are absolute and used for both sides. Example: previous left 1000, right
    // 1040 and byte delta 5 give left 1005 and right 1045.
    if (leftPostInfo == null && rightPostInfo == null){
      // -1 is the "no offset" sentinel throughout this method, so the lookups below skip any
      // offset still equal to -1.
      long lOffset = -1L;
      long rOffset = -1L;
      
      //try to get offsets from segment
      if (segmentData.hasByte(37)){
        byte pdRecOffset = GenericDataItemAccessor.getDataByte(37, segmentData);

        lOffset = previousUSASegment.getLeftPostInfoOffset() + pdRecOffset;
        rOffset = previousUSASegment.getRightPostInfoOffset() + pdRecOffset;
      }
      else if (segmentData.hasShort(39)){
        short pdRecOffset = GenericDataItemAccessor.getDataShort(39, segmentData);

        lOffset = previousUSASegment.getLeftPostInfoOffset() + pdRecOffset;
        rOffset = previousUSASegment.getRightPostInfoOffset() + pdRecOffset;
      }
      else if (segmentData.hasUnsignedShort(36)){
        lOffset = GenericDataItemAccessor.getDataUnsignedShort(36, segmentData);
        rOffset = lOffset;
      }
      else if (segmentData.hasInteger(39)){
        lOffset = GenericDataItemAccessor.getDataInt(39, segmentData);
        rOffset = lOffset;
      }
      else if (segmentData.hasLong(33)){
        lOffset = GenericDataItemAccessor.getDataLong(33, segmentData);
        rOffset = lOffset;
      }

      // When both offsets are equal, one lookup serves both sides and the same record object is
      // shared. In the delta example above the offsets differ, so control reaches the else branch
      // and each side is fetched on its own.
      if (lOffset != -1L && lOffset == rOffset){
        //same offset for both sides
        usaSegment.setLeftPostInfoOffset(lOffset);
        usaSegment.setRightPostInfoOffset(rOffset);
        
        try {
          // geoDict's post-info fetcher must be a USA_PostInfoFetcherImpl. A null record leaves
          // both sides empty for the per-side stage, but the offsets already stored on the segment
          // stay.
          USA_PostInfoDataRecord tempRec =
            ((USA_PostInfoFetcherImpl) geoDict.getPostInfoFetcher()).getPostInfoDataRecord(lOffset);
          if (tempRec != null){
            leftPostInfo = tempRec;
            rightPostInfo = tempRec;
          }
        } catch (MMJEDataCorruptedException e) {
          // Corrupt post-info data is rethrown as LocalizationException, which stops population of
          // the whole segment.
          throw new LocalizationException(e);
        }
      }
      else {
        //lOffset and rOffset aren't equal or at least one is default value 
        if (lOffset != -1L){
          // Each side with a real offset is stored and looked up on its own; a side still at -1 is
          // left for the per-side stage below.
          usaSegment.setLeftPostInfoOffset(lOffset);

          try {
            USA_PostInfoDataRecord tempRec =
              ((USA_PostInfoFetcherImpl) geoDict.getPostInfoFetcher()).getPostInfoDataRecord(lOffset);
            if (tempRec != null){
              leftPostInfo = tempRec;
            }
          } catch (MMJEDataCorruptedException e) {
            throw new LocalizationException(e);
          }
        }
        if (rOffset != -1L){
          usaSegment.setRightPostInfoOffset(rOffset);
          
          try {
            USA_PostInfoDataRecord tempRec =
              ((USA_PostInfoFetcherImpl) geoDict.getPostInfoFetcher()).getPostInfoDataRecord(rOffset);
            if (tempRec != null){
              rightPostInfo = tempRec;
            }
          } catch (MMJEDataCorruptedException e) {
            throw new LocalizationException(e);
          }
        }
      }
    }
    
    //modify left postInfo if possible
    if (leftPostInfo == null){
      // Per-side left stage. It runs whenever the left record is still null, including after a
      // shared lookup returned null, and it may then replace the offset stored earlier. Signed
      // byte 38 and short 40 are deltas on the previous left offset; unsigned short 37, int 40 and
      // long 34 are absolute.
      long offset = -1L;
      if (segmentData.hasByte(38)){
        byte leftPRecOffset = GenericDataItemAccessor.getDataByte(38, segmentData);
        offset = previousUSASegment.getLeftPostInfoOffset() + leftPRecOffset;  
      }
      else if (segmentData.hasShort(40)){
        short leftPRecOffset = GenericDataItemAccessor.getDataShort(40, segmentData);
        offset = previousUSASegment.getLeftPostInfoOffset() + leftPRecOffset;  
      }
      else if (segmentData.hasUnsignedShort(37)){
        offset = GenericDataItemAccessor.getDataUnsignedShort(37, segmentData);
      }
      else if (segmentData.hasInteger(40)){
        offset = GenericDataItemAccessor.getDataInt(40, segmentData);
      }
      else if (segmentData.hasLong(34)){
        offset = GenericDataItemAccessor.getDataLong(34, segmentData);
      }

      if (offset != -1L){
        usaSegment.setLeftPostInfoOffset(offset);

        try {
          USA_PostInfoDataRecord tempRec =
            ((USA_PostInfoFetcherImpl) geoDict.getPostInfoFetcher()).getPostInfoDataRecord(offset);
          if (tempRec != null){
            leftPostInfo = tempRec;
          }
        } catch (MMJEDataCorruptedException e) {
          throw new LocalizationException(e);
        }
      }
    }
    

    //modify right postInfo if possible
    if (rightPostInfo == null){
      // Right-side mirror of the left stage. Byte 39 and short 41 are deltas on the previous right
      // offset; unsigned short 38, int 41 and long 35 are absolute.
      long offset = -1L;
      if (segmentData.hasByte(39)){
        byte rightPRecOffset = GenericDataItemAccessor.getDataByte(39, segmentData);
        offset = previousUSASegment.getRightPostInfoOffset() + rightPRecOffset; 
      }
      else if (segmentData.hasShort(41)){
        short rightPRecOffset = GenericDataItemAccessor.getDataShort(41, segmentData);
        offset = previousUSASegment.getRightPostInfoOffset() + rightPRecOffset; 
      }
      else if (segmentData.hasUnsignedShort(38)){
        offset = GenericDataItemAccessor.getDataUnsignedShort(38, segmentData);
      }
      else if (segmentData.hasInteger(41)){
        offset = GenericDataItemAccessor.getDataInt(41, segmentData);
      }
      else if (segmentData.hasLong(35)){
        offset = GenericDataItemAccessor.getDataLong(35, segmentData);
      }
      
      if (offset != -1L){
        usaSegment.setRightPostInfoOffset(offset);

        try {
          USA_PostInfoDataRecord tempRec =
            ((USA_PostInfoFetcherImpl) geoDict.getPostInfoFetcher()).getPostInfoDataRecord(offset);
          if (tempRec != null){
            rightPostInfo = tempRec;
          }
        } catch (MMJEDataCorruptedException e) {
          throw new LocalizationException(e);
        }
      }
    }
    
    
    // With no record on either side, postcodes come straight from the segment. Int 36 or unsigned
    // short 33 apply one postcode to both sides; otherwise the left uses int 37 or unsigned short
    // 34 and the right uses int 38 or unsigned short 35. The direct getters'
    // MMJETypeArraySizeExceededException is wrapped as LocalizationException.
    if (leftPostInfo == null && rightPostInfo == null){
      //no postinfoRecords, try to get leftzip & rightzip individually from segment
      if (segmentData.hasInteger(36)){
        try {
          usaSegment.setLeftPostCode1(segmentData.getInt(36));
          usaSegment.setRightPostCode1(segmentData.getInt(36));
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException(e);
        }
      }
      else if (segmentData.hasUnsignedShort(33)){
        try {
          usaSegment.setLeftPostCode1(segmentData.getUnsignedShort(33));
          usaSegment.setRightPostCode1(segmentData.getUnsignedShort(33));
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException(e);
        }
      }
      else {
        if (segmentData.hasInteger(37)){
          try {
            usaSegment.setLeftPostCode1(segmentData.getInt(37));
          } catch (MMJETypeArraySizeExceededException e) {
            throw new LocalizationException(e);
          }
        }
        else if (segmentData.hasUnsignedShort(34)){
          try {
            usaSegment.setLeftPostCode1(segmentData.getUnsignedShort(34));
          } catch (MMJETypeArraySizeExceededException e) {
            throw new LocalizationException(e);
          }
        }

        if (segmentData.hasInteger(38)){
          try {
            usaSegment.setRightPostCode1(segmentData.getInt(38));
          } catch (MMJETypeArraySizeExceededException e) {
            throw new LocalizationException(e);
          }
        }
        else if (segmentData.hasUnsignedShort(35)){
          try {
            usaSegment.setRightPostCode1(segmentData.getUnsignedShort(35));
          } catch (MMJETypeArraySizeExceededException e) {
            throw new LocalizationException(e);
          }
        }
      }
    }
    else if (leftPostInfo == null){
      //got postInfo record for right but not for left
      if (segmentData.hasInteger(37)){
        // Only the left lacks a record, so only the left postcode slots are read (int 37, then
        // unsigned short 34); the right side relies on its record instead.
        try {
          usaSegment.setLeftPostCode1(segmentData.getInt(37));
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException(e);
        }
      }
      else if (segmentData.hasUnsignedShort(34)){
        try {
          usaSegment.setLeftPostCode1(segmentData.getUnsignedShort(34));
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException(e);
        }
      }
    }
    else if (rightPostInfo == null){
      //got postInfo record for left but not for right
      if (segmentData.hasInteger(38)){
        // Only the right lacks a record, so only the right postcode slots are read (int 38, then
        // unsigned short 35).
        try {
          usaSegment.setRightPostCode1(segmentData.getInt(38));
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException(e);
        }
      }
      else if (segmentData.hasUnsignedShort(35)){
        try {
          usaSegment.setRightPostCode1(segmentData.getUnsignedShort(35));
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException(e);
        }
      }  
    }
    //otherwise got both postinfo records, no need for zips

    //set postInfo objects if they exist
    if (leftPostInfo != null){
      // Records are attached only after every stage. populateCensusInfo reads them back through
      // getLeftPostInfo and getRightPostInfo, so this method must run before it.
      usaSegment.setLeftPostInfo(leftPostInfo);
    }
    if (rightPostInfo != null){
      usaSegment.setRightPostInfo(rightPostInfo);
    }
	}

  
	/**
   * Populates census tract and block of the left and right <code>CensusInfo</code> from
   * <code>GenericSegment</code>, either directly or relative to the previous segment.
   * Census blocks are only set on a side whose census tract was set.
   * @param leftCensusInfo left CensusInfo of the segment being populated
   * @param rightCensusInfo right CensusInfo of the segment being populated
   * @param usaSegment previous USA Segment, used for tracts stored relative to it
   * @param segmentData USA_GenericSegment to use for population
   * @param sCompressedInfo USA_SegmentCompressedInfo of current segment
   */
	private void populateCensusTractAndBlock(CensusInfo leftCensusInfo, 
                                           CensusInfo rightCensusInfo, 
                                           USASegment usaSegment, 
                                           GenericSegment segmentData, 
                                           SegmentCompressedInfo sCompressedInfo) 
    throws LocalizationException {

		// leftDone and rightDone mark the sides whose tract has been set, and blocks are read only
		// for those sides. The usaSegment parameter here is the previous segment, as passed by
		// populateCensusInfo. Flagged-equal tracts are copied from it first, and the copy
		// dereferences both the target and the previous CensusInfo.
		boolean leftDone = false;
		boolean rightDone = false;
    
		//tracts
    if (sCompressedInfo.areLeftTractsEqual()){
      //census tracts equal
      leftCensusInfo.setCensusTract(usaSegment.getLeftCensusInfo().getCensusTract());
      leftDone = true;
    }
    if (sCompressedInfo.areRightTractsEqual()){
      //census tracts equal
      rightCensusInfo.setCensusTract(usaSegment.getRightCensusInfo().getCensusTract());
      rightDone = true;
    }

		// Shared tract slots are read only when both CensusInfo objects exist and neither side was
		// copied. Signed byte 40 is a delta added to each side of the previous segment, so
		// previous tracts 300 and 310 with delta -2 give 298 and 308. Unsigned short 39 and int 33
		// are absolute and set the same tract on both sides.
		if (leftCensusInfo != null && rightCensusInfo != null && !leftDone && !rightDone){

			if (segmentData.hasByte(40)){
				byte tractOffset = GenericDataItemAccessor.getDataByte(40, segmentData);

				leftCensusInfo.setCensusTract(usaSegment.getLeftCensusInfo().getCensusTract() + tractOffset);
				rightCensusInfo.setCensusTract(usaSegment.getRightCensusInfo().getCensusTract() + tractOffset);

        leftDone = true;
        rightDone = true;
			}
			else if (segmentData.hasUnsignedShort(39)){
				int tract = GenericDataItemAccessor.getDataUnsignedShort(39, segmentData);

				leftCensusInfo.setCensusTract(tract);
				rightCensusInfo.setCensusTract(tract);

        leftDone = true;
        rightDone = true;
			}
			else if (segmentData.hasInteger(33)){
				int tract = GenericDataItemAccessor.getDataInt(33, segmentData);

				leftCensusInfo.setCensusTract(tract);
				rightCensusInfo.setCensusTract(tract);

        leftDone = true;
        rightDone = true;
			}
		}

		//get uncompressed census info
		if (leftCensusInfo != null && !leftDone){

			// Per-side left tract, used only when no copy or shared slot set it. Signed byte 41 is
			// a delta on the previous left tract; unsigned short 40 and int 34 are absolute.
			if (segmentData.hasByte(41)){
				byte tractOffset = GenericDataItemAccessor.getDataByte(41, segmentData);
				leftCensusInfo.setCensusTract(usaSegment.getLeftCensusInfo().getCensusTract() + tractOffset);
				leftDone = true;
			}
			else if (segmentData.hasUnsignedShort(40)){
				int tract = GenericDataItemAccessor.getDataUnsignedShort(40, segmentData);
				leftCensusInfo.setCensusTract(tract);
				leftDone = true;
			}
			else if (segmentData.hasInteger(34)){
				int tract = GenericDataItemAccessor.getDataInt(34, segmentData);
				leftCensusInfo.setCensusTract(tract);
				leftDone = true;
			}
		}

		if (rightCensusInfo != null && !rightDone){

			// Right-side mirror: byte 42 is a delta on the previous right tract, and unsigned
			// short 41 or int 35 are absolute.
			if (segmentData.hasByte(42)){
				byte tractOffset = GenericDataItemAccessor.getDataByte(42, segmentData);
				rightCensusInfo.setCensusTract(usaSegment.getRightCensusInfo().getCensusTract() + tractOffset);
				rightDone = true;
			}
			else if (segmentData.hasUnsignedShort(41)){
				int tract = GenericDataItemAccessor.getDataUnsignedShort(41, segmentData);
				rightCensusInfo.setCensusTract(tract);
				rightDone = true;
			}
			else if (segmentData.hasInteger(35)){
				int tract = GenericDataItemAccessor.getDataInt(35, segmentData);
				rightCensusInfo.setCensusTract(tract);
				rightDone = true;
			}
		}

		//census blocks
		boolean leftBlockDone = false;
		boolean rightBlockDone = false;

		// A shared census block is read only when both tracts are set. Unsigned byte 36, short 36
		// and string 35 are tried in that order and set on both sides. Blocks are always absolute,
		// never deltas.
		if (leftDone && rightDone){

			if (segmentData.hasUnsignedByte(36)){
        short censusBlock = GenericDataItemAccessor.getDataUnsignedByte(36, segmentData);

				leftCensusInfo.setCensusBlock(censusBlock);
				rightCensusInfo.setCensusBlock(censusBlock);

        leftBlockDone = true;
        rightBlockDone = true;
			}
			else if (segmentData.hasShort(36)){
        short censusBlock = GenericDataItemAccessor.getDataShort(36, segmentData);

				leftCensusInfo.setCensusBlock(censusBlock);
				rightCensusInfo.setCensusBlock(censusBlock);

        leftBlockDone = true;
        rightBlockDone = true;
			}
			else if (segmentData.hasString(35)){
        String censusBlock = GenericDataItemAccessor.getDataString(35, segmentData);

				leftCensusInfo.setCensusBlock(censusBlock);
				rightCensusInfo.setCensusBlock(censusBlock);

        leftBlockDone = true;
        rightBlockDone = true;
			}
		}

		//get uncompressed census blocks
		if (leftDone && !leftBlockDone){

			// Per-side left block, used when no shared block applied: unsigned byte 37, then short
			// 37, then string 34.
			if (segmentData.hasUnsignedByte(37)){
				short censusBlock = GenericDataItemAccessor.getDataUnsignedByte(37, segmentData);
				leftCensusInfo.setCensusBlock(censusBlock);
			}
			else if (segmentData.hasShort(37)){
				short censusBlock = GenericDataItemAccessor.getDataShort(37, segmentData);
				leftCensusInfo.setCensusBlock(censusBlock);
			}
			else if (segmentData.hasString(34)){
				String censusBlock = GenericDataItemAccessor.getDataString(34, segmentData);
				leftCensusInfo.setCensusBlock(censusBlock);
			}
		}

		if (rightDone && !rightBlockDone){

			// Right-side mirror: unsigned byte 38, short 38, then string 33. A side with no
			// matching slot keeps whatever block its CensusInfo already held.
			if (segmentData.hasUnsignedByte(38)){
				short censusBlock = GenericDataItemAccessor.getDataUnsignedByte(38, segmentData);
				rightCensusInfo.setCensusBlock(censusBlock);
			}
			else if (segmentData.hasShort(38)){
				short censusBlock = GenericDataItemAccessor.getDataShort(38, segmentData);
				rightCensusInfo.setCensusBlock(censusBlock);
			}
			else if (segmentData.hasString(33)){
				String censusBlock = GenericDataItemAccessor.getDataString(33, segmentData);
				rightCensusInfo.setCensusBlock(censusBlock);
			}
		}
	}

  /**
   * Populates left and right censusInfo of <code>USASegment</code> from <code>GenericSegment</code>.
   * Populates from the segment's state and county FIPS or, failing that, from the postInfo records.
   * Also populates left and right areaName1 with the state name if stateFIPS is available.
   * @param usaSegment USA Segment being populated
   * @param previousUSASegment Previous USA Segment being populated or null if none
   * @param segmentData USA_GenericSegment used for populating
   * @param sCompressedInfo USA_SegmentCompressedInfo of segment
   */
	private void populateCensusInfo(USASegment usaSegment, 
                                  USASegment previousUSASegment, 
                                  GenericSegment segmentData, 
                                  SegmentCompressedInfo sCompressedInfo) 
    throws LocalizationException {
    
		// Builds a CensusInfo for each side from the segment's state and county FIPS, falling back
		// to that side's post-info record. It then attaches the objects, sets area name 1 and
		// passes both to populateCensusTractAndBlock. The fallback relies on populatePostalInfo
		// having run first.
		CensusInfo leftCensusInfo = null;
		CensusInfo rightCensusInfo = null;
    
		// -1 marks a state FIPS that is not present in the segment.
		byte leftStateFIPS = -1;
		byte rightStateFIPS = -1;

		// Byte 33 gives one state FIPS for both sides; otherwise bytes 34 and 35 give left and
		// right separately, and either may be missing.
		if (segmentData.hasByte(33)){
			//same left and right stateFIPS
			leftStateFIPS = GenericDataItemAccessor.getDataByte(33, segmentData);
			rightStateFIPS = leftStateFIPS;
		}
		else {
			if (segmentData.hasByte(34)){
				leftStateFIPS = GenericDataItemAccessor.getDataByte(34, segmentData);
			}
			if (segmentData.hasByte(35)){
				rightStateFIPS = GenericDataItemAccessor.getDataByte(35, segmentData);
			}
		}

		// With both states known, a shared county from unsigned byte 33 or short 33 builds both
		// sides. If neither shared slot exists, both stay null and the per-side blocks below try
		// again with side-specific county slots.
		if (leftStateFIPS != -1 && rightStateFIPS != -1){
			if (segmentData.hasUnsignedByte(33)){
				short countyFIPS = GenericDataItemAccessor.getDataUnsignedByte(33, segmentData);
				leftCensusInfo = new CensusInfo(leftStateFIPS, countyFIPS);
				rightCensusInfo = new CensusInfo(rightStateFIPS, countyFIPS);
			}
			else if (segmentData.hasShort(33)){
				short countyFIPS = GenericDataItemAccessor.getDataShort(33, segmentData);
				leftCensusInfo = new CensusInfo(leftStateFIPS, countyFIPS);
				rightCensusInfo = new CensusInfo(rightStateFIPS, countyFIPS);
			}
		}

		// Left fallback: the shared county slots 33 first, then the left-only unsigned byte 34 or
		// short 34. Example: left state 12 with county slot value 5 gives CensusInfo(12, 5).
		if (leftCensusInfo == null && leftStateFIPS != -1){
			if (segmentData.hasUnsignedByte(33)){
				short countyFIPS = GenericDataItemAccessor.getDataUnsignedByte(33, segmentData);
				leftCensusInfo = new CensusInfo(leftStateFIPS, countyFIPS);
			}
			else if (segmentData.hasShort(33)){
				short countyFIPS = GenericDataItemAccessor.getDataShort(33, segmentData);
				leftCensusInfo = new CensusInfo(leftStateFIPS, countyFIPS);
			}
			else if (segmentData.hasUnsignedByte(34)){
				short countyFIPS = GenericDataItemAccessor.getDataUnsignedByte(34, segmentData);
				leftCensusInfo = new CensusInfo(leftStateFIPS, countyFIPS);
			}
			else if (segmentData.hasShort(34)){
				short countyFIPS = GenericDataItemAccessor.getDataShort(34, segmentData);
				leftCensusInfo = new CensusInfo(leftStateFIPS, countyFIPS);
			}
		}
		
		// Right fallback mirrors the left, with county slots 35 in place of 34.
		if (rightCensusInfo == null && rightStateFIPS != -1){
			if (segmentData.hasUnsignedByte(33)){
				short countyFIPS = GenericDataItemAccessor.getDataUnsignedByte(33, segmentData);
				rightCensusInfo = new CensusInfo(rightStateFIPS, countyFIPS);
			}
			else if (segmentData.hasShort(33)){
				short countyFIPS = GenericDataItemAccessor.getDataShort(33, segmentData);
				rightCensusInfo = new CensusInfo(rightStateFIPS, countyFIPS);
			}
			else if (segmentData.hasUnsignedByte(35)){
				short countyFIPS = GenericDataItemAccessor.getDataUnsignedByte(35, segmentData);
				rightCensusInfo = new CensusInfo(rightStateFIPS, countyFIPS);
			}
			else if (segmentData.hasShort(35)){
				short countyFIPS = GenericDataItemAccessor.getDataShort(35, segmentData);
				rightCensusInfo = new CensusInfo(rightStateFIPS, countyFIPS);
			}
		}

		// These stay null unless a side got no census info from the segment. Below, they serve
		// only as that side's area-name fallback.
		USA_PostInfoDataRecord leftPostInfoRec = null;
		USA_PostInfoDataRecord rightPostInfoRec = null;
		
		//use postInfo if CensusInfo didn't exist internally
		if (leftCensusInfo == null){
      // The post-info record's state and county FIPS stand in for missing segment data; the record
      // itself is null if populatePostalInfo found none.
      leftPostInfoRec = usaSegment.getLeftPostInfo();
			if (leftPostInfoRec != null){
				leftCensusInfo = new CensusInfo(leftPostInfoRec.getStateFIPS(), leftPostInfoRec.getCountyFIPS());
			}
		}
		if (rightCensusInfo == null){
      rightPostInfoRec = usaSegment.getRightPostInfo();
			if (rightPostInfoRec != null){
				rightCensusInfo = new CensusInfo(rightPostInfoRec.getStateFIPS(), rightPostInfoRec.getCountyFIPS());
			}
		}

    // With neither side resolved, nothing is set and tracts and blocks are skipped entirely.
    if (leftCensusInfo == null && rightCensusInfo == null){
      return;//no census info!
    }
    
		if (leftCensusInfo != null){
			usaSegment.setLeftCensusInfo(leftCensusInfo);
			
			//get areaName1 in there if can
			byte stateFIPS = leftCensusInfo.getStateFIPS();
			// A positive state FIPS indexes USA_CandidateConstants.STATE_ABBREVIATIONS for area
			// name 1, so that array must cover every positive FIPS value in the data. A zero or
			// negative value falls back to the record's area name, but only when this side's
			// CensusInfo came from a post-info record.
			if (stateFIPS > 0){
				usaSegment.setLeftAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[stateFIPS]);
			}
			else if (leftPostInfoRec != null){
				usaSegment.setLeftAreaName1(leftPostInfoRec.getAreaName1());
			}
		}

		if (rightCensusInfo != null){
			usaSegment.setRightCensusInfo(rightCensusInfo);
			
			//get areaName1 in there if can
			byte stateFIPS = rightCensusInfo.getStateFIPS();
			// The same area-name rule applies to the right side.
			if (stateFIPS > 0){
				usaSegment.setRightAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[stateFIPS]);
			}
			else if (rightPostInfoRec != null){
				usaSegment.setRightAreaName1(rightPostInfoRec.getAreaName1());
			}
		}
		
    // The previous segment is the reference for relative and equal tracts, and either CensusInfo
    // may be null here.
    this.populateCensusTractAndBlock(leftCensusInfo, rightCensusInfo, previousUSASegment, segmentData, sCompressedInfo);
	}

	
  /**
   * Populates <code>Segment</code> with data from <code>GenericSegment</code>.
   * populates areaname1, areaname3, leftPostInfoID/Offset, rightPostInfoID/Offset, statefips, countyfips,
   * census tract & block, and compressed point data into <code>USASegment</code> 
   */
  protected void populateSegmentFromData(Segment candidateSegment, 
                                         GenericSegment genericSegment, 
                                         long offset, 
                                         MMJDataFileMetadata meta, 
                                         IDataDictionary geodict, 
                                         Segment prevSegInfo) 
    throws LocalizationException, IOException {
    
    // Steps run in a fixed order: decode compression flags, set last-line area names, resolve
    // postal info, then census info, which reads the postal records. Compressed points come last,
    // because their origin depends on the left postal record.
    candidateSegment.setSegmentOffset(offset);
    USASegment usaSegment = (USASegment) candidateSegment;
    USASegment prevUSASegInfo = (USASegment) prevSegInfo;
    
    SegmentCompressedInfo sCompressedInfo = null;
    // Byte 36 holds encoded flags marking fields equal to the previous segment. A flagged segment
    // with no previous segment is an error, because flagged fields would be copied from null.
    // Without the byte, a default SegmentCompressedInfo is used.
    if (genericSegment.hasByte(36)){
      byte compressedEncodedByte = GenericDataItemAccessor.getDataByte(36, genericSegment);
      sCompressedInfo =
        SegmentCompressionEncoder.decodeSegmentCompressedInfo(compressedEncodedByte);
      if (prevUSASegInfo == null){
        throw new LocalizationException("Segment compressed in relation to null segment.");
      }
    }
    else {
      sCompressedInfo = new SegmentCompressedInfo();
    }
    
		// -1 means no last-line index was read.
		long leftLL = -1;
		long rightLL = -1;

		// Long 0 holds one last-line index for both sides; otherwise long 36 and long 37 hold
		// separate left and right indexes. The record supplies area names 1 and 3. A
		// DataAccessException or a null record is ignored and leaves the names as they were, so a
		// missing last line does not stop the segment.
		if (genericSegment.hasLong(0)){
			//same left and right lastLine index
			leftLL = GenericDataItemAccessor.getDataLong(0, genericSegment);

	    try {
        // geodict must be a USA_DataDictionary to reach the last-line fetcher.
        GeoInfoRecord ll =
          ((USA_DataDictionary) geodict).getLastLineFetcher().getLastLineRecord(leftLL);
	      if (ll != null) {
          usaSegment.setLeftAreaName1(ll.getAreaName1());
          usaSegment.setLeftAreaName3(ll.getAreaName3());
          usaSegment.setRightAreaName1(ll.getAreaName1());
          usaSegment.setRightAreaName3(ll.getAreaName3()); 
	      }
	    } catch (DataAccessException ex) {}
		}
    else {
      if (genericSegment.hasLong(36)){
        leftLL = GenericDataItemAccessor.getDataLong(36, genericSegment);

        try {
          GeoInfoRecord ll =
            ((USA_DataDictionary) geodict).getLastLineFetcher().getLastLineRecord(leftLL);
          if (ll != null) {
            usaSegment.setLeftAreaName1(ll.getAreaName1());
            usaSegment.setLeftAreaName3(ll.getAreaName3());
          }
        } catch (DataAccessException ex) {}
      }
      if (genericSegment.hasLong(37)){
        rightLL = GenericDataItemAccessor.getDataLong(37, genericSegment);

        try {
          GeoInfoRecord ll =
            ((USA_DataDictionary) geodict).getLastLineFetcher().getLastLineRecord(rightLL);
          if (ll != null) {
            usaSegment.setRightAreaName1(ll.getAreaName1());
            usaSegment.setRightAreaName3(ll.getAreaName3());
          }
        } catch (DataAccessException ex) {}
      }
    }
    
    // Postal info must come before census info, because populateCensusInfo falls back on the
    // post-info records and their area names.
    this.populatePostalInfo(usaSegment, prevUSASegInfo, genericSegment, sCompressedInfo, geodict);
    // Census population can overwrite the area name 1 set from the last line above whenever a
    // state FIPS or record supplies one.
    this.populateCensusInfo(usaSegment, prevUSASegInfo, genericSegment, sCompressedInfo);
    
    //set original point data we have
    USA_CompressedSegment pointsAsCompressed = null;
    try {
      // Custom-data group 1, slot 0 holds the compressed point list. The metadata's X/Y
      // power-of-ten and factor values are set on it for later uncompression.
      if (genericSegment.hasCustomData((byte) 1, 0)) {
        try {
          pointsAsCompressed = (USA_CompressedSegment) 
            genericSegment.getCustomData((byte) 1, 0);
          pointsAsCompressed.setPow10(meta.getXPow10(), meta.getYPow10(), 
                                      meta.getXFactor(), meta.getYFactor());
        } catch (MMJETypeArraySizeExceededException e) {
          throw new LocalizationException("Error reading compressed segment.", e);
        }
      }
    } catch (InvalidCustomDataTypeException e) {
      throw new LocalizationException("Error reading compressed segment.", e);
    }
    // An origin is set only when a left post-info record exists; its createPointFromOffsets(0, 0)
    // point is used. Without that record, the compressed points are stored with no origin set
    // here.
    if (usaSegment.getLeftPostInfo() != null && pointsAsCompressed != null){
      //set roughOrigin if we can (for point data uncompression)
      pointsAsCompressed.setOrigin(usaSegment.getLeftPostInfo().createPointFromOffsets(0, 0));
    }
    // Always called, so a segment without point data ends up with null compressed points.
    candidateSegment.setPointsAsCompressed(pointsAsCompressed);
  }

  /**
   * Populates <code>USARange</code> house value data from <code>GenericRange</code> data.
   * Uses decoded <code>HouseZip4Info</code> if available.
   * @param usaRange USARange to populate
   * @param prevUSARange previous USARange, used for values stored relative to it
   * @param genericRange GenericRange to use for population
   * @param houseZip4Info HouseZip4Info for population
   */
	private void populateRangeHouseNumbers(USARange usaRange, USARange prevUSARange, GenericRange genericRange, RangeHouseZip4Info houseZip4Info)
		throws LocalizationException {
		// Single-value slots are checked first and set both from and to. Signed byte 34 and short
		// 37 are deltas on the previous range's numeric from value; then come absolute unsigned
		// byte 36, unsigned short 35, int 35, compressed slot 3 and string 36. Example: previous
		// from 120 and byte delta 4 give from and to both 124.
		try {

			//lowhouse
			if (genericRange.hasByte(34)){
				byte houseOffset = GenericDataItemAccessor.getDataByte(34, genericRange);
				long houseVal = prevUSARange.getNumericFromHouseValue() + houseOffset;
				usaRange.setFrom(houseVal);
				usaRange.setTo(houseVal);
			}
			else if (genericRange.hasShort(37)){
				short houseOffset = GenericDataItemAccessor.getDataShort(37, genericRange);
				long houseVal = prevUSARange.getNumericFromHouseValue() + houseOffset;
				usaRange.setFrom(houseVal);
				usaRange.setTo(houseVal);
			}
			else if (genericRange.hasUnsignedByte(36)){
				short houseVal = GenericDataItemAccessor.getDataUnsignedByte(36, genericRange);
				usaRange.setFrom(houseVal);
				usaRange.setTo(houseVal);
			}
			else if (genericRange.hasUnsignedShort(35)){
				int houseVal = GenericDataItemAccessor.getDataUnsignedShort(35, genericRange);
				usaRange.setFrom(houseVal);
				usaRange.setTo(houseVal);
			}
			else if (genericRange.hasInteger(35)){
				int houseVal = GenericDataItemAccessor.getDataInt(35, genericRange);
				usaRange.setFrom(houseVal);
				usaRange.setTo(houseVal);
			}
			else if (genericRange.hasCustomData((byte) 0, 3)){

        USA_CompressedString houseVal = (USA_CompressedString) genericRange.getCustomData((byte) 0, 3);
				usaRange.setFrom(USA_StringCompressor.uncompress(houseVal));
        // For string house values, to is set from the parsed from value, so both ends share one
        // parse.
        usaRange.setTo(usaRange.getParsedFrom());
			}
			else if (genericRange.hasString(36)){
				String houseVal = GenericDataItemAccessor.getDataString(36, genericRange);
				usaRange.setFrom(houseVal);
				usaRange.setTo(usaRange.getParsedFrom());
			}
			else {
				//need low before can do high

				//lowhouse
				if (houseZip4Info.hasLowHouseInfo()) {
					// When the info byte describes the low house, it is the previous from value
					// plus 0, 1 or 2, and any other claim throws. Otherwise slots are tried in
					// order: byte 35 and short 38 as deltas, then absolute unsigned byte 1,
					// unsigned short 1, int 0, long 0, compressed slot 1 and string 1. If none is
					// present, from stays unset.
					if (houseZip4Info.lowHouseEqualLow()) {
						usaRange.setFrom(prevUSARange.getNumericFromHouseValue());
					}
					else if (houseZip4Info.lowHousePlusOne()) {
						usaRange.setFrom(prevUSARange.getNumericFromHouseValue() + 1);
					}
					else if (houseZip4Info.lowHousePlusTwo()) {
						usaRange.setFrom(prevUSARange.getNumericFromHouseValue() + 2);
					}
					else {
						throw new LocalizationException("RangeHouseZip4Info invlaid, claims low house info but none found!");
					}
				}
				else if (genericRange.hasByte(35)){
					byte houseOffset = GenericDataItemAccessor.getDataByte(35, genericRange);
					usaRange.setFrom(prevUSARange.getNumericFromHouseValue() + houseOffset);
				}
        else if (genericRange.hasShort(38)){
          short houseOffset = GenericDataItemAccessor.getDataShort(38, genericRange);
          usaRange.setFrom(prevUSARange.getNumericFromHouseValue() + houseOffset);
        }
        else if (genericRange.hasUnsignedByte(1)){
          usaRange.setFrom(GenericDataItemAccessor.getDataUnsignedByte(1, genericRange));
        }
        else if (genericRange.hasUnsignedShort(1)){
          usaRange.setFrom(GenericDataItemAccessor.getDataUnsignedShort(1, genericRange));
        }
        else if (genericRange.hasInteger(0)){
          usaRange.setFrom(GenericDataItemAccessor.getDataInt(0, genericRange));
        }
        else if (genericRange.hasLong(0)){
          usaRange.setFrom(GenericDataItemAccessor.getDataLong(0, genericRange));
        }
        else if (genericRange.hasCustomData((byte) 0, 1)){
                                                        
          USA_CompressedString houseVal = (USA_CompressedString) genericRange.getCustomData((byte) 0, 1);
          usaRange.setFrom(USA_StringCompressor.uncompress(houseVal));
        }
        else if (genericRange.hasString(1)){
          usaRange.setFrom(GenericDataItemAccessor.getDataString(1, genericRange));
        }

				//highhouse
				if (houseZip4Info.hasHighHouseInfo()) {
					// The plus-98 case is measured from this range's own from value, so from 200
					// gives to 298. The plus-one and plus-two cases are measured from the previous
					// range's parsed to address number instead.
					if (houseZip4Info.highHouseLowPlus98()) {
						//need to do this because might have put custom value into low house
						usaRange.setTo(usaRange.getNumericFromHouseValue() + 98);
					}
					else if (houseZip4Info.highHousePlusOne()) {
						usaRange.setTo(prevUSARange.getParsedTo().getAddressNumber() + 1);
					}
					else if (houseZip4Info.highHousePlusTwo()) {
						usaRange.setTo(prevUSARange.getParsedTo().getAddressNumber() + 2);
					}
					else {
						throw new LocalizationException("RangeHouseZip4Info invlaid, claims high house info but none found!");
					}
				}
				else if (genericRange.hasByte(36)){
					// High-house slots: signed byte 36 and short 39 are deltas on this range's
					// from value, not the previous range's. Then come absolute unsigned byte 2,
					// unsigned short 2, int 1, long 1, compressed slot 2 and string 0; with none
					// present, to copies the numeric from value.
					byte houseOffset = GenericDataItemAccessor.getDataByte(36, genericRange);
					usaRange.setTo(usaRange.getNumericFromHouseValue() + houseOffset);
				}
        else if (genericRange.hasShort(39)){
          short houseOffset = GenericDataItemAccessor.getDataShort(39, genericRange);
          usaRange.setTo(usaRange.getNumericFromHouseValue() + houseOffset);
        }
        else if (genericRange.hasUnsignedByte(2)){
          usaRange.setTo(GenericDataItemAccessor.getDataUnsignedByte(2, genericRange));
        }
        else if (genericRange.hasUnsignedShort(2)){
          usaRange.setTo(GenericDataItemAccessor.getDataUnsignedShort(2, genericRange));
        }
        else if (genericRange.hasInteger(1)){
          usaRange.setTo(GenericDataItemAccessor.getDataInt(1, genericRange));
        }
        else if (genericRange.hasLong(1)){
          usaRange.setTo(GenericDataItemAccessor.getDataLong(1, genericRange));
        }
        else if (genericRange.hasCustomData((byte) 0, 2)){
          USA_CompressedString houseVal = (USA_CompressedString) genericRange.getCustomData((byte) 0, 2);
          usaRange.setTo(USA_StringCompressor.uncompress(houseVal));
        }
        else if (genericRange.hasString(0)){
          usaRange.setTo(GenericDataItemAccessor.getDataString(0, genericRange));
        }
				else {
					//fall back to low house number for high house
					usaRange.setTo(usaRange.getNumericFromHouseValue());
				}
			}

		} catch (MMJETypeArraySizeExceededException e) {
      // Array-size errors are wrapped as they are, while custom-data type errors get a house-value
      // message.
      throw new LocalizationException(e);
		} catch (InvalidCustomDataTypeException e) {
      throw new LocalizationException("Error reading compressed string for house value", e);
    }
	}

	/**
   * Populates <code>USARange</code> Zip4 data from <code>GenericRange</code> data.
   * Uses decoded <code>HouseZip4Info</code> if available.
   * @param usaRange USARange to populate
   * @param prevUSARange previous USARange, used for values stored relative to it
   * @param genericRange GenericRange to use for population
   * @param houseZip4Info HouseZip4Info for population
   */
	private void popluateRangeZip4s(USARange usaRange, USARange prevUSARange, GenericRange genericRange, RangeHouseZip4Info houseZip4Info) throws LocalizationException {

		//get uncompressed
		if (genericRange.hasByte(38)){
			// Single-value slots set low and high Zip4 together. Signed byte 38 is a delta on the
			// previous numeric low Zip4 and is cast back to short, so previous 1200 plus 5 gives
			// 1205. Unsigned byte 33 and short 34 are absolute, byte 43 becomes an ND string
			// through buildNDZip4String, and string 35 is used as read.
			short zip4Val = (short) (GenericDataItemAccessor.getDataByte(38, genericRange) + prevUSARange.getNumericLowZip4());
			usaRange.setLowZip4(zip4Val);
			usaRange.setHighZip4(zip4Val);
		}
		else if (genericRange.hasUnsignedByte(33)){
			short zip4Val = GenericDataItemAccessor.getDataUnsignedByte(33, genericRange);
			usaRange.setLowZip4(zip4Val);
			usaRange.setHighZip4(zip4Val);
		}
		else if (genericRange.hasShort(34)){
			short zip4Val = GenericDataItemAccessor.getDataShort(34, genericRange);
			usaRange.setLowZip4(zip4Val);
			usaRange.setHighZip4(zip4Val);
		}
		else if (genericRange.hasByte(43)){
			byte zip4Val = GenericDataItemAccessor.getDataByte(43, genericRange);
			String zip4 = buildNDZip4String((short) zip4Val);
			usaRange.setLowZip4(zip4);
			usaRange.setHighZip4(zip4);
		}
		else if (genericRange.hasString(35)){
			String zip4 = GenericDataItemAccessor.getDataString(35, genericRange);
			usaRange.setLowZip4(zip4);
			usaRange.setHighZip4(zip4);
		}
		else {
			//must do lowzip4 first (since relative to base lowZip)
			if (houseZip4Info.hasZip4Info()) {
				// When the info byte carries Zip4 data, low is the previous low minus one, plus
				// one or plus two, and any other claim throws. Otherwise byte 39 (delta), unsigned
				// byte 34, short 35, byte 44 as an ND string and string 33 are tried, and low may
				// stay unset.
				if (houseZip4Info.lowZip4MinusOne()) {
					usaRange.setLowZip4((short) (prevUSARange.getNumericLowZip4() - 1));
				}
				else if (houseZip4Info.lowZip4PlusOne()) {
					usaRange.setLowZip4((short) (prevUSARange.getNumericLowZip4() + 1));
				}
				else if (houseZip4Info.lowZip4PlusTwo()) {
					usaRange.setLowZip4((short) (prevUSARange.getNumericLowZip4() + 2));
				}
				else {
					throw new LocalizationException("RangeHouseZip4Info invlaid, claims low Zip4 info but none found!");
				}
			}
			else if (genericRange.hasByte(39)) {
        usaRange.setLowZip4((short) (prevUSARange.getNumericLowZip4() + GenericDataItemAccessor.getDataByte(39, genericRange)));
      }
      else if (genericRange.hasUnsignedByte(34)) {
        usaRange.setLowZip4(GenericDataItemAccessor.getDataUnsignedByte(34, genericRange));
      }
      else if (genericRange.hasShort(35)) {
        usaRange.setLowZip4(GenericDataItemAccessor.getDataShort(35, genericRange));
      }
			else if (genericRange.hasByte(44)) {
        byte zip4Val = GenericDataItemAccessor.getDataByte(44, genericRange);
				usaRange.setLowZip4(buildNDZip4String((short) zip4Val));
			}
			else if (genericRange.hasString(33)) {
				usaRange.setLowZip4(GenericDataItemAccessor.getDataString(33, genericRange));
			}

			//must do high later b/c populate highZip4 from lowZip4 if no highZip4 exists
			if (genericRange.hasByte(40)){
				// Signed byte 40 is a delta on this range's just-set low Zip4, which is why low is
				// resolved first. Then unsigned byte 35, short 36, byte 45 as an ND string and
				// string 34 are tried.
				usaRange.setHighZip4((short) (usaRange.getNumericLowZip4() + GenericDataItemAccessor.getDataByte(40, genericRange)));
			}
      else if (genericRange.hasUnsignedByte(35)){
        usaRange.setHighZip4(GenericDataItemAccessor.getDataUnsignedByte(35, genericRange));
      }
      else if (genericRange.hasShort(36)){
				usaRange.setHighZip4(GenericDataItemAccessor.getDataShort(36, genericRange));
			}
			else if (genericRange.hasByte(45)){
        byte zip4Val = GenericDataItemAccessor.getDataByte(45, genericRange);
				usaRange.setHighZip4(buildNDZip4String((short) zip4Val));
			}
			else if (genericRange.hasString(34)){
        String zip4Val = GenericDataItemAccessor.getDataString(34, genericRange);
				usaRange.setHighZip4(zip4Val);
			}
			else {
				//must fallback to low zip4 for highzip4
				if (usaRange.getLowZip4() != null){
					// With no high slot, high copies the numeric low Zip4, but only when
					// getLowZip4 is non-null.
					usaRange.setHighZip4(usaRange.getNumericLowZip4());
				}
			}
		}
	}
  
	/**
   * Populates <code>USARange</code> with data from <code>GenericRange</code>.
   * populates place name, house zip4 info, house numbers, zip4 range, carrier route, extended info,
   * last line, urbanization and segment side.
   */
	protected void populateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata meta, IDataDictionary geodict, Range preRange) 
	  throws LocalizationException, IOException {
		// Compression flags and the house/Zip4 info byte are decoded before house numbers and
		// Zip4s, which depend on both. Every equal flag copies a field from preRange, which must
		// then be a USARange; a compressed range with a null preRange is rejected as soon as its
		// flags are read.
		USA_DataDictionary usaGeodict = (USA_DataDictionary) geodict;
		USARange usaRange = (USARange) range;
		USARange prevUSARange = (USARange) preRange;
		
		try {
			//castname
			if (genericRange.hasCustomData((byte) 0, 0)) {
        // The compressed string in group 0, slot 0 becomes the range's place name.
        USA_CompressedString castName = (USA_CompressedString) genericRange.getCustomData(
        	(byte) 0, 0);
        range.setPlaceName(USA_StringCompressor.uncompress(castName));
			}

			RangeCompressedInfo rCompressedInfo = null;
			// Byte 37 holds the encoded equal-to-previous flags for each field; without it, a
			// default RangeCompressedInfo is used.
			if (genericRange.hasByte(37)){
				byte compressedEncodedByte = GenericDataItemAccessor.getDataByte(37, genericRange);
				rCompressedInfo =
					RangeCompressionEncoder.decodeCompressedRangeInfo(compressedEncodedByte);
        if (preRange == null){
          throw new LocalizationException("Range compressed in relation to null range.");
        }
			}
			else {
				rCompressedInfo = new RangeCompressedInfo();
			}

			
			//house stuff
			RangeHouseZip4Info rhzInfo = null;
			// House/Zip4 info is copied from the previous range when flagged, otherwise decoded
			// from byte 46, otherwise a default. A default instance is still needed because both
			// helpers query it unconditionally.
			if (rCompressedInfo.isRangeHouseZip4InfoEqual()){
				rhzInfo = prevUSARange.getHouseZip4Info();
			}
			else if (genericRange.hasByte(46)){
				byte houseZip4Info = GenericDataItemAccessor.getDataByte(46, genericRange);
				rhzInfo = RangeHouseZip4Encoder.decode(houseZip4Info);
			}
			else {
				//need this for decoding some other stuff
				rhzInfo = new RangeHouseZip4Info();
			}
      // Stored on the range so that a following range flagged as equal can copy it.
      usaRange.setHouseZip4Info(rhzInfo);
		  
      //do houseNumber stuff
      this.populateRangeHouseNumbers(usaRange, prevUSARange, genericRange, rhzInfo);

			//zip4ranges
			if (rCompressedInfo.isZip4Equal()){
				// When Zip4 is flagged equal and the previous numeric low Zip4 is non-zero, that
				// number goes into both low and high. A zero numeric value instead copies the
				// previous low and high values unchanged.
				if (prevUSARange.getNumericLowZip4() != 0) {
					usaRange.setLowZip4(prevUSARange.getNumericLowZip4());
					usaRange.setHighZip4(prevUSARange.getNumericLowZip4());
				}
				else {
					//low zip4 range passthrough just set from prevRange
					usaRange.setLowZip4(prevUSARange.getLowZip4());
					usaRange.setHighZip4(prevUSARange.getHighZip4());
				}
			}
			else {
				this.popluateRangeZip4s(usaRange, prevUSARange, genericRange, rhzInfo);
			}

			//CarrierRoute
			if (rCompressedInfo.isCarrierRouteEqual()){  
        // Carrier route is copied in encoded form when flagged, otherwise read from short 33; with
        // neither, it stays unset.
        usaRange.setCarrierRoute(prevUSARange.getEncodedCarrierRoute());
			}
			else if (genericRange.hasShort(33)){ 
				usaRange.setCarrierRoute(GenericDataItemAccessor.getDataShort(33, genericRange));
			}

			//info
			if (rCompressedInfo.isEncodedInfoEqual()){  
        // Extended info follows the same pattern: copied when flagged, otherwise read from byte
        // 33.
        usaRange.setExtendedInfo(prevUSARange.getExtenedRangeInfo());
			}
			else if (genericRange.hasByte(33)){
				usaRange.setExtendedInfo(GenericDataItemAccessor.getDataByte(33, genericRange));
			}

			//lastline
			if (rCompressedInfo.isLastLineOffsetEqual()){
        // When the last line is flagged equal, both offset and record are copied, which avoids a
        // second lookup.
        usaRange.setLastLineOffset(prevUSARange.getLastLineOffset());
        usaRange.setLastLineRecord(prevUSARange.getLastLineRecord());
			}
			else {
				// Byte 41 and short 40 are deltas on the previous range's last-line offset;
				// unsigned short 33, int 33 and long 33 are absolute; -1 means none. Example:
				// previous offset 5000 and byte delta -3 give 4997.
				long lastLineOffset = -1;
				if (genericRange.hasByte(41)){
					byte lastLineOffsetOffset = GenericDataItemAccessor.getDataByte(41, genericRange);
					lastLineOffset = prevUSARange.getLastLineOffset() + lastLineOffsetOffset;
				}
				else if (genericRange.hasShort(40)){
					short lastLineOffsetOffset = GenericDataItemAccessor.getDataShort(40, genericRange);
					lastLineOffset = prevUSARange.getLastLineOffset() + lastLineOffsetOffset;
				}
				else if (genericRange.hasUnsignedShort(33)){
					lastLineOffset = GenericDataItemAccessor.getDataUnsignedShort(33, genericRange);
				}
				else if (genericRange.hasInteger(33)){
					lastLineOffset = GenericDataItemAccessor.getDataInt(33, genericRange);
				}
				else if (genericRange.hasLong(33)){
					lastLineOffset = GenericDataItemAccessor.getDataLong(33, genericRange);
				}

				if (lastLineOffset != -1){
					usaRange.setLastLineOffset(lastLineOffset);
          USA_GeoInfoRecord rec = null;
          // A lookup failure or null record leaves only the offset set; the range still finishes
          // without the record.
          try {
            rec = (USA_GeoInfoRecord) usaGeodict.getLastLineFetcher().getLastLineRecord(lastLineOffset);
          } catch (DataAccessException ex){}
          if (rec != null){
            usaRange.setLastLineRecord(rec);
          }
				}
			}

			//urb
			if (rCompressedInfo.isUrbanizationOffsetEqual()){
        usaRange.setUrbanizationOffset(prevUSARange.getUrbanizationOffset());
        usaRange.setUrbanization(prevUSARange.getUrbanizationRecord());
			}
			else {
				// Urbanization mirrors the last line: byte 42 and short 41 are deltas on the
				// previous urbanization offset, unsigned short 34, int 34 and long 34 are
				// absolute, and the record comes from the city/urbanization fetcher, whose
				// failures are ignored.
				long urbOffset = -1;
				if (genericRange.hasByte(42)){
					byte urbOffsetOffset = GenericDataItemAccessor.getDataByte(42, genericRange);
					urbOffset = prevUSARange.getUrbanizationOffset() + urbOffsetOffset;
				}
				else if (genericRange.hasShort(41)){
					short urbOffsetOffset = GenericDataItemAccessor.getDataShort(41, genericRange);
					urbOffset = prevUSARange.getUrbanizationOffset() + urbOffsetOffset;
				}
				else if (genericRange.hasUnsignedShort(34)){
					urbOffset = GenericDataItemAccessor.getDataUnsignedShort(34, genericRange);
				}
				else if (genericRange.hasInteger(34)){
					urbOffset = GenericDataItemAccessor.getDataInt(34, genericRange);
				}
				else if (genericRange.hasLong(34)){
					urbOffset = GenericDataItemAccessor.getDataLong(34, genericRange);
				}

				if (urbOffset != -1){
          usaRange.setUrbanizationOffset(urbOffset);
          GeoInfoRecord urbRec = null;
          try {
            urbRec = usaGeodict.getCityUrbFetcher().getCityUrbRecord(urbOffset);
          } catch (DataAccessException ex){}
          if (urbRec != null){
            usaRange.setUrbanization(urbRec);
          }
				}
			}

			//leftor-right
			if (rCompressedInfo.isSegmentSideEqual()){
        // Side is copied when flagged, otherwise taken from byte 2 where 0 means left. With
        // neither, it flips relative to the previous range, and with no previous range it is left
        // as created. addRangeToSegment later reads this flag.
        usaRange.setIsLeftRange(prevUSARange.isLeftRange());
			}
			else if (genericRange.hasByte(2)){
				usaRange.setIsLeftRange(GenericDataItemAccessor.getDataByte(2, genericRange) == 0);
			}
			else if (preRange != null) {
				usaRange.setIsLeftRange(!prevUSARange.isLeftRange());
			}
			
		} catch (InvalidCustomDataTypeException e) {
      // Both exception types are wrapped, with messages that separate compressed-string errors
      // from general data errors.
      throw new LocalizationException("Error reading compressed string for range.", e);
		} catch (MMJETypeArraySizeExceededException e) {
      throw new LocalizationException("Error reading data for range.", e);
		}
	}
	
	/**
   * Populates USARangeUnit with data from GenericUnit
   * populates unittype, zip4, low & high unit, 
   */
	protected void populateRangeUnitFromData(RangeUnit rangeUnit,  
                                           GenericUnit genericUnit,
                                           MMJDataFileMetadata meta, 
                                           IDataDictionary geodict,
                                           RangeUnit preRangeUnit) 
    throws LocalizationException, IOException {
    // Base population runs first; the reads below add place name, unit values, unit type, Zip4s,
    // extended info and carrier route.
    super.populateRangeUnitFromData(rangeUnit, genericUnit, meta, geodict, preRangeUnit);
		USARangeUnit usaUnit = (USARangeUnit) rangeUnit;
		try {
      // Compressed group 0, slot 0 becomes the unit's place name, as for ranges.
      if (genericUnit.hasCustomData((byte) 0, 0)) {
        USA_CompressedString castName = (USA_CompressedString) genericUnit.getCustomData((byte) 0, 0);
        rangeUnit.setPlaceName(USA_StringCompressor.uncompress(castName));
			}

			// Single-unit slots set low and high together. Signed byte 35 is cast to char, so byte
			// 65 gives 'A'. Then unsigned byte 36, unsigned short 33, int 33, compressed slot 1
			// and string 36 are tried.
			if (genericUnit.hasByte(35)){
				char unitVal = (char) GenericDataItemAccessor.getDataByte(35, genericUnit);  
        usaUnit.setLowUnit(unitVal);
        usaUnit.setHighUnit(unitVal);
        }
      else if (genericUnit.hasUnsignedByte(36)){
        short unitVal = GenericDataItemAccessor.getDataUnsignedByte(36, genericUnit);
        usaUnit.setLowUnit(unitVal);
        usaUnit.setHighUnit(unitVal);
      }
      else if (genericUnit.hasUnsignedShort(33)){
        int unitVal = GenericDataItemAccessor.getDataUnsignedShort(33, genericUnit);
        usaUnit.setLowUnit(unitVal);
        usaUnit.setHighUnit(unitVal);
      }
      else if (genericUnit.hasInteger(33)){
				int unitVal = GenericDataItemAccessor.getDataInt(33, genericUnit);    
        usaUnit.setLowUnit(unitVal);
        usaUnit.setHighUnit(unitVal);
			}
      else if (genericUnit.hasCustomData((byte) 0, 1)){
        USA_CompressedString unitVal =
          (USA_CompressedString) genericUnit.getCustomData((byte) 0, 1);   
        String unit = USA_StringCompressor.uncompress(unitVal);
        usaUnit.setLowUnit(unit);
        usaUnit.setHighUnit(unit);
      }
      else if (genericUnit.hasString(36)){
				String unitVal = GenericDataItemAccessor.getDataString(36, genericUnit);
        usaUnit.setLowUnit(unitVal);
        usaUnit.setHighUnit(unitVal);
      }
			else {
				//lowunit
				if (genericUnit.hasByte(36)){
					// Otherwise low and high are read separately. Low comes from byte 36 as a
					// char, unsigned byte 37, unsigned short 34, int 34 or compressed slot 2. High
					// comes from byte 37 as a char, unsigned byte 38, unsigned short 35, int 35 or
					// compressed slot 3. A side with no slot stays unset.
					usaUnit.setLowUnit((char) GenericDataItemAccessor.getDataByte(36, genericUnit));
				}
				else if (genericUnit.hasUnsignedByte(37)){
          usaUnit.setLowUnit(GenericDataItemAccessor.getDataUnsignedByte(37, genericUnit));
        }
        else if (genericUnit.hasUnsignedShort(34)){
          usaUnit.setLowUnit(GenericDataItemAccessor.getDataUnsignedShort(34, genericUnit));
        }
        else if (genericUnit.hasInteger(34)){
					usaUnit.setLowUnit(GenericDataItemAccessor.getDataInt(34, genericUnit));
				}
				else if (genericUnit.hasCustomData((byte) 0, 2)){
          USA_CompressedString unitVal = (USA_CompressedString) genericUnit.getCustomData((byte) 0, 2);
          usaUnit.setLowUnit(USA_StringCompressor.uncompress(unitVal));
				}
				
				//highunit
				if (genericUnit.hasByte(37)){
					usaUnit.setHighUnit((char) GenericDataItemAccessor.getDataByte(37, genericUnit));
				}
        else if (genericUnit.hasUnsignedByte(38)){
          usaUnit.setHighUnit(GenericDataItemAccessor.getDataUnsignedByte(38, genericUnit));
        }
        else if (genericUnit.hasUnsignedShort(35)){
          usaUnit.setHighUnit(GenericDataItemAccessor.getDataUnsignedShort(35, genericUnit));
        }
        else if (genericUnit.hasInteger(35)){
					usaUnit.setHighUnit(GenericDataItemAccessor.getDataInt(35, genericUnit));
				}
        else if (genericUnit.hasCustomData((byte) 0, 3)){
          USA_CompressedString unitVal = (USA_CompressedString) genericUnit.getCustomData((byte) 0, 3);
          usaUnit.setHighUnit(USA_StringCompressor.uncompress(unitVal));
				}
			}
      
      // A unit-type byte of -1 means none. Other values go through
      // FrequentDataFileStrings.convertByteToIndex before the table 3 lookup, unlike the
      // directionals, which pass the byte directly. Without the byte, compressed slot 4 supplies
      // the type.
      if (genericUnit.hasByte(33)) { // Unit type
        byte unitType = GenericDataItemAccessor.getDataByte(33,genericUnit);
        if(unitType != -1) {
        	usaUnit.setUnitType(((MMJComplexDataFileMetadata)meta).getFrequentStrings().getFrequentString(3,
        			FrequentDataFileStrings.convertByteToIndex(unitType)));
        }
      }
    else if (genericUnit.hasCustomData((byte)0,4)) {

      USA_CompressedString unitType = (USA_CompressedString) genericUnit.getCustomData((byte)0,4);
      usaUnit.setUnitType(USA_StringCompressor.uncompress(unitType));
    }

			//zip4
			if (genericUnit.hasUnsignedByte(33)){
				// Single Zip4 slots set low and high together: unsigned byte 33, short 33, byte 38
				// as an ND string, then string 35. No slot here is relative, since the previous
				// unit is not read by this method.
				short zip4Val = GenericDataItemAccessor.getDataUnsignedByte(33, genericUnit);      
        usaUnit.setLowZip4(zip4Val);
        usaUnit.setHighZip4(zip4Val);
			}
			else if (genericUnit.hasShort(33)){
				short zip4Val = GenericDataItemAccessor.getDataShort(33, genericUnit);
        usaUnit.setLowZip4(zip4Val);
        usaUnit.setHighZip4(zip4Val);
			}
			else if (genericUnit.hasByte(38)){
				byte zip4Val = GenericDataItemAccessor.getDataByte(38, genericUnit);
				String zip4 = buildNDZip4String((short) zip4Val);
        usaUnit.setLowZip4(zip4);
        usaUnit.setHighZip4(zip4);
			}
			else if (genericUnit.hasString(35)){
				String zip4Val = GenericDataItemAccessor.getDataString(35, genericUnit);
        usaUnit.setLowZip4(zip4Val);
        usaUnit.setHighZip4(zip4Val);
			}
			else {
				// Separate Zip4s: low from unsigned byte 34, short 34, byte 39 as ND or string 33;
				// high from unsigned byte 35, short 35, byte 40 as ND or string 34. Unlike ranges,
				// a missing high does not copy the low.
				if (genericUnit.hasUnsignedByte(34)){
					usaUnit.setLowZip4(GenericDataItemAccessor.getDataUnsignedByte(34, genericUnit));
				}
        else if (genericUnit.hasShort(34)){
          usaUnit.setLowZip4(GenericDataItemAccessor.getDataShort(34, genericUnit));
        }
				else if (genericUnit.hasByte(39)){
					byte zip4Val = GenericDataItemAccessor.getDataByte(39, genericUnit);
					usaUnit.setLowZip4(buildNDZip4String((short) zip4Val));
				}
				else if (genericUnit.hasString(33)){
					usaUnit.setLowZip4(GenericDataItemAccessor.getDataString(33, genericUnit));
				}

				if (genericUnit.hasUnsignedByte(35)){
					usaUnit.setHighZip4(GenericDataItemAccessor.getDataUnsignedByte(35, genericUnit));
				}
        else if (genericUnit.hasShort(35)){
          usaUnit.setHighZip4(GenericDataItemAccessor.getDataShort(35, genericUnit));
        }
        else if (genericUnit.hasByte(40)){
					byte zip4Val = GenericDataItemAccessor.getDataByte(40, genericUnit);
					usaUnit.setHighZip4(buildNDZip4String((short) zip4Val));
				}
				else if (genericUnit.hasString(34)){
					usaUnit.setHighZip4(GenericDataItemAccessor.getDataString(34, genericUnit));
				}
			}

      // Extended info and carrier route are read independently of the slots above and stay unset
      // when absent.
      if (genericUnit.hasByte(34)) {
        usaUnit.setExtendedInfo(GenericDataItemAccessor.getDataByte(34, genericUnit));
      }
      if(genericUnit.hasShort(36)) {
        usaUnit.setCarrierRoute(GenericDataItemAccessor.getDataShort(36, genericUnit));
      }

    }
    catch (InvalidCustomDataTypeException e) {
      // Custom-data type errors and array-size errors get separate messages but the same
      // LocalizationException type.
      throw new LocalizationException("Error reading compressed string for unit.", e);
    } 
    catch (MMJETypeArraySizeExceededException e) {
      throw new LocalizationException("Error reading data for unit.", e);
    }
	}

	/** @return String that is short converted to a string followed by "ND" */
	private String buildNDZip4String(short zip4) {
		// Values above 9 are written in plain decimal, so 42 gives 42ND. Values of 9 or less,
		// including negatives from a signed byte, go through
		// StringUtilities.intToLeadingZeroString with width argument 2 before the suffix is added.
		String zip;
		if (zip4 > 9){
			zip = Integer.toString(zip4);
		}
		else {
			zip = StringUtilities.intToLeadingZeroString(2, zip4);  
		}
		// The ND suffix is appended to whichever digit string was built, so the result is never
		// null.
		StringBuffer resultZip4 = new StringBuffer(zip);
		resultZip4.append("ND");
		
		return resultZip4.toString();
	}
}
