package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * Orders the MMJStreetRecords of a build so that the records of one street come together, as
 * the street data file needs them. Each country gives its own order.
 */
public abstract class MMJStreetRecordComparator implements Comparator
{
}
