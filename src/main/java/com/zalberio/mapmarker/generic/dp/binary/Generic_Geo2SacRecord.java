/*
 * A geo-to-SAC record whose read and write defer unchanged to MMJGeo2SacRecord; newInstance
 * supplies a blank record holding sac 0 and an empty Generic_GeoBase.
 */
package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Generic implementation of MMJGeo2SacRecord
 * 
 */

public class Generic_Geo2SacRecord extends MMJGeo2SacRecord {

	public Generic_Geo2SacRecord(int sac, IGeoBase base) {
		super(sac, base);
	}

	public void read(DataInput in) throws IOException,
			MMJEDataCorruptedException {
		super.read(in);
	}

	public void write(DataOutput out) throws IOException, MMJEDataCorruptedException {
        super.write(out);
	}

	public MMJGeo2SacRecord newInstance() {
		// The empty Generic_GeoBase has flag 0 and a null key, so its toString returns null until
		// a key is set or read.
		return new Generic_Geo2SacRecord(0, new Generic_GeoBase());
	}
}
