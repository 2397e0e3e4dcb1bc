/*
 * Defines a checked exception for data-creation failures that carries an integer code along with
 * the usual message and cause. Most codes are grouped by hundreds for each kind of data: the round
 * value marks a file-level problem and the values after it mark record or key problems. getMessage
 * turns the code into readable text in two steps. It finds the code's entry in a static
 * code-to-key table, then looks that key up in a resource bundle for the default locale. If either
 * step fails, it falls back to the key or to the bare number.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DataCreationException extends Exception {

    /**
     * UNKNOWN is also the code used when only a message or only a cause is given to a constructor.
     */
    public static final int UNKNOWN = -1;
    public static final int OUT_OF_MEMORY = 0;

    public static final int NO_COUNTRY = 1;
    public static final int UNSUPPORTED_COUNTRY = 2;
    public static final int NO_VALID_SOURCE_DATA = 3;

    public static final int STREET_DATA_FILE = 100;
    public static final int STREET_RECORD = 101;
    public static final int STREET_SAC = 102;
    public static final int STREET_MAINADDRESS = 103;
    public static final int STREET_ALTERNATE_MAIN_ADDRESS = 104;
    public static final int STREET_ALT_FILE = 105;
    public static final int SEGMENT_RECORD = 106;
    public static final int RANGE_RECORD = 107;
    public static final int UNIT_RECORD = 108;

    public static final int STREET_INDEX_FILE = 200;
    public static final int STREET_INDEX_KEY = 201;

    public static final int GEOINFO_DATA_FILE = 300;
    public static final int GEOINFO_RECORD = 301;

    public static final int GEOINFO_INDEX_FILE = 400;
    public static final int GEOINFO_INDEX_KEY = 401;

    public static final int POSTINFO_DATA_FILE = 500;
    public static final int POSTINFO_RECORD = 501;
    
    public static final int POSTINFO_INDEX_FILE = 600;
    public static final int POSTINFO_INDEX_KEY = 601;

    public static final int GEO2SAC_DATA_FILE = 700;
    public static final int GEO2SAC_RECORD = 701;
    
    public static final int POST2SAC_DATA_FILE = 800;
    public static final int POST2SAC_RECORD = 801;
    
    public static final int STREET_TEMP_DATA_FILE = 1601;
    public static final int POSTINFO_TEMP_INDEX_FILE = 1602;

    public static final int LOCAL_BASE = 2000;

    /**
     * Set once by every constructor, returned by getExceptionCode and used as the lookup value in
     * buildMessageFromExceptionCode.
     */
    private int exceptionCode;

    private static final String messageBundleName = "com.zalberio.mapmarker.common.dp.binary.DataCreationExceptionMessages";

    /**
     * Maps each code to a resource key in the bundle named above, and a code with no entry here is
     * shown as its number. A new constant therefore needs an entry here and a key in the bundle;
     * otherwise its message falls back to the raw key or the number.
     */
    private static ExceptionCodeToStringItem[] exceptionCodeItems = {
        new ExceptionCodeToStringItem(UNKNOWN, "err_unknown"),
        new ExceptionCodeToStringItem(OUT_OF_MEMORY, "err_out_of_memory"),

        new ExceptionCodeToStringItem(NO_COUNTRY, "err_no_country"),
        new ExceptionCodeToStringItem(UNSUPPORTED_COUNTRY, "err_unsupported_country"),
        new ExceptionCodeToStringItem(NO_VALID_SOURCE_DATA, "err_no_valid_source_data"),

        new ExceptionCodeToStringItem(STREET_DATA_FILE, "err_street_data_file"),
        new ExceptionCodeToStringItem(STREET_RECORD, "err_street_record"),
        new ExceptionCodeToStringItem(STREET_SAC, "err_street_sac"),
        new ExceptionCodeToStringItem(STREET_MAINADDRESS, "err_street_mainaddress"),
        new ExceptionCodeToStringItem(STREET_ALTERNATE_MAIN_ADDRESS, "err_street_alternate_main_address"),
        new ExceptionCodeToStringItem(STREET_ALT_FILE, "err_street_alt_file"),
        new ExceptionCodeToStringItem(SEGMENT_RECORD, "err_segment_record"),
        new ExceptionCodeToStringItem(RANGE_RECORD, "err_range_record"),
        new ExceptionCodeToStringItem(UNIT_RECORD, "err_unit_record"),

        new ExceptionCodeToStringItem(STREET_INDEX_FILE, "err_street_index_file"),
        new ExceptionCodeToStringItem(STREET_INDEX_KEY, "err_street_index_key"),


        new ExceptionCodeToStringItem(GEOINFO_DATA_FILE, "err_geoinfo_data_file"),
        new ExceptionCodeToStringItem(GEOINFO_RECORD, "err_geoinfo_record"),

        new ExceptionCodeToStringItem(GEOINFO_INDEX_FILE, "err_geoinfo_index_file"),
        new ExceptionCodeToStringItem(GEOINFO_INDEX_KEY, "err_geoinfo_index_key"),

        new ExceptionCodeToStringItem(POSTINFO_DATA_FILE, "err_postinfo_data_file"),
        new ExceptionCodeToStringItem(POSTINFO_RECORD, "err_postinfo_record"),

        new ExceptionCodeToStringItem(POSTINFO_INDEX_FILE, "err_postinfo_index_file"),
        new ExceptionCodeToStringItem(POSTINFO_INDEX_KEY, "err_postinfo_index_key"),

        new ExceptionCodeToStringItem(GEO2SAC_DATA_FILE, "err_geo2sac_data_file"),
        new ExceptionCodeToStringItem(GEO2SAC_RECORD, "err_geo2sac_record"),
        
        new ExceptionCodeToStringItem(POST2SAC_DATA_FILE, "err_post2sac_data_file"),
        new ExceptionCodeToStringItem(POST2SAC_RECORD, "err_post2sac_record"),

        new ExceptionCodeToStringItem(STREET_TEMP_DATA_FILE, "err_street_temp_data_file"),
        new ExceptionCodeToStringItem(POSTINFO_TEMP_INDEX_FILE, "err_postinfo_temp_index_file"),

        new ExceptionCodeToStringItem(LOCAL_BASE, "err_local_base")
    };


    /**
     * Uses code -1, the same value as UNKNOWN, so getMessage returns this text followed by a tab
     * and the unknown-code text.
     */
    public DataCreationException(String msg) {
        this(-1, msg);
    }

    /**
     * Throwable's cause constructor sets the detail message to the cause's toString, so getMessage
     * later sees a non-null message for any non-null cause.
     */
    public DataCreationException(Throwable parent) {
        this(UNKNOWN, parent);
    }

    public DataCreationException(int exceptionCode) {
        // The cast selects the String overload, leaving the message null so that getMessage
        // returns only the code's text.
        super((String)null);
        this.exceptionCode = exceptionCode;
    }

    public DataCreationException(int exceptionCode, Throwable parent) {
        super(parent);
        this.exceptionCode = exceptionCode;
    }
    
    public DataCreationException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public DataCreationException(int exceptionCode, String msg, Throwable parent) {
        super(msg, parent);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return this.exceptionCode;
    }

    /**
     * Combines the detail message, the cause and the code text. When the cause is a
     * DataSourceException and the message is non-null, the result is the code text, a colon, a
     * newline and a tab, then the cause's own message. For example, code 301 built with such a
     * cause through the code-and-cause constructor gives the err_geoinfo_record text with the
     * cause's message on the next line. In every other case the message, if present, comes first,
     * followed by a tab and the code text.
     */
    public String getMessage() {
        String msg = super.getMessage();
        Throwable parent = getCause();

        if (parent != null && parent instanceof DataSourceException) {
            if (msg != null) {
                return buildMessageFromExceptionCode() + ":\n\t" + parent.getMessage();
            } else {
                return buildMessageFromExceptionCode();
            }
        } else {
            if (msg == null) {
                return buildMessageFromExceptionCode();
            } else {
                return msg + "\t" + buildMessageFromExceptionCode();
            }
        }
    }

    /**
     * Scans the table in order and returns the bundle text for the first entry whose equals
     * accepts the code. A code with no entry, such as 2001, yields its decimal form, here "2001".
     */
    protected String buildMessageFromExceptionCode() {
       for (int i = 0; i < exceptionCodeItems.length; i++) {
           if (exceptionCodeItems[i].equals(exceptionCode)) {
               return getMessageFromResource(exceptionCodeItems[i].getString(), messageBundleName);
           }
       }

       return "" + exceptionCode;
   }

   /**
    * Loads the bundle for the default locale on every call. A key missing from the bundle, or
    * mapped to blank text, falls back to the key itself, so code 101 without a translation shows
    * as err_street_record. A null key yields the code number instead.
    */
   protected String getMessageFromResource(String resourceKey, String resourceBundleName) {
       String message = null;

       if (resourceKey != null) {
           ResourceBundle rb = MapMarkerResourceLoader.loadForLocale(Locale.getDefault(), resourceBundleName);

           try {
               message = rb.getString(resourceKey);
           } catch (MissingResourceException mre) {
               message = null;
           }

           if (message == null || message.trim().length() == 0) {
               message = resourceKey;
           }
       } else {
           message = "" + exceptionCode;
       }

       return message;
   }
}
