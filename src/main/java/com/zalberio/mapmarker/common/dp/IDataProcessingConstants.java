/*
 * An empty interface that declares no constants or methods.
 */
package com.zalberio.mapmarker.common.dp;

public interface IDataProcessingConstants
{
}
