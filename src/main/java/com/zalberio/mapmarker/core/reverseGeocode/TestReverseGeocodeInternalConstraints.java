/*
 * Adds a TestController to the internal constraints, so code holding these constraints can reach
 * the simulated data manager behaviour and candidate count.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

public class TestReverseGeocodeInternalConstraints
    extends ReverseGeocodeInternalConstraints
{
  private final TestController m_controller;

  public TestReverseGeocodeInternalConstraints
      (final TestController controller,
       final IReverseGeocodeConstraints source)
  {
    super(source);
    m_controller = controller;
  }

  public TestController getController()
  {
    return (m_controller);
  }

}
