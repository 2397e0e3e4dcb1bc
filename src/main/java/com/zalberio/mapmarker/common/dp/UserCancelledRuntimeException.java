package com.zalberio.mapmarker.common.dp;

/**
 * Thrown when the user cancels a data build while it runs.
 */
public class UserCancelledRuntimeException extends RuntimeException
{

    public UserCancelledRuntimeException()
    {
        super();
    }
}
