package com.zalberio.mapmarker.FIN.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Parses the special streets XML files.  
 */


public class SpecialStreetInfoParser {

	private SpecialStreetInfoParser() {
	}

	/**
	 * Parse the multiple special street XML file into a set of SpecialStreetInfo objects
	 * 
	 * @return multiple special streets
	 */
	public static List parseStreets(String streetFile, Class localClass) {
		return getStreets(streetFile, localClass, false);
	}

	/**
	 * Parse the single special street XML file into one SpecialStreetInfo
	 * object
	 * 
	 * @return single special street
	 */
	public static SpecialStreetInfo parseSingleStreet(String streetFile, Class localClass) {
		// Returns null when the file has no Street element. A helper built on null rejects every
		// address in simpleCheck.
		List streets = getStreets(streetFile, localClass, true);
		if (streets.size() == 0)
			return null;

		return (SpecialStreetInfo) streets.get(0);
	}

	private static List getStreets(String streetFile, Class localClass, boolean bParseSingleStreet) {
		
		
		List list = new ArrayList();
		
		try {
			// Builds a non-validating parser.
			SAXBuilder builder = new SAXBuilder(null, false);
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The path is resolved relative to the given class. A missing resource makes build
			// fail, and that failure is rethrown below.
			Document doc = builder.build(localClass.getResourceAsStream(streetFile));
			Element root = doc.getRootElement();
			List streets = root.getChildren("Street");
			for (int index = 0; index < streets.size(); index++) {
				Element street = (Element) streets.get(index);
				list.add(loadSpecialStreetInfo(street));
				// In single mode, only the first Street element is loaded and the rest are
				// ignored.
				if (bParseSingleStreet)
					return list;
			}
		} catch (Exception e) {
			// Every failure, including a Street with no name attribute, aborts the whole load.
			throw new RuntimeException("Unable to load required file " + streetFile, e);
		}

		return list;
	}

	private static SpecialStreetInfo loadSpecialStreetInfo(Element street) {
		
		// The name and values are trimmed and upper-cased so lookups can compare them against
		// upper-cased input. Values that are equal after this collapse into one set entry.
		String name = street.getAttributeValue("name").trim().toUpperCase();
		
		List va = street.getChildren("postAddrCommon");
		Set values = new HashSet(va.size());
		for (int index = 0; index < va.size(); index++) {
			Element value = (Element) va.get(index);
			values.add(value.getTextTrim().toUpperCase());
		}
		
		return (new SpecialStreetInfo(name,values));
	}

}
