package com.zalberio.mapmarker.USA.dp.LACSLink;

/**
 * Interface to define a callback by which processes can update LACS match counts.
 */
public interface ILACSMatchCounter 
{
	/**
	 * Increments any counter associated with the implementation.
	 */
	public void increment();
}
