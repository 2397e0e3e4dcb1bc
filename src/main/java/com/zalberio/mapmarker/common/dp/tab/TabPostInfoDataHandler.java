/*
 * Overrides the two source-specific steps of AbstractPostInfoDataHandler for tab input. It opens
 * the data source access with arguments built from the data properties, and wraps each row in a
 * TabPostInfoDataSourceRecord, which adds the postInfo_ postal codes to the area names, centroid
 * and precision.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Reads the postinfo records of a build from the tab table named by the property postInfo_inputTable.
 */
public class TabPostInfoDataHandler extends AbstractPostInfoDataHandler {

	public TabPostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataSourceRecordConvertor,
			IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempDataRecordHandler) {
		// All four collaborators go to the base handler unchanged.
		super(dataSourceAccess, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
	}

	protected void openDataSourceAccess() throws DataSourceException {
		// Only the property key differs from the other tab handlers here.
		getDataSourceAccess().open(TabFileDataSource.getOpenArguments(getDataProperties(), "postInfo_inputTable"));
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects) {
		// The cast requires TabDataSourceRecordObjects; any other kind fails with
		// ClassCastException.
		return new TabPostInfoDataSourceRecord((TabDataSourceRecordObjects) recordObjects);
	}
}
