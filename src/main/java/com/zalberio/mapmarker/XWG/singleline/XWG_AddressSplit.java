package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressSplit;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.StringTokenizer;

/**
 * XWG_AddressSplit adds value tagging to the parsed address input.  The tags are used by filters later in the 
 * parsing process.
 *
 */
public class XWG_AddressSplit extends AddressSplit
{
	/**
	 * Both fields stay null when the post address is null.
	 */
	protected TaggedTokenList tokenList;
	protected byte[] tagPattern = null;
	
	/**
	 * Purely numeric token<br>
	 * Example: 012<br>
	 */ 
	final static String TAG_PURE_NUMERIC = "N";

	/**
	 * Token without any digits<br>
	 * Example: aaBCD<br>
	 */ 
	final static String TAG_NON_NUMERIC = "O";

	/**
	 * Token with digits and other characters<br>
	 * Example: aa2<br>
	 */ 
	final static String TAG_PART_NUMERIC = "P";

	/**
	 * see {@link com.zalberio.mapmarker.core.singleline.AddressSplit#AddressSplit(Address, boolean, boolean)}
	 * @param split the parsed address input
	 * @param fromDelimited split on delimiters
	 * @param fromReverseSplit split from reverse splitting
	 */
	public XWG_AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
	{
		super(split, fromDelimited, fromReverseSplit);
		String last = split.getPostAddress();
		
		if(last == null)
		{
			return;
		}
		
		// Splits on whitespace only, so "12-34" stays a single token.
		StringTokenizer st = new StringTokenizer(last);
		tokenList = new TaggedTokenList(st);

		String currentValue, currentTag;
		TaggedToken currentToken;	
		// Holds one tag letter per token tagged here. Tokens that already carried a tag add
		// nothing, so a position in the pattern need not match the token's index.
		StringBuilder tagstring = new StringBuilder(tokenList.size());
		
		for(int idx = 0; idx < tokenList.size(); idx++)
		{
			currentToken = tokenList.get(idx);
			
			if(currentToken.isTagged()) //Tag was explicitly set, we won't change it
			{
				continue;
			}
			else  //Will try to tag the token
			{
				currentValue = currentToken.getValue();
				currentTag = TAG_NON_NUMERIC; //Default
				
				// hasNumeric screens first, so isNumeric only has to choose between N and P. For
				// example, "012" gives N, "Q01" gives P and "!Q" gives O.
				if (StringUtilities.hasNumeric(currentValue))
				{
					if (StringUtilities.isNumeric(currentValue))
					{
						currentTag = TAG_PURE_NUMERIC;
					}
					else
					{
						currentTag = TAG_PART_NUMERIC;
					}
				}

				tagstring.append(currentTag);
				currentToken.setTag(currentTag);
			}
		}

		// countOccurence compares each byte against the tag letter.
		tagPattern = tagstring.toString().getBytes();
	}
	
	/**
	 * Provides the calculated tagging pattern.  The tag pattern will be:
	 * <ul>
	 * <li>For a token which is pure numeric (e.g. 012) - N</li>
	 * <li>For a token which is mixed (e.g. Q01) - P</li>
	 * <li>For a token which is other (e.g. !Q) - O</li>
	 * </ul>
	 * 
	 * NOTE: Tokens whose tags were preset are left unchanged by
	 * {@link #XWG_AddressSplit} and are not part of the pattern.
	 * 
	 * @return byte[] tagPattern
	 */
	public byte[] getTagPattern()
	{
		return tagPattern;
	}
	
	/**
	 * @return the number of pure numeric tags
	 */
	public int countPureNumerics()
	{
		return countOccurence(TAG_PURE_NUMERIC.charAt(0));
	}
	
	/**
	 * @return the number of mixed numeric tags
	 */
	public int countMixedNumerics()
	{
		return countOccurence(TAG_PART_NUMERIC.charAt(0));
	}
	
	/**
	 * @return the number of non numeric tags
	 */
	public int countOther()
	{
		return countOccurence(TAG_NON_NUMERIC.charAt(0));
	}
	
	/**
	 * Counts the instances of type in tagPattern
	 * @param type The type to count in tagPattern
	 * @return the count of "Tagtype"
	 */
	private int countOccurence(char type)
	{
		// tagPattern is null when there was no post address, so every count is then 0.
		if(tagPattern == null)
		{
			return 0;
		}
		
		int ct = 0;
		
		for(byte test : tagPattern)
		{
			if(test == type)
			{
				ct++;
			}
		}
		
		return ct;
	}
	
	/**
	 * Uses the parsed mainAddress and postAddress to make an evaluation
	 * regarding the equality of two XWG_AddressSplit objects.  See 
	 * {@link com.zalberio.mapmarker.utils.StringUtilities#equalStrings(String, String)} for details 
	 * regarding evaluation. Returns True if both the mainAddress and postAddress are equal.
	 * @param other represents the XWG_AddressSplit to be evaluated 
	 * @return boolean
	 */
	public boolean equals(Object other)
	{
		Address mine = this.getAddress();
		// Only the two address strings are compared; the split flags and token tags play no part.
		Address that = ((XWG_AddressSplit) other).getAddress();		
		return( (StringUtilities.equalStrings(mine.getMainAddress(), that.getMainAddress()) &&
				StringUtilities.equalStrings(mine.getPostAddress(), that.getPostAddress())));
	}
}
