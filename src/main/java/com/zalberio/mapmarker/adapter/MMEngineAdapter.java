/*
 * Contract for a geocoding engine adapter: geocode runs one request of a given type, returns its
 * candidate list and writes its status into the caller's GeocodeResult. The remaining methods set
 * up the engine and describe it, its data, its licences and its dictionary search order for an
 * address.
 */
package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;

import java.util.List;

public interface MMEngineAdapter
{
    public static final int GEOCODE_TYPE_ADDRESS = 0x00;
    public static final int GEOCODE_TYPE_POSTAL_CENTROID = 0x01;
    public static final int GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID = 0x02;
    public static final int GEOCODE_TYPE_CITIES_CENTROID = 0x03;
    public static final int GEOCODE_TYPE_GEOGRAPHIC_CENTROID = 0x04;
    public static final int GEOCODE_TYPE_STANDARDIZE = 0x05;
    public static final int GEOCODE_TYPE_BROWSE = 0x06;
    /**
     * Types below this value (0x64, 100) are the built-in ones above; MMJEngineAdapter treats 100
     * and anything higher as custom.
     */
    public static final int GEOCODE_TYPE_CUSTOM_BASE = 0x64;

    public void init() throws MMEngineException;

    public List geocode(int geocodeType, Address address, IGeocodeConstraints constraints,
                        GeocodeResult result) throws MapMarkerInternalException,
                                                     MMInternalFatalException;


    public String getAdapterDescription();

    public MMDataInfo getDataInformation() throws MMEngineException;

    public MMEngineInfo getEngineInformation() throws MMEngineException;

    public String[] getLicenseInformation();
	
	public IDictionarySearchOrder getDictionaryInformation (Address address, IGeocodeConstraints constraints)
	throws MapMarkerInternalException, MMInternalFatalException;
}
