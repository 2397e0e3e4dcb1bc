/*
 * Finland's reverse geocode constraints: construction, including copying from another
 * IReverseGeocodeConstraints, is left to the base class.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

/**
 *  Reverse geocode constraints specific to Finland.
 */

public class FIN_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints
{
  public FIN_ReverseGeocodeConstraints()
  {
    super();
  }

  public FIN_ReverseGeocodeConstraints( IReverseGeocodeConstraints source )
  {
    super(source);
  }

  protected IGeocodeConstraints getLocalConstraints()
  {
    // Each call builds a new instance rather than reusing an earlier one.
    return new FIN_GeocodeConstraints();
  }
}
