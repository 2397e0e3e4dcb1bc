/*
 * Writes geocoding data as XML to one shared MIXMLOutput: addresses with their extra key/value
 * fields, geocode constraints, a coordinate reference system and a dictionary search order. Each
 * method opens and closes its own elements, so a call nests inside whatever element the caller has
 * open, and the caller must keep opens and closes balanced around it. Text values go through
 * isValidText, so null, empty or NUL-containing strings produce no element. Constraints are
 * compared with a set of defaults, and only differing values are written unless the caller asks
 * for all of them.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * common utility methods for MapMarker XML writing
 */
public class MMJCommonXMLWriter
{
	/**
	 * Shared by every write method; nothing is buffered here, so elements appear in the output in
	 * exactly the order the methods call it.
	 */
	protected final MIXMLOutput m_out;
	/**
	 * Fallback baseline used by writeGeocodeConstraintsXML when the caller passes null defaults;
	 * every "has it changed" test compares against this object's getters.
	 */
	protected IGeocodeConstraints m_defaultConstraints = new GeocodeConstraints();

	/**
	 * Creates a new XML writer
	 * @param out XML output
	 */
	public MMJCommonXMLWriter(MIXMLOutput out)
	{
		m_out = out;
	}

	/**
	 * Writes AdditionalFields first and then each address field whose text is valid, in fixed
	 * order. Element names are emitted exactly as spelled, with mixed capitalisation, and renaming
	 * any of them changes the XML that readers see.
	 */
	protected void writeUniversalAddressXML(Address address) throws IOException
	{
		m_out.openElement("Address");
		Map<String, String> additionalFields = address.getAdditionalFields();
		// A null or empty map writes no AdditionalFields element at all, rather than an empty one.
		if (additionalFields != null && !additionalFields.isEmpty())
		{
			writeAdditionalFieldsXML(additionalFields);
		}

		{
			String text = address.getAddressNumber();
			if (isValidText(text)) m_out.element("AddressNumber", text);
		}
		{
			String text = address.getAreaName1();
			if (isValidText(text)) m_out.element("AreaName1", text);
		}
		{
			String text = address.getAreaName2();
			if (isValidText(text)) m_out.element("AreaName2", text);
		}
		{
			String text = address.getAreaName3();
			if (isValidText(text)) m_out.element("AreaName3", text);
		}
		{
			String text = address.getAreaName4();
			if (isValidText(text)) m_out.element("AreaName4", text);
		}
		{
			String text = address.getCountry();
			if (isValidText(text)) m_out.element("Country", text);
		}
		{
			String text = address.getGenericField1();
			if (isValidText(text)) m_out.element("GenericField1", text);
		}
		{
			String text = address.getGenericField2();
			if (isValidText(text)) m_out.element("GenericField2", text);
		}
		{
			String text = address.getGenericField3();
			if (isValidText(text)) m_out.element("GenericField3", text);
		}
		{
			String text = address.getGenericField4();
			if (isValidText(text)) m_out.element("GenericField4", text);
		}
		{
			// When the address has no usable main address, the INTERSECTION_OUTPUT entry of the
			// additional fields stands in for it, so that value may appear twice: once in
			// AdditionalFields and once as MainAddress.
			String mainAddress = address.getMainAddress();
			if (isValidText(mainAddress))
			{
				m_out.element("MainAddress", mainAddress);
			}
			else if (additionalFields != null)
			{
				// Check if we have an intersection match.
				mainAddress = additionalFields.get("INTERSECTION_OUTPUT");
				if (isValidText(mainAddress)) m_out.element("MainAddress", mainAddress);
			}
		}
		{
			String text = address.getPlaceName();
			if (isValidText(text)) m_out.element("placeName", text);
		}
		{
			String text = address.getPostAddress();
			if (isValidText(text)) m_out.element("postAddress", text);
		}
		{
			String text = address.getPostCode1();
			if (isValidText(text)) m_out.element("postCode1", text);
		}
		{
			String text = address.getPostCode2();
			if (isValidText(text)) m_out.element("postCode2", text);
		}
		{
			String text = address.getPostDirectional();
			if (isValidText(text)) m_out.element("postDirectional", text);
		}
		{
			String text = address.getPostThoroughfareType();
			if (isValidText(text)) m_out.element("postThoroughfareType", text);
		}
		{
			String text = address.getPreAddress();
			if (isValidText(text)) m_out.element("preAddress", text);
		}
		{
			String text = address.getPreDirectional();
			if (isValidText(text)) m_out.element("preDirectional", text);
		}
		{
			String text = address.getPreThoroughfareType();
			if (isValidText(text)) m_out.element("preThoroughfareType", text);
		}
		{
			String text = address.getUnitType();
			if (isValidText(text)) m_out.element("unitType", text);
		}
		{
			String text = address.getUnitValue();
			if (isValidText(text)) m_out.element("unitValue", text);
		}

		m_out.closeElement("Address");
	}

	/**
	 * Pair order follows the map's key iteration order. A pair is skipped if its key or value
	 * fails isValidText, but the AdditionalFields wrapper is still written even when every pair is
	 * skipped.
	 */
	protected void writeAdditionalFieldsXML(Map<String, String> additionalFields) throws IOException
	{
		m_out.openElement("AdditionalFields");
		for (String key : additionalFields.keySet())
		{
			String value = additionalFields.get(key);
			if (isValidText(key) && isValidText(value))
			{
				m_out.openElement("KeyValuePair");
				m_out.element("Key", key);
				m_out.element("Value", value);
				m_out.closeElement("KeyValuePair");
			}
		}
		m_out.closeElement("AdditionalFields");
	}

	/**
	 * With allConstraints false, each value is written only if it differs from defaultConstraints.
	 * For example, if both report maxCandidates 5, no maxCandidates element appears; with
	 * allConstraints true, it is written as "5". The locale, coordinate system, dictionary search
	 * order and custom values are skipped when null, even in the all case.
	 */
	protected void writeGeocodeConstraintsXML(IGeocodeConstraints constraints, IGeocodeConstraints defaultConstraints, boolean allConstraints) throws IOException
	{
		m_out.openElement("GeocodeConstraints");
		if (defaultConstraints == null) defaultConstraints = m_defaultConstraints;
		boolean value;

		int intValue;

		// Collects the boolean, type, locale, usage and interpolation values as attributes of
		// BaseConstraints. They must all be gathered before BaseConstraints is opened, because
		// attributes go on the opening tag.
		Map<String, String> map = new HashMap<String, String>();
		value = constraints.isFallbackToPostal();
		if (allConstraints || defaultConstraints.isFallbackToPostal() != value) map.put("fallbackToPostalCentroid", String.valueOf(value));

		value = constraints.isFallbackToGeographic();
		if (allConstraints || defaultConstraints.isFallbackToGeographic() != value) map.put("fallbackToGeographicCentroid", String.valueOf(value));

		value = constraints.isReturnCloseCandidatesOnly();
		if (allConstraints || defaultConstraints.isReturnCloseCandidatesOnly() != value) map.put("closeMatchesOnly", String.valueOf(value));

		intValue = constraints.getGeocodeType();
		if (allConstraints || intValue != defaultConstraints.getGeocodeType()) map.put("requestType", String.valueOf(intValue));

		// A null client locale is never written, even when allConstraints is true.
		Locale clientLocale = constraints.getClientLocale();
		if (clientLocale != null && (allConstraints || !clientLocale.equals(defaultConstraints.getClientLocale())))
		{
			map.put("clientLocale", clientLocale.toString());
		}

		DictionaryUsagePreference preferenceValue = constraints.getDictionaryUsage();
		// Compared with != and written through toString, so this value must be non-null whenever
		// it differs or allConstraints is set.
		if (allConstraints || defaultConstraints.getDictionaryUsage() != preferenceValue) map.put("dictionaryUsage", preferenceValue.toString());

		value = constraints.getUseAddressPointInterpolation();
		if (allConstraints || defaultConstraints.getUseAddressPointInterpolation() != value)
		{
			map.put("addrPntInterp", String.valueOf(value));
		}

		m_out.openElement("BaseConstraints", map);
		{
			intValue = constraints.getMaxCandidates();
			if (allConstraints || intValue != defaultConstraints.getMaxCandidates())
			{
				m_out.element("maxCandidates", String.valueOf(intValue));
			}
		}
		{
			intValue = constraints.getMaxRanges();
			if (allConstraints || intValue != defaultConstraints.getMaxRanges())
			{
				m_out.element("maxRanges", String.valueOf(intValue));
			}
		}
		{
			intValue = constraints.getMaxRangeUnits();
			if (allConstraints || intValue != defaultConstraints.getMaxRangeUnits())
			{
				m_out.element("maxRangeUnits", String.valueOf(intValue));
			}
		}
		{
			// A corner offset counts as changed if its distance differs or its units differ
			// ignoring case. For example, "Feet" against a default of "feet" is unchanged, and
			// null units never count as a change on their own.
			double distValue = constraints.getCornerOffset();
			String units = constraints.getCornerOffsetUnits();
			if (allConstraints || distValue != defaultConstraints.getCornerOffset() ||
				(units != null && !units.equalsIgnoreCase(defaultConstraints.getCornerOffsetUnits())))
			{
				Map<String, String> args = new HashMap<String, String>();
				// The units attribute takes whatever the constraints report, which may be null
				// when the element is written because the distance changed or allConstraints is
				// set.
				args.put("unitsOfMeasure", units);
				m_out.element("offsetFromCorner", args, String.valueOf(distValue));
			}
		}
		{
			// Follows the same rule as the corner offset: distance compared exactly, units
			// compared ignoring case, and null units not counted as a change.
			double distValue = constraints.getStreetOffset();
			String units = constraints.getStreetOffsetUnits();
			if (allConstraints || distValue != defaultConstraints.getStreetOffset() ||
				(units != null && !units.equalsIgnoreCase(defaultConstraints.getStreetOffsetUnits())))
			{
				Map<String, String> args = new HashMap<String, String>();
				args.put("unitsOfMeasure", units);
				m_out.element("offsetFromStreet", args, String.valueOf(distValue));
			}
		}
		{
			// client coordinate system
			CoordSys clientCoordSys = constraints.getClientCoordinateSystem();
			// The coordinate system is compared with equals against the default's, and a null
			// system is never written.
			if (clientCoordSys != null && (allConstraints || !clientCoordSys.equals(defaultConstraints.getClientCoordinateSystem())))
			{
				writeCoordinateReferenceSystem(clientCoordSys);
			}
		}
		{
			// The search order is compared with equals against the default's, and a null order is
			// never written.
			IDictionarySearchOrder searchOrder = constraints.getDictionarySearchOrder();
			if (searchOrder != null && (allConstraints || !searchOrder.equals(defaultConstraints.getDictionarySearchOrder())))
			{
				writeDictionarySearchOrder(searchOrder);
			}
		}
		m_out.closeElement("BaseConstraints");
		// Tracks whether AdditionalConstraints is open, so the element is opened lazily at most
		// once and closed only if something opened it.
		boolean openedAdditionalConstraints = false;
		// In the all case, each of the nine MustMatch flags is written unconditionally, so
		// AdditionalConstraints is always opened here.
		if (allConstraints)
		{
			{
				// Key:MustMatchAddrNum Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchAddrNum", constraints.isMustMatchAddressNumber());
			}
			{
				// Key:MustMatchArea1 Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchArea1", constraints.isMustMatchArea1());
			}
			{
				// Key:MustMatchArea2 Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchArea2", constraints.isMustMatchArea2());
			}
			{
				// Key:MustMatchArea3 Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchArea3", constraints.isMustMatchArea3());
			}
			{
				// Key:MustMatchArea4 Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchArea4", constraints.isMustMatchArea4());
			}
			{
				// Key:MustMatchMainAddr Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchMainAddr", constraints.isMustMatchMainAddress());
			}
			{
				// Key:MustMatchPostalCode Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchPostalCode", constraints.isMustMatchPostalCode());
			}
			{
				// Key:MustMatchInput Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchInput", constraints.isMustMatchInput());
			}
			{
				// Key:MustMatchCountry Value:true_or_false
				openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
				writeBooleanKeyValue("MustMatchCountry", constraints.isMustMatchCountry());
			}
		}
		else
		{
			{
				// Each MustMatch flag is written only when it differs from the default. If none
				// differ and there are no custom values, no AdditionalConstraints element appears.
				if (defaultConstraints.isMustMatchAddressNumber() != constraints.isMustMatchAddressNumber())
				{
					// Key:MustMatchAddrNum Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchAddrNum", constraints.isMustMatchAddressNumber());
				}
			}
			{
				if (defaultConstraints.isMustMatchArea1() != constraints.isMustMatchArea1())
				{
					// Key:MustMatchArea1 Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchArea1", constraints.isMustMatchArea1());
				}
			}
			{
				if (defaultConstraints.isMustMatchArea2() != constraints.isMustMatchArea2())
				{
					// Key:MustMatchArea2 Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchArea2", constraints.isMustMatchArea2());
				}
			}
			{
				if (defaultConstraints.isMustMatchArea3() != constraints.isMustMatchArea3())
				{
					// Key:MustMatchArea3 Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchArea3", constraints.isMustMatchArea3());
				}
			}
			{
				if (defaultConstraints.isMustMatchArea4() != constraints.isMustMatchArea4())
				{
					// Key:MustMatchArea4 Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchArea4", constraints.isMustMatchArea4());
				}
			}
			{
				if (defaultConstraints.isMustMatchMainAddress() != constraints.isMustMatchMainAddress())
				{
					// Key:MustMatchMainAddr Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchMainAddr", constraints.isMustMatchMainAddress());
				}
			}
			{
				if (defaultConstraints.isMustMatchPostalCode() != constraints.isMustMatchPostalCode())
				{
					// Key:MustMatchPostalCode Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchPostalCode", constraints.isMustMatchPostalCode());
				}
			}
			{
				if (defaultConstraints.isMustMatchInput() != constraints.isMustMatchInput())
				{
					// Key:MustMatchInput Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchInput", constraints.isMustMatchInput());
				}
			}
			{
				if (defaultConstraints.isMustMatchCountry() != constraints.isMustMatchCountry())
				{
					// Key:MustMatchCountry Value:true_or_false
					openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);
					writeBooleanKeyValue("MustMatchCountry", constraints.isMustMatchCountry());
				}
			}
		}

		// Any key at all opens AdditionalConstraints, even if every key is later skipped as empty,
		// unchanged or null, which leaves an empty element.
		Set keys = constraints.getCustomValues().keySet();
		if (keys.iterator().hasNext())
		{
			openedAdditionalConstraints = openAdditionalConstraints(openedAdditionalConstraints);

			Iterator i = keys.iterator();
			while (i.hasNext())
			{
				String key = (String) i.next();
				// Null or empty keys are skipped before the value lookup.
				if (key == null || key.length() == 0) continue;

				// Returns null both when no custom string exists and when it matches the default,
				// so either case writes nothing.
				Object customValue = findChangedCustomValue(key, constraints, defaultConstraints, allConstraints);

				if (customValue == null) continue;

				if (customValue instanceof String)
				{
					m_out.openElement("KeyValuePair");
					m_out.element("Key", key);
					m_out.element("Value", (String) customValue);
					m_out.closeElement("KeyValuePair");
				}
			}

		}
		// Closes only if one of the flag or custom-value paths opened the element, which keeps the
		// output balanced.
		if (openedAdditionalConstraints)
			m_out.closeElement("AdditionalConstraints");
		m_out.closeElement("GeocodeConstraints");
	}

	/**
	 * Opens AdditionalConstraints on the first call and returns true. Later calls, given true,
	 * write nothing and return true again.
	 */
	private boolean openAdditionalConstraints(boolean openedAdditionalConstraints) throws IOException
	{
		if (!openedAdditionalConstraints)
		{
			m_out.openElement("AdditionalConstraints");
			return true;
		}
		else
		{
			return openedAdditionalConstraints;
		}
	}

	/**
	 * Writes a KeyValuePair, rendering the boolean as "true" or "false".
	 */
	private void writeBooleanKeyValue(String key, boolean b) throws IOException
	{
		m_out.openElement("KeyValuePair");
		m_out.element("Key", key);
		m_out.element("Value", String.valueOf(b));
		m_out.closeElement("KeyValuePair");
	}

	/**
	 * Method that writes out a coordinate system as a CoordinateReferenceSystem
	 * element.
	 */
	private final void writeCoordinateReferenceSystem(CoordSys coordSys) throws IOException
	{
		// Splits the SRS name at its first colon. For example, "EPSG:4326" gives code "4326" and
		// codeSpace "EPSG". A name without a colon makes the codeSpace substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		String srsName = CoordSysXMLCreator.constructSrsName(coordSys);

		m_out.openElement("CoordinateReferenceSystem");
		{
			m_out.openElement("Identifier");
			m_out.element("code", srsName.substring(srsName.indexOf(":") + 1));
			m_out.element("codeSpace", srsName.substring(0, srsName.indexOf(":")));
			m_out.closeElement("Identifier");
		}
		m_out.closeElement("CoordinateReferenceSystem");
	}

	/**
	 * Check if the constraint that has a specific key has changed from the default values
	 *
	 * @param key The constraint key to be checked
	 * @param constraints The current IGeocodeConstraints values
	 * @param defaultConstraints The default values for a IGeocodeConstraints object
	 * @param allConstraints true is all values are to be output
	 */
	private String findChangedCustomValue(String key, IGeocodeConstraints constraints, IGeocodeConstraints defaultConstraints, boolean allConstraints)
	{
		String customValue = null; // Assume No Change!
		// A null custom string means the key has no value, and null is returned whatever
		// allConstraints is.
		customValue = constraints.getCustomString(key);
		if (customValue != null)
		{
			if (allConstraints == false)
			{
				// If the default has no string for this key, the current value counts as changed
				// and is returned.
				String defaultValue = defaultConstraints.getCustomString(key);
				if (defaultValue != null)
				{
					// If the same return null else return current value!
					if (defaultValue.equalsIgnoreCase(customValue)) customValue = null;
				}
			}
		}
		return customValue;
	}

	/**
	 * Dictionaries are addressed by 1-based index from 1 to getDictionaryCount(). A count of 0
	 * writes only the count element inside DictionarySearchOrderResponse.
	 */
	protected void writeDictionarySearchOrder(IDictionarySearchOrder dictionarySearchOrder) throws IOException
	{
		Map<String, String> attributes = null;
		m_out.openElement("DictionarySearchOrderResponse");
		int totalCount = dictionarySearchOrder.getDictionaryCount();
		m_out.element("DictionarySearchOrderListCount", totalCount);
		for (int i = 1; i <= totalCount; ++i)
		{
			String dictionaryDescription = dictionarySearchOrder.getDictionaryDescription(i);
			// A new attribute map is built for each dictionary, so no attribute values carry over
			// from one entry to the next.
			attributes = new HashMap<String, String>();
			attributes.put("CfgOrder", String.valueOf(i));
			attributes.put("AllowSearch", String.valueOf(dictionarySearchOrder.isDictionaryAvailableForSearch(i)));
			// Unlike the address fields, an invalid description is written as an empty attribute
			// rather than omitted, so every entry carries all five attributes.
			if (!isValidText(dictionaryDescription)) dictionaryDescription = "";
			attributes.put("Description", dictionaryDescription);
			attributes.put("UserPriority", String.valueOf(dictionarySearchOrder.getSearchOrderForDictionary(i)));
			attributes.put("IsUserDictionary", String.valueOf(dictionarySearchOrder.isUserDictionary(i)));
			// Each entry is an empty element whose data lives entirely in its attributes.
			m_out.openElement("DictionarySearchOrderList", attributes);
			m_out.closeElement("DictionarySearchOrderList");
		}
		m_out.closeElement("DictionarySearchOrderResponse");
	}

	/**
	 * Gate used before writing any text element. Null and empty strings are rejected, and so is
	 * text containing a NUL character.
	 */
	private boolean isValidText(String text)
	{
		if (text == null || text.length() == 0)
		{
			return false;
		}
		else if (text.indexOf(0) >= 0)
		{
			// indexOf(0) searches for the NUL character; any text containing one is dropped
			// instead of being written into the XML.
			return false;
		}
		return true;
	}
}
