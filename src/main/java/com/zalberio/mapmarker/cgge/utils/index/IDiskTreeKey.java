package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

/**
 * A key of a tree stored on disk: it reads and writes itself and makes the empty instance
 * that a read fills.
 */
public interface IDiskTreeKey extends IDataItem {

	<T extends IDataItem> T getNewInstance();
}
