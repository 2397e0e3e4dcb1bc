package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.xmlprot.MISAXBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Helper class to parse the UD Build data xml files. This expects the input document to have
 * a particluar format:
	 <pre>
	 &lt;UDBuildData&gt;
	 	&lt;CountryCode&gt;FRA&lt;/CountryCode&gt;
	 	&lt;UDColumnDefinition Required="true"&gt;
			&lt;UDKey&gt;XCOORD&lt;/UDKey&gt;
	 		&lt;UDText&gt;MM - X Coordinate&lt;/UDText&gt;
		&lt;/UDColumnDefinition&gt;
		&lt;UDColumnDefinition Required="true"&gt;
	 		&lt;UDKey&gt;YCOORD&lt;/UDKey&gt;
			&lt;UDText&gt;MM - Y Coordinate&lt;/UDText&gt;
		&lt;/UDColumnDefinition&gt;
		...
		&lt;UDInheritedProperty&gt;
			&lt;NewUDKey&gt;
				&lt;UDKey&gt;XCOORD&lt;/UDKey&gt;
			&lt;/NewUDKey&gt;
			&lt;FromUDKey&gt;
				&lt;UDKey&gt;mapinfo_x&lt;/UDKey&gt;
			&lt;/FromUDKey&gt;
		&lt;/UDInheritedProperty&gt;
		...
	 &lt;/UDBuildData&gt;
	 </pre>
 */
class UDBuildDataParser {
	private static final String rootElementName = "UDBuildData";
	
	// not read by the parser
	private static final String countryCodeElementName = "CountryCode";
	
	private static final String columnDefinitionElementName = "UDColumnDefinition";
	private static final String requiredAttributeName = "Required";
	private static final String udKeyElementName = "UDKey";
	private static final String udTextElementName = "UDText";
	private static final String inheritedPropertyElementName = "UDInheritedProperty";
	private static final String newUdKeyElementName = "NewUDKey";
	private static final String fromUdKeyElementName = "FromUDKey";	
	
	/**
	 * Parse a data bind data input stream. 
	 * @param is an InputStream containing the UDBuildData XML.
	 * @return a non-null UDBuildData object parsed from <tt>is</tt> or an empty UDBuildData object
	 * if parsing fails.
	 * @see UDBuildDataParser
	 */
	public static UDBuildData parseUDBuildData(InputStream is){
		UDBuildData udBuildData = null;
		try {
			// JDOM and I/O failures and a wrong root element (IllegalStateException) are swallowed
			// here; the caller then gets an empty UDBuildData.
			Document doc = new MISAXBuilder(false,null).build(is); 
			udBuildData = parseBuildData(doc);
		} catch (JDOMException e) {
		} catch (IOException e) {	
		} catch (IllegalStateException e) {
		}
		if (udBuildData == null) {
			udBuildData = new UDBuildData();
		}
		return udBuildData;
	}
	
	private static UDBuildData parseBuildData(Document doc) {
		UDBuildData udBuildData = new UDBuildData();
		
		Element root = doc.getRootElement();
		// Only the root name is checked. CountryCode is never compared with the requested country.
		if (!root.getName().equals(rootElementName)) {
			throw new IllegalStateException(); //handled by the caller
		}
	
		// getChildren matches direct children only, in document order, so list order follows the
		// file.
		List columnDefinitionElements = root.getChildren(columnDefinitionElementName);
		for (int i=0;i<columnDefinitionElements.size();i++) {
			Element element = (Element) columnDefinitionElements.get(i);
			udBuildData.getUDColumnDefinitions().add(parseColumnDefinition(element));
		}
		
		List inheritedPropertyElements = root.getChildren(inheritedPropertyElementName);
		for (int i=0;i<inheritedPropertyElements.size();i++) {
			Element element = (Element) inheritedPropertyElements.get(i);
			udBuildData.getInheritedProperties().add(parseInheritedProperty(element));
		}
		
		return udBuildData;
	}

	private static UDInheritedProperty parseInheritedProperty(Element element) {
		
		// NewUDKey, FromUDKey and their UDKey children must exist. A missing one raises
		// NullPointerException, which parseUDBuildData does not catch.
		Element newUdKeyElement = element.getChild(newUdKeyElementName);
		String newUDKey = newUdKeyElement.getChild(udKeyElementName).getTextTrim();

		Element fromUdKeyElement = element.getChild(fromUdKeyElementName);
		String fromUDKey = fromUdKeyElement.getChild(udKeyElementName).getTextTrim();

		return new UDInheritedProperty(newUDKey, fromUDKey);
	}

	private static UDColumnDefinition parseColumnDefinition(Element element) {
		String requiredString = element.getAttributeValue(requiredAttributeName);
		// Only the exact string "true" marks a column required. "TRUE", "yes" or a missing
		// attribute all give false.
		boolean required = (requiredString != null && requiredString.equals("true"));

		// UDKey and UDText must be present; their text is trimmed of surrounding whitespace.
		String udKey = element.getChild(udKeyElementName).getTextTrim();
		Element udTextElement = element.getChild(udTextElementName);
		String udText = udTextElement.getTextTrim();
		
		return new UDColumnDefinition(required,udKey,udText);
	}
}
