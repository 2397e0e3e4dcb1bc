/*
 * Passes a message key, an optional cause and optional format arguments to
 * AbstractMapInfoRuntimeException through four constructors. Its only addition is the resource
 * bundle chain that the superclass asks for through getResourceBundleChain.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Unchecked exception for data access. Message keys carry the DataEx_ prefix and resolve in the
 * data access bundle, then in the common bundle.
 */
@PublicAPI
public class DataAccessRuntimeException extends AbstractMapInfoRuntimeException
{
    /**
     * Built once when the class is initialised and shared by every instance, so each
     * getResourceBundleChain call returns this same chain.
     */
    static final ResourceBundleChain RBC = ResourceBundleChainFactory.getResourceBundleChain(
            "com.zalberio.midev.dataaccess.Engine", "com.zalberio.midev.util.Common");

    public DataAccessRuntimeException(final String messageKey)
    {
        super(messageKey);
    }

    /**
     * A Throwable second argument selects this constructor over the varargs one, because Java
     * tries the fixed-arity overloads before the varargs ones.
     */
    public DataAccessRuntimeException(final String messageKey, final Throwable cause)
    {
        super(messageKey, cause);
    }

    public DataAccessRuntimeException(final String messageKey, final Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }

    public DataAccessRuntimeException(final String messageKey, final Throwable cause, final Object... msgArgs)
    {
        super(messageKey, cause, msgArgs);
    }

    @Override
    protected ResourceBundleChain getResourceBundleChain()
    {
        return RBC;
    }
}
