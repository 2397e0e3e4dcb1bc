/*
 * Terminal level of the alternate index: a read-only tree keyed by ints whose values are
 * multi-values, so lookups end here.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerAlternateReadOnlyMiSoundexIntSubIndex extends ReadOnlyTreeSubIndex
{

    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MapMarkerIntSubIndexKey();
    }

    public Object getIndexValueType()
    {
        return new MapMarkerIndexMultiValue();
    }
    
    public boolean isTerminal()
    {
    	return true;
    }
}
