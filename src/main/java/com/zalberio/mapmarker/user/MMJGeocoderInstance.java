/*
 * Runs one geocode request and keeps its state in three fields: the IGeocoder built for the
 * address, the working constraints and the last GeocodeResult. geocode must come first. It copies
 * the constraints and fills in defaults, clears old state and builds the geocoder from a copy of
 * the input with the country upper-cased. The geocoder may convert the constraints, then parses
 * and searches according to the type code. getCandidateAt, createCandidateList,
 * filterReturnCandidates, reinterpolateForSelectedRange and getParsedAddress all read that state
 * afterwards. getDictionaryInformation replaces the geocoder and clears the result, so candidates
 * from an earlier geocode are no longer returned after it.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.midev.coordsys.CoordSysConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class is the implementation of the {@link com.zalberio.mapmarker.user.IGeocoderInstance} interface used by MMJ.
 */
public class MMJGeocoderInstance
        implements IGeocoderInstance {

    private IGeocoder m_geocodableAddr = null;
    private IConstraints m_constraints = null;
    /**
     * This is null before any geocode, after getDictionaryInformation, or when a geocode failed
     * partway; getCandidateAt then returns null.
     */
    private GeocodeResult m_geocodeResult = null;

    @Override
    public GeocodeResult geocode(int geocodeType, Address inAddress, IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        // The defaults are set on a new Constraints built from the caller's object rather than on
        // the caller's object directly.
        prepareConstraints(constraints);
        // Clearing both fields before anything that can throw means a failed call leaves no result
        // from an earlier request for getCandidateAt to read.
        m_geocodeResult = null;
        m_geocodableAddr = null;

        // The country is upper-cased on a new AddressImpl built from the input, not on the
        // caller's object. For example, "deu" becomes "DEU", using locale-independent case
        // rules.
        Address uInAddress = new AddressImpl(inAddress);
        if (uInAddress.getCountry() != null) {
            uInAddress.setCountry(uInAddress.getCountry().toUpperCase(Locale.ROOT));
        }

        m_geocodableAddr = GeocodableAddressFactory.createGeocodableAddress(uInAddress, m_constraints);

        // A null from the factory becomes an ERROR_NULL_RESULT geocoder exception instead of
        // failing later on a null geocoder.
        if (m_geocodableAddr == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NULL_RESULT);
        }
        // The geocoder's converted constraints replace the stored ones, so every later call on
        // this instance uses them.
        m_constraints = m_geocodableAddr.convertConstraints(m_constraints);
        // Parsing happens before the type is checked, so an unsupported type is rejected only
        // after prepareAndParse has run.
        m_geocodableAddr.prepareAndParse(geocodeType, m_constraints);
        switch (geocodeType) {
            case 0:
                m_geocodeResult = m_geocodableAddr.geocode(m_constraints);
                break;
            case 1:
                m_geocodeResult = m_geocodableAddr.geocodePostal(m_constraints);
                break;
            case 4:
                m_geocodeResult = m_geocodableAddr.geocodeGeographic(m_constraints);
                break;
            case 5:
                m_geocodeResult = m_geocodableAddr.standardize(m_constraints);
                break;
            case 6:
                m_geocodeResult = m_geocodableAddr.browse(m_constraints);
                break;
            // Type codes 2, 3 and 7 to 99 are rejected with their number in the message, while 100
            // and above go to geocodeCustom; for example 2 throws ERROR_GEO_TYPE_UNSUPPORTED and
            // 150 is a custom search.
            default:
                // types from 100 upwards are custom search types
                if (geocodeType >= 100) {
                    m_geocodeResult = m_geocodableAddr.geocodeCustom(geocodeType, m_constraints);
                } else {
                    throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_GEO_TYPE_UNSUPPORTED,
                            new String[]{String.valueOf(geocodeType)});
                }
        }

        return m_geocodeResult;
    }

    /**
     * When the constraints are null, only the coordinate system default is set and the locale
     * stays at whatever a new Constraints holds. When they are not null, the copy gets WGS84
     * longitude/latitude and Locale.US only where those values are missing.
     */
    private void prepareConstraints(IConstraints constraints) {
        if (constraints == null) {
            m_constraints = new Constraints();
            // if a coordinate system is not specified then default to WGS84 longitude/latitude.
            m_constraints.setClientCoordinateSystem(CoordSysConstants.longLatWGS84);
        } else {
            m_constraints = new Constraints(constraints);
            // if a coordinate system is not specified then default to WGS84 longitude/latitude.
            if (m_constraints.getClientCoordinateSystemObject() == null) {
                m_constraints.setClientCoordinateSystem(CoordSysConstants.longLatWGS84);
            }
            if (m_constraints.getClientLocale() == null) {
                m_constraints.setClientLocale(Locale.US);
            }
        }
    }

    /**
     * Get a CandidateAddress in a list of Candidate addresses specified by index
     * @param index the index into the list -- 0 based
     * @return the CandidateAddress specified
     */
    @Override
    public CandidateAddress getCandidateAt(int index)
            throws MapMarkerInternalException {
        // This uses the stored constraints, which geocode may have converted, rather than the ones
        // the caller first passed in.
        return getCandidateAt(index, m_constraints);
    }

    /**
     * Get a CandidateAddress in a list of Candidate addresses specified by index
     * @param index the index into the list -- 0 based
     * @param constraints constraints
     * @return the CandidateAddress specified
     */
    @Override
    public CandidateAddress getCandidateAt(int index, IConstraints constraints)
            throws MapMarkerInternalException {
        // Null is returned before any geocode, or when the index is at or past the count; with 3
        // candidates, index 3 gives null. A negative index is not checked here and is passed on to
        // getIndexedCandidate.
        if (m_geocodeResult != null && m_geocodableAddr != null && index < m_geocodeResult.getNumberCandidates()) {
            CandidateAddress addr = m_geocodableAddr.getIndexedCandidate(index, constraints);
            // Each candidate handed out, here and in reinterpolateForSelectedRange, goes through
            // fixCoordSysString with the same constraints used to fetch it.
            AddressUtils.fixCoordSysString(addr, constraints);
            return addr;
        }
        return null;
    }

    /**
     * Interpolate for the CandidateAddress at the candidate index using specified range
     * This returns a new CandidateAddress object and doesn't modify the one that was
     * orginally output from geocode
     * @param candidateIndex index of the candidate to reinterpolate
     * @param rangeIndex index of the range to apply to the address
     * @return the re-interpolated CandidateAddress
     */
    @Override
    public CandidateAddress reinterpolateForSelectedRange(int candidateIndex, int rangeIndex)
            throws MapMarkerInternalException {
        // This needs a geocode that completed first, because the stored geocoder is used without a
        // null check.
        CandidateAddress ca = m_geocodableAddr.getIndexedCandidate(candidateIndex, m_constraints);
        CandidateRange cr = null;

        cr = ca.getRangeAt(rangeIndex);

        // A range index for which getRangeAt returns null makes the whole method return null.
        if (cr != null) {
            ca = m_geocodableAddr.getIndexedCoords(candidateIndex, cr, m_constraints);
            AddressUtils.fixCoordSysString(ca, m_constraints);
            return ca;
        }

        return null;
    }

    /**
     * Return the parsed address that was generated during the geocode if the geocode
     * search type was GEOCODE
     */
    @Override
    public Address getParsedAddress() {
        // The stored constraints are set only by geocode, so this must follow a geocode call.
        return m_constraints.getHandler().getParsedAddress();
    }

    /**
     * Basic tester
     */
    public static void main(String args[]) {

        final String street = "Amsterdamerstr 21";
        final String last = "Berlin";
        final String postal = "13347";
        final String iso = "DEU";

        IConstraints constraints = new Constraints();
        constraints.setMaxRanges(5);
        constraints.setMustMatchAddressNumber(false);

        boolean bTryReinterpolate = false;
        int candNum = 0;
        int rangeNum = 0;
        Address input = new AddressImpl();

        // Three arguments give country, street and last line. Four give country, street, city and
        // postal code, and six add a candidate and a range index to reinterpolate. Any other count
        // uses the built-in Berlin address.
        if (args.length == 3) { // country, street, Last Line
            input.setCountry(args[0]);
            input.setMainAddress(args[1]);
            input.setPostAddress(args[2]);
        } else if (args.length == 4) { // country, street, City, Postal
            input.setCountry(args[0]);
            input.setMainAddress(args[1]);
            input.setAreaName3(args[2]);
            input.setPostCode1(args[3]);
        } else if (args.length == 6) { // country, street, City, Postal, candidate, range
            input.setCountry(args[0]);
            input.setMainAddress(args[1]);
            input.setAreaName3(args[2]);
            input.setPostCode1(args[3]);

            bTryReinterpolate = true;
            candNum = Integer.parseInt(args[4]);
            rangeNum = Integer.parseInt(args[5]);
        } else {
            input.setCountry(iso);
            input.setMainAddress(street);
            input.setAreaName3(last);
            input.setPostCode1(postal);
        }

        MMJGeocoderInstance engine = new MMJGeocoderInstance();

        try {

            // Type 0 is a plain geocode, matching case 0 in geocode.
            GeocodeResult resp = engine.geocode(0,
                    input,
                    constraints);

            int count = resp.getNumberCandidates();
            System.out.println("total " + count);
            System.out.println("close " + resp.getNumberCloseCandidates());

            for (int i = 0; i < count; i++) {
                CandidateAddress cand = engine.getCandidateAt(i);
                System.out.println(cand.toString());
                System.out.println(cand.getLocationPoint().toString());
            }

            if (bTryReinterpolate) {
                CandidateAddress ucand;
                ucand = engine.reinterpolateForSelectedRange(candNum, rangeNum);
                System.out.println();
                System.out.println("*** interpolate ***");
                System.out.println();
                System.out.println(ucand.toString());
                System.out.println(ucand.getLocationPoint().toString());
            }
        } catch (MapMarkerInternalException e) {
            System.out.println("Error encountered: ");
            e.printStackTrace();
        } catch (MMInternalFatalException e) {
            System.out.println("Error encountered: ");
            e.printStackTrace();
        }

    }

    @Override
    public List filterReturnCandidates() throws MapMarkerInternalException {
        // A count of -1 stands for no limit and is used only when no constraints are stored.
        int returnCount = -1;
        boolean returnCloseOnly = false;
        if (m_constraints != null) {
            returnCount = m_constraints.getMaxCandidates();
            returnCloseOnly = m_constraints.isReturnCloseCandidatesOnly();
        }
        // The count is reduced to what the result can supply. With close-only set, zero close
        // candidates gives 0; with 2 close candidates and a maximum of 5 it gives 2; with no
        // maximum it gives the close count. Without close-only, no maximum gives the total count,
        // and a maximum of 10 with 4 candidates gives 4. Otherwise the maximum stays as it is; for
        // example close-only with 7 close candidates and a maximum of 5 gives 5.
        if (returnCloseOnly && m_geocodeResult.getNumberCloseCandidates() == 0) {
            returnCount = 0;
        } else {
            if (returnCloseOnly && m_geocodeResult.getNumberCloseCandidates() < returnCount) {
                returnCount = m_geocodeResult.getNumberCloseCandidates();
            } else {
                if (returnCloseOnly && returnCount < 0) {
                    returnCount = m_geocodeResult.getNumberCloseCandidates();
                } else {
                    if (!returnCloseOnly && returnCount < 0) {
                        returnCount = m_geocodeResult.getNumberCandidates();
                    } else {
                        if (!returnCloseOnly && m_geocodeResult.getNumberCandidates() < returnCount) {
                            returnCount = m_geocodeResult.getNumberCandidates();
                        }
                    }
                }
            }
        }
        // A count of zero or less returns null rather than an empty list, and MMJEngine passes
        // that null on into its response.
        if (returnCount > 0) {
            return createCandidateList(returnCount);
        } else {
            return null;
        }
    }

    @Override
    public List createCandidateList(final int count) throws MapMarkerInternalException {
        // Indices with no candidate are skipped, so the list can be shorter than count; asking for
        // more than the result holds just leaves the extra indices out.
        java.util.List uCands = new ArrayList(count);
        CandidateAddress uCand = null;
        for (int i = 0; i < count; i++) {
            uCand = getCandidateAt(i);
            if (uCand != null) {
                uCands.add(uCand);
            }
        }
        return uCands;
    }

    public IDictionarySearchOrder getDictionaryInformation(Address addr, IConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException {
        // Resetting the result here makes getCandidateAt return null until the next geocode.
        m_geocodeResult = null;
        m_geocodableAddr = null;
        // These constraints skip prepareConstraints and are not stored, so the stored constraints
        // stay as the last geocode left them.
        m_geocodableAddr = GeocodableAddressFactory.createGeocodableAddress(addr, constraints);

        if (m_geocodableAddr == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NULL_RESULT);
        }

        ICountryGeographyInfo info = m_geocodableAddr.getCountryGeographyInfo();
        java.util.List dictList = info.getDictionaryInfos();
        int count = dictList.size();
        DictionarySearchOrder order = new DictionarySearchOrder(count);
        for (int i = 0; i < count; i++) {
            IDictionaryGeographyInfo dgInfo = (IDictionaryGeographyInfo) dictList.get(i);
            // Dictionary positions in the search order are one-based, so the first entry of the
            // list is loaded as position 1.
            order.loadDictionaryFromPath(i + 1,
                    dgInfo.getDictionaryPath(),
                    dgInfo.isUserDictionary());
        }
        return order;
    }

}
