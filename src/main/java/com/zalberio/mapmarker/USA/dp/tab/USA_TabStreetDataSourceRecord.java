/*
 * Builds the USA segment and range records for one tab street record, fixing which property keys
 * each part reads, and writes sample properties for those keys. Each factory method takes the
 * shared record objects and segment list and names a set of street_ keys. The resulting records
 * therefore read left and right data from the same record under separate keys. The static writer
 * appends the USA-only keys after the base sample properties.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.io.PrintWriter;
import java.util.ArrayList;

public class USA_TabStreetDataSourceRecord extends TabStreetDataSourceRecord
{       
    public USA_TabStreetDataSourceRecord(TabDataSourceRecordObjects recordObjects) {
        super(recordObjects);
    }
    
    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects recordObjects,
            ArrayList theSegments)
    {
        String leftAreaName1Key = "street_leftAreaName1";
        String leftAreaName2Key = "street_leftAreaName2";
        String leftAreaName3Key = "street_leftAreaName3";
        String leftAreaName4Key = "street_leftAreaName4";
        String leftPostCode1Key = "street_leftPostCode1";
        // Neither side has a postcode-2 key. The low and high ZIP+4 keys of the range records are
        // used for that data, as the sample properties also state.
        String leftPostCode2Key = null;
        
        String rightAreaName1Key = "street_rightAreaName1";
        String rightAreaName2Key = "street_rightAreaName2";
        String rightAreaName3Key = "street_rightAreaName3";
        String rightAreaName4Key = "street_rightAreaName4";
        String rightPostCode1Key = "street_rightPostCode1";
        String rightPostCode2Key = null;
        // The census block keys are USA-only. They go to the two census block helpers inside the
        // segment record, one per side.
        String leftCensusBlockFieldKey = "street_leftCensusBlock";
        String rightCensusBlockFieldKey = "street_rightCensusBlock";
        
        return new USA_TabSegmentDataSourceRecord(recordObjects, leftAreaName1Key, 
                leftAreaName2Key, leftAreaName3Key, leftAreaName4Key,
                leftPostCode1Key, leftPostCode2Key, rightAreaName1Key, 
                rightAreaName2Key, rightAreaName3Key, rightAreaName4Key,
                rightPostCode1Key, rightPostCode2Key, leftCensusBlockFieldKey,
                rightCensusBlockFieldKey, theSegments); 
    }
    
    protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects recordObjects,
            ArrayList theSegments) 
    {
        // These are the left-side keys for the from and to numbers, range status, place name and
        // ZIP+4 bounds, with isLeftRange set to true. makeRightRangeRecord mirrors this with the
        // right keys and false.
        String fromFieldKey = "street_fromLeft";
        String toFieldKey = "street_toLeft";
        String rangeFieldKey = "street_leftRangeStatus";
        String placeNameFieldKey = "street_leftPlaceName";
        String lowZipPlus4FieldKey = "street_leftLowZipPlus4";
        String highZipPlus4FieldKey  = "street_leftHighZipPlus4";
        boolean isLeftRange = true;
        
        
        return new USA_TabRangeDataSourceRecord(recordObjects, fromFieldKey, toFieldKey, 
                rangeFieldKey, placeNameFieldKey, lowZipPlus4FieldKey, highZipPlus4FieldKey,
                theSegments, isLeftRange);
    }
    
    protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects recordObjects,
            ArrayList theSegments) 
    {
        String fromFieldKey = "street_fromRight";
        String toFieldKey = "street_toRight";
        String rangeFieldKey = "street_rightRangeStatus";
        String placeNameFieldKey = "street_rightPlaceName";
        String lowZipPlus4FieldKey = "street_rightLowZipPlus4";
        String highZipPlus4FieldKey  = "street_rightHighZipPlus4";
        boolean isLeftRange = false;

        return new USA_TabRangeDataSourceRecord(recordObjects, fromFieldKey, toFieldKey, 
                rangeFieldKey, placeNameFieldKey, lowZipPlus4FieldKey, highZipPlus4FieldKey,
                theSegments, isLeftRange);
    }
    
    /**
     * write sample streets properties in the given print writer
     * object
     
     * @param out the given print writer
     */ 
    public static void writeSampleProperties(PrintWriter out){
        // The base keys are written first, so the USA lines follow them in the same writer.
        TabStreetDataSourceRecord.writeSampleProperties(out);
                
        // add field keys for USA
        out.println();
        out.println("## USA only");
        // Each of the six USA field keys is written in the same form, with NONE as its sample
        // value.
        out.println("street_leftCensusBlock=NONE");
        out.println("street_rightCensusBlock=NONE");
        
        out.println("## street_leftPostCode2 and street_rightPostCode2 are ignored in USA; high/low zip4s are used instead");
        out.println("street_leftLowZipPlus4=NONE");
        out.println("street_leftHighZipPlus4=NONE");
        out.println("street_rightLowZipPlus4=NONE");
        out.println("street_rightHighZipPlus4=NONE");
        
        out.println();
        out.println("## lastLine_outputFilePath must be defined for the USA");
        out.println("## use same path as street_outputFilePath");
        // getLastLineFilePath in the USA data provider reads this key. Every last line file and
        // index path it builds starts from this value.
        out.println("lastLine_outputFilePath="+
                "<output lastline data file path.>");
    }

}
