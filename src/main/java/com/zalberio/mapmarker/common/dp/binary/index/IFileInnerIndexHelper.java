package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Makes the items of an inner index kept in a RandomAccessFile.
 */
public interface IFileInnerIndexHelper extends IInnerIndexHelper {

    FileInnerIndexItem getIndexFileItemType();

    FileInnerIndexValue getIndexFileValueType();

    FileInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key, MapMarkerIndexValue value);
}
