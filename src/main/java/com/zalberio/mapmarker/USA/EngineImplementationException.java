/*
 * Wraps checked exceptions, such as IO or data access failures, in a MapMarkerInternalException
 * that carries a message id. Each constructor passes its message id, arguments and cause straight
 * to the superclass. The two overrides supply the "US" module and the USA message bundle used for
 * this exception's messages.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Used to wrap around implementation exceptions that are required to be handled, 
 * e.g. IOExceptions and DataAccessExceptions.
 * 
 */
public class EngineImplementationException extends MapMarkerInternalException {

    public EngineImplementationException(int messageId) {
        super(messageId);
    }

    public EngineImplementationException(int messageId, Object[] args) {
        super(messageId, args);
    }
    
    public EngineImplementationException(int messageId, Throwable cause) {
        super(messageId, cause);
    }
    
    public EngineImplementationException(int messageId, Object[] args, Throwable cause) {
        super(messageId, args, cause);
    }

    public String getMessageModule() {
        return "US";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
    }

}
