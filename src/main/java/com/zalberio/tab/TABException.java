package com.zalberio.tab;

/**
 * A checked error of the TAB library: a malformed or unsupported table, or an illegal request.
 */
public class TABException extends Exception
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
