package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_AbstractPostalRangeDataHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_AbstractDataProvider;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostalRangeDataHandler;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.CANPostMunicipalityProcessor;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

import java.util.Properties;

/** IDataProvider implementation which produces CAN binary data, piecing
 * together information from several PostgreSQL data handlers.
 * 
 */
public class CAN_MergeDataProvider extends CAN_AbstractDataProvider
{
    /** Initializes all of the data sources.
     * @param processingProperties Table of property entries,
     * for all of the data sources.
     * <pre>
     * Optional. postalRanges_create - yes|no 
     * - When "yes", the postal ranges are processed
     * Optional. municipalities_create - yes|no
     * - When "yes", the municipalities of the combined file are processed
     * </pre>
     * 
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException
     */
    @Override
    public void initialize(Properties processingProperties)
            throws DataCreationException
    {
        // Base initialization runs before any handler is built, and getParser() and
        // getParserConstraints() are read after it.
        super.initialize(processingProperties);

        // The municipalities of the postal combined file go to municip.jdr and municip.jdx, which
        // the street step reads.
        if ("yes".equalsIgnoreCase(processingProperties.getProperty("municipalities_create")))
        {
            try
            {
                CANPostMunicipalityProcessor.create(processingProperties).process();
            }
            catch (DataSourceException DSEx)
            {
                throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to read the municipalities", DSEx);
            }
        }

        //Create facade for the Post database ie PostalRange and PostInfo
        //Create facade for the Geo database ie GeoInfo and Geo2Sac
        
        m_post2sacDataHandler = new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(processingProperties),
                new Post2SacDataSourceRecordConvertorImpl(processingProperties),
                new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler());
        

        m_geo2sacDataHandler = new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(processingProperties),
                                          new CAN_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new CAN_EnglishSoundex()),
                                          new NonIntermediateDataHandler(),
                                          new InMemoryTempDataRecordHandler(false));
        
        // Must exist before the PostInfo convertor below, which is given this handler, and before
        // the optional postal range processing.
        CAN_AbstractPostalRangeDataHandler postalRangeDataHandler = 
            new CAN_PostgreSQLPostalRangeDataHandler(processingProperties, getParser(), getParserConstraints());

        // A missing property gives null, and equalsIgnoreCase(null) is false, so range processing
        // is off by default. "YES" or "Yes" also turn it on.
        String processRangesString = (String)processingProperties.get("postalRanges_create");
        if ( "yes".equalsIgnoreCase(processRangesString))
        {
            // Runs during initialize, before the PostInfo handler is constructed.
            postalRangeDataHandler.processPostalRanges();
        }

        m_postInfoDataHandler = new CAN_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(processingProperties),
        								   new CAN_PostInfoDataSourceRecordConvertorImpl(processingProperties, postalRangeDataHandler),
                                           new NonIntermediateDataHandler(),
        								   new InMemoryTempDataRecordHandler(true));
        
        m_geoInfoDataHandler = new CAN_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(processingProperties),
                                          						new CAN_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
                                              					new NonIntermediateDataHandler(),
                                              					new InMemoryTempDataRecordHandler());                
    }    
}
