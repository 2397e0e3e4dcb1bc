/*
 * Converts addresses, their extra key-value fields and geocode constraints between Java objects
 * and JDOM elements, with a read method that pulls values out of an Element and a write method
 * that builds one. readUniversalAddressXML and writeUniversalAddressXML mirror each other, and so
 * do the two constraint methods, so both sides must use the same element and attribute names.
 * Readers leave a property untouched when its element or attribute is absent, and most writers
 * leave out blank values. When writing constraints, the shared m_BaseConstraintKeys table decides
 * which keys go into BaseConstraints and which into AdditionalConstraints.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.GeocodeConstraints;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A class that serves as an adapter between MapMarker Java and XML formats
 */
public abstract class AbstractXMLProtocolAdapter
{
    /**
     * Constraint keys written as BaseConstraints rather than as AdditionalConstraints.
     */
    protected static final Hashtable m_BaseConstraintKeys = new Hashtable();
    /**
     * Only the keys are consulted, through containsKey in writeGeocodeConstraintsXML, and the
     * placeholder values are never read. The fourteen spellings must match the property names used
     * in the BaseConstraints sections exactly, case included. A base key missing here would be
     * written a second time, so dropping "maxRanges" would emit it both as <maxRanges> and as an
     * AdditionalConstraints KeyValuePair.
     */
    static
    {
    	m_BaseConstraintKeys.put("ClientCRS"            , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("ClientLocale"         , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("closeMatchesOnly"     , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("OffsetFromCorner"     , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("cornerOffsetUnits"    , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("debugLevel"           , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("fallbackToGeographic" , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("fallbackToPostal"     , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("GeocodeRequestType"   , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("maxCandidatesReturned", "PLACE HOLDER");
    	m_BaseConstraintKeys.put("maxRanges"            , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("maxRangeUnits"        , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("OffsetFromStreet"     , "PLACE HOLDER");
    	m_BaseConstraintKeys.put("streetOffsetUnits"    , "PLACE HOLDER");
    }

    /**
     * Private constructor so one cannot be created.
     */
    private AbstractXMLProtocolAdapter()  {}

    /**
     * Reads in a hashtable in XML and stores it in a hashtable.
     * 
     * @param inputElement 
     * @param h
     */
    public static final void readAdditionalFieldsXML(Element inputElement, Hashtable h)
    {
        // Each KeyValuePair child must hold both a Key and a Value child, and both texts are
        // stored trimmed, so <Key> zone </Key><Value> 7 </Value> puts "zone" -> "7" into h.
        // Entries are added to whatever h already holds. A repeated key keeps the value of its
        // last pair, because Hashtable.put replaces.
        List additionalFieldsList = inputElement.getChildren("KeyValuePair");

        if (additionalFieldsList != null)
        {
            Iterator itr = additionalFieldsList.iterator();
            Element keyValuePairElement = null;
            
            while(itr.hasNext())
            {
                keyValuePairElement = (Element) itr.next();
             
                h.put(keyValuePairElement.getChild("Key").getTextTrim(), 
                      keyValuePairElement.getChild("Value").getTextTrim());
                
                keyValuePairElement = null;
            } // end while
            itr = null;
        }
        additionalFieldsList = null;
    }

    /**
     * Reads a universal address from an XML Element
     * @param inputNode
     * @return
     */
    public static final Address readUniversalAddressXML(Element inputNode)
    {
        // Starts from a new AddressImpl and copies each child element's text into the matching
        // setter, and a missing child leaves that part as AddressImpl set it. Text is taken with
        // getText, so surrounding whitespace is kept, unlike the trimmed additional fields. Child
        // names are case-sensitive and mirror writeUniversalAddressXML.
        Address address = new AddressImpl();

        // Fill out the additional fields if they exist
        Element additionalFieldsNode = inputNode.getChild("AdditionalFields");
        
        if (additionalFieldsNode != null)
        {
            // The parsed pairs go straight into the table that getAdditionalFields returns. This
            // relies on a fresh AddressImpl handing back a non-null, live Hashtable, otherwise the
            // pairs would not end up in the address.
            readAdditionalFieldsXML(additionalFieldsNode, address.getAdditionalFields());
        }
        additionalFieldsNode = null;
        Element element =null;

        // Each block assigns the lookup and tests it in one expression, so a part is set only when
        // its element exists. An empty element still sets the part, to an empty string.
        if ((element = inputNode.getChild("AddressNumber")) != null)
        {
        	address.setAddressNumber(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("AreaName1")) != null)
        {
        	address.setAreaName1(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("AreaName2")) != null)
        {
        	address.setAreaName2(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("AreaName3")) != null)
        {
        	address.setAreaName3(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("AreaName4")) != null)
        {
        	address.setAreaName4(element.getText());
        }
        element = null;

        if ((element = inputNode.getChild("Country")) != null)
        {
        	address.setCountry(element.getText());
        }
        element = null;
        
        if ((element = inputNode.getChild("GenericField1")) != null)
        {
        	address.setGenericField1(element.getText());
        }
        element = null;
        
        if ((element = inputNode.getChild("GenericField2")) != null)
        {
        	address.setGenericField2(element.getText());
        }
        element = null;

        if ((element = inputNode.getChild("GenericField3")) != null)
        {
        	address.setGenericField3(element.getText());
        }
        element = null;

        if ((element = inputNode.getChild("GenericField4")) != null)
        {
        	address.setGenericField4(element.getText());
        }
        element = null;

        if ((element = inputNode.getChild("MainAddress")) != null)
        {
        	address.setMainAddress(element.getText());
        }
        element = null;
        
        // From here on the names start with a lower-case letter, so an element written as
        // PlaceName would not be found.
        if ((element = inputNode.getChild("placeName")) != null)
        {
        	address.setPlaceName(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("postAddress")) != null)
        {
        	address.setPostAddress(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("postCode1")) != null)
        {
        	address.setPostCode1(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("postCode2")) != null)
        {
        	address.setPostCode2(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("postDirectional")) != null)
        {
        	address.setPostDirectional(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("postThoroughfareType")) != null)
        {
        	address.setPostThoroughfareType(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("preAddress")) != null)
        {
        	address.setPreAddress(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("preDirectional")) != null)
        {
        	address.setPreDirectional(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("preThoroughfareType")) != null)
        {
        	address.setPreThoroughfareType(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("unitType")) != null)
        {
        	address.setUnitType(element.getText());
        }
        element = null;
        

        if ((element = inputNode.getChild("unitValue")) != null)
        {
        	address.setUnitValue(element.getText());
        }
        element = null;
        

       return address;
    }

    /**
     * Additional-field key whose value is written as the main address when none is set.
     */
    static final String INTERSECTION_OUTPUT	    = "INTERSECTION_OUTPUT";

    /**
     * Writes a hashtable as an XML Element added to the output node
     * 
     * @param h          the key value pairs
     * @param outputNode the element the additional fields are added to
     */
    public static final void writeAdditionalFieldsXML(Hashtable h, Element outputNode)
    {
        // An AdditionalFields element is always appended, even for an empty h, which is why
        // writeUniversalAddressXML checks isEmpty first. Every key and value must be a String,
        // because both are cast. Values are written untrimmed, and blank values are written too,
        // unlike in writeElementXML.
        Element additionalFieldsNode = new Element("AdditionalFields");
        
        // loop through the Hashtable and add the elements to the created Element.
        // The order of the results is non-deterministic.
        //
        Enumeration keys = h.keys();

        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();

            String value = (String)h.get(key);
            
            Element keyValuePairNode = new Element("KeyValuePair");
            Element keyNode   = new Element("Key");
            Element valueNode = new Element("Value");

            keyNode.setText(key);
            valueNode.setText(value);

            keyValuePairNode.addContent(keyNode);
            keyValuePairNode.addContent(valueNode);
            
            additionalFieldsNode.addContent(keyValuePairNode);
            
            keyValuePairNode = null;
            keyNode          = null;
            valueNode        = null;

        } // end while
        keys = null;
        
        outputNode.addContent(additionalFieldsNode);
        additionalFieldsNode = null;
    }

    
    /**
     * Adds a child element holding the value if the value is not blank.
     * 
     * @param elementValue Value to be written into the document.
     * @param elementName  Name of the element
     * @param parent       Parent node for the new element
     * @return             true  - the value was written to the parent
     *                     false - the value was NOT written to the parent because it does not exist.
     */
    public static final boolean writeElementXML(String elementValue, String elementName, Element parent)
    {
        // A value counts as present only if something is left after trim(): null, "" and "  " all
        // return false and add nothing, while " 12 " is written untrimmed as " 12 ". The boolean
        // result lets writeUniversalAddressXML fall back to another source when nothing was
        // written.
        if (elementValue != null && elementValue.trim().length() != 0)
        {
            Element elementNode = new Element(elementName);
            elementNode.setText(elementValue);
            parent.addContent(elementNode);
            
            elementNode = null;
            
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Write a UniversalAddress as XML
     * 
     * @param address
     * @return Universal Address as an XML element
     */
    public static final Element writeUniversalAddressXML(Address address)
    {
        // Builds an element named Address, though readUniversalAddressXML only looks at children
        // and never checks the root name. AdditionalFields comes first, followed by the parts in a
        // fixed order. Each blank part is left out, so a reader sees no element rather than an
        // empty one.
        Element outputNode = new Element("Address");

        // add the additional fields
        Hashtable additionalFields = address.getAdditionalFields();
        // The null and empty checks keep an empty AdditionalFields element out of the output, and
        // a null table is tolerated here.
        if (additionalFields != null && !additionalFields.isEmpty())
        {
            writeAdditionalFieldsXML(additionalFields, outputNode);
            additionalFields = null;
        }

        // add the other fields
        writeElementXML(address.getAddressNumber(),       "AddressNumber",            outputNode);
        writeElementXML(address.getAreaName1(),           "AreaName1",                outputNode);

        writeElementXML(address.getAreaName2(),           "AreaName2",                outputNode);
        writeElementXML(address.getAreaName3(),           "AreaName3",                outputNode);
        writeElementXML(address.getAreaName4(),           "AreaName4",                outputNode);
        
        writeElementXML(address.getCountry(),             "Country",                  outputNode);
        writeElementXML(address.getGenericField1(),       "GenericField1",            outputNode);
        writeElementXML(address.getGenericField2(),       "GenericField2",            outputNode);
        writeElementXML(address.getGenericField3(),       "GenericField3",            outputNode);
        writeElementXML(address.getGenericField4(),       "GenericField4",            outputNode);
        
        // support for intersection output.
        if (!writeElementXML(address.getMainAddress(),    "MainAddress",              outputNode))
        {
            // MainAddress was blank, so the INTERSECTION_OUTPUT entry of the additional fields, if
            // present, stands in for it without a blank check. The entry also stays in the
            // AdditionalFields written above. With mainAddress null and {INTERSECTION_OUTPUT: "A
            // St & B Ave"}, the output holds <MainAddress>A St & B Ave</MainAddress> plus the same
            // pair, and reading it back sets MainAddress to that text.
            if (address.getAdditionalFields() != null &&
                address.getAdditionalFields().containsKey(INTERSECTION_OUTPUT))
            {
                Element mainAddressElement = new Element("MainAddress");
                mainAddressElement.setText((String)address.getAdditionalFields().get(INTERSECTION_OUTPUT));
                outputNode.addContent(mainAddressElement);
                mainAddressElement = null;
            }
        }
        // These lower-case-initial names must match the ones readUniversalAddressXML looks for.
        writeElementXML(address.getPlaceName(),           "placeName",                outputNode);
        writeElementXML(address.getPostAddress(),         "postAddress",              outputNode);
        writeElementXML(address.getPostCode1(),           "postCode1",                outputNode);
        writeElementXML(address.getPostCode2(),           "postCode2",                outputNode);
        writeElementXML(address.getPostDirectional(),     "postDirectional",          outputNode);
        writeElementXML(address.getPostThoroughfareType(),"postThoroughfareType",     outputNode);
        writeElementXML(address.getPreAddress(),          "preAddress",               outputNode);
        writeElementXML(address.getPreDirectional(),      "preDirectional",           outputNode);
        writeElementXML(address.getPreThoroughfareType(), "preThoroughfareType",      outputNode);
        writeElementXML(address.getUnitType(),            "unitType",                 outputNode);
        writeElementXML(address.getUnitValue(),           "unitValue",                outputNode);

        return outputNode;
    }

    /**
     * Property keys differ from the XML names. The attributes fallbackToPostalCentroid,
     * fallbackToGeographicCentroid, requestType and clientLocale map to fallbackToPostal,
     * fallbackToGeographic, GeocodeRequestType and ClientLocale. The children maxCandidates,
     * offsetFromCorner and offsetFromStreet map to maxCandidatesReturned, OffsetFromCorner and
     * OffsetFromStreet. These pairings must stay identical to writeGeocodeConstraintsXML. The
     * returned object is the one from getDefaultConstraints with all changes applied, and the
     * constraints argument is read only through overrideValues.
     */
    public static final GeocodeConstraints readGeocodeConstraintsXML(Element inputNode, GeocodeConstraints constraints)
    {		
    	// Start from the default constraints, override them with the passed-in
    	// values, then apply whatever the XML specifies on top.
    	GeocodeConstraints rc = GeocodeConstraints.getDefaultConstraints();
    	rc.overrideValues(constraints);
    	
		String currentData = null;
		Element element = null;

		// read BaseConstraints first
		if ((element = inputNode.getChild("BaseConstraints")) != null) {
			String value = null;

			// Fallback to postal
			currentData = null;
			// Attributes are copied whenever present, even when blank, so
			// fallbackToPostalCentroid="" sets fallbackToPostal to "". The child elements below
			// need non-blank text instead.
			currentData = element.getAttributeValue("fallbackToPostalCentroid");
			if (currentData != null) {
				rc.setProperty("fallbackToPostal",
						currentData);
			}

			// Fallback to geographic
			currentData = null;
			currentData = element
					.getAttributeValue("fallbackToGeographicCentroid");
			if (currentData != null) {
				rc.setProperty("fallbackToGeographic",
						currentData);
			}

			// Close matches only
			currentData = null;
			currentData = element.getAttributeValue("closeMatchesOnly");
			if (currentData != null) {
				rc.setProperty("closeMatchesOnly",
						currentData);
			}

			// request type
			currentData = null;
			currentData = element.getAttributeValue("requestType");
			if (currentData != null) {
				rc.setProperty("GeocodeRequestType",
						currentData);
			}

			// Client Locale
			currentData = null;
			currentData = element.getAttributeValue("clientLocale");
			if (currentData != null) {
				rc.setProperty("ClientLocale",
						currentData);
			}

			
			Element currentElement = null;
			

			// max candidates
			if ((currentElement = element.getChild("maxCandidates")) != null
					&& currentElement.getTextTrim().length() != 0) {
				// Blankness is judged on the trimmed text but the untrimmed text is stored, so
				// <maxCandidates> 5 </maxCandidates> sets maxCandidatesReturned to " 5 ".
				rc.setProperty("maxCandidatesReturned",
						currentElement.getText());
			}
			currentElement = null;
			

			// max ranges
			if ((currentElement = element.getChild("maxRanges")) != null
					&& currentElement.getTextTrim().length() != 0) {
				rc.setProperty("maxRanges",
						currentElement.getText());
			}
			currentElement = null;
			

			// max range units
			if ((currentElement = element.getChild("maxRangeUnits")) != null
					&& currentElement.getTextTrim().length() != 0) {
				rc.setProperty("maxRangeUnits",
						currentElement.getText());
			}
			currentElement = null;
			

			// corner offset
			if ((currentElement = element.getChild("offsetFromCorner")) != null
					&& currentElement.getTextTrim().length() != 0) {
				rc.setProperty("OffsetFromCorner",
						currentElement.getText());

				value = null;
				// Units are read only when the offset itself is non-blank, so a unitsOfMeasure
				// attribute on an empty offsetFromCorner is ignored. A blank units attribute keeps
				// whatever cornerOffsetUnits the defaults or overrides already held.
				value = currentElement.getAttributeValue("unitsOfMeasure");

				if (value != null && value.trim().length() != 0) {
					rc.setProperty("cornerOffsetUnits",
							value);
				}
			}
			currentElement = null;
			

			// street offset
			if ((currentElement = element.getChild("offsetFromStreet")) != null
					&& currentElement.getTextTrim().length() != 0) {
				rc.setProperty("OffsetFromStreet",
						currentElement.getText());

				value = null;
				// The same rule as for the corner offset applies: streetOffsetUnits changes only
				// together with a non-blank OffsetFromStreet.
				value = currentElement.getAttributeValue("unitsOfMeasure");

				if (value != null && value.trim().length() != 0) {
					rc.setProperty("streetOffsetUnits",
							value);
				}
			} // end handle streetoffset
			currentElement = null;
			

			// Coordinate system
			if ((currentElement = element
					.getChild("CoordinateReferenceSystem")) != null) {
				com.zalberio.coordsys.CoordSys coordSys = null;

				// A coordinate system that cannot be built or named is reported to the caller as
				// an unchecked exception instead of keeping the earlier ClientCRS.
				try {
					// The CoordinateReferenceSystem element is turned into a coordinate system and
					// stored only as its SRS name string under ClientCRS.
					// writeGeocodeConstraintsXML rebuilds the XML from that string.
					coordSys = com.zalberio.xmlprot.csys.CoordSysXMLCreator
							.createCoordSys(currentElement);

					rc
							.setProperty(
									"ClientCRS",
									com.zalberio.xmlprot.csys.CoordSysXMLCreator
											.constructSrsName(coordSys));
				} catch (Exception ex) {
					coordSys = null;
					throw new RuntimeException("Unable to read the CoordinateReferenceSystem constraint", ex);
				}
			}
			currentElement = null;
			

		} // end handle BaseConstraints
		element = null;
		

		// Handle additional constraints
		if ((element = inputNode.getChild("AdditionalConstraints")) != null) {
			// This runs after BaseConstraints, so a pair whose key equals a base key, such as Key
			// maxRanges with Value 3, overrides the value read from <maxRanges>. Keys and values
			// are stored untrimmed.
			List additionalConstraints = element.getChildren("KeyValuePair");
			if (additionalConstraints != null
					&& !additionalConstraints.isEmpty()) {
				Element currentElement = null;
				Element keyElementCur = null;
				Element valueElement = null;

				Iterator itr = additionalConstraints.iterator();

				while (itr.hasNext()) {
					if ((currentElement = (Element) itr.next()) != null) {
						keyElementCur = currentElement.getChild("Key");
						valueElement = currentElement.getChild("Value");
						// A pair missing Key or Value, or with blank text in either, is skipped
						// without error.
						if (keyElementCur != null
								&& keyElementCur.getTextTrim().length() != 0
								&& valueElement != null
								&& valueElement.getTextTrim().length() != 0) {
							rc.setProperty(keyElementCur.getText(),
									valueElement.getText());
						}
						keyElementCur = null;
						valueElement = null;
					}
					currentElement = null;
				} // end while that loops through additional constraints
				itr = null;
			} // end handle additional constraints
			additionalConstraints = null;
		} // if there were additional constraints
		element = null;
		return rc;
    }

    /**
     * Reads the constraints from XML on top of the default constraints.
     *
     */
    public static final GeocodeConstraints readGeocodeConstraintsXML(Element inputNode)
   {
   	// Passing the defaults as the overrides means the result is the defaults with only the XML
   	// values applied on top.
   	GeocodeConstraints gc = GeocodeConstraints.getDefaultConstraints();
    	return readGeocodeConstraintsXML(inputNode, gc);
   }
    
/**
 * Reverses readGeocodeConstraintsXML using the same name pairings. BaseConstraints is always
 * added, even with no attributes or children, while AdditionalConstraints is added only when at
 * least one non-base String entry exists.
 */
public static final Element writeGeocodeConstraintsXML(GeocodeConstraints constraints)
    {
        Element outputNode = new Element("GeocodeConstraints");
        Element baseConstraintsNode = new Element("BaseConstraints");

        String value = null;
        Element currentElement = null;
        
        // Fallback to postal
        value = null;
        value = constraints.getProperty("fallbackToPostal");
        
        if (value != null && value.trim().length() != 0)
        {
            baseConstraintsNode.setAttribute("fallbackToPostalCentroid", value);
        }

        // Fallback to geographic
        value = null;
        value = constraints.getProperty("fallbackToGeographic");
        
        if (value != null && value.trim().length() != 0)
        {
            baseConstraintsNode.setAttribute("fallbackToGeographicCentroid", value);
        }
        
        // Close matches only
        value = null;
        value = constraints.getProperty("closeMatchesOnly");
        
        if (value != null && value.trim().length() != 0)
        {
            baseConstraintsNode.setAttribute("closeMatchesOnly", value);
        }
        
        // request type
        value = null;
        value = constraints.getProperty("GeocodeRequestType");
        
        if (value != null && value.trim().length() != 0)
        {
            baseConstraintsNode.setAttribute("requestType", value);
        }
        
        // client locale
        value = null;
        value = constraints.getProperty("ClientLocale");
        
        // clientLocale is the only attribute written when blank, since it needs only a non-null
        // value. The reader likewise accepts a blank attribute, so "" survives a round trip.
        if (value != null)
        {
            baseConstraintsNode.setAttribute("clientLocale", value);
        }
        
        // max candidates
        value = null;
        value = constraints.getProperty("maxCandidatesReturned");
        
        if (value != null && value.trim().length() != 0)
        {
            currentElement = new Element("maxCandidates");
            currentElement.setText(value);
            
            baseConstraintsNode.addContent(currentElement);
            currentElement = null;
        }
        
        // max ranges
        value = null;
        value = constraints.getProperty("maxRanges");
        
        if (value != null && value.trim().length() != 0)
        {
            currentElement = new Element("maxRanges");
            currentElement.setText(value);
            
            baseConstraintsNode.addContent(currentElement);
            currentElement = null;
        }
        
        // max range units
        value = null;
        value = constraints.getProperty("maxRangeUnits");
        
        if (value != null && value.trim().length() != 0)
        {
            currentElement = new Element("maxRangeUnits");
            currentElement.setText(value);
            
            baseConstraintsNode.addContent(currentElement);
            currentElement = null;
        }
        
        // corner offset
        value = null;
        value = constraints.getProperty("OffsetFromCorner");
        String cornerUnits = constraints.getProperty("cornerOffsetUnits");
        
        // An offset is written only when its units are also non-blank. OffsetFromCorner "50"
        // without cornerOffsetUnits is dropped entirely, because its base key also keeps it out of
        // AdditionalConstraints.
        if (value != null && value.trim().length() != 0 && 
            cornerUnits != null && cornerUnits.trim().length() != 0)
        {
            currentElement = new Element("offsetFromCorner");
            currentElement.setText(value);
            currentElement.setAttribute("unitsOfMeasure", cornerUnits);
            
            baseConstraintsNode.addContent(currentElement);
            currentElement = null;
            cornerUnits = null;
        }
        
        // street offset
        value = null;
        value = constraints.getProperty("OffsetFromStreet");
        String streetUnits = constraints.getProperty("streetOffsetUnits");
        if (value != null && value.trim().length() != 0 &&
            streetUnits != null && streetUnits.trim().length() != 0)
        {
            currentElement = new Element("offsetFromStreet");
            currentElement.setText(value);
            currentElement.setAttribute("unitsOfMeasure", streetUnits);
            baseConstraintsNode.addContent(currentElement);
            
            currentElement = null;
            streetUnits = null;
        }

        value = null;
        currentElement = null;

        // Coordinate system
        com.zalberio.coordsys.CoordSys coordSys = (com.zalberio.xmlprot.csys.CoordSysXMLCreator.createCoordSys(
                                   constraints.getProperty("ClientCRS")));
        
        // The ClientCRS string is turned back into a coordinate system, and its XML form from
        // writeCoordSys is added only when createCoordSys returns non-null.
        if (coordSys != null)
        {
            baseConstraintsNode.addContent(com.zalberio.xmlprot.csys.CoordSysXMLCreator.writeCoordSys(coordSys));
        }

        coordSys = null;
        
        // Now write the additional constraints
        Element additionalConstraintsNode = new Element("AdditionalConstraints");
        boolean additionalConstraints = false;

        // Every key of constraints is cast to String. Base keys are left out because the section
        // above already covered them, and non-String values are skipped. Pair order follows the
        // enumeration and is not fixed.
        Enumeration keys = constraints.keys();
        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();

            if(!m_BaseConstraintKeys.containsKey(key)) // not a base key
            {
                Object keyValue = constraints.get(key);
                
                if (keyValue instanceof String)
                {
                    Element keyValuePairNode = new Element("KeyValuePair");
                    Element keyNode   = new Element("Key");
                    Element valueNode = new Element("Value");
        
                    keyNode.setText(key);
                    valueNode.setText((String)keyValue);
        
                    keyValuePairNode.addContent(keyNode);
        
                    keyValuePairNode.addContent(valueNode);
        
                    additionalConstraintsNode.addContent(keyValuePairNode);
        
                    keyValuePairNode = null;
                    keyNode          = null;
                    valueNode        = null;
        
                    additionalConstraints = true;
                }
            }
        }
        keys = null;

        outputNode.addContent(baseConstraintsNode);
        // The flag keeps an empty AdditionalConstraints element out of the output when every entry
        // was a base key or a non-String value.
        if (additionalConstraints)
        {
            outputNode.addContent(additionalConstraintsNode);
        }
        baseConstraintsNode = null;
        additionalConstraintsNode = null;
        return outputNode;
    }

}
