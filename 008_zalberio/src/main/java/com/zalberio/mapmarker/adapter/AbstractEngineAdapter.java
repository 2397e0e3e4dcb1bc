/*
 * Base engine adapter whose default geocode, getDataInformation and getEngineInformation all throw
 * MMEngineNoImplementationException, so a concrete engine overrides only what it supports.
 * Subclasses must still supply init, getLicenseInformation and getDictionaryInformation, which
 * this class leaves abstract. getAdapterDescription returns a fixed text unless it is overridden.
 */
package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;

import java.util.List;
import java.util.ResourceBundle;

public abstract class AbstractEngineAdapter implements MMEngineAdapter
{
    private static final String ABSTRACT_ADAPTER_DESCRIPTION =
            "MapMarker  Abstract Engine Adapter";

    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(
            "com.zalberio.mapmarker.adapter.AdapterStrings");

    private static final String GEOCODE_LEVEL_UNSUPPORTED_KEY =
            "exception.geocode.level.unsupported";
    private static final String DATA_RETRIEVAL_UNSUPPORTED_KEY =
            "exception.data.retrieval.unsupported";
    private static final String ENGINE_RETRIEVAL_UNSUPPORTED_KEY =
            "exception.engine.retrieval.unsupported";

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.adapter.MMEngineAdapter#init()
     */
    public abstract void init() throws MMEngineException;

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.adapter.MMEngineAdapter#geocode(int, com.zalberio.mapmarker.common.Address,
     * com.zalberio.mapmarker.IGeocodeConstraints, com.zalberio.mapmarker.GeocodeResult)
     */
    public List geocode(int geocodeType, Address address, IGeocodeConstraints constraints,
                        GeocodeResult result)
            throws MapMarkerInternalException, MMInternalFatalException {
        // Whatever the type, the method ends by throwing, so it never returns a list and never
        // writes to result.
        String geocodeTypeName;

        // Any value outside the seven listed constants takes the default label, including a custom
        // type at GEOCODE_TYPE_CUSTOM_BASE (100) or above.
        switch (geocodeType) {
            case GEOCODE_TYPE_ADDRESS:
                geocodeTypeName = "address";
                break;
            case GEOCODE_TYPE_POSTAL_CENTROID:
                geocodeTypeName = "postal centroid";
                break;
            case GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID:
                geocodeTypeName = "point of interest centroid";
                break;
            case GEOCODE_TYPE_CITIES_CENTROID:
                geocodeTypeName = "cities centroid";
                break;
            case GEOCODE_TYPE_GEOGRAPHIC_CENTROID:
                geocodeTypeName = "geographic centroid";
                break;
            case GEOCODE_TYPE_STANDARDIZE:
                geocodeTypeName = "standardize";
                break;
            case GEOCODE_TYPE_BROWSE:
                geocodeTypeName = "browse";
                break;
            default:
                geocodeTypeName = "user-defined";
        }

        // No geocoding is implemented at this level
        throw new MMEngineNoImplementationException(2307);
    }

    /**
     * Returns the abstract adapter's own text; MMJEngineAdapter overrides it with its engine
     * description.
     */
    public String getAdapterDescription() {
        return (ABSTRACT_ADAPTER_DESCRIPTION);
    }

    /**
     * A subclass that overrides neither this nor getEngineInformation below reports no
     * information, because both throw with the same error key as geocode.
     */
    public MMDataInfo getDataInformation() throws MMEngineException {
        throw new MMEngineNoImplementationException(2307);
    }

    public MMEngineInfo getEngineInformation() throws MMEngineException {
        throw new MMEngineNoImplementationException(2307);
    }
}
