/*
 * Passes a split only when its address has a non-empty post address.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class NoPostAddressFilter implements IAddressSplitFilter {

    /**
     * Rejects splits that have no postAddress.
     */
    @Override
    public boolean accept(IAddressSplit split, IConstraints constraints) {
        // Null and empty both count as missing, as judged by StringUtilities.isEmpty; constraints
        // is not read.
        return !(StringUtilities.isEmpty(split.getAddress().getPostAddress()));
    }

}
