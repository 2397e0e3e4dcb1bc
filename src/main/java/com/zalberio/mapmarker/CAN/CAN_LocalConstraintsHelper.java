package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * CAN Implementation of ILocalConstraintsHelper interface
 */

public class CAN_LocalConstraintsHelper implements ILocalConstraintsHelper {

    /**
     * Create a constraints object for the appropriate country
     * @param inConstraints: Input constraints to convert
     * @param handler Ihandler for whoever needed on assisting the countries
     * @return input contraints converted to couuntry specific constraints
     */
    @Override
    public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) 
    {
        // Set before converting because convertFromConstraints copies the handler from
        // inConstraints.
        inConstraints.setHandler(handler);
        return CAN_Constraints.convertFromConstraints(inConstraints);
    }

    /**
     * Add Country specific setting for handling of Street Search
     * @param constraints: Search constraints to fill in
     * @param handler: reference back if required
     */
    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) 
    {
        ((CAN_Constraints)constraints).setStrictFirstPass(true);

        // The constraints must be the CAN_Constraints returned by convertToLocalConstraints, or
        // the casts throw. A pre-directional is required to match only when the parsed input has
        // one.
        if (!StringUtilities.isEmpty(handler.getParsedAddress().getPreDirectional())) 
        {
            ((CAN_Constraints)constraints).setRequirePreDirectionalToMatch(true);
        }
    }

    /**
     * Add Country specific setting for handling of Postal search
     * @param constraints: Search constraints to fill in
     * @param handler: reference back if required
     */
    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
    }

    /**
     * Add Country specific setting for handling of Place/Geographic search
     * @param constraints: Search constraints to fill in
     * @param handler: reference back if required
     */
    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {
    }

    /**
     * Add Country specific setting for handling of Intersection search
     * @param constraints: Search constraints to fill in
     * @param handler: reference back if required
     */
    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
    }

}
