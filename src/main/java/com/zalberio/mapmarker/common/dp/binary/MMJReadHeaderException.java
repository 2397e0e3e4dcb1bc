package com.zalberio.mapmarker.common.dp.binary;

/**
 * Exception thrown when there is a problem reading a mmj header record.
 */
class MMJReadHeaderException extends Exception
{
    /**
     * Checked and package-private, so only this package can name it.
     */
    public MMJReadHeaderException(String message)
    {
        super(message);
    }
}
