/*
 * Delegates to the records' compareTo, giving the same order as sorting the postal records by
 * their natural order.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * Orders MMJPost2SacRecords by base, then by sac.
 */
public class MMJPost2SacRecordComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        MMJPost2SacRecord left = (MMJPost2SacRecord) o1;
        MMJPost2SacRecord right = (MMJPost2SacRecord) o2;
        return left.compareTo(right);
    }
}
