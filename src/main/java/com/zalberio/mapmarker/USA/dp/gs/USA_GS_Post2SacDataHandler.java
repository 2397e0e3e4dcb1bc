/*
 * Looks up the SAC for a US postal base through a GeoStan-backed fetcher. Only the most recent zip
 * and its SAC are kept, so repeated calls for the same zip in a row skip the lookup.
 */
package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecordComparator;

import java.util.Properties;

public class USA_GS_Post2SacDataHandler extends UDPost2SacDataHandler
{
    private USA_GS_Post2SacFetcher m_Post2SacFetcher;
    private GeoStan GS;
    /**
     * Starts at -5, so the first call misses the cache unless the zip is -5.
     */
    private int lastZip = -5;
    private int lastSAC = 0;
    public USA_GS_Post2SacDataHandler(Properties resource, GeoStan geoStan)
            throws DataCreationException
    {
        super(new MMJPost2SacRecordComparator());

        GS = geoStan;

        try
        {
            m_Post2SacFetcher = new USA_GS_Post2SacFetcher(resource, this.GS);
        }
        catch (DataDictionaryIntializationException ddiex)
        {
            throw new DataCreationException(500, ddiex);
        }
    }

    public int getPost2Sac(IPostalBase base)
    {
        // The cast throws ClassCastException for any base that is not a USA_PostalBase.
        int zip = ((USA_PostalBase)base).getBase();
        // reuse the last lookup when the zip repeats
        if (zip == lastZip)
            return lastSAC;

        // Both cache fields are replaced together, so a later hit returns the SAC of this same
        // zip.
        lastZip = zip;
        lastSAC = m_Post2SacFetcher.getSac(zip);
        return lastSAC;
    }
}
