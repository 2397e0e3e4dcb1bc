/*
 * Marks data-access failures as belonging to the US module. Each constructor passes its code,
 * message arguments and root cause straight to the parent unchanged.
 */
package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataAccessException;

public class USADataAccessException extends DataAccessException {
    public USADataAccessException(int code) {
        super(code);
    }

    public USADataAccessException(int code, Object[] messageArguments) {
        super(code, messageArguments);
    }

    public USADataAccessException(int code, Throwable rootCause) {
        super(code, rootCause);
    }

    public USADataAccessException(int code, Object[] messageArguments, Throwable rootCause) {
        super(code, messageArguments, rootCause);
    }

    /**
     * These two getters supply the module name and the base name of the bundle that holds its
     * messages.
     */
    public String getMessageModule() {
        return "US";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
    }
}
