package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * <p><code>USA_UserAirportCandidateAddress</code> is a <code>CandidateAddress</code> which represents an airport.
 * It extends the functionality of <code>CandidateAddress</code> so that more information
 * can be stored about the airport.
 */
public class USA_UserAirportCandidateAddress extends CandidateAddress {
    /**
     * The key to the location id in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_LOC_ID = "LOC_ID";

    /**
     * The key to the fips county number in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_FIPS_CNTY = "FIPS_CNTY";

    /**
     * The key to the airport id in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_ID = "ID";

    /**
     * The key to the elevation in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_ELEVATION = "ELEVATION";

    /**
     * The key to the large certificated enplanements in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_LRG_CERT_ENP = "LRG_CERT_ENP";

    /**
     * The key to the commercial enplanements in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_COMM_ENP = "COMM_ENP";

    /**
     * The key to the air taxi enplanements in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_AIR_TAXI_ENP = "AIR_TAXI_ENP";

    /**
     * The key to the foreign enplanements in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_FOREIGN_ENP = "FOREIGN_ENP";

    /**
     * The key to the international transient enplanements in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_IN_TRAN_ENP = "IN_TRAN_ENP";

    /**
     * The key to the airport record number in the additionalFields <code>HashMap</code>
     */
    public static final String KEY_IREC_NO = "IREC_NO";

    /**
     * Constructs a new <code>USA_UserAirportCandidateAddress</code> with no values set.
     */
    public USA_UserAirportCandidateAddress() {
    }

    /**
     * Constructs a new <code>USA_UserAirportCandidateAddress</code> from an <code>Address</code>.
     *
     * @param address the <code>Address</code> to build this object upon.
     */
    public USA_UserAirportCandidateAddress(final Address address) {
        super(address);
    }

    /**
     * Returns the airport id
     *
     * @return the airport id.
     */
    public String getAirportID() {
        // A key with no entry gives null. A non-String value stored under the key makes this cast
        // throw ClassCastException. The same holds for every getter here that reads the additional
        // fields map.
        return (String)getAdditionalFields().get(KEY_ID);
    }

    /**
     * Returns the airport locid
     *
     * @return the airport locid.
     */
    public String getAirportLocID() {
        // Location id and airport id are separate keys, "LOC_ID" and "ID". Swapping the constants
        // swaps the values the two getters return.
        return (String)getAdditionalFields().get(KEY_LOC_ID);
    }

    /**
     * Returns the airport FIPS county
     *
     * @return the airport FIPS county.
     */
    public String getFipsCnty() {
        return (String)getAdditionalFields().get(KEY_FIPS_CNTY);
    }

    /**
     * Gets the airport name.
     *
     * @return the airport name.
     */
    public String getAirportName() {
        // The airport reuses inherited address slots. Main address holds the name, area name 1 the
        // state, area name 2 the CFCC, area name 3 the use code and area name 4 the owner.
        // Whatever fills this candidate must put the values into these same slots.
        return getMainAddress();
    }

    /**
     * Returns the airport CFCC (Census Feature Class Code)
     *
     * @return the airport CFCC.
     */
    public String getAirportCFCC() {
        return getAreaName2();
    }

    /**
     * Returns the airport use code
     *
     * @return the airport use code.
     */
    public String getAirportUse() {
        // Area name 3 is the slot the other USA candidates read as the city, so for an airport it
        // holds the use code instead.
        return getAreaName3();
    }

    /**
     * Returns the airport owner name
     *
     * @return the airport owner name.
     */
    public String getAirportOwnerName() {
        return getAreaName4();
    }

    /**
     * Returns the airport congestion level
     *
     * @return the airport congestion level.
     */
    public String getAirportCongesLev() {
        // Generic fields 1 to 4 hold congestion level, service level, hub value and tower type, in
        // that order. getAirportHubSize reads generic field 3 whether the value is described as
        // hub size or hub code.
        return getGenericField1();
    }

    /**
     * Returns the airport service level
     *
     * @return the airport service level.
     */
    public String getAirportServLev() {
        return getGenericField2();
    }

    /**
     * Returns the airport hub code
     *
     * @return the airport hub code.
     */
    public String getAirportHubSize() {
        return getGenericField3();
    }

    /**
     * Returns the airport tower type
     *
     * @return the airport tower type.
     */
    public String getAirportTowerType() {
        return getGenericField4();
    }

    /**
     * Gets the state id.
     *
     * @return the state code.
     */
    public String getAirportState() {
        return getAreaName1();
    }

    /**
     * Gets the airport elevation
     *
     * @return the airport elevation.
     */
    public String getAirportElevation() {
        // Elevation comes back as the stored text, not parsed, and is null when absent.
        return (String)getAdditionalFields().get(KEY_ELEVATION);
    }

    /**
     * Returns the airport number of large certificated enplanements.
     *
     * @return the airport number of large certificated enplanements.
     */
    public String getAirportLrgCertEnp() {
        // Enplanement counts are returned as the stored text. Callers that need a number must
        // parse it and handle null.
        return (String)getAdditionalFields().get(KEY_LRG_CERT_ENP);
    }

    /**
     * Returns the airport number of commercial enplanements.
     *
     * @return the airport number of commercial enplanements.
     */
    public String getAirportCommEnp() {
        return (String)getAdditionalFields().get(KEY_COMM_ENP);
    }

    /**
     * Returns the airport number of air taxi enplanements.
     *
     * @return the airport number of air taxi enplanements.
     */
    public String getAirportAirTaxiEnp() {
        return (String)getAdditionalFields().get(KEY_AIR_TAXI_ENP);
    }

    /**
     * Returns the airport number of foreign enplanements.
     *
     * @return the airport number of foreign enplanements.
     */
    public String getAirportForeignEnp() {
        return (String)getAdditionalFields().get(KEY_FOREIGN_ENP);
    }

    /**
     * Returns the airport number of international transient enplanements.
     *
     * @return the airport number of international transient enplanements.
     */
    public String getAirportInTranEnp() {
        return (String)getAdditionalFields().get(KEY_IN_TRAN_ENP);
    }

    /**
     * Returns the airport record number.
     *
     * @return the airport record number.
     */
    public String getAirportRecNo() {
        return (String)getAdditionalFields().get(KEY_IREC_NO);
    }
}
