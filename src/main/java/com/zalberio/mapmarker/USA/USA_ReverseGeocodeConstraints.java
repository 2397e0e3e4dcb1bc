/*
 * Reverse-geocoding constraints for the USA that supply USA geocode constraints and keep a
 * find-closest-point option as a custom string.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

public class USA_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints
{

	public USA_ReverseGeocodeConstraints() {
    super();
  };

  public USA_ReverseGeocodeConstraints(IReverseGeocodeConstraints constraints) {
    super(constraints);
  };

  protected IGeocodeConstraints getLocalConstraints()
  {
    return new USA_GeocodeConstraints();
  }

  public static final String FIND_CLOSEST_POINT = "FIND_CLOSEST_POINT";
  public void setFindClosestPoint(boolean find)
  {
    // Stored as the text "true" or "false"; isFindClosestPoint compares it ignoring case, so an
    // unset value reads as false.
    this.setCustomString(FIND_CLOSEST_POINT, String.valueOf(find));
  }
  public boolean isFindClosestPoint()
  {
    return "true".equalsIgnoreCase(this.getCustomString(FIND_CLOSEST_POINT));
  }

}
