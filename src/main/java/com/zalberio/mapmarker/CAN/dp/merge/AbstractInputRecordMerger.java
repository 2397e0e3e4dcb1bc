/*
 * Merges one single-SAC input record against postal data, segment by segment and street name by
 * street name, sorting each street/segment pair into merged, unmerged or no-match collections.
 * Subclasses decide in processSegment how a segment's ranges merge. This class controls which
 * street names are tried and which kind of output record is built. Logging reads the current
 * record ID from SourceRecordDataIDProvider, so the caller must set it first.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class AbstractInputRecordMerger implements IInputRecordMerger {

	private String m_province;
	private IMergeSource m_mergeSource;
	private IPostalRecordFilter m_filter;

	protected AbstractInputRecordMerger(String province, IMergeSource mergeSource, IPostalRecordFilter filter) {
		m_province = province;
		m_mergeSource = mergeSource;
		m_filter = filter;
	}

	@Override
	public MergeOutputRecord merge(SingleSACMergeInputRecord input) throws DataSourceException {
		Collection mergedRecords = new LinkedList();
		Collection noMatchRecords = new LinkedList();
		Collection unMergedRecords = new LinkedList();
		boolean bNoRanges = true;
		boolean bFoundPostalRecords = false;
		String mergedStreetName = null; //only the first merged street name is merged on later segments
		
		Iterator segmentIterator = input.getSegments().iterator();
		while (segmentIterator.hasNext()) {
			SegmentDataSourceRecord segment = (SegmentDataSourceRecord)segmentIterator.next();
			if (segment.getRanges() != null && !segment.getRanges().isEmpty()) {
				bNoRanges = false;
				boolean bFoundMerge = false;
				Iterator streetsIterator = input.getStreetNames().iterator();
				while (streetsIterator.hasNext()) {
					String streetName = (String)streetsIterator.next();
					// Once one street merges on this segment, every later street name on it is
					// no-match. Across segments, only the merged name is tried again: with names A
					// and B, if A merges on segment 1, B is no-match there and on each later
					// ranged segment.
					if (bFoundMerge) {
						noMatchRecords.add(new StreetDataSourceRecord(streetName,input.getSAC(),new SegmentDataSourceRecord(segment)));
					} else {
						if (mergedStreetName != null && !mergedStreetName.equals(streetName)) {
							noMatchRecords.add(new StreetDataSourceRecord(streetName,input.getSAC(),new SegmentDataSourceRecord(segment)));
						} else {
							// Streets with no postal data from the merge source go to the unmerged
							// set. Streets with data go to processSegment, along with a new
							// segment record built from this one and the original segment's range
							// iterator.
							Collection postalRecords = m_mergeSource.getMergeData(m_province, input.getFSA(), streetName);
							if (postalRecords != null) {
								bFoundPostalRecords = true;
								if (processSegment(streetName,input.getFSA(), input.getSAC(), mergedRecords, unMergedRecords, noMatchRecords, postalRecords, new SegmentDataSourceRecord(segment,false), segment.getRanges().iterator())) {
									bFoundMerge = true;
									mergedStreetName = streetName;
								}
							} else {
								unMergedRecords.add(new StreetDataSourceRecord(streetName,input.getSAC(),new SegmentDataSourceRecord(segment)));
							}
						}
					}
				}
			} else {
				// A segment with no ranges cannot merge, so every street name on it is no-match.
				Iterator streetsIterator = input.getStreetNames().iterator();
				while (streetsIterator.hasNext()) {
					noMatchRecords.add(new StreetDataSourceRecord((String)streetsIterator.next(),input.getSAC(),new SegmentDataSourceRecord(segment)));
				}
			}
		}
		if (bNoRanges) {
			MergeLogger.getLogger().logNoRanges(SourceRecordDataIDProvider.getProvider().getCurrentID());
		} else if (!bFoundPostalRecords) {
			MergeLogger.getLogger().logNoPostalRecords(SourceRecordDataIDProvider.getProvider().getCurrentID());
		}
		// Priority: any merge wins and folds the unmerged streets into no-match; otherwise
		// unmerged; otherwise no-match. The result is null only when no street/segment pair was
		// produced at all.
		if (mergedRecords.isEmpty() == false) {
			//There was a merge
			if (!unMergedRecords.isEmpty()) {
				//Other streets are marked as no match
				noMatchRecords.addAll(unMergedRecords);
			}
			return MergeOutputRecord.makeMergedRecord(mergedRecords, noMatchRecords);
		} else if (!unMergedRecords.isEmpty()) {
			return MergeOutputRecord.makeUnMergedRecord(unMergedRecords, noMatchRecords);
		} else {
			if (!noMatchRecords.isEmpty()) { 
				return MergeOutputRecord.makeNoMatchRecord(noMatchRecords);
			} else {
				return null;
			}
		}

	}

	/**
	 * Must add this street's results to the given collections and return true only if some range
	 * merged. A true result stops further street names being tried on the segment.
	 */
	protected abstract boolean processSegment(String streetName, String FSA, int SAC, Collection mergedRecords, Collection unMergedRecords, Collection noMatchRecords, Collection postalRecords, SegmentDataSourceRecord segment, Iterator rangeIterator);
	
	protected IPostalRecordFilter getFilter() {
		return m_filter;
	}
}
