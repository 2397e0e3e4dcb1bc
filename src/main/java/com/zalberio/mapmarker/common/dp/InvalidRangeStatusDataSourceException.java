package com.zalberio.mapmarker.common.dp;

/**
 * A range record whose status field holds a value the convertor does not support; the range is
 * skipped.
 */
public class InvalidRangeStatusDataSourceException extends DataSourceException
{

    public InvalidRangeStatusDataSourceException(int exceptionCode, String msg)
    {
        super(exceptionCode, msg);
    }
}
