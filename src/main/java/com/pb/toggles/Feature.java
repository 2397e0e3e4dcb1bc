package com.pb.toggles;

/*
 * Defines a named feature
*/
public interface Feature {
  /**
   * The only identity a feature carries. DefaultFeatureFactory builds one from a plain string.
   */
  public String name();

}
