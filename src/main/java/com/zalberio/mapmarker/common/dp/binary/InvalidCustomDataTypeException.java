package com.zalberio.mapmarker.common.dp.binary;

/**
 * Thrown when a custom data item names a type its handler does not know.
 */
public class InvalidCustomDataTypeException extends Exception
{
    public InvalidCustomDataTypeException(String message)
    {
        super(message);
    }
}
