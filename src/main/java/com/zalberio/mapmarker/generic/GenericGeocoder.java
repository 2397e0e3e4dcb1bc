/*
 * Dispatches each geocoding operation to the matching sub-geocoder supplied by the handler. Each
 * operation parses the input through prepareAndParse only when the constraints carry no handler
 * yet. It then checks that the handler supports the operation and supplies a non-null
 * sub-geocoder, and otherwise throws MMGeneralGeocoderException with ERROR_NO_IMPLEMENTATION.
 * Results of geocode, geocodePostal and geocodeGeographic are pruned and recounted through
 * filterGeocodeResult, while custom, standardize and browse results are returned as produced.
 * getIndexedCandidate and getIndexedCoords read the match list and candidate count that an earlier
 * operation left on the handler.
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
 * GenericGeocoder is the locale-specific public interface for the geocoder.
 *
 */
public class GenericGeocoder implements IGeocoder {
    private IHandler m_handler;
    /**
     * Base name of the resource bundle that is loaded for the client locale when no error bundle
     * has been set.
     */
    private static String m_localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";
    /**
     * Cached once it is loaded or set; only the address geocoder receives it.
     */
    private ResourceBundle m_errorBundle;

    public GenericGeocoder(IHandler handler) {
        m_handler = handler;
    }

    /**
     * A bundle set here before parsing stops prepareAndParse from loading one.
     */
    public void setErrorBundle(ResourceBundle bundle) {
        m_errorBundle = bundle;
    }

    /**
     * Delegates to the handler's local constraints helper, passing m_handler along.
     */
    public IConstraints convertConstraints(IConstraints constraints) {
        return m_handler.getLocalConstraintsHelper().convertToLocalConstraints(constraints, m_handler);
    }

    /**
     * Records the geocode type, loads the error bundle if none is cached, attaches this geocoder's
     * handler to the constraints and parses the handler's input address into them. The handler
     * must be attached before the parse call, because that call reaches the parser and the input
     * address through constraints.getHandler().
     */
    public void prepareAndParse(int geocodeType, IConstraints constraints) throws ParserException, MapMarkerInternalException {
        constraints.setGeocodeType(geocodeType);
        try {
            if (m_errorBundle == null) {
                m_errorBundle = MapMarkerResourceLoader.loadForLocale(constraints.getClientLocale(), m_localStrings);
            }
            constraints.setHandler(m_handler);
            constraints.getHandler().getParseHandler().getParsedAddresses(constraints.getHandler().getInputAddress(), constraints);
        } catch (ParserException e) {
            throw e;
        }
    }

    public GeocodeResult geocode(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException {
        // A handler already on the constraints means parsing happened earlier. Both parsing and
        // bundle loading are then skipped, and m_errorBundle stays as setErrorBundle or an earlier
        // parse left it, possibly null.
        if (constraints.getHandler() == null) {
            prepareAndParse(0, constraints);
        }
        // Support is checked on the constraints' own handler, which can differ from m_handler when
        // the caller attached one.
        if (!constraints.getHandler().isGeocodeSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        IAddressGeocoder geo = constraints.getHandler().getAddressGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        GeocodeResult geocodeResult = geo.geocode(constraints, m_errorBundle);
        // Filtering removes entries from the list returned by the handler's getMatchResults and
        // updates the counts in geocodeResult.
        filterGeocodeResult(constraints, geocodeResult);
        return geocodeResult;
    }

    public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        if (constraints.getHandler() == null) {
            prepareAndParse(1, constraints);
        }
        if (!constraints.getHandler().isGeocodePostalSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        IPostalGeocoder geo = constraints.getHandler().getPostalGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        GeocodeResult geocodeResult = geo.geocodePostal(constraints);
        filterGeocodeResult(constraints, geocodeResult);
        return geocodeResult;
    }

    public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        if (constraints.getHandler() == null) {
            prepareAndParse(4, constraints);
        }
        if (!constraints.getHandler().isGeocodeGeographicSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        IGeographicGeocoder geo = constraints.getHandler().getGeographicGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        GeocodeResult geocodeResult = geo.geocodeGeographic(constraints);
        filterGeocodeResult(constraints, geocodeResult);
        return geocodeResult;
    }

    /**
     * The caller's geocodeType goes both to the parse step and to the custom geocoder.
     */
    public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints) throws MapMarkerInternalException {
        if (constraints.getHandler() == null) {
            prepareAndParse(geocodeType, constraints);
        }
        if (!constraints.getHandler().isGeocodeCustomSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        ICustomGeocoder geo = constraints.getHandler().getCustomGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        return geo.geocodeCustom(geocodeType, constraints);
    }

    public GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException {
        if (constraints.getHandler() == null) {
            prepareAndParse(5, constraints);
        }
        if (!constraints.getHandler().isStandardizeSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        IStandardizeGeocoder geo = constraints.getHandler().getStandardizeGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        return geo.standardize(constraints);
    }

    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        if (constraints.getHandler() == null) {
            prepareAndParse(6, constraints);
        }
        if (!constraints.getHandler().isBrowseSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        IBrowseGeocoder geo = constraints.getHandler().getBrowseGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        return geo.browse(constraints);
    }

    /**
     * Converts the preferences through the local constraints helper with m_handler. It then builds
     * a public CandidateAddress from the candidate at the given index, using the handler's parsed
     * address.
     */
    public CandidateAddress getIndexedCandidate(int index, IConstraints preferences) throws MapMarkerInternalException {
        IConstraints localPrefs = convertConstraints(preferences);

        // An index at or past the recorded candidate count returns null; any other index goes
        // straight to the match list.
        if (index >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates()) {
            return null;
        } else {
            ICandidate cand = (ICandidate) localPrefs.getHandler().getMatchResults().get(index);
            return cand.toCandidateAddress(localPrefs.getHandler().getParsedAddress(), localPrefs);
        }
    }

    /**
     * Follows the same bounds rule as getIndexedCandidate. The candidate must be an
     * InternalCandidateAddress, whose reinterpolate builds the result from the parsed address and
     * the given range.
     */
    public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range, IConstraints preferences) throws MapMarkerInternalException {
        IConstraints localPrefs = convertConstraints(preferences);
        if (candIndex >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates()) {
            return null;
        } else {
            InternalCandidateAddress cand = (InternalCandidateAddress) localPrefs.getHandler().getMatchResults().get(candIndex);
            return cand.reinterpolate(localPrefs.getHandler().getParsedAddress(), range, localPrefs);
        }
    }

    /**
     * Returns null when the handler has no data manager.
     */
    public ICountryGeographyInfo getCountryGeographyInfo() {
        IDataManager data = m_handler.getDataManager();
        if (data != null) {
            return data.getCountryGeographyInfo();
        } else {
            return null;
        }
    }

    /**
     * Protected so a subclass can replace the filtering step used by the three filtered
     * operations.
     */
    protected void filterGeocodeResult(IConstraints constraints, GeocodeResult geocodeResult) {
        GenericAddressFilter.filterAddresses(constraints, geocodeResult);
    }
}
