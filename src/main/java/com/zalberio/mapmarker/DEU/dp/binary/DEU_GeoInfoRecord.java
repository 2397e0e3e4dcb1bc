package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;

/**
 * Geo Info Record object for binary data
 */
public class DEU_GeoInfoRecord extends EMEA_GeoInfoRecord
{

    /** Code of the record */
    private int m_code;

    /** Setter for Code */
    public void setCode(int code)
    { 
    	// Plain holder; no range or default other than 0 applies.
    	m_code = code; 
    }
    
    /** Getter for Code */ 
    public int getCode() 
    { 
    	return m_code; 
    }   

}
