package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * This class compares two MMJPostInfoRecord objects
 */
public class MMJPostInfoRecordComparator implements Comparator
{
    /**
     * Compares two MMJPostInfoRecord objects by comparing
     * their MapMarkerIndexKey objects
     * @param o1 A MMJPostInfoRecord comparison object
     * @param o2 A MMJPostInfoRecord comparison object
     * @return an integer > 0 if o1 > o2, 0 if o1 = 02, and an integer < 0 if o1 < 02
     */
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be MMJPostInfoRecord or the cast throws ClassCastException. The left
        // record's key must not be null.
        MMJPostInfoRecord left = (MMJPostInfoRecord)o1;
        MMJPostInfoRecord right = (MMJPostInfoRecord)o2;
        return(left.getKey().compareTo(right.getKey()));
    }   
}
