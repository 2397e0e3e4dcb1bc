/*
 * Gets and sets an array of ICloseMatchFilterRule pair rules such as GeoAreaName4Filter.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public interface ICoreGeographicCentroidFilter
{

    ICloseMatchFilterRule[] getGeographicCentroidFilterRules();

    void setGeographicCentroidFilterRules(ICloseMatchFilterRule[] rules);
}
