/*
 * Merges a street's segment ranges against postal records through an IRangeMergeHandler. Each
 * range is checked for valid postal data, filtered by side, and turned into a merged street record
 * that can carry a new street name, original name and delivery installation info. Merged records
 * with the same main address are then folded together. Ranges that did not merge are attached to a
 * matching merged street or reported as no-match.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CANPostNameInputRecordMerger extends AbstractInputRecordMerger {

	private IRangeMergeHandler m_merger;
	private StreetComparator m_streetComparator;

	public CANPostNameInputRecordMerger(String province, IMergeSource mergeSource, IRangeMergeHandler merger, IPostalRecordFilter filter) {
		super(province, mergeSource, filter);
		m_merger = merger;
		m_streetComparator = new StreetComparator();
	}

	@Override
	protected boolean processSegment(String streetName, String FSA, int SAC, Collection mergedRecords, Collection unMergedRecords, Collection noMatchRecords, Collection postalRecords, SegmentDataSourceRecord segment, Iterator rangeIterator) {
		List localMerges = new LinkedList();
		Collection unMergedRanges = new LinkedList();
		boolean bLocalMerges = false;
		while (rangeIterator.hasNext() ) {
			RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIterator.next();
			Collection valids = m_merger.getValidPostalData(range, postalRecords);
			if (valids != null) {
				// The filter is tried on the range's own side first and, if that yields null, on
				// the opposite side.
				Collection subSet = getFilter().filter(valids, segment, range.isLeft());
				if (subSet == null) {										
					subSet = getFilter().filter(valids, segment, !range.isLeft());
				}
				if (subSet == null) {
					MergeLogger.getLogger().logNoFilteredRecords(SourceRecordDataIDProvider.getProvider().getCurrentID());
					unMergedRanges.add(range);
				} else {
					// A null output leaves the range unmerged. Otherwise a new segment built from
					// the input segment receives the output's ranges and becomes a merged street
					// record.
					RangeMergeOutput output = m_merger.makeOutput(streetName, range, subSet, segment);
					if (output != null) {
						bLocalMerges = true;
						SegmentDataSourceRecord temp = new SegmentDataSourceRecord(segment);
						Iterator outputIterator = output.getRanges().iterator();
						while (outputIterator.hasNext()) {
							temp.addRange((RangeDataSourceRecord)outputIterator.next());
						}
						localMerges.add(new StreetDataSourceRecord(output.getStreetName(),SAC,temp,output.getOriginalName(),output.getDeliveryInstallationInfo()));
					} else {
						unMergedRanges.add(range);						
					}	
				}			
			} else {
				unMergedRanges.add(range);
			}
		} 
		if (bLocalMerges) {
			Collection subMerges = combineLocalMerges(localMerges);
			// Leftover ranges join the merged street whose main address scores exactly 1.0 against
			// streetName. With no such street, they are added to the segment and reported as a
			// no-match street.
			if (!unMergedRanges.isEmpty()) {
				if (!combineUnMergedRangesWithMerged(subMerges, streetName, unMergedRanges)) {
					//need to update the segment data
					Iterator unMergedIterator = unMergedRanges.iterator();
					while (unMergedIterator.hasNext()) {
						segment.addRange((RangeDataSourceRecord)unMergedIterator.next());
					}
					noMatchRecords.add(new StreetDataSourceRecord(streetName,SAC,segment));
				}
			}
			mergedRecords.addAll(subMerges);			
		} else {
			// With nothing merged, every range is put back on the segment and the street is
			// reported once as unmerged.
			Iterator unMergedIterator = unMergedRanges.iterator();
			while (unMergedIterator.hasNext()) {
				segment.addRange((RangeDataSourceRecord)unMergedIterator.next());
			}
			unMergedRecords.add(new StreetDataSourceRecord(streetName,SAC,segment));
		}
		return bLocalMerges;
	}

	/**
	 * Sorts by main address and folds each run of equal addresses into the run's first record by
	 * appending ranges to its segment. Example: Main r1, Oak r2, Main r3 becomes Main with r1 and
	 * r3, then Oak with r2. A single entry is returned as is. The list is never empty here,
	 * because this is called only after a merge.
	 */
	private Collection combineLocalMerges(List localMerges) {
		if (localMerges.size() == 1) {
			return localMerges;
		}
		Collection combinedMerges = new LinkedList();
		Collections.sort(localMerges,m_streetComparator);
		StreetDataSourceRecord currentStreet = null;
		Iterator iterator = localMerges.iterator();		
		while (iterator.hasNext()) {
			StreetDataSourceRecord street = (StreetDataSourceRecord)iterator.next();
			if (currentStreet == null) {
				currentStreet = street;
			} else {
				if(currentStreet.getMainAddress().equals(street.getMainAddress())) {
					Iterator j = ((SegmentDataSourceRecord) street.getSegment()).getRanges().iterator();
					while (j.hasNext()) {
						((SegmentDataSourceRecord)currentStreet.getSegment()).addRange((RangeDataSourceRecord)j.next());
					}
				} else {
					combinedMerges.add(currentStreet);
					currentStreet = street;
				}
			}
		}
		combinedMerges.add(currentStreet);
		return combinedMerges;
	}
	private boolean combineUnMergedRangesWithMerged(Collection mergedRecords, String streetName, Collection unMergedRanges) {
		StreetDataSourceRecord match = findMatch(mergedRecords, streetName);
		if (match != null) {
			SegmentDataSourceRecord segment = (SegmentDataSourceRecord)match.getSegment();
			Iterator iterator = unMergedRanges.iterator();
			while (iterator.hasNext()) {
				segment.addRange((RangeDataSourceRecord)iterator.next());
			}
			return true;
		}
		return false;		
	}

	/**
	 * Returns the first merged street that scores exactly 1.0 against the name, or null.
	 */
	private StreetDataSourceRecord findMatch(Collection mergedRecords, String streetName) {
		Iterator iterator = mergedRecords.iterator();
		while (iterator.hasNext()) {
			StreetDataSourceRecord street = (StreetDataSourceRecord)iterator.next();
			if (MergeUtilities.score(streetName, street.getMainAddress()) == 1.0) {
				return street;
			}
		}
		return null;
	}
	
	/**
	 * Orders by main address using String's case-sensitive natural order, so only exactly equal
	 * addresses end up adjacent and get folded.
	 */
	private class StreetComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			StreetDataSourceRecord street1 = (StreetDataSourceRecord)o1;
			StreetDataSourceRecord street2 = (StreetDataSourceRecord)o2;
			return street1.getMainAddress().compareTo(street2.getMainAddress());
		}
	}
	
}
