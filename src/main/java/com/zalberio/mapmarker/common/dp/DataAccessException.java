package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * This exception is thrown by the data access layer (DA)
 * for internal MapMarker software errors.
 * It will only be thrown internally and
 * should not be thrown from a data provider (DP).
 */
public class DataAccessException extends MapMarkerInternalException
{

    /**
     * Constructor.
     * @param messageCode int
     */
    public DataAccessException(int messageCode)
    {
        super(messageCode);
    }

    /**
     * Constructor.
     * @param messageCode int
     * @param messageArguments Object[]
     */
    public DataAccessException(int messageCode, Object[] messageArguments)
    {
        super(messageCode,messageArguments);
    }

    /**
     * Constructor.
     * @param messageCode int
     * @param cause Throwable
     */
    public DataAccessException(int messageCode, Throwable cause)
    {
        super(messageCode, cause);
    }

    /**
     * Constructor.
     * @param messageCode int
     * @param messageArguments Object[]
     * @param cause Throwable
     */
    public DataAccessException(int messageCode, Object[] messageArguments, Throwable cause)
    {
               super(messageCode, messageArguments, cause);
    }

    /**
     * Returns the name of the message module.
     */
    public String getMessageModule()
    {
        // Returns the module name "Core". getMessageBundleBase names the bundle base. Both are
        // used with the message code.
        return "Core";
    }

    /**
     * Returns the name of the resource bundle base.
     */
    public String getMessageBundleBase()
    {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
