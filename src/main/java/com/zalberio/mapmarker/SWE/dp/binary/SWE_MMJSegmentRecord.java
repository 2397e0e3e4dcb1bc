package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

/**
 * The segment record type of the Swedish data build; its ranges are SWE_MMJRangeRecords.
 */
public class SWE_MMJSegmentRecord extends MMJSegmentRecord
{
}
