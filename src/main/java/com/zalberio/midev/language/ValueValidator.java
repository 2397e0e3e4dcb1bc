package com.zalberio.midev.language;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * Contains utility methods to validate an IAttributeValue
 * 
 */
public final class ValueValidator {
    private ValueValidator() { }

    /**
     * Throws an LanguageRuntimeException if the passed value is null. This method calls
     * {@link #assertNotNull(IAttributeValue, String)} with a null name.
     * 
     * @param value value to check
     */
    public static void assertNotNull(final IAttributeValue value) {
        // The message argument is null, so the message carries no attribute name.
        assertNotNull(value, null);
    }

    /**
     * Throws a LanguageRuntimeException if the passed value is null. 
     * 
     * @param value value to check
     * @param name
     */
    public static void assertNotNull(final IAttributeValue value, 
            final String name) {
        // The value itself must not be null, or a NullPointerException is thrown here. Only a
        // value reporting isNull() raises the LanguageRuntimeException.
        if (value.isNull()) {
            throw new LanguageRuntimeException(LanguageMessageKey.NULL_VALUE, name);
        }
    }

}
