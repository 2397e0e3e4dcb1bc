/*
 * Builds the four PostgreSQL-backed data handlers that CAN_AbstractDataProvider combines into CAN
 * binary data, all configured from one set of processing properties. initialize first runs the
 * base setup. It then creates the Post2Sac, Geo2Sac, PostInfo and GeoInfo handlers, each over its
 * own PostgreSQLDataSource. A postal range handler, built from the base class's parser and parser
 * constraints, is passed only into the PostInfo record convertor, so it is reached through that
 * handler rather than kept in a field. Unlike CAN_MergeDataProvider, this code never reads
 * postalRanges_create or municipalities_create, so no postal range or municipality processing runs
 * here.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_AbstractDataProvider;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostalRangeDataHandler;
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
public class CAN_MergePostgreSQLDataProvider extends CAN_AbstractDataProvider
{
    /** Initializes all of the data sources.
     * @param processingProperties Table of property entries,
     * for all of the data sources.
     * 
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException
     */
    @Override
    public void initialize(Properties processingProperties)
            throws DataCreationException
    {
        // Base setup runs before any handler is built, because the postal range handler below uses
        // getParser() and getParserConstraints() from the base class.
        super.initialize(processingProperties);

        //Create facade for the Post database ie PostalRange and PostInfo
        //Create facade for the Geo database ie GeoInfo and Geo2Sac
        
        m_post2sacDataHandler = new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(processingProperties),
                new Post2SacDataSourceRecordConvertorImpl(processingProperties),
                new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler());
        
        
        // The Geo2Sac convertor gets a CAN_EnglishSoundex instance along with the properties; its
        // temp record handler is built with false, while the PostInfo one below gets true.
        m_geo2sacDataHandler = new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(processingProperties),
                                          new CAN_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new CAN_EnglishSoundex()),
                                          new NonIntermediateDataHandler(),
                                          new InMemoryTempDataRecordHandler(false));

        // Kept local because its only consumer is the PostInfo convertor below, so it must exist
        // before that handler is created.
        CAN_PostgreSQLPostalRangeDataHandler postalRangeDataHandler = 
            new CAN_PostgreSQLPostalRangeDataHandler(processingProperties, getParser(), getParserConstraints());

        m_postInfoDataHandler = new CAN_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(processingProperties),
        								   new CAN_PostInfoDataSourceRecordConvertorImpl(processingProperties, postalRangeDataHandler),
                                           new NonIntermediateDataHandler(),
        								   new InMemoryTempDataRecordHandler(true));
        
        // Like the other three, this handler gets a fresh PostgreSQLDataSource built from the same
        // properties rather than sharing one data source instance.
        m_geoInfoDataHandler = new CAN_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(processingProperties),
                                          						new CAN_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
                                              					new NonIntermediateDataHandler(),
                                              					new InMemoryTempDataRecordHandler());                
    }   
}
