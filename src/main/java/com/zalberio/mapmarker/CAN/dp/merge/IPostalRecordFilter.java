package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;

import java.util.Collection;

/**
 * Keeps the postal records that belong to one side of a segment; null when none does.
 */
public interface IPostalRecordFilter
{
	Collection filter(Collection postalRecords, SegmentDataSourceRecord segment, boolean isLeft);
}
