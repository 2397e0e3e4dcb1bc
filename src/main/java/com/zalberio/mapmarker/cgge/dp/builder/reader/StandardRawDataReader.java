/*
 * Turns the rows of a raw data source into RawAddress records, up to two per row. getNextRecord
 * advances the source and builds a left and a right address through getNextAddress, using the
 * mapping properties to find each field's column. It attaches alternate values to both addresses,
 * then keeps the right one in m_rightRecord for the next call when it differs from the left;
 * otherwise it returns the left one alone with street side 0. loadData must run before any record
 * is read, because it fills m_properties and the alternate delimiter that every lookup uses.
 * loadNextFileSet and rewind drop a pending right record so it never crosses into another file set
 * or pass.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_RecordAddress;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * A raw data reader over a raw data source. Each row gives a left and a right address; the right
 * one becomes a record of its own only when it differs from the left one, else the left one
 * stands for both sides. The mapping keys of each side's fields (Alt_ keys name comma separated
 * columns of alternate values) are in ALT_LEFT_VALUES and ALT_RIGHT_VALUES.
 */
public class StandardRawDataReader extends RawDataReader {

	/** Field keys of the left side to the field they fill. */
	public static final Map<String, FieldType> ALT_LEFT_VALUES = sideFields("Left");
	/** Field keys of the right side to the field they fill. */
	public static final Map<String, FieldType> ALT_RIGHT_VALUES = sideFields("Right");

	/** Column names of the additional fields to their field type. */
	protected Map<String, FieldType> additionalFieldNames;

	/**
	 * Holds the current row; every field value is read from it by column name.
	 */
	private final AbstractRawDataSource m_source;
	/**
	 * The right address of the last row, waiting to be returned by the next getNextRecord call;
	 * null when there is none.
	 */
	private RawAddress m_rightRecord;
	/**
	 * Splits each alternate column's value into several alternates; null when
	 * Combine_Alt_Vals_Delim is not in the properties.
	 */
	private String m_altValsDelim;

	public StandardRawDataReader(AbstractRawDataSource source) {
		m_source = source;
	}

	/**
	 * Keys without the side prefix (RecordCountry, PlaceName, Street, GenericField1 to 4) are
	 * shared by both sides. Struct maps to null, so it is a valid key but is never set as a field.
	 * For "Left", "LeftPostcode" also gets "Alt_LeftPostcode" of the post code type, while
	 * "LeftUnitPlaceName" and "LeftGenericField1" get no Alt_ key.
	 */
	private static Map<String, FieldType> sideFields(String side) {
		Map<String, FieldType> fields = new LinkedHashMap<String, FieldType>();
		fields.put("RecordCountry", FieldType.COUNTRY_FIELD_TYPE);
		fields.put(side + "UnitPlaceName", FieldType.UNIT_PLACE_NAME_FIELD_TYPE);
		fields.put(side + "RangePlaceName", FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
		fields.put("PlaceName", FieldType.PLACE_NAME_FIELD_TYPE);
		fields.put("Street", FieldType.STREET_NAME_FIELD_TYPE);
		fields.put(side + "Postcode", FieldType.POST_CODE_FIELD_TYPE);
		fields.put(side + "PostcodeEx", FieldType.POST_CODE_EX_FIELD_TYPE);
		fields.put(side + "AreaName1", FieldType.AREA_NAME_1_FIELD_TYPE);
		fields.put(side + "AreaName2", FieldType.AREA_NAME_2_FIELD_TYPE);
		fields.put(side + "AreaName3", FieldType.AREA_NAME_3_FIELD_TYPE);
		fields.put(side + "AreaName4", FieldType.AREA_NAME_4_FIELD_TYPE);
		fields.put("GenericField1", FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		fields.put("GenericField2", FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		fields.put("GenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		fields.put("GenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);
		fields.put(side + "GenericField1", FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		fields.put(side + "GenericField2", FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		fields.put(side + "Struct", null);
		// Iterates over a copy of the keys, because putting new Alt_ keys while iterating the
		// map's own key set would throw ConcurrentModificationException.
		for (String key : new ArrayList<String>(fields.keySet())) {
			FieldType type = fields.get(key);
			if (type != null && type != FieldType.COUNTRY_FIELD_TYPE && !key.startsWith(side + "Generic")
					&& !key.startsWith(side + "Unit") && !key.startsWith(side + "Range")) {
				fields.put("Alt_" + key, type);
			}
		}
		return Collections.unmodifiableMap(fields);
	}

	@Override
	public boolean loadData(Properties prop) throws Exception {
		// Returns false before reading any properties when the source fails to load.
		if (!m_source.loadData(prop)) {
			return false;
		}
		// Takes the properties from the source after it has loaded, so the source can remove its
		// own settings first and leave only field mappings to check.
		m_properties = m_source.getProperties();
		m_altValsDelim = m_properties.getProperty("Combine_Alt_Vals_Delim");
		confirmMappings();
		return true;
	}

	/**
	 * Additional field keys pass confirmMappings only when this runs before loadData.
	 */
	@Override
	public void setAdditionalFields(Map<String, FieldType> fields) throws InvalidFieldMappingException {
		super.setAdditionalFields(fields);
		additionalFieldNames = fields;
	}

	@Override
	protected void confirmMappings() throws InvalidFieldMappingException {
		// Stops at the first property that is neither a source setting nor a known field key.
		for (String key : m_properties.stringPropertyNames()) {
			if (!AbstractRawDataSource.isSetting(key) && !isValidAddressField(key)) {
				throw new InvalidFieldMappingException("Property \"" + key + "\" is not a valid field");
			}
		}
	}

	/**
	 * Accepts the side map keys (including Alt_ and Struct keys), the four number keys, the three
	 * SAC keys and any additional field name.
	 */
	protected boolean isValidAddressField(String fieldName) {
		return ALT_LEFT_VALUES.containsKey(fieldName) || ALT_RIGHT_VALUES.containsKey(fieldName)
				|| fieldName.equals("FromLeft") || fieldName.equals("ToLeft")
				|| fieldName.equals("FromRight") || fieldName.equals("ToRight")
				|| fieldName.equals(KEY_SAC) || fieldName.equals(KEY_LEFT_SAC) || fieldName.equals(KEY_RIGHT_SAC)
				|| (additionalFieldNames != null && additionalFieldNames.containsKey(fieldName));
	}

	@Override
	public RawAddress getNextRecord() {
		// A pending right record is returned before the source advances, so one row yields left
		// and then right.
		if (m_rightRecord != null) {
			RawAddress record = m_rightRecord;
			m_rightRecord = null;
			return record;
		}
		// Null marks the end of the current file set.
		if (!m_source.next()) {
			return null;
		}
		DirectPosition[] coordinates = m_source.getCoordinates();
		RawAddress left = getNextLeftAddress(coordinates);
		RawAddress right = getNextRightAddress(coordinates);
		populateAlternateFields(left, right);
		if (considerRightAddress(left, right)) {
			m_rightRecord = right;
		}
		else {
			// Side 0 marks the left address as standing for both sides of the street.
			left.setStreetSide(0);
		}
		return left;
	}

	public RawAddress getNextLeftAddress(DirectPosition[] coordinates) {
		return getNextAddress(coordinates, 1, "Left", ALT_LEFT_VALUES);
	}

	public RawAddress getNextRightAddress(DirectPosition[] coordinates) {
		return getNextAddress(coordinates, 2, "Right", ALT_RIGHT_VALUES);
	}

	private RawAddress getNextAddress(DirectPosition[] coordinates, int side, String sideName,
			Map<String, FieldType> sideFields) {
		RawAddress address = new Oracle_RecordAddress();
		address.setStreetSide(side);
		int type = 0;
		String struct = getFieldValue(sideName + "Struct");
		try {
			// The Struct value is parsed as a double and truncated, so "3.0" gives 3; a missing or
			// unparsable value leaves 0.
			type = struct != null ? (int) Double.parseDouble(struct) : 0;
		}
		catch (NumberFormatException e) {
		}
		// Only parity types 2 to 5 are kept; for example 1 or 7 becomes 0.
		address.setOddEvenType(type >= 2 && type <= 5 ? type : 0);
		String from = null;
		String to = null;
		// On data that cannot be point data, numbers are read only when the side has a parity
		// type, so from and to stay null otherwise.
		if (m_source.isPossiblePointData() || address.getOddEvenType() != 0) {
			from = getFieldValue("From" + sideName);
			to = getFieldValue("To" + sideName);
		}
		// a single number on point data is not a range
		if (to != null && m_source.isPossiblePointData() && to.equals(from)) {
			to = null;
		}
		// Both number fields are set even when null, which lets considerRightAddress compare them
		// for every address.
		address.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, new AddressFieldValue(from));
		address.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE, new AddressFieldValue(to));
		// Reads every typed key except Alt_ keys and the side generic keys, which the next loop
		// handles.
		for (Map.Entry<String, FieldType> field : sideFields.entrySet()) {
			String key = field.getKey();
			if (field.getValue() != null && !key.startsWith("Alt_") && !key.startsWith(sideName + "Generic")) {
				setAddressField(address, key, field.getValue());
			}
		}
		// the side column of a generic field serves when the shared one has no value
		for (int i = 1; i <= 2; i++) {
			FieldType generic = sideFields.get("GenericField" + i);
			if (address.getField(generic).getFieldValue() == null) {
				setAddressField(address, sideName + "GenericField" + i, generic);
			}
		}
		address.setCoordinates(coordinates);
		if (isSacFromFile()) {
			// Per-side SAC columns are used only when the source has left and right SACs;
			// otherwise both sides read the shared SAC column.
			String sac = getFieldValue(m_source.isLeftAndRightSac() ? sideName + "Sac" : KEY_SAC);
			address.setSac(sac == null ? null : sac.trim());
		}
		// Additional fields are set after all side fields of this address.
		populateAdditionalFields(address);
		return address;
	}

	/**
	 * Sets the alternate values of each side's fields from the columns their Alt_ keys name.
	 */
	protected void populateAlternateFields(RawAddress leftAddr, RawAddress rightAddr) {
		// The right address gets its alternates even when it is later folded into the left one.
		setAlternates(leftAddr, ALT_LEFT_VALUES);
		setAlternates(rightAddr, ALT_RIGHT_VALUES);
	}

	private void setAlternates(RawAddress address, Map<String, FieldType> sideFields) {
		for (Map.Entry<String, FieldType> field : sideFields.entrySet()) {
			if (field.getKey().startsWith("Alt_")) {
				// An Alt_ key's value is a comma separated list of columns.
				String columns = m_properties.getProperty(field.getKey());
				if (!isEmpty(columns)) {
					// Each Alt_ type is one that getNextAddress has already set from its base key,
					// so getField finds a value to attach to.
					AddressFieldValue value = address.getField(field.getValue());
					value.setAlternateValues(getAlternates(columns));
				}
			}
		}
	}

	/**
	 * The non-empty values of the columns, each split at the Combine_Alt_Vals_Delim delimiter
	 * when one is mapped; null when there is none.
	 */
	protected String[] getAlternates(String columnNames) {
		// With columns "ALT1, ALT2", delimiter ";", ALT1 = "A;B" and ALT2 blank, the result is
		// {"A", "B"}.
		List<String> alternates = new ArrayList<String>();
		for (String column : columnNames.split(",")) {
			String value = m_source.getValue(column.trim());
			if (isEmpty(value)) {
				continue;
			}
			if (m_altValsDelim == null) {
				alternates.add(value);
			}
			else {
				// Pattern.quote makes a delimiter such as "|" match literally instead of as a
				// regex.
				for (String alternate : value.split(Pattern.quote(m_altValsDelim))) {
					if (!isEmpty(alternate)) {
						alternates.add(alternate);
					}
				}
			}
		}
		// Returns null rather than an empty array when no column has a value.
		return alternates.isEmpty() ? null : alternates.toArray(new String[alternates.size()]);
	}

	/**
	 * True when the right side differs from the left in its post codes, area names, parity or
	 * numbers.
	 */
	protected boolean considerRightAddress(RawAddress left, RawAddress right) {
		FieldType[] compared = { FieldType.POST_CODE_FIELD_TYPE, FieldType.POST_CODE_EX_FIELD_TYPE,
				FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,
				FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE,
				FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE };
		// A different parity type alone is enough to make the right side a record of its own.
		if (left.getOddEvenType() != right.getOddEvenType()) {
			return true;
		}
		for (FieldType type : compared) {
			AddressFieldValue l = left.getField(type);
			AddressFieldValue r = right.getField(type);
			// A null left value counts as equal only to a null right value.
			if (l == null ? r != null : !l.equals(r)) {
				return true;
			}
		}
		// SACs are compared only when each side has its own SAC column; otherwise both sides read
		// the same column.
		if (isSacFromFile() && m_source.isLeftAndRightSac()) {
			String l = left.getSac();
			return l == null ? right.getSac() != null : !l.equals(right.getSac());
		}
		return false;
	}

	/**
	 * The value of the column mapped to fieldKey in the current row, null when unmapped.
	 */
	protected String getFieldValue(String fieldKey) {
		// A blank mapping counts as unmapped; the column name is trimmed before lookup.
		String column = m_properties.getProperty(fieldKey);
		if (isEmpty(column)) {
			return null;
		}
		return m_source.getValue(column.trim());
	}

	protected void setAddressField(RawAddress address, String fieldKey, FieldType fieldType) {
		address.setField(fieldType, new AddressFieldValue(getFieldValue(fieldKey)));
	}

	@Override
	protected void populateAdditionalFields(RawAddress addr) {
		if (additionalFieldNames != null) {
			for (Map.Entry<String, FieldType> field : additionalFieldNames.entrySet()) {
				// Additional fields are looked up by their column name directly, not through the
				// mapping properties.
				addr.setField(field.getValue(), new AddressFieldValue(m_source.getValue(field.getKey())));
			}
		}
	}

	@Override
	public boolean isSacFromFile() {
		return m_source.isSacFromFile();
	}

	@Override
	protected boolean isLeftAndRightSac() {
		return m_source.isLeftAndRightSac();
	}

	@Override
	public boolean loadNextFileSet() {
		// Drops the pending right record so it is not returned as the first record of the next
		// file set.
		m_rightRecord = null;
		return m_source.loadNextFileSet();
	}

	@Override
	public void rewind() {
		// Drops the pending right record before the source starts over.
		m_rightRecord = null;
		m_source.rewind();
	}

	@Override
	public void close() {
		m_source.close();
	}

	@Override
	public String getCurrentFileSetName() {
		return m_source.getCurrentFileSetName();
	}

	@Override
	public String getCoordSysString() {
		return m_source.getCoordSysString();
	}

	protected boolean isEmpty(String value) {
		// A value of only whitespace counts as empty.
		return value == null || value.trim().length() == 0;
	}
}
