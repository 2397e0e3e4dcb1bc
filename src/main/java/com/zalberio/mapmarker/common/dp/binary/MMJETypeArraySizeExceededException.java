package com.zalberio.mapmarker.common.dp.binary;

/**
 * Thrown when a type mask or typed array is asked for an index past its size.
 */
public class MMJETypeArraySizeExceededException extends Exception
{
    public MMJETypeArraySizeExceededException(String message)
    {
        super(message);
    }
}
