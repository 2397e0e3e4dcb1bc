package com.zalberio.mapmarker.common.dp.binary;

/**
 * Thrown when a data manager cannot be set up with its dictionaries.
 */
public class MMJEDataManagerInitializationException extends Exception
{
    public MMJEDataManagerInitializationException(String message)
    {
        super(message);
    }

    public MMJEDataManagerInitializationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
