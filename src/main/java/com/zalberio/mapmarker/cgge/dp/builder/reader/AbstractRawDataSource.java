package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The rows of a raw data source (database query or delimited files) as a StandardRawDataReader
 * reads them: each row maps column names to values, plus "Geometry" holding the row's geometry
 * as WKT. The column mapping (field key to column name) comes from
 * /com/zalberio/mapmarker/&lt;country&gt;/config/&lt;dataName&gt;_&lt;provider&gt;_&lt;kind&gt;ColumnMapping.properties,
 * and the build properties may give the connection and file settings.
 */
public abstract class AbstractRawDataSource {

	public static final String GEOMETRY = "Geometry";

	/** Keys of the mapping that are settings, not columns. */
	private static final String[] SETTING_KEYS = { "connection_url", "user_id", "password",
		"select_statment", "where_clause", "file_folder", "file_name", "GeometryName",
		"IsSacFromFile", "Combine_Alt_Vals_Delim", "coordinate_system" };

	/** The column mapping in use. */
	protected Properties properties;

	private final Map<String, String> m_currentRow = new HashMap<String, String>();
	private final Map<String, String> m_fieldLookup = new HashMap<String, String>();
	private String m_coordSys;
	private boolean m_possiblePointData;
	private boolean m_sacFromFile;
	private boolean m_leftAndRightSac;

	/** Connects or opens the source; the mapping is in properties afterwards. */
	public abstract boolean loadData(Properties prop) throws Exception;

	/** Moves to the next set of rows (file); false when there is none. */
	public abstract boolean loadNextFileSet();

	/** Reads the next row of the current set into the current row; false at its end. */
	protected abstract boolean readNextRow(Map<String, String> currentRow);

	public abstract String getCurrentFileSetName();

	public abstract void rewind();

	public abstract void close();

	/**
	 * Moves to the next row, false at the end of the current set.
	 */
	public boolean next() {
		m_currentRow.clear();
		if (!readNextRow(m_currentRow)) {
			return false;
		}
		setGeometry(m_currentRow);
		return true;
	}

	public Map<String, String> getCurrentRow() {
		return m_currentRow;
	}

	/**
	 * The value of a column (any case) in the current row, null when the source has no such column.
	 */
	public String getValue(String columnName) {
		String column = lookupField(columnName);
		return column == null ? null : m_currentRow.get(column);
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Puts the geometry of the current row as WKT under "Geometry"; by default it is the
	 * column mapped as GeometryName (else "GEOM"), already WKT.
	 */
	protected void setGeometry(Map<String, String> currentRow) {
		String column = properties == null ? null : properties.getProperty("GeometryName");
		String wkt = currentRow.get(column == null || column.trim().length() == 0 ? "GEOM" : column.trim());
		if (wkt != null) {
			currentRow.put(GEOMETRY, wkt);
		}
	}

	/**
	 * The positions of the current row's geometry, null when it has none.
	 */
	public DirectPosition[] getCoordinates() {
		String wkt = m_currentRow.get(GEOMETRY);
		if (isEmpty(wkt)) {
			return null;
		}
		try {
			Coordinate[] coords = new WKTReader().read(wkt).getCoordinates();
			DirectPosition[] points = new DirectPosition[coords.length];
			for (int i = 0; i < coords.length; i++) {
				points[i] = new DirectPosition(coords[i].x, coords[i].y);
			}
			return points;
		}
		catch (ParseException e) {
			throw new DataReadException("Bad geometry: " + wkt, e);
		}
	}

	/**
	 * Loads the column mapping of the data set named by prop (country, dataName,
	 * dataProviderName) for this kind of source; settings of the mapping that prop also gives
	 * are taken from prop.
	 */
	protected Properties loadColumnMappings(Properties prop, String kind) throws Exception {
		String path = "/com/zalberio/mapmarker/" + prop.getProperty("country") + "/config/"
				+ prop.getProperty("dataName") + "_" + prop.getProperty("dataProviderName") + "_"
				+ kind + "ColumnMapping.properties";
		Properties mapping = new Properties();
		mapping.putAll(CGGEResourceBundle.getBundle(path));
		for (String key : SETTING_KEYS) {
			String value = prop.getProperty(key);
			if (value != null && !"coordinate_system".equals(key)) {
				mapping.setProperty(key, value);
			}
		}
		return mapping;
	}

	protected void prepareSacMappings(Properties mapping) throws InvalidSacException {
		boolean[] sac = RawDataReader.readSacMappings(mapping);
		m_sacFromFile = sac[0];
		m_leftAndRightSac = sac[1];
	}

	public boolean isSacFromFile() {
		return m_sacFromFile;
	}

	public boolean isLeftAndRightSac() {
		return m_leftAndRightSac;
	}

	/** Records the columns that the source has. */
	protected void setFieldLookup(Collection<String> columnNames) {
		m_fieldLookup.clear();
		for (String name : columnNames) {
			m_fieldLookup.put(name.toUpperCase(), name);
		}
	}

	/** The column of this name as the source spells it, or null. */
	protected String lookupField(String columnName) {
		return m_fieldLookup.get(columnName.trim().toUpperCase());
	}

	/**
	 * Checks that every column the mapping names (several for an Alt_ key, comma separated)
	 * is a column of the source.
	 */
	protected void confirmMappedFields(Properties mapping) throws InvalidFieldMappingException {
		for (String key : mapping.stringPropertyNames()) {
			if (isSetting(key) || isEmpty(mapping.getProperty(key))) {
				continue;
			}
			for (String column : mapping.getProperty(key).split(",")) {
				if (!isEmpty(column) && lookupField(column) == null) {
					throw new InvalidFieldMappingException("Column \"" + column.trim() + "\" mapped by \"" + key
							+ "\" is not in the source");
				}
			}
		}
	}

	public static boolean isSetting(String key) {
		for (String setting : SETTING_KEYS) {
			if (setting.equals(key)) {
				return true;
			}
		}
		return false;
	}

	public String getCoordSysString() {
		return m_coordSys;
	}

	protected void setCoordSysString(String coordSys) {
		m_coordSys = coordSys;
	}

	public boolean isPossiblePointData() {
		return m_possiblePointData;
	}

	protected void setPossiblePointData(boolean possiblePointData) {
		m_possiblePointData = possiblePointData;
	}

	protected boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
