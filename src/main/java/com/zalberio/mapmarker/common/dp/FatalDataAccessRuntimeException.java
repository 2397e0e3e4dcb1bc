package com.zalberio.mapmarker.common.dp;

public class FatalDataAccessRuntimeException extends RuntimeException
{

    public FatalDataAccessRuntimeException(FatalDataAccessException cause)
    {
        // Carries a FatalDataAccessException through calls that cannot declare it. getCause
        // returns the original exception.
        super(cause);
    }
}
