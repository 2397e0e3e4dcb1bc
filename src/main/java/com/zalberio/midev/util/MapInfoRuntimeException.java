package com.zalberio.midev.util;

/**
 * General unchecked exception for common messages, looked up in the bundle
 * "com.zalberio.midev.util.Common".
 */
@PublicAPI
public class MapInfoRuntimeException extends AbstractMapInfoRuntimeException {

    private static final ResourceBundleChain COMMON_RBC = ResourceBundleChainFactory
            .getResourceBundleChain("com.zalberio.midev.util.Common", null);

    /**
     * @param messageKey the key of the message in the resource bundles
     */
    public MapInfoRuntimeException(final String messageKey) {
        super(messageKey);
    }

    /**
     * @param messageKey the key of the message in the resource bundles
     * @param cause the causing error
     */
    public MapInfoRuntimeException(final String messageKey, final Throwable cause) {
        super(messageKey, cause);
    }

    /**
     * @param messageKey the key of the message in the resource bundles
     * @param msgArgs the arguments formatted into the message
     */
    public MapInfoRuntimeException(final String messageKey, final Object... msgArgs) {
        super(messageKey, msgArgs);
    }

    /**
     * @param messageKey the key of the message in the resource bundles
     * @param cause the causing error
     * @param msgArgs the arguments formatted into the message
     */
    public MapInfoRuntimeException(final String messageKey, final Throwable cause, final Object... msgArgs) {
        super(messageKey, cause, msgArgs);
    }

    @Override
    protected ResourceBundleChain getResourceBundleChain() {
        return COMMON_RBC;
    }
}
