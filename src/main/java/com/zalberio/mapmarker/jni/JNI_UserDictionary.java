package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.common.dp.IStreetDataProcessingConstants;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.io.File;
import java.util.Properties;

/**
 * Builds a user dictionary for the native host: the host gives the input table, the output
 * folder and the table's columns in a fixed order, and this class turns them into the processing
 * properties of the engine's UDDataCreator, as the user dictionary wizard does.
 */
public class JNI_UserDictionary implements IStreetDataProcessingConstants {

    /**
     * The street keys of the host's columns 0 to 30, in the host's column order; country
     * dictionaries add their own columns after these.
     */
    private static final String[] STREET_COLUMN_KEYS = {
        LEFT_SAC_FIELD_KEY, RIGHT_SAC_FIELD_KEY,
        GENERIC_FIELD1_FIELD_KEY, GENERIC_FIELD2_FIELD_KEY, GENERIC_FIELD3_FIELD_KEY, GENERIC_FIELD4_FIELD_KEY,
        MAINADDRESS_FIELD_KEY, ALTERNATE_MAINADDRESS_FIELD_KEY, SEGMENT_ID_FIELD_KEY,
        LEFT_POSTCODE1_FIELD_KEY, LEFT_POSTCODE2_FIELD_KEY,
        LEFT_AREANAME1_FIELD_KEY, LEFT_AREANAME2_FIELD_KEY, LEFT_AREANAME3_FIELD_KEY, LEFT_AREANAME4_FIELD_KEY,
        RIGHT_POSTCODE1_FIELD_KEY, RIGHT_POSTCODE2_FIELD_KEY,
        RIGHT_AREANAME1_FIELD_KEY, RIGHT_AREANAME2_FIELD_KEY, RIGHT_AREANAME3_FIELD_KEY, RIGHT_AREANAME4_FIELD_KEY,
        FROM_LEFT_FIELD_KEY, TO_LEFT_FIELD_KEY, LEFT_RANGE_STATUS_FIELD_KEY,
        LEFT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY, LEFT_RANGE_PLACENAME_FIELD_KEY,
        FROM_RIGHT_FIELD_KEY, TO_RIGHT_FIELD_KEY, RIGHT_RANGE_STATUS_FIELD_KEY,
        RIGHT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY, RIGHT_RANGE_PLACENAME_FIELD_KEY};

    private final String m_country;

    private final Properties m_udProperties = new Properties();

    private String[] m_columns = new String[0];

    /**
     * @param country the ISO 3166 alpha-3 code of the dictionary's country
     */
    public JNI_UserDictionary(String country) {
        m_country = country;
    }

    /**
     * Sets up the build of one user dictionary.
     *
     * @param dataSetName the folder of the address dictionary the user dictionary belongs to
     * @param dataSetTable the input table
     * @param outputFilePath the folder the dictionary is written to
     * @param outputType the host's dictionary options: this and the three below are handed on in
     *        the properties of the same names
     * @param pointsRestriction see outputType
     * @param expirationPeriod see outputType
     * @param password see outputType
     */
    public void init(String dataSetName, String dataSetTable, String outputFilePath, String outputType,
                     int pointsRestriction, int expirationPeriod, String[] password) {
        m_udProperties.clear();
        m_udProperties.setProperty("COUNTRY", m_country);
        m_udProperties.setProperty("useConsole", "NO");
        m_udProperties.setProperty("logFiles", "NO");
        m_udProperties.setProperty("street_create", "YES");
        m_udProperties.setProperty("geo2sac_create", "NO");
        m_udProperties.setProperty("post2sac_create", "NO");
        m_udProperties.setProperty("postInfo_create", "NO");
        m_udProperties.setProperty("geoInfo_create", "NO");
        m_udProperties.setProperty("postInfo_outputFile", "postinfo");
        m_udProperties.setProperty("geoInfo_outputFile", "geoinfo");
        m_udProperties.setProperty("startRow", "0");
        m_udProperties.setProperty("endRow", "0");
        m_udProperties.setProperty("dataSetPath", dataSetName);
        m_udProperties.setProperty("street_inputTable", dataSetTable);
        m_udProperties.setProperty("street_outputFilePath", outputFilePath);
        m_udProperties.setProperty("geo2sac_outputFilePath", outputFilePath);
        m_udProperties.setProperty("post2sac_outputFilePath", outputFilePath);
        m_udProperties.setProperty("geoInfo_outputFilePath", outputFilePath);
        // The dictionary is named after its input table: "/in/streets.tab" gives "streets".
        String tableName = new File(dataSetTable).getName();
        int dot = tableName.lastIndexOf('.');
        String baseName = dot > 0 ? tableName.substring(0, dot) : tableName;
        m_udProperties.setProperty("street_outputFile", baseName);
        File logBase = new File(outputFilePath, baseName);
        m_udProperties.setProperty("errorLog", logBase.getPath() + ".err");
        m_udProperties.setProperty("statusLog", logBase.getPath() + ".log");
        m_udProperties.setProperty("outputType", String.valueOf(outputType));
        m_udProperties.setProperty("pointsRestriction", String.valueOf(pointsRestriction));
        m_udProperties.setProperty("expirationPeriod", String.valueOf(expirationPeriod));
        m_udProperties.setProperty("password", password == null ? "" : String.join(",", password));
    }

    /**
     * @param columns the input table's column for each of the host's column positions; an empty
     *        or missing entry leaves that field unmapped
     */
    public void setColumns(String[] columns) {
        m_columns = columns == null ? new String[0] : columns.clone();
    }

    /**
     * @return the column at the host's position index, or "" when none is mapped there
     */
    protected String getColumnString(int index) {
        if (index < 0 || index >= m_columns.length || m_columns[index] == null) {
            return "";
        }
        return m_columns[index];
    }

    /**
     * Maps the host's columns 0 to 30 to the street keys; unmapped fields get no key, as in the
     * user dictionary wizard.
     */
    protected void setColumnProps() {
        for (int i = 0; i < STREET_COLUMN_KEYS.length; i++) {
            if (getColumnString(i).length() > 0) {
                m_udProperties.setProperty(STREET_COLUMN_KEYS[i], getColumnString(i));
            }
        }
    }

    public Properties getUDProperties() {
        return m_udProperties;
    }

    /**
     * Maps the columns and builds the user dictionary with the engine's UDDataCreator.
     */
    public void create() throws DataCreationException {
        setColumnProps();
        new UDDataCreator().runProcess(m_udProperties);
    }
}
