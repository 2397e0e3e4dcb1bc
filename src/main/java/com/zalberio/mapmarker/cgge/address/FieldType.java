package com.zalberio.mapmarker.cgge.address;

/**
 * A field of a cgge address: its id, the level of the address it belongs to and its name.
 * Countries may define further types with ids above those defined here.
 */
public class FieldType implements Comparable<FieldType> {

	/**
	 * The level of an address a field belongs to.
	 */
	public enum FieldLevel {
		LEVEL_POSTAL, LEVEL_STREET, LEVEL_RANGE, LEVEL_UNIT, LEVEL_UNKNOWN
	}

	public static final FieldType COUNTRY_FIELD_TYPE = new FieldType(0, FieldLevel.LEVEL_POSTAL, "Country");
	public static final FieldType ADDRESS_NUMBER_FIELD_TYPE = new FieldType(1, FieldLevel.LEVEL_RANGE, "AddressNumber");
	public static final FieldType ADDRESS_NUMBER_FROM_FIELD_TYPE = new FieldType(2, FieldLevel.LEVEL_RANGE, "AddressNumberFrom");
	public static final FieldType ADDRESS_NUMBER_TO_FIELD_TYPE = new FieldType(3, FieldLevel.LEVEL_RANGE, "AddressNumberTo");
	public static final FieldType PRE_DIRECTIONAL_FIELD_TYPE = new FieldType(4, FieldLevel.LEVEL_STREET, "PreDirectional");
	public static final FieldType PRE_THOROUGHFARE_FIELD_TYPE = new FieldType(5, FieldLevel.LEVEL_STREET, "PreThoroughfare");
	public static final FieldType STREET_NAME_FIELD_TYPE = new FieldType(6, FieldLevel.LEVEL_STREET, "StreetName");
	public static final FieldType POST_THOROUGHFARE_FIELD_TYPE = new FieldType(7, FieldLevel.LEVEL_STREET, "PostThoroughfare");
	public static final FieldType POST_DIRECTIONAL_FIELD_TYPE = new FieldType(8, FieldLevel.LEVEL_STREET, "PostDirectional");
	public static final FieldType POST_ADDRESS_FIELD_TYPE = new FieldType(9, FieldLevel.LEVEL_STREET, "PostAddress");
	public static final FieldType UNIT_PLACE_NAME_FIELD_TYPE = new FieldType(10, FieldLevel.LEVEL_UNIT, "UnitPlaceName");
	public static final FieldType RANGE_PLACE_NAME_FIELD_TYPE = new FieldType(11, FieldLevel.LEVEL_RANGE, "RangePlaceName");
	public static final FieldType PLACE_NAME_FIELD_TYPE = new FieldType(12, FieldLevel.LEVEL_STREET, "PlaceName");
	public static final FieldType POST_CODE_FIELD_TYPE = new FieldType(13, FieldLevel.LEVEL_POSTAL, "PostCode");
	public static final FieldType POST_CODE_EX_FIELD_TYPE = new FieldType(14, FieldLevel.LEVEL_POSTAL, "PostCodeEx");
	public static final FieldType AREA_NAME_1_FIELD_TYPE = new FieldType(15, FieldLevel.LEVEL_POSTAL, "AreaName1");
	public static final FieldType AREA_NAME_2_FIELD_TYPE = new FieldType(16, FieldLevel.LEVEL_POSTAL, "AreaName2");
	public static final FieldType AREA_NAME_3_FIELD_TYPE = new FieldType(17, FieldLevel.LEVEL_POSTAL, "AreaName3");
	public static final FieldType AREA_NAME_4_FIELD_TYPE = new FieldType(18, FieldLevel.LEVEL_POSTAL, "AreaName4");
	public static final FieldType GENERIC_FIELD_1_FIELD_TYPE = new FieldType(19, FieldLevel.LEVEL_UNKNOWN, "GenericField1");
	public static final FieldType GENERIC_FIELD_2_FIELD_TYPE = new FieldType(20, FieldLevel.LEVEL_UNKNOWN, "GenericField2");
	public static final FieldType GENERIC_FIELD_3_FIELD_TYPE = new FieldType(21, FieldLevel.LEVEL_UNKNOWN, "GenericField3");
	public static final FieldType GENERIC_FIELD_4_FIELD_TYPE = new FieldType(22, FieldLevel.LEVEL_UNKNOWN, "GenericField4");

	private static final FieldType[] STANDARD_TYPES = {
		COUNTRY_FIELD_TYPE, ADDRESS_NUMBER_FIELD_TYPE, ADDRESS_NUMBER_FROM_FIELD_TYPE,
		ADDRESS_NUMBER_TO_FIELD_TYPE, PRE_DIRECTIONAL_FIELD_TYPE, PRE_THOROUGHFARE_FIELD_TYPE,
		STREET_NAME_FIELD_TYPE, POST_THOROUGHFARE_FIELD_TYPE, POST_DIRECTIONAL_FIELD_TYPE,
		POST_ADDRESS_FIELD_TYPE, UNIT_PLACE_NAME_FIELD_TYPE, RANGE_PLACE_NAME_FIELD_TYPE,
		PLACE_NAME_FIELD_TYPE, POST_CODE_FIELD_TYPE, POST_CODE_EX_FIELD_TYPE,
		AREA_NAME_1_FIELD_TYPE, AREA_NAME_2_FIELD_TYPE, AREA_NAME_3_FIELD_TYPE, AREA_NAME_4_FIELD_TYPE,
		GENERIC_FIELD_1_FIELD_TYPE, GENERIC_FIELD_2_FIELD_TYPE, GENERIC_FIELD_3_FIELD_TYPE,
		GENERIC_FIELD_4_FIELD_TYPE };

	/** The autosuggest field key of each standard type, by id; -1 where it has none. */
	private static final int[] KEYS = { -1, 4, -1, -1, 11, -1, 8, -1, 12, -1, 10, 9, 7, 15, 201, 16, 17, 18, 19 };

	private final int m_id;
	private final FieldLevel m_level;
	private final String m_name;

	public FieldType(int id, FieldLevel level, String name) {
		m_id = id;
		m_level = level;
		m_name = name;
	}

	public int getId() {
		return m_id;
	}

	public FieldLevel getLevel() {
		return m_level;
	}

	public String getName() {
		return m_name;
	}

	/** The autosuggest field key of this type, or -1 when it has none. */
	public int getKey() {
		return (m_id >= 0 && m_id < KEYS.length) ? KEYS[m_id] : -1;
	}

	/** The standard type with this autosuggest field key, or null. */
	public static FieldType getPredefinedField(int key) {
		for (FieldType type : STANDARD_TYPES) {
			if (key >= 0 && type.getKey() == key) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The standard type with this id, or a type of unknown level named after the id when a
	 * country defined it.
	 */
	public static FieldType getFieldType(int id) {
		if (id >= 0 && id < STANDARD_TYPES.length) {
			return STANDARD_TYPES[id];
		}
		return new FieldType(id, FieldLevel.LEVEL_UNKNOWN, String.valueOf(id));
	}

	/** The standard type with this name, or null. */
	public static FieldType getFieldType(String name) {
		for (FieldType type : STANDARD_TYPES) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof FieldType) && ((FieldType) obj).m_id == m_id;
	}

	@Override
	public int hashCode() {
		return m_id;
	}

	public int compareTo(FieldType other) {
		return Integer.compare(m_id, other.m_id);
	}

	@Override
	public String toString() {
		return m_name;
	}
}
