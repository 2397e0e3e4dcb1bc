package com.zalberio.tab.io.dat;

import java.util.Comparator;

/**
 * Compares two IndexKeys against one another.
 * 
 * If the lengths of the two keys are equal, the keys are compared byte by
 * byte as unsigned values, and the difference of the first unequal byte
 * pair is returned.
 * 
 * Keys of different lengths are ordered by their length only.
 */
public class IndexKeyComparator implements Comparator {
		
	/** Compare two keys for ordering based on the bytes in the keys. */
	public int compare(Object obj1, Object obj2) {
		// Throws ClassCastException unless both arguments are IndexKeys.
		return compareTo((IndexKey) obj1, (IndexKey) obj2);
	}
		
	public static final int compareTo( IndexKey key1, IndexKey key2 ) {
		byte[] bytes1 = key1.getBytes();
		byte[] bytes2 = key2.getBytes();
		
		int len1 = bytes1.length;
		int len2 = bytes2.length;
		
		// Content is compared only when lengths match. Record numbers are ignored, so equal bytes
		// for different records compare as 0.
		if (len1 == len2) {
			for (int i = 0; i < len1; i++) {	
				// Need to & with 255 because byte in java is signed;
				// the key bytes are compared as unsigned values
				 
				int diff = (bytes1[i] & 255) - (bytes2[i] & 255);			
				
				if ( diff != 0 ) {
					return diff;
				}
			}
		}
		// With equal lengths this is 0; otherwise the shorter key sorts first.
		return len1 - len2;
	} 
}
