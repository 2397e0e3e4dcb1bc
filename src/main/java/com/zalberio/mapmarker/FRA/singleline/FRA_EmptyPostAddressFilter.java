package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Cannot split with null or null-like entries in the post address.
 */
public class FRA_EmptyPostAddressFilter implements IAddressSplitFilter
{

	public boolean accept(IAddressSplit split, IConstraints constraints) 
	{
		// Returning false drops the split, so every split that passes has non-empty post address
		// text.
		return ! StringUtilities.isEmpty(split.getAddress().getPostAddress());
	}

}
