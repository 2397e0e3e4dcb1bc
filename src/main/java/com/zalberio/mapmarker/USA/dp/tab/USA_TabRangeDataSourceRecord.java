/*
 * Extends the tab range record with the low and high ZIP+4 values for one side of a street. The
 * constructor passes the range keys, the segments and the side flag to the base class and keeps
 * the two ZIP+4 field keys. Each getter resolves its key to a field name when called and reads
 * that field as a string, returning null when no name is found. The has-methods ask hasField about
 * the key itself.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

public class USA_TabRangeDataSourceRecord extends TabRangeDataSourceRecordImpl 
         implements IUSA_RangeDataSourceRecord
    {
        /**
         * These are the field keys for the lowest and highest ZIP+4 of this range. For example,
         * the left range is given street_leftLowZipPlus4 and street_leftHighZipPlus4, and the
         * right range gets the matching right keys.
         */
        private String m_lowZipPlus4FieldKey;
        private String m_highZipPlus4FieldKey;
        
        public USA_TabRangeDataSourceRecord(
            TabDataSourceRecordObjects recordObjects,
            String fromFieldKey, String toFieldKey, String rangeStatusFieldKey, 
            String placeNameFieldKey, String lowZipPlus4FieldKey, 
            String highZipPlus4FieldKey,
            ArrayList theSegments, boolean isLeftRange) 
        {
            super(recordObjects, fromFieldKey, toFieldKey, rangeStatusFieldKey,
                    placeNameFieldKey, theSegments, isLeftRange);
            
            m_lowZipPlus4FieldKey = lowZipPlus4FieldKey;
            m_highZipPlus4FieldKey = highZipPlus4FieldKey;
        }
    
        /**
         * @see com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord#getLowZipPlus4()
         */
        public String getLowZipPlus4() throws DataSourceException {
            String zipPlus4FieldName = getFieldName(m_lowZipPlus4FieldKey);
            // The same null rule applies in getHighZipPlus4: a key with no field name gives null
            // rather than a read.
            if (zipPlus4FieldName != null) {
                return getFieldStringValue(zipPlus4FieldName);
            }
            else {
                return null;
            }
        }
        
        public boolean hasLowZipPlus4() throws DataSourceException{
            return hasField(m_lowZipPlus4FieldKey);
        }

        /**
         * @see com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord#getHighZipPlus4()
         */
        public String getHighZipPlus4() throws DataSourceException {
            String zipPlus4FieldName = getFieldName(m_highZipPlus4FieldKey);
            if (zipPlus4FieldName != null) {
                return getFieldStringValue(zipPlus4FieldName);
            }
            else {
                return null;
            }
        }
        
        public boolean hasHighZipPlus4() throws DataSourceException{
            return hasField(m_highZipPlus4FieldKey);
        }
    
}
