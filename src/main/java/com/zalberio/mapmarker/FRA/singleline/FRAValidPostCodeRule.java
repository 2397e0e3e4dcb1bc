package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Comparator that returns:
 * <ul>
 * <li>less than zero if the parse has a valid postcode and other parse does not;</li>
 * <li>greater than zero if the other parse has a valid postcode and this one does not;</li>
 * <li>otherwise return zero</li>.
 * </ul>
 * If neither has a valid postcode or if both have a valid postcode, the
 * state remains undetermined and subsequent rules determine the preferred parsing, if any such rule does so.
 * A valid postcode has the length of 5 and is contained in the input post address.
 */
public class FRAValidPostCodeRule implements Comparator<IAddressParsing> 
{

	/** Return  less than zero if the parse has a valid postcode and other parse does not;
	 * returns greater than zero if the other parse has a valid postcode and this one does not;</p>
	 * otherwise return zero
		*/
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// The sign is the opposite of the reject rules: the parse that alone has a valid postcode
		// sorts first (-1).
		boolean hasValidPC1 = hasValidPC(o1);
		boolean hasValidPC2 = hasValidPC(o2);
		if (hasValidPC1 && (! hasValidPC2))
			return -1;
		if ((! hasValidPC1) && hasValidPC2)
			return 1;
		return 0;
	}
	
	private boolean hasValidPC(IAddressParsing parsing) 
	{
		String pc = parsing.getParse()[0].getPostCode1();
		if (pc != null && ! StringUtilities.isEmpty(pc))
		{
			String inputPost = parsing.getSplit().getAddress().getPostAddress();
			// Valid means exactly five characters that appear as a substring of the split's post
			// address, e.g. "75016" inside "75016 PARIS". A four-character code never counts.
			return pc.length() == 5 && inputPost.contains(pc);
		}
		return false;
	}
}
