package com.zalberio.mapmarker.USA.licensing;

import com.zalberio.mapmarker.licensing.MMLicenseException;

/**
 * thrown for US data licensing problems
 */
public class MMUSALicenseException extends MMLicenseException {
    /**
     * Constructor
     * @param exceptionCode code to identify the message
     */
    public MMUSALicenseException(int exceptionCode) {
        // The constructors only forward to MMLicenseException. The message text comes from the
        // module and bundle named below.
        super(exceptionCode);
    }
    
    /**
     * Constructor
     * @param exceptionCode code to identify the message
     * @param params An array of object to be formatted in a final message.
     */
    public MMUSALicenseException(int exceptionCode, Object[] params) {
        super(exceptionCode, params);
    }

    /**
     * Constructor
     * @param exceptionCode an errorcode for the exception
     * @param cause the original cause of the exception
     */
    public MMUSALicenseException(int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    /**
     * Constructor
     * @param exceptionCode errorcode
     * @param params An array of object to be formatted in a final message.
     * @param cause the cause of the exception
     */
    public MMUSALicenseException(int exceptionCode, Object[] params, Throwable cause) {
        super(exceptionCode, params, cause);
    }
    
    /**
     * Gets the namespace for the derived class.
     * @return String US module
     */
    public String getMessageModule() {
        return "US";
    }
    
    /**
     * This method returns the base of the message resource bundle.
     * @return String Base message resource bundle for this exception module.
     */
    public String getMessageBundleBase () {
        // This is the same bundle as USAParserInitException, so license and parser message keys
        // share one namespace and must not collide.
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages" ;
    }
}
