package com.zalberio.mapmarker.USA.reverseGeocode;

import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.GeoStanHolder;
import com.zalberio.mapmarker.USA.IGeoStanPool;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.CompressedSegment;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeSubHandler;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a mechanism for using GeoStan as a reverse geocoding engine
 */
public class USA_GeostanReverseGeocodeSubHandler implements IReverseGeocodeSubHandler
{
    // ---------------------------------------------------------------
    // Private members
    private final IGeoStanPool m_gsPool;

    /**
     * A find returning this code is retried once; any other code is not retried.
     */
    private static int GS_SYSTEM_ERROR = 10; //geostan for system error code.

    // ---------------------------------------------------------------
    // Public constructors

    /**
     * Class constructor
     * @param gsPool a pool of GeoStan objects which can be used with this class
     */
    public USA_GeostanReverseGeocodeSubHandler(final IGeoStanPool gsPool)
    {
        super();
        m_gsPool = gsPool;
    }

    // ---------------------------------------------------------------
    // Public methods

    /**
    * this method does a reverse geocode and returns a ReverseGeocodeResponse object
    * @param rgLocation the reverse geocode location
    * @param   rgConstraints      reverse geocode internal constraints
    * @return the ReverseGeocodeResponse object containing the candidate reverse geocode address matches
    * @throws MapMarkerInternalException  internal error
    * @throws MMInternalFatalException fatal exception
    */
    public ReverseGeocodeResponse reverseGeocode(final ReverseGeocodeLocation rgLocation, final IReverseGeocodeInternalConstraints rgConstraints )
            throws MapMarkerInternalException, MMInternalFatalException
    {
        GeoStanHolder gsHolder = null;

        // The holder must go back to the pool. populateRevGeoCands returns it on success, the
        // catch blocks return it on GeoStanException or a runtime exception, and the code after
        // the try returns it when no candidates are built.
        gsHolder = m_gsPool.takeGeoStanHolder();
        try
        {
        FindProps props = gsHolder.getFindProps();
        final FindProps defaults = new FindProps(props);
        // The holder is pooled, so props are cleared first to stop settings from an earlier use
        // reaching this find.
        props.clear();

        // Lengths are truncated to whole feet. For example, 100 m is 328.08 ft and becomes 328.
        final int distance = (int)rgLocation.getDistanceAsLength().getValue(LinearUnit.FOOT);
        final int distance_ft_street_offset = (int)rgConstraints.getStreetOffsetAsLength().getValue(LinearUnit.FOOT);
        final int distance_ft_corner_offset = (int)rgConstraints.getCornerOffsetAsLength().getValue(LinearUnit.FOOT);

        props.set(1015, distance);
        props.set(1011, true);
        props.set(1013, true);
        props.set(1016, distance_ft_street_offset);
        props.set(1017, distance_ft_corner_offset);


        //the custom keyword FIND_CLOSEST_POINT switches on an extra find option
        String closestPointLookAhead = rgConstraints.getCustomString("FIND_CLOSEST_POINT");
        // Only the string "true", in any case, enables the option. Null or any other value leaves
        // it off.
        if ("true".equalsIgnoreCase(closestPointLookAhead))
        {
            props.set(1048, true);
        }

        final GeoStan geoStan = gsHolder.getGeoStan();
        // Clears input and results left on the pooled engine by a previous request.
        geoStan.clear();
            convertToLatLongMillionsOfDegrees(geoStan, rgLocation );

            short retCode = geoStan.find(props);
           if (retCode == GS_SYSTEM_ERROR)
           {
               retCode = geoStan.find(props);
           }

            // Only return codes 0 and 4 produce candidates. Any other code falls through to an
            // empty response.
            if (retCode == 0  || retCode  == 4)
            {
                return createResponse(populateRevGeoCands(gsHolder, CoordSysUtilities.getSRSName(rgLocation.getCoordSysObject())));
            }
        }
        catch (GeoStanException ge)
        {
            if (gsHolder != null)
                m_gsPool.putGeoStanHolder(gsHolder);
            String[] errorArr = new String[1];
            errorArr[0] = ge.getMessage();
            // The error code is chosen from the message text, and the message is kept as the
            // exception's data.
            throw new USA_ReverseGecodeFatalException(getErrorCode(errorArr[0]), errorArr);
        }
        catch (RuntimeException re)
        {
            if (gsHolder != null)
                m_gsPool.putGeoStanHolder(gsHolder);
            throw re;
        }

        if (gsHolder != null)
            m_gsPool.putGeoStanHolder(gsHolder);

        // An empty candidate list still yields a response object, so callers never receive null.
        return createResponse(new ArrayList<ReverseGeocodeCandidateAddress>());
    }

    /**
    * Sets the input location on the geostan object as longitude and latitude in millionths of degrees,
    * converting it to WGS84 first when it is in neither WGS84 nor NAD83
     * @param  geoStan  the geostan object
     * @param  rgLocation  the reverse geocode location
     * @throws GeoStanException geostan exception
    */
    protected void convertToLatLongMillionsOfDegrees( GeoStan geoStan,
                                                      ReverseGeocodeLocation rgLocation) throws GeoStanException {

        DirectPosition dp = rgLocation.getPositionPoint();
        CoordSys inputCoordSys = rgLocation.getCoordSysObject();
        // WGS84 and NAD83 long/lat are passed through untransformed. Every other system is
        // transformed to WGS84 first.
        if (!(CoordSysConstants.longLatWGS84.equals(inputCoordSys) || CoordSysConstants.longLatNAD83.equals(inputCoordSys))) {
            dp = CoordConvertor.transformPointToWGS84(inputCoordSys, rgLocation.getPositionPoint());
        }

        // Coordinates are rounded to six decimal places and sent as integers. For example,
        // -71.0588801 becomes -71058880.
        long longPart = CompressedSegment.convertDoubleToLongAndRound(dp.getX(), (byte) 6); //to get the long(millions of degrees) part for x.
        long latPart = CompressedSegment.convertDoubleToLongAndRound(dp.getY(), (byte) 6); //to get the long (millions of degrees) part for y.

        String longString = Long.toString(longPart);
        String latString = Long.toString(latPart);

        // Longitude goes into field 15 and latitude into field 11. These are the same fields read
        // back for each match in populateRevGeoCands.
        geoStan.setData(longString, 15);
        geoStan.setData(latString, 11);
    }

    /**
     * Convert a positon point from millions of degrees to degrees in the desired coord sys and
     * set it on the ReverseGeocodeCandidateAddress
     * @param  longitude string representation of longitude, in millions of degrees, from geostan
     * @param  latitude string representation of latitude, in millions of degrees, from geostan
     * @param  address the reveres geocode candidate address
     * @param  desiredCoordSysStr the name of the required output coord sys (as needed by CoordSysFactory.getCoordSys)
    */
    protected void convertPointAndSetDesiredCoordSys( String longitude,
                                                      String latitude,
                                                      ReverseGeocodeCandidateAddress address,
                                                      String desiredCoordSysStr)
    {

        Double dblLon = 0.0;
        Double dblLat = 0.0;
        final double millionConvert = 1000000.0;

        // An empty string leaves that coordinate at 0.0. A non-empty string must parse as a
        // number.
        if (longitude.length() > 0)
            dblLon = Double.parseDouble(longitude) / millionConvert;

        if (latitude.length() > 0)
            dblLat = Double.parseDouble(latitude) / millionConvert;

        DirectPosition dpInWGS84 = new DirectPosition(dblLon.doubleValue(), dblLat.doubleValue());

        DirectPosition dpInOutputProjection;

        // Test for Longlat WGS84 or NAD83
        if (CoordSysUtilities.getSRSName(CoordSysConstants.longLatWGS84).equals(desiredCoordSysStr)
                  || CoordSysUtilities.getSRSName(CoordSysConstants.longLatNAD83).equals(desiredCoordSysStr))
        {
            dpInOutputProjection = dpInWGS84;
        } else
        {
            CoordSysFactory factory = CoordSysFactory.getDefaultCoordSysFactory();
            CoordSys destCoordys = factory.getCoordSys(desiredCoordSysStr);
            dpInOutputProjection = CoordConvertor.transformPointFromWGS84(destCoordys, dpInWGS84);
        }

        // enforce the 6 digit precision after the decimal, geostan has more digit precision.
        dpInOutputProjection.setX(Math.round(dpInOutputProjection.getX() * millionConvert)/millionConvert);
        // Rounding keeps six decimals. For example, 12.3456789 becomes 12.345679.
        dpInOutputProjection.setY(Math.round(dpInOutputProjection.getY() * millionConvert)/millionConvert);

        address.setLocation( dpInOutputProjection );

        address.setCoordSysString(desiredCoordSysStr);

    }

    protected ReverseGeocodeResponse createResponse(final List<ReverseGeocodeCandidateAddress> candidates)
    {
        return new ReverseGeocodeResponse(candidates);
    }

    private int getErrorCode(String errorStr)
    {
        // Relies on the exact message text: 5354 for that licence message, 5353 for everything
        // else.
        if (errorStr.contains("Reverse geocoding is not enabled in the current license file"))
        {
            return 5354;
        } else
        {
            return 5353;
        }

    }


    /**
     * Builds the candidate addresses from the matches of the last find and returns the holder to the pool
     * @param  gsHolder the geostan holder used for the find
     * @param  desiredCoordSysStr the name of the required output coord sys
     * @return the list of candidate addresses
     * @throws GeoStanException geostan exception
    */
    private List<ReverseGeocodeCandidateAddress> populateRevGeoCands(final GeoStanHolder gsHolder, String desiredCoordSysStr) throws GeoStanException {
        String distToLocation;
        ReverseGeocodeCandidateAddress address;
        String xCoord;
        String yCoord;
        String resultCode;
        String segmentId;
        String censusBlock;
        String shortCityName , shortAddressLine;


        // With zero matches the loop never runs and an empty list is returned.
        final short numMatches = gsHolder.getGeoStan().getNumMatches();
        final List<ReverseGeocodeCandidateAddress> candidateArr = new ArrayList<ReverseGeocodeCandidateAddress>(numMatches);

        for ( short matchNum = 0; matchNum < numMatches; matchNum++)
        {
            double distToLocationFeet = Double.valueOf( getSingleOrMultipleData(544, matchNum, gsHolder));
            // Distance arrives in feet and is stored in metres. For example, 100 ft gives 30.48 m.
            double distToLocationMeters = (new Length( distToLocationFeet, LinearUnit.FOOT)).getValue(LinearUnit.METER);
            Length currentDistance = new Length( distToLocationMeters, LinearUnit.METER );

            Address addressInput = new AddressImpl(); // we will use this as a container
            addressInput.setCountry("USA");

            /*
             * handle the dictionary index
             */
            int dictIndex = -1;
            distToLocation = getSingleOrMultipleData(571, matchNum, gsHolder);
            // dictIndex stays -1 when the field is empty. Otherwise the external index is shifted
            // up by one, so external index 0 is stored as 1.
            if (distToLocation != null && distToLocation.length() > 0)
            {
                Integer externalDictID = gsHolder.convertFromInternalToExternalDictionaryIndex(Integer.parseInt(distToLocation));
                dictIndex = externalDictID.intValue() + 1;
            }

            address = new ReverseGeocodeCandidateAddress(addressInput, dictIndex, currentDistance);


            // now handle the long,lat
            xCoord = getSingleOrMultipleData(15, matchNum, gsHolder);
            yCoord = getSingleOrMultipleData(11, matchNum, gsHolder);
            convertPointAndSetDesiredCoordSys(xCoord, yCoord, address, desiredCoordSysStr);

            address.setMainAddress( getSingleOrMultipleData(20, matchNum, gsHolder));
            address.setAddressNumber( getSingleOrMultipleData(9, matchNum, gsHolder));
            address.setPreDirectional(  getSingleOrMultipleData(24, matchNum, gsHolder));
            address.setPostDirectional( getSingleOrMultipleData(22, matchNum, gsHolder));
            address.setPostThoroughfareType( getSingleOrMultipleData(27, matchNum, gsHolder));
            address.setPlaceName( getSingleOrMultipleData(59, matchNum, gsHolder));
            address.setAreaName1( getSingleOrMultipleData(26, matchNum, gsHolder));
            address.setAreaName2( getSingleOrMultipleData(65, matchNum, gsHolder));
            address.setAreaName3( getSingleOrMultipleData(5, matchNum, gsHolder));
            address.setAreaName4( getSingleOrMultipleData(62, matchNum, gsHolder));
            address.setPostCode1( getSingleOrMultipleData(31, matchNum, gsHolder));
            address.setPostCode2( getSingleOrMultipleData(32, matchNum, gsHolder));
            address.setFormattedStreetAddress(getSingleOrMultipleData(1, matchNum, gsHolder));
            // A single replaceAll pass halves runs of spaces. For example, three spaces become
            // two, not one.
            address.setFormattedLocationAddress(getSingleOrMultipleData(10, matchNum, gsHolder).replaceAll("  ", " "));

            shortCityName = getSingleOrMultipleData(555, matchNum, gsHolder);
            if (shortCityName.length() != 0)
                address.getAdditionalFields().put("USA_SHORT_CITYNAME", shortCityName);

            shortAddressLine = getSingleOrMultipleData(557, matchNum, gsHolder);
            if (shortAddressLine.length() != 0)
                address.getAdditionalFields().put("USA_SHORT_ADDRESSLINE", shortAddressLine);

            resultCode = getSingleOrMultipleData(19, matchNum, gsHolder);
            if (resultCode.length() != 0)
            {
                // Codes starting with "R" are stored as the precision code directly. Other codes
                // are mapped through buildRG_resultcodeAndSetPrecision.
                if ( !resultCode.startsWith("R"))
                {
                   // old result code
                   buildRG_resultcodeAndSetPrecision(address, resultCode);
                }
                else
                {
                   // new result code
                   address.setPrecisionCode(resultCode);
                }
            }

            segmentId = getSingleOrMultipleData(517, matchNum, gsHolder);
            if ( segmentId.length() != 0  )
                address.getAdditionalFields().put("SEGMENT_ID", segmentId);

            censusBlock = getSingleOrMultipleData(2, matchNum, gsHolder);
            if ( censusBlock.length() != 0 )
                address.getAdditionalFields().put("CENSUS_BLOCK", censusBlock);

            String recType = getSingleOrMultipleData(57, matchNum, gsHolder);
            if ( recType.length() != 0 )
                address.getAdditionalFields().put("REC_TYPE", recType);

            // Depends on REC_TYPE having been put just above. When that field was empty,
            // MULTI_UNIT is not set.
            if ("H".equalsIgnoreCase(address.getAdditionalFieldForKey("REC_TYPE")))
                address.getAdditionalFields().put("MULTI_UNIT", "true"); //record type H marks a multi-unit record

            //get the Geostan default flag
            String geoStanDefaultFlag = getSingleOrMultipleData( 100, matchNum, gsHolder);
            if ( geoStanDefaultFlag.length() != 0 )
                address.getAdditionalFields().put("DEFAULT_FLAG", geoStanDefaultFlag);

            //get the Geostan default high-rise flag
            String highRiseDefault = getSingleOrMultipleData( 98, matchNum, gsHolder);
            if ( highRiseDefault.length() != 0 )
                address.getAdditionalFields().put("GEOSTAN_HIGHRISE_DEFAULT", highRiseDefault);

            // get the Geostan default rural route flag
            String ruralRouteDefault = getSingleOrMultipleData( 99, matchNum, gsHolder);
            if ( ruralRouteDefault.length() != 0 )
                address.getAdditionalFields().put("GEOSTAN_RR_DEFAULT", ruralRouteDefault);

            // get the DB type
            String dbType = getSingleOrMultipleData( 540, matchNum, gsHolder);

            // Unlike the other fields, this one is stored even when empty.
            address.getAdditionalFields().put("USA_DB_TYPE", dbType);

            //now add this to the array.
            candidateArr.add(address);
        }
        // The holder goes back to the pool here, so callers must not use it after this method
        // returns.
        if (gsHolder != null)
            m_gsPool.putGeoStanHolder(gsHolder);
        return candidateArr;
    }


    /**
     * Reads a geostan data field for the given match
     * @param  number the geostan data field
     * @param  whichMatch the index of the match
     * @param  gsHolder the geostan holder
     * @return the field value
     * @throws GeoStanException geostan exception
    */
    protected String getSingleOrMultipleData(int number, short whichMatch, GeoStanHolder gsHolder) throws GeoStanException {
         String multiVal = null;

            final short numMatches = gsHolder.getGeoStan().getNumMatches();

                // With exactly one match, whichMatch is ignored and the single-value accessor is
                // used.
                if (numMatches == 1)
                    multiVal = gsHolder.getGeoStan().getData(number);
                else
                    multiVal = gsHolder.getGeoStan().getMultipleData(number, whichMatch);

            return multiVal;
        }


    private void buildRG_resultcodeAndSetPrecision( ReverseGeocodeCandidateAddress address, String resultCode)
    {
        // the only ones of interest are 4, 5, 6, 8 and x
        char lastDigit = resultCode.charAt(1);
        // The second character selects the mapping, and only an uppercase 'X' matches among
        // letters. Any other character leaves the location precision and RESULT_CODE unset.
        switch (lastDigit)
        {
        case '4':

             address.setLocationPrecision(2);
             address.getAdditionalFields().put("RESULT_CODE", "RS4A");
             break;

        case '5':
             address.setLocationPrecision(1);
             address.getAdditionalFields().put("RESULT_CODE", "RS5A");
             break;

        case '6':
            address.setLocationPrecision(12);
            address.getAdditionalFields().put("RESULT_CODE", "RS6A");
            break;

        case '8':
            address.setLocationPrecision(16);
            address.getAdditionalFields().put("RESULT_CODE", "RS8A");
            break;

        case 'X':
            address.setLocationPrecision(6);
            address.getAdditionalFields().put("RESULT_CODE", "RSXA");
            break;
        }
        return;

    }
}
