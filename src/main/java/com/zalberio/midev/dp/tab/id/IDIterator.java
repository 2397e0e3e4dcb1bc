package com.zalberio.midev.dp.tab.id;

/**
 * Iterates over a list of IDs in a table.
 * 
 */

public interface IDIterator {

	/**
	 * Returns true if there are more IDs, false otherwise.
	 * This function can be used in a behaviour conditional loop to check if
	 * there are more IDs to process. The caller should call this method in
	 * inner iteration loops to optimize the loop and avoid catching
	 * exceptions.
	 * 
	 * @return Returns true if there are more IDs left to process.
	 */
	public boolean hasNext();

	/**
	 * Returns the next ID in the list.
	 * 
	 * @return The next ID in the list.
	 */
	public int next();
}
