package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;

import java.util.Collection;

/**
 * Merges the postal records into a range: the RangeDataSourceRecords that replace it, or null
 * when no postal record falls in it.
 */
public interface IRangeMerger
{
	Collection merge(RangeDataSourceRecord range, Collection postalRecords);
}
