package com.zalberio.mapmarker.common.dp.binary;

/**
 * Metadata of a data file that holds the frequent strings its items refer to by number.
 */
public interface IFrequentStringsMetadata
{
    FrequentDataFileStrings getFrequentStrings();
}
