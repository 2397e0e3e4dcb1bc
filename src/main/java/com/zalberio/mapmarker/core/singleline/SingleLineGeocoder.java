package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Geocodes an address given on a single line (only its main address is filled): the country's
 * single line parser splits the line into main and post address, and the country geocoder made by
 * the factory geocodes each parsing in turn until one gives candidates.
 */
public class SingleLineGeocoder implements IGeocoder
{
    private final IGeocoderFactory m_factory;
    private final ISingleLineParser m_parser;
    private final Address m_input;
    private final IGeocodeConstraints m_geocodeConstraints;
    private ResourceBundle m_errorBundle;
    private IGeocoder m_geocoder;
    private List<IAddressParsing> m_parsings;
    private int m_geocodeType;

    private SingleLineGeocoder(IGeocoderFactory factory, ISingleLineParser parser, Address input,
        IGeocodeConstraints constraints)
    {
        m_factory = factory;
        m_parser = parser;
        m_input = input;
        m_geocodeConstraints = constraints;
    }

    /**
     * @return the country geocoder for the address, or a single line geocoder when the address is
     * a single line and the country has a single line parser
     */
    public static IGeocoder getGeocoder(IGeocoderFactory factory, ISingleLineParser parser, Address address,
        IGeocodeConstraints constraints) throws GeocodableAddressCreationException
    {
        if (parser == null || !isSingleLine(address))
        {
            return factory.createGeocoder(address, constraints);
        }
        return new SingleLineGeocoder(factory, parser, address, constraints);
    }

    private static boolean isSingleLine(Address address)
    {
        return !StringUtilities.isEmpty(address.getMainAddress())
            && StringUtilities.isEmpty(address.getPostAddress())
            && StringUtilities.isEmpty(address.getPostCode1())
            && StringUtilities.isEmpty(address.getAreaName1())
            && StringUtilities.isEmpty(address.getAreaName2())
            && StringUtilities.isEmpty(address.getAreaName3())
            && StringUtilities.isEmpty(address.getAreaName4());
    }

    public void setErrorBundle(ResourceBundle bundle)
    {
        m_errorBundle = bundle;
    }

    public IConstraints convertConstraints(IConstraints constraints)
    {
        return constraints;
    }

    /**
     * Parses the line with the handler of a geocoder made for the whole line, then prepares the
     * geocoder of the best parsing (or of the whole line when no parsing was found).
     */
    public void prepareAndParse(int geocodeType, IConstraints constraints) throws MapMarkerInternalException
    {
        m_geocodeType = geocodeType;
        // the country rules that treat single line input apart read the line from here
        constraints.setCustomString("ORIGINAL_SINGLE_LINE", m_input.getMainAddress());
        IGeocoder lineGeocoder = createGeocoder(new AddressImpl(m_input), geocodeType, constraints);
        m_parsings = m_parser.parse(new AddressImpl(m_input), lineGeocoder.convertConstraints(constraints));
        m_geocoder = m_parsings.isEmpty() ? lineGeocoder : createGeocoder(m_parsings.get(0), geocodeType, constraints);
    }

    public GeocodeResult geocode(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException
    {
        return run(0, constraints);
    }

    public GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException
    {
        try
        {
            return run(5, constraints);
        }
        catch (MMInternalFatalException e)
        {
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, e);
        }
    }

    public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
    {
        return run(1, constraints);
    }

    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
    {
        return run(6, constraints);
    }

    public GeocodeResult geocodeCustom(int type, IConstraints constraints) throws MapMarkerInternalException
    {
        try
        {
            return run(type, constraints);
        }
        catch (MMInternalFatalException e)
        {
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, e);
        }
    }

    public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
    {
        return run(4, constraints);
    }

    public CandidateAddress getIndexedCandidate(int candidateIndex, IConstraints constraints) throws MapMarkerInternalException
    {
        return m_geocoder.getIndexedCandidate(candidateIndex, constraints);
    }

    public CandidateAddress getIndexedCoords(int candidateIndex, CandidateRange range, IConstraints constraints)
        throws MapMarkerInternalException
    {
        return m_geocoder.getIndexedCoords(candidateIndex, range, constraints);
    }

    public ICountryGeographyInfo getCountryGeographyInfo()
    {
        return m_geocoder == null ? null : m_geocoder.getCountryGeographyInfo();
    }

    /**
     * Runs the request on the geocoder of each parsing in turn and returns the first result with
     * candidates, or the result of the last parsing tried when none has any.
     */
    private GeocodeResult run(int geocodeType, IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
    {
        if (m_geocoder == null || m_geocodeType != geocodeType)
        {
            prepareAndParse(geocodeType, constraints);
        }
        IGeocoder best = m_geocoder;
        GeocodeResult bestResult = call(best, geocodeType, constraints);
        for (int i = 1; i < m_parsings.size() && (bestResult == null || bestResult.getNumberCandidates() == 0); i++)
        {
            IGeocoder geocoder = createGeocoder(m_parsings.get(i), geocodeType, constraints);
            GeocodeResult result = call(geocoder, geocodeType, constraints);
            if (result != null && result.getNumberCandidates() > 0 || i == m_parsings.size() - 1)
            {
                best = geocoder;
                bestResult = result;
            }
        }
        // the last parsing tried has its handler on the constraints and serves the
        // candidates from now on
        m_geocoder = best;
        return bestResult;
    }

    private static GeocodeResult call(IGeocoder geocoder, int geocodeType, IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException
    {
        // the country geocoder works on its own constraints, as the engine hands them to it
        constraints = geocoder.convertConstraints(constraints);
        switch (geocodeType)
        {
        case 0:
            return geocoder.geocode(constraints);
        case 1:
            return geocoder.geocodePostal(constraints);
        case 4:
            return geocoder.geocodeGeographic(constraints);
        case 5:
            return geocoder.standardize(constraints);
        case 6:
            return geocoder.browse(constraints);
        default:
            return geocoder.geocodeCustom(geocodeType, constraints);
        }
    }

    private IGeocoder createGeocoder(IAddressParsing parsing, int geocodeType, IConstraints constraints)
        throws MapMarkerInternalException
    {
        return createGeocoder(new AddressImpl(parsing.getSplit().getAddress()), geocodeType, constraints);
    }

    /**
     * Makes the country geocoder for the address and parses it, which sets its handler on the
     * constraints.
     */
    private IGeocoder createGeocoder(Address address, int geocodeType, IConstraints constraints)
        throws MapMarkerInternalException
    {
        IGeocoder geocoder = m_factory.createGeocoder(address, m_geocodeConstraints);
        if (m_errorBundle != null)
        {
            geocoder.setErrorBundle(m_errorBundle);
        }
        // the country parse rules read their own constraints, as the engine hands them to the geocoder
        IConstraints local = geocoder.convertConstraints(constraints);
        local.setHandler(null);
        geocoder.prepareAndParse(geocodeType, local);
        constraints.setHandler(local.getHandler());
        return geocoder;
    }
}
