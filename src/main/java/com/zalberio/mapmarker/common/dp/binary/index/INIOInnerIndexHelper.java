package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Makes the items of an inner index kept in a mapped stream.
 */
public interface INIOInnerIndexHelper extends IInnerIndexHelper {

    NIOInnerIndexItem getIndexFileItemType();

    NIOInnerIndexValue getIndexFileValueType();

    NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key, MapMarkerIndexValue value);
}
