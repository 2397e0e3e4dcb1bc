package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Properties;

/**
 * The JNI plumbing that the native host calls for one country: it builds the engine's input
 * addresses, moves the host's engine configuration into and out of the engine's constraints, and
 * flattens candidates into the string arrays the host reads. Each array has fixed slots; the
 * slots this class leaves null carry country information that the country helpers fill in.
 */
public abstract class StandardJNIHelperImpl {

    private final String m_country;

    /**
     * @param country the ISO 3166 alpha-3 code of the country, e.g. "USA"
     */
    public StandardJNIHelperImpl(String country) {
        m_country = country;
    }

    public String getCountry() {
        return m_country;
    }

    /**
     * Creates the input address of a street geocode request. The boundary indicator, match code,
     * border and seed steer the native engine only and are not part of the address.
     */
    public Address createStreetInputAddress(String country, String areaName1, String areaName2, String postCode1,
                                            String boundaryIndicator, String matchCode, String border, String seed) {
        Address inputAddress = new AddressImpl();
        inputAddress.setCountry(country);
        inputAddress.setAreaName1(areaName1);
        inputAddress.setAreaName2(areaName2);
        inputAddress.setPostCode1(postCode1);
        return inputAddress;
    }

    /**
     * Adds the country's own data manager settings to settings; the standard helper adds none.
     */
    protected void addLocalSettings(Properties settings) {
    }

    /**
     * Copies the engine constraints of a request into the host's configuration.
     */
    public void translateConstraints(IGeocodeConstraints extObj, JNI_Geo_Eng_Cfg_Parms intObj) {
        intObj.setMaxCandidates(extObj.getMaxCandidates());
        intObj.setCloseMatchesOnly(extObj.isReturnCloseCandidatesOnly());
        intObj.setFallbackToPostal(extObj.isFallbackToPostal());
        intObj.setFallbackToGeographic(extObj.isFallbackToGeographic());
        intObj.setCornerOffset(extObj.getCornerOffset());
        intObj.setCornerOffsetUnits(extObj.getCornerOffsetUnits());
        intObj.setStreetOffset(extObj.getStreetOffset());
        intObj.setStreetOffsetUnits(extObj.getStreetOffsetUnits());
    }

    /**
     * Copies the host's configuration into the engine constraints of a request.
     */
    public void updateConstraints(IGeocodeConstraints extObj, JNI_Geo_Eng_Cfg_Parms intObj) {
        extObj.setMaxCandidates(intObj.getMaxCandidates());
        extObj.setReturnCloseCandidatesOnly(intObj.getCloseMatchesOnly());
        extObj.setFallbackToPostal(intObj.getFallbackToPostal());
        extObj.setFallbackToGeographic(intObj.getFallbackToGeographic());
        extObj.setCornerOffset(intObj.getCornerOffset());
        extObj.setCornerOffsetUnits(intObj.getCornerOffsetUnits());
        extObj.setStreetOffset(intObj.getStreetOffset());
        extObj.setStreetOffsetUnits(intObj.getStreetOffsetUnits());
    }

    /**
     * @return the host's precision code for an engine location precision; the standard codes are
     *         the same numbers
     */
    protected String translatePrecisionCode(int mmPrecision) {
        return String.valueOf(mmPrecision);
    }

    /**
     * @return 0 first address line, 1 last line, 2 second street line (country)
     */
    public String[] getAddressStrings(CandidateAddress address) {
        String[] strings = new String[3];
        if (address != null) {
            strings[0] = address.getFormattedStreetAddress();
            strings[1] = address.getFormattedLocationAddress();
        }
        return strings;
    }

    /**
     * @return 0 segment id, 1 source street id, 2 precision code, 5 x, 6 y, 7 coordinate system;
     *         3, 4 and 8 to 14 are country slots
     */
    public String[] getStreetCandidateStrings(CandidateAddress address) {
        String[] strings = new String[15];
        if (address != null) {
            strings[0] = address.getSegmentID();
            strings[1] = String.valueOf(address.getSourceStreetID());
            strings[2] = translatePrecisionCode(address.getLocationPrecision());
            setLocation(strings, 5, address);
            strings[7] = address.getCoordSysString();
        }
        return strings;
    }

    /**
     * @return 0 to 3 area names 1 to 4, 4 postal code, 5 x, 6 y, 7 precision code; 8 and 9 are
     *         country slots
     */
    public String[] getGeographicCandidateStrings(CandidateAddress candidate) {
        String[] strings = new String[10];
        if (candidate != null) {
            strings[0] = candidate.getAreaName1();
            strings[1] = candidate.getAreaName2();
            strings[2] = candidate.getAreaName3();
            strings[3] = candidate.getAreaName4();
            strings[4] = candidate.getPostCode1();
            setLocation(strings, 5, candidate);
            strings[7] = translatePrecisionCode(candidate.getLocationPrecision());
        }
        return strings;
    }

    /**
     * Writes x and y of the candidate's location into slots index and index + 1.
     */
    private static void setLocation(String[] strings, int index, CandidateAddress address) {
        DirectPosition location = address.getLocationPoint();
        if (location != null) {
            strings[index] = String.valueOf(location.getX());
            strings[index + 1] = String.valueOf(location.getY());
        }
    }

    /**
     * @param rangeUnitIndex the range unit to describe, or -1 for the range alone
     * @return 0 low address, 1 high address, 2 unit type, 3 low unit, 4 high unit, 5 postal code
     *         1, 6 postal code 2, 7 and 8 area names 1 and 2; 9 and 10 are country slots
     */
    public String[] getRangeStrings(CandidateRange candidateRange, int rangeUnitIndex) {
        String[] strings = new String[11];
        if (candidateRange != null) {
            strings[0] = candidateRange.getLowAddress();
            strings[1] = candidateRange.getHighAddress();
            if (rangeUnitIndex >= 0) {
                CandidateRangeUnit unit = candidateRange.getRangeUnitAt(rangeUnitIndex);
                strings[2] = unit.getUnitType();
                strings[3] = unit.getLowUnitNumber();
                strings[4] = unit.getHighUnitNumber();
            }
            strings[5] = candidateRange.getPostalCode1();
            strings[6] = candidateRange.getPostalCode2();
            strings[7] = candidateRange.getAreaName1();
            strings[8] = candidateRange.getAreaName2();
        }
        return strings;
    }

    /** @return the 12 highway exit slots, all country information */
    public String[] getHwyExitsCandidateStrings(CandidateAddress address) {
        return new String[12];
    }

    /** @return the 21 airport slots, all country information */
    public String[] getAirportCandidateStrings(CandidateAddress address) {
        return new String[21];
    }

    /** @return the 2 county FIPS slots, all country information */
    public String[] getCntyFIPSStrings(CandidateAddress address) {
        return new String[2];
    }

    /** @return the 6 delivery point validation slots, all country information */
    public String[] getDPVInfoStrings(CandidateAddress address) {
        return new String[6];
    }

    /** @return the 6 delivery point validation footnote slots, all country information */
    public String[] getDPVSpecialInfoStrings(Address address, Address inputAddress, int DPVSpecialCode) {
        return new String[6];
    }

    /** @return the 2 LACSLink slots, all country information */
    public String[] getLACSLinkInfoStrings(CandidateAddress address) {
        return new String[2];
    }

    /** @return the database availability slot, country information */
    public String[] getDBAvailabilityStrings(CandidateAddress input) {
        return new String[1];
    }
}
