package com.zalberio.midev.feature;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Unchecked exception for features and their attributes. Message keys carry the FeatureEx_ prefix
 * and resolve in the feature bundle, then in the common bundle.
 */
@PublicAPI
public class FeatureRuntimeException extends AbstractMapInfoRuntimeException
{
    static final ResourceBundleChain RBC = ResourceBundleChainFactory.getResourceBundleChain(
            "com.zalberio.midev.feature.Feature", "com.zalberio.midev.util.Common");

    public FeatureRuntimeException(final String messageKey)
    {
        super(messageKey);
    }

    public FeatureRuntimeException(final String messageKey, final Throwable cause)
    {
        super(messageKey, cause);
    }

    public FeatureRuntimeException(final String messageKey, final Object... msgArgs)
    {
        super(messageKey, msgArgs);
    }

    public FeatureRuntimeException(final String messageKey, final Throwable cause, final Object... msgArgs)
    {
        super(messageKey, cause, msgArgs);
    }

    @Override
    protected ResourceBundleChain getResourceBundleChain()
    {
        return RBC;
    }
}
