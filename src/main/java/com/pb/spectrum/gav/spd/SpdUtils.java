/*
 * Parses numbered dictionary entries from a Properties object into a static list of SpdInfo
 * records, and sets a static flag if any entry has type GTA. getSpdInfo must run first, because
 * getSPDInfoList, buildGTACountryCode and isGTAAvailable only read the state it leaves behind.
 */
package com.pb.spectrum.gav.spd;

import com.pb.spectrum.gav.data.SpdInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to handle different attributes of spd, such as reading spd properties, forming spdInfoList, 
 * checking whether GTA spd exists
 *
 */
public class SpdUtils {

	/**
	 * Holds the fields of the entry most recently parsed; it is static, so all calls share it.
	 */
	private static List<String> item;
    private static ArrayList<SpdInfo> spdInfoList = new ArrayList<SpdInfo>();
    
    private static boolean isGTAAvailable = false;

    public static void getSpdInfo(Properties prop) {
    	
        // If DICTIONARY_COUNT is absent or not numeric, parseInt throws before any state is
        // changed.
        int count = Integer.parseInt((String) prop.get("DICTIONARY_COUNT"));
        // The list is replaced on every call, and the GTA flag is reset along with it.
        spdInfoList = new ArrayList<SpdInfo>();
        SpdUtils.setGTAAvailable(false);
        for (int i = 0; i < count; i++) {
            // Indexes with no BASE_DB key are skipped, so gaps are allowed, but keys at or above
            // the count are never read.
            if (prop.containsKey("BASE_DB" + String.valueOf(i))) {
                String spdValue = (String) prop.get("BASE_DB" + String.valueOf(i));
                if (spdValue != null) {
                    SpdInfo spdInfo = new SpdInfo();
                    // Entry format: qualifier;path;type;countryCode
                    item = Arrays.asList(spdValue.split("\\s*;\\s*"));
                    spdInfo.setQualifierName(item.get(0));
                    spdInfo.setSpdPath(item.get(1));
                    spdInfo.setSpdType(item.get(2));
                    if (item.get(2).equalsIgnoreCase("GTA")) {
                        SpdUtils.setGTAAvailable(true);
                        
                    }
                    spdInfo.setCountryCode(item.get(3));
                    spdInfoList.add(spdInfo);
                }

            }
        }
    }
    
    /**
     * Returns the live static list, so callers see the list as it is when a later getSpdInfo call
     * replaces it.
     */
    public static ArrayList<SpdInfo> getSPDInfoList() {
    	return spdInfoList;
    }
    
    public static String buildGTACountryCode() {
    	 List<String> buildCountryCode = new ArrayList<String>();
    	
    	 for (int i = 0; i < spdInfoList.size(); i++) {
	            if (spdInfoList.get(i).getSpdType().equalsIgnoreCase("GTA")) {
	            	buildCountryCode.add(spdInfoList.get(i).getCountryCode());
	            }
    	 }
    	
         // For example, two GTA entries with codes US and CA give "US,CA"; with no GTA entries the
         // result is an empty string.
         return StringUtils.join(buildCountryCode, ",");
    }
    
    public static boolean isGTAAvailable() {
    	return isGTAAvailable;
    }
    
    public static void setGTAAvailable(boolean gtaCheck) {
    	SpdUtils.isGTAAvailable = gtaCheck;
    }
}
