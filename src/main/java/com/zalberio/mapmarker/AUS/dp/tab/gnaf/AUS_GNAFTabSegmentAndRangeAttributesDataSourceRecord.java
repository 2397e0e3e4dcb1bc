/*
 * Reads the G-NAF attributes shared by segment and range records from a tab-file record:
 * reliability, original longitude and latitude, geo containment and geo feature. Each getter turns
 * its field key into a field name with the inherited getFieldName and, when one exists, reads the
 * value. When no name exists it falls back to 0, null or false, and each hasX method checks the
 * same key with hasField.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;

public class AUS_GNAFTabSegmentAndRangeAttributesDataSourceRecord extends TabDataSourceRecord 
                                                                  implements IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord {

    /**
     * Field keys are fixed at construction; the getters resolve them to field names through
     * getFieldName on every call.
     */
    private final String m_reliabilityFieldKey;
    private final String m_longitudeFieldKey;
    private final String m_latitudeFieldKey;
    private final String m_geoContainmentFieldKey;
    private final String m_geoFeatureFieldKey;

    public AUS_GNAFTabSegmentAndRangeAttributesDataSourceRecord( TabDataSourceRecordObjects dataSourceObjects,
                                                                 String reliabilityFieldKey,
                                                                 String longitudeFieldKey,
                                                                 String latitudeFieldKey,
                                                                 String geoContainmentFieldKey,
																 String geoFeatureFieldKey
                                               ) {
        super(dataSourceObjects);

        m_reliabilityFieldKey = reliabilityFieldKey;
        m_latitudeFieldKey = latitudeFieldKey;
        m_longitudeFieldKey = longitudeFieldKey;
        m_geoContainmentFieldKey = geoContainmentFieldKey;
        m_geoFeatureFieldKey = geoFeatureFieldKey;
    }

    public boolean hasReliability() throws DataSourceException {
        return hasField( m_reliabilityFieldKey );
    }

    /**
     * Returns 0 when the key maps to no field name, so test hasReliability to tell that case from
     * a stored reliability of 0.
     */
    public int getReliability() throws DataSourceException {
        String fieldName = getFieldName( m_reliabilityFieldKey );

        if( fieldName != null ) {
            return getFieldIntValue( fieldName );
        }

        return 0;
    }

    public boolean hasOriginalLongitude() throws DataSourceException {
        return hasField( m_longitudeFieldKey );
    }

    /**
     * Coordinates come back as the raw field text with no numeric parsing; the result is null when
     * the key is unmapped.
     */
    public String getOriginalLongitude() throws DataSourceException {
        String fieldName = getFieldName( m_longitudeFieldKey );

        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    public boolean hasOriginalLatitude() throws DataSourceException {
        return hasField( m_latitudeFieldKey );
    }

    public String getOriginalLatitude() throws DataSourceException {
        String fieldName = getFieldName( m_latitudeFieldKey );
        
        if( fieldName != null ) {
            return getFieldStringValue( fieldName );
        }

        return null;
    }

    public boolean hasGeoContainment() throws DataSourceException {
        return hasField( m_geoContainmentFieldKey );
    }
    
    /**
     * True only when the field text is exactly "YES", compared case-sensitively, so "yes", "Y", an
     * empty value or an unmapped key all give false. Calling equals on the literal also copes with
     * a null field value.
     */
    public boolean getGeoContainment() throws DataSourceException {
        String fieldName = getFieldName( m_geoContainmentFieldKey );

        if( fieldName != null ) {
            return "YES".equals( getFieldStringValue( fieldName ) );
        }

        return false;
    }
    
    public boolean hasGeoFeature() throws DataSourceException {
        return hasField( m_geoFeatureFieldKey );
    }

    /**
     * Values that StringUtilities.isEmpty reports as empty are returned as null, so callers get
     * the same result as for an unmapped key.
     */
    public String getGeoFeature() throws DataSourceException {
		String fieldName = getFieldName( m_geoFeatureFieldKey );
		
		if( fieldName != null ) {
			String geoFeature = getFieldStringValue( fieldName );
			if( StringUtilities.isEmpty( geoFeature ) )
				return null;
				
			return geoFeature;
		}
		
        return null;
    }
}
