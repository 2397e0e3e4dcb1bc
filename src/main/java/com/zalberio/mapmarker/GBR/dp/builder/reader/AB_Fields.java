/*
 * Defines the field-name constants of the AB address data and maps each field name to a column
 * index. The constructor fills the map once, and getDataColumnMapping hands it out to code in the
 * same package. Left and right variants of a field, such as LeftPostcode and RightPostcode, share
 * one column, and some indexes, such as 13 and 18 to 21, have no name.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import java.util.HashMap;
import java.util.Map;

public class AB_Fields {

    public static final String UPRN = "UPRN";
    public static final String DEPARTMENT = "department_name";
    public static final String POBOX = "pobox";
    public static final String FIRM_NAME = "firm_name";
    public static final String SUB_BUILDING_NAME = "sub_building_name";
    public static final String DEPENDENT_STREET = "DEPENDENT_STREET";
    public static final String DOUBLE_DEPENDENT_LOCALITY = "DOUBLE_DEPENDENT_LOCALITY";
    public static final String BLPU_STATE = "BLPU_STATE_CODE";
    public static final String LOGICAL_STATUS = "LOGICAL_STATUS_CODE";
	public static final String RPC_STATUS = "RPC_STATUS_FLAG";
	
    public static final String LONGITUDE_BNG = "LONGITUDE_BNG_X";
    public static final String LATITUDE_BNG = "LATITUDE_BNG_Y";
    public static final String PBKEY = "PBKEY";
    
	
	
	/**
	 * Keys are field names and values are column indexes; a key may repeat another's index, so one
	 * column can feed both the left and the right side of a range.
	 */
	private final Map<String,Integer> dataColumnMapping = new HashMap<String,Integer>();

    public AB_Fields() {
        populateColumnMapping();
    }

    private void populateColumnMapping() {
        // Uses the literal "UPRN", which has the same text as the UPRN constant, so both lookups
        // hit column 0.
        dataColumnMapping.put("UPRN", 0);
       
        dataColumnMapping.put(DEPARTMENT, 1);
        dataColumnMapping.put(POBOX, 2);
        dataColumnMapping.put(FIRM_NAME, 3);
        
        // The from-number columns for both sides come from column 4; there are no ToLeft or
        // ToRight keys.
        dataColumnMapping.put("FromLeft", 4);
        dataColumnMapping.put("FromRight", 4);
        
        dataColumnMapping.put(SUB_BUILDING_NAME, 5);
        dataColumnMapping.put("LeftRangePlaceName", 6);
        dataColumnMapping.put("RightRangePlaceName", 6);
        dataColumnMapping.put("Street", 7);
        dataColumnMapping.put(DEPENDENT_STREET, 8);
        dataColumnMapping.put("LeftAreaName3", 9);
        dataColumnMapping.put("RightAreaName3", 9);
        dataColumnMapping.put("LeftAreaName4", 10);
        dataColumnMapping.put("RightAreaName4", 10);
        dataColumnMapping.put(DOUBLE_DEPENDENT_LOCALITY, 11);
        dataColumnMapping.put("LeftPostcode", 12);
        dataColumnMapping.put("RightPostcode", 12);
        // Stored British National Grid coordinates sit in columns 14 and 15, separate from the
        // geometry longitude and latitude in 16 and 17.
        dataColumnMapping.put(LONGITUDE_BNG, 14);
        dataColumnMapping.put(LATITUDE_BNG, 15);
        dataColumnMapping.put("geom.longitude", 16);
        dataColumnMapping.put("geom.latitude", 17);
        
        dataColumnMapping.put(BLPU_STATE, 22);
        dataColumnMapping.put(LOGICAL_STATUS, 23);
        dataColumnMapping.put(RPC_STATUS, 26);
        
        dataColumnMapping.put(PBKEY, 27);
        

    }
    
    /**
     * Returns the map itself, not a copy, so any change a caller makes is seen by this instance.
     */
    Map<String,Integer> getDataColumnMapping(){
    	return dataColumnMapping;
    }
    

}
