package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

public class MMJReverseGeocoder
{
  private String m_country;
  private ReverseGeocodeLocation m_location;

  /**
   * Construct a Reverse Geocoder
   *
   * @param country required
   */
  public MMJReverseGeocoder(final String country)
  {
    m_country = country;
  }
  /**
   * Construct a Reverse Geocoder with a selected mapping location
   *
   * @param location initial location, copied
   */
  public MMJReverseGeocoder(final ReverseGeocodeLocation location)
  {
    // Builds a new location from the given one's position, coordinate system and distance. This
    // constructor leaves the country null, which the factory rejects with code 3000.
    m_location = new ReverseGeocodeLocation
        (location.getPositionPoint(),location.getCoordSysObject(),
         location.getDistanceAsLength());
  }

  /**
   * Perform reverse geocode
   *
   * @param reverseGeocodeType the type of reverse geocoding to perform
   * @param location  existing location to use for geocoding
   * @param constraints use internal constraints
   *
   * @return results
   *
   * @throws MapMarkerInternalException if a result cannot be retrieved due
   * to some wider system that it is not appropriate or possible to recover from.
   * Client applications should retry later or notify their administrator?
   * @throws MMInternalFatalException on fatal errors
   */
  public ReverseGeocodeResponse reverseGeocode(final int reverseGeocodeType,
                                               final ReverseGeocodeLocation location,
                                               final IReverseGeocodeInternalConstraints constraints)
      throws MapMarkerInternalException, MMInternalFatalException
  {
    // A fresh handler is fetched on every call, and performReverseGeocode releases it on every
    // path.
    final IReverseGeocodeHandler handler =
        ReverseGeocodeHandlerFactory.getHandler(m_country, constraints);

    return performReverseGeocode(reverseGeocodeType, location,
                                 constraints, handler);
  }

  private ReverseGeocodeResponse performReverseGeocode(final int reverseGeocodeType,
                                                        final ReverseGeocodeLocation location,
                                                        final IReverseGeocodeInternalConstraints constraints,
                                                        final IReverseGeocodeHandler handler)
      throws MMGeneralReverseGeocodeException, MapMarkerInternalException,
             MMInternalFatalException
  {
    ReverseGeocodeResponse retVal = null;

    // The handler's default is applied only when the request has none. This writes into the
    // caller's location object.
    if (location.getCoordSysObject() == null)
    {
      location.setCoordSys(handler.getDefaultCoordSysObject());
    }
    //copy the request's dictionary search order to the handler's constraints
    handler.getConstraints().
        setDictionarySearchOrder(constraints.getDictionarySearchOrder());
    //force the handler to be there
    constraints.setHandler(handler);

    try
    {
      // Type 0 goes to the standard sub handler, 1 to the geographic and 2 to the postal one,
      // other types below 100 are rejected, and 100 and above go to the custom one. Every
      // rejection uses code 3001 with the type as its argument.
      switch (reverseGeocodeType)
      {
        case 0:
        case 1:
        case 2:
        {
          final IReverseGeocodeSubHandler subHandler = reverseGeocodeType == 0
              ? handler.getStandardSubHandler() : reverseGeocodeType == 1
              ? handler.getGeographicSubHandler() : handler.getPostalSubHandler();
          if (subHandler == null)
          {
            throw new MMGeneralReverseGeocodeException
                (3001,
                 new String[]{String.valueOf(reverseGeocodeType)});
          }

          retVal = subHandler.reverseGeocode(location, constraints);

          break;
        }

        default:
          // custom request types start at 100
          if (reverseGeocodeType < 100)
          {
            throw new MMGeneralReverseGeocodeException
                (3001,
                 new String[]{String.valueOf(reverseGeocodeType)});
          }

          final ICustomReverseGeocodeSubHandler subHandler = handler.getCustomSubHandler();
          if (subHandler == null)
          {
            throw new MMGeneralReverseGeocodeException
                (3001,
                 new String[]{String.valueOf(reverseGeocodeType)});
          }
          return subHandler.reverseGeocode(reverseGeocodeType, location, constraints);
      }

      return retVal;
    }
    finally
    {
      // Runs after a result and after any exception, so each handler is released once per request.
      handler.release();
    }
  }
}
