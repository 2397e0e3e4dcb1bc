package com.pb.addressing.api;

import java.io.Serializable;

/**
 * Class is used to represent address candidates returned by Finalist. .toString_() creates an string containing
 * an elided street address, last line information including ZIP+4. Street address information is shown in its
 * most compact form.
 */

public class PBFnlCandidate implements Serializable {

    /**
     * optional street address information; usually organization or resident name
     */
    public String firm;

    /**
     * optional additional address information
     */
    public String urb;

    /**
     * street address information
     * "1234", "1234 1/2", "PO BOX", "RR"
     */
    public String range;

    /**
     * optional street address PreDirection value
     */
    public String preDir;

    /**
     * street address street name value
     */
    public String streetName;

    /**
     * optional street address suffix
     */
    public String suffix;

    /**
     * optional street address postDirection value
     */
    public String postDir;

    /**
     * optional street address unit name
     */
    public String unit1;

    /**
     * optional street address unit range
     */
    public String range1;

    /**
     * optional street address secondary unit name
     */
    public String unit2;

    /**
     * optional street address secondary unit range
     */
    public String range2;

    /**
     * when range > 100-200, "100" or "200"
     */
    public String rangeLow;

    /**
     * when range > 100-200, "100" or "200"
     */
    public String rangeHi;

    /**
     * optional carrier route
     */
    public String eob;

    /**
     * optional street address alternate unit name
     */
    public String pmbUnit;

    /**
     * optional street address alternate unit number
     */
    public String pmbNumber;

    /**
     * last line city value
     */
    public String city;

    /**
     * last line state value
     */
    public String state;

    /**
     * last line zip value
     */
    public String zip;

    /**
     * provide an elided address with the most compact street address representation
     * with last line information and zip+4
     */
    public String toString_() {
        // Every field used here must be non-null, because length(), isEmpty() and toUpperCase()
        // are called on them directly. Fields have no initializer, so an unset field throws
        // NullPointerException.
        boolean mil = false;
        if (state.length() > 0) {
            String st = state.toUpperCase();
            // AA, AE and AP are the USPS military state codes. Any of them routes the candidate to
            // the "BOX" layout below, whatever the street name.
            mil = st.equals("AA") || st.equals("AE") || st.equals("AP");
        }

        // This writes to the range field itself, so the change lasts after the call. For example,
        // rangeLow "100" and rangeHi "200" make range "100-200". If both are empty, range becomes
        // "-".
        if (range.isEmpty()) range = rangeLow+"-"+rangeHi;

        String rtn;
        // Case-insensitive match on the whole street name. For example, streetName "PO BOX", range
        // "12", city "AUSTIN", state "TX", zip "78701" gives "PO BOX 12 AUSTIN TX 78701".
        if (streetName.toUpperCase().equals("PO BOX")) {
            rtn = String.format("%s", getData(firm) + getData(urb) + getData(streetName) + " " + range +
                    getData(city)+getData(state)+ getData(zip));
        } else if (streetName.toUpperCase().startsWith("RR ") ||
                streetName.toUpperCase().startsWith("HC ") ||
                mil) {
            // The literal " BOX " is inserted between street name and range. For example,
            // streetName "RR 5" with state "AP" and range "7" gives "RR 5 BOX 7".
            rtn = String.format("%s", getData(firm) + getData(urb) + getData(streetName) + " BOX " + range +
                    getData(city)+getData(state)+ getData(zip));

        } else {
            // Empty parts add nothing, because getData returns "" for them. Each non-empty part
            // carries its own leading space.
            rtn = String.format("%s", getData(firm) + getData(urb) + range + getData(preDir) + getData(streetName)
                    + getData(suffix) + getData(postDir) + getData(unit1) + getData(range1) +
                    getData(unit2) + getData(range2) + getData(pmbUnit) + getData(pmbNumber) +
                    getData(city)+getData(state)+getData(zip));
        }
        // Removes the single leading space that getData puts before the first non-empty part.
        rtn = rtn.trim();
        return rtn;
    }

    /**
     * Returns d with one leading space, or "" when d is empty. d must not be null.
     */
    private String getData(String d) {
        if (d.length() > 0) return " " + d;
        return "";
    }

};
