package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.ResourceBundle;

/**
 * Tag-along class for France territory geocoding.
 * This class is set up just to override the behavior of the below methods:
 * 1. convertConstraints - to set custom "KEY_TERRITORY_INPUT" string to Territory code that requested it.
 * 2. getIndexedCandidate and getIndexedCoords - to stamp the returned candidate with the territory code.
 */
public class FRA_TerritoryGeocoderWrapper implements IGeocoder
{
    /**
     * Every call is forwarded to the geocoder passed in here. Nothing checks it for null, so a
     * null geocoder fails on the first call.
     */
    public FRA_TerritoryGeocoderWrapper(IGeocoder geocoder, String strTerritory)
    {
        m_geocoder = geocoder;
        m_Territory = strTerritory;
    }
    
    public void setErrorBundle(ResourceBundle bundle)
    {
        m_geocoder.setErrorBundle(bundle);
    }
    
    /**
     * Converts the constraints with the wrapped geocoder and records the territory
     * code under the "KEY_TERRITORY_INPUT" custom string.
     */
    public IConstraints convertConstraints(IConstraints constr)
    {
        // The wrapped geocoder converts first, so the territory code written next overrides any
        // KEY_TERRITORY_INPUT it set. It is written on the returned object, which may not be the
        // one passed in.
        constr = m_geocoder.convertConstraints(constr);
        constr.setCustomString("KEY_TERRITORY_INPUT", m_Territory);
        return constr;
    }
    
    public void prepareAndParse(int inputFormat, IConstraints request) throws ParserException, MapMarkerInternalException
    {
        m_geocoder.prepareAndParse(inputFormat, request);
    }

    public GeocodeResult geocode(IConstraints request) throws MMInternalFatalException, MapMarkerInternalException
    {
        return m_geocoder.geocode(request);
    }

    public GeocodeResult geocodePostal(IConstraints request) throws MapMarkerInternalException, MMInternalFatalException 
    {    
        return m_geocoder.geocodePostal(request);
    }

    public GeocodeResult geocodeGeographic(IConstraints request) throws MapMarkerInternalException, MMInternalFatalException 
    {
        return m_geocoder.geocodeGeographic(request);
    }

    public GeocodeResult geocodeCustom(int geoCodeType, IConstraints request) throws MapMarkerInternalException 
    {
        return m_geocoder.geocodeCustom(geoCodeType, request);
    }

    public GeocodeResult standardize(IConstraints request) throws MapMarkerInternalException
    {
        return m_geocoder.standardize(request);
    }

    public GeocodeResult browse(IConstraints request) throws MapMarkerInternalException, MMInternalFatalException {
        return m_geocoder.browse(request);
    }

    public CandidateAddress getIndexedCandidate(int index, IConstraints request) throws MapMarkerInternalException    
    {
        // The wrapped geocoder's country is always overwritten with the territory code and marked
        // matched. A null candidate would throw here.
        CandidateAddress cand = m_geocoder.getIndexedCandidate(index, request);
        cand.setCountryMatched();
        cand.setCountry(m_Territory);
        
        return cand;
    }

    public CandidateAddress getIndexedCoords(int index, CandidateRange coordType, IConstraints request) throws MapMarkerInternalException
    {
        // Same stamping as getIndexedCandidate, so both lookup paths report the territory.
        CandidateAddress cand = m_geocoder.getIndexedCoords(index, coordType, request);
        cand.setCountryMatched();
        cand.setCountry(m_Territory);
        
        return cand;
    }

    public ICountryGeographyInfo getCountryGeographyInfo()
    {
        return m_geocoder.getCountryGeographyInfo();
    }
    
    private final IGeocoder m_geocoder;
    
    /** Territory input code, stored so we can report it back to the calling application */
    private String m_Territory;
}
