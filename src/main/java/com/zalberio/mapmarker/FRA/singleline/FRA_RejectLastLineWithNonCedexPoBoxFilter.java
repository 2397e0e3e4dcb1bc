/*
 * Keeps a split unless its post address, after case and punctuation standardizing, contains a
 * match for one of the patterns in FRA_Standardizer.postboxPatterns.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects splits whose post address matches any of the PO box patterns.
 */
public class FRA_RejectLastLineWithNonCedexPoBoxFilter implements IAddressSplitFilter
{

	public boolean accept(IAddressSplit split, IConstraints constraints) 
	{
		String postAddressOrig = split.getAddress().getPostAddress();
		if (!StringUtilities.isEmpty(postAddressOrig))
		{
			String postAddress = FRA_Standardizer.standardizeCaseAndPunctuation(postAddressOrig);
			for (Pattern pattern : FRA_Standardizer.postboxPatterns)
			{
				Matcher matcher = pattern.matcher(postAddress);
				// find() matches anywhere in the string, so a pattern need not cover the whole
				// post address; the first hit rejects the split.
				if (matcher.find())
				{
					return false;
				}
			}
		}
		// Empty post addresses also reach here and are accepted.
		return true;
	}

}
