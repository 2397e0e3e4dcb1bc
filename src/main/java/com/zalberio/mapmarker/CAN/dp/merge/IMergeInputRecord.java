package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * A street prepared for the merge: a SingleSACMergeInputRecord, or a MultiSACMergeInputRecord
 * whose two sides lie in different sacs.
 */
public interface IMergeInputRecord
{
}
