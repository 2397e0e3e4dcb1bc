package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;

/**
 * Get a city name (location.CITYFIN) from the binary file, and
 * (optionally) compare the city name to the list of approved city
 * names specified for the zip code we are dealing with in the loczip.oci
 * file.  If the city name from location.CITYFIN is not in the approved list,
 * return the preferred city name.
 *
 */
interface ICityFinFetcher
{
    
    /**
     * Get the preferred city name for the record identified by recordId. Return 
     * null if there is no preferred city name for this record.  This methods 
     * guarantes to return a preferred city name if zip is a unique zip code.
     * This method will automatically correct city names if the zip code corresponding 
     * to recordId is associated with a short pre or a non-zero urbanizationId. 
     * Use the city name return value accordingly.
     * @param recordId the record to get preferred city name for
     * @param zip zip code associated with recordId address.
     * @return a <code>String</code> containing the preferred city name.
     * @throws DataAccessException
     */
    public String getPreferredCityName(int recordId, String zip) throws DataAccessException;
    
    /**
     * Closes the fetcher. getPreferredCityName may return null when the zip is not unique, so
     * callers must check the name before using it.
     */
    public void close() throws DataAccessException;
         
}
