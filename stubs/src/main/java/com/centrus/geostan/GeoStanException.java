/*
 * Stand-in for com.centrus.geostan.GeoStanException of the native US matching engine (not available).
 * The error an engine call reports, with its code.
 */
package com.centrus.geostan;

public class GeoStanException extends Exception {

    private final int m_errorCode;

    public GeoStanException(String message, int errorCode) {
        super(message);
        m_errorCode = errorCode;
    }

    public int getErrorCode() {
        return m_errorCode;
    }
}
