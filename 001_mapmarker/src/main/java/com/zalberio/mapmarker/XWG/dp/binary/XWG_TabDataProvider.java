package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.XWG.dp.XWG_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.XWG.dp.XWG_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_GeoInfoIndexFileConvertor;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLDataSource;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.oracle.XWG_OracleDataSource;
import com.zalberio.mapmarker.XWG.dp.oracle.XWG_OracleGeoInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.oracle.XWG_OraclePostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;

import java.util.Properties;

/**
 * The world data provider that DataCreator loads for COUNTRY=XWG. With XWG_DataBuilder it builds
 * the geoinfo or, with postInfo_create=YES, the postinfo data file from the country tables that the
 * metadata select (selectStatement) names in PostgreSQL or, for a jdbc:oracle connection_url,
 * Oracle (connection_url, connection_user, connection_password); the geoinfo is indexed in
 * geoinfo.sdx and geoinfo.cdx.
 */
public class XWG_TabDataProvider extends AbstractDataProvider
{
	private MMJComplexDataFileMetadata m_metadata;

	public void initialize(Properties props) throws DataCreationException
	{
		super.initialize(props);
		m_dataBuilder = new XWG_DataBuilder();
		if (props.getProperty("connection_url", "").startsWith("jdbc:oracle"))
		{
			m_geoInfoDataHandler = new XWG_OracleGeoInfoDataHandler(new XWG_OracleDataSource(props),
					new XWG_GeoInfoDataSourceRecordConvertorImpl(props), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
			m_postInfoDataHandler = new XWG_OraclePostInfoDataHandler(new XWG_OracleDataSource(props),
					new XWG_PostInfoDataSourceRecordConvertorImpl(props), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));
		}
		else
		{
			m_geoInfoDataHandler = new XWG_PostgreSQLGeoInfoDataHandler(new XWG_PostgreSQLDataSource(props),
					new XWG_GeoInfoDataSourceRecordConvertorImpl(props), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
			m_postInfoDataHandler = new XWG_PostgreSQLPostInfoDataHandler(new XWG_PostgreSQLDataSource(props),
					new XWG_PostInfoDataSourceRecordConvertorImpl(props), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));
		}
	}

	public MMJComplexDataFileMetadata getStreetMetadata()
	{
		return getGeoInfoMetadata();
	}

	public MMJComplexDataFileMetadata getPostInfoMetadata()
	{
		return getGeoInfoMetadata();
	}

	public MMJComplexDataFileMetadata getGeoInfoMetadata()
	{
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

	public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String baseDataFileName, String indexFileName)
	{
		return new XWG_GeoInfoIndexFileConvertor(baseDataFileName, indexFileName);
	}
}
