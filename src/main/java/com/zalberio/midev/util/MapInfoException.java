package com.zalberio.midev.util;

/**
 * General MapInfo exception class for common messages.
 *
 */
@PublicAPI
public class MapInfoException extends AbstractMapInfoException {
    // Get the resourceBundleChain for this exceptions class
    private static final ResourceBundleChain COMMON_RBC = ResourceBundleChainFactory
            .getResourceBundleChain("com.zalberio.midev.util.Common", null);

    /**
     * Constructor
     * 
     * @param messageKey The message-content that relates to the error, use key for retrieval from properties
     */
    public MapInfoException(final String messageKey) {
        super(messageKey);
    }

    /**
     * Constructor
     * 
     * @param messageKey The message-content that relates to the error, use key for retrieval from properties
     * @param cause the causing error
     */
    public MapInfoException(final String messageKey, final Throwable cause) {
        super(messageKey, cause);
    }

    /**
     * Constructor
     * 
     * @param messageKey The message-content that relates to the error, use key for retrieval from properties
     * @param msgArgs arguments to apply to the message
     */
    public MapInfoException(final String messageKey, final Object... msgArgs) {
        // A call with a single Throwable after the key selects the (key, cause) constructor over
        // this varargs one, so the Throwable becomes the cause, not a message argument.
        super(messageKey, msgArgs);
    }

    /**
     * Constructor
     * 
     * @param messageKey The message-content that relates to the error, use key for retrieval from properties
     * @param cause the causing error
     * @param msgArgs the arguments to apply to the error message
     */
    public MapInfoException(final String messageKey, final Throwable cause,
            final Object... msgArgs) {
        super(messageKey, cause, msgArgs);
    }

    /**
     * Retrieves the common ResourceBundleChain Instance to be used for this particular derived
     * Exception Class
     * @return the common ResourceBundleChain
     */
    @Override
    protected ResourceBundleChain getResourceBundleChain() {
        // The chain is a static constant built at class initialization. It is therefore ready when
        // the superclass constructor resolves the message, before any instance field of this class
        // is set. Messages come from the "com.zalberio.midev.util.Common" bundle.
        return COMMON_RBC;
    }
}
