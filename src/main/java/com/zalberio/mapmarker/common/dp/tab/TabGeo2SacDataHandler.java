/*
 * Overrides the two source-specific steps of AbstractGeo2SacDataHandler for tab input. It opens
 * the data source access with arguments built from the data properties, and wraps each row's
 * objects in a TabGeo2SacDataSourceRecord, which reads the area names and alternate area names
 * through the geo2sac_ properties.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Reads the geo2sac records of a build from the tab table named by the property geo2sac_inputTable.
 */
public class TabGeo2SacDataHandler extends AbstractGeo2SacDataHandler {

	public TabGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataSourceRecordConvertor,
			IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempDataRecordHandler) {
		// All four collaborators go to the base handler unchanged.
		super(dataSourceAccess, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
	}

	protected void openDataSourceAccess() throws DataSourceException {
		// Only the property key differs from the other tab handlers here.
		getDataSourceAccess().open(TabFileDataSource.getOpenArguments(getDataProperties(), "geo2sac_inputTable"));
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects) {
		// The cast requires TabDataSourceRecordObjects; any other kind fails with
		// ClassCastException.
		return new TabGeo2SacDataSourceRecord((TabDataSourceRecordObjects) recordObjects);
	}
}
