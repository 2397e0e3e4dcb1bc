package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Makes the keys, values and items of an inner index.
 */
public interface IInnerIndexHelper {

    boolean supportsMultiValue();
}
