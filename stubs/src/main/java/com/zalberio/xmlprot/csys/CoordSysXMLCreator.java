/*
 * Stand-in for com.zalberio.xmlprot.csys.CoordSysXMLCreator of the older XML protocol library
 * (not available). Reads and writes the CoordinateReferenceSystem element of the geocoding XML
 * protocol: an Identifier with a code and a codeSpace, which together name the system as
 * "codeSpace:code" (e.g. "epsg:4326").
 */
package com.zalberio.xmlprot.csys;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;

import org.jdom.Element;

public final class CoordSysXMLCreator {

    private CoordSysXMLCreator() {
    }

    /**
     * @param srsName the system's name; null or empty gives null
     */
    public static CoordSys createCoordSys(String srsName) {
        if (srsName == null || srsName.length() == 0) {
            return null;
        }
        return CoordSysFactory.createCoordSys(srsName);
    }

    /**
     * @param element a CoordinateReferenceSystem element
     */
    public static CoordSys createCoordSys(Element element) {
        Element identifier = element.getChild("Identifier");
        if (identifier == null) {
            throw new IllegalArgumentException("No Identifier in " + element.getName());
        }
        return createCoordSys(identifier.getChildTextTrim("codeSpace") + ":" + identifier.getChildTextTrim("code"));
    }

    public static String constructSrsName(CoordSys coordSys) {
        return coordSys.getSrsName();
    }

    /**
     * @return a CoordinateReferenceSystem element that names coordSys
     */
    public static Element writeCoordSys(CoordSys coordSys) {
        String srsName = constructSrsName(coordSys);
        int colon = srsName.indexOf(':');
        Element identifier = new Element("Identifier");
        identifier.addContent(new Element("code").setText(srsName.substring(colon + 1)));
        identifier.addContent(new Element("codeSpace").setText(srsName.substring(0, Math.max(colon, 0))));
        Element element = new Element("CoordinateReferenceSystem");
        element.addContent(identifier);
        return element;
    }
}
