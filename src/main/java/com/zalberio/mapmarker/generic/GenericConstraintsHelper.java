/*
 * Adapts constraints to the local form and sets, per search kind, whether the matcher removes
 * multiple segments: on for street, postal and geographic searches, off for intersections.
 * convertToLocalConstraints attaches the handler to the incoming constraints before
 * Constraints.convertFromConstraints builds the result from them.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

public class GenericConstraintsHelper implements ILocalConstraintsHelper {

     public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) {
         inConstraints.setHandler(handler);
         return Constraints.convertFromConstraints(inConstraints, handler);
     }

    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(true);
    }

    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(false);
    }

    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(true);
    }

    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(true);
    }
}
