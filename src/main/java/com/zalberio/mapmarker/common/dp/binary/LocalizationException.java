package com.zalberio.mapmarker.common.dp.binary;

/**
 * Thrown when a dictionary item cannot be localized into a candidate.
 */
public class LocalizationException extends Exception
{
    public LocalizationException(String message)
    {
        super(message);
    }

    public LocalizationException(Throwable cause)
    {
        super(cause);
    }

    public LocalizationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
