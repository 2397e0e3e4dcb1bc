/*
 * Fetches the post info record for a zip code through a GeoStan-backed fetcher and adds each new
 * record to the inherited record store. Only the last zip and its record are remembered, so a zip
 * repeated in a row is returned from the cache and added only once. A null zip and every fetch
 * failure are logged and turned into DataSourceException.
 */
package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecordComparator;

import java.io.IOException;
import java.util.Properties;

public class USA_GS_PostInfoDataHandler extends USA_UDPostInfoDataHandler
{
    public final static int BADZIP_CODE = -2;
    public static String BADZIP = "Data source contains empty or non-numeric zipcodes";

    private GeoStan GS;
    private USA_GS_PostInfoFetcher m_postInfoFetcher;
    /**
     * The sentinel makes the first real zip miss the cache, while lastPostInfo is still null.
     */
    private String           lastZip = "(none)";
    private MMJPostInfoRecord lastPostInfo;
    private int dupCount = 0;
    /**
     * Counts every call, including those that throw or return null; dupCount counts only cache
     * hits.
     */
    private int getCount = 0;

    public USA_GS_PostInfoDataHandler(Properties resource, GeoStan geoStan) throws DataCreationException
    {
        super(new MMJPostInfoRecordComparator());
        
        GS = geoStan;

        try
        {
            m_postInfoFetcher = new USA_GS_PostInfoFetcher(resource,geoStan);
        }
        catch (DataDictionaryIntializationException ddiex)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, ddiex);
        } 
        m_returnedFakeRecord = false;
    }


    public USA_PostInfoRecord getPostInfoRecord(String zip)
            throws DataSourceException
    {
        getCount++;
        if (zip == null)
        {
            // A null zip is rejected with BADZIP_CODE before the cache check, so it never reaches
            // the fetcher.
            DataSourceException dsex = new DataSourceException(BADZIP_CODE, BADZIP);
            DataCreationLogger.getLogger().logStackTrace(dsex);
            throw dsex;
        }
        if (zip.equals(lastZip))
        {
            // A cache hit skips addRecord, so consecutive duplicates do not store the record
            // twice.
            dupCount++;
            return (USA_PostInfoRecord)lastPostInfo.getRecord();
        }
        
        try
        {
            MMJPostInfoRecord R = m_postInfoFetcher.getPostInfoRecord(zip);
            if (R == null)
            {
                // A null fetch result leaves the cache and the record store unchanged, so the next
                // call for this zip asks the fetcher again.
                return null;
            }
            lastZip = zip;
            lastPostInfo = R;
            // The record is added only after the cache points at it, so the next identical zip
            // finds it there.
            addRecord(R);
            return (USA_PostInfoRecord)R.getRecord();
        }
        catch (IOException e)
        {
            // All three exception types are logged and wrapped alike with code 13, keeping the
            // original as the cause.
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(13,
                                          "Unable to access post info data.", e);
        }
        catch (LocalizationException e)
        {
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(13,
                                          "Unable to access post info data.", e);
        }
        catch (MMJEDataCorruptedException e)
        {
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(13,
                                          "Unable to access post info data.", e);
        }
    }


    public MMJDataFileMetadata getPostInfoMetaData()
    {
        return m_postInfoFetcher.getMetaData();
    }
}
