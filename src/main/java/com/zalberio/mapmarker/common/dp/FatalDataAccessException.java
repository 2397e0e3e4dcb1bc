/*
 * A fatal data access error whose text is found from a message code, optional arguments and a
 * cause, using the module and bundle names returned below.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.MMInternalFatalException;

/**
 * A data access error that stops the geocoder: the dictionary cannot be read any further.
 */
public class FatalDataAccessException extends MMInternalFatalException
{

    public FatalDataAccessException(int messageCode)
    {
        super(messageCode);
    }

    public FatalDataAccessException(int messageCode, Object[] messageArguments)
    {
        super(messageCode, messageArguments);
    }

    public FatalDataAccessException(int messageCode, Throwable cause)
    {
        super(messageCode, cause);
    }

    public FatalDataAccessException(int messageCode, Object[] messageArguments, Throwable cause)
    {
        super(messageCode, messageArguments, cause);
    }

    /**
     * Every instance returns the same module name and bundle base, whatever code it carries.
     */
    public String getMessageModule()
    {
        return "Core";
    }

    public String getMessageBundleBase()
    {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
