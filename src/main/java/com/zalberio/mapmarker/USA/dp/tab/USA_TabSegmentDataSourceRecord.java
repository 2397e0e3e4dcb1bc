/*
 * Adapts a tab street record's segment data for USA use. The base class handles area names and
 * postcodes for both sides. Two census block records, built on the same record objects, supply the
 * left and right census blocks. The first postcode of each side is checked to be numeric before it
 * is returned. The census block methods only forward to the matching helper, so both sides read
 * from the one underlying record through different field keys.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.IUSA_CensusBlockDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabSegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class USA_TabSegmentDataSourceRecord extends TabSegmentDataSourceRecordImpl
                                            implements IUSA_SegmentDataSourceRecord
{
    /**
     * There is one helper per side; each is bound to its own census block field key but shares
     * recordObjects with this segment.
     */
    private IUSA_CensusBlockDataSourceRecord m_leftCensusBlock;
    private IUSA_CensusBlockDataSourceRecord m_rightCensusBlock;
    
    public USA_TabSegmentDataSourceRecord(
            TabDataSourceRecordObjects recordObjects, String leftAreaName1Key, String leftAreaName2Key,
            String leftAreaName3Key, String leftAreaName4Key, String leftPostCode1Key,
            String leftPostCode2Key, String rightAreaName1Key, 
            String rightAreaName2Key, String rightAreaName3Key,
            String rightAreaName4Key, String rightPostCode1Key,
            String rightPostCode2Key, String leftCensusBlockFieldKey,
            String rightCensusBlockFieldKey, ArrayList theLines) 
    {
        // The postcode-2 keys are passed on as given; the USA street record passes null for both.
        super(recordObjects, leftAreaName1Key, leftAreaName2Key, leftAreaName3Key,
                leftAreaName4Key, leftPostCode1Key, leftPostCode2Key, rightAreaName1Key,
                rightAreaName2Key, rightAreaName3Key, rightAreaName4Key, rightPostCode1Key,
                rightPostCode2Key, theLines);
        
        m_leftCensusBlock = new USA_TabCensusBlockDataSourceRecord(recordObjects,
                leftCensusBlockFieldKey);
        m_rightCensusBlock = new USA_TabCensusBlockDataSourceRecord(recordObjects,
                rightCensusBlockFieldKey);
    }
    
    public boolean hasLeftCensusBlock() throws DataSourceException{
        return m_leftCensusBlock.hasCensusBlock();
    }

    public String getLeftCensusBlock() throws DataSourceException {
        return m_leftCensusBlock.getCensusBlock();
    }

    public boolean hasRightCensusBlock() throws DataSourceException{
        return m_rightCensusBlock.hasCensusBlock();
    }
    
    public String getRightCensusBlock() throws DataSourceException {
        return m_rightCensusBlock.getCensusBlock();
    }
    
    public String getLeftPostCode1() throws DataSourceException{
        // Only a non-empty value is checked, so null and the empty string pass through unchanged.
        // The value must parse as an int. For example, 02134 passes and is returned as the
        // original string with its leading zero. By contrast, 0213A, or a ten-digit string too
        // large for an int, is logged as an error and turned into null.
        String leftPostCode1 = super.getLeftPostCode1();

        // reject non-numeric zipcodes
        if(leftPostCode1 != null && leftPostCode1.length() > 0){
            try{
                Integer.parseInt(leftPostCode1);
            }catch(NumberFormatException nfe){
                DataCreationLogger.getLogger().logError("Input record contains invalid left zipcode: " + leftPostCode1);
                return null;
            }
        }
        
        return leftPostCode1;
    }

    public String getRightPostCode1() throws DataSourceException{
        // This is the same check as for the left side, applied to the right value with its own log
        // message.
        String rightPostCode1 = super.getRightPostCode1();

        // reject non-numeric zipcodes
        if(rightPostCode1 != null && rightPostCode1.length() > 0){
            try{
                Integer.parseInt(rightPostCode1);
            }catch(NumberFormatException nfe){
                DataCreationLogger.getLogger().logError("Input record contains invalid right zipcode: " + rightPostCode1);
                return null;
            }
        }
        
        return rightPostCode1;
    }
    
}
