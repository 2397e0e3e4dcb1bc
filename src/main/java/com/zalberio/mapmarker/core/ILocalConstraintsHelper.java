/*
 * Four add methods, one per request kind, take the local constraints and an IHandler;
 * convertToLocalConstraints returns an IConstraints built from the given one.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

public interface ILocalConstraintsHelper
{

    void addLocalGeographicConstraints(IConstraints localConstraints, IHandler handler);

    void addLocalIntersectionConstraints(IConstraints localConstraints, IHandler handler);

    void addLocalPostalConstraints(IConstraints localConstraints, IHandler handler);

    void addLocalStreetConstraints(IConstraints localConstraints, IHandler handler);

    IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler);
}
