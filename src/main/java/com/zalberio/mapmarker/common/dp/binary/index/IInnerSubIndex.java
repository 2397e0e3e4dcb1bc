package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * One level of a multi-level inner index in a RandomAccessFile.
 */
public interface IInnerSubIndex extends IInnerIndex {
}
