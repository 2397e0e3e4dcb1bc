package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * thrown by the US address parser if something goes wrong during
 * initialization
 */
public class USAParserInitException extends ParserException {
    /**
     * Constructor
     * @param exceptionCode the exception code
     */
    public USAParserInitException(int exceptionCode) {
        // The constructors only forward to ParserException. Params, when given, are formatted into
        // the message found through the bundle below.
        super(exceptionCode);
    }

    /**
     * Constructor
     * @param exceptionCode the exception code
     * @param params param array used for formatting the exception message
     */
    public USAParserInitException(int exceptionCode, Object[] params) {
        super(exceptionCode, params);
    }

    /**
     * Constructor
     * @param exceptionCode the exception code
     * @param cause the original exception that caused the problem
     * that is being modeled by this new USAParserInitException
     */
    public USAParserInitException(int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    /**
     * Constructor
     * @param exceptionCode the exception code
     * @param params param array used for formatting the exception message
     * @param cause the original exception that caused the problem
     * that is being modeled by this new USAParserInitException
     */
    public USAParserInitException(int exceptionCode, Object[] params, Throwable cause) {
        super(exceptionCode, params, cause);
    }

    /**
     * Gets the namespace for the derived class.
     * @return String US module
     */
    public String getMessageModule() {
        // This is the same "US" module that MMUSALicenseException reports, so both exception types
        // fall under one module.
        return "US";
    }

    /**
     * This method returns the base of the message resource bundle.
     * @return String Base message resource bundle for this exception module.
     */
    public String getMessageBundleBase () {
        // This bundle is shared with MMUSALicenseException. A key added for one exception type is
        // visible to the other, so keys need distinct names.
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages" ;
    }
}
