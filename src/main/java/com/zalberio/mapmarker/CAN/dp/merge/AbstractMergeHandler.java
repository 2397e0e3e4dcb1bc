/*
 * Drives the merge by pulling street records from the subclass until null. Each record's ID, or
 * null, is published to SourceRecordDataIDProvider so loggers further down report it. The record
 * is then built into a merge input, and each single-SAC part goes to the merger, with the result
 * passed to the outputer. Multi-SAC input is split into its left and right records and handled in
 * that order. Counts of both kinds are logged once the source is exhausted.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.ICAN_IDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public abstract class AbstractMergeHandler  {

	private IMergeInputRecordBuilder m_inputBuilder;
	private IInputRecordMerger m_merger;
	private IMergeOutputRecordOutputer m_outputer;
    
	private long m_singleSACRecords;
	private long m_multiSACRecords;
	
	protected AbstractMergeHandler(IMergeInputRecordBuilder inputBuilder, IInputRecordMerger merger, IMergeOutputRecordOutputer outputer) {
		m_inputBuilder = inputBuilder;
		m_merger = merger;
		m_outputer = outputer;
	}

	public final void merge() throws DataSourceException {
		IStreetDataSourceRecord street;
		while ((street = getNextDataSourceRecord()) != null) {
			if (street instanceof ICAN_IDDataSourceRecord) {
				if (((ICAN_IDDataSourceRecord)street).hasID()) {
					SourceRecordDataIDProvider.getProvider().setCurrentID(((ICAN_IDDataSourceRecord)street).getID());
				} else {
					// Clearing the ID keeps a previous record's ID out of the logs for records
					// without one.
					SourceRecordDataIDProvider.getProvider().setCurrentID(null);
				}
			} else {
				SourceRecordDataIDProvider.getProvider().setCurrentID(null);
			}
			IMergeInputRecord record = m_inputBuilder.makeRecord(street);
			if (record == null) {
				// Records the builder cannot use are skipped and not counted.
				continue;
			}
			if (record instanceof SingleSACMergeInputRecord) {
				m_singleSACRecords++;
				handleInputRecord((SingleSACMergeInputRecord)record);
			} else {
				m_multiSACRecords++;
				MultiSACMergeInputRecord theRecord = (MultiSACMergeInputRecord)record;
				handleInputRecord(theRecord.getLeftRecord());
				handleInputRecord(theRecord.getRightRecord());
			}
		}
		DataCreationLogger.getLogger().logStatus("Single SAC input records: " + m_singleSACRecords);
		DataCreationLogger.getLogger().logStatus("Multi SAC input records: " + m_multiSACRecords);
	}

	protected abstract IStreetDataSourceRecord getNextDataSourceRecord() throws DataSourceException;
	
	private void handleInputRecord(SingleSACMergeInputRecord record) throws DataSourceException {
		// The merger may return null, which goes to the outputer unchanged.
		m_outputer.output(m_merger.merge(record));
	}
	
}
