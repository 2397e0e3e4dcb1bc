/*
 * Stream link whose update is a no-op, so its value is never written back to the
 * RandomAccessDataStream.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class NonUpdatableNIOInnerIndexLink extends NIOInnerIndexLink {
    public NonUpdatableNIOInnerIndexLink(long link) {
        super(link);
    }

    /**
     * Copies only the link value from the given link into a new non-updatable link.
     */
    public NonUpdatableNIOInnerIndexLink(InnerIndexLink link) {
        this(link.getLink());
    }

    public void update(RandomAccessDataStream index) {
    }

}
