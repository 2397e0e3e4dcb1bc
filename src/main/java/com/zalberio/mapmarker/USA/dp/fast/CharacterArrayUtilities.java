/*
 * Treats char arrays either as unsigned decimal digit strings or as strings that differ from a
 * neighbour in a few places. For these arrays it computes small deltas and applies them again, and
 * it moves arrays through a DataInput or DataOutput as USA_CompressedString data. Each compute
 * method pairs with an apply method: a delta of chars1 minus chars2 from computeDeltaAt or
 * computeNumericDelta, applied to chars2 or to its value, gives back chars1.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_CompressedString;
import com.zalberio.mapmarker.USA.dp.binary.USA_StringCompressor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class CharacterArrayUtilities
{
	/**
	 * Indexed by digit count minus one; an array of eleven or more digits passed to charArrayToInt
	 * runs past the table and throws ArrayIndexOutOfBoundsException.
	 */
	static int[]	POWERS_OF_TEN =
	{
		1,
		10,
		100,
		1000,
		10000,
		100000,
		1000000,
		10000000,
		100000000,
		1000000000
	};
			
	public static boolean isNumericNoLeadingZeros(char[] chars)
    {
    	// "0" and "042" both return false because of the leading-zero test; an empty or null array
    	// also returns false.
    	if (chars == null || chars.length == 0 || (chars[0] == '0'))
    		return(false);
    	
    	for (char ch : chars)
    	{
    		if (!Character.isDigit(ch))
    			return(false);
    	}
    	
    	return(true);
    }

	/**
	 * True when both arrays have the same length and agree on every char except possibly the last,
	 * e.g. "1234" and "1239"; two empty arrays give false because the loop never starts and 0
	 * differs from -1.
	 */
	public static boolean equalLengthMinusOne(char[] chars1, char[] chars2)
	{
		if (chars1 == null || chars2 == null)
			return(false);
		
		int length = chars1.length;
		if (length != chars2.length)
			return(false);
		
		if (length == 1)
			return(true);
		
		int i = 0;
		int equalEnd = length - 1;
		
		while (i < equalEnd && (chars1[i] == chars2[i]))
		{
			i++;
		}
		
		return(i == equalEnd);
	}
	
	/**
	 * Last char of chars1 minus last char of chars2, e.g. "1239" against "1234" gives 5; chars1
	 * must not be empty.
	 */
	public static int computeDiffLengthMinusOne(char[] chars1, char[] chars2)
	{
		return(computeDeltaAt(chars1, chars2, chars1.length - 1));
	}
	
	public static int computeDeltaAt(char[] chars1, char[] chars2, int deltaAt)
	{
		return((int)chars1[deltaAt] - (int)chars2[deltaAt]);
	}
	
	/**
	 * Length of the common prefix, capped at the shorter length: "abc" against "abd" gives 2, and
	 * equal arrays give their full length.
	 */
	public static int findFirstChangedChar(char[] chars1, char[] chars2)
	{
		int i = 0;
		while (i < chars1.length && i < chars2.length && chars1[i] == chars2[i])
			i++;
		
		return(i);
	}
	
	/**
	 * Index of the last differing char, or -1 when the arrays are equal; arrays of different
	 * lengths are rejected.
	 */
	public static int findLastChangedChar(char[] chars1, char[] chars2)
	{
        int length = chars1.length;
        
        if (length != chars2.length)
        	throw new IllegalArgumentException();
        
        int i = length - 1;
        while (i >= 0 && chars1[i] == chars2[i])
            --i;
        
        return(i);
	}
	
	/**
	 * With a null source, the target char is adjusted in place; otherwise it is overwritten with
	 * the source char plus delta, so the target can hold anything at that index beforehand.
	 */
	public static void applyCharDeltaAt(char[] denormalizedChars, char[] normalizedChars, int delta, int deltaAt)
	{
		if (normalizedChars == null)
			denormalizedChars[deltaAt] += delta;
		else
			denormalizedChars[deltaAt] = (char)(normalizedChars[deltaAt] + delta);
	}

	public static void applyCharDeltaAt(char[] denormalizedChars, int delta, int deltaAt)
	{
		applyCharDeltaAt(denormalizedChars, null, delta, deltaAt);
	}

	public static void applyCharDeltaAtEnd(char[] denormalizedChars, char[] normalizedChars, int delta)
	{
		applyCharDeltaAt(denormalizedChars, normalizedChars, delta, denormalizedChars.length - 1);
	}

	public static void applyCharDeltaAtEnd(char[] denormalizedChars, int delta)
	{
		applyCharDeltaAt(denormalizedChars, null, delta, denormalizedChars.length - 1);
	}

	/**
	 * Returns the parsed value plus delta without changing the array, e.g. "120" with delta 5
	 * gives 125.
	 */
	public static int applyNumericDelta(char[] chars, int delta)
	{
		return(CharacterArrayUtilities.charArrayToInt(chars) + delta);
	}
	
	public static int computeNumericDelta(char[] chars1, char[] chars2)
	{
		int i1 = charArrayToInt(chars1);
		int i2 = charArrayToInt(chars2);
		
		return(i1 - i2);
	}
	
	public static int charArrayToInt(char[] chars)
	{
		return(charArrayToInt(chars, 0, chars.length));
	}

	/**
	 * Reads base-ten digits by scaling the first one by 10^(length-1) and dividing the factor by
	 * 10 at each step: "305" gives 3*100 + 0*10 + 5*1. Subtracting 48 assumes ASCII '0'..'9', and
	 * a length of 0 throws when it indexes POWERS_OF_TEN[-1].
	 */
	public static int charArrayToInt(char[] chars, int offset, int length)
	{
		int ret = 0;
		int mult_factor = POWERS_OF_TEN[length - 1];

		int max_offset = offset + length;
		for (int i=offset; i < max_offset; ++i)
		{
			ret += (mult_factor * (chars[i] - 48));
			mult_factor /= 10;
		}
		
		return(ret);
	}
	
	/**
	 * Inverse of charArrayToInt for non-negative values; a negative number keeps its '-' char.
	 */
	public static char[] intToCharArray(int i)
	{
		return(String.valueOf(i).toCharArray());
	}
	
	public static char[] makeCopy(char[] chars)
	{
		int length = chars.length;
		char[] ret_char_array = new char[length];
		System.arraycopy(chars, 0, ret_char_array, 0, length);
		
		return(ret_char_array);
	}
	
	/**
	 * Must read the same layout that writeAsCompressed writes, since both pass through
	 * USA_CompressedString.
	 */
	public static char[] readCharAsCompressed(DataInput dataInput) throws IOException
	{
		USA_CompressedString cstring = new USA_CompressedString();
		cstring.read(dataInput);
		
		return(USA_StringCompressor.uncompressAsCharArray(cstring));
	}

	public static void writeAsCompressed(char[] chars, DataOutput dataOutput) throws IOException
	{
		USA_CompressedString cstring = USA_StringCompressor.compress(String.valueOf(chars));
		cstring.write(dataOutput);
	}

	public static void writeAsCompressed(char[] chars, int offset, int length, DataOutput dataOutput) throws IOException
	{
		USA_CompressedString cstring = USA_StringCompressor.compress(String.valueOf(chars, offset, length));
		cstring.write(dataOutput);
	}
	
	/*
	 * Compares two arrays of chars.
	 * Returns 0 if the second array is null, 255 if both arrays are equal,
	 * and otherwise the number of leading chars they share.
	 */
	public static int findCommonPlaceChars(char[] chars1, char[] chars2)
	{
	    if (chars2 == null)
	    	return(0);
	    
	    if (Arrays.equals(chars1, chars2))
	    	return(255);
	    
	    // chars1 must be non-null from here on; for example, "ab" against "abc" gives 2 and "abc"
	    // against "abx" gives 2.
	    int min_length = chars1.length < chars2.length ? chars1.length : chars2.length;
	    int count = 0;
	    
	    for (int i = 0; i < min_length && chars1[i] == chars2[i]; i++)
	    {count++;}
	    
	    return(count);
	}		
}
