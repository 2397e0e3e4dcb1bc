package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_ConstraintsHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * FIN_ConstraintsHelper is responsible for a handler's constraint set up.  The handler's contraints
 * object is set according to the division and geocode mode in the handler's buildConstraint method.
 *
 */
public class FIN_ConstraintsHelper extends EMEA_ConstraintsHelper
{

    /**
     * Default constructor of FIN_ConstraintsHelper.
     */
    public FIN_ConstraintsHelper()
    {
    }


    /**
     * Set the required constraints needed for geocoding Local Intersection in Finland.
     * @param constraints the IConstraints to be set.
     */
    @Override
    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler)
    {
        //set class specific constraints for local intersection geocoding in Finland
        constraints.setMatcherRemoveMultipleSegments(false);
        // Local intersection keeps multiple segments and does not require area 4 to match.
        constraints.setMustMatchArea4(false);

        // Custom values are passed as the text "true", not as booleans.
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3","true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY","true");
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA4","true");
    }


    @Override
    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler)
    {
        // This is set before the super call, so the EMEA set-up runs with it already present and
        // could overwrite it.
        constraints.setCustomString("KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID","true");
        super.addLocalGeographicConstraints(constraints, handler);
    }


    /**
     * Set the required constraints needed for geocoding Local Street in Finland.
     * @param constraints the IConstraints to be set.
     */
    @Override
    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler)
    {
        //set class specific constraints for local street geocoding in Finland
        constraints.setMatcherRemoveMultipleSegments(true);
        // Unlike intersection, street removes multiple segments and also sets
        // KEY_SAC_MUSTMATCH_GEO_AND_POSTAL.
        constraints.setMustMatchArea4(false);

        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3","true");
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA4","true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY","true");
        constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL","true");

    }

}
