/*
 * Supplies MapMarkerBrowseMultiLevelIndexKey as the key type for the inherited input-file helper.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class BrowseInputIndexFileHelper extends AbstractInputIndexFileHelper {
    public MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerBrowseMultiLevelIndexKey();
    }
}
