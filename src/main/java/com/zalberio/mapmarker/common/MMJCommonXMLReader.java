/*
 * Builds domain objects from JDOM XML elements: addresses with their additional key/value fields,
 * geocode constraints layered over a base set, and dictionary search orders.
 * readGeocodeConstraintsXML calls readDictionarySearchOrderResponse for a nested search-order
 * element, and readUniversalAddressXML calls readAdditionalFieldsXML to fill the address's map in
 * place. Child element and attribute names are matched exactly, so a name with different case
 * counts as absent. Absent inputs generally leave defaults untouched, while malformed numbers
 * mostly raise NumberFormatException to the caller.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Common XML reading operations for addresses, geocode constraints and dictionary search orders.
 */
public class MMJCommonXMLReader {

    /**
     * Creates a fresh AddressImpl and copies each known child element's text into the matching
     * setter; a missing child leaves that property at the AddressImpl default, while an empty
     * child sets an empty string.
     */
    protected Address readUniversalAddressXML( final Element addressElement ){
        final AddressImpl address = new AddressImpl();
        // The additional fields are written straight into the map returned by getAdditionalFields,
        // so this relies on that getter exposing the address's own map rather than a copy.
        Element element = addressElement.getChild("AdditionalFields");
        if(element != null){
            readAdditionalFieldsXML(element,address.getAdditionalFields());
        }
        element = addressElement.getChild("AddressNumber");
        if(element != null){
            address.setAddressNumber(element.getText());
        }
        element = addressElement.getChild("AreaName1");
        if(element != null){
            address.setAreaName1(element.getText());
        }
        element = addressElement.getChild("AreaName2");
        if(element != null){
            address.setAreaName2(element.getText());
        }
        element = addressElement.getChild("AreaName3");
        if(element != null){
            address.setAreaName3(element.getText());
        }
        element = addressElement.getChild("AreaName4");
        if(element != null){
            address.setAreaName4(element.getText());
        }
        element = addressElement.getChild("Country");
        if(element != null){
            address.setCountry(element.getText());
        }
        element = addressElement.getChild("GenericField1");
        if(element != null){
            address.setGenericField1(element.getText());
        }
        element = addressElement.getChild("GenericField2");
        if(element != null){
            address.setGenericField2(element.getText());
        }
        element = addressElement.getChild("GenericField3");
        if(element != null){
            address.setGenericField3(element.getText());
        }
        element = addressElement.getChild("GenericField4");
        if(element != null){
            address.setGenericField4(element.getText());
        }
        element = addressElement.getChild("MainAddress");
        if(element != null){
            address.setMainAddress(element.getText());
        }
        // From here the expected element names begin in lower case, unlike the names above, so an
        // element such as PlaceName would be ignored.
        element = addressElement.getChild("placeName");
        if(element != null){
            address.setPlaceName(element.getText());
        }
        element = addressElement.getChild("postAddress");
        if(element != null){
            address.setPostAddress(element.getText());
        }
        element = addressElement.getChild("postCode1");
        if(element != null){
            address.setPostCode1(element.getText());
        }
        element = addressElement.getChild("postCode2");
        if(element != null){
            address.setPostCode2(element.getText());
        }
        element = addressElement.getChild("postDirectional");
        if(element != null){
            address.setPostDirectional(element.getText());
        }
        element = addressElement.getChild("postThoroughfareType");
        if(element != null){
            address.setPostThoroughfareType(element.getText());
        }
        element = addressElement.getChild("preAddress");
        if(element != null){
            address.setPreAddress(element.getText());
        }
        element = addressElement.getChild("preDirectional");
        if(element != null){
            address.setPreDirectional(element.getText());
        }
        element = addressElement.getChild("preThoroughfareType");
        if(element != null){
            address.setPreThoroughfareType(element.getText());
        }
        element = addressElement.getChild("unitType");
        if(element != null){
            address.setUnitType(element.getText());
        }
        element = addressElement.getChild("unitValue");
        if(element != null){
            address.setUnitValue(element.getText());
        }
        return address;
    }

    @SuppressWarnings("unchecked")
    protected void readAdditionalFieldsXML(final Element element, final Map map) {
        final List<Element> list = (List<Element>)element.getChildren("KeyValuePair");
        for( final Element e:list ){
            final String key = e.getChild("Key").getText();
            final String value = e.getChild("Value").getText();
            map.put(key,value);
        }
    }


    @SuppressWarnings("unchecked")
    protected IGeocodeConstraints readGeocodeConstraintsXML(Element constraintsElement/*request or response base constraints*/, final IGeocodeConstraints base) {
        final IGeocodeConstraints adapter = new GeocodeConstraints(base);
        if(constraintsElement != null){
            Element child = constraintsElement.getChild("BaseConstraints");
            if(child != null){
                String value = child.getAttributeValue("fallbackToPostalCentroid");
                if(value != null){
                    // Any value other than "true" in any case turns the flag off, so "yes" or "1"
                    // sets false rather than being ignored.
                    adapter.setFallbackToPostal(value.equalsIgnoreCase("true"));
                }
                value = child.getAttributeValue("fallbackToGeographicCentroid");
                if(value != null){
                    adapter.setFallbackToGeographic(value.equalsIgnoreCase("true"));
                }
                value = child.getAttributeValue("closeMatchesOnly");
                if(value != null){
                    adapter.setReturnCloseCandidatesOnly(value.equalsIgnoreCase("true"));
                }
                value = child.getAttributeValue("requestType");
                if(value != null){
                    // Not guarded, so a non-numeric requestType such as "street" throws
                    // NumberFormatException out of this method.
                    adapter.setGeocodeType(Integer.parseInt(value));
                }
                value = child.getAttributeValue("clientLocale");
                if(value != null){
                    adapter.setClientLocale(value);
                }
                value = child.getAttributeValue("dictionaryUsage");
                if(value != null){
                    try{
                        // Matching is case-insensitive, so "prefer_ud" selects PREFER_UD; an
                        // unrecognised name leaves the dictionary usage as it was, and any
                        // exception from the setter is swallowed.
                        if("AD_ONLY".equalsIgnoreCase(value)){
                            adapter.setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
                        } else if("UD_ONLY".equalsIgnoreCase(value)){
                            adapter.setDictionaryUsage(DictionaryUsagePreference.UD_ONLY);
                        } else if("AD_AND_UD".equalsIgnoreCase(value)){
                            adapter.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
                        } else if("PREFER_UD".equalsIgnoreCase(value)){
                            adapter.setDictionaryUsage(DictionaryUsagePreference.PREFER_UD);
                        } else if("PREFER_AD".equalsIgnoreCase(value)){
                            adapter.setDictionaryUsage(DictionaryUsagePreference.PREFER_AD);
                        }
                    } catch(final Exception ignore){}
                }
                value = child.getAttributeValue("addrPntInterp");
                if(value != null){
                    adapter.setUseAddressPointInterpolation("true".equalsIgnoreCase(value));
                }
                Element element;
                element = child.getChild("maxCandidates");
                // Only an absent or empty element is skipped; text with surrounding whitespace,
                // such as " 5 ", still reaches parseInt and throws.
                if(element != null && element.getText().length() != 0){
                    adapter.setMaxCandidates(Integer.parseInt(element.getText()));
                }
                element = child.getChild("maxRanges");
                if(element != null && element.getText().length() != 0){
                    adapter.setMaxRanges(Integer.parseInt(element.getText()));
                }
                element = child.getChild("maxRangeUnits");
                if(element != null && element.getText().length() != 0){
                    adapter.setMaxRangeUnits(Integer.parseInt(element.getText()));
                }
                element = child.getChild("offsetFromCorner");
                if(element != null && element.getText().length() != 0){
                    adapter.setCornerOffset(Double.parseDouble(element.getText()));
                    // The units attribute is read only when an offset value was set, so units
                    // given on an empty offset element are dropped.
                    value = element.getAttributeValue("unitsOfMeasure");
                    if(value != null && value.length() != 0){
                        adapter.setCornerOffsetUnits(value);
                    }
                }
                element = child.getChild("offsetFromStreet");
                if(element != null && element.getText().length() != 0){
                    adapter.setStreetOffset(Double.parseDouble(element.getText()));
                    value = element.getAttributeValue("unitsOfMeasure");
                    if(value != null && value.length() != 0){
                        adapter.setStreetOffsetUnits(value);
                    }
                }
                element = child.getChild("CoordinateReferenceSystem");
                if(element != null){
                    try{
                        // A coordinate system that fails to build is swallowed and the previous
                        // setting stays in place.
                        adapter.setClientCoordinateSystem(CoordSysXMLCreator.createCoordSys(element));
                    } catch(final Exception e){}
                }
                element = child.getChild("DictionarySearchOrderResponse");
                if(element != null){
                    try{
                        // readDictionarySearchOrderResponse returns null when the count is missing
                        // or zero, and that null is passed to the setter; parse errors inside it
                        // are swallowed here.
                        adapter.setDictionarySearchOrder(readDictionarySearchOrderResponse(element));
                    } catch(final Exception e){}
                }
            }

            child = constraintsElement.getChild("AdditionalConstraints");
            if(child != null){
                // Unlike readAdditionalFieldsXML, pairs whose Key or Value is missing or empty are
                // skipped rather than stored or failing.
                final List<Element> list = (List<Element>)child.getChildren("KeyValuePair");
                for( final Element e:list ){
                    final Element keyElement = e.getChild("Key");
                    final Element valueElement = e.getChild("Value");
                    if( keyElement != null && keyElement.getText().length() != 0 &&
                        valueElement != null && valueElement.getText().length() != 0){
                        adapter.setCustomString(keyElement.getText(), valueElement.getText());
                    }
                }
            }
        }
        return adapter;
    }

    @SuppressWarnings("unchecked")
    protected IDictionarySearchOrder readDictionarySearchOrderResponse(final Element element) {
        IDictionarySearchOrder retVal = null;
        int count = 0;
        Element temp = element.getChild("DictionarySearchOrderListCount");
        if(temp != null && temp.getText().length() != 0){
            count = Integer.parseInt(temp.getText());
        }
        // With the count element missing, empty, zero or negative, null is returned even when list
        // elements are present; a count of 2 with three list elements still passes all three to
        // addDictionary.
        if(count > 0){
            retVal = new DictionarySearchOrder(count);
            final List<Element> theListsList = (List<Element>)element.getChildren("DictionarySearchOrderList");
            for( final Element baseList:theListsList ){
                // Defaults used when an attribute is missing or empty: order 0, searching allowed,
                // no description, priority 0, not a user dictionary.
                int cfgVal = 0;
                int usrPri = 0;
                boolean allowSearch = true;
                boolean isUserDict = false;
                String desc = null;
                if(baseList != null){
                    String temp2 = baseList.getAttributeValue("CfgOrder");
                    if(temp2 != null && temp2.length() != 0){
                        cfgVal = Integer.parseInt(temp2);
                    }
                    temp2 = baseList.getAttributeValue("AllowSearch");
                    if(temp2 != null && temp2.length() != 0){
                        // Boolean.valueOf yields true only for "true" ignoring case, so
                        // AllowSearch="no" disables searching while an empty value keeps the
                        // default true.
                        allowSearch = Boolean.valueOf(temp2);
                    }
                    temp2 = baseList.getAttributeValue("Description");
                    if(temp2 != null && temp2.length() != 0){
                        desc = temp2;
                    }
                    temp2 = baseList.getAttributeValue("UserPriority");
                    if(temp2 != null && temp2.length() != 0){
                        usrPri = Integer.parseInt(temp2);
                    }
                    temp2 = baseList.getAttributeValue("IsUserDictionary");
                    if(temp2 != null && temp2.length() != 0){
                        isUserDict = Boolean.valueOf(temp2);
                    }
                    ((DictionarySearchOrder)retVal).addDictionary(cfgVal, allowSearch, desc, usrPri, isUserDict);
                }
            }
        }
        // Callers must handle null, which is returned whenever the count gate above was not
        // passed.
        return retVal;
    }
}
