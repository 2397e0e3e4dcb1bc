/*
 * Converts the temporary street cross-reference index into its final form. It plugs three pieces
 * into SingleValueIndexFileConvertor: the three-level index file type, three-level metadata and
 * StreetCrossReferenceIndexKey as the entry key type.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.dp.binary.index.StreetCrossReferenceIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.SingleValueIndexFileConvertor;

public class StreetCrossReferenceIndexFileConvertor extends SingleValueIndexFileConvertor {
    public StreetCrossReferenceIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
        super(originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new StreetCrossReferenceCreateIndex();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        // The level count of 3 matches levels 0 to 2, the only levels
        // StreetCrossReferenceCreateIndex can create or load.
        return new MapMarkerMultiLevelIndexFileMetadata(3);
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new StreetCrossReferenceIndexKey();
    }
}
