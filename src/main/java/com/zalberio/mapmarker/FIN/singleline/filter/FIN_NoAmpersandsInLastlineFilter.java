/*
 * Accepts a parsed address split only when its post-address is not empty and contains no ampersand
 * character.
 */
package com.zalberio.mapmarker.FIN.singleline.filter;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Only accept results that do not have ampersands in the last-line.
 */
public class FIN_NoAmpersandsInLastlineFilter implements IAddressSplitFilter {

    public boolean accept(IAddressSplit split, IConstraints constraints) {
        final String test = split.getAddress().getPostAddress();
        // A split whose post-address is empty is rejected too, so the filter also demands that a
        // post-address exists.
        return !StringUtilities.isEmpty(test) && test.indexOf("&") < 0;
    }
}
