package com.zalberio.mapmarker.cgge.dp;

/**
 * An item read from a dictionary, which knows the data set it comes from.
 */
public interface IDictionaryItem {

	DataSetInfo getDataSetInfo();
}
