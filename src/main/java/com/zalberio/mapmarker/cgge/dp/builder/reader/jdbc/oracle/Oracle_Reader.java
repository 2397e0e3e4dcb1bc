package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle;

import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * An implementation of RawDataReader that reads data from an Oracle database.
 */
public class Oracle_Reader extends RawDataReader {

	public static String KEY_CONNECTION_URL = "connection_url";
	public static String KEY_USER_ID = "user_id";
	public static String KEY_PASSWORD = "password";
	/**
	 * These key strings must appear exactly as written in the column mapping file.
	 */
	public static String KEY_SELECT_STATMENT = "select_statment";
	public static String KEY_SELECT_STATMENT_WHERE_CLAUSE = "where_clause";
	public static String KEY_COORD_SYSTEM = "coordinate_system";
	/**
	 * The values of these keys in the mapping file are column names in the query result.
	 */
	public static String KEY_COUNTRY_COL_NAME = "RecordCountry";
	public static String KEY_COMBINE_ALT_VALS_DELIM = "Combine_Alt_Vals_Delim";
	public static String KEY_PLACENAME_COL_NAME = "PlaceName";
	public static String KEY_LEFT_UNIT_PLACENAME_COL_NAME = "LeftUnitPlaceName";
	public static String KEY_RIGHT_UNIT_PLACENAME_COL_NAME = "RightUnitPlaceName";
	public static String KEY_LEFT_RANGE_PLACENAME_COL_NAME = "LeftRangePlaceName";
	public static String KEY_RIGHT_RANGE_PLACENAME_COL_NAME = "RightRangePlaceName";
	public static String KEY_STREET_COL_NAME = "Street";
	public static String KEY_LEFTRANGE_FROM_COL_NAME = "FromLeft";
	public static String KEY_LEFTRANGE_TO_COL_NAME = "ToLeft";
	public static String KEY_RIGHTRANGE_FROM_COL_NAME = "FromRight";
	public static String KEY_RIGHTRANGE_TO_COL_NAME = "ToRight";
	public static String KEY_LEFT_STRUCT_COL_NAME = "LeftStruct";
	public static String KEY_RIGHT_STRUCT_COL_NAME = "RightStruct";
	public static String KEY_LEFT_PC_COL_NAME = "LeftPostcode";
	public static String KEY_RIGHT_PC_COL_NAME = "RightPostcode";
	public static String KEY_LEFT_PC_EX_COL_NAME = "LeftPostcodeEx";
	public static String KEY_RIGHT_PC_EX_COL_NAME = "RightPostcodeEx";
	
	public static String KEY_LEFT_AREANAME1_COL_NAME = "LeftAreaName1";
	public static String KEY_LEFT_AREANAME2_COL_NAME = "LeftAreaName2";
	public static String KEY_LEFT_AREANAME3_COL_NAME = "LeftAreaName3";
	public static String KEY_LEFT_AREANAME4_COL_NAME = "LeftAreaName4";
	public static String KEY_RIGHT_AREANAME1_COL_NAME = "RightAreaName1";
	public static String KEY_RIGHT_AREANAME2_COL_NAME = "RightAreaName2";
	public static String KEY_RIGHT_AREANAME3_COL_NAME = "RightAreaName3";
	public static String KEY_RIGHT_AREANAME4_COL_NAME = "RightAreaName4";
	
	/**
	 * Side specific fallbacks for GenericField1 and GenericField2, used only when the shared
	 * column gives null.
	 */
	private final static String KEY_LEFT_GENERIC_FIELD1_COL_NAME = "LeftGenericField1";
	private final static String KEY_RIGHT_GENERIC_FIELD1_COL_NAME = "RightGenericField1";
	private final static String KEY_LEFT_GENERIC_FIELD2_COL_NAME = "LeftGenericField2";
	private final static String KEY_RIGHT_GENERIC_FIELD2_COL_NAME = "RightGenericField2";
	
	/**
	 *  Specifies the field name in which to look for a Generic Field value.
	 *  This column is checked first, if no value is found then the Left Right
	 *  Generic value column name is used.
	 */
	public static String KEY_GENERIC_FIELD1_COL_NAME = "GenericField1";
	/**
	 * GenericField2 falls back the same way as GenericField1; GenericField3 and GenericField4 have
	 * no fallback.
	 */
	public static String KEY_GENERIC_FIELD2_COL_NAME = "GenericField2";
	public static String KEY_GENERIC_FIELD3_COL_NAME = "GenericField3";
	public static String KEY_GENERIC_FIELD4_COL_NAME = "GenericField4";
	
	public static String KEY_ALT_STREET_COL_NAME = "Alt_Street";
	public static String KEY_ALT_PLACENAME_COL_NAME = "Alt_PlaceName";
	public static String KEY_ALT_LEFT_PC_COL_NAME = "Alt_LeftPostcode";
	public static String KEY_ALT_RIGHT_PC_COL_NAME = "Alt_RightPostcode";
	public static String KEY_ALT_LEFT_PC_EX_COL_NAME = "Alt_LeftPostcodeEx";
	public static String KEY_ALT_RIGHT_PC_EX_COL_NAME = "Alt_RightPostcodeEx";
	public static String KEY_ALT_LEFT_AREANAME1_COL_NAME = "Alt_LeftAreaName1";
	public static String KEY_ALT_LEFT_AREANAME2_COL_NAME = "Alt_LeftAreaName2";
	public static String KEY_ALT_LEFT_AREANAME3_COL_NAME = "Alt_LeftAreaName3";
	public static String KEY_ALT_LEFT_AREANAME4_COL_NAME = "Alt_LeftAreaName4";
	public static String KEY_ALT_RIGHT_AREANAME1_COL_NAME = "Alt_RightAreaName1";
	public static String KEY_ALT_RIGHT_AREANAME2_COL_NAME = "Alt_RightAreaName2";
	public static String KEY_ALT_RIGHT_AREANAME3_COL_NAME = "Alt_RightAreaName3";
	public static String KEY_ALT_RIGHT_AREANAME4_COL_NAME = "Alt_RightAreaName4";
	public static String KEY_ALT_GENERIC_FIELD1_COL_NAME = "Alt_GenericField1";
	public static String KEY_ALT_GENERIC_FIELD2_COL_NAME = "Alt_GenericField2";
	public static String KEY_ALT_GENERIC_FIELD3_COL_NAME = "Alt_GenericField3";
	public static String KEY_ALT_GENERIC_FIELD4_COL_NAME = "Alt_GenericField4";
	
	/**
	 * Names the column holding the geometry; DEFAULT_GEOMETRY_NAME is used when it is missing or
	 * empty.
	 */
	public static String KEY_GEOMETRY_COL_NAME = "GeometryName";
	
	//Used when no geometry column name is mapped.
	public static final String DEFAULT_GEOMETRY_NAME = "GEOM";
	
	private Statement m_statement;
	private ResultSet m_resultSet;
	private String m_sqlQuery;
	/**
	 * True when neither struct column is mapped; set in loadData and read for every row.
	 */
	private boolean m_possiblePointData;
	private String m_coordSys;
	/**
	 * Right side of the last row, held back when it differs from the left, until the next
	 * getNextRecord call.
	 */
	private Oracle_RecordAddress m_rightRecord;
	/**
	 * Delimiter for splitting alternate values; null when not mapped.
	 */
	private String m_altValsDelim;
	
	/**
	 * When true, the mapped where clause is appended to the select statement.
	 */
	private boolean m_bIsTest = false;
	
	/** Name of current data set loaded */
	protected String dataName = "";
	
	private Connection m_conn;
	
	/**
	 * Loads the column mapping properties, opens a connection to the
	 * database and issues the query to retrieve the ResultSet.
	 */
	@Override
	public boolean loadData(Properties prop) throws Exception {
		String country = prop.getProperty("country");
		String dataName = prop.getProperty("dataName");
		this.dataName = dataName;
		String providerName = prop.getProperty("dataProviderName");

		/*
		 * Gets the properties file with column names for all fields.
		 */
		String path = "/com/zalberio/mapmarker/" + country + "/config/"
				+ dataName + "_" + providerName + "_OracleColumnMapping.properties";

		// For example country "usa", dataName "streets" and provider "prov" give
		// "/com/zalberio/mapmarker/usa/config/streets_prov_OracleColumnMapping.properties".
		this.m_properties = null;
		this.m_properties = CGGEResourceBundle.getBundle(path);

		// SAC mappings are prepared before the mapping check runs.
		try {
			// Prepare SAC mapping
			prepareSacMappings();
			// Check mapping property file
			confirmMappings();
			
			// Reset on every load so the setting from an earlier mapping cannot carry over.
			m_possiblePointData = false;
			// Point data is assumed only when neither the left nor the right struct column is
			// mapped, or both are blank. In that mode ranges are always read and equal From/To
			// pairs are collapsed.
			if (isEmpty((String) m_properties.get(KEY_LEFT_STRUCT_COL_NAME)) && isEmpty((String) m_properties.get(KEY_RIGHT_STRUCT_COL_NAME))){
				m_possiblePointData = true;
			}
		} catch (InvalidSacException ise) {
			DataBuilder.m_consoleLogger
					.error("Data build terminated: SAC mapping not specified or invalid");
			DataBuilder.m_consoleLogger.error(ise.getMessage());
			throw ise;
		} catch (InvalidFieldMappingException ife) {
			// The mapping file path is added to the message so the failing file can be found.
			throw new InvalidFieldMappingException(ife.getMessage()+"\n Check "+path);
		}

		//This character string will be used to determine if alternate values contain multiple values
		m_altValsDelim = (String)m_properties.get(KEY_COMBINE_ALT_VALS_DELIM);
		
		// The coordinate system comes from the properties passed in, not from the mapping file.
		this.m_coordSys = prop
				.getProperty(Oracle_Reader.KEY_COORD_SYSTEM);

		// load the Oracle JDBC driver.
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			throw e;
		}

		String connURL = this.m_properties
				.getProperty(Oracle_Reader.KEY_CONNECTION_URL);

		// The connection URL is the only required connection setting; a missing user or password
		// only logs a warning.
		if (connURL == null) {
			throw new Exception(
					"No connection URL specified. Cannot connect to the database");
		}

		String userID = this.m_properties
				.getProperty(Oracle_Reader.KEY_USER_ID);

		String password = this.m_properties
				.getProperty(Oracle_Reader.KEY_PASSWORD);

		if (userID == null || userID.length() == 0)
			DataBuilder.m_consoleLogger.warn("No UserID provided");
		if (password == null || password.length() == 0)
			DataBuilder.m_consoleLogger.warn("No Password provided");

		this.m_sqlQuery = this.m_properties.getProperty(KEY_SELECT_STATMENT);

		String m_sqlWhereClause = this.m_properties
				.getProperty(KEY_SELECT_STATMENT_WHERE_CLAUSE);

		// In test mode the where clause is appended to the select statement
		if (m_bIsTest && m_sqlWhereClause != null) {
			// The where clause is used only in test mode; otherwise a mapped where clause is
			// accepted by the mapping check but not used.
			m_sqlQuery = m_sqlQuery + " "
									+ m_sqlWhereClause;
		}

		// A missing or blank select statement stops the load before any connection is opened.
		if (m_sqlQuery == null || m_sqlQuery.trim().length() == 0) {
			throw new Exception("No select statment specified");
		}

		/* Use properties object to also set the row prefetch size */
		Properties props = new Properties();
		// Null values are left out of the connection properties; empty strings are still passed to
		// the driver.
		if (userID != null)
			props.put("user", userID);
		if (password != null)
			props.put("password", password);
		// Asks the driver to fetch 1000 rows per round trip.
		props.put("prefetch", "1000");

		// The connection, statement and result set stay open until close() is called.
		m_conn = DriverManager.getConnection(connURL, props);
		
		m_statement = m_conn.createStatement();

		m_resultSet = m_statement.executeQuery(m_sqlQuery);

		return true;
	}

	/**
	 * Convenience method for checking if a string is empty.
	 * 
	 * @return True if checked string is empty otherwise false.
	 */
	protected boolean isEmpty(String value) {
		// Whitespace-only counts as empty.
		return (value == null) || (value.trim().length() == 0);
	}

	/**
	 * Must be set before loadData to take effect.
	 */
	public void setIsTest(boolean val) {
		m_bIsTest = val;
	}

	/**
	 * Free used resources.
	 */
	@Override
	public void close() {
		
		// Only the connection is closed; the statement and result set are not closed separately. A
		// failure is printed and rethrown unchecked.
		try {
			// try to close the connection
			m_conn.close();
		} catch (SQLException sqe) {
			sqe.printStackTrace();
			throw new CGGERuntimeException(sqe.getMessage());
		}
	}

	/**
	 * Makes sure all keys defined in the passed in Property set are
	 * mapped to valid address fields
	 * 
	 * @throws InvalidFieldMappingException
	 */
	@Override
	protected void confirmMappings() throws InvalidFieldMappingException {
		// Every key in the mapping file must be recognised by isValidAddressField, so a new
		// mapping key has to be added there too, or loading fails with
		// InvalidFieldMappingException.
		Iterator itr = m_properties.keySet().iterator();

		String key = null;

		while (itr.hasNext()) {
			key = (String) itr.next();

			if (!isValidAddressField(key)) {
				throw new InvalidFieldMappingException(
						"Property \"" + key + "\" is not a valid field");
			}
		}
	}

	/**
	 * Gets the value of the field name specified from the column name
	 * given in the loaded Property set
	 */
	protected String getFieldValue(String fieldKey) {
		// Null when the key is not mapped.
		return getColumnValue(m_properties.getProperty(fieldKey));
	}

	/**
	 * Gets the value of the named column from the current row, or null if
	 * no column name is given.
	 */
	private String getColumnValue(String colName) {
		// A null or blank column name returns null without touching the result set; a failed read
		// is rethrown as the unchecked DataReadException.
		if (colName != null) {
			// Precaution to ensure white space etc is removed
			colName = colName.trim();
		
			// Ensure valid string is used
			if(colName.length() > 0) {
				String value = null;
				
				try{
					value = m_resultSet.getString(colName);
				}
				catch(SQLException e){
					throw new DataReadException("Problem fetching value for column: "+colName,e);
				}
				
				return value;
			}
		}
		return null;
	}

	/**
	 * Checks whether the passed in property key is a known mapping key.
	 */
	private boolean isValidAddressField(String fieldName) {
		boolean isValid = false;

		// Additional field names count as valid only if m_dditionalFieldNames is already filled
		// when confirmMappings runs. The SAC keys are matched by their literal names.
		if (fieldName.equals(KEY_CONNECTION_URL)
				|| fieldName.equals(KEY_COUNTRY_COL_NAME)
				|| fieldName.equals(KEY_USER_ID)
				|| fieldName.equals(KEY_PASSWORD)
				|| fieldName.equals(KEY_SELECT_STATMENT)
				|| fieldName.equals(KEY_COORD_SYSTEM)
				|| fieldName.equals(KEY_LEFT_UNIT_PLACENAME_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_UNIT_PLACENAME_COL_NAME)
				|| fieldName.equals(KEY_LEFT_RANGE_PLACENAME_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_RANGE_PLACENAME_COL_NAME)
				|| fieldName.equals(KEY_PLACENAME_COL_NAME)
				|| fieldName.equals(KEY_STREET_COL_NAME)
				|| fieldName.equals(KEY_LEFTRANGE_FROM_COL_NAME)
				|| fieldName.equals(KEY_LEFTRANGE_TO_COL_NAME)
				|| fieldName.equals(KEY_RIGHTRANGE_FROM_COL_NAME)
				|| fieldName.equals(KEY_RIGHTRANGE_TO_COL_NAME)
				|| fieldName.equals(KEY_LEFT_STRUCT_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_STRUCT_COL_NAME)
				|| fieldName.equals(KEY_LEFT_PC_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_PC_COL_NAME)
				|| fieldName.equals(KEY_LEFT_PC_EX_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_PC_EX_COL_NAME)
				|| fieldName.equals(KEY_LEFT_AREANAME1_COL_NAME)
				|| fieldName.equals(KEY_LEFT_AREANAME2_COL_NAME)
				|| fieldName.equals(KEY_LEFT_AREANAME3_COL_NAME)
				|| fieldName.equals(KEY_LEFT_AREANAME4_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_AREANAME1_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_AREANAME2_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_AREANAME3_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_AREANAME4_COL_NAME)
				|| fieldName.equals(KEY_ALT_PLACENAME_COL_NAME)
				|| fieldName.equals(KEY_ALT_STREET_COL_NAME)
				|| fieldName.equals(KEY_ALT_LEFT_PC_COL_NAME)
				|| fieldName.equals(KEY_ALT_RIGHT_PC_COL_NAME)
				|| fieldName.equals(KEY_ALT_LEFT_PC_EX_COL_NAME)
				|| fieldName.equals(KEY_ALT_RIGHT_PC_EX_COL_NAME)
				|| fieldName.equals(KEY_GENERIC_FIELD1_COL_NAME)
				|| fieldName.equals(KEY_GENERIC_FIELD2_COL_NAME)
				|| fieldName.equals(KEY_GENERIC_FIELD3_COL_NAME)
				|| fieldName.equals(KEY_GENERIC_FIELD4_COL_NAME)
				|| fieldName.equals(KEY_ALT_GENERIC_FIELD1_COL_NAME)
				|| fieldName.equals(KEY_ALT_GENERIC_FIELD2_COL_NAME)
				|| fieldName.equals(KEY_ALT_GENERIC_FIELD3_COL_NAME)
				|| fieldName.equals(KEY_ALT_GENERIC_FIELD4_COL_NAME)
				|| fieldName.equals(KEY_ALT_LEFT_AREANAME1_COL_NAME)
				|| fieldName.equals(KEY_ALT_LEFT_AREANAME2_COL_NAME)
				|| fieldName.equals(KEY_ALT_LEFT_AREANAME3_COL_NAME)
				|| fieldName.equals(KEY_ALT_LEFT_AREANAME4_COL_NAME)
				|| fieldName.equals(KEY_ALT_RIGHT_AREANAME1_COL_NAME)
				|| fieldName.equals(KEY_ALT_RIGHT_AREANAME2_COL_NAME)
				|| fieldName.equals(KEY_ALT_RIGHT_AREANAME3_COL_NAME)
				|| fieldName.equals(KEY_ALT_RIGHT_AREANAME4_COL_NAME)
				|| fieldName.equals("Sac")
				|| fieldName.equals("LeftSac")
				|| fieldName.equals("RightSac")
				|| fieldName.equals("IsSacFromFile")
				|| fieldName.equals(Oracle_Reader.KEY_COMBINE_ALT_VALS_DELIM)
				// Additional Field (not functional/mandatory elements of the data)
				|| (m_dditionalFieldNames != null
						&& m_dditionalFieldNames.containsKey(fieldName))
				|| fieldName.equals(KEY_GEOMETRY_COL_NAME)
				|| fieldName.equals(KEY_SELECT_STATMENT_WHERE_CLAUSE)
				|| fieldName.equals(KEY_LEFT_GENERIC_FIELD1_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_GENERIC_FIELD1_COL_NAME)
				|| fieldName.equals(KEY_LEFT_GENERIC_FIELD2_COL_NAME)
				|| fieldName.equals(KEY_RIGHT_GENERIC_FIELD2_COL_NAME)
				) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Fetches details for a left hand side address.
	 */
	public Oracle_RecordAddress getNextLeftAddress() {
		Oracle_RecordAddress leftAddress = null;

		// Street side is 1 for left, 2 for right, and becomes 0 once the row is merged into a
		// single record.
		leftAddress = new Oracle_RecordAddress();

		// left street side
		leftAddress.setStreetSide(1);

		//Checks if value is odd, even or both. A zero value if returned if invalid
		String structValue = getFieldValue(KEY_LEFT_STRUCT_COL_NAME);
		
		int type = 0;
		try{
			// The struct value is parsed as a double and truncated, so "3", "3.0" and "3.7" all
			// give 3. A null or non-numeric value leaves 0.
			type = (structValue != null ? (int)Double.parseDouble(structValue) : type);
		}
		catch(NumberFormatException e){
			//Do nothing. Use default value
		}
		// Only 2 to 5 are kept. Anything else, including a parse failure, becomes 0, which also
		// turns off the range read below unless the data may be point data.
		int checkType = checkHNRType(type);
		leftAddress.setOddEvenType(checkType);

		//Only get house number range if it is "possibly point data" 
		//or if contains street level data
		String leftFrom = null;
		String leftTo = null;
		
		// With a struct column mapped, a row whose odd/even type came out as 0 gets no house
		// number range at all, and both From and To stay null.
		if(m_possiblePointData || 0 != leftAddress.getOddEvenType()){
			leftFrom = getFieldValue(KEY_LEFTRANGE_FROM_COL_NAME);
			leftTo = getFieldValue(KEY_LEFTRANGE_TO_COL_NAME);
		}
		
		//Suppress range value if appropriate
		if (leftTo != null && m_possiblePointData && (leftFrom == leftTo || leftTo.equals(leftFrom))){
			// Only in point data mode, a To number equal to the From number is dropped so the
			// record holds a single number. For example From "12" and To "12" leave To null, while
			// "12" and "14" keep both. The reference check covers the same object and equals
			// covers equal text.
			leftTo = null;
		}
		
		leftAddress.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, new AddressFieldValue(leftFrom));
		leftAddress.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE, new AddressFieldValue(leftTo));
		
		/*
		 * Go through each of the standard fields for an address and set
		 * them in turn
		 */
		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_UNIT_PLACENAME_COL_NAME,
				FieldType.UNIT_PLACE_NAME_FIELD_TYPE);

		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_RANGE_PLACENAME_COL_NAME,
				FieldType.RANGE_PLACE_NAME_FIELD_TYPE);

		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_PC_COL_NAME,
				FieldType.POST_CODE_FIELD_TYPE);
		
		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_PC_EX_COL_NAME,
				FieldType.POST_CODE_EX_FIELD_TYPE);

		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_AREANAME1_COL_NAME,
				FieldType.AREA_NAME_1_FIELD_TYPE);
		
		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_AREANAME2_COL_NAME,
				FieldType.AREA_NAME_2_FIELD_TYPE);
		
		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_AREANAME3_COL_NAME,
				FieldType.AREA_NAME_3_FIELD_TYPE);
		
		setAddressField(leftAddress, Oracle_Reader.KEY_LEFT_AREANAME4_COL_NAME,
				FieldType.AREA_NAME_4_FIELD_TYPE);
		
		// PlaceName and Street have no side specific columns, so both sides get the same values.
		setAddressField(leftAddress, Oracle_Reader.KEY_PLACENAME_COL_NAME,
				FieldType.PLACE_NAME_FIELD_TYPE);

		setAddressField(leftAddress, Oracle_Reader.KEY_STREET_COL_NAME,
				FieldType.STREET_NAME_FIELD_TYPE);
		
		handleGenericFieldsLeftAddress(leftAddress);
		
		this.setCoordinates(leftAddress);
		
		// The SAC is read only when it comes from a file; with separate left and right SACs the
		// LeftSac column is used, otherwise the shared Sac column.
		this.setSACtoAddress(leftAddress, "LeftSac");
		
		populateAdditionalFields(leftAddress);

		setAddressField(leftAddress, Oracle_Reader.KEY_COUNTRY_COL_NAME,
				FieldType.COUNTRY_FIELD_TYPE);

		return leftAddress;
	}
	
	/**
	 * Sets the generic fields of the left address.
	 * 
	 * GenericField1 and GenericField2 are read from the shared column first;
	 * if no value is present, the left specific column is used instead.
	 * GenericField3 and GenericField4 are read from their shared columns.
	 */
	protected void handleGenericFieldsLeftAddress(Oracle_RecordAddress leftAddress) {
		
		setGenericField(leftAddress, KEY_GENERIC_FIELD1_COL_NAME, 
				KEY_LEFT_GENERIC_FIELD1_COL_NAME, FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		
		setGenericField(leftAddress, KEY_GENERIC_FIELD2_COL_NAME, 
				KEY_LEFT_GENERIC_FIELD2_COL_NAME, FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		
		setAddressField(leftAddress, Oracle_Reader.KEY_GENERIC_FIELD3_COL_NAME,
		        FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		
		setAddressField(leftAddress, Oracle_Reader.KEY_GENERIC_FIELD4_COL_NAME,
		        FieldType.GENERIC_FIELD_4_FIELD_TYPE);
	}

	/**
	 * Sets the SAC value to the RecordAddress object
	 * @param address  The RecordAddress object to which SAC value is set
	 */
	protected void setSACtoAddress(Oracle_RecordAddress address, String sacColumnName) {
		String sac = null;
		
		// Check if source of SAC data is from a file.
		if (this.isSacFromFile()) {
			// Check whether the SAC is for left and right or just for unity
			if (this.isLeftAndRightSac()) {
				sac = getFieldValue(sacColumnName);
				// The SAC is trimmed; a null value stays null.
				sac = (sac == null) ? sac : sac.trim();
				address.setSac(sac);
			} else {
				sac = getFieldValue("Sac");
				sac = (sac == null) ? sac : sac.trim();
				address.setSac(sac);
			}
		}
	}

	/**
	 * Sets the coordinates of the RecordAddress object.
	 * @param address  The RecordAddress object to have its coordinates set
	 */
	protected void setCoordinates(Oracle_RecordAddress address) {
		
		String geomName = this.m_properties.getProperty(KEY_GEOMETRY_COL_NAME);
		// A missing or empty geometry mapping falls back to the GEOM column.
		if(StringUtilities.isEmpty(geomName)){
			geomName = DEFAULT_GEOMETRY_NAME;
		}
		JGeometry geom = null;
		try {
			// A geometry that cannot be read from the column is treated as absent: geom stays null
			// and the address gets null coordinates. Only SQLException is caught here.
			STRUCT struct = (STRUCT)this.m_resultSet.getObject(geomName);
			geom = JGeometry.load(struct);
		} catch (SQLException e) {
			/*
			 * The geometry could not be read, so this is treated as
			 * if there is no geometry.
			 */
		}
		DirectPosition[] points = getCoordinates(geom);
		address.setCoordinates(points);
	}

	/**
	 * Fetches records for right hand side and sets them to a
	 * RecordAddress object.
	 * @return The RecordAddress object.
	 */
	public Oracle_RecordAddress getNextRightAddress() {
		Oracle_RecordAddress rightAddress = null;
		rightAddress = new Oracle_RecordAddress();

		// right street side
		rightAddress.setStreetSide(2);

		//Checks if value is odd, even or both. A zero value if returned if invalid
		String structValue = getFieldValue(KEY_RIGHT_STRUCT_COL_NAME);
		int type = 0;
		try{
			type = (structValue != null ? (int)Double.parseDouble(structValue) : type);
		}
		catch(NumberFormatException e){
			//Do nothing. Use default value
		}
		int checkType = checkHNRType(type);
		rightAddress.setOddEvenType(checkType);

		//Only get house number range if it is "possibly point data" 
		//or if contains street level data
		String rightFrom = null;
		String rightTo = null;
		
		if(m_possiblePointData || 0 != rightAddress.getOddEvenType()){
			rightFrom = getFieldValue(KEY_RIGHTRANGE_FROM_COL_NAME);
			rightTo = getFieldValue(KEY_RIGHTRANGE_TO_COL_NAME);
		}
		
		//Suppress range value if appropriate
		if (rightTo != null && m_possiblePointData && (rightFrom == rightTo || rightTo.equals(rightFrom))){
			// Same rule as the left side: in point data mode an equal To number is dropped,
			// leaving From alone.
			rightTo = null;
		}
		
		rightAddress.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, new AddressFieldValue(rightFrom));
		rightAddress.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE, new AddressFieldValue(rightTo));
		
		/*
		 * Go through each of the standard fields for an address and set
		 * them in turn
		 */
		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_UNIT_PLACENAME_COL_NAME,
				FieldType.UNIT_PLACE_NAME_FIELD_TYPE);

		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_RANGE_PLACENAME_COL_NAME,
				FieldType.RANGE_PLACE_NAME_FIELD_TYPE);

		setAddressField(rightAddress, Oracle_Reader.KEY_PLACENAME_COL_NAME,
				FieldType.PLACE_NAME_FIELD_TYPE);

		setAddressField(rightAddress, Oracle_Reader.KEY_STREET_COL_NAME,
				FieldType.STREET_NAME_FIELD_TYPE);

		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_PC_COL_NAME,
				FieldType.POST_CODE_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_PC_EX_COL_NAME,
				FieldType.POST_CODE_EX_FIELD_TYPE);

		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_AREANAME1_COL_NAME,
				FieldType.AREA_NAME_1_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_AREANAME2_COL_NAME,
				FieldType.AREA_NAME_2_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_AREANAME3_COL_NAME,
				FieldType.AREA_NAME_3_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_RIGHT_AREANAME4_COL_NAME,
				FieldType.AREA_NAME_4_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_COUNTRY_COL_NAME,
				FieldType.COUNTRY_FIELD_TYPE);
		
		handleGenericFieldsRightAddress(rightAddress);
		
		this.setCoordinates(rightAddress);
		
		this.setSACtoAddress(rightAddress, "RightSac");
		
		populateAdditionalFields(rightAddress);

		return rightAddress;
	}
	
	/**
	 * Sets the generic fields of the right address, falling back to the
	 * right specific columns for GenericField1 and GenericField2.
	 */
	protected void handleGenericFieldsRightAddress(Oracle_RecordAddress rightAddress) {

		setGenericField(rightAddress, KEY_GENERIC_FIELD1_COL_NAME, 
				KEY_RIGHT_GENERIC_FIELD1_COL_NAME, FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		
		setGenericField(rightAddress, KEY_GENERIC_FIELD2_COL_NAME, 
				KEY_RIGHT_GENERIC_FIELD2_COL_NAME, FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_GENERIC_FIELD3_COL_NAME,
		        FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		
		setAddressField(rightAddress, Oracle_Reader.KEY_GENERIC_FIELD4_COL_NAME,
		        FieldType.GENERIC_FIELD_4_FIELD_TYPE);
	}

	/**
	 * Sets a particular address field to the value of the column mapped
	 * to the passed in key for the passed in field type
	 * 
	 * @param address
	 *            The RecordAddress object to set the value for
	 * @param fieldValue
	 *            The mapping key of the column holding the value
	 * @param fieldType
	 *            The field of the record address to set the value for
	 */
	protected void setAddressField(RawAddress address, String fieldValue,
			FieldType fieldType) {
		String value = getFieldValue(fieldValue);
		address.setField(fieldType, new AddressFieldValue(value));
	}
	
	/**
	 * Sets a generic field from the shared column mapped to genericFieldValue.
	 * If that column has no value, the side specific column mapped to
	 * genericDirectionFieldValue is used instead.
	 */
	protected void setGenericField(RawAddress address, 
			String genericFieldValue, 
			String genericDirectionFieldValue, 
			FieldType fieldType) {
		
		AddressFieldValue addFieldVal = null;
		// Try to get the non-direction specific column name first
		String value = getFieldValue(genericFieldValue);
		// Only a null value falls back to the side specific column; an empty string from the
		// shared column is kept.
		if(value != null){
			addFieldVal = new AddressFieldValue(value);
			address.setField(fieldType, addFieldVal);
		}
		else {
			// Try the left or right specific column name			
			value = getFieldValue(genericDirectionFieldValue);
			// When both columns give null, the field is still set, holding a null value.
			address.setField(fieldType, new AddressFieldValue(value));
		}
	}
	

	/** 
	 * Gets the next pair of addresses or returns the right if waiting to get done.
	 */
	@Override
	public RawAddress getNextRecord() {
		// Each result set row yields one or two records. When the previous call split a row, its
		// right side is held back and returned here without advancing the result set, so the next
		// row is read only on the call after.
		if (m_rightRecord != null){
			RawAddress record = m_rightRecord;
			m_rightRecord = null;
			return record;
		}
		Oracle_RecordAddress leftAddress = null;
		Oracle_RecordAddress rightAddress = null;
		
		try {
			if (this.m_resultSet.next()) {
				leftAddress = this.getNextLeftAddress();
				rightAddress = this.getNextRightAddress();
				
				populateAlternateFields(leftAddress, rightAddress);
				boolean useRightAddress = this.considerRightAddress(leftAddress, rightAddress);
				
				if (!useRightAddress) {
					// both street sides
					leftAddress.setStreetSide(0);
					// The right side matched the left in every compared field, so the row becomes
					// a single record with street side 0 (both sides) and the right address is
					// discarded.
					rightAddress = null;
				} else {					
					// The left address is returned now and this right address on the following
					// call, before the next row is read.
					m_rightRecord = rightAddress;
				}
			}

		} catch (SQLException e) {
			// A failure in next() is rethrown unchecked, so it is not mistaken for reaching the
			// end of the rows.
			throw new DataReadException(e);
		}

		return leftAddress;
	}

	/**
	 * Checks to see if the right hand record is considered to be a 
	 * substantially different record to get indexed seperately.
	 * @return boolean True if record is considered to be different enough from left hand record
	 */
	protected boolean considerRightAddress(Oracle_RecordAddress left, Oracle_RecordAddress right) {

		// Can be told to be different at first difference detected.
		// Check all mandatory fields
		
		// POST CODE --
		if(!this.bothValuesSame(left.getField(FieldType.POST_CODE_FIELD_TYPE),
							right.getField(FieldType.POST_CODE_FIELD_TYPE))){
			// Comparison stops at the first difference found.
			return true;
		}
		
		//POST CODE EX --
		if(!this.bothValuesSame(left.getField(FieldType.POST_CODE_EX_FIELD_TYPE),
							right.getField(FieldType.POST_CODE_EX_FIELD_TYPE))){
			return true;
		}
		
		
		//AREA NAME 1 --
		if(!this.bothValuesSame(left.getField(FieldType.AREA_NAME_1_FIELD_TYPE),
								right.getField(FieldType.AREA_NAME_1_FIELD_TYPE))){

			return true;
		}
		
		//AREA NAME 2 --
		if(!this.bothValuesSame(left.getField(FieldType.AREA_NAME_2_FIELD_TYPE),
								right.getField(FieldType.AREA_NAME_2_FIELD_TYPE))){

			return true;
		}
		
		//AREA NAME 3 --
		if(!this.bothValuesSame(left.getField(FieldType.AREA_NAME_3_FIELD_TYPE),
								right.getField(FieldType.AREA_NAME_3_FIELD_TYPE))){

			return true;
		}
		
		//AREA NAME 4--
		if(!this.bothValuesSame(left.getField(FieldType.AREA_NAME_4_FIELD_TYPE),
								right.getField(FieldType.AREA_NAME_4_FIELD_TYPE))){

			return true;
		}		

		// ODD EVEN TYPE --
		if(left.getOddEvenType() != right.getOddEvenType()){

			return true;
		}

		// ADDRESS NUMBER FROM --
		if(!this.bothValuesSame(left.getField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE),
								right.getField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE))){

			return true;
		}

		// ADDRESS NUMBER TO --
		if(!this.bothValuesSame(left.getField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE),
								right.getField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE))){

			return true;
		}
		
		// Reached only when all compared fields match. Unit and range place names, generic fields,
		// country, SAC and coordinates are not compared, so differences there alone keep the row
		// as one record.
		return false;
	}
	
	/**
	 * Compares two field values, which may be null.
	 * @return True if both values are the same.
	 */
	protected boolean bothValuesSame(AddressFieldValue left, AddressFieldValue right){

		// Two null values count as the same, a null and a non-null value do not. Non-null values
		// are compared with AddressFieldValue.equals.
		if (left != null){
			return (left.equals(right));
		}
		
		return (right == null);
	}
	
	/**
	 * Overridden version of this method populates fields not related to standard
	 * data elements.
	 */
	@Override
	protected void populateAdditionalFields(RawAddress addr) {
		// Set any addition fields
		if (m_dditionalFieldNames != null && m_dditionalFieldNames.size() > 0) {
			String value = null;
			String colName = null;
			// Keys are mapping keys whose column names are looked up in the mapping file; values
			// are the field types to set.
			Iterator<String> itr = m_dditionalFieldNames.keySet().iterator();
			while (itr.hasNext()) {
				colName = itr.next();
				value = getFieldValue(colName);
				addr.setField(m_dditionalFieldNames.get(colName),
						new AddressFieldValue(value));
			}
		}
	}
	
	/**
	 * Gets the coordinates from the passed in geometry object.
	 * Only point, line and multipoint geometries are handled.
	 */
	private DirectPosition[] getCoordinates(JGeometry jgeom){
		DirectPosition[] points = null;
		if(jgeom != null) {
			int type = jgeom.getType();
			switch(type){
				case 1: // point
					double[] point = jgeom.getPoint();
					// Only the first two values of the point are used, as x and y.
					points = new DirectPosition[]{new DirectPosition(point[0], point[1] )};
					break;
					
				case 2: // line
				case 5: // multipoint
					int nPoints = jgeom.getNumPoints();
					double[] ordinates = jgeom.getOrdinatesArray();
					int dim = jgeom.getDimensions();
					points = new DirectPosition[nPoints];
					for(int i = 0; i < nPoints; i++){
						// Ordinates are read in groups of the geometry's dimension, x and y first;
						// for example point i = 3 of a two dimensional geometry uses ordinates[6]
						// and ordinates[7].
						points[i] = new DirectPosition(ordinates[i*dim],ordinates[i*dim+1]);
					}
					break;
					
				default:
					// Any other geometry type leaves points null, so the address gets null
					// coordinates.
					DataBuilder.m_consoleLogger.warn("Geometry type " + type + "not handled. Geometry will be ignored");
				break;
			}
		}
		return points;
	}

	/**
	 * Checks values returned from the structure column. If a valid value is not returned,
	 * then a default value of zero is used.
	 * @param hnrType The value returned from the Address Data to indicate the ODD/EVEN nature of data
	 * @return The passed in value if it is 2, 3, 4 or 5, otherwise zero.
	 */
	private int checkHNRType(int hnrType) {
		if (hnrType != 2 && hnrType != 3 && hnrType != 4 && hnrType != 5) {
			//Use Default Value
			hnrType = 0;
		}
		return hnrType;
	}
	
	/**
	 * Checks whether the result set is positioned before its first row.
	 */
	@Override
	public boolean loadNextFileSet() {
		try {
			// True only before the first row has been read, so the whole query counts as a single
			// file set.
			return m_resultSet != null
				&& m_resultSet.isBeforeFirst();
		} catch (SQLException e) {
			throw new DataReadException(e);
		}
	}

	/**
	 * Resets the reader so that the input stream can be re-read from
	 * the beginning.
	 */
	@Override
	public void rewind() {
		
		// Before loadData has run there is no statement, and rewind does nothing.
		if (m_statement != null) {

			try {
				/** Check to see if "before first" result set located */
				if((m_resultSet != null && m_resultSet.isBeforeFirst()) == false){
					// A scrollable result set is moved back before its first row; a forward-only
					// one is closed and the query run again on the same statement. A result set
					// already before its first row is left as it is.
					if(m_resultSet != null && m_resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY){
						m_resultSet.beforeFirst();
					}
					else{
						if(m_resultSet != null){
							m_resultSet.close();
							m_resultSet = null;
						}
						// Forward only result sets cannot be rewound, so re-run the query
						m_resultSet = m_statement.executeQuery(m_sqlQuery);
					}
				}
			} catch (SQLException e) {
				throw new DataReadException(e);
			}
		}
	}

	/**
	 * Gets the name of the current FileSet being read.
	 */
	@Override
	public String getCurrentFileSetName() {
		/**
		 * Always null for this reader.
		 */
		return null;
	}

	/**
	 * Gets the coordinate system used by coordinates in the input
	 * stream.
	 */
	@Override
	public String getCoordSysString() {
		// Null before loadData or when no coordinate system was passed in.
		return m_coordSys;
	}
	
	/**
	 * Convenience method for populating alternate values for mandatory and
	 * alternate fields. 
	 * @param leftAddr The left address whose alternate fields need to be populated.
	 * @param rightAddr The right address whose alternate fields need to be populated.
	 */
	protected void populateAlternateFields(RawAddress leftAddr, RawAddress rightAddr){
		AddressFieldValue temp = null;
		// Place name and street alternates go to both sides, as both sides read the same PlaceName
		// and Street columns; the postcode and area name alternates below are side specific.
		String altColumns = m_properties.getProperty(KEY_ALT_PLACENAME_COL_NAME);
		String[] retrieved = null;
		
		if(!isEmpty(altColumns)){
			retrieved = this.getAlternates(altColumns);
			temp = leftAddr.getField(FieldType.PLACE_NAME_FIELD_TYPE);
			temp.setAlternateValues(retrieved);
			temp = rightAddr.getField(FieldType.PLACE_NAME_FIELD_TYPE);
			temp.setAlternateValues(retrieved);
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_STREET_COL_NAME);
		if(!isEmpty(altColumns)){
			retrieved = this.getAlternates(altColumns);
			temp = leftAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			temp.setAlternateValues(retrieved);
			temp = rightAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			temp.setAlternateValues(retrieved);
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_LEFT_PC_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_RIGHT_PC_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = rightAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_LEFT_PC_EX_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_RIGHT_PC_EX_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = rightAddr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_LEFT_AREANAME4_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_RIGHT_AREANAME4_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = rightAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_LEFT_AREANAME3_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_RIGHT_AREANAME3_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = rightAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_LEFT_AREANAME2_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_RIGHT_AREANAME2_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = rightAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_LEFT_AREANAME1_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_RIGHT_AREANAME1_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = rightAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		this.populateAlternateGenericFields(leftAddr, rightAddr);
	}

	/**
	 * A method for populating alternate fields of Generic Field data.
	 * The alternate values are set on the left address only.
	 */
	protected void populateAlternateGenericFields(RawAddress leftAddr, RawAddress rightAddr) {
		AddressFieldValue temp = null;
		String altColumns = null;
		
		// Generic field alternates are set on the left address only; the right address never
		// receives them.
		altColumns = m_properties.getProperty(KEY_ALT_GENERIC_FIELD1_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_GENERIC_FIELD2_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}

		altColumns = m_properties.getProperty(KEY_ALT_GENERIC_FIELD3_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
		
		altColumns = m_properties.getProperty(KEY_ALT_GENERIC_FIELD4_COL_NAME);
		if(!isEmpty(altColumns)){
			temp = leftAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
			temp.setAlternateValues(this.getAlternates(altColumns));
		}
	}
	
	/**
	 * Splits a passed in string value into an array of strings ,if contains a comma then assigns certain values to the alternate records
	 * @param columnNames String of columns to search in for Alternate values
	 * @return String[] of alternate values.
	 */
	protected String[] getAlternates(String columnNames){
		// columnNames is a comma separated list of column names, each read from the current row.
		// For example "ALT1, ALT2" with ALT1 = "A;B", ALT2 = "C" and delimiter ";" gives ["A",
		// "B", "C"].
		String[] tokens = columnNames.split(",");
		ArrayList<String> alternates = null;
		
		if(tokens != null && tokens.length > 0){
			alternates = new ArrayList<String>();
			String value = null;
			for(String token : tokens){

				// getColumnValue trims each token, so spaces around commas are allowed, and a
				// blank token yields null and is skipped.
				value = getColumnValue(token);

				String[]  splitValues=null;
				
				// Empty and whitespace-only values are skipped. The delimiter is taken literally,
				// so "|" or "." split only at that character.
				if(!isEmpty(value)){
					//If no combination string declared, add alternates anyway
					if (m_altValsDelim==null){
						// Without a delimiter mapping, each column value is added whole.
						alternates.add(value);
					}
					else
					{
						//If value contains a delimited string then dont just add delimited string as an alternate, split and add each one
						splitValues = value.split(Pattern.quote(m_altValsDelim));
						// Empty parts are dropped; "A;;B" gives "A" and "B".
						for(String alternate :splitValues){
							if(!isEmpty(alternate))
							{
								alternates.add(alternate);							
							}
						}
						
					}
					
				}
			}
		}
		
		// Returns null, not an empty array, when no column yields a value.
		if(alternates != null && alternates.size() > 0){
			return alternates.toArray(new String[alternates.size()]);
		}
		
		return null;
	}
}
