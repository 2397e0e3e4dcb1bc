package com.zalberio.mapmarker.CAN.dp;

/**
 * A source record that carries the ID of its row in the vendor's data, for the merge log.
 */
public interface ICAN_IDDataSourceRecord
{
	boolean hasID();
	String getID();
}
