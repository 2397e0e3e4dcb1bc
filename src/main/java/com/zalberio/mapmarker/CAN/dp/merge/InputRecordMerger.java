/*
 * Merges each range of a segment on its own side only. Ranges with no filtered postal records, or
 * with no result from the range merger, are put back on the segment unchanged; merged ranges are
 * added in their place. The whole segment is then reported once, as merged if any range merged and
 * as unmerged otherwise.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;

import java.util.Collection;
import java.util.Iterator;

public class InputRecordMerger extends AbstractInputRecordMerger {

	private IRangeMerger m_rangeMerger;

	public InputRecordMerger (String province, IMergeSource mergeSource, IRangeMerger rangeMerger, IPostalRecordFilter filter) {
		super (province, mergeSource, filter);		
		m_rangeMerger = rangeMerger;
	}

	@Override
	protected boolean processSegment(String streetName, String FSA, int SAC, Collection mergedRecords, Collection unMergedRecords, Collection noMatchRecords, Collection postalRecords, SegmentDataSourceRecord segment, Iterator rangeIterator) {
		boolean bLocalMerges = false;
		while (rangeIterator.hasNext() ) {
			RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIterator.next();
					// Only the range's own side is filtered, with no retry on the opposite side.
					Collection subSet = getFilter().filter(postalRecords, segment, range.isLeft());
					if (subSet == null) {
						segment.addRange(range);
					} else {
						Collection rangeMerges = m_rangeMerger.merge(range, subSet);
						if (rangeMerges == null) {
							segment.addRange(range);
						} else {
							bLocalMerges = true;
							Iterator mergeIterator = rangeMerges.iterator();
							while (mergeIterator.hasNext()) {
								segment.addRange((RangeDataSourceRecord)mergeIterator.next());
							}
						}
					}
		} 
		// noMatchRecords is never filled by this merger.
		if (bLocalMerges) {
			mergedRecords.add(new StreetDataSourceRecord(streetName,SAC,segment));
		} else {
			unMergedRecords.add(new StreetDataSourceRecord(streetName,SAC,segment));
		}		
		return bLocalMerges;
	}

}
