/*
 * Reads a census block value from a tab data source record. A field key given at construction is
 * resolved through the inherited field lookup, and the value of that field is returned as a
 * string, or null when the key resolves to no field name.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.IUSA_CensusBlockDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class USA_TabCensusBlockDataSourceRecord extends TabDataSourceRecord 
implements IUSA_CensusBlockDataSourceRecord
{
    /**
     * This is a key, not a field name: getCensusBlock resolves it through getFieldName on every
     * call, and hasCensusBlock passes it to hasField.
     */
    private String m_CensusBlockFieldKey;
    
    public USA_TabCensusBlockDataSourceRecord(TabDataSourceRecordObjects recordObjects,
            String censusBlockFieldKey) 
    {
        super(recordObjects);
        m_CensusBlockFieldKey = censusBlockFieldKey;
    }

    /**
     * @see com.zalberio.mapmarker.USA.dp.IUSA_CensusBlockDataSourceRecord#hasCensusBlock()
     */
    public boolean hasCensusBlock() throws DataSourceException {
        return hasField(m_CensusBlockFieldKey);
    }

    /**
     * @see com.zalberio.mapmarker.USA.dp.IUSA_CensusBlockDataSourceRecord#getCensusBlock()
     */
    public String getCensusBlock() throws DataSourceException {
        
        String censusBlockFieldName = getFieldName(m_CensusBlockFieldKey);
        // A null name means the key has no field in this record, so null is returned without
        // reading any value.
        if (censusBlockFieldName != null) {
            return getFieldStringValue(censusBlockFieldName);
        }
        else {
            return null;
        }
    }

}
