package com.zalberio.tab;

import java.io.IOException;

/**
 * A checked error of the TAB library: a malformed or unsupported table, or an illegal request.
 * It is an IOException, so methods that only declare IOException may throw it.
 */
public class TABException extends IOException
{
    public TABException(String message)
    {
        super(message);
    }

    public TABException(Throwable cause)
    {
        super(cause);
    }
}
