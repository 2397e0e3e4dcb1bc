/*
 * Answers geo-to-SAC lookups for USA data by building one fetcher from the given properties and
 * GeoStan instance at construction, then handing each lookup to it. The superclass gets a record
 * comparator, and the handler keeps no lookup state besides the fetcher.
 */
package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecordComparator;

import java.util.Properties;

public class USA_GS_Geo2SacDataHandler extends UDGeo2SacDataHandler
{
    private GeoStan GS;
    private USA_GS_Geo2SacFetcher m_Geo2SacFetcher;

    /**
     * A dictionary initialization failure becomes a DataCreationException with code 500.
     */
    public USA_GS_Geo2SacDataHandler(Properties resource, GeoStan geoStan) throws DataCreationException
    {
        super(new MMJGeo2SacRecordComparator());
        
        // GS must be set before the fetcher is built, since the fetcher is passed this.GS.
        GS = geoStan;

        try
        {
            m_Geo2SacFetcher = new USA_GS_Geo2SacFetcher(resource, this.GS);
        }
        catch (DataDictionaryIntializationException ddiex)
        {
            throw new DataCreationException(500, ddiex);
        }
    }
    
    public int[] getGeo2Sac(IGeoBase geoBase)
    {
        // Delegates entirely to the fetcher; no results are cached at this level.
        return m_Geo2SacFetcher.getGeo2Sac(geoBase);
    }

}
