/*
 * Applies FRA-specific constraint settings for each kind of search on the handler's parsed
 * address. Street, postal and geographic searches turn on multiple-segment removal, and
 * intersections turn it off. Street and intersection searches also set the custom key
 * "KEY_GEOBASE_FOR_AREA3". Street searches additionally relax the area 4 requirement, enable
 * string keys and may request a strict first pass.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;
import com.zalberio.mapmarker.utils.StringUtilities;

public class FRA_LocalConstraintsHelper implements ILocalConstraintsHelper
{
    public IConstraints convertToLocalConstraints(IConstraints constraints, IHandler handler)
    {
        // The handler is attached before conversion, so the object passed to
        // convertFromConstraints already carries it.
        constraints.setHandler(handler);
        return FRA_Constraints.convertFromConstraints(constraints);
    }

    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler)
    {
        constraints.setMatcherRemoveMultipleSegments(true);
        constraints.setMustMatchArea4(false);
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
        ((FRA_IConstraints) constraints).setUseStringKeys(true);

        // The strict first pass is requested only when main address, area name 3 and postcode 1
        // are all non-empty. If any one is missing, the flag is left as it was rather than set
        // false. The casts require constraints to be an FRA_IConstraints.
        if (!StringUtilities.isEmpty(handler.getParsedAddress().getMainAddress()) &&
            !StringUtilities.isEmpty(handler.getParsedAddress().getAreaName3())   &&
            !StringUtilities.isEmpty(handler.getParsedAddress().getPostCode1()))
            ((FRA_IConstraints) constraints).setIsStrictFirstPass(true);
    }


    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler)
    {
        // Intersection is the only search kind here that turns segment removal off.
        constraints.setMatcherRemoveMultipleSegments(false);
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
    }


    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler)
    {
        constraints.setMatcherRemoveMultipleSegments(true);
    }


    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler)
    {
        constraints.setMatcherRemoveMultipleSegments(true);
    }
}
