/*
 * Rejects splits whose post address contains "&&"; a null or empty post address is accepted.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class AmpersandInPostAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		String postAddress = split.getAddress().getPostAddress();
        // Trimming does not change whether "&&" is found, and the constraints argument is not
        // read.
        if (!StringUtilities.isEmpty(postAddress) && postAddress.trim().indexOf("&&") >= 0){
            accept = false;
        }
        return accept;
	}

}
