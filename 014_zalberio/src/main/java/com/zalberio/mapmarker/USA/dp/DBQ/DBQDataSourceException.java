package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.Locale;

/**
 * DBQ specific exception extending <code>DataSourceException</code>.
 * @see com.zalberio.mapmarker.common.dp.DataSourceException
 */
public class DBQDataSourceException extends DataSourceException{
    // finance file exceptions 5000 - 5009
    /** finance file magic position incorrect*/ public final static int BAD_FINANCE_MAGIC = 5000;
    /** finance file version unsupported */ public final static int BAD_FINANCE_VERSION = 5001;
    /** finance file not found*/ public final static int NO_FINANCE = 5000+2;
    /** finance file cannot open finance file */ public final static int FINANCE_OPEN = 5000+3;
    /** error reading finance file */public final static int FINANCE_READ = 5000+4;
    /** finance file no finance records */ public final static int FINANCE_EMPTY = 5000+5;

    // zipMaster exceptions 5010-5019
    /** zip master file magic position is incorrect*/ public final static int BAD_ZIPMASTER_MAGIC = 5000+10;
    /** Zip master file version less than latest supported */ public final static int BAD_ZIPMASTER_VERSION = 5000+11;
    /** no zipmaster file found */ public final static int NO_ZIPMASTER= 5000+12;
    /** error opening zipmaster */ public final static int ZIPMASTER_OPEN = 5000+13;
    /** error reading zip master */public final static int ZIPMASTER_READ = 5000+14;
    /** zipmaster index file not found */ public final static int NO_ZIPMASTER_INDEX = 5000+15;
    /** Error opening zipmaster index */ public final static int ZIPMASTER_INDEX_OPEN = 5000+16;
    /** Error accessing zipmaster index file */ public final static int ZIPMASTER_INDEX_ACCESS = 5000+17;

    // city line/last line exceptions 5020-5029
    /** cityline file magic position is incorrect*/ public final static int BAD_CITYLINE_MAGIC = 5000+20;
    /** cityline file version is not the latest supported*/ public final static int BAD_CITYLINE_VERSION = 5000+21;
    /** cityline file not found */public final static int NO_CITYLINE = 5000+22;
    /** cityline file cannot be opened */ public final static int CITYLINE_OPEN = 5000+23;
    /** Error occured reading cityline */ public final static int CITYLINE_READ = 5000+24;


    // UDR file exceptions
    /** UDR file not found */ public final static int NO_UDR = 5000+30;
    /** problem opening UDR */public final static int UDR_OPEN = 5000+31;
    /** Error accessing UDR file */ public final static int UDR_ACCESS = 5000+32;
    /** UDR access failed while reading string tables */ public final static int UDR_STRING_TABLES = 5000+33;
    /** UDR file access failed while reading zips */ public final static int UDR_ZIP_TABLE = 5000+34;
    /** UDR magic number incorrect */ public final static int UDR_MAGIC = 5000+35;
    /** UDR version less than latest supported */ public final static int UDR_VERSION = 5000+36;

    /** no odd even definition*/ public final static int DBQ_NO_ODDEVEN = 5100;




    // maps exception codes to message keys
    private static final ExceptionCodeToStringItem[] m_exceptionMap =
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

    /**
     * Base name of the resource bundle that holds the message texts. Every key in m_exceptionMap
     * needs an entry in this bundle.
     */
    private static final String m_messageStringFile = "com.zalberio.mapmarker.USA.dp.DBQ.DBQDataSourceExceptionMessages";

    /**
     * <code>DataSourceException</code> constructor.
     * @param errorCode the error code
     */
    public DBQDataSourceException(int errorCode){
        // The superclass stores the code. getMessageKeyFromCode reads it back through
        // getExceptionCode when the message is built.
        super(errorCode);
    }

    /**
     * Parse the map from exception codes to message key to return the correct resource key for the message.
     * @return the message key
     */
    protected String getMessageKeyFromCode()
    {
        // Scans the table in order and returns the first match. A code listed twice would hide its
        // later entry, so each code must stay unique. Codes are grouped per file in blocks of ten
        // from 5000, and 5100 is used for the odd/even status.
        for(int i=0; i<m_exceptionMap.length; i++){
            // Each table item does the matching against the current exception code through its own
            // equals.
            if(m_exceptionMap[i].equals(getExceptionCode()))
                return m_exceptionMap[i].getString();
        }
        // Codes not listed here fall back to the superclass lookup. This lets the generic
        // DataSourceException codes still resolve to a key.
        return super.getMessageKeyFromCode();
    }

    /**
     * Load the correct message from the resource file.
     * @param messageKey the message key
     * @return the message
     */
    protected String getMessageFromMessageKey(String messageKey)
    {
        // The bundle is loaded for the JVM default locale on every call, not for a locale chosen
        // by the caller. New keys must be added to the bundle named by m_messageStringFile.
        return MapMarkerResourceLoader.loadForLocale(Locale.getDefault(), m_messageStringFile).getString(messageKey);
    }
}
