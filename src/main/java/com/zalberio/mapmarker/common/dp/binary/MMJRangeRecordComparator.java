package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * Compares MMJRangeRecords.
 */
public class MMJRangeRecordComparator implements Comparator
{
    /**
     * Compares two MMJRangeRecords.
     * @param o1 a MMJRangeRecord object.
     * @param o2 a MMJRangeRecord object.
     * @return a negative value if o1 < o2, 0 if 01 = 02, a positive value if o1 > 02
     */
    public int compare(Object o1, Object o2)
    {
        
        // Every branch orders first by each range's low end (from if ascending, to if descending)
        // and then by its high end. For example, 2-10 sorts before 20-4 because 2 < 4. Both ranges
        // need from and to set.
        MMJRangeRecord left = (MMJRangeRecord)o1;
        MMJRangeRecord right = (MMJRangeRecord)o2;
        
        // If both are ascending
        if(left.isAscending() && right.isAscending())
        {
            return compareAscendingRanges(left, right);
        }

        // If both are descending
        else if( (!left.isAscending() && !right.isAscending()) )
        {
            return compareDescendingRanges(left, right);
        }

        // IF left is ascending and right is descending
        else if(left.isAscending())
        {
            return compareRanges(left, right, true);
        }

        // IF left is descending and right is ascending
		// actually, the only other possible combo
        return compareRanges(left, right, false);
    }

    protected int compareAscendingRanges(MMJRangeRecord left, MMJRangeRecord right)
    {
        if(left.getFromHouse().equals(right.getFromHouse()))
        {
            return left.getToHouse().compareTo(right.getToHouse());
        }
        else
        {
            return left.getFromHouse().compareTo(right.getFromHouse());
        }
    }

    protected int compareDescendingRanges(MMJRangeRecord left, MMJRangeRecord right)
    {
        if(left.getToHouse().equals(right.getToHouse()))
        {
            return left.getFromHouse().compareTo(right.getFromHouse());
        }
        else
        {
            return left.getToHouse().compareTo(right.getToHouse());
        }
    }

    /**
     * ascending says which way left runs; right is taken to run the other way. When ascending is
     * true, right's low end is its to house.
     */
    protected int compareRanges(MMJRangeRecord left, MMJRangeRecord right, boolean ascending)
    {
        if(ascending)
        {
            if(left.getFromHouse().equals(right.getToHouse()))
            {
                return left.getToHouse().compareTo(right.getFromHouse());
            }
            else
            {
                return left.getFromHouse().compareTo(right.getToHouse());
            }
        }
        else
        {
            if(left.getToHouse().equals(right.getFromHouse()))
            {
                return left.getFromHouse().compareTo(right.getToHouse());
            }
            else
            {
                return left.getToHouse().compareTo(right.getFromHouse());
            }
        }
    }
}
