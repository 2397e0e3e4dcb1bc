/*
 * Classifies data-set dictionary items by the name and geocode type of their data set, and decides
 * which address field types count as sub-locality. It also finds the field type stored under the
 * "ind_addressnum" name in a data set's metadata. That lookup is cached per DataSetInfo in a map
 * shared by all threads, so the metadata is searched at most once per data set.
 */
package com.zalberio.mapmarker.IND.dp.binary;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSetUtils
{
    public static final String SG_DATASET_NAME = "SG";
    public static final String POI_DATATSET_NAME = "POI";
    public static final String STREET_DATASET_NAME = "Street";
    public static final String AP_DATASET_NAME = "AP";
    public static final String GEO_DATASET_NAME = "Geo";
    public static final String BLOCK_FIELD_NAME = "block";
    public static final String SUB_LOCALITY_FIELD_NAME = "sub_locality";
    public static final String IND_ADDRESS_NUM_FIELD_NAME = "ind_addressnum";
    
    /**
     * Shared cache from data set to its address-number field type; Collections.synchronizedMap
     * makes single get/put/containsKey calls atomic and uses the map itself as its lock, which
     * getINDAddressNumberField relies on for its check-then-put.
     */
    private static final Map<DataSetInfo, FieldType> m_addrNumFieldMap = Collections.synchronizedMap( new HashMap<DataSetInfo, FieldType>() );
    
    /**
     * Fast path reads the cache without taking the lock; only a miss enters the synchronized
     * block, where the key is checked again so that two threads missing at the same moment cause
     * one metadata lookup and agree on the cached value.
     */
    public static FieldType getINDAddressNumberField(IDictionaryItem dataSetItem)
    {
        FieldType addrNumType = null;
        DataSetInfo dataSetInfo = dataSetItem.getDataSetInfo();
        
        if ( m_addrNumFieldMap.containsKey( dataSetInfo ) )
        {
            addrNumType = m_addrNumFieldMap.get( dataSetInfo );
        }
        else
        {
            synchronized( m_addrNumFieldMap )
            {
                if ( ! m_addrNumFieldMap.containsKey( dataSetInfo ) )
                {
                    // Whatever getFieldForName returns, null included, is stored, and containsKey
                    // then reports the key as present, so a data set lacking the field is not
                    // searched again.
                    addrNumType = dataSetInfo.getMetaData().getFieldForName( IND_ADDRESS_NUM_FIELD_NAME );
                    m_addrNumFieldMap.put( dataSetInfo, addrNumType );
                }
                else
                {
                    addrNumType = m_addrNumFieldMap.get( dataSetInfo );
                }
            }
        }
        
        return addrNumType;
    }
    
    public static boolean isAPDataSetItem(IDictionaryItem dataSetItem)
    {
        String name = dataSetItem.getDataSetInfo().getName();
        return AP_DATASET_NAME.equals( name );
    }
    
    public static boolean isSGDataSetItem(IDictionaryItem dataSetItem)
    {
        String name = dataSetItem.getDataSetInfo().getName();
        return SG_DATASET_NAME.equals( name );
    }
    
    public static boolean isPOIDataSetItem(IDictionaryItem dataSetItem)
    {
        String name = dataSetItem.getDataSetInfo().getName();
        return POI_DATATSET_NAME.equals( name );
    }
    
    public static boolean isStreetDataSetItem(IDictionaryItem dataSetItem)
    {
        String name = dataSetItem.getDataSetInfo().getName();
        return STREET_DATASET_NAME.equals( name );
    }
    
    public static boolean isGeographicDataSetItem(IDictionaryItem dataSetItem)
    {
        String name = dataSetItem.getDataSetInfo().getName();
        return GEO_DATASET_NAME.equals( name );
    }
    
    /**
     * True only when the data set's geocode type equals 1; every other value, including 0, gives
     * false.
     */
    public static boolean isStreetGeocodingCandidate(IDictionaryItem dataSetItem)
    {
        return dataSetItem.getDataSetInfo().getGeocodeType() == 1;
    }
    
    /**
     * Generic fields 3 and 4 always count as sub-locality; any other type counts only when its
     * name is "block" in any letter case or exactly "sub_locality", so "Sub_Locality" gives false.
     */
    public static boolean isSubLocalityField(FieldType type)
    {
        boolean isSublocality = false;
        
        if ( FieldType.GENERIC_FIELD_3_FIELD_TYPE != type &&
             FieldType.GENERIC_FIELD_4_FIELD_TYPE != type )
        {
            String fieldName = type.getName();
            if ( BLOCK_FIELD_NAME.equalsIgnoreCase( fieldName ) ||
                 SUB_LOCALITY_FIELD_NAME.equals( fieldName ) )
            {
                isSublocality = true;
            }
        }
        else
        {
            isSublocality = true;
        }
        
        return isSublocality;
    }
    
    /**
     * Builds a new list on every call, ordered block then sub_locality, so a caller may change its
     * copy without affecting later callers.
     */
    public static List<String> getSublocalityList()
    {
        List<String> sublocalityList = new ArrayList<String>();
        sublocalityList.add( BLOCK_FIELD_NAME );
        sublocalityList.add( SUB_LOCALITY_FIELD_NAME );
        return sublocalityList;
    }
}
