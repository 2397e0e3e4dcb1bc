/*
 * Checked exception whose three constructors pass a message, a cause, or both straight to
 * Exception, so an underlying failure stays chained.
 */
package com.zalberio.mapmarker.common.dp.binary;

/**
 * Used when DataDictionary initialization fails.
 */
public class DataDictionaryIntializationException extends Exception
{
    public DataDictionaryIntializationException(String msg)
    {
        super(msg);
    }
    
    public DataDictionaryIntializationException(String msg, Throwable throwable)
    {
        super(msg, throwable);
    }

    /**
     * Given only a cause, Exception builds the message from the cause's toString, or leaves it
     * null when the cause is null.
     */
    public DataDictionaryIntializationException(Throwable throwable)
    {
        super(throwable);
    }
}
