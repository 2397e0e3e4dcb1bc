package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.Locale;

/**
 * Exception class for DBQDataSource.
 *
 * <p>
 * This is a separate exception such that it's easy to have
 * catch statements that only catch these exceptions.
 * </p>
 * <p>
 * The value add for this particular exception class is the
 * constants that are defined in the code. In addition to the
 * features of the parent class, this class has an internal
 * map of constants that printed out as strings for use
 * as message keys. These constants can be obtained using
 * the code field.
 * </p>
 */
public class DBQDataSourceException extends DataSourceException {
    /** Failed an identity check for the finance file */
    public static final int BAD_FINANCE_MAGIC = 5000;
    /** The finance version wasn't supported */
    public static final int BAD_FINANCE_VERSION = 5001;
    /** No finance file found to open */
    public static final int NO_FINANCE = 5002;
    /** Failure opening specified finance location */
    public static final int FINANCE_OPEN = 5003;
    /** Failure reading 'this' finance file */
    public static final int FINANCE_READ = 5004;
    /** The finance table had no records */
    public static final int FINANCE_EMPTY = 5005;
    /** Failed an identity check for ZipMaster file */
    public static final int BAD_ZIPMASTER_MAGIC = 5010;
    /** ZipMaster version isn't supported */
    public static final int BAD_ZIPMASTER_VERSION = 5011;
    /** The ZipMaster file doesn't exist */
    public static final int NO_ZIPMASTER = 5012;
    /** Failed to open specified ZipMaster */
    public static final int ZIPMASTER_OPEN = 5013;
    /** Failed to read 'this' ZipMaster file */
    public static final int ZIPMASTER_READ = 5014;
    /** The ZipMaster Index file doesn't exist */
    public static final int NO_ZIPMASTER_INDEX = 5015;
    /** Failed to open 'this' ZipMaster Index file */
    public static final int ZIPMASTER_INDEX_OPEN = 5016;
    /** Failed to read 'this' ZipMaster Index file */
    public static final int ZIPMASTER_INDEX_ACCESS = 5017;
    /** Failed an identity check for CityLine file */
    public static final int BAD_CITYLINE_MAGIC = 5020;
    /** CityLine version isn't supported */
    public static final int BAD_CITYLINE_VERSION = 5021;
    /** The CityLine file doesn't exist */
    public static final int NO_CITYLINE = 5022;
    /** Failed to open the CityLine file */
    public static final int CITYLINE_OPEN = 5023;
    /** Failed to read 'this' CityLine file */
    public static final int CITYLINE_READ = 5024;
    /** The Multi-UDR file/directory doesn't exist */
    public static final int NO_UDR = 5030;
    /** Failed to open Multi-UDR file */
    public static final int UDR_OPEN = 5031;
    /** Failed to read 'this' Multi-UDR file */
    public static final int UDR_ACCESS = 5032;
    /** Failed to read the Multi-UDR string table */
    public static final int UDR_STRING_TABLES = 5033;
    /** Failed to read the Multi-UDR zip table */
    public static final int UDR_ZIP_TABLE = 5034;
    /** UDR magic (identity) doesn't match expected value */
    public static final int UDR_MAGIC = 5035;
    /** The UDR version is not supported */
    public static final int UDR_VERSION = 5036;
    /** OddEven UDR Resource is not present */
    public static final int DBQ_NO_ODDEVEN = 5100;

    /** Maps exception codes to message keys */
    private static final ExceptionCodeToStringItem[] CODE_TO_STRING_ITEMS =
    {
        new ExceptionCodeToStringItem(BAD_FINANCE_MAGIC, "err_finance_magic"),
        new ExceptionCodeToStringItem(BAD_FINANCE_VERSION, "err_finance_version"),
        new ExceptionCodeToStringItem(NO_FINANCE, "err_no_finance"),
        new ExceptionCodeToStringItem(FINANCE_OPEN, "err_finance_open"),
        new ExceptionCodeToStringItem(FINANCE_READ, "err_finance_read"),
        new ExceptionCodeToStringItem(FINANCE_EMPTY, "err_finance_empty"),
        new ExceptionCodeToStringItem(BAD_ZIPMASTER_MAGIC, "err_zipmaster_magic"),
        new ExceptionCodeToStringItem(BAD_ZIPMASTER_VERSION, "err_zipmaster_version"),
        new ExceptionCodeToStringItem(NO_ZIPMASTER, "err_no_zipmaster"),
        new ExceptionCodeToStringItem(ZIPMASTER_OPEN, "err_zipmaster_open"),
        new ExceptionCodeToStringItem(ZIPMASTER_READ, "err_zipmaster_read"),
        new ExceptionCodeToStringItem(NO_ZIPMASTER_INDEX, "err_no_zipmaster_index"),
        new ExceptionCodeToStringItem(ZIPMASTER_INDEX_OPEN, "err_zipmaster_index_open"),
        new ExceptionCodeToStringItem(ZIPMASTER_INDEX_ACCESS, "err_zipmaster_index_access"),
        new ExceptionCodeToStringItem(BAD_CITYLINE_MAGIC, "err_cityline_magic"),
        new ExceptionCodeToStringItem(BAD_CITYLINE_VERSION, "err_cityline_version"),
        new ExceptionCodeToStringItem(NO_CITYLINE, "err_no_cityline"),
        new ExceptionCodeToStringItem(CITYLINE_OPEN, "err_cityline_open"),
        new ExceptionCodeToStringItem(CITYLINE_READ, "err_cityline_read"),
        new ExceptionCodeToStringItem(NO_UDR, "err_no_udr"),
        new ExceptionCodeToStringItem(UDR_OPEN, "err_udr_open"),
        new ExceptionCodeToStringItem(UDR_ACCESS, "err_udr_access"),
        new ExceptionCodeToStringItem(UDR_STRING_TABLES, "err_udr_strings"),
        new ExceptionCodeToStringItem(UDR_ZIP_TABLE, "err_udr_zips"),
        new ExceptionCodeToStringItem(UDR_MAGIC, "err_udr_magic"),
        new ExceptionCodeToStringItem(UDR_VERSION, "err_udr_version"),
        new ExceptionCodeToStringItem(DBQ_NO_ODDEVEN, "err_no_oddeven")
    };

    /** Resource bundle holding the exception messages */
    private static final String MESSAGE_BUNDLE =
        "com.zalberio.mapmarker.USA.dp.DBQ.DBQDataSourceExceptionMessages";

    /**
     * Creates an exception with the given code.
     * @param code The code for this exception
     */
    public DBQDataSourceException(int code) {
        // Only a code can be given here, with no message or root cause. The text is derived from
        // the code through the two methods below.
        super(code);
    }

    /**
     * Grabs an exception message key base from this class' table.
     *
     * @return A String representing a message key base
     */
    protected String getMessageKeyFromCode() {
        // Linear scan over the table, returning the first entry whose code matches. The keys are
        // key bases, and getMessageFromMessageKey looks each one up as given.
        for (int i = 0; i < CODE_TO_STRING_ITEMS.length; i++) {
            if (CODE_TO_STRING_ITEMS[i].equals(getExceptionCode())) {
                return CODE_TO_STRING_ITEMS[i].getString();
            }
        }
        // Codes outside this table get their key from the parent class instead.
        return super.getMessageKeyFromCode();
    }

    /**
     * Extracts a message from a resource bundle
     *
     * @param keyBase Resource bundle key base to look for
     * @return A localized version of the key specified
     */
    protected String getMessageFromMessageKey(String keyBase) {
        // Every key passed here is read from MESSAGE_BUNDLE, including a key that came from the
        // parent's fallback. The locale is the JVM default at call time, so changing
        // Locale.getDefault() changes the text of exceptions already created.
        return MapMarkerResourceLoader.loadForLocale(Locale.getDefault(),
                                                     MESSAGE_BUNDLE).getString(keyBase);
    }
}
