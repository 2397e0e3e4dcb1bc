/*
 * Configures the world data build for PostgreSQL. initialize sets the XWG_DataBuilder and builds
 * the geoinfo and postinfo data handlers, each reading through its own XWG_PostgreSQLDataSource
 * and converting rows with the world record convertors. The two build methods are protected so
 * that a subclass can read from another database with the same convertors and builder, as the
 * Oracle provider does. All three metadata getters share one lazily made metadata object, while
 * the indexer and the index convertor are made anew on each call.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.XWG.dp.XWG_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.XWG.dp.XWG_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_GeoInfoIndexFileConvertor;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLDataSource;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;

import java.util.Properties;

/**
 * The world data provider that DataCreator loads for COUNTRY=XWG with dataSource=PostgreSQL. With
 * XWG_DataBuilder it builds the geoinfo or, with postInfo_create=YES, the postinfo data file from
 * the country tables that the metadata select (selectStatement) names (connection_url,
 * connection_user, connection_password); the geoinfo is indexed in geoinfo.sdx and geoinfo.cdx.
 */
public class XWG_PostgreSQLDataProvider extends AbstractDataProvider
{
	private MMJComplexDataFileMetadata m_metadata;

	public void initialize(Properties props) throws DataCreationException
	{
		// The handlers are built only after the base initialization, and their convertors get the
		// same properties passed in here.
		super.initialize(props);
		m_dataBuilder = new XWG_DataBuilder();
		m_geoInfoDataHandler = buildGeoInfoDataHandler(new XWG_GeoInfoDataSourceRecordConvertorImpl(props));
		m_postInfoDataHandler = buildPostInfoDataHandler(new XWG_PostInfoDataSourceRecordConvertorImpl(props));
	}

	protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor)
	{
		return new XWG_PostgreSQLGeoInfoDataHandler(new XWG_PostgreSQLDataSource(m_processProperties), convertor,
				new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
	}

	protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor)
	{
		// This postinfo handler differs from the geoinfo one only in the false flag given to its
		// temporary record handler.
		return new XWG_PostgreSQLPostInfoDataHandler(new XWG_PostgreSQLDataSource(m_processProperties), convertor,
				new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));
	}

	public MMJComplexDataFileMetadata getStreetMetadata()
	{
		// Streets, postinfo and geoinfo share one metadata object, so a change made through any
		// getter is seen through the others.
		return getGeoInfoMetadata();
	}

	public MMJComplexDataFileMetadata getPostInfoMetadata()
	{
		return getGeoInfoMetadata();
	}

	public MMJComplexDataFileMetadata getGeoInfoMetadata()
	{
		// The metadata is made on first use and then kept; its country, scale powers and vendor
		// code are set only at that point.
		if (m_metadata == null)
		{
			m_metadata = new MMJComplexDataFileMetadata();
			m_metadata.setCountry("XWG");
			m_metadata.setXPow10((byte) 6);
			m_metadata.setYPow10((byte) 6);
			m_metadata.setVendorCode(getVandorAndDataType());
		}
		return m_metadata;
	}

	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
	{
		return new XWG_GeoInfoSoundexIndexer();
	}

	/**
	 * The convertor writes the named index and also a country-free .cdx index beside it.
	 */
	public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String baseDataFileName, String indexFileName)
	{
		return new XWG_GeoInfoIndexFileConvertor(baseDataFileName, indexFileName);
	}
}
