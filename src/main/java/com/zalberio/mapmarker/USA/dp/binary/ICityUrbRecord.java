package com.zalberio.mapmarker.USA.dp.binary;

/**
 * A city/urbanization record of a USA source.
 */
public interface ICityUrbRecord
{
	String getUrbanization();
}
