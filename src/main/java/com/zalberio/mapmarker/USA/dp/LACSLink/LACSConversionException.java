package com.zalberio.mapmarker.USA.dp.LACSLink;

/**
 * An exception that is thrown if an error occurs during
 * LACSLink data conversion
 */
public class LACSConversionException extends Exception {

    /**
     * Creates a new LACSConversionException
     */
    public LACSConversionException() {
    }
}
