package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;

/**
 * Decides whether a split of a single line is worth parsing.
 */
public interface IAddressSplitFilter
{
    boolean accept(IAddressSplit addressSplit, IConstraints constraints);
}
