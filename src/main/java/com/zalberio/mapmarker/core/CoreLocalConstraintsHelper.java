package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 Takes in constraint specifications and returns a local constraints object. The local
 constraints are derived from what was passed in through the constraint, via the
 convertFromConstraints static method.
 */

public final class CoreLocalConstraintsHelper implements ILocalConstraintsHelper {

  public IConstraints convertToLocalConstraints (IConstraints constraints, IHandler handler)
  {
    // Sets the handler on the caller's constraints object itself, before converting, so the change
    // outlives this call. Null constraints throw NullPointerException here.
    constraints.setHandler(handler);

    return Constraints.convertFromConstraints(constraints, handler);
  }

/*
 * The core handler adds no specialized local constraints.
 */
  public void addLocalStreetConstraints(IConstraints localConstraints, IHandler handler)
  {
  }

 public void addLocalIntersectionConstraints(IConstraints localConstraints, IHandler handler)
 {
 }
 public void addLocalPostalConstraints(IConstraints localConstraints, IHandler handler)
 {
 }
 public void addLocalGeographicConstraints(IConstraints localConstraints, IHandler handler)
 {
 }

}
