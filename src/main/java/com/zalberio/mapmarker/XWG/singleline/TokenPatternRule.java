package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Orders parsings by the token pattern of their last line: fewer tokens mixing digits and
 * letters first, then fewer purely numeric tokens, since a last line holds names and at most a
 * postal code.
 */
public class TokenPatternRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2)
	{
		XWG_AddressSplit split1 = (XWG_AddressSplit) ap1.getSplit();
		XWG_AddressSplit split2 = (XWG_AddressSplit) ap2.getSplit();
		int diff = split1.countMixedNumerics() - split2.countMixedNumerics();
		if (diff != 0)
		{
			return diff;
		}
		return split1.countPureNumerics() - split2.countPureNumerics();
	}
}
