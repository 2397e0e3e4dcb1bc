package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.IPost2SacDataSourceRecord;

/**
 * A post2sac row of a tab table: the postal codes mapped by post2sac_postCode1 and 2.
 */
public class TabPost2SacDataSourceRecord extends TabPostalDataSourceRecordImpl implements IPost2SacDataSourceRecord {

	public TabPost2SacDataSourceRecord(TabDataSourceRecordObjects recordObjects) {
		super(recordObjects, "post2sac_postCode1", "post2sac_postCode2");
	}
}
