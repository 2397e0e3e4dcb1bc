package com.zalberio.mapmarker.common.dp.binary;

/**
 * Thrown when the bytes of a data file cannot be read as the record they should hold.
 */
public class MMJEDataCorruptedException extends Exception
{
    public MMJEDataCorruptedException(String message)
    {
        super(message);
    }

    public MMJEDataCorruptedException(Throwable cause)
    {
        super(cause);
    }
}
