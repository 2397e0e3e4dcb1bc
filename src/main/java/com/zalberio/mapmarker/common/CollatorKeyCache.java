package com.zalberio.mapmarker.common;

import java.text.CollationElementIterator;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A basic cache of previously calculated collator keys.
 * Keys are kept as a stack, with the most recently used key at the front;
 * when the cache is full the least recently used key is dropped.
 * The cache size is 300.
 */
class CollatorKeyCache
{
	private static final int capacity = 300;
	/**
	 * One buffer serves every lookup, which works only because getCollationKeyArray is
	 * synchronized. Keys longer than 150 elements are gathered in a larger local array.
	 */
	private final int[] keyBuffer = new int[150];
	/**
	 * Mirrors the keys held in items, so a miss is answered without scanning the array.
	 */
	private final Set keySet;
	private final CollationKeyCacheItem[] items;
    private int size = 0;
    private final RuleBasedCollator collator;
    
    protected CollatorKeyCache(RuleBasedCollator collator)
    {
    	super();
    	this.collator = collator;
    	keySet = new HashSet(capacity);
    	items = new CollationKeyCacheItem[capacity];
    	Arrays.fill(items, (CollationKeyCacheItem)null );
    }
    
    protected final synchronized int[] getCollationKeyArray( String str )
    {   
		int[] key = findCached(str);
		
		// An empty array means a miss, so a string whose key is empty is computed again on every
		// call.
		if(key.length != 0)
		{
			return key;
		} 

		CollationElementIterator coll = collator.getCollationElementIterator(str);

		int orderValue;
		// This local hides the size field; only store() changes the field.
		int size = 0;
		int[] buf = keyBuffer;
        while ((orderValue = coll.next()) != -1)
        {
        	if(size == buf.length)
        		buf = Arrays.copyOf(buf, size * 2);
 			buf[size++] = orderValue;
        }

        int[] copy = new int[size];
        System.arraycopy(buf, 0, copy, 0, size);
        
        // The cache keeps this same array, so a caller that changes the returned array changes
        // later results.
        store(str, copy);
        
     	return copy; 
    }

	
	private int[] findCached(String key)
	{
		// Are any values in this hashmap with this key?
		if(keySet.contains(key))
		{
			int hash = key.hashCode();
			// Yes. Look out for a key with a matching hash.
			for(int i=0; i < size; i++)
			{
				// Hashes are compared first, so only likely matches pay for a string comparison.
				if(CollationKeyCacheItem.hashOf(items[i]) == hash)
				{
					String itemKey = CollationKeyCacheItem.keyOf(items[i]);
					//Is the key for that hash a matching key
					if(itemKey != null && key.equals(itemKey))
					{
						if(i == 0)
							return CollationKeyCacheItem.valuesOf(items[i]);
						else
							return CollationKeyCacheItem.valuesOf(moveToFront(i));
					}
				}
			}
		}
		// fallen out without result --> doesn't exist
		return new int[0]; 
	}    

    private void store(String key, int[] values)
    {
    	CollationKeyCacheItem teiCopy = new CollationKeyCacheItem(key, values);
    	// When the cache is full, the last item is the least recently used. Its key leaves the
    	// set, and the shift overwrites its slot.
    	if(size == capacity)
    	{
    		keySet.remove(CollationKeyCacheItem.keyOf(items[capacity-1]));
    		System.arraycopy(items, 0, items, 1, size -1);
    	}
    	else
    	{
    		// System.arraycopy handles overlapping ranges, so shifting items right by one within
    		// the same array is sound.
    		System.arraycopy(items, 0, items, 1, size);
    		size++;
    	}
    	keySet.add(key);
    	items[0] = teiCopy;
    }
    
    private final CollationKeyCacheItem moveToFront(int index)
    {
    	CollationKeyCacheItem held = items[index];
    	// Shifts items 0 to index-1 one place right, overwriting the slot the held item came from.
    	System.arraycopy(items, 0, items, 1, index);
    	items[0] = held;
		return held;
    }
    
    private static class CollationKeyCacheItem
    {
    	private final String key;
    	private final int[] values;
    	private final int hash;
    	
    	private CollationKeyCacheItem(String key, int[] values)
    	{
    		this.key = key;
    		hash = key.hashCode();
    		this.values = values;
    	}

    	private final int[] getValues()
    	{
    		return values;
    	}

    	private final String getKey()
    	{
    		return key;
    	}

    	private final int getHash()
    	{
    		return hash;	
    	}
    	
    	static int hashOf(CollationKeyCacheItem item)
    	{
    		return item.getHash();
    	}

    	static String keyOf(CollationKeyCacheItem item)
    	{
    		return item.getKey();
    	}

    	static int[] valuesOf(CollationKeyCacheItem item)
    	{
    		return item.getValues();
    	}
    }
}
