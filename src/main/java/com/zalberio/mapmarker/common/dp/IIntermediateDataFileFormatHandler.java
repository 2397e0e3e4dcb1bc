package com.zalberio.mapmarker.common.dp;

/**
 * An intermediate house number table held in a file.
 */
public interface IIntermediateDataFileFormatHandler extends IIntermediateDataHandler
{
}
