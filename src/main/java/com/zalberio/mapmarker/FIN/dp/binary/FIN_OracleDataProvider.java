/*
 * Supplies the Oracle-backed data handlers for the Finnish data build, one factory method for each
 * kind of data: postal-to-SAC, geo-to-SAC, post info, geo info and streets. Each method opens a
 * new OracleDataSource from the inherited m_processProperties. It then passes the caller's record
 * convertor, intermediate handler and temp-record handler straight through to the handler it
 * builds. Only the post info handler comes from the FIN package; the others are EMEA or common
 * handlers.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.oracle.EMEA_OracleGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.oracle.EMEA_OracleGeoInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.oracle.EMEA_OraclePost2SacDataHandler;
import com.zalberio.mapmarker.FIN.dp.binary.oracle.FIN_OraclePostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSource;
import com.zalberio.mapmarker.common.dp.oracle.OracleStreetDataHandler;

public class FIN_OracleDataProvider extends FIN_AbstractDataProvider
{

	protected IDataHandler buildPost2SacDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{

		// Every factory method creates its own OracleDataSource, so each handler built here gets a
		// separate data source object built from the same process properties.
		return new EMEA_OraclePost2SacDataHandler(new OracleDataSource(this.m_processProperties), recConv, iImdHdlr, iTmpRecHdlr);

	}

	protected IDataHandler buildGeo2SacDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{
		return new EMEA_OracleGeo2SacDataHandler(new OracleDataSource(this.m_processProperties), recConv, iImdHdlr, iTmpRecHdlr);
	}

	protected IDataHandler buildPostInfoDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{
		// This is the one Finnish-specific handler, so it is where Finnish post info rows are read
		// differently from the EMEA set.
		return new FIN_OraclePostInfoDataHandler(new OracleDataSource(this.m_processProperties),
				recConv, iImdHdlr, iTmpRecHdlr);
	}
	
	protected IDataHandler buildGeoInfoDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr)
	{
		return new EMEA_OracleGeoInfoDataHandler(new OracleDataSource(this.m_processProperties),
				recConv, iImdHdlr, iTmpRecHdlr);
	}
	
	protected IDataHandler buildStreetDataHandler(final IDataSourceRecordConvertor recConv,
			final IIntermediateDataHandler iImdHdlr,
			final ITempDataRecordHandler iTmpRecHdlr,
			final MMJStreetRecordComparator streetComparator,
			final MMJSegmentComparer segmentComparer)
						throws DataCreationException
	{
		// The street handler takes its arguments in a different order from the others: the
		// temp-record handler comes after the two comparators, and the final argument is passed as
		// null.
		return new OracleStreetDataHandler(new OracleDataSource(this.m_processProperties), recConv, iImdHdlr, streetComparator, segmentComparer, iTmpRecHdlr, null);
	}
}
