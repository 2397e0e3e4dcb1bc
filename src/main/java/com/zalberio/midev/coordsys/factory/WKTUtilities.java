/*
 * Helpers that read parsed WKT elements, each first rejecting a null element through
 * ArgumentValidator.
 */
package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.parser.wkt.WKTParser;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Code;

import java.util.List;

public final class WKTUtilities {
    private WKTUtilities() {
    }

    public static WKTParser.WKTElement getAuthority(final WKTParser.WKTElement wktElement) {

        ArgumentValidator.assertNotNullReference("wktElement", wktElement);

        // Returns the first direct child whose type is AUTHORITY in any case, or null when no
        // child matches.
        for (WKTParser.WKTElement element : wktElement.getChildList()) {
            if ("AUTHORITY".equalsIgnoreCase(element.getType())) {
                return element;
            }
        }

        return null;
    }

    public static Code toCodeFromAuthority(final WKTParser.WKTElement authorityElement) {

        ArgumentValidator.assertNotNullReference("authorityElement", authorityElement);

        if (!"AUTHORITY".equalsIgnoreCase(authorityElement.getType())) {
            throw new IllegalArgumentException("Specified WKTElement is not an AUTHORITY.");
        }

        // Exactly two values are required, code space then code, each turned into text by
        // toString; for values EPSG and 4326 the result is a Code with code space EPSG and code
        // 4326.
        final List<Object> valueList = authorityElement.getValueList();
        if (valueList.size() != 2) {
            throw new IllegalArgumentException("Specified AUTHORITY WKTElement is not of length 2: " + valueList);
        }

        final String codeSpace = valueList.get(0).toString();
        final String code = valueList.get(1).toString();

        return new Code(codeSpace, code);
    }


    public static String getValueAsString(final WKTParser.WKTElement wktElement) {

        ArgumentValidator.assertNotNullReference("wktElement", wktElement);

        final List<Object> valueList = wktElement.getValueList();
        // An element with zero or several values is rejected rather than having one of them
        // picked.
        if (valueList.size() != 1) {
            throw new IllegalArgumentException("Specified WKTElement contains a value list whose size != 1: " + valueList);
        }

        return valueList.get(0).toString();
    }
}
