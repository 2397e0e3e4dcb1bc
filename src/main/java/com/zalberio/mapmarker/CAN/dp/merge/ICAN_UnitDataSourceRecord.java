/*
 * Adds optional LDU and pbkey values, each with a presence check, to a unit record.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

public interface ICAN_UnitDataSourceRecord extends IUnitDataSourceRecord {

	boolean hasLDU();
	String getLDU();
	
	boolean hasPbkey();
	String getPbkey();
}
