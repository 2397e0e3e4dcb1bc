package com.zalberio.mapmarker;

/**
 * Codes are grouped by hundreds: 2000 parsing, 2100 data access, 2200 licence, 2300 geocoder setup
 * and runtime, 2400 client, 2500 servlet handler, 2600 servlet. The message lookup uses
 * String.valueOf(errorCode) as its key, so every code must be unique across groups and needs a
 * matching entry in the bundle.
 */
public interface MMExceptionCodes {

    /**
     * Base name passed to ResourceBundle.getBundle by the exceptions in this package; if it is
     * renamed without moving the bundle, every getMessage call fails.
     */
    public static final String
        MESSAGE_BUNDLE_BASE = "com.zalberio.mapmarker.MMExceptionMessages";

    /**
     * Module name returned by getMessageModule of exceptions that use this bundle.
     */
    public static final String
        MESSAGE_MODULE = "Core";

    /*---------------------------------------------------------------------------
       Geocoding Error Codes
    ---------------------------------------------------------------------------*/

    /**
     * Bad Input Address - the input address did not have a ParseResult
     */
    public static final int ERROR_PARSER_INPUT_ADDRESS_NULL = 2000;

    /**
     * Abnormal Error - the input address was passed OK, but no parsed address was produced
     */
    public static final int ERROR_PARSER_PARSED_ADDRESS_NULL = 2001;

    /**
     * custom URL for dictionary, streetBase etc. is wrong
     */
    public static final int ERROR_DATA_ACCESS_INVALID_REQUEST = 2100;

    /**
     * tried to open a nonexistent dictionary, streetBase etc.
     */
    public static final int ERROR_DATA_ACCESS_DATA_CORRUPTED = 2101;

    /**
     * dictionary, streetBase etc. was intermittently unavailable or the machine timed out etc.
     */
    public static final int ERROR_DATA_ACCESS_IO = 2102;

    /**
     * user error - dictionary not specified in GeocodeConstraints
     */
    public static final int ERROR_DATA_ACCESS_NO_DICTIONARY = 2103;

    /**
     * user error - SAC not specified in GeocodeConstraints
     */
    public static final int ERROR_DATA_ACCESS_NO_SAC = 2104;

    /**
     * user error - StreetBase not specified in GeocodeConstraints
     */
    public static final int ERROR_DATA_ACCESS_NO_STREET_BASE = 2105;

    /**
     * user error - SAC data set not specified in GeocodeConstraints
     */
    public static final int ERROR_DATA_ACCESS_NO_SAC_DATA = 2106;
    /**
     * this error is being used when a file has gone missing between service startup and service operation
     * example: a dictionary that has just been uninstalled.
     */
    public static final int ERROR_DATA_ACCESS_MISSING_FILE = 2107;

    /**
     * license initialization failed
     */
    public static final int ERROR_LICENSE_INIT = 2200;


    /**
     * The 2300 group has no per-code descriptions; the names are all there is to go on.
     */
    public static final int ERROR_GAC_RESOURCE = 2300 ;
    public static final int ERROR_GAC_FACTORY_INSTANTIATION = 2301 ;
    public static final int ERROR_NULL_RESULT = 2302 ;
    public static final int ERROR_GEO_TYPE_UNSUPPORTED = 2303 ;
    public static final int ERROR_NO_PARSE_RESULT = 2304 ;
    public static final int ERROR_GAC_PARSER_INIT_FAILED = 2305 ;
    public static final int ERROR_GAC_DATA_MANAGER_INIT_FAILED = 2306 ;
    public static final int ERROR_NO_IMPLEMENTATION  = 2307;
    /**
     * New codes go after the last number in their group. Reusing a number would make two errors
     * share one message.
     */
    public static final int ERROR_UNEXPECTED_ERROR = 2308;
    public static final int ERROR_BATCH_SIZE_EXCEEDED = 2309;
    public static final int ERROR_UNSUPPORTED_XML_PROTOCOL = 2310;


    /*---------------------------------------------------------------------------
       Client Error Codes
    ---------------------------------------------------------------------------*/

    /**
     * bad host url
     */
    public static final int ERROR_CLIENT_BAD_URL = 2400;

    /**
     * there was an http protocol error
     */

    public static final int ERROR_CLIENT_HTTP_ERROR = 2401;
    /**
     * has thrown by methods in the JDOM library. could be bad XML
     */

    public static final int ERROR_CLIENT_JDOM = 2402;
    /**
     * if the request or response XML transform fails
     * note, these could happen for a variety of reasons -- oom, transformer binding
     * error, bad syntax, no template
     */

    public static final int ERROR_CLIENT_XML_TRANSFORM = 2403;
    /**
     * for connection problems to the server. this is not for IOExceptions that
     * are due to bad responses -- those are handled differently (see above)
     */
    public static final int ERROR_CLIENT_IO = 2404;

    /**
     * this is for an illegal state exception if you have no url specified
     */
    public static final int ERROR_CLIENT_MISSING_URL = 2405;

    /**
     * for the case where a response was expected but never came
     * note, this is for the case where no exception is thrown by the http connection
     * and no response code is sent, but the state of the response is uninitialized
     */
    public static final int ERROR_CLIENT_MISSING_RESPONSE = 2406;


    /*---------------------------------------------------------------------------
      Servlet Handler Error Codes
    ---------------------------------------------------------------------------*/

    public static final int ERROR_HANDLER_INVALID = 2500;

    /**
     * Handler codes run from 2500 to 2511 without gaps; each one is a message key like the others.
     */
    public static final int ERROR_HANDLER_INCOMPLETE_NO_DATA_MANAGER = 2501;

    public static final int ERROR_HANDLER_INCOMPLETE_NO_PARSER_RULES = 2502;

    public static final int ERROR_HANDLER_INVALID_ADDRESS_GEOCODER = 2503;

    public static final int ERROR_HANDLER_INVALID_POSTAL_GEOCODER = 2504;

    public static final int ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER = 2505;

    public static final int ERROR_HANDLER_INVALID_BROWSE_GEOCODER = 2506;

    public static final int ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER = 2507;

    public static final int ERROR_HANDLER_INVALID_CUSTOM_GEOCODER = 2508;

    public static final int ERROR_HANDLER_INVALID_POSTAL_FILTER = 2509;

    public static final int ERROR_HANDLER_INVALID_GEOGRAPHIC_FILTER = 2510;

    public static final int ERROR_HANDLER_INVALID_PARSER = 2511;


    /*---------------------------------------------------------------------------
      Servlet Error Codes
    ---------------------------------------------------------------------------*/


    public static final int ERROR_SERVER_JDOM = 2600;

    /**
     * 2601 is the last code shown. A new servlet code continues from here and needs a bundle
     * entry.
     */
    public static final int ERROR_SERVER_INVALID_REQUEST_TYPE = 2601;

}
