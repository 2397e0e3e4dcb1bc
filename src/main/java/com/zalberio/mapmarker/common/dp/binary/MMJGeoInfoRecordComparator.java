/*
 * Only the keys are compared, so two records with equal keys compare as equal whatever their
 * GeoInfoRecord contents.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * Orders MMJGeoInfoRecords by their index keys.
 */
public class MMJGeoInfoRecordComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        MMJGeoInfoRecord left = (MMJGeoInfoRecord) o1;
        MMJGeoInfoRecord right = (MMJGeoInfoRecord) o2;
        return left.getKey().compareTo(right.getKey());
    }
}
