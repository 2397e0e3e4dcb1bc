package com.zalberio.mapmarker.DEU.licensing;

import com.zalberio.mapmarker.licensing.MMLicenseException;

/**
 * thrown for DEU data licensing problems
 */
public class MMDEULicenseException extends MMLicenseException {

    /**
     * Constructor
     * @param exceptionCode code to identify the message
     */
    public MMDEULicenseException(int exceptionCode) {
        super(exceptionCode);
    }

    /**
     * Constructor
     * @param exceptionCode an errorcode for the exception
     * @param cause the original cause of the exception
     */
    public MMDEULicenseException(int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }
}
