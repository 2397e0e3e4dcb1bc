package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

import java.util.List;

/**
 * Reads city.urb records by id and urbanizations by zip. Both lookups return null rather than an
 * empty result when nothing matches, so callers must test for null.
 */
public interface ICityUrbFetcher
{

    /**Takes a record ID and returns the city.urb record for it as a GeoInfoRecord.
     * @param recordID the record id of the CityUrbRecord which we want to retrieve from city.urb.oci
     * @return Returns the CityUrbRecord associated with the recordID or null if recordID is invalid, 
     * or record could not be found
     */
    public GeoInfoRecord getCityUrbRecord(long recordID) throws DataAccessException;
    /**
     * This method takes a zip code and returns a list of all urbanizations associated
     * with that zip code.
     * @param zip the zip code from which to search for urbanizations
     * @return a list of urbanization records with a matching zip code, or null if there 
     * are no matching records.
     */
    public List getUrbanizationsForZipCode(String zip) 
        throws DataAccessException;
    
    
    /**
     * close all the associated file channels.
     * @throws DataAccessException
     */
    public void close() throws DataAccessException;
}
