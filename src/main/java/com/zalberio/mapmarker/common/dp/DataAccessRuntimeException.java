package com.zalberio.mapmarker.common.dp;

/**
 * This runtime exception is thrown by the data access layer (DA)
 * when a DataAccessException is thrown from a data provider (DP).
 * It will only be thrown internally and
 * should not be caught outside the DA module.
 *
 */
public class DataAccessRuntimeException extends RuntimeException
{

    /**
     * The public constructor.
     * When the exception is displayed,
     * the message of the underlying cause is used.
     */
    public DataAccessRuntimeException(DataAccessException cause)
    {
        // Carries a checked DataAccessException through calls that cannot declare it. getCause
        // returns the original exception.
        super(cause);
    }
}
