/*
 * Gives access to the helper that builds standardize candidates.
 */
package com.zalberio.mapmarker.core.standardize;

public interface ICoreStandardizeGeocoder
{

    IStandardizeHelper getStandardizeHelper();

    void setStandardizeHelper(IStandardizeHelper standardizeHelper);
}
