/*
 * Single entry point taking the preferences and a ResourceBundle and returning a GeocodeResult,
 * with both internal exception types possible.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import java.util.ResourceBundle;

public interface IAddressGeocoder
{

    GeocodeResult geocode(IConstraints preferences, ResourceBundle pResourceBundle) throws MMInternalFatalException, MapMarkerInternalException;
}
