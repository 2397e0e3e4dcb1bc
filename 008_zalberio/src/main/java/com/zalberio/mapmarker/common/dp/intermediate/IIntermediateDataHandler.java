package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * Stores the records of a build between its steps and gives them back by their id. It is the
 * intermediate data handler of common.dp, under the name the data handlers import.
 */
public interface IIntermediateDataHandler extends com.zalberio.mapmarker.common.dp.IIntermediateDataHandler
{
}
