package com.zalberio.tab;

/**
 * An unchecked error of the TAB library, thrown on corrupt files and unsupported types.
 */
public class TABRuntimeException extends RuntimeException
{
    public TABRuntimeException(String message)
    {
        super(message);
    }
}
