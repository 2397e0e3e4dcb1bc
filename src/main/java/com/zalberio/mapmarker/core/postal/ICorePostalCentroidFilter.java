/*
 * Gives the close match filter rules applied to postal results.
 */
package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public interface ICorePostalCentroidFilter
{

    ICloseMatchFilterRule[] getPostalFilterRules();
}
