/*
 * Static helpers for addresses and candidates. One builds an upper-cased copy of an Address field
 * by field, including its additional fields. The other stamps a candidate with the SRS name of the
 * client coordinate system held in the constraints. MMJGeocoderInstance calls fixCoordSysString on
 * each candidate it returns from getCandidateAt and reinterpolateForSelectedRange, so those
 * candidates are labelled with the coordinate system the request's constraints specify.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.Iterator;
import java.util.Locale;

public class AddressUtils {

    /**
     * Returns a new AddressImpl and leaves the input unmodified. Each listed field is upper-cased,
     * and null fields stay null.
     */
    public static Address toUpperCaseAddress(final Address address, final Locale loc) {
        Address newAddress = new AddressImpl();
        // The address must not be null, because the first getter call would throw
        // NullPointerException.
        newAddress.setAddressNumber(toUpperCaseOrNull(address.getAddressNumber(), loc));
        newAddress.setMainAddress(toUpperCaseOrNull(address.getMainAddress(), loc));
        newAddress.setPlaceName(toUpperCaseOrNull(address.getPlaceName(), loc));
        newAddress.setPostCode1(toUpperCaseOrNull(address.getPostCode1(), loc));
        newAddress.setPostCode2(toUpperCaseOrNull(address.getPostCode2(), loc));
        newAddress.setAreaName1(toUpperCaseOrNull(address.getAreaName1(), loc));
        newAddress.setAreaName2(toUpperCaseOrNull(address.getAreaName2(), loc));
        newAddress.setAreaName3(toUpperCaseOrNull(address.getAreaName3(), loc));
        newAddress.setAreaName4(toUpperCaseOrNull(address.getAreaName4(), loc));
        // The country is upper-cased with the given locale, while MMJGeocoderInstance.geocode
        // upper-cases the same field with Locale.ROOT.
        newAddress.setCountry(toUpperCaseOrNull(address.getCountry(), loc));
        newAddress.setGenericField1(toUpperCaseOrNull(address.getGenericField1(), loc));
        newAddress.setGenericField2(toUpperCaseOrNull(address.getGenericField2(), loc));
        newAddress.setGenericField3(toUpperCaseOrNull(address.getGenericField3(), loc));
        newAddress.setGenericField4(toUpperCaseOrNull(address.getGenericField4(), loc));
        newAddress.setPostAddress(toUpperCaseOrNull(address.getPostAddress(), loc));
        newAddress.setPostDirectional(toUpperCaseOrNull(address.getPostDirectional(), loc));
        newAddress.setPostThoroughfareType(toUpperCaseOrNull(address.getPostThoroughfareType(), loc));
        newAddress.setPreAddress(toUpperCaseOrNull(address.getPreAddress(), loc));
        newAddress.setPreDirectional(toUpperCaseOrNull(address.getPreDirectional(), loc));
        newAddress.setPreThoroughfareType(toUpperCaseOrNull(address.getPreThoroughfareType(), loc));
        newAddress.setUnitType(toUpperCaseOrNull(address.getUnitType(), loc));
        newAddress.setUnitValue(toUpperCaseOrNull(address.getUnitValue(), loc));
        
        // Each additional value is cast to String, so a non-String value throws
        // ClassCastException. An entry the new address already holds under the same key is
        // replaced.
        if (address.hasAdditionalFields()) {
            Iterator it = address.getAdditionalFields().keySet().iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (newAddress.getAdditionalFields().containsKey(o)) {
                    newAddress.getAdditionalFields().remove(o);
                }
                // Keys are copied as they are and only the values are upper-cased. A null value
                // stays null through toUpperCaseOrNull.
                newAddress.getAdditionalFields().put(o, toUpperCaseOrNull((String)address.getAdditionalFields().get(o), loc));
            }
        }
        return newAddress;
    }

    private static String toUpperCaseOrNull(final String str, final Locale loc) {
        if (str == null) {
            return null;
        }
        else if (loc != null) {
            return str.toUpperCase(loc);
        }
        else {
            return str.toUpperCase();
        }
    }


    /**
     * Sets the candidate's coordinate system string to the SRS name of the client coordinate
     * system of the constraints. A null candidate or a missing coordinate system changes nothing.
     */
    public static void fixCoordSysString(final CandidateAddress candidate, final IConstraints constraints) {
        // A null constraints object also returns early, so the candidate keeps its current
        // coordinate system string.
        if (candidate == null || constraints == null) {
            return;
        }
        String srsName = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
        // Only a non-null name overwrites the candidate's string, and otherwise the value it
        // already holds is kept.
        if (srsName != null) {
            candidate.setCoordSysString(srsName);
        }
    }
}
