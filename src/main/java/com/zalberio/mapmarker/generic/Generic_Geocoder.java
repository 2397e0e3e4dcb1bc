/*
 * Routes each geocoding request to the type-specific geocoder that the handler supplies, after
 * making sure the constraints carry a handler and parsed input. The address, postal, geographic,
 * custom, standardize and browse entry points each call prepareAndParse with a fixed geocode type
 * when the constraints have no handler yet. Each then checks the handler's support flag and the
 * geocoder it returns. Only the address, postal and geographic paths pass their result through the
 * address filter. Indexed candidate lookups read match results left on the handler of the
 * converted constraints.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.ResourceBundle;

/**
 * GenericGeocoder does the following...<br>
 * 1. A Handler is created for each data set (country and language) the geocoder
 * needs to use.<br>
 * 2. Calls the gecoder classes based on the geocode type.<br>
 *  
 */


public class Generic_Geocoder implements IGeocoder {

  /**
   * Set once at construction; it is attached to every constraints object parsed here and also
   * supplies the local constraints helper and the data manager.
   */
  private IHandler m_handler;

  /**
   * Base name of the resource bundle loaded for the client locale when no error bundle has been
   * set yet.
   */
  private static String m_localStrings =
    "com.zalberio.mapmarker.GeocodableAddressStrings";

  /**
   * Null until setErrorBundle is called or the first prepareAndParse loads it; after that it is
   * kept for every later call, even one with a different client locale.
   */
  private ResourceBundle m_errorBundle;

  // Construction

  public Generic_Geocoder(IHandler handler) {
    m_handler = handler;
  }

  // IGeocoder

  public void setErrorBundle(ResourceBundle bundle) {
    m_errorBundle = bundle;
  }

  public IConstraints convertConstraints(IConstraints constraints) {    
    // getIndexedCandidate and getIndexedCoords call getHandler on this result and dereference it,
    // so converted constraints without a handler would fail there.
    IConstraints result =
      (m_handler
        .getLocalConstraintsHelper()
        .convertToLocalConstraints(constraints, m_handler));
      
    return result;
  }

  public void prepareAndParse(int geocodeType, IConstraints constraints)
    throws ParserException, MapMarkerInternalException {
    // The type is recorded first so it is already on the constraints when the parse handler
    // receives them.
    constraints.setGeocodeType(geocodeType);
    try {

      // Loaded lazily and only once; a bundle supplied through setErrorBundle is never replaced
      // here.
      if (m_errorBundle == null) {
        m_errorBundle =
          MapMarkerResourceLoader.loadForLocale(
            constraints.getClientLocale(),
            m_localStrings);
      }

      // The handler must be set before parsing, because the next call reads both the parse handler
      // and the input address back through constraints.getHandler().
      constraints.setHandler(m_handler);
      constraints.getHandler().getParseHandler().getParsedAddresses(
        constraints.getHandler().getInputAddress(),
        constraints);
    }
    catch (ParserException e) {
    	// The trace is printed and the same exception is rethrown unchanged, so callers still
    	// receive the ParserException; MapMarkerInternalException is not caught here.
    	e.printStackTrace();
      throw e;
    }
  }

  public GeocodeResult geocode(IConstraints constraints)
    throws MMInternalFatalException, MapMarkerInternalException {
    // A constraints object that already has a handler is not parsed again; otherwise it is parsed
    // as type 0 for address geocoding.
    if (constraints.getHandler() == null) {
      prepareAndParse(0, constraints);
    }

    // Two separate checks: the handler must report support and must also return a non-null
    // geocoder; either failure throws ERROR_NO_IMPLEMENTATION.
    if (!constraints.getHandler().isGeocodeSupported()) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IAddressGeocoder geo =
      constraints.getHandler().getAddressGeocoder();
    if (geo == null) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    // The address geocoder is the only one that receives the error bundle.
    GeocodeResult geocodeResult = geo.geocode(constraints, m_errorBundle);
    // filterGeocodeResult returns nothing, so any filtering acts on geocodeResult itself before it
    // is returned.
    filterGeocodeResult(constraints, geocodeResult);
    return geocodeResult;
  }

  public GeocodeResult geocodePostal(IConstraints constraints)
    throws MapMarkerInternalException, MMInternalFatalException {
    if (constraints.getHandler() == null) {
      // Postal requests are parsed as type 1.
      prepareAndParse(1, constraints);
    }

    if (!constraints.getHandler().isGeocodePostalSupported()) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IPostalGeocoder geo =
      constraints.getHandler().getPostalGeocoder();
    if (geo == null) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    GeocodeResult geocodeResult = geo.geocodePostal(constraints);
    filterGeocodeResult(constraints, geocodeResult);
    return geocodeResult;
  }

  public GeocodeResult geocodeGeographic(IConstraints constraints)
    throws MapMarkerInternalException, MMInternalFatalException {
    if (constraints.getHandler() == null) {
      // Geographic requests are parsed as type 4.
      prepareAndParse(4, constraints);
    }

    if (!constraints.getHandler().isGeocodeGeographicSupported()) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IGeographicGeocoder geo =
      constraints.getHandler().getGeographicGeocoder();
    if (geo == null) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    GeocodeResult geocodeResult = geo.geocodeGeographic(constraints);
    filterGeocodeResult(constraints, geocodeResult);
    return geocodeResult;
  }

  public GeocodeResult geocodeCustom(
    int geocodeType,
    IConstraints constraints)
    throws MapMarkerInternalException {
    if (constraints.getHandler() == null) {
      // The caller's geocodeType is used both for parsing and for the custom geocoder call.
      prepareAndParse(geocodeType, constraints);
    }

    if (!constraints.getHandler().isGeocodeCustomSupported()) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    ICustomGeocoder geo =
      constraints.getHandler().getCustomGeocoder();
    if (geo == null) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    // Custom results are returned without passing through the address filter.
    return geo.geocodeCustom(geocodeType, constraints);
  }

  public GeocodeResult standardize(IConstraints constraints)
    throws MapMarkerInternalException {
    if (constraints.getHandler() == null) {
      // Standardize requests are parsed as type 5.
      prepareAndParse(5, constraints);
    }

    if (!constraints.getHandler().isStandardizeSupported()) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IStandardizeGeocoder geo =
      constraints.getHandler().getStandardizeGeocoder();
    if (geo == null) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    // Standardize results are returned unfiltered.
    return geo.standardize(constraints);
  }

  public GeocodeResult browse(IConstraints constraints)
    throws MapMarkerInternalException, MMInternalFatalException {
    if (constraints.getHandler() == null) {
      // Browse requests are parsed as type 6.
      prepareAndParse(6, constraints);
    }

    if (!constraints.getHandler().isBrowseSupported()) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IBrowseGeocoder geo = constraints.getHandler().getBrowseGeocoder();
    if (geo == null) {
      throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    // Browse results are returned unfiltered.
    return geo.browse(constraints);
  }

  public CandidateAddress getIndexedCandidate(
    int i,
    IConstraints preferences)
    throws MapMarkerInternalException {

    IConstraints localPrefs = convertConstraints(preferences);
    // An index equal to or beyond the candidate count of the handler's last geocode result yields
    // null; for example, with 3 candidates, index 3 returns null while index 2 is looked up. A
    // negative index is not checked here.
    if (i
      >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates()) {
      return null;
    }

    ICandidate cand =
      (ICandidate) localPrefs.getHandler().getMatchResults().get(i);
    // The candidate is rebuilt against the handler's parsed address, so it reflects the most
    // recent parse on that handler.
    return cand.toCandidateAddress(
      localPrefs.getHandler().getParsedAddress(),
      localPrefs);
  }

  public CandidateAddress getIndexedCoords(
    int candIndex,
    CandidateRange range,
    IConstraints preferences)
    throws MapMarkerInternalException {
    IConstraints localPrefs = convertConstraints(preferences);
    // Same bound as getIndexedCandidate, but the match result must be an InternalCandidateAddress,
    // which is reinterpolated for the given range.
    if (candIndex
      >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates()) {
      return null;
    }

    InternalCandidateAddress cand =
      (InternalCandidateAddress) localPrefs
        .getHandler()
        .getMatchResults()
        .get(candIndex);
    return cand.reinterpolate(
      localPrefs.getHandler().getParsedAddress(),
      range,
      localPrefs);
  }

  public ICountryGeographyInfo getCountryGeographyInfo() {
    IDataManager data = m_handler.getDataManager();
    // Returns null when the handler has no data manager, so callers must handle null.
    if (data != null)
      return data.getCountryGeographyInfo();
    else
      return null;
  }
  
  /**
   * Protected hook that a subclass can override to change or skip the filtering applied after
   * address, postal and geographic geocoding.
   */
  protected void filterGeocodeResult(IConstraints constraints, GeocodeResult geocodeResult) {
  	GenericAddressFilter.filterAddresses(constraints, geocodeResult);
  }

}
