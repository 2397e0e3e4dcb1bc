/*
 * Builds Canadian user-dictionary street records from tab data through three factory methods that
 * bind fixed field-key names to the range and segment record types. The left and right range
 * factories differ only in their left or right keys and the side flag, and each also reads an LDU
 * key. The segment factory gets the range list passed in and reads area, post code and census keys
 * for both sides.
 */
package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.CAN_TabStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;

public class CAN_UDTabStreetDataSourceRecord extends CAN_TabStreetDataSourceRecord 
{
    public CAN_UDTabStreetDataSourceRecord(TabDataSourceRecordObjects dataSourceObjects)
	{
        super(dataSourceObjects);
    }


    /**
     * The side flag is true here, and the LDU comes from "street_leftLDU" through a separate LDU
     * record built from the same objs.
     */
    protected IRangeDataSourceRecord makeLeftRangeRecord( TabDataSourceRecordObjects objs, ArrayList units ) 
    {
        return new CAN_UDTabRangeDataSourceRecord( objs, "street_fromLeft", "street_toLeft", 
            "street_leftRangeStatus", "street_leftPlaceName", units, true, "street_leftLDU" );
    }

    /**
     * Mirrors the left factory with right-side keys and false for the side flag.
     */
    protected IRangeDataSourceRecord makeRightRangeRecord( TabDataSourceRecordObjects objs, ArrayList units ) 
    {
        return new CAN_UDTabRangeDataSourceRecord( objs, "street_fromRight", "street_toRight", 
            "street_rightRangeStatus", "street_rightPlaceName", units, false, "street_rightLDU" );
    }

    /**
     * The built record logs and returns null for an area name 1 that isn't a listed province
     * abbreviation, or a post code 1 that isn't letter-digit-letter, such as "K1A".
     */
    protected ISegmentDataSourceRecord makeSegmentRecord( TabDataSourceRecordObjects objs, ArrayList ranges ) 
    {
        return new CAN_UDTabSegmentDataSourceRecord( objs, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4",
                        "street_leftPostCode1", "street_leftPostCode2",
                        "street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4",
                        "street_rightPostCode1", "street_rightPostCode2",
                        "CAN_street_census_da_left","CAN_street_census_cma_left", "CAN_street_census_csd_left", "CAN_street_census_ct_left",
                        "CAN_street_census_da_right","CAN_street_census_cma_right", "CAN_street_census_csd_right", "CAN_street_census_ct_right",
                        "CAN_street_census_cd_left", "CAN_street_census_cd_right", ranges ); 
    }


}
