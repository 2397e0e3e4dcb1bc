package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;

import java.util.Map;
import java.util.Properties;

/**
 * Reads the raw address records that the DataBuilder turns into a cgge dictionary. A reader is
 * named by the build properties (key "reader_class") and gets them in loadData; the records come
 * one by one from getNextRecord, a null ending the current file set.
 */
public abstract class RawDataReader {

	public static final String KEY_IS_SAC_FROM_FILE = "IsSacFromFile";
	public static final String KEY_SAC = "Sac";
	public static final String KEY_LEFT_SAC = "LeftSac";
	public static final String KEY_RIGHT_SAC = "RightSac";

	/** The column mapping: field key to column name. */
	protected Properties m_properties;

	/** Column names of the additional fields to the field type each one fills. */
	protected Map<String, FieldType> m_dditionalFieldNames;

	private boolean m_sacFromFile;
	private boolean m_leftAndRightSac;

	public abstract boolean loadData(Properties prop) throws Exception;

	public abstract RawAddress getNextRecord();

	public abstract void close();

	/** Moves to the next file set; false when there is none. */
	public abstract boolean loadNextFileSet();

	public abstract void rewind();

	public abstract String getCurrentFileSetName();

	public abstract String getCoordSysString();

	protected abstract void confirmMappings() throws InvalidFieldMappingException;

	protected abstract void populateAdditionalFields(RawAddress addr);

	public void setAdditionalFields(Map<String, FieldType> fields) throws InvalidFieldMappingException {
		m_dditionalFieldNames = fields;
	}

	public boolean isSacFromFile() {
		return m_sacFromFile;
	}

	protected boolean isLeftAndRightSac() {
		return m_leftAndRightSac;
	}

	/**
	 * Reads the SAC settings of the mapping: with IsSacFromFile true, the SAC comes from the
	 * column mapped as Sac, or from LeftSac and RightSac, one of which must be given.
	 */
	protected void prepareSacMappings() throws InvalidSacException {
		boolean[] sac = readSacMappings(m_properties);
		m_sacFromFile = sac[0];
		m_leftAndRightSac = sac[1];
	}

	/**
	 * Returns {SAC from file, left and right SAC columns} of a mapping.
	 */
	public static boolean[] readSacMappings(Properties mapping) throws InvalidSacException {
		boolean fromFile = Boolean.parseBoolean(trim(mapping.getProperty(KEY_IS_SAC_FROM_FILE)));
		boolean leftAndRight = false;
		if (fromFile) {
			String left = trim(mapping.getProperty(KEY_LEFT_SAC));
			String right = trim(mapping.getProperty(KEY_RIGHT_SAC));
			if (left.length() > 0 && right.length() > 0) {
				leftAndRight = true;
			}
			else if (trim(mapping.getProperty(KEY_SAC)).length() == 0) {
				throw new InvalidSacException("IsSacFromFile is true but neither Sac nor LeftSac and RightSac are mapped");
			}
		}
		return new boolean[] { fromFile, leftAndRight };
	}

	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}
}
