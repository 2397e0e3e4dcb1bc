package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.City;
import com.centrus.geostan.CityIterator;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoBase;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class performs all actual fetching of sacs for cities. This involves
 * using the GeoStan library to perform keycoding.
 */
public class USA_GS_Geo2SacFetcher implements IDataAccess
{
    private GeoStan GS;

    /**
     * No real code parsed from four characters can reach this value, so it marks a lookup with no
     * result.
     */
    private static int FAKE_SAC = Integer.MAX_VALUE;

    /**
     * Constructor
     */
    public USA_GS_Geo2SacFetcher(Properties resource, GeoStan geoStan)
            throws DataDictionaryIntializationException
    {
        GS = geoStan;
    }

    public void init(String initString)
    {
    }

    public MMJDataFileMetadata getMetadata()
    {
        return null;
    }

    public java.lang.Object getRecord(long index) throws DataAccessException
    {
        return null;
    }

    /**
     * Returns an array of sacs 
     * @return the sacs
     */
    public int[] getGeo2Sac(IGeoBase geoBase)
    {
        // Any other IGeoBase type throws ClassCastException here.
        USA_GeoBase base = (USA_GeoBase)geoBase;
        String city = base.getCityName();
        String st = base.getState();
        List sacs = new ArrayList();
        try
        {
            // GeoStan initialization
            GS.clear();
            // Clears state left on the GeoStan object by earlier searches before setting the match
            // mode.
            GS.setMatchMode((short) 1);
            
            // Search
            // createCityIterator(String State, String City)
            CityIterator CyItr = GS.createCityIterator(st, city);
            while (CyItr.hasNext())
            {
                City c = (City) CyItr.next();
                // 6 -> place sac code
                String sac = c.getData(6).substring(2, 6);
                sacs.add(new Integer(sac));
            }
            
            int size = sacs.size();
            // if there are none, then return a unique place-holder 
            if (size == 0)
                return new int[]{FAKE_SAC};
            
            // copy the integers into an array
            int[] ret = new int[size];
            for (int i = 0; i < size; ++i)
                ret[i] = ((Integer)sacs.get(i)).intValue();
            return ret;
        }
        catch (GeoStanException e)
        {
            // A GeoStan failure returns the same placeholder as no match, so callers cannot tell
            // the two apart.
            return new int[]{FAKE_SAC};
        }
    }
}
