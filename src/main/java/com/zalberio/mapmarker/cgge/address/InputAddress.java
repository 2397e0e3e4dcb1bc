package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;
import java.util.Map;

/**
 * The input address as the parser sees it: the text of each field, by field type.
 */
public class InputAddress {

	private final Map<FieldType, String> m_fields = new HashMap<FieldType, String>();
	private String m_country;

	public InputAddress() {
	}

	public InputAddress(InputAddress copy) {
		m_fields.putAll(copy.m_fields);
		m_country = copy.m_country;
	}

	/** The fields of an engine address: the main address is the street field. */
	public InputAddress(Address address) {
		m_country = address.getCountry();
		setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, address.getAddressNumber());
		setField(FieldType.STREET_NAME_FIELD_TYPE, address.getMainAddress());
		setField(FieldType.PLACE_NAME_FIELD_TYPE, address.getPlaceName());
		setField(FieldType.POST_CODE_FIELD_TYPE, address.getPostCode1());
		setField(FieldType.POST_CODE_EX_FIELD_TYPE, address.getPostCode2());
		setField(FieldType.AREA_NAME_1_FIELD_TYPE, address.getAreaName1());
		setField(FieldType.AREA_NAME_2_FIELD_TYPE, address.getAreaName2());
		setField(FieldType.AREA_NAME_3_FIELD_TYPE, address.getAreaName3());
		setField(FieldType.AREA_NAME_4_FIELD_TYPE, address.getAreaName4());
	}

	public String getField(FieldType type) {
		return m_fields.get(type);
	}

	/** True when the field has no text. */
	public boolean isEmpty(FieldType type) {
		return !m_fields.containsKey(type);
	}

	/** Sets the text of a field; null or blank text removes the field. */
	public void setField(FieldType type, String value) {
		if (value == null || value.trim().length() == 0) {
			m_fields.remove(type);
		}
		else {
			m_fields.put(type, value);
		}
	}

	public Map<FieldType, String> getFields() {
		return m_fields;
	}

	public String getCountry() {
		return m_country;
	}
}
