package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * One level of a multi-level inner index in a mapped stream.
 */
public interface INIOInnerSubIndex extends INIOInnerIndex {
}
