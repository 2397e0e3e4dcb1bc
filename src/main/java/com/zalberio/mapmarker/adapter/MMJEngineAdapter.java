/*
 * Adapter that runs requests on the Java geocoding engine: each call builds a fresh
 * MMJGeocoderInstance, converts the caller's constraints into the engine's form and lets the
 * instance do the work. For geocode, the candidate list comes from the same instance, filtered or
 * not depending on the type, and the engine's own GeocodeResult is then copied into the caller's
 * result. Data and engine information are not overridden here, so those calls still throw from
 * AbstractEngineAdapter.
 */
package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.user.MMJGeocoderInstance;

import java.util.List;
import java.util.ResourceBundle;

public final class MMJEngineAdapter extends AbstractEngineAdapter
{
    private static final String ENGINE_DESCRIPTION =
            "MapMarker - Java based Geocoding Engine";
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(
            "com.zalberio.mapmarker.adapter.AdapterStrings");
    private static final String NULL_INPUT_ADDRESS_KEY =
            "exception.null.input.address";

    public MMJEngineAdapter()
    {
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.adapter.MMEngineAdapter#init()
     */
    public void init()
    {
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.adapter.MMEngineAdapter#geocode(int, com.zalberio.mapmarker.common.Address,
     * com.zalberio.mapmarker.IGeocodeConstraints, com.zalberio.mapmarker.GeocodeResult)
     */
    public List geocode(int geocodeType, Address address, IGeocodeConstraints constraints,
                        GeocodeResult result)
            throws MapMarkerInternalException, MMInternalFatalException
    {
        if (address == null)
        {
            throw new IllegalArgumentException(resourceBundle.getString(NULL_INPUT_ADDRESS_KEY));
        }

        IConstraints engineConstraints = Constraints.convertFromConstraints(constraints, null);

        // A new instance per call shares no search state between requests. The candidate calls
        // below go to this same instance after its geocode has run.
        MMJGeocoderInstance instance = new MMJGeocoderInstance();

        GeocodeResult engineGeocodeResult = instance.geocode(geocodeType, address,
                                                             engineConstraints);

        // A null engine result becomes an exception before result is touched, so on this path the
        // caller's result is left unchanged.
        if (engineGeocodeResult == null)
        {
            throw new MMEngineException(MMExceptionCodes.ERROR_NULL_RESULT);
        }

        List geocodeCandidates = null;

        // Type 0 (address) is filtered, type 6 (browse) is not, and type 100 takes the custom
        // branch. Types 2 and 3 match no case, so geocodeCandidates stays null for them.
        if (geocodeType < GEOCODE_TYPE_CUSTOM_BASE)
        {
            switch (geocodeType)
            {
                //address   - should filter candidates
                case GEOCODE_TYPE_ADDRESS:
                    //postal centroid   - should filter candidates
                case GEOCODE_TYPE_POSTAL_CENTROID:
                    //geographic centroid   - should filter candidates
                case GEOCODE_TYPE_GEOGRAPHIC_CENTROID:
                    geocodeCandidates = instance.filterReturnCandidates();
                    break;

                //standardize   - should NOT filter candidates
                case GEOCODE_TYPE_STANDARDIZE:
                    //browse    - should NOT filter candidates
                case GEOCODE_TYPE_BROWSE:
                    // Uses the full candidate count the engine reported, without the filtering
                    // applied to the types above.
                    geocodeCandidates =
                            instance.createCandidateList(engineGeocodeResult.getNumberCandidates());
                    break;
            }
        }
        else
        {
            //custom    - should NOT filter candidates
            geocodeCandidates = instance.createCandidateList(engineGeocodeResult.getNumberCandidates());
        }

        // Copying runs last, after the candidates are built; result must be non-null or this line
        // throws NullPointerException.
        result.copy(engineGeocodeResult);

        return geocodeCandidates;
    }

    public String getAdapterDescription()
    {
        return (ENGINE_DESCRIPTION);
    }

    public String[] getLicenseInformation()
    {
        return GeocodableAddressFactory.getAllLicenseInformation();
    }


    /**
     * Builds its own engine instance, separate from any used by geocode, and returns that
     * instance's dictionary search order for the address.
     */
    public IDictionarySearchOrder getDictionaryInformation(Address address, IGeocodeConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException
    {
        IDictionarySearchOrder result;
        MMJGeocoderInstance instance = new MMJGeocoderInstance();
        result = instance.getDictionaryInformation(address, Constraints.convertFromConstraints(constraints, null));

        return result;
    }


}
