/*
 * Reads the street and segment blocks of a binary street data file and turns them into candidate
 * and browse address objects. A street list at a given offset holds an unsigned-short count of
 * street records, and each record is followed by an int that locates its segment block. A segment
 * block holds a count of segments; each segment may be followed by a counted list of ranges, and
 * each range may be followed by a counted list of range units. The segment walks create one
 * StreetDataStatObject per block, hand it to every reader and update its current and last segment,
 * range and unit info after each record, so every record must be read in file order even when it
 * is not kept. The private convert overloads turn the raw SegmentInfo, RangeInfo and RangeUnitInfo
 * values into USASegment, USARange and USARangeUnit objects, resolving post info, area names,
 * census data and CASS records along the way.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.USARange;
import com.zalberio.mapmarker.USA.USARangeUnit;
import com.zalberio.mapmarker.USA.USASegment;
import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataDictionary;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoDataRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoFetcherImpl;
import com.zalberio.mapmarker.USA.dp.binary.USA_StreetDataFileMetadata;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IFrequentStringsMetadata;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own. Each public method seeks the given input to the offset it needs
 * before reading, and leaves the file pointer wherever its last read ended.
 */
public class FastAddressFetcher implements IAddressFetcher 
{
	/*
     * The output will be a list of StreetCandidateAddress type of objects. Each one has its
     * street offset set to the position it was read from and its segment block offset set
     * to the value stored after the street record.
     */
	public List getStreetData( SeekableDataInput inputFile, 
							   long streetOffset, 
							   MMJDataFileMetadata mdata ) throws IOException, MMJEDataCorruptedException, LocalizationException
	{
        // Stays null when no input stream is given, and the caller then receives null rather than
        // an empty list.
        List streetList = null;
        
		if(inputFile != null)
		{
			inputFile.seek( streetOffset );

			// The street count is read as an unsigned short, so a count of zero yields an empty
			// list.
			int streetCount = inputFile.readUnsignedShort();
			streetList = new ArrayList(streetCount);
			// mdata has to implement IFrequentStringsMetadata. The frequent string table it yields
			// is fetched once and passed to every street read.
			FrequentDataFileStrings frequentDataFileStrings = ((IFrequentStringsMetadata)mdata).getFrequentStrings();
			
			for(int i = 0; i < streetCount; ++i)
			{
                // The position is captured before the read, so each candidate records where its
                // own street record starts. getSingleStreet accepts that offset to read the same
                // record again.
                long offset = inputFile.getFilePointer();
				StreetCandidateAddress singleStreet = StreetReader.read(inputFile, frequentDataFileStrings);
                singleStreet.setStreetOffset(offset);
				// The int that follows each street record is the start of its segment block.
				// Reading it here also moves the pointer onto the next street record.
				singleStreet.setSegmentBlockOffset(inputFile.readInt());

				streetList.add(singleStreet);
			}
		}
		
		return streetList;
	}
	
	/*
	 * Once a street has been selected, this method will initialize the 
	 * InternalCandidateAddress objects that are derived from the street's segment data.
	 */
	public List makeStreetCandidates( StreetCandidateAddress parent, 
									  SeekableDataInput inputFile,
									  MMJDataFileMetadata mdata, 
									  IDataDictionary dictionary, 
									  IConstraints constraints ) throws LocalizationException, IOException, MMJEDataCorruptedException
	{
		// Seeks to the segment block offset set by getStreetData or getSingleStreet, so parent
		// must carry that offset.
		inputFile.seek( parent.getSegmentBlockOffset() ); 
		int segmentCount = inputFile.readUnsignedShort();
		List candidates = new ArrayList(segmentCount);
		
		constraints.getDictionarySearchOrder();
		// prevSegment links each segment to the one read before it, so the converted segments form
		// one doubly linked chain in file order.
		USASegment segment, prevSegment = null;
		
		// One state object serves the whole segment block. The casts require the USA metadata and
		// dictionary types and throw ClassCastException for any other type.
		StreetDataStatObject sdso = new StreetDataStatObject( (USA_StreetDataFileMetadata)mdata, 
															  (USA_DataDictionary)(Object)dictionary);
		for (int segmentCounter = 0; segmentCounter < segmentCount; ++segmentCounter)
		{
			// A candidate is created for every segment, but it is only added to the list under the
			// conditions below.
			USA_InternalCandidateAddress currentSICA = new USA_InternalCandidateAddress(parent, constraints);
			SegmentInfo evenNewerSegInfo = SegmentReader.read(inputFile, sdso);
			segment = convert(evenNewerSegInfo, sdso);
			if ( prevSegment != null )
			{
				prevSegment.setNext(segment);
			}
			segment.setPrevious(prevSegment);
			prevSegment = segment;
			// The segment offset is the block offset plus the segment's index, not a byte
			// position: a block offset of 1000 and the third segment (index 2) give 1002.
			segment.setSegmentOffset(parent.getSegmentBlockOffset() + segmentCounter);
			currentSICA.setSegment(segment);

			// Segments with ranges are always kept. Their segment info becomes the current one
			// before the ranges are read, so the range reads see it.
			if (evenNewerSegInfo.hasRanges())
            {
			    candidates.add(currentSICA);

                sdso.setCurrentSegmentInfo(evenNewerSegInfo);
                // The range count and the ranges follow the segment record directly, so they must
                // be consumed here to reach the next segment.
                int rangeCount = inputFile.readUnsignedShort();
                for (int i = 0; i < rangeCount; ++i)
                {
                    RangeInfo evenNewerRangeInfo = RangeDataReader.readRange(sdso, inputFile);
                    USARange currentRange = convert(evenNewerRangeInfo, sdso);
                    if (evenNewerRangeInfo.hasRangeUnits())
                    {
                        // The current range info is set only when units follow, and always before
                        // those units are read.
                        sdso.setCurrentRangeInfo(evenNewerRangeInfo);
                        int rangeUnitCount = inputFile.readUnsignedShort();
                        for (int j = 0; j < rangeUnitCount; ++j)
                        {
                        	RangeUnitInfo evenNewerRangeUnitInfo = RangeUnitDataReader.read(sdso, inputFile);
                            // Each unit becomes the last unit info before the next unit is read.
                            sdso.setLastRangeUnitInfo(evenNewerRangeUnitInfo);
                            currentRange.addRangeUnit(convert(evenNewerRangeUnitInfo));
                        }
                    }
                    // Resets the last unit info and records this range as the last range, so the
                    // next range starts its units from an empty last unit.
                    sdso.setLastRangeUnitInfo(new RangeUnitInfo());
                    sdso.setLastRangeInfo(evenNewerRangeInfo);
                    // A left-right value of 0 files the range on side 0; any other value files it
                    // on side 1.
                    segment.addRange(currentRange, evenNewerRangeInfo.getLeftRight() == 0
                            ? 0
                            : 1);
                }
            }
            else if (! ((USA_IConstraints)constraints).isCassMode())
            {
			    candidates.add(currentSICA); // segments without ranges are only kept outside CASS mode
            }
			// Clears the last range info and records this segment as the last one before the next
			// segment record is read.
			sdso.setLastRangeInfo(new RangeInfo());
			sdso.setLastSegmentInfo(evenNewerSegInfo);
		}

		return candidates;			
	}

	
	/**
	 * Reads a single street record at a known offset in the same way getStreetData reads each
	 * element of its list, and sets the same two offsets on it.
	 */
	public StreetCandidateAddress getSingleStreet( SeekableDataInput inputFile,
                                                   long streetOffset,
                                                   MMJDataFileMetadata mdata )
		throws IOException, MMJEDataCorruptedException, LocalizationException
	{
		inputFile.seek(streetOffset);
		StreetCandidateAddress singleStreet = StreetReader.read(inputFile, ((IFrequentStringsMetadata)mdata).getFrequentStrings());
        singleStreet.setStreetOffset(streetOffset);
		// The segment block offset is the int stored right after the street record.
		singleStreet.setSegmentBlockOffset(inputFile.readInt());
		
		return singleStreet;
	}
	
	/**
	 * Builds one browse address for the street from all its segments, ranges and units. Unlike
	 * makeStreetCandidates, a segment that matches one already added is merged into it rather than
	 * kept separately.
	 */
	public InternalBrowseAddress makeBrowseAddress( StreetCandidateAddress parent, 
                                                    SeekableDataInput inputFile, 
                                                    MMJDataFileMetadata mdata, 
                                                    IDataDictionary dictionary, 
                                                    IConstraints constraints) throws LocalizationException, MMJEDataCorruptedException, IOException
	{
		// The browse address comes from the handler's browse helper, so constraints must supply a
		// handler.
		InternalBrowseAddress streetAddress = constraints.getHandler().getBrowseHelper().makeBrowseAddress(parent);
		inputFile.seek(parent.getSegmentBlockOffset());

		int segmentCount = inputFile.readUnsignedShort();
		StreetDataStatObject sdso = new StreetDataStatObject((USA_StreetDataFileMetadata)mdata, (USA_DataDictionary)(Object)dictionary);

		for (int i = 0; i < segmentCount; ++i)
		{
			SegmentInfo evenNewerSegInfo = SegmentReader.read(inputFile, sdso);

			// Unlike makeStreetCandidates, the current segment info is set for every segment,
			// including those without ranges.
			sdso.setCurrentSegmentInfo(evenNewerSegInfo);
			USASegment segment = convert(evenNewerSegInfo, sdso);
			segment.setSegmentOffset(parent.getSegmentBlockOffset() + i);
			// When a matching segment is already in the browse address, this segment's ranges are
			// added to that existing segment. The newly converted segment and its offset are then
			// dropped.
			USASegment matching = (USASegment)streetAddress.getMatchingSegment(segment);
			if (matching == null) streetAddress.addSegment(segment);
			else segment = matching;
			
			if (evenNewerSegInfo.hasRanges())
            {
                int rangeCount = inputFile.readUnsignedShort();
                for (int j = 0; j < rangeCount; ++j)
                {
                    RangeInfo evenNewerRangeInfo = RangeDataReader.readRange(
                    	sdso,
                        inputFile
                    );
                    // The current range info is set for every range here, whether or not units
                    // follow.
                    sdso.setCurrentRangeInfo(evenNewerRangeInfo);
                    USARange currentRange = convert(evenNewerRangeInfo, sdso);
                    if (evenNewerRangeInfo.hasRangeUnits())
                    {
                        int rangeUnitCount = inputFile.readUnsignedShort();
                        for (int k = 0; k < rangeUnitCount; ++k)
                        {
                            RangeUnitInfo evenNewerRangeUnitInfo =
                                RangeUnitDataReader.read(
                                	sdso,
                                    inputFile
                                );
                            sdso.setLastRangeUnitInfo(evenNewerRangeUnitInfo);
                            currentRange.addRangeUnit(convert(evenNewerRangeUnitInfo));
                        }
                    }
                    sdso.setLastRangeUnitInfo(new RangeUnitInfo());
                    sdso.setLastRangeInfo(evenNewerRangeInfo);
                    // Uses the same side rule as makeStreetCandidates: 0 stays 0, and any other
                    // value becomes 1.
                    segment.addRange(currentRange, evenNewerRangeInfo.getLeftRight() == 0
                            ? 0
                            : 1);
                }
            }
            // Resets the range state and records this segment as the last one, for merged and new
            // segments alike.
            sdso.setLastRangeInfo(new RangeInfo());
			sdso.setLastSegmentInfo(evenNewerSegInfo);
		}
		return streetAddress;
	}

	/**
	 * Seeks to the alternate data record and lets the record read its own fields from there.
	 */
	public AlternateDataRecord getAlternateData( SeekableDataInput inputFile,
			                                     long alternateDataOffset,
			                                     MMJDataFileMetadata mdata ) throws IOException
	{
		AlternateDataRecord adr = new AlternateDataRecord();
		inputFile.seek(alternateDataOffset);
		adr.read(inputFile);
		
		return adr;
	}

	/**
	 * Builds a browse address limited to the segment, range and unit that the alternate data
	 * record selects.
	 */
	public InternalBrowseAddress makeAlternateBrowseAddress( StreetCandidateAddress parent,
                                                             AlternateDataRecord altDataRecord, 
                                                             SeekableDataInput inputFile, 
                                                             MMJDataFileMetadata mdata, 
                                                             IDataDictionary dictionary, 
                                                             IConstraints constraints ) throws LocalizationException, MMJEDataCorruptedException, IOException
    {
		InternalBrowseAddress streetAddress = constraints.getHandler().getBrowseHelper().makeBrowseAddress(parent);

		// a number of -1 selects every segment, range or unit
		short segmentNumber = altDataRecord.getSegmentNumber();
		// A range or unit number is only read when the level above it names a specific entry, and
		// it stays 0 otherwise. For example, segment 2 with range -1 keeps every range and unit of
		// segment 2.
		boolean segmentWildcard = (segmentNumber == -1);
		short rangeNumber = 0;
		short unitNumber = 0;
		boolean rangeWildcard, unitWildcard;
		if (segmentWildcard)
		{
			rangeWildcard = true;
			unitWildcard = true;
		}
		else
		{
			rangeNumber = altDataRecord.getRangeNumber();
			rangeWildcard = (rangeNumber == -1);
			if (rangeWildcard == true)
			{
				unitWildcard = true;
			}
			else
			{
				unitNumber = altDataRecord.getUnitNumber();
				unitWildcard = (unitNumber == -1);
			}
		}
		
		inputFile.seek(parent.getSegmentBlockOffset());

		int segmentCount = inputFile.readUnsignedShort();
		StreetDataStatObject sdso = new StreetDataStatObject((USA_StreetDataFileMetadata)mdata, (USA_DataDictionary)(Object)dictionary);

		for (int i = 0; i < segmentCount; ++i)
		{
			SegmentInfo evenNewerSegInfo = SegmentReader.read(inputFile, sdso);
			// The current segment info is set for every segment, whether kept or not, so the
			// readers see the same state as in a full walk.
			sdso.setCurrentSegmentInfo(evenNewerSegInfo);
			
			if (segmentWildcard || segmentNumber == i)
			{
		
				USASegment segment = convert(evenNewerSegInfo, sdso);
				segment.setSegmentOffset(parent.getSegmentBlockOffset() + i);
				// Matching segments are only merged when every segment is selected. A single
				// chosen segment is added as it is.
				if (segmentWildcard)
				{
					USASegment matching = (USASegment)streetAddress.getMatchingSegment(segment);
					if (matching == null) streetAddress.addSegment(segment);
					else segment = matching;
				}
				else if ( segmentNumber == i) streetAddress.addSegment(segment);
			
				if (evenNewerSegInfo.hasRanges())
	            {
	                int rangeCount = inputFile.readUnsignedShort();
	                for (int j = 0; j < rangeCount; ++j)
	                {
	                    RangeInfo evenNewerRangeInfo = RangeDataReader.readRange(
	                        sdso,
	                        inputFile
	                    );
	                    sdso.setCurrentRangeInfo(evenNewerRangeInfo);
	                    
	                    // A range that is not wanted is still read, units included, so the file
	                    // pointer and the last-info state stay in step with the file. For example,
	                    // range number 1 reads and drops ranges 0 and 2 and converts only range 1.
	                    if (!rangeWildcard && rangeNumber != j)
	                    {
	                    	if (evenNewerRangeInfo.hasRangeUnits())
	                    	{
	                    		int rangeUnitCount = inputFile.readUnsignedShort();
	                    		for (int k = 0; k < rangeUnitCount; ++k)
	                    		{
	                    			RangeUnitInfo evenNewerRangeUnitInfo = RangeUnitDataReader.read(sdso, inputFile);
	                    			sdso.setLastRangeUnitInfo(evenNewerRangeUnitInfo);
	                    		}
	                    	}
		                    sdso.setLastRangeUnitInfo(new RangeUnitInfo());
		                    sdso.setLastRangeInfo(evenNewerRangeInfo);
	                    }
		            	else
	                	{
		                    USARange currentRange = convert(evenNewerRangeInfo, sdso);
		                    if (evenNewerRangeInfo.hasRangeUnits())
		                    {
		                    	int rangeUnitCount = inputFile.readUnsignedShort();
		                        for (int k = 0; k < rangeUnitCount; ++k)
		                        {
		                        	RangeUnitInfo evenNewerRangeUnitInfo =
		                        		RangeUnitDataReader.read(
		                        			sdso,
		                        			inputFile
		                                );
		                            sdso.setLastRangeUnitInfo(evenNewerRangeUnitInfo);
		                            // With unit number 0, only the first unit of the chosen range
		                            // is converted. The other units are read only to advance the
		                            // pointer and the state.
		                            if (unitWildcard || unitNumber == k)
		                            {
		                            	currentRange.addRangeUnit(convert(evenNewerRangeUnitInfo));
		                            }
		                        }
		                    }
		                    sdso.setLastRangeUnitInfo(new RangeUnitInfo());
		                    sdso.setLastRangeInfo(evenNewerRangeInfo);
		                    segment.addRange(currentRange, evenNewerRangeInfo.getLeftRight() == 0
		                            ? 0
		                            : 1);
	                	}
	                }
	            }
			}
			else
			{
				// skip over the ranges of a segment that is not wanted
				if (evenNewerSegInfo.hasRanges())
				{
					// The range and unit records of an unwanted segment are read and dropped, and
					// none of them are converted.
					int rangeCount = inputFile.readUnsignedShort();
					for (int j = 0; j < rangeCount; ++j)
					{
						RangeInfo evenNewerRangeInfo = RangeDataReader.readRange(sdso, inputFile);
						sdso.setCurrentRangeInfo(evenNewerRangeInfo);
						if (evenNewerRangeInfo.hasRangeUnits())
						{
							int rangeUnitCount = inputFile.readUnsignedShort();
							for (int k = 0; k < rangeUnitCount; ++k)
							{
								sdso.setLastRangeUnitInfo(RangeUnitDataReader.read(sdso, inputFile));
							}
						}
						sdso.setLastRangeUnitInfo(new RangeUnitInfo());
						sdso.setLastRangeInfo(evenNewerRangeInfo);
					}
				}
				sdso.setLastRangeInfo(new RangeInfo());
				sdso.setLastSegmentInfo(evenNewerSegInfo);
			}
            // Runs for kept and skipped segments alike, so the next segment record is read with
            // this one as the last segment info.
            sdso.setLastRangeInfo(new RangeInfo());
			sdso.setLastSegmentInfo(evenNewerSegInfo);
		}
		return streetAddress;
	}	

	/**
	 * Works like makeStreetCandidates but keeps only the segment, range and unit that the
	 * alternate data record selects, with -1 at any level meaning all of that level. The segments
	 * are not linked to each other here.
	 */
	public List makeAlternateStreetCandidates( StreetCandidateAddress parent,
                                               SeekableDataInput inputFile,
                                               AlternateDataRecord altDataRecord,
                                               MMJDataFileMetadata mdata,
                                               IDataDictionary dictionary,
                                               IConstraints constraints)
		throws LocalizationException, IOException, MMJEDataCorruptedException
	{
		inputFile.seek(parent.getSegmentBlockOffset());
		int segmentCount = inputFile.readUnsignedShort();

		// a number of -1 selects every segment, range or unit
		short segmentNumber = altDataRecord.getSegmentNumber();
		boolean segmentWildcard = (segmentNumber == -1);
		short rangeNumber = 0;
		short unitNumber = 0;
		boolean rangeWildcard, unitWildcard;
		List candidates;
		if (segmentWildcard)
		{
			// With every segment selected, each segment yields a candidate, so the list is sized
			// to the segment count. Otherwise at most one segment matches, so one slot is
			// reserved.
			candidates = new ArrayList(segmentCount);
			rangeWildcard = true;
			unitWildcard = true;
		}
		else
		{
			candidates = new ArrayList(1);
			rangeNumber = altDataRecord.getRangeNumber();
			rangeWildcard = (rangeNumber == -1);
			if (rangeWildcard == true)
			{
				unitWildcard = true;
			}
			else
			{
				unitNumber = altDataRecord.getUnitNumber();
				unitWildcard = (unitNumber == -1);
			}
		}
		
		StreetDataStatObject sdso = new StreetDataStatObject( (USA_StreetDataFileMetadata)mdata, (USA_DataDictionary)(Object)dictionary);

		for (int segmentCounter = 0; segmentCounter < segmentCount; ++segmentCounter)
		{
			SegmentInfo evenNewerSegInfo = SegmentReader.read(inputFile, sdso);
			sdso.setCurrentSegmentInfo(evenNewerSegInfo);
			// For example, segment number 3 in a block of five segments yields one candidate for
			// index 3. Indexes 0 to 2 and 4 are read and skipped.
			if (segmentWildcard || (segmentNumber == segmentCounter))
			{
				// Unlike makeStreetCandidates, a selected segment becomes a candidate whether or
				// not it has ranges, and CASS mode is not checked.
				USA_InternalCandidateAddress currentSICA = new USA_InternalCandidateAddress(parent, constraints);
				USASegment segment = convert(evenNewerSegInfo, sdso);
				segment.setSegmentOffset(parent.getSegmentBlockOffset() + segmentCounter);
				currentSICA.setSegment(segment);

				if (evenNewerSegInfo.hasRanges())
	            {
	                int rangeCount = inputFile.readUnsignedShort();
	                for (int rangeCounter = 0; rangeCounter < rangeCount; ++rangeCounter)
	                {
	                    RangeInfo evenNewerRangeInfo = RangeDataReader.readRange(sdso, inputFile);
	                    sdso.setCurrentRangeInfo(evenNewerRangeInfo);
	                    // A range that is not selected is still read through all its units to keep
	                    // the pointer and the last-info state aligned.
	                    if (!rangeWildcard && rangeNumber != rangeCounter)
	                    {
	                    	if (evenNewerRangeInfo.hasRangeUnits())
	                    	{
	                    		int rangeUnitCount = inputFile.readUnsignedShort();
	                    		for (int k = 0; k < rangeUnitCount; ++k)
	                    		{
	                    			RangeUnitInfo evenNewerRangeUnitInfo = RangeUnitDataReader.read(sdso, inputFile);
	                    			sdso.setLastRangeUnitInfo(evenNewerRangeUnitInfo);
	                    		}
	                    	}
		                    sdso.setLastRangeUnitInfo(new RangeUnitInfo());
		                    sdso.setLastRangeInfo(evenNewerRangeInfo);
	                    }
		            	else
	                	{
		                    USARange currentRange = convert(evenNewerRangeInfo, sdso);
		                    if (evenNewerRangeInfo.hasRangeUnits())
		                    {
		                    	int rangeUnitCount = inputFile.readUnsignedShort();
		                        for (int k = 0; k < rangeUnitCount; ++k)
		                        {
		                        	RangeUnitInfo evenNewerRangeUnitInfo =
		                        		RangeUnitDataReader.read(
		                        			sdso,
		                        			inputFile
		                                );
		                            sdso.setLastRangeUnitInfo(evenNewerRangeUnitInfo);
		                            // Only the selected unit index, or every unit under a
		                            // wildcard, is added to the range.
		                            if (unitWildcard || unitNumber == k)
		                            {
		                            	currentRange.addRangeUnit(convert(evenNewerRangeUnitInfo));
		                            }
		                        }
		                    }
		                    sdso.setLastRangeUnitInfo(new RangeUnitInfo());
		                    sdso.setLastRangeInfo(evenNewerRangeInfo);
		                    segment.addRange(currentRange, evenNewerRangeInfo.getLeftRight() == 0
		                            ? 0
		                            : 1);
	                	}
	                }
	            }
	            sdso.setLastRangeInfo(new RangeInfo());
				sdso.setLastSegmentInfo(evenNewerSegInfo);
				// The candidate is added only after all its ranges are read, so it carries its
				// filtered ranges.
				candidates.add(currentSICA);
			}
			else
			{
				// skip over the ranges of a segment that is not wanted
				if (evenNewerSegInfo.hasRanges())
				{
					// The range and unit records of an unwanted segment are read and dropped, and
					// none of them are converted.
					int rangeCount = inputFile.readUnsignedShort();
					for (int rangeCounter = 0; rangeCounter < rangeCount; ++rangeCounter)
					{
						RangeInfo evenNewerRangeInfo = RangeDataReader.readRange(sdso, inputFile);
						sdso.setCurrentRangeInfo(evenNewerRangeInfo);
						if (evenNewerRangeInfo.hasRangeUnits())
						{
							int rangeUnitCount = inputFile.readUnsignedShort();
							for (int k = 0; k < rangeUnitCount; ++k)
							{
								sdso.setLastRangeUnitInfo(RangeUnitDataReader.read(sdso, inputFile));
							}
						}
						sdso.setLastRangeUnitInfo(new RangeUnitInfo());
						sdso.setLastRangeInfo(evenNewerRangeInfo);
					}
				}
				sdso.setLastRangeInfo(new RangeInfo());
				sdso.setLastSegmentInfo(evenNewerSegInfo);
			}
		}
		return candidates;			
	}

	/**
	 * Converts a SegmentInfo object to a new USASegment object.
	 * @param newSegInfo The SegmentInfo object to convert.
	 * @param sdso The StreetDataStatObject.
	 * @return The new USASegment object.
	 */	
	private static USASegment convert(
		SegmentInfo newSegInfo,
		StreetDataStatObject sdso)
	{
		// Builds the segment from the raw info, then fills in post info, area name 1 and census
		// info for each side, and finally the compressed points.
		USASegment nSegment = new USASegment(newSegInfo);

		// When both sides share one postal offset, the ZIP code is looked up once. Otherwise each
		// side is looked up separately below.
		if (newSegInfo.getLeftPostalOffset() == newSegInfo.getRightPostalOffset())
		{
            String zip = sdso.getMetadata().getZipCodeTable().getZipCode(newSegInfo.getLeftPostalOffset());
            // The post info offset is -1 when the ZIP is not found, and then this branch sets
            // neither post info nor census info on either side.
            long poOffset = ((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getOffsetOf(zip);
			if (poOffset != -1)
			{
				// The offset is turned into a record index, and the side's FIPS index is added to
				// pick that side's record: index 40 with FIPS index 2 selects record 42.
				poOffset = ((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).convertOffsetToIndex(poOffset);
			
                // Equal FIPS indexes mean both sides point to the same record, so it is fetched
                // once and shared.
                if (newSegInfo.getLeftFIPSIndex() ==
				    newSegInfo.getRightFIPSIndex())
                {
                	// both sides share one post info record
                    nSegment.setLeftPostInfoOffset(poOffset + newSegInfo.getLeftFIPSIndex());
                    nSegment.setRightPostInfoOffset(nSegment.getLeftPostInfoOffset());
                        
                    USA_PostInfoDataRecord prdr = ((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getDataRecordAt((int)nSegment.getLeftPostInfoOffset());
                    nSegment.setLeftPostInfo(prdr);
                    nSegment.setRightPostInfo(prdr);

					// A state FIPS code above 0 selects its abbreviation from STATE_ABBREVIATIONS;
					// otherwise the record's own area name 1 is used. The right side then copies
					// the left result.
					if (prdr.getStateFIPS() > 0) nSegment.setLeftAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[prdr.getStateFIPS()]);
					else nSegment.setLeftAreaName1(prdr.getAreaName1());
					nSegment.setRightAreaName1(nSegment.getLeftAreaName1());
                }
                else
                {
                    // Different FIPS indexes fetch a separate record for each side from the same
                    // ZIP base index.
                    nSegment.setLeftPostInfoOffset(poOffset + newSegInfo.getLeftFIPSIndex());
                    nSegment.setLeftPostInfo(((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getDataRecordAt((int)nSegment.getLeftPostInfoOffset()));
                    nSegment.setRightPostInfoOffset(poOffset + newSegInfo.getRightFIPSIndex());
                    nSegment.setRightPostInfo(((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getDataRecordAt((int)nSegment.getRightPostInfoOffset()));
                    
                    // area name 1 is the state abbreviation when a state FIPS code is known
					if (nSegment.getLeftPostInfo().getStateFIPS() > 0) nSegment.setLeftAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[nSegment.getLeftPostInfo().getStateFIPS()]);
					else nSegment.setLeftAreaName1(nSegment.getLeftPostInfo().getAreaName1());
					if (nSegment.getRightPostInfo().getStateFIPS() > 0) nSegment.setRightAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[nSegment.getRightPostInfo().getStateFIPS()]);
					else nSegment.setRightAreaName1(nSegment.getRightPostInfo().getAreaName1());
				}

                // Census info starts with the state and county FIPS codes from each side's post
                // info record. Tract and block are added below.
                nSegment.setLeftCensusInfo(new CensusInfo(nSegment.getLeftPostInfo().getStateFIPS(), nSegment.getLeftPostInfo().getCountyFIPS()));
                nSegment.setRightCensusInfo(new CensusInfo(nSegment.getRightPostInfo().getStateFIPS(), nSegment.getRightPostInfo().getCountyFIPS()));
            }
		}
        else
        {
            // With different postal offsets, each side resolves its own ZIP. A side whose ZIP is
            // not found gets no post info, area name or census info.
            String zip = sdso.getMetadata().getZipCodeTable().getZipCode(newSegInfo.getLeftPostalOffset());
            long leftPOOffset = ((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getOffsetOf(zip);

            if (leftPOOffset != -1)
            {
				// Takes the index of the left ZIP's first record plus the left FIPS index, as in
				// the shared case above.
				nSegment.setLeftPostInfoOffset(((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).convertOffsetToIndex(leftPOOffset) + newSegInfo.getLeftFIPSIndex());
				nSegment.setLeftPostInfo(((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getDataRecordAt((int)nSegment.getLeftPostInfoOffset()));
                nSegment.setLeftCensusInfo(new CensusInfo(nSegment.getLeftPostInfo().getStateFIPS(), nSegment.getLeftPostInfo().getCountyFIPS()));

                // area name 1 is the state abbreviation when a state FIPS code is known
                if (nSegment.getLeftPostInfo().getStateFIPS() != 0)
					nSegment.setLeftAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[nSegment.getLeftPostInfo().getStateFIPS()]);
				else nSegment.setLeftAreaName1(nSegment.getLeftPostInfo().getAreaName1());
			}
            
			// The right side repeats the same lookup with its own postal offset, FIPS index and
			// record.
			zip = sdso.getMetadata().getZipCodeTable().getZipCode(newSegInfo.getRightPostalOffset());
            long rightPOOffset = ((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getOffsetOf(zip);

						
            if (rightPOOffset != -1)
            {
				nSegment.setRightPostInfoOffset(((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).convertOffsetToIndex(rightPOOffset) + newSegInfo.getRightFIPSIndex());
				nSegment.setRightPostInfo(((USA_PostInfoFetcherImpl)sdso.getDictionary().getPostInfoFetcher()).getDataRecordAt((int)nSegment.getRightPostInfoOffset()));
                nSegment.setRightCensusInfo(new CensusInfo(nSegment.getRightPostInfo().getStateFIPS(), nSegment.getRightPostInfo().getCountyFIPS()));

                // area name 1 is the state abbreviation when a state FIPS code is known
                if (nSegment.getRightPostInfo().getStateFIPS() != 0)
					nSegment.setRightAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[nSegment.getRightPostInfo().getStateFIPS()]);
				else nSegment.setRightAreaName1(nSegment.getRightPostInfo().getAreaName1());
			}
            
        }
        
        // Census tract and block are filled in only when the side has census info and a nonzero
        // block value.
        if (nSegment.getLeftCensusInfo() != null &&
            newSegInfo.getLeftBlock() != 0)
        {
            // The block value packs tract and block together: 12345 gives tract 12 and block part
            // 345.
            nSegment.getLeftCensusInfo().setCensusTract(newSegInfo.getLeftBlock() / 1000);
			// A digit suffix is folded in as the last digit of a numeric block: block part 345
			// with suffix '7' gives 3457.
			if (Character.isDigit(newSegInfo.getLeftSuffix())) {
                nSegment.getLeftCensusInfo().setCensusBlock((short)
                    ((newSegInfo.getLeftBlock() % 1000) * 10 + (newSegInfo.getLeftSuffix() - '0')));
            } else {
                // Any other suffix gives a text block: the block part padded to three digits with
                // the suffix appended, so 5 with 'A' gives "005A". A suffix of char 0 appends
                // nothing and gives "005".
                StringBuffer censusBlockBuffer = new StringBuffer(StringUtilities.intToLeadingZeroString(3, newSegInfo.getLeftBlock() % 1000));
                if (newSegInfo.getLeftSuffix() != 0)
                    censusBlockBuffer.append(newSegInfo.getLeftSuffix());
                nSegment.getLeftCensusInfo().setCensusBlock(censusBlockBuffer.toString());
            }
        }
        if (nSegment.getRightCensusInfo() != null &&
            newSegInfo.getRightBlock() != 0)
        {
            // The right side uses the same tract and block rules with its own block value and
            // suffix.
            nSegment.getRightCensusInfo().setCensusTract(newSegInfo.getRightBlock() / 1000);
			if (Character.isDigit(newSegInfo.getRightSuffix())) {
                nSegment.getRightCensusInfo().setCensusBlock((short)
                    ((newSegInfo.getRightBlock() % 1000) * 10 + (newSegInfo.getRightSuffix() - '0')));
            } else {
                StringBuffer censusBlockBuffer = new StringBuffer(StringUtilities.intToLeadingZeroString(3, newSegInfo.getRightBlock() % 1000));
                if (newSegInfo.getRightSuffix() != 0)
                    censusBlockBuffer.append(newSegInfo.getRightSuffix());
                nSegment.getRightCensusInfo().setCensusBlock(censusBlockBuffer.toString());
            }
        }

		// The compressed point data is stored on the segment as it is read, without being decoded
		// here.
		nSegment.setPointsAsCompressed(newSegInfo.getCompressedSegment());
		return nSegment;
	}

	/**
	 * Converts a RangeInfo object to a new USARange object.
	 * @param newRangeInfo The RangeInfo object to convert.
	 * @param sdso The StreetDataStatObject.
	 * @return The new USARange object.
	 */
	private static USARange convert(RangeInfo newRangeInfo, StreetDataStatObject sdso)
	{
		// Copies the last line and urbanization offsets from the range's CASS info. Each record is
		// loaded only when its offset is not -1.
		USARange nRange = new USARange(newRangeInfo);
        RangeCASSInfo cassInfo = newRangeInfo.getCASSInfo();
        nRange.setLastLineOffset(cassInfo.getLastLineOffset());
        if (cassInfo.getLastLineOffset() != -1)
        {
            try
            {
                // A lookup failure does not stop the segment walk, and the offset set above is
                // kept.
                nRange.setLastLineRecord(sdso.getDictionary().getLastLineFetcher().getLastLineRecord(cassInfo.getLastLineOffset()));
            }
            catch (DataAccessException e) { /* the record stays unset */ }
        }
        nRange.setUrbanizationOffset(cassInfo.getUrbOffset());
        if (cassInfo.getUrbOffset() != -1)
        {
            try
            {
                // The urbanization record follows the same rule as the last line record.
                nRange.setUrbanization(sdso.getDictionary().getCityUrbFetcher().getCityUrbRecord(cassInfo.getUrbOffset()));
            }
            catch (DataAccessException e) { /* the record stays unset */ }
        }
		return nRange;
	}

	/**
	 * Converts a RangeUnitInfo object to a new USARangeUnit object.
	 * @param newRangeUnitInfo The RangeUnitInfo object to convert.
	 * @return The new USARangeUnit object.
	 */
	private static USARangeUnit convert(RangeUnitInfo newRangeUnitInfo)
	{
		// Unit conversion needs no lookups or shared state; all its data comes from the unit info.
		return new USARangeUnit(newRangeUnitInfo);
	}
}
