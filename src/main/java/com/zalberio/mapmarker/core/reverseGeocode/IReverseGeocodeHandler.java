package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;

/**
 * Per-request handler obtained from a country factory. Either sub handler may be null, so callers
 * check before use and call release once the request ends.
 */
public interface IReverseGeocodeHandler
{
  /**
   * @return constraints for this
   */
  IConstraints getConstraints();


  /**
   * @return standard subhandler (may be null)
   */
  IReverseGeocodeSubHandler getStandardSubHandler();

  /**
   * @return the sub-handler of reverse geocode type 1, the geographic centroid
   */
  IReverseGeocodeSubHandler getGeographicSubHandler();

  /**
   * @return the sub-handler of reverse geocode type 2, the postal centroid
   */
  IReverseGeocodeSubHandler getPostalSubHandler();

  /**
   * @return custom subhandler (may be null)
   */
  ICustomReverseGeocodeSubHandler getCustomSubHandler();

  /**
   * @return the data manager
   */
  IReverseGeocodeDataManager getDataManager();

  /**
   * Release any resources associated with this handler
   */
  void release();

  /**
   * @return define default CS for this core
   */
  CoordSys getDefaultCoordSys();

  /**
   * @return define default CS for this core
   */
  com.zalberio.midev.coordsys.CoordSys getDefaultCoordSysObject();
}
