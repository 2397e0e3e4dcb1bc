/*
 * Link whose value is fixed: update does nothing, so it is never rewritten in the index file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public class NonUpdatableInnerIndexLink extends InnerIndexLink {
    public NonUpdatableInnerIndexLink(long link) {
        super(link);
    }

    /**
     * Only the numeric link value is copied from the given link.
     */
    public NonUpdatableInnerIndexLink(InnerIndexLink link) {
        this(link.getLink());
    }

    public void update(RandomAccessFile index) {
    }
}
