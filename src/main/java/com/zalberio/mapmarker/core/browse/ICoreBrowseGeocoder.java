/*
 * Exposes a browse geocoder's IBrowseFilter through a single read-only getter.
 */
package com.zalberio.mapmarker.core.browse;

public interface ICoreBrowseGeocoder
{

    IBrowseFilter getBrowseFilter();
}
