package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * Thrown when an attribute value is read or written in a way its type does not allow. Uses the
 * same bundles as {@link FeatureRuntimeException}.
 */
@PublicAPI
public class AttributeRuntimeException extends FeatureRuntimeException
{
    public AttributeRuntimeException(final String messageKey)
    {
        super(messageKey);
    }

    public AttributeRuntimeException(final String messageKey, final Throwable cause)
    {
        super(messageKey, cause);
    }

    public AttributeRuntimeException(final String messageKey, final Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }
}
