/*
 * Supplies the PostgreSQL-backed data handlers for the Finnish data build, one factory method for
 * each kind of data: postal-to-SAC, geo-to-SAC, post info, geo info and streets. Each method opens
 * a new PostgreSQLDataSource from the inherited m_processProperties. It then forwards the caller's
 * record convertor, intermediate handler and temp-record handler unchanged. The class mirrors the
 * Oracle provider handler for handler, so only the data source and handler classes differ.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.FIN.dp.binary.postgresql.FIN_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

public class FIN_PostgreSQLDataProvider extends FIN_AbstractDataProvider
{

	protected IDataHandler buildPost2SacDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{

		// A fresh PostgreSQLDataSource is created for each handler rather than being shared
		// between the factory methods.
		return new EMEA_PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(this.m_processProperties), recConv, iImdHdlr, iTmpRecHdlr);

	}

	protected IDataHandler buildGeo2SacDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{
		return new EMEA_PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(this.m_processProperties), recConv, iImdHdlr, iTmpRecHdlr);

	}

	protected IDataHandler buildPostInfoDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{
		// The post info handler is the only one taken from the FIN package; the remaining handlers
		// are EMEA or common PostgreSQL handlers.
		return new FIN_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(this.m_processProperties),
				recConv, iImdHdlr, iTmpRecHdlr);
	}
	
	protected IDataHandler buildGeoInfoDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{
		return new EMEA_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(this.m_processProperties),
				recConv, iImdHdlr, iTmpRecHdlr);
	}
	
	protected IDataHandler buildStreetDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr,
			final MMJStreetRecordComparator streetComparator,
			final MMJSegmentComparer segmentComparer)
						throws DataCreationException
	{
		// The comparators come before the temp-record handler in this constructor, and the
		// trailing argument is null, matching the Oracle street builder call.
		return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(this.m_processProperties), recConv, iImdHdlr, streetComparator, segmentComparer, iTmpRecHdlr, null);
	}
}
