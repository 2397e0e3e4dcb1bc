/*
 * Repackages IConstraints and the input Address into an IMatchPreferences object.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public interface IMatchConstraintsConverter
{

    IMatchPreferences repackageGeocodingConstraints(IConstraints constraints, Address inputAddress);
}
