/*
 * Reads the street table of a TAB file with the common TAB street handler, which receives the
 * street and segment comparators given here. The one override wraps each row as a generic TAB
 * street record, so EMEA street rows are read with the generic field layout.
 */
package com.zalberio.mapmarker.EMEA.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.generic.dp.tab.Generic_TabStreetDataSourceRecord;

/**
 * Reads the street table of an EMEA data set from a TAB file; its records have the generic layout.
 */
public class EMEA_TabStreetDataHandler extends TabStreetDataHandler
{
	/**
	 * All arguments go unchanged to the common TAB street handler, in its own order.
	 */
	public EMEA_TabStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateDataHandler, MMJStreetRecordComparator streetComparator,
			MMJSegmentComparer segmentComparator, ITempDataRecordHandler recordHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateDataHandler, streetComparator, segmentComparator, recordHandler);
	}

	/**
	 * The cast requires TAB record objects; any other kind fails with a ClassCastException.
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
	{
		// Each row gets a new record of the generic type; no EMEA street record type exists here.
		return new Generic_TabStreetDataSourceRecord((TabDataSourceRecordObjects) dataObjects);
	}
}
