/*
 * Exposes one tab-file unit range record to G-NAF code. The base class handles the low and high
 * unit, unit type, place name and additional fields. This subclass adds unit prefixes and
 * suffixes, plus level type, number, prefix and suffix. Each of those getters turns its stored
 * field key into a field name through the inherited getFieldName and, when a name exists, reads
 * that field's string or int value; the matching hasX method calls hasField with the same key.
 * Confidence, PID, geocode level, primary PID, address class and parcel ID are not read from this
 * record's fields at all; they are forwarded to a shared attributes record supplied at
 * construction.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabUnitDataSourceRecordImpl;

public class AUS_GNAFTabRangeUnitDataSourceRecord extends TabUnitDataSourceRecordImpl 
                                                  implements IAUS_GNAFRangeUnitDataSourceRecord {

    /**
     * Source of the attributes shared between range and unit records. Every delegated has/get call
     * dereferences it, so a null passed to the constructor shows up as a NullPointerException on
     * the first such call rather than at construction.
     */
    private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord m_rangeAndUnitShared;

    // Keys used to look up field names
    private String m_lowUnitPrefixFieldKey;
    private String m_highUnitPrefixFieldKey;
    private String m_lowUnitSuffixFieldKey;
    private String m_highUnitSuffixFieldKey;
    private String m_levelTypeFieldKey;
    private String m_levelNumberFieldKey;
    private String m_levelPrefixFieldKey;
    private String m_levelSuffixFieldKey;

    public AUS_GNAFTabRangeUnitDataSourceRecord( TabDataSourceRecordObjects dataSourceObjects,
                                                 String lowUnitFieldKey,
                                                 String highUnitFieldKey,
                                                 String unitTypeFieldKey,
                                                 String placeNameFieldKey,
                                                 String additionalFieldsDefinitionKey,
                                                 String lowUnitPrefixFieldKey,
                                                 String highUnitPrefixFieldKey,
                                                 String lowUnitSuffixFieldKey,
                                                 String highUnitSuffixFieldKey,
                                                 IAUS_GNAFRangeAndUnitAttributesDataSourceRecord rangeAndUnitShared,
                                                 String levelTypeFieldKey,
                                                 String levelNumberFieldKey,
                                                 String levelPrefixFieldKey,
                                                 String levelSuffixFieldKey
                                                 ) {
        // Only the keys the base class understands go to super; the eight G-NAF-specific field
        // keys and the shared record are kept in this subclass.
        super( dataSourceObjects,
               lowUnitFieldKey,
               highUnitFieldKey,
               unitTypeFieldKey,
               placeNameFieldKey,
               additionalFieldsDefinitionKey );

        m_lowUnitPrefixFieldKey = lowUnitPrefixFieldKey;
        m_highUnitPrefixFieldKey = highUnitPrefixFieldKey;
        m_lowUnitSuffixFieldKey = lowUnitSuffixFieldKey;
        m_highUnitSuffixFieldKey = highUnitSuffixFieldKey;
        m_rangeAndUnitShared = rangeAndUnitShared;
        m_levelTypeFieldKey = levelTypeFieldKey;
        m_levelNumberFieldKey = levelNumberFieldKey;
        m_levelPrefixFieldKey = levelPrefixFieldKey;
        m_levelSuffixFieldKey = levelSuffixFieldKey;
    }

    /**
     * Checks the same key that getLowUnitSuffix resolves, so callers can test for the field before
     * reading its value; the other hasX methods backed by field keys follow this pattern.
     */
    public boolean hasLowUnitSuffix() throws DataSourceException {
        return hasField( m_lowUnitSuffixFieldKey );
    }

    /**
     * Returns null when getFieldName finds no field name for the key, otherwise whatever
     * getFieldStringValue returns for that field. The other prefix, suffix and string level
     * getters below work the same way.
     */
    public String getLowUnitSuffix() throws DataSourceException {
        String fieldName = getFieldName( m_lowUnitSuffixFieldKey );
        
        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    public boolean hasHighUnitSuffix() throws DataSourceException {
        return hasField( m_highUnitSuffixFieldKey );
    }

    public String getHighUnitSuffix() throws DataSourceException {
        String fieldName = getFieldName( m_highUnitSuffixFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    public boolean hasLowUnitPrefix() throws DataSourceException {
        return hasField( m_lowUnitPrefixFieldKey );
    }

    public String getLowUnitPrefix() throws DataSourceException {
        String fieldName = getFieldName( m_lowUnitPrefixFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }
        
        return null;
    }

    public boolean hasHighUnitPrefix() throws DataSourceException {
        return hasField( m_highUnitPrefixFieldKey );
    }

    public String getHighUnitPrefix() throws DataSourceException {
        String fieldName = getFieldName( m_highUnitPrefixFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    /**
     * This has/get pair and those for PID, geocode level and primary PID read nothing from this
     * record's own fields; each call is passed straight through to the shared attributes record.
     */
    public boolean hasConfidence() throws DataSourceException {
        return m_rangeAndUnitShared.hasConfidence();
    }

    public int getConfidence() throws DataSourceException {
        return m_rangeAndUnitShared.getConfidence();
    }

    public boolean hasPID() throws DataSourceException {
        return m_rangeAndUnitShared.hasPID();
    }

    public String getPID()throws DataSourceException {
        return m_rangeAndUnitShared.getPID();
    }
    
    public boolean hasGeocodeLevel() throws DataSourceException {
        return m_rangeAndUnitShared.hasGeocodeLevel();
    }
    
    public int getGeocodeLevel() throws DataSourceException {
        return m_rangeAndUnitShared.getGeocodeLevel();
    }
    
    public boolean hasPrimaryPID() throws DataSourceException {
        return m_rangeAndUnitShared.hasPrimaryPID();
    }
    
    public String getPrimaryPID() throws DataSourceException {
        return m_rangeAndUnitShared.getPrimaryPID();
    }

    public boolean hasLevelType() throws DataSourceException {
        return hasField( m_levelTypeFieldKey );
    }

    public String getLevelType() throws DataSourceException {
        String fieldName = getFieldName( m_levelTypeFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    public boolean hasLevelNumber() throws DataSourceException {
        return hasField( m_levelNumberFieldKey );
    }

    /**
     * Unlike the string getters, an unmapped key yields 0 rather than null, so a returned 0 alone
     * does not tell a missing level from a stored level 0; check hasLevelNumber first.
     */
    public int getLevelNumber() throws DataSourceException {
        String fieldName = getFieldName( m_levelNumberFieldKey );

        if( fieldName != null ) {
            return getFieldIntValue( fieldName );
        }

        return 0;
    }

    public boolean hasLevelPrefix() throws DataSourceException {
        return hasField( m_levelPrefixFieldKey );
    }

    public String getLevelPrefix() throws DataSourceException {
        String fieldName = getFieldName( m_levelPrefixFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    public boolean hasLevelSuffix() throws DataSourceException {
        return hasField( m_levelSuffixFieldKey );
    }

    public String getLevelSuffix() throws DataSourceException {
        String fieldName = getFieldName( m_levelSuffixFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }
    /**
     * Address class and parcel ID are forwarded to the shared record in the same way as confidence
     * and PID, not read through a field key of this record.
     */
    public boolean hasAddressClass() throws DataSourceException {
        return m_rangeAndUnitShared.hasAddressClass();
    }

    public String getAddressClass() throws DataSourceException {
        return m_rangeAndUnitShared.getAddressClass();
    }
    
    public boolean hasParcelID() throws DataSourceException {
        return m_rangeAndUnitShared.hasParcelID();
    }

    public String getParcelID() throws DataSourceException {
        return m_rangeAndUnitShared.getParcelID();
    }

}
