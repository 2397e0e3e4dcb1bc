package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Turns street, segment, range and unit records from the binary data file into address objects.
 * The protected factory and populate methods let a subclass change which objects are built or how
 * fields are filled.
 */
public class GenericAddressFetcher extends AbstractDataItemFetcher implements IAddressFetcher
{
	public static final String ERROR_BAD_STRING_LOOKUP_INDEX = "exception.localization.bad.lookup.index"; //$NON-NLS-1$


	public GenericAddressFetcher (final Properties db, final Properties configProperties)
	{
		super(db, configProperties);
	}


	public IRetrievedCandidates buildRetrievedCandidates(final List candidateList)
	{
		return new CoreRetrievedCandidates(candidateList);
	}

	/**
	 * Factory hook. The constraints are accepted but not used here.
	 */
	protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress streetCand, IConstraints constraints)
	{
		return new InternalCandidateAddress(streetCand);
	}

	protected Segment makeSegment()
	{
		return new Segment();
	}

	protected Range makeRange()
	{
		return new Range();
	}

	protected RangeUnit makeRangeUnit()
	{
		return new RangeUnit();
	}

    /**
     * Builds one candidate per segment, in file order, under a street. The segment block is a
     * unsigned 16-bit count followed by that many segment records, read in sequence. A count of
     * zero returns an empty list.
     */
    public List makeStreetCandidates (
		StreetCandidateAddress streetCand,
		SeekableDataInput segmentBuff,
		MMJDataFileMetadata dbMetadata,
		IDataDictionary dataDict,
		IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException
    {
		// Seek to the Segment section.
		segmentBuff.seek(streetCand.getSegmentBlockOffset());

		// Unsigned, so the count is 0 to 65535 and is never negative.
		final int numSegments = segmentBuff.readUnsignedShort();

		// One candidate per segment.
		final List candidateList = new ArrayList(numSegments);
		GenericSegment segment = null;
		Segment newSegment = null;

		Segment prevSegment = null;

		final IDictionarySearchOrder dictSearch = constraints.getDictionarySearchOrder();

		for (int segmentIndex = 0; segmentIndex < numSegments; segmentIndex++)
		{
			// Make it easy to hold all address items in one place
			final InternalCandidateAddress candidateAddress = makeInternalCandidateAddress(streetCand, constraints);

			// Every candidate shares the street's offset, so candidates from one street can be
			// traced back to the same street record.
			candidateAddress.setStreetOffset(streetCand.getStreetOffset());

			candidateList.add(candidateAddress);

			//
			// Make a segment.
			//
			newSegment = makeSegment();
			candidateAddress.setSegment(newSegment);

			//
			// Get a raw GenericDataItem Segment block from the stream.
			//
			segment = createSegmentObject();
			// The offset must be taken before read(), because read() moves the file pointer past
			// this record.
			final long segmentOffset = segmentBuff.getFilePointer();
			segment.read(segmentBuff, dbMetadata);

			// Populate the root properties of the segment.
			populateSegmentFromData(newSegment, segment, segmentOffset, dbMetadata, dataDict, prevSegment);
			populateSegmentHousePoints(newSegment, segment, dbMetadata);

			// Each segment is populated with the one before it. The first segment gets null.
			prevSegment = newSegment;
			
			final int numRanges = segment.getRangeCount();
			
			//
			// There are ranges for this segment.  Process them.
			//
			if ( numRanges != 0 )
			{
				// The previous-range chain restarts for each segment. The previous-unit chain
				// restarts for each range.
				Range prevRange = null;

				for ( int rangeIndex = 0; rangeIndex < numRanges; rangeIndex ++ )
				{
					final GenericRange range = segment.getRange(rangeIndex);
					
					final Range newRange = makeRange();
					// The range number is its position within the segment, counted from 0.
					newRange.setRangeNumber(rangeIndex);
	
					// Populate the Range object data members.
					populateRangeFromData(newRange, range, dbMetadata, dataDict, prevRange);
	
					prevRange = newRange;
					addRangeToSegment(newSegment, newRange, range);
					
					final int numUnits = range.getRangeUnitCount();
	
					//
					// There are Units for this range.  Process them.
					//
		            if(numUnits != 0)
		            {
		            	RangeUnit prevUnit = null;
		            	
						for(int unitIndex = 0 ; unitIndex < numUnits ; unitIndex ++ )
						{
							final GenericUnit unit = range.getRangeUnit(unitIndex);
							final RangeUnit newUnit = makeRangeUnit();

							populateRangeUnitFromData(newUnit, unit, dbMetadata, dataDict, prevUnit);

							prevUnit = newUnit;
							
							newRange.addRangeUnit(newUnit);
						}
		            }
				}
			} // Range processing.

		}

		return candidateList;
    }


	/**
	 * Get a StreetCandidateAddress especially for this data file type.
	 */
	protected StreetCandidateAddress getStreetCandidateAddressObject()
	{
		return new StreetCandidateAddress();
	}


    public StreetCandidateAddress makeStreetCandidateAddress (final IDataFileDataItem streetDataItem,
																  final long streetOffset,
																  final MMJDataFileMetadata dbMetadata,
																  final IDataDictionary dataDict,
																  final IConstraints constraints) throws LocalizationException, IOException
    {
		final StreetCandidateAddress streetCand = getStreetCandidateAddressObject();

	   	// Populate the root properties of the candidate.
		populateCandidateFromData(streetCand, streetDataItem, streetOffset, dbMetadata);

		return streetCand;
    }


	/**
	 * Like makeStreetCandidates, but filtered by the alternate record's segment, range and unit
	 * numbers. A value of -1 means all. Every record is still read in order, since the stream can
	 * only be walked sequentially. Records that are not selected produce no output. A segment
	 * number that matches no index gives an empty list.
	 */
	public List makeAlternateStreetCandidates(	StreetCandidateAddress streetCand,
												SeekableDataInput altPointsFile,
												AlternateDataRecord altData,
												MMJDataFileMetadata dbMetadata,
												IDataDictionary dataDict,
												IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException
	{
		final List candidateList = new ArrayList();
		final IDictionarySearchOrder dictSearch = constraints.getDictionarySearchOrder();
		
		// Seek to the Segment section.
		altPointsFile.seek(streetCand.getSegmentBlockOffset() );

		final int numSegments = altPointsFile.readUnsignedShort();
	
		GenericSegment segment = null;
		Segment newSegment = null;
		Range newRange = null;
		GenericRange range = null;
		final boolean wantAllSegments;
		
		int numRanges;
		GenericUnit unit = null;
		RangeUnit newUnit = null;
		final short wantedSegNumber = altData.getSegmentNumber();
		final boolean wantAllRanges;
		short wantedRangeNumber = 0;
		short wantedUnitNumber = 0;
		final boolean wantAllUnits;
		
		// A segment number of -1 means all segments. In that case the range and unit numbers are
		// ignored and everything is kept. The range number is only consulted when a segment is
		// chosen, and the unit number only when a range is chosen.
		if ( wantedSegNumber == -1 )
		{
			// Get all the segments.
			wantAllSegments = true;
			
			// No range number means get all the ranges.
			wantAllRanges = true;
			
			// No unit number means get all the units.
			wantAllUnits = true;
		}
		else
		{
			wantAllSegments = false;
			
			wantedRangeNumber = altData.getRangeNumber();
			
			if ( wantedRangeNumber == -1 )
			{
				
				// Get all the ranges.
				wantAllRanges = true;
				
				// No unit number means get all the units.
				wantAllUnits = true;
			}
			else
			{
				// Just need the specified range to get all it's units.
				wantAllRanges = false;
				
				// The caller specified a segment and a range. Get them if they
				// have some units.  If the unit number is -1 it means get them all,
				// otherwise get the specified Unit.
				wantedUnitNumber = altData.getUnitNumber();
				
				// Just need the specified unit.
				wantAllUnits = ( wantedUnitNumber == -1 ) ;
			}
		}
		
		Segment prevSegment = null;

		// Unwanted segments are still read and populated before the skip. This keeps the stream
		// position right and gives the next segment its true predecessor.
		for (int segmentIndex = 0; segmentIndex < numSegments; segmentIndex++)
		{
			//
			// Get a raw GenericDataItem Segment block from the stream.
			//
			segment = createSegmentObject();
			final long segmentOffset = altPointsFile.getFilePointer();
			segment.read(altPointsFile, dbMetadata);
			
			// Make a new segment here.
			newSegment = makeSegment();
			
			// Populate the root properties of the segment.
			populateSegmentFromData(newSegment, segment, segmentOffset, dbMetadata, dataDict, prevSegment);
			populateSegmentHousePoints(newSegment, segment, dbMetadata);

			prevSegment = newSegment;
	
			if ( !wantAllSegments )
			{
				// The short is widened to int, so segment indices 0 to 32767 can be selected.
				if ( segmentIndex != wantedSegNumber )
				{
					continue;
				}
			}
			
			final InternalCandidateAddress candidateAddress = makeInternalCandidateAddress(streetCand, constraints);
			
			candidateAddress.setStreetOffset(streetCand.getStreetOffset());

			// The dictionary number here counts from 0, while the user's search order counts from
			// 1. For example, dictionary 0 maps to order 1 when no preference is set.
			final int dictNum = dataDict.getDictionaryNumber();
			candidateAddress.setDictionaryPriority(dictNum);

			if ( null != dictSearch )
			{
				// Convert the DB dictionary number to the equivalent user pref number.
				final int userPref = dictSearch.getSearchOrderForDictionary(dictNum+1);

				candidateAddress.setUserDictionaryPriority(userPref);
			}
			else
			{
				// The user has not set their preferences.  Use them in the order the DB provides them.
				candidateAddress.setUserDictionaryPriority(dictNum + 1);
			}

			// This must follow populateSegmentFromData, which has already set the file offset. It
			// replaces that offset with the alternate record's source plus the segment index, e.g.
			// source 500 and index 2 give 502.
			newSegment.setSegmentOffset(altData.getDataRecordSource() + segmentIndex);

			numRanges = segment.getRangeCount();
			Range prevRange = null;
	
			//
			// There are ranges for this segment.  Process them.
			//
			for (int rangeIndex = 0; rangeIndex < numRanges; ++ rangeIndex)
			{
				range = segment.getRange(rangeIndex);
				
				newRange = makeRange();
				newRange.setRangeNumber(rangeIndex);
				
				// Populate the Range object data members.
				populateRangeFromData(newRange, range, dbMetadata, dataDict, prevRange);
				
				// The range chain is advanced before the filter, so a wanted range still sees the
				// range that precedes it in the file, even an unwanted one.
				prevRange = newRange;

				if ( ! ( wantAllRanges || ( rangeIndex == wantedRangeNumber ) ) )
				{
					continue;
				}

				final int numUnits = range.getRangeUnitCount();

				//
				// There are Units for this range.  Process them.
				//
				RangeUnit prevUnit = null;
				// Every unit is populated so each one gets its true predecessor. Only the wanted
				// ones are attached.
				for(int unitIndex = 0 ; unitIndex < numUnits ; unitIndex ++ )
				{
					unit = range.getRangeUnit(unitIndex);
					newUnit = makeRangeUnit();
					
					populateRangeUnitFromData(newUnit, unit, dbMetadata, dataDict, prevUnit);
					
					prevUnit = newUnit;

					// Only keep the wanted units.
					if ( wantAllUnits || ( unitIndex == wantedUnitNumber ) )
					{
						newRange.addRangeUnit(newUnit);
					}
				}
				// A wanted range is attached even when no unit matched. It then holds no units.
				addRangeToSegment(newSegment, newRange, range);
			}

			candidateAddress.setSegment(newSegment);

			candidateList.add(candidateAddress);
		} // Segment processing.

		
		
		return candidateList;
	}
	
	

	/**
	 * Builds a browse address that merges the street's segments. A segment that matches one
	 * already stored gets this segment's ranges added to the stored copy, instead of being stored
	 * twice.
	 */
	public InternalBrowseAddress makeBrowseAddress ( StreetCandidateAddress streetCand,
													 SeekableDataInput segmentBuff, 
										             MMJDataFileMetadata dbMetadata,
										             IDataDictionary dataDict, IConstraints constraints ) throws LocalizationException, IOException, MMJEDataCorruptedException
	{
		final InternalBrowseAddress browseAddress = constraints.getHandler().getBrowseHelper().makeBrowseAddress(streetCand);

		// Seek to the Segment section.
		segmentBuff.seek(streetCand.getSegmentBlockOffset());

		final int numSegments = segmentBuff.readUnsignedShort();
	
		GenericSegment segment = null;
		Segment newSegment = null;
		
		Range newRange = null;
		GenericRange range = null;
		int numRanges = 0;

		GenericUnit unit = null;
		RangeUnit newUnit = null;
		
		Segment prevSegment = null;
		
		for (int segmentIndex = 0; segmentIndex < numSegments; segmentIndex++)
		{
			//
			// Get a raw GenericDataItem Segment block from the stream.
			//
			segment = createSegmentObject();
			final long segmentOffset = segmentBuff.getFilePointer();
			segment.read(segmentBuff, dbMetadata);

			newSegment = makeSegment();
		
			// Populate the root properties of the segment.
			populateSegmentFromData(newSegment, segment, segmentOffset, dbMetadata, dataDict, prevSegment);
			populateSegmentHousePoints(newSegment, segment, dbMetadata);
			// The chain uses the newly read segment, not the stored match it may be swapped for
			// below.
			prevSegment = newSegment;
			
			// Look for an already stored segment that matches this one.
			final Segment matchSegment = browseAddress.getMatchingSegment(newSegment);				
			
			if ( null == matchSegment )
			{
				// No match found.  Store the new segment.
				browseAddress.addSegment(newSegment);
			}
			else
			{
				// We found a match. Make that segment the current segment.
				newSegment = matchSegment;
			} // Segment checking.

			
			numRanges = segment.getRangeCount();
			Range prevRange = null;
	
			//
			// There are ranges for this segment.  Process them.
			//
			for (int rangeIndex = 0; rangeIndex < numRanges; ++ rangeIndex)
			{
				range = segment.getRange(rangeIndex);
				
				newRange = makeRange();
				newRange.setRangeNumber(rangeIndex);
				
				populateRangeFromData(newRange, range, dbMetadata, dataDict, prevRange);
				prevRange = newRange;

				final int numUnits = range.getRangeUnitCount();

				//
				// There are Units for this range.  Process them.
				//
				RangeUnit prevUnit = null;
				
				for ( int unitIndex = 0 ; unitIndex < numUnits ; unitIndex ++ )
				{
					unit = range.getRangeUnit(unitIndex);
					
					newUnit = makeRangeUnit();
					populateRangeUnitFromData(newUnit, unit, dbMetadata, dataDict, prevUnit);
					prevUnit = newUnit;
					
					newRange.addRangeUnit(newUnit);
				}
				
				addRangeToSegment(newSegment, newRange, range);
			}
		}
		
		return browseAddress;
	}

	
	/**
	 * Browse form of the alternate lookup, with the same -1 selector rules as
	 * makeAlternateStreetCandidates. Segments are merged only when all are wanted. A single
	 * selected segment is stored as it is.
	 */
	public InternalBrowseAddress makeAlternateBrowseAddress (  StreetCandidateAddress streetCand,
															   AlternateDataRecord altData,
															   SeekableDataInput segmentBuff, 
															   MMJDataFileMetadata dbMetadata,
															   IDataDictionary dataDict, IConstraints constraints ) throws LocalizationException, IOException, MMJEDataCorruptedException
	{
		final InternalBrowseAddress browseAddress = constraints.getHandler().getBrowseHelper().makeBrowseAddress(streetCand);

		// Seek to the Segment section and read the number of segments.
		segmentBuff.seek(streetCand.getSegmentBlockOffset());
		final int numSegments = segmentBuff.readUnsignedShort();
	
		GenericSegment segment = null;
		Segment newSegment = null;
		Range newRange = null;
		GenericRange range = null;

		GenericUnit unit = null;
		RangeUnit newUnit = null;
		
		boolean wantAllSegments;
		boolean wantAllRanges;
		boolean wantAllUnits;

		Segment prevSegment = null;

		final short wantedSegNumber = altData.getSegmentNumber();
		short wantedRangeNumber = 0;
		short wantedUnitNumber = 0;
		
		if ( wantedSegNumber == -1 )
		{
			// Get all the segments.
			wantAllSegments = true;
			
			// No range number means get all the ranges.
			wantAllRanges = true;
			
			// No unit number means get all the units.
			wantAllUnits = true;
		}
		else
		{
			wantAllSegments = false;
			
			wantedRangeNumber = altData.getRangeNumber();
			
			if ( wantedRangeNumber == -1 )
			{
				// Get all the ranges.
				wantAllRanges = true;
				
				// No unit number means get all the units.
				wantAllUnits = true;
			}
			else
			{
				// Just need the specified range to get all it's units.
				wantAllRanges = false;
				
				// The caller specified a segment and a range. Get them if they
				// have some units.  If the unit number is -1 it means get them all,
				// otherwise get the specified Unit.
				wantedUnitNumber = altData.getUnitNumber();
				
				// Just need the specified unit.
				wantAllUnits = ( wantedUnitNumber == -1 ) ;
			}
		} // Special selector processing.

		for (int segmentIndex = 0; segmentIndex < numSegments; segmentIndex++)
		{
			//
			// Get a raw GenericDataItem Segment block from the stream.
			//
			segment = createSegmentObject();
			final long segmentOffset = segmentBuff.getFilePointer();
			segment.read(segmentBuff, dbMetadata);
			
			newSegment = makeSegment();

			// Populate the root properties of the segment.
			populateSegmentFromData(newSegment, segment, segmentOffset, dbMetadata, dataDict, prevSegment);
			populateSegmentHousePoints(newSegment, segment, dbMetadata);
			prevSegment = newSegment;
			
			// Unwanted segments are still read and populated first, which keeps the stream
			// position and the predecessor chain intact.
			if ( ! wantAllSegments && ( segmentIndex != wantedSegNumber ) )
			{
				continue;
			}

			if ( wantAllSegments )
			{
				// Look for an already stored segment that matches this one.
				final Segment matchSegment = browseAddress.getMatchingSegment(newSegment);				

				if ( null == matchSegment )
				{
					// No match found.  Store the new segment.
					browseAddress.addSegment(newSegment);
				}
				else
				{
					// We found a match. Make that segment the current segment.
					newSegment = matchSegment;
				} // Segment checking.
			}
			else
			{
				browseAddress.addSegment(newSegment);
			}

			final int numRanges = segment.getRangeCount();
			Range prevRng = null;
			//
			// There are ranges for this segment.  Process them.
			//
			for (int rangeIndex = 0; rangeIndex < numRanges; rangeIndex++)
			{
				range = segment.getRange(rangeIndex);
				
				newRange = makeRange();
				newRange.setRangeNumber(rangeIndex);
				
				populateRangeFromData(newRange, range, dbMetadata, dataDict, prevRng);
				prevRng = newRange;

				if ( wantAllRanges || ( rangeIndex == wantedRangeNumber ))
				{
					final int numUnits = range.getRangeUnitCount();

					//
					// There are Units for this range.  Process them.
					//
					RangeUnit prevUnt = null;
					
					for (int unitLoop = 0 ; unitLoop < numUnits ; unitLoop ++ )
					{
						// Unlike makeAlternateStreetCandidates, unwanted units are not populated
						// here. prevUnt therefore points to the last wanted unit, not the unit
						// just before this one in the file.
						if ( wantAllUnits || ( unitLoop == wantedUnitNumber ) )
						{
							unit = range.getRangeUnit(unitLoop);
							
							newUnit = makeRangeUnit();
							populateRangeUnitFromData(newUnit, unit, dbMetadata, dataDict, prevUnt);
							prevUnt = newUnit;
							
							newRange.addRangeUnit(newUnit);
						}
					}

					// Only wanted ranges are attached. A wanted range with no matching unit is
					// attached empty.
					addRangeToSegment(newSegment, newRange, range);
				}

			} // Range loop.

		} // Segment loop.
		
		return browseAddress;
	}

	/**
	 * Adds the range to the segment, on the side held in byte 2 of the raw range (0 if absent).
	 */
	protected void addRangeToSegment(Segment newSegment, Range newRange, GenericRange range) throws LocalizationException
	{
		// The raw range's byte 2 gives the side the range is stored on. If it is missing, side 0
		// is used.
		try
		{
			final int side;

			if ( range.hasByte(2) )
			{
				side = (int)range.getByte(2);
			}
			else
			{
				side = 0;
			}

			newSegment.addRange(newRange,side);
		}
		catch (final MMJETypeArraySizeExceededException e)
		{
			// A segment that cannot take another range is reported as a LocalizationException, so
			// callers handle only the declared types.
			throw new LocalizationException(e);
		}
	}


	/**
	 * Reads a street list: an unsigned 16-bit count followed by that many street records. Returns
	 * null when there is no data source, and an empty list when the count is zero.
	 */
	public List getStreetData( final SeekableDataInput dataSource,
								   final long streetListOffset,
								   final MMJDataFileMetadata dbMetadata ) throws IOException, MMJEDataCorruptedException, LocalizationException
	{
		List list = null;

		if ( null != dataSource )
		{
			dataSource.seek(streetListOffset);

			final int numStreets = dataSource.readUnsignedShort();

			list = new ArrayList(numStreets);

			// Get a raw GenericDataItem street block from the stream.
			GenericStreet street = null;
			
			for ( int loop = 0 ; loop < numStreets ; loop ++ )
			{
				street = createStreetObject();
				// Taken before read(), so each candidate records where its own street record
				// starts.
				final long streetOffset = dataSource.getFilePointer();
				street.read(dataSource, dbMetadata);

				// Get a new object from the "factory" method.
				final StreetCandidateAddress streetCandidate = getStreetCandidateAddressObject();

				// Populate the root properties of the street.
				populateCandidateFromData( streetCandidate, street, streetOffset, dbMetadata );
				
				list.add( streetCandidate );
			}
		}

		return list;
	}

	/**
	 * The offset given must be that of a single street record, not a list. It is also stored as
	 * the street offset.
	 */
	public StreetCandidateAddress getSingleStreet ( SeekableDataInput dataSource,
													long streetListOffset,
										     		MMJDataFileMetadata dbMetadata  ) throws IOException, MMJEDataCorruptedException, LocalizationException
	{
		GenericStreet street = null;
		
		if ( null != dataSource )
		{
			street = createStreetObject();
			dataSource.seek(streetListOffset);
			street.read(dataSource, dbMetadata);
		}
		
		if ( null == street )
		{
			return null;
		}

		// Get a new object from the "factory" method.
		final StreetCandidateAddress streetCandidate = getStreetCandidateAddressObject();

		// Populate the root properties of the Street.
		populateCandidateFromData( streetCandidate, street, streetListOffset, dbMetadata );

		return streetCandidate;
	}
	
	public AlternateDataRecord getAlternateData ( 	SeekableDataInput dataSource,
													long alternateListOffset,
										   		    MMJDataFileMetadata dbMetadata ) throws IOException
	{
		final AlternateDataRecord altData = new AlternateDataRecord();

		dataSource.seek(alternateListOffset);
		altData.read(dataSource);

		return altData;
	}
	
	/**
	 * Allows subclasses to return their own variation of this class.
	 */
	protected GenericStreet createStreetObject()
	{
		return new GenericStreet();
	}

	/**
	 * Allows subclasses to return their own variation of this class.
	 */
	protected GenericSegment createSegmentObject()
	{
		return new GenericSegment();
	}

	protected void populateCandidateFromData(	final StreetCandidateAddress candidateAdrs,
												final IDataFileDataItem streetDataItem,
												final long streetOffset,
												final MMJDataFileMetadata dbMetadata ) throws LocalizationException, IOException
	{
		populateAddressFromData(candidateAdrs, streetDataItem, streetOffset, dbMetadata);
	}

	protected void populateAddressFromData (	final Address candidateAdrs,
												final IDataFileDataItem streetDataItem,
												final long streetOffset,
												final MMJDataFileMetadata metadata ) throws LocalizationException
	{
		// These casts require a GenericStreet, complex metadata and a StreetCandidateAddress. Any
		// other type throws ClassCastException.
		final GenericStreet street = (GenericStreet)streetDataItem;
		final MMJComplexDataFileMetadata complexMetadata = (MMJComplexDataFileMetadata)metadata;
		final StreetCandidateAddress candidate = (StreetCandidateAddress)candidateAdrs;

		candidate.setStreetOffset(streetOffset);
		candidate.setSegmentBlockOffset(((GenericStreet)streetDataItem).getSegmentBlockOffset());

		// Populate the root properties of the candidate.
		if ( street.hasString(0) )
		{
			// Each field is set only when its tag is present. An absent tag leaves the candidate's
			// existing value unchanged.
			candidateAdrs.setGenericField1(GenericDataItemAccessor.getDataString(0, street));
		}
		if ( street.hasString(1) )
		{
			candidateAdrs.setGenericField2(GenericDataItemAccessor.getDataString(1, street));
		}
		if ( street.hasString(2) )
		{
			candidateAdrs.setGenericField3(GenericDataItemAccessor.getDataString(2, street));
		}
		if ( street.hasString(3) )
		{
			candidateAdrs.setGenericField4(GenericDataItemAccessor.getDataString(3, street));
		}
		if ( street.hasString(4) )
		{
			candidateAdrs.setPreAddress(GenericDataItemAccessor.getDataString(4, street));
		}

		
		// Main address, also called the street name.
		// This may appear as a byte lookup or a string.
		if ( street.hasByte( 1 ) )
		{
			// A byte tag is an index into the frequent-strings table and is used before the plain
			// string tag. Main addresses use table 0.
			candidateAdrs.setMainAddress(
					complexMetadata.getFrequentStrings().getFrequentString(
							0,
							FrequentDataFileStrings
									.convertByteToIndex(GenericDataItemAccessor.getDataByte(1, street))));
		}
		else if ( street.hasString( 7 ) )
		{
			candidateAdrs.setMainAddress(GenericDataItemAccessor.getDataString(7, street));
		}

		// Thoroughfare type
		// or PreMainStreetType
		if ( street.hasByte( 0 ) )
		{
			// Thoroughfare types use table 1, for both the pre type from byte 0 and the post type
			// from byte 2.
			candidateAdrs.setPreThoroughfareType(
					complexMetadata.getFrequentStrings().getFrequentString(
							1,
							FrequentDataFileStrings
									.convertByteToIndex(GenericDataItemAccessor.getDataByte(0, street))));
		}
		else if ( street.hasString( 6 ) )
		{
			candidateAdrs.setPreThoroughfareType(GenericDataItemAccessor.getDataString(6, street));
		}

		// PostMainStreetType
		if ( street.hasByte( 2 ) )
		{
			candidateAdrs.setPostThoroughfareType(
					complexMetadata.getFrequentStrings().getFrequentString(
							1,
							FrequentDataFileStrings
									.convertByteToIndex(GenericDataItemAccessor.getDataByte(2, street))));
		}
		else if ( street.hasString( 8 ) )
		{
			candidateAdrs.setPostThoroughfareType(GenericDataItemAccessor.getDataString(8, street));
		}
		
		// Rest of the addressing data and strings.
		
		// PostMainStreetAddress
		if ( street.hasString(10) )
		{
			candidateAdrs.setPostAddress(GenericDataItemAccessor.getDataString(10, street));
		}
		// PreMainStreetDirection
		if ( street.hasString(5) )
		{
			candidateAdrs.setPreDirectional(GenericDataItemAccessor.getDataString(5, street));
		}
		// PostMainStreetDirection
		if ( street.hasString(9) )
		{
			candidateAdrs.setPostDirectional(GenericDataItemAccessor.getDataString(9, street));
		}
		// PostCode1
		if ( street.hasString(11) )
		{
			candidateAdrs.setPostCode1(GenericDataItemAccessor.getDataString(11, street));
		}
		// PostCode2
		if ( street.hasString(12) )
		{
			candidateAdrs.setPostCode2(GenericDataItemAccessor.getDataString(12, street));
		}
		
		// Country code.
		candidateAdrs.setCountry(metadata.getCountry());

		if ( street.hasString(13) )
		{
			candidateAdrs.setAreaName1(GenericDataItemAccessor.getDataString(13, street));
		}
		if ( street.hasString(14) )
		{
			candidateAdrs.setAreaName2(GenericDataItemAccessor.getDataString(14, street));
		}
		if ( street.hasString(15) )
		{
			candidateAdrs.setAreaName3(GenericDataItemAccessor.getDataString(15, street));
		}
		if ( street.hasString(16) )
		{
			candidateAdrs.setAreaName4(GenericDataItemAccessor.getDataString(16, street));
		}
	}


	protected void populateSegmentHousePoints(	Segment newSegment,
												GenericSegment segment,
												MMJDataFileMetadata dbMetadata ) throws IOException, LocalizationException
	{
		try
		{
			// A corrupt house-point block is reported as a LocalizationException.
			newSegment.setHousePoints(segment.getHousePoints(dbMetadata));
		}
		catch (MMJEDataCorruptedException e)
		{
			throw new LocalizationException(e);
		}
	}


	/**
	 *
	 * @param   newSegment          The segment to be populated.
	 * @param   segment         	The GenericDataItem which contains the (parsed) raw data from the file.
	 * @param   segmentOffset   	The offset in the original file for this segment.
	 * @param   dbMetaData      	The meta data object for this file.
	 * @param   dataDict        	The dictionary wrapper.
	 * @param   prevSegment         The previous segment.  It can be <b>null</b> if this segment is the first in the list.
	 */
	protected void populateSegmentFromData (	final Segment newSegment,
												final GenericSegment segment,
												final long segmentOffset,
												final MMJDataFileMetadata dbMetaData,
												final IDataDictionary dataDict,
												final Segment prevSegment ) throws LocalizationException, IOException
	{
		// Remember where this segment starts in the file.
		newSegment.setSegmentOffset(segmentOffset);

		// If there is one of these combined tags no need to fill out the left/right ones.
		if ( segment.hasString(14))
		{
			// All of these will be set to the same value.
			final String field = GenericDataItemAccessor.getDataString(14, segment);
			// The combined tag 14 fills both sides and wins. When it is present, tags 4 and 5 are
			// ignored. Areas 2 to 4 follow the same pattern, with combined tags 15 to 17 and
			// left/right pairs 6/7, 8/9 and 10/11.
			newSegment.setLeftAreaName1(field);
			newSegment.setRightAreaName1(field);
		}
		else
		{
			// Didn't find the convenience tag.  Try the specific ones.
			if ( segment.hasString(5) )
			{
				// Get the value directly from the segment.
				newSegment.setRightAreaName1(GenericDataItemAccessor.getDataString(5, segment));
			}
	
			if ( segment.hasString(4) )
			{
				// Get the value directly from the segment.
				newSegment.setLeftAreaName1(GenericDataItemAccessor.getDataString(4, segment));
			}
		}
		if ( segment.hasString(15))
		{
			// All of these will be set to the same value.
			final String field = GenericDataItemAccessor.getDataString(15, segment);
			newSegment.setLeftAreaName2(field);
			newSegment.setRightAreaName2(field);
		}
		else
		{
			// Didn't find the convenience tag.  Try the specific ones.
			if ( segment.hasString(7) )
			{
				newSegment.setRightAreaName2(GenericDataItemAccessor.getDataString(7, segment));
			}
	
			if ( segment.hasString(6) )
			{
				newSegment.setLeftAreaName2(GenericDataItemAccessor.getDataString(6, segment));
			}
		}
		if ( segment.hasString(16))
		{
			// All of these will be set to the same value.
			final String field = GenericDataItemAccessor.getDataString(16, segment);
			newSegment.setLeftAreaName3(field);
			newSegment.setRightAreaName3(field);
		}
		else
		{
			// Didn't find the convenience tag.  Try the specific ones.
			if ( segment.hasString(9) )
			{
				newSegment.setRightAreaName3(GenericDataItemAccessor.getDataString(9, segment));
			}
	
			if ( segment.hasString(8) )
			{
				newSegment.setLeftAreaName3(GenericDataItemAccessor.getDataString(8, segment));
			}
		}
		if ( segment.hasString(17))
		{
			// All of these will be set to the same value.
			final String field = GenericDataItemAccessor.getDataString(17, segment);
			newSegment.setLeftAreaName4(field);
			newSegment.setRightAreaName4(field);
		}
		else
		{
			// Didn't find the convenience tag.  Try the specific ones.
			if ( segment.hasString(11) )
			{
				newSegment.setRightAreaName4(GenericDataItemAccessor.getDataString(11, segment));
			}
	
			if ( segment.hasString(10) )
			{
				newSegment.setLeftAreaName4(GenericDataItemAccessor.getDataString(10, segment));
			}
		}
		if ( segment.hasString(12) )
		{
			// Post codes work the same way: combined tag 12 over left 0 and right 1, and combined
			// tag 13 over left 2 and right 3.
			final String field = GenericDataItemAccessor.getDataString(12, segment);
			newSegment.setLeftPostCode1(field);
			newSegment.setRightPostCode1(field);
		}
		else
		{
			// Didn't find the convenience tag.  Try the specific ones.
			if ( segment.hasString(1) )
			{
				newSegment.setRightPostCode1(GenericDataItemAccessor.getDataString(1, segment));
			}
	
			if ( segment.hasString(0) )
			{
				newSegment.setLeftPostCode1(GenericDataItemAccessor.getDataString(0, segment));
			}
		}
		if ( segment.hasString(13))
		{
			final String field = GenericDataItemAccessor.getDataString(13, segment);
			newSegment.setLeftPostCode2(field);
			newSegment.setRightPostCode2(field);
		}
		else
		{
			// Didn't find the convenience tag.  Try the specific ones.
			if ( segment.hasString(3) )
			{
				newSegment.setRightPostCode2(GenericDataItemAccessor.getDataString(3, segment));
			}
	
			if ( segment.hasString(2) )
			{
				newSegment.setLeftPostCode2(GenericDataItemAccessor.getDataString(2, segment));
			}
		}

		// Store off the unchanged version of the Segment points.
		newSegment.setPointsAsCompressed(segment.getCompressedSegment());
	}


	protected void populateRangeFromData (	final Range newRange,
											final GenericRange range,
											final MMJDataFileMetadata dbMetaData,
											final IDataDictionary dataDict,
											final Range prevRange ) throws LocalizationException, IOException
	{
		// Byte 1 is the direction and byte 0 is odd/even. Byte 2 holds the side, which
		// addRangeToSegment reads.
		if ( range.hasByte(1) )
		{
			newRange.setRangeDirection(GenericDataItemAccessor.getDataByte(1, range));
		}
		if ( range.hasByte(0) )
		{
			newRange.setOddEven(GenericDataItemAccessor.getDataByte(0, range));
		}
		if ( range.hasString(2) )
		{
			newRange.setPlaceName(GenericDataItemAccessor.getDataString(2, range));
		}
		
		// The first tag present wins, from the narrowest numeric type up to a string. The "from"
		// value uses unsigned byte/short 1, int/long 0 and string 1.
		if ( range.hasUnsignedByte(1) )
		{
			newRange.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(1, range)));
		}
		else if ( range.hasUnsignedShort(1) )
		{
			newRange.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(1, range)));
		}
		else if ( range.hasInteger(0) )
		{
			newRange.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataInt(0, range)));
		}
		else if ( range.hasLong(0) )
		{
			newRange.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataLong(0, range)));
		}
		else if ( range.hasString(1))
		{
			newRange.setFrom(GenericDataItemAccessor.getDataString(1, range));
		}

		
		// The "to" value uses unsigned byte/short 2, int/long 1 and string 0, in the same order of
		// preference.
		if ( range.hasUnsignedByte(2) )
		{
			newRange.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(2, range)));
		}
		else if ( range.hasUnsignedShort(2) )
		{
			newRange.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(2, range)));
		}
		else if ( range.hasInteger(1) )
		{
			newRange.setTo(new ParsedNumber(GenericDataItemAccessor.getDataInt(1, range)));
		}
		else if ( range.hasLong(1) )
		{
			newRange.setTo(new ParsedNumber(GenericDataItemAccessor.getDataLong(1, range)));
		}
		else if ( range.hasString(0))
		{
			newRange.setTo(GenericDataItemAccessor.getDataString(0, range));
		}
	}


	protected void populateRangeUnitFromData (	final RangeUnit newUnit,
												final GenericUnit unit,
												final MMJDataFileMetadata dbMetaData,
												final IDataDictionary dataDict,
												final RangeUnit prevUnit ) throws LocalizationException, IOException
	{
		// Each field is set only when its tag is present. The other arguments are not used here.
		if ( unit.hasString(0))
		{
			newUnit.setLowUnit(GenericDataItemAccessor.getDataString(0, unit));
		}
		if ( unit.hasString(1))
		{
			newUnit.setHighUnit(GenericDataItemAccessor.getDataString(1, unit));
		}
		if ( unit.hasString(2))
		{
			newUnit.setUnitType(GenericDataItemAccessor.getDataString(2, unit));
		}
		if ( unit.hasString(3))
		{
			newUnit.setPlaceName(GenericDataItemAccessor.getDataString(3, unit));
		}
	}



}
