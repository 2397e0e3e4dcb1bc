package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;

/**
 * This class should perform the basic extract functions to populate the (PA)
 * POSTAL_ADDRESS object.  All the required information at this point should be
 * located in the URA (USER_RESOLVED_ADDRESS) object that was passed in.  Note
 * also just extracting the information from one field to another is not enough
 * we need to try to covery any format or change the original data.
 *
 */
public class DEU_PreParseHandler extends EMEA_PreParseHandler {

    public static final String INPUT_HOUSE_NUMBER = "input_house_number";
    public static final String UNPARSED_INPUT_STREET = "unparsed_input_street";

    /**
     * Sets the postcode of the POSTAL_ADDRESS from the USER_RESOLVED_ADDRESS,
     * removing unwanted characters from it.
     *
     * @param pa POSTAL_ADDRESS object to store the address objects in.
     * @param ura USER_RESOLVED_ADDRESS object to source the information from.
     */
    public void setPostCode1(Address pa, Address ura) {
        removeCharsFromPostcode(pa, ura);
    }

    public Address preParse(Address ura, IHandler staticData) {
        // The street is read from the user input before the base pre-parse runs, and post box
        // keywords are removed from this copy only; it stays null when no main address was given.
        String unparsedStreet = ura.getMainAddress();
        if (unparsedStreet != null) {
            unparsedStreet = CHE_PreParseHandler.removePostBoxKeywords(unparsedStreet);
        }

        Address pa = super.preParse(ura, staticData);
        // Falls back to the raw user main address when the base pre-parse produced none.
        if (pa.getMainAddress() == null) {
            pa.setMainAddress(ura.getMainAddress());
        }

        // Later rules read the raw street and house number under these two keys; either value may
        // be null.
        HashMap addFields = new HashMap();
        addFields.put(UNPARSED_INPUT_STREET, unparsedStreet);
        addFields.put(INPUT_HOUSE_NUMBER, ura.getAddressNumber());
        pa.setAdditionalFields(addFields);

        return pa;
    }

    /**
     * Replaces round brackets with blanks and passes the value on to the
     * base formatting.
     */
    protected String formatData(String data, int unwantedDetail) {
        // Brackets become blanks so bracketed text stays a separate word, e.g. "Weg(3)" becomes
        // "Weg 3 ". Null data throws NullPointerException.
        data = data.replace('(', ' ');
        data = data.replace(')', ' ');
        data = super.formatData(data, unwantedDetail);

        return data;
    }
}
