package com.zalberio.midev.util;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * Utility methods for servlet processing.
 */
public class ServletUtilities {

    /**
     * Gets a new map of the values from the <tt>servletReq.getParameterMap()</tt> method
     * of the <tt>Map</tt> object with keys ignoring case.
     * 
     * @param paramMap 
     *                 The map of values from the <tt>servletReq.getParameterMap()</tt> method.
     * 
     * @return	The map equivalent of the <tt>requets.getParamterMap</tt> method with the 
     * 			case insentive keys.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> createParameterMap(
			  Map <String, String[]> paramMap) 
    {
	    // CaseInsensitiveMap rejects an initial capacity below 1, so an empty parameter map still
	    // asks for 1.
	    int size = paramMap.size() > 0 ? paramMap.size() : 1;
    	Map<String, String> newMap = new CaseInsensitiveMap(size);
    	
    	for(Map.Entry<String, String[]> entry : paramMap.entrySet())
    	{
    		String[] values = entry.getValue();
    		// Parameters with a null value array are skipped. Names that differ only by case
    		// collapse into one key, and the one iterated last wins.
    		if(values != null)
    		{
    			// only the first value of each parameter is kept
    			newMap.put(entry.getKey(),values[0]);
    		}
    	}
    	
    	return newMap;
    }
}
