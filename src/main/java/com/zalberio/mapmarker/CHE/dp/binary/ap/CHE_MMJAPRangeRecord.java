/*
 * Holds a range record that also carries a position accuracy byte and a point id, which
 * CHE_APStreetBuilder copies into range items; both are 0 until set.
 */
package com.zalberio.mapmarker.CHE.dp.binary.ap;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

public class CHE_MMJAPRangeRecord extends MMJRangeRecord{
	private byte m_positionaccuracy = 0;
	private long m_PointID = 0;
	
	public void setPositionAccuracy(byte positionaccuracy){
		m_positionaccuracy = positionaccuracy;
	}
	public byte getPositionAccuracy(){
		return m_positionaccuracy;
	}
	public void setPoinID(long pointID){
		m_PointID = pointID;
	}
	public long getPoinID(){
		return m_PointID;
	}
}
