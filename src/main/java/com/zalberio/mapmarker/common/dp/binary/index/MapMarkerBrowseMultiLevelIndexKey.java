package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class MapMarkerBrowseMultiLevelIndexKey implements MapMarkerMultiLevelIndexKey
{
    // A key is made up of three levels:
    // 1. The SAC.
    // 2. The first letter of the street name in this SAC.
    // 3. The Browse(s) over which this index is extended (browse intersection)
    private int levelCount = 3;

    // the array of keys is here.
    private MapMarkerIndexKey[] keys = new MapMarkerIndexKey[levelCount];

    /**
     * Builds blank sub keys to be filled in by read.
     */
    public MapMarkerBrowseMultiLevelIndexKey()
    {
        this(-1, (char)0, null);
    }
    
    /**
    * Construct a new key with the indicated values.
    */
    public MapMarkerBrowseMultiLevelIndexKey(int sac, char firstLetter, int[] browses)
    {
    	// need to be able to read() as well without having the values filled in, hence the
    	// switch on null or not
    	
    	if(browses == null)
    	{
    		// With browses null, sac and firstLetter are ignored and every level gets its default
    		// key.
    		keys[0] = new MapMarkerIntSubIndexKey();
    		keys[1] = new MapMarkerCharSubIndexKey();
            keys[2] = new MapMarkerBrowseSubIndexKey();
    	}
    	else
    	{
        	keys[0] = new MapMarkerIntSubIndexKey(sac);
	        keys[1] = new MapMarkerCharSubIndexKey(firstLetter);
	        keys[2] = new MapMarkerBrowseSubIndexKey(browses);
    	}
    }

    public int getLevels()
    {
        return(levelCount);
    }
    
    public MapMarkerIndexKey getKeyAt(int level)
    {
        return(keys[level]);
    }

    public void write(DataOutput dataOutput) throws IOException
    {
        for(int i = 0; i < levelCount; i++)
            keys[i].write(dataOutput);
    }
    
    public void read(DataInput dataInput) throws IOException
    {
        for(int i = 0; i < levelCount; i++)
            keys[i].read(dataInput);
    }

	/**
	 * Compares the sub keys element by element with their own equals. An argument of another type
	 * causes a ClassCastException.
	 */
	public boolean equals(Object obj)
	{
		MapMarkerBrowseMultiLevelIndexKey comp = (MapMarkerBrowseMultiLevelIndexKey)obj;
		
		return(Arrays.equals(keys, comp.keys));
	}
	
	/**
	 * The first differing level decides: SAC, then first letter, then browses.
	 */
	public int compareTo(Object obj)
	{
		MapMarkerBrowseMultiLevelIndexKey comp = (MapMarkerBrowseMultiLevelIndexKey)obj;
		
		if(equals(comp))
			return(0);
		
		for(int i=0; i < levelCount; i++)
		{
			if(!keys[i].equals(comp.keys[i]))
				return(keys[i].compareTo(comp.keys[i]));
		}
		
		return(0);
	}

    /**
     * Replaces only level 0; the other levels keep their keys.
     */
    public void replaceSac(int newSac)
    {
        keys[0] = new MapMarkerIntSubIndexKey(newSac);
    }
}
