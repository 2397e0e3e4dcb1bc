/*
 * Sets DEU matching options on the constraints. Street searches remove multiple segments, require
 * both geo and postal SAC matches and clear the streets-to-remove object. Intersection searches
 * keep multiple segments and drop the address-number requirement. Both use the geobase, as strings
 * only, for area 3.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.EMEA.EMEA_ConstraintsHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * <code>DEU_ConstraintsHelper</code> is the specific implementation for the
 * DEU region.
 *
 *
 */
public class DEU_ConstraintsHelper extends EMEA_ConstraintsHelper
{
    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler)
    {
        constraints.setMatcherRemoveMultipleSegments(true);
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3","true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
        constraints.setCustomObject("KEY_STREETS_TO_REMOVE", null);
        constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");
    }

    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler)
    {
        constraints.setMatcherRemoveMultipleSegments(false);
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3","true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
        constraints.setMustMatchAddressNumber(false);
    }

    public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler)
    {
        // The handler must be set first, because convertFromConstraints copies getHandler onto any
        // new DEU_Constraints it creates.
        inConstraints.setHandler(handler);
        return DEU_Constraints.convertFromConstraints(inConstraints);
    }
}
