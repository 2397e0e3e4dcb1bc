/*
 * Maps a level number to the read-only subindex that handles that level of the two-level highway
 * exits index.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;

public class HwyExitsIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
{
    /**
     * Instantiates the subindex at a particular level.
     */
    public IReadOnlySubIndex getSubIndexAt(int level) {
        // Level 0 is the non-terminal state subindex and level 1 the terminal exit-name subindex;
        // any other level, negative ones included, yields null.
        switch (level) {
        case 0 : return new HwyExitsStateReadOnlySubIndex();
        case 1 : return new HwyExitsExitNameNumReadOnlySubIndex();
        default : return null;
        }
    }
}
