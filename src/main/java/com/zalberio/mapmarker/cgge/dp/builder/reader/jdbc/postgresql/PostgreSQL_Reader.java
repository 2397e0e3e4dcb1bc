/*
 * Reads PostgreSQL data through the generic JDBC reader backed by a PostgreSQL_DataSource. It
 * whitelists the mapping keys it accepts and fills the four generic fields on each left or right
 * address once the base class has built it. Generic fields 1 and 2 prefer the shared column and
 * fall back to the side-specific column; fields 3 and 4 come from the shared columns alone.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataReader;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * @see AbstractJdbcRawDataReader
 */
public class PostgreSQL_Reader extends AbstractJdbcRawDataReader {

	/**
	 * Any CGGEInternalException raised while building the data source propagates, so no reader is
	 * made without its source.
	 */
	public PostgreSQL_Reader() throws CGGEInternalException{
		super(new PostgreSQL_DataSource());
	}//PostgreSQL_Reader()

	/**
	 * @see AbstractJdbcRawDataReader#isValidAddressField(java.lang.String);
	 */
	@Override
	protected boolean isValidAddressField(String fieldName) {

		boolean isValid = false;

		// Matching is exact and case-sensitive; a name not in this list is also accepted when
		// m_dditionalFieldNames is non-null and contains it as a key.
		if (fieldName.equals("RecordCountry")
			|| fieldName.equals("LeftUnitPlaceName")
			|| fieldName.equals("RightUnitPlaceName")
			|| fieldName.equals("LeftRangePlaceName")
			|| fieldName.equals("RightRangePlaceName")
			|| fieldName.equals("PlaceName")
			|| fieldName.equals("Street")
			|| fieldName.equals("FromLeft")
			|| fieldName.equals("ToLeft")
			|| fieldName.equals("FromRight")
			|| fieldName.equals("ToRight")
			|| fieldName.equals("LeftStruct")
			|| fieldName.equals("RightStruct")
			|| fieldName.equals("LeftPostcode")
			|| fieldName.equals("RightPostcode")
			|| fieldName.equals("LeftPostcodeEx")
			|| fieldName.equals("RightPostcodeEx")
			|| fieldName.equals("LeftAreaName1")
			|| fieldName.equals("LeftAreaName2")
			|| fieldName.equals("LeftAreaName3")
			|| fieldName.equals("LeftAreaName4")
			|| fieldName.equals("RightAreaName1")
			|| fieldName.equals("RightAreaName2")
			|| fieldName.equals("RightAreaName3")
			|| fieldName.equals("RightAreaName4")
			|| fieldName.equals("Alt_PlaceName")
			|| fieldName.equals("Alt_Street")
			|| fieldName.equals("Alt_LeftPostcode")
			|| fieldName.equals("Alt_RightPostcode")
			|| fieldName.equals("Alt_LeftPostcodeEx")
			|| fieldName.equals("Alt_RightPostcodeEx")
			|| fieldName.equals("GenericField1")
			|| fieldName.equals("GenericField2")
			|| fieldName.equals("GenericField3")
			|| fieldName.equals("GenericField4")
			|| fieldName.equals("Alt_GenericField1")
			|| fieldName.equals("Alt_GenericField2")
			|| fieldName.equals("Alt_GenericField3")
			|| fieldName.equals("Alt_GenericField4")
			|| fieldName.equals("Alt_LeftAreaName1")
			|| fieldName.equals("Alt_LeftAreaName2")
			|| fieldName.equals("Alt_LeftAreaName3")
			|| fieldName.equals("Alt_LeftAreaName4")
			|| fieldName.equals("Alt_RightAreaName1")
			|| fieldName.equals("Alt_RightAreaName2")
			|| fieldName.equals("Alt_RightAreaName3")
			|| fieldName.equals("Alt_RightAreaName4")
			|| fieldName.equals("Sac")
			|| fieldName.equals("LeftSac")
			|| fieldName.equals("RightSac")
			|| fieldName.equals("IsSacFromFile")
			|| fieldName.equals("Combine_Alt_Vals_Delim")
			|| (m_dditionalFieldNames != null && m_dditionalFieldNames.containsKey(fieldName))
			|| fieldName.equals("LeftGenericField1")
			|| fieldName.equals("RightGenericField1")
			|| fieldName.equals("LeftGenericField2")
			|| fieldName.equals("RightGenericField2") ) {

			isValid = true;
		}

		return isValid;
	}

	/**
	 * @see AbstractJdbcRawDataReader#getNextLeftAddress(DirectPosition[])
	 */
	@Override
	public RawAddress getNextLeftAddress(DirectPosition [] coordinates) {

		// The base class builds the left address; the generic fields are then set on that same
		// object before it is returned.
		RawAddress leftAddress = super.getNextLeftAddress(coordinates);
		handleGenericFields(leftAddress, true);
		return leftAddress;
	}

	/**
	 * @see AbstractJdbcRawDataReader#getNextRightAddress(DirectPosition[])
	 */
	@Override
	public RawAddress getNextRightAddress(DirectPosition [] coordinates) {

		// Mirrors the left case, reading the Right* side-specific columns as fallbacks.
		RawAddress rightAddress = super.getNextRightAddress(coordinates);
		handleGenericFields(rightAddress, false);
		return rightAddress;
	}

	private void handleGenericFields(RawAddress address, boolean isLeft) {

		// For example, the left side falls back to LeftGenericField1 and LeftGenericField2, and
		// the right side to RightGenericField1 and RightGenericField2.
		String directional1ColName = isLeft ? "LeftGenericField1" : "RightGenericField1";
		String directional2ColName = isLeft ? "LeftGenericField2" : "RightGenericField2";

		setGenericField(address,
				        "GenericField1", directional1ColName,
				        FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		setGenericField(address, "GenericField2", directional2ColName, FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		// Fields 3 and 4 have no side-specific fallback, so both sides get the same shared column
		// values.
		setAddressField(address, "GenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		setAddressField(address, "GenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);
	}
	
	/**
	 * Sets one generic field from the shared column when it is non-null; otherwise it uses the
	 * side-specific column's value as read. Example: GenericField1 null and LeftGenericField1 "A"
	 * gives "A" on the left address.
	 */
	private void setGenericField(RawAddress address, 
			 					 String genericFieldValue, 
			 					 String genericDirectionFieldValue,
			 					 FieldType fieldType) {
		
		AddressFieldValue addFieldVal = null;
		String value = getFieldValue(genericFieldValue);
		if (value != null) {
			addFieldVal = new AddressFieldValue(value);
			address.setField(fieldType, addFieldVal);
		} else {
			value = getFieldValue(genericDirectionFieldValue);
			address.setField(fieldType, new AddressFieldValue(value));
		}			
	}

}//PostgreSQL_Reader
