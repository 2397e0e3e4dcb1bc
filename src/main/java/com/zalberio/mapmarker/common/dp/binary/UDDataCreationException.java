package com.zalberio.mapmarker.common.dp.binary;

/**
 * A DataCreationException of the user dictionary build.
 */
public class UDDataCreationException extends DataCreationException
{
    public UDDataCreationException(int exceptionCode)
    {
        super(exceptionCode);
    }
}
