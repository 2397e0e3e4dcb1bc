package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

/**
 * Multi-value index file convertor for the CHE geoinfo string index.
 */
public class CHE_MiStringIndexFileConvertor extends MultiValueIndexFileConvertor {

	/**
	 * Creates a convertor for the given original and new index files.
	 */
	public CHE_MiStringIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
		super(originalIndexFileName, newIndexFileName);
	}

	/**
	 * The file and key types must match those the fetcher uses to read geoinfo.jdx:
	 * CHE_GeoInfoIndexFile with MiStringIndexKey string keys.
	 */
	protected MapMarkerBinaryIndexFile getIndexFileType() {
		return new CHE_GeoInfoIndexFile();
	}

	protected MapMarkerIndexKey getIndexKeyType() {
		return new MiStringIndexKey();
	}

}
