package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reverse geocodes through the handler registered for one country code, falling back to the XWG
 * geocoder when no candidates are found.
 */
public class MMJReverseGeocoder {
    /**
     * Member variable for 'country'.
     */
    private String m_country;
    /**
     * Location.
     */
    private ReverseGeocodeLocation m_location;

    /**
     * Geographic-constant.
     */
    protected static final int TYPE_GEOGRAPHIC = 1;

    /**
     * Postal-constant.
     */
    protected static final int TYPE_POSTAL = 2;

    protected static final String FALLBACK_GEOCODER = "XWG";

    /**
     * Constructor for a country.
     *
     * @param country country code
     */
    public MMJReverseGeocoder(String country) {
        m_country = country;
    }

    /**
     * Second constructor for class.
     *
     * @param location location being added
     */
    public MMJReverseGeocoder(ReverseGeocodeLocation location) {
        // The location is rebuilt from its point, coordinate system and distance instead of being
        // stored. m_country stays null with this constructor.
        m_location = new ReverseGeocodeLocation(location.getPositionPoint(),
                location.getCoordSysObject(), location.getDistanceAsLength());
    }

    /**
     * Reverse geocode method overload.
     *
     * @param reverseGeocodeType geocoded type
     * @param location           to be geocoded
     * @param constraints        additional properties
     * @return reverse geocoded response
     * @throws MapMarkerInternalException Checked Exception
     * @throws MMInternalFatalException   Checked Exception
     */
    public ReverseGeocodeResponse reverseGeocode(int reverseGeocodeType,
                                                 ReverseGeocodeLocation location,
                                                 IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {

        // set initial response
        ReverseGeocodeResponse response = null;

        // When the country is XWG itself and XWG is flagged as not configured, an empty response
        // is returned before any handler lookup.
        if (StringUtilities.equalStringsIgnoreCase(FALLBACK_GEOCODER, m_country) && constraints != null && constraints.getCustomString("XWG_NOT_CONFIGURED") != null) {
            return new ReverseGeocodeResponse(Collections.EMPTY_LIST);
        }

        IReverseGeocodeHandler handler = null;
        try {
            handler = ReverseGeocodeHandlerFactory.getHandler(m_country, constraints);
        } catch (MMGeneralReverseGeocodeException e) {
            // the factory has no handler for the country (3000): kept only when no fallback is asked for
            if (constraints == null || !(constraints.isFallbackToGeographic() || constraints.isFallbackToPostal())) {
                throw e;
            }
        }
        if (null == handler) {
            // A missing handler gives an empty response instead of an error, so the fallback below
            // can still run.
            response = new ReverseGeocodeResponse(new ArrayList<>());
        } else {
            response = performReverseGeocode(reverseGeocodeType, location, constraints, handler);
        }

        // fall back when no candidates were found and a fallback is requested
        if (response != null && response.candidateCount() == 0 &&
                constraints != null && (constraints.isFallbackToGeographic() ||
                constraints.isFallbackToPostal())) {
            // prepare for fallback
            MMJReverseGeocoder fallbackGeocoder = this;
            // When the country is already XWG, the fallback reuses the same handler and only
            // changes the geocode type.
            IReverseGeocodeHandler fallbackHandler = handler;

            // do not try the fallback if XWG is not configured
            if (constraints.getCustomString("XWG_NOT_CONFIGURED") != null) {
                // no results
                return response;
            } else if (!FALLBACK_GEOCODER.equalsIgnoreCase(m_country)) {
                // use Worldwide geocoder instead
                fallbackGeocoder = new MMJReverseGeocoder(FALLBACK_GEOCODER);
                fallbackHandler = ReverseGeocodeHandlerFactory.getHandler(FALLBACK_GEOCODER, constraints);

                if (fallbackHandler == null) {
                    // Error 3000 is raised only when neither the country handler nor the XWG
                    // handler exists.
                    if (handler == null) {
                        // neither the country nor the fallback geocoder is supported
                        throw new MMGeneralReverseGeocodeException(
                                3000,
                                new String[]{(m_country == null ? m_country : m_country.toUpperCase())});
                    } else {
                        // no fallback handler, return the original response
                        return response;
                    }
                }
            }


            if (fallbackHandler == null) {
                // neither the country nor the fallback geocoder is supported
                throw new MMGeneralReverseGeocodeException(
                        3000,
                        new String[]{(m_country == null ? m_country : m_country.toUpperCase())});
            }

            // When both fallback flags are set, geographic takes precedence over postal.
            if (constraints.isFallbackToGeographic()) {
                response = fallbackGeocoder.performReverseGeocode(TYPE_GEOGRAPHIC, location, constraints, fallbackHandler);
            } else {
                response = fallbackGeocoder.performReverseGeocode(TYPE_POSTAL, location, constraints, fallbackHandler);
            }
        }
        return response;
    }

    /**
     * Perform reverse geocode work
     *
     * @param reverseGeocodeType geocoded type
     * @param location           to be geocoded
     * @param constraints        additional properties
     * @param handler            for reverse geocode
     * @return response
     * @throws MapMarkerInternalException Checked Exception
     * @throws MMInternalFatalException   Checked Exception
     */
    private ReverseGeocodeResponse performReverseGeocode(int reverseGeocodeType, ReverseGeocodeLocation location,
                                                         IReverseGeocodeInternalConstraints constraints, IReverseGeocodeHandler handler)
            throws MMGeneralReverseGeocodeException, MapMarkerInternalException, MMInternalFatalException {
        // set default coordinate system if none supplied
        if (location.getCoordSysObject() == null) {
            // This changes the caller's location object, so the default coordinate system stays on
            // it after the call.
            location.setCoordSys(handler.getDefaultCoordSysObject());
        }

        // pass the dictionary search order to the handler
        handler.getConstraints().setDictionarySearchOrder(constraints.getDictionarySearchOrder());

        // The constraints get the handler before any sub-handler runs.
        constraints.setHandler(handler);

        // Perform reverse geocoding
        try {
            IReverseGeocodeSubHandler iRHandler;

            // Type 0 is standard, 1 is geographic and 2 is postal. Types from 3 to 99 and negative
            // values are rejected with 3001, and 100 and above go to the custom sub-handler.
            switch (reverseGeocodeType) {
                case 0:
                    iRHandler = handler.getStandardSubHandler();
                    break;
                case TYPE_GEOGRAPHIC:
                    iRHandler = handler.getGeographicSubHandler();
                    break;
                case TYPE_POSTAL:
                    iRHandler = handler.getPostalSubHandler();
                    break;
                default:
                    // types from 100 upwards are handled by the custom sub-handler
                    if (reverseGeocodeType < 100) {
                        throw new MMGeneralReverseGeocodeException(
                                3001,
                                new String[]{Integer.toString(reverseGeocodeType)});
                    }
                    ICustomReverseGeocodeSubHandler customhandler = handler.getCustomSubHandler();
                    if (customhandler == null) {
                        throw new MMGeneralReverseGeocodeException(
                                3001,
                                new String[]{Integer.toString(reverseGeocodeType)});
                    }

                    // let the custom sub-handler do any work that's needed and return the result
                    return customhandler.reverseGeocode(reverseGeocodeType, location, constraints);
            }

            if (null != iRHandler) {
                return iRHandler.reverseGeocode(location, constraints);
            } else {
                throw new MMGeneralReverseGeocodeException(
                        3001,
                        new String[]{Integer.toString(reverseGeocodeType)});
            }
        } finally {
            // The handler is released on every path, including the custom return and thrown
            // exceptions.
            handler.release();
        }
    }
}
