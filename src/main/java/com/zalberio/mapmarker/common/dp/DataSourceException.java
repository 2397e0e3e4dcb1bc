/*
 * Reports an error in reading the source data of a build, with an int code that picks a message
 * key. getMessage looks the key up in the message bundle for the default locale, then appends the
 * detail text and the cause's message. Codes with no entry in the table fall back to the UNKNOWN
 * key, and the constructors that take only a string use the UNKNOWN code.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * An error reading the source data of a data build: a table, a column value, a database.
 * The code names the kind of error; its text comes from DataSourceExceptionMessages.
 */
public class DataSourceException extends Exception {

    /**
     * Code given by the constructors that take no code.
     */
    public static final int UNKNOWN = -1;


    private static final String MESSAGE_BUNDLE =
        "com.zalberio.mapmarker.common.dp.DataSourceExceptionMessages";

    /**
     * Entry 0 must stay UNKNOWN, because getMessageKeyFromCode returns its key when no entry
     * matches. Several codes share err_read_column, and codes 1 and 2 have no entry, so they get
     * err_unknown.
     */
    private static final ExceptionCodeToStringItem[] CODE_TO_STRING_ITEMS =
    {
        new ExceptionCodeToStringItem(UNKNOWN, "err_unknown"),
        new ExceptionCodeToStringItem(0, "err_read_column"),
        new ExceptionCodeToStringItem(3, "err_read_column"),
        new ExceptionCodeToStringItem(4, "err_read_column"),
        new ExceptionCodeToStringItem(5, "err_read_column"),
        new ExceptionCodeToStringItem(6, "err_read_column"),
        new ExceptionCodeToStringItem(7, "err_read_column"),
        new ExceptionCodeToStringItem(8, "err_geometry"),
        new ExceptionCodeToStringItem(9, "err_invalid_value"),
        new ExceptionCodeToStringItem(10, "err_open"),
        new ExceptionCodeToStringItem(11, "err_connect"),
        new ExceptionCodeToStringItem(12, "err_query"),
        new ExceptionCodeToStringItem(13, "err_read_record"),
        new ExceptionCodeToStringItem(14, "err_convert_record"),
        new ExceptionCodeToStringItem(15, "err_metadata"),
        new ExceptionCodeToStringItem(16, "err_incomplete_range"),
        new ExceptionCodeToStringItem(17, "err_invalid_range_status")
    };

    private int exceptionCode;

    public DataSourceException(String msg) {
        this(UNKNOWN, msg);
    }

    public DataSourceException(String msg, Throwable parent) {
        this(UNKNOWN, msg, parent);
    }

    public DataSourceException(int exceptionCode) {
        // The cast picks Exception(String) over Exception(Throwable), since a bare null would fit
        // both.
        super((String)null);
        this.exceptionCode = exceptionCode;
    }

    public DataSourceException(int exceptionCode, Throwable parent) {
        // Throwable(Throwable) takes the cause's toString as the detail message, so getMessage
        // shows the cause both after the colon and on the tabbed line.
        super(parent);
        this.exceptionCode = exceptionCode;
    }

    public DataSourceException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public DataSourceException(int exceptionCode, String msg, Throwable parent) {
        super(msg, parent);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return this.exceptionCode;
    }

    /**
     * Example: code 9 with detail "bad" and a cause whose message is "m" gives the
     * err_invalid_value text, then ": bad", then ":\n\tm". If the lookup fails, the text starts
     * with "9" instead.
     */
    public String getMessage() {
        String text;
        try {
            text = getMessageFromMessageKey(getMessageKeyFromCode());
        } catch (MissingResourceException mre) {
            text = "" + exceptionCode;
        }
        String msg = super.getMessage();
        if (msg != null) {
            text = text + ": " + msg;
        }
        if (getCause() != null) {
            text = text + ":\n\t" + getCause().getMessage();
        }
        return text;
    }

    /**
     * @return the message key of this exception's code, or the key of UNKNOWN
     */
    protected String getMessageKeyFromCode() {
        for (int i = 0; i < CODE_TO_STRING_ITEMS.length; i++) {
            if (CODE_TO_STRING_ITEMS[i].equals(exceptionCode)) {
                return CODE_TO_STRING_ITEMS[i].getString();
            }
        }
        return CODE_TO_STRING_ITEMS[0].getString();
    }

    protected String getMessageFromMessageKey(String keyBase) {
        return MapMarkerResourceLoader.loadForLocale(Locale.getDefault(), MESSAGE_BUNDLE).getString(keyBase);
    }
}
