/*
 * Dispatches each kind of request (address, postal, geographic, standardize, browse, custom) to
 * the matching geocoder that an IHandler supplies. Every entry point follows the same order. If
 * the constraints carry no handler yet, prepareAndParse loads the error bundle on first use,
 * attaches this instance's handler and parses the input address. Then the handler's support flag
 * and its geocoder are checked, and ERROR_NO_IMPLEMENTATION is thrown if either is missing, before
 * the call is delegated. The helper methods read candidates back from the handler's stored match
 * results after a geocode.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.ResourceBundle;

public final class CoreGeocoder implements IGeocoder {

	/**
	 * Loaded lazily by prepareAndParse from the client locale unless setErrorBundle supplied one
	 * first; once set, it is reused for every later call on this instance.
	 */
	private ResourceBundle errorBundle;
	/**
	 * Static, so setLocalStrings changes the bundle name for every instance; it takes effect only
	 * for instances whose errorBundle is still null.
	 */
	private static String localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";
	
	/**
	 * Set once by the constructor. prepareAndParse copies it onto constraints that lack a handler,
	 * and convertConstraints and getCountryGeographyInfo use it directly.
	 */
	private IHandler handler;

    public CoreGeocoder(IHandler handler) {
    	super();
    	this.handler = handler;
    }

	public void setErrorBundle(ResourceBundle bundle) {
		errorBundle = bundle;
	}

	public GeocodeResult geocode(IConstraints constraints)
			throws MMInternalFatalException, MapMarkerInternalException {

		// A handler already on the constraints skips prepareAndParse. errorBundle is then passed
		// on as it stands, null if neither setErrorBundle nor an earlier prepareAndParse filled
		// it.
		if (constraints.getHandler() == null) {
			prepareAndParse(0,constraints);
		}

		if (!constraints.getHandler().isGeocodeSupported()) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		// get the address geocoder from the handler
		IAddressGeocoder addressGeocoder = constraints.getHandler().getAddressGeocoder();

		// if not set then the handler has no address geocoder
		if (addressGeocoder == null) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		// call geocode
		GeocodeResult result = addressGeocoder.geocode(constraints, errorBundle);

		// keep the parsed input when asked to and the country has a helper to make it
		CoreParsedInputAddressHelper helper = constraints.getHandler().getParsedInputAddressHelper();
		Address parsed = constraints.getHandler().getParsedAddress();
		// The parsed input is attached only when all four hold: a result exists, the caller asked
		// for it, the handler has a helper, and parsing produced an address. Otherwise the result
		// is returned unchanged.
		if (result != null && constraints.isReturnParsedInputAddress() && helper != null && parsed != null) {
			result.setParsedInput((ParsedInputAddress) helper.AdjustParsedInputAddress(parsed));
		}
		return result;
	}

	public GeocodeResult standardize(IConstraints constraints)
			throws MapMarkerInternalException {
		// Same order as geocode: parse only when no handler is set, then check the support flag,
		// then the geocoder itself.
		if (constraints.getHandler() == null) {
			prepareAndParse(5,constraints);
		}
		if (!constraints.getHandler().isStandardizeSupported()) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		// get the standardize geocoder from the handler
		IStandardizeGeocoder standardizeGeocoder = constraints.getHandler().getStandardizeGeocoder();
		// if not set then the handler has no standardize geocoder
		if (standardizeGeocoder == null) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		// call standardize
		return standardizeGeocoder.standardize(constraints);
	}

	public GeocodeResult geocodePostal(IConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException {

		if (constraints.getHandler() == null) {
			prepareAndParse(1,constraints);
		}

		if (!constraints.getHandler().isGeocodePostalSupported()) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		// get the postal geocoder from the handler
		IPostalGeocoder postalGeocoder = constraints.getHandler().getPostalGeocoder();

		// if not set then the handler has no postal geocoder
		if (postalGeocoder == null) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}

		// call geocode
		return postalGeocoder.geocodePostal(constraints);

	}

	public GeocodeResult browse(IConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException {
		
		if (constraints.getHandler() == null) {
			prepareAndParse(6,constraints);
		}
		
		if (!constraints.getHandler().isBrowseSupported()) {
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		
        IBrowseGeocoder browseGeocoder = constraints.getHandler().getBrowseGeocoder();
		
		if(browseGeocoder==null)
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		
		return browseGeocoder.browse(constraints);
	}

	/**
	 * The caller's type serves both as the code given to prepareAndParse and as the argument
	 * forwarded to geocodeCustom.
	 */
	public GeocodeResult geocodeCustom(int type,IConstraints constraints)
			throws MapMarkerInternalException {

		if (constraints.getHandler() == null) {
			prepareAndParse(type,constraints);
		}
			
		if (!constraints.getHandler().isGeocodeCustomSupported()) 
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);

		// get the custom geocoder from the handler
		ICustomGeocoder customGeocoder = constraints.getHandler().getCustomGeocoder();

		// if not set then the handler has no custom geocoder
		if (customGeocoder == null) 
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);

		// call geocode
		return customGeocoder.geocodeCustom(type,constraints);
	}

	public GeocodeResult geocodeGeographic(IConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException {

		if (constraints.getHandler() == null) {
			prepareAndParse(4,constraints);
		}

		if (!constraints.getHandler().isGeocodeGeographicSupported()) 
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);

		// get the geographic geocoder from the handler
		IGeographicGeocoder geographicGeocoder = constraints.getHandler().getGeographicGeocoder();

		// if not set then the handler has no geographic geocoder
		if (geographicGeocoder == null) 
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);

		// call geocode
		return geographicGeocoder.geocodeGeographic(constraints);
	}

	//start of helper methods

	public CandidateAddress getIndexedCandidate(int candidateIndex,IConstraints constraints)
			throws MapMarkerInternalException {

		IConstraints c = this.convertConstraints(constraints);
		// Only indexes below the candidate count of the handler's GeocodeResult are looked up;
		// larger ones yield null rather than an exception. The candidate is built from the match
		// results using the parsed input address.
		if (candidateIndex >= c.getHandler().getGeocodeResult().getNumberCandidates())
			return null;
		else
			return ((ICandidate)c.getHandler().getMatchResults().get(candidateIndex)).toCandidateAddress(c.getHandler().getParsedAddress(),c);
	}

	public CandidateAddress getIndexedCoords(int candidateIndex,CandidateRange range, IConstraints constraints)
			throws MapMarkerInternalException {
			
		IConstraints c = this.convertConstraints(constraints);
		// Same bounds rule as getIndexedCandidate, but the match must be an
		// InternalCandidateAddress so it can be reinterpolated for the given range. Any other
		// candidate type raises ClassCastException.
		if(candidateIndex >= c.getHandler().getGeocodeResult().getNumberCandidates())
			return null;
		else
			return ((InternalCandidateAddress)c.getHandler().getMatchResults().get(candidateIndex)).reinterpolate(c.getHandler().getParsedAddress(),range,c);
	}

	public ResourceBundle getErrorBundle() {
		return errorBundle;
	}

	public String getLocalStrings() {
		return localStrings;
	}
	public void setLocalStrings(String ls) {
		localStrings = ls;
	}
	
	// convert the constraints to local constraints using the handler's helper
	public IConstraints convertConstraints(IConstraints constraints) {
		// Uses the handler given to the constructor, not the one stored on the constraints, to
		// build the local constraints.
		return handler.getLocalConstraintsHelper().convertToLocalConstraints(constraints,handler);
	}

	/**
	 * Must run before the handler's geocoders are used, since it attaches the handler to the
	 * constraints and parses the input address; parse failures surface as ParserException.
	 */
	public void prepareAndParse(int geocodeType,IConstraints constraints) throws ParserException, MapMarkerInternalException {

		if (errorBundle == null) {
			errorBundle = MapMarkerResourceLoader.loadForLocale(constraints.getClientLocale(), localStrings);
		}

		constraints.setHandler(this.handler);
		// The input address is read from the handler rather than passed in, and the return value
		// of getParsedAddresses is not used.
		constraints.getHandler().getParseHandler().getParsedAddresses(constraints.getHandler().getInputAddress(),constraints);
	}

	public ICountryGeographyInfo getCountryGeographyInfo() {
		IDataManager datamgr = handler.getDataManager();
		// Returns null when the handler has no data manager, so callers must handle missing
		// geography info.
		if (datamgr != null) {
			return datamgr.getCountryGeographyInfo();
		} else {
			return null;
		}

	}
}
