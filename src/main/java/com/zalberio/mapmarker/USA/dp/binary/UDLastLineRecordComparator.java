/*
 * Orders UDLastLineRecord objects by last-line key in String order; any other type throws
 * ClassCastException.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import java.util.Comparator;

public class UDLastLineRecordComparator implements Comparator
{
    
    
    public UDLastLineRecordComparator()
    {
        
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        UDLastLineRecord rec1 = (UDLastLineRecord) o1;
        UDLastLineRecord rec2 = (UDLastLineRecord) o2;

        return rec1.getLastLineKey().compareTo(rec2.getLastLineKey());
    }

}
