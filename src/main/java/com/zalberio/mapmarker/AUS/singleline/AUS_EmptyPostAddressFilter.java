/*
 * Split filter that accepts a split only when its address has a non-empty post address; the
 * constraints argument is not consulted.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class AUS_EmptyPostAddressFilter implements IAddressSplitFilter
{

    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        return !StringUtilities.isEmpty(split.getAddress().getPostAddress());
    }
}
