package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.CAN_TabSegmentDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Segment record that checks area name 1 against the province list and post code 1 against the
 * letter-digit-letter shape. Each rejected value is logged and returned as null.
 */
public class CAN_UDTabSegmentDataSourceRecord extends CAN_TabSegmentDataSourceRecordImpl 
										{
    private static Set m_provinces; //set of all two letter province abbreviations

    /**
     * Built once when the class loads. Entries are upper case, so any lookup must upper-case its
     * value first.
     */
    static
    {
        m_provinces = new TreeSet();
        // PQ is listed alongside QC, so both spellings validate.
        String[] prAbbr = { "AB", "BC", "MB", "NB", "NL", "NT", "NS", "NU", "ON", "PE", "QC", "SK", "YT", "PQ"};
        
        for(int i=0;i<prAbbr.length;i++)
            m_provinces.add(prAbbr[i]);
    }

    public CAN_UDTabSegmentDataSourceRecord( TabDataSourceRecordObjects dataSourceObjects,
                                           String leftAreaName1Key, String leftAreaName2Key, String leftAreaName3Key, String leftAreaName4Key,
                                           String leftPostCode1Key, String leftPostCode2Key,
                                           String rightAreaName1Key, String rightAreaName2Key, String rightAreaName3Key, String rightAreaName4Key,
                                           String rightPostCode1Key, String rightPostCode2Key,
                                           String leftDAKey, String leftCMAKey, String leftCSDKey, String leftCTKey, 
                                           String rightDAKey, String rightCMAKey, String rightCSDKey, String rightCTKey, 
                                           String leftCDKey, String rightCDKey, 
                                           ArrayList rangeRecords  )
    {
        // The parent argument after the CD keys is fixed to "NONE" here, so callers of this
        // constructor cannot supply it.
        super(dataSourceObjects, leftAreaName1Key, leftAreaName2Key, leftAreaName3Key, leftAreaName4Key,
        		leftPostCode1Key, leftPostCode2Key, rightAreaName1Key, rightAreaName2Key, rightAreaName3Key, rightAreaName4Key,
        		rightPostCode1Key, rightPostCode2Key, leftDAKey, leftCMAKey, leftCSDKey, leftCTKey, rightDAKey, rightCMAKey,
        		rightCSDKey, rightCTKey, leftCDKey, rightCDKey, "NONE", rangeRecords );
    }


    /**
     * Log an error and return null if leftProv is not a valid prov abbr.
     */
    public String getLeftAreaName1() throws DataSourceException 
    {  	
        String leftProv = super.getLeftAreaName1();
        // A null from the parent is passed through without logging. Only a non-null value outside
        // the list is logged and replaced by null.
        if ( leftProv != null && !isValidProvince( leftProv ) ) 
        {
            DataCreationLogger.getLogger().logInternalError("Invalid leftProv: "+leftProv);
            return null;        
        }
        return leftProv;
    }
    
    /**
     * Log an error and return null if rightProv is not a valid prov abbr.
     */
    public String getRightAreaName1() throws DataSourceException 
    {  	
        String rightProv = super.getRightAreaName1();
        if ( rightProv != null && !isValidProvince( rightProv ) ) 
        {
            DataCreationLogger.getLogger().logInternalError("Invalid rightProv: "+rightProv);
            return null;        
        }
        return rightProv;
    }

    public String getLeftPostCode1() throws DataSourceException 
    {
        String leftFSA = super.getLeftPostCode1();
        // Example: "K1A" and "k1a" both pass because Character.isLetter accepts either case. "K1"
        // and "1KA" are logged and returned as null.
        if ( leftFSA != null && !isValidFSA( leftFSA ) ) 
        {
            DataCreationLogger.getLogger().logInternalError("Invalid leftFSA: "+leftFSA);
            return null;        
        }
        return leftFSA;
    }
        
    public String getRightPostCode1() throws DataSourceException 
    {
        String rightFSA = super.getRightPostCode1();
        if ( rightFSA != null && !isValidFSA( rightFSA ) ) 
        {
            DataCreationLogger.getLogger().logInternalError("Invalid rightFSA: "+rightFSA);
            return null;        
        }
        return rightFSA;
    }

    /**
     * A String is considered a valid FSA if it has three chars, 
     * the first of which is a letter, second a digit, and third a letter.
     */   
    private boolean isValidFSA( String test )
    {  
        // The length test runs first, so the charAt calls below always stay in bounds.
        if (test == null || test.length()!=3) {
            return false;
        } else {
            return Character.isLetter(test.charAt(0)) &&
                Character.isDigit(test.charAt(1)) &&
                Character.isLetter(test.charAt(2));            
        }    
    }
    
    /** True if the string is a two letter abbreviation (any case) from the list:
     *   AB, BC, MB, NB, NL, NS, NT, NU, ON, PE, PQ, QC, SK, YT
     */
    private boolean isValidProvince( String province )
    {
        // Case is ignored: "on" is upper-cased to "ON" and accepted, while "ONT" fails on length
        // alone.
        if (province == null || province.length()!=2)
            return false;
        else
            return m_provinces.contains(province.toUpperCase());
    }
    
}
