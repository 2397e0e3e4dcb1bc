package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.XWG.dp.oracle.XWG_OracleDataSource;
import com.zalberio.mapmarker.XWG.dp.oracle.XWG_OracleGeoInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.oracle.XWG_OraclePostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;

/**
 * The world data provider that DataCreator loads for COUNTRY=XWG with dataSource=Oracle: the same
 * data files as from PostgreSQL, read from the country tables in Oracle.
 */
public class XWG_OracleDataProvider extends XWG_PostgreSQLDataProvider
{
	protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor)
	{
		return new XWG_OracleGeoInfoDataHandler(new XWG_OracleDataSource(m_processProperties), convertor,
				new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
	}

	protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor)
	{
		return new XWG_OraclePostInfoDataHandler(new XWG_OracleDataSource(m_processProperties), convertor,
				new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));
	}
}
