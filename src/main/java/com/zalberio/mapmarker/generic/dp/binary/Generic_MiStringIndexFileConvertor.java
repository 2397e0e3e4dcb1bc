package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoIndexFile;

/**
 * Provides the capabilities for converting a Generic MMJ index file to a MIStringIndex file.
 */
public class Generic_MiStringIndexFileConvertor extends MultiValueIndexFileConvertor {

	/**
	 * constructor
	 */
	public Generic_MiStringIndexFileConvertor(String originalIndexFileName,String newIndexFileName) {
		super(originalIndexFileName,newIndexFileName);
	}
	
	/**
	 * Returns the file type for a new index file and sets its properties.
	 * @see com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor#getIndexFileType()
	 */
	protected MapMarkerBinaryIndexFile getIndexFileType() {
		// The converted index is written as a Generic_GeoInfoIndexFile built with the flag set to
		// true.
		return new Generic_GeoInfoIndexFile(true);
	}

	/**
	 * Returns the item type of each index entry.
	 * @see com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor#getIndexKeyType()
	 */
	protected MapMarkerIndexKey getIndexKeyType() {
		// Every entry of the new index uses an MiStringIndexKey, whatever key type the source file
		// held.
		return new MiStringIndexKey();
	}
}
