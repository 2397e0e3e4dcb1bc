package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.City;
import com.centrus.geostan.CityIterator;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

public class USA_GS_Post2SacFetcher implements IDataAccess
{
    
    private GeoStan GS;
    private String initString;
    
    private static int FAKE_SAC = Integer.MAX_VALUE;

    
    /**
     * Constructor
     */
    public USA_GS_Post2SacFetcher(Properties resource, GeoStan geoStan) throws DataDictionaryIntializationException
    {
       GS = geoStan;
    }
    
    public void init(String initString)
    {
        this.initString = initString;
    }
    
    public MMJDataFileMetadata getMetadata()
    {
        return null;
    }
    public java.lang.Object getRecord(long index) throws DataAccessException
    {
        return null;
    }


    public int getSac(int postIn)
    {
        // The int zip is turned into a string with a width of 5 before the search.
        String post = StringUtilities.intToLeadingZeroString(5, postIn);
        // Must set all the things before every get, so we can
        // make these do-able from different clients.
        setGeoStanOptions(post);
        // Options are reset on every call because the GeoStan object keeps state between calls.
        return getGeoStanData(post);
    }    
    
    
    /**
     * Initialize Geostan engine for key coding with the specified criteria.
     */
    private boolean setGeoStanOptions(String Zip) 
    {
        try 
        {
            GS.clear();
            GS.setMatchMode((short) 1);
            // 31 = Postcode Center, Range Only
            GS.setData(Zip,31);
        }
        catch (GeoStanException gsex)
        {            
            return false;
        }
        
        return true;
    }

    /**
     * Perform keycoding to obtain a sac.  Only the first
     * response is used. Returns the fake Sac if there was no
     * response from the library.
     */
    private int getGeoStanData(String debugZip)
    {
        String sac;
        // Stays FAKE_SAC when the iterator is empty or GeoStan throws.
        int theSAC = FAKE_SAC;

        try
        {
            // State, city   -   State is not needed in key coding.
            CityIterator CyItr = GS.createCityIterator("", debugZip);
            if (CyItr.hasNext())
            {
                City c = (City) CyItr.next();
                // 6 -> place sac code
                sac = c.getData(6);
                c.getData(0);
    
                // Keeps characters 2 to 5. NumberFormatException from parseInt is not caught and
                // reaches the caller.
                sac = sac.substring(2,6);
                theSAC = Integer.parseInt(sac);
            }
        }
        catch (GeoStanException gsex)
        {
            // fall back to the fake sac
        }
        return theSAC;
    }

}
