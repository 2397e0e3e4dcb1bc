package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;

/**
 * An IAddressDataSourceRecord implementation for retrieving address
 * information from a mapinfo tab file.
 *
 */
public class TabAddressDataSourceRecordImpl extends TabDataSourceRecord implements IAddressDataSourceRecord {
    /**
     * These hold property keys, not column names; getFieldName maps each key to a tab column
     * through the properties.
     */
    private String genericField1Name;
    private String genericField2Name;
    private String genericField3Name;
    private String genericField4Name;
    private String mainAddressField;
    private String alternateMainAddressField;
    
    /**
     * Create a tab data source record with information for retrieving the
     * address values.
     *
     * @param dataRecordObjects the data record objects.
     * @param genericFieldName1 the name that maps to the first generic field.
     * @param genericFieldName2 the name that maps to the second generic field.
     * @param genericFieldName3 the name that maps to the third generic field.
     * @param genericFieldName4 the name that maps to the fourth generic field.
     * @param mainAddressFieldName the name that maps to the main address field.
     * @param mainAddressFieldName2 the name that maps to the alternate main
     *                              address field.
     */
    public TabAddressDataSourceRecordImpl(TabDataSourceRecordObjects dataRecordObjects, String genericFieldName1, String genericFieldName2, String genericFieldName3, String genericFieldName4, String mainAddressFieldName, String mainAddressFieldName2) {
        // A name may be null; hasField then reports false for that field.
        super(dataRecordObjects);
        
        genericField1Name = genericFieldName1;
        genericField2Name = genericFieldName2;
        genericField3Name = genericFieldName3;
        genericField4Name = genericFieldName4;
        mainAddressField = mainAddressFieldName;
        alternateMainAddressField = mainAddressFieldName2;
    }
    
    /**
     * False when the key is null, has no mapping, or maps to "NONE".
     */
    public boolean hasGenericField1() throws DataSourceException {
        return hasField(genericField1Name);
    }

    public String getGenericField1() throws DataSourceException {
        // Returns null only when the key has no mapping; a "NONE" mapping is not checked here, so
        // test with hasGenericField1 first.
        String field = getFieldName(genericField1Name);
        if (field != null) {
            // Integer columns come back without a fractional part, and read failures surface as
            // DataSourceException.
            return super.getFieldStringValue(field);
        }
        return null;
    }

    public boolean hasGenericField2() throws DataSourceException {
        return hasField(genericField2Name);
    }

    public String getGenericField2() throws DataSourceException {
        String field = getFieldName(genericField2Name);
        if (field != null) {
            return super.getFieldStringValue(field);
        }
        return null;
    }

    public boolean hasGenericField3() throws DataSourceException {
        return hasField(genericField3Name);
    }

    public String getGenericField3() throws DataSourceException {
        String field = getFieldName(genericField3Name);
        if (field != null) {
            return super.getFieldStringValue(field);
        }
        return null;
    }

    public boolean hasGenericField4() throws DataSourceException {
        return hasField(genericField4Name);
    }

    public String getGenericField4() throws DataSourceException {
        String field = getFieldName(genericField4Name);
        if (field != null) {
            return super.getFieldStringValue(field);
        }
        return null;
    }

    public boolean hasMainAddress() throws DataSourceException {
        return hasField(mainAddressField);
    }

    public String getMainAddress() throws DataSourceException {
        String field = getFieldName(mainAddressField);
        if (field != null) {
            // Same lookup rules as the generic fields.
            return getFieldStringValue(field);
        }
        return null;
    }

    public boolean hasAlternateMainAddress() throws DataSourceException {
        return hasField(alternateMainAddressField);
    }

    public String getAlternateMainAddress() throws DataSourceException {
        String field = getFieldName(alternateMainAddressField);
        if (field != null) {
            return getFieldStringValue(field);
        }
        return null;
    }
}
