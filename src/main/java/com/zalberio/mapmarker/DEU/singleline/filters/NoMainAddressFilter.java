/*
 * Keeps a split only if StringUtilities.isEmpty reports its main address as not empty. A split
 * whose main address is missing or empty is dropped.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class NoMainAddressFilter
    implements IAddressSplitFilter
{

    public boolean accept(IAddressSplit addressSplit, IConstraints constraints)
    {
	    return !StringUtilities.isEmpty(addressSplit.getAddress().getMainAddress());
    }
}
