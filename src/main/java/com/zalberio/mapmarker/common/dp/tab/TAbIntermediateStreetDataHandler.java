/*
 * Extends the tab street reader so that the left and right address ranges of each street record
 * are TabIntermediateRangeDataSourceRecordImpl objects. All of these ranges share one intermediate
 * house number handler held by this class. The inner record class reaches that handler through its
 * enclosing instance. One constructor opens the handler itself, while the other expects it open
 * already, and close closes it in both cases.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataProcessingConstants;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.ArrayList;

/**
 *  Tab street data reader whose address ranges also carry their house numbers from an
 *  intermediate house number table (the street_dbffilepath file), keyed by the ta_id_column field.
 */
public class TAbIntermediateStreetDataHandler extends TabStreetDataHandler {
	/**
	 * One handler serves every record this instance makes; it is opened at most once, not per
	 * record.
	 */
	private com.zalberio.mapmarker.common.dp.IIntermediateDataHandler intermediateFileHandler;

	/**
	 * Opens the intermediate house number table.
	 * @param rIntermediateFileHandler The intermediate house number table.
	 * @throws DataSourceException The intermediate table could not be read.
	 */
	public TAbIntermediateStreetDataHandler(IDataSource		rDataSourceAccess,
					IDataSourceRecordConvertor	rDataSourceRecordConvertor,
					IIntermediateDataHandler	rIntermediateDataHandler,
					MMJStreetRecordComparator	rStreetRecordComparator,
					MMJSegmentComparer			rSegmentComparator,
					ITempDataRecordHandler		rTempDataRecordHandler,
					com.zalberio.mapmarker.common.dp.IIntermediateDataHandler rIntermediateFileHandler) throws DataSourceException {
		super(rDataSourceAccess, rDataSourceRecordConvertor, rIntermediateDataHandler, rStreetRecordComparator, rSegmentComparator, rTempDataRecordHandler);
		intermediateFileHandler = rIntermediateFileHandler;
		// Opened after the tab handler is set up; if open throws DataSourceException, no handler
		// object is returned.
		intermediateFileHandler.open();
	}

	/**
	 * Takes an intermediate house number file that its handler has already opened.
	 */
	public TAbIntermediateStreetDataHandler(IDataSource		rDataSourceAccess,
					IDataSourceRecordConvertor	rDataSourceRecordConvertor,
					IIntermediateDataHandler	rIntermediateDataHandler,
					MMJStreetRecordComparator	rStreetRecordComparator,
					MMJSegmentComparer			rSegmentComparator,
					ITempDataRecordHandler		rTempDataRecordHandler,
					IIntermediateDataFileFormatHandler rIntermediateFileHandler) {
		super(rDataSourceAccess, rDataSourceRecordConvertor, rIntermediateDataHandler, rStreetRecordComparator, rSegmentComparator, rTempDataRecordHandler);
		// No open call here, so the caller must have opened the file handler first. The argument
		// must also be a common.dp IIntermediateDataHandler for the assignment to compile.
		intermediateFileHandler = rIntermediateFileHandler;
	}

	public void close() throws DataSourceException {
		// If the street source fails to close, the exception leaves before the intermediate
		// handler is closed.
		super.close();
		intermediateFileHandler.close();
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects rRecord) {
		// The cast requires the data source to hand over TabDataSourceRecordObjects.
		return new IntermediateStreetDataSourceRecord((TabDataSourceRecordObjects)rRecord);
	}

	/**
	 * A tab street record whose ranges read the intermediate table of the enclosing handler.
	 */
	private class IntermediateStreetDataSourceRecord extends TabStreetDataSourceRecord {
		/**
		 * A non-static inner class, so each record sees the handler of the instance that made it.
		 */
		IntermediateStreetDataSourceRecord(TabDataSourceRecordObjects rRecord) {
			super(rRecord);
		}

		protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects rRecord, ArrayList rUnits) {
			// true marks the left side, so getIntermediateRecordArray keeps only the houses whose
			// isLeft is true; the LEFT indicator key decides whether the range has intermediate
			// houses at all.
			return new TabIntermediateRangeDataSourceRecordImpl(rRecord,
					"street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName",
					rUnits, true, IStreetDataProcessingConstants.LEFT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY, intermediateFileHandler);
		}

		protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects rRecord, ArrayList rUnits) {
			// false marks the right side, which keeps only the houses whose isLeft is false, under
			// the RIGHT indicator key.
			return new TabIntermediateRangeDataSourceRecordImpl(rRecord,
					"street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName",
					rUnits, false, IStreetDataProcessingConstants.RIGHT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY, intermediateFileHandler);
		}
	}
}
