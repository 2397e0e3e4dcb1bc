package com.zalberio.mapmarker.generic.util;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This is a class, not meant to be instantiated, that encapsulates some useful utilities relating to Address objects.
 */
public class AddressUtilities {

    /*
     * Do not allow users to create instances of this class. This is really a class of 'static' utilities.
     */
    private AddressUtilities() {
    }

    /**
     * Produces an Address with proper-case fields (e.g., "Elm Street" instead of "ELM STREET" or "elm street").
     * The given Address is modified in place.
     * 
     * @param unconditioned The Address whose fields are to be conditioned to conform to proper-case.
     * @param propercaseCharacterString The String of delimiters used for determining proper-case.
     * @return The conditioned Address. Returns null if the unconditioned Address is null.
     */
    public static Address getProperAddress(Address unconditioned, String propercaseCharacterString) {
        // conditioned is the same object as unconditioned, not a copy, so the caller's Address is
        // changed in place and the returned reference is that same object.
        Address conditioned = unconditioned;

        // A null Address skips all conditioning and is returned as null, so toProperCase is never
        // called for it.
        if (conditioned != null) {
            // Only the eighteen fields set below are conditioned. Any other field of the Address
            // keeps its original case. Every field is conditioned with the same delimiter string,
            // and each field is independent, so the order of these calls does not matter.
            conditioned.setGenericField1(StringUtilities.toProperCase(conditioned.getGenericField1(), propercaseCharacterString));
            conditioned.setGenericField2(StringUtilities.toProperCase(conditioned.getGenericField2(), propercaseCharacterString));
            conditioned.setGenericField3(StringUtilities.toProperCase(conditioned.getGenericField3(), propercaseCharacterString));
            conditioned.setGenericField4(StringUtilities.toProperCase(conditioned.getGenericField4(), propercaseCharacterString));
            conditioned.setPreAddress(StringUtilities.toProperCase(conditioned.getPreAddress(), propercaseCharacterString));
            conditioned.setPlaceName(StringUtilities.toProperCase(conditioned.getPlaceName(), propercaseCharacterString));
            conditioned.setMainAddress(StringUtilities.toProperCase(conditioned.getMainAddress(), propercaseCharacterString));
            conditioned.setPreThoroughfareType(StringUtilities.toProperCase(conditioned.getPreThoroughfareType(), propercaseCharacterString));
            conditioned.setPostThoroughfareType(StringUtilities.toProperCase(conditioned.getPostThoroughfareType(), propercaseCharacterString));
            conditioned.setPostAddress(StringUtilities.toProperCase(conditioned.getPostAddress(), propercaseCharacterString));
            conditioned.setAreaName1(StringUtilities.toProperCase(conditioned.getAreaName1(), propercaseCharacterString));
            conditioned.setAreaName2(StringUtilities.toProperCase(conditioned.getAreaName2(), propercaseCharacterString));
            conditioned.setAreaName3(StringUtilities.toProperCase(conditioned.getAreaName3(), propercaseCharacterString));
            conditioned.setAreaName4(StringUtilities.toProperCase(conditioned.getAreaName4(), propercaseCharacterString));
            conditioned.setUnitType(StringUtilities.toProperCase(conditioned.getUnitType(), propercaseCharacterString));
            conditioned.setUnitValue(StringUtilities.toProperCase(conditioned.getUnitValue(), propercaseCharacterString));
            conditioned.setPreDirectional(StringUtilities.toProperCase(conditioned.getPreDirectional(), propercaseCharacterString));
            conditioned.setPostDirectional(StringUtilities.toProperCase(conditioned.getPostDirectional(), propercaseCharacterString));
        }

        return conditioned;
    }

}
