package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;

/**
 * An implementation of the <code>DataCreationException</code> class for USA dictionaries.<br>
 * This exception tool returns USA specific messages.
 */
public class USA_DataCreationException extends DataCreationException {
    /** Indicates an error occured creating LASTLINE data file (records) */
    public static final int LASTLINE_RECORD  = 3000;

    /** Indicates an error occured creating LASTLINE data file (file) */
    public static final int LASTLINE_FILE    = 3001;

    /** Indicates an error occured creating LASTLINE index file (index) */
    public static final int LASTLINE_INDEX   = 3002;

    /** Indicates an error occured creating CITYURB data file (file) */
    public static final int CITYURB_FILE     = 3003;

    /** Indicates an error occured creating CITYURB index file (index) */
    public static final int CITYURB_INDEX    = 3004;

    /** Indicates an error occured creating CITYURB data file (records) */
    public static final int CITYURB_RECORD   = 3005;


    // The full name of the localized message strings for US data provider binary code.
    private static final String m_messageStringFile = "com.zalberio.mapmarker.USA.dp.binary.USA_DataCreationExceptionMessages";

    //Exception code to string item mapping for this class
    private static ExceptionCodeToStringItem[] m_exceptionMap = {
        new ExceptionCodeToStringItem(LASTLINE_RECORD, "err_lastline_record"),
        new ExceptionCodeToStringItem(LASTLINE_FILE, "err_lastline_file"),
        new ExceptionCodeToStringItem(LASTLINE_INDEX, "err_lastline_index"),
        new ExceptionCodeToStringItem(CITYURB_FILE, "err_cityurb_file"),
        new ExceptionCodeToStringItem(CITYURB_INDEX, "err_cityurb_index"),
        new ExceptionCodeToStringItem(CITYURB_RECORD, "err_cityurb_record")
    };

    /** 
      * Constructs a USA_DataCreationException.
      *
      * @param exceptionCode The code indicating the cause of this exception.
      */
    public USA_DataCreationException(int exceptionCode){
        super(exceptionCode);
    }
    /**
      * Constructs a USA_DataCreationException
      *
      * @param exceptionCode The code indicating the cause of this exception
      * @param cause Another exception which caused the exception
      */
    public USA_DataCreationException(int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }
    /** 
      * Constructs a USA_DataCreationException.
      *
      * @param exceptionCode The code indicating the cause of this exception.
      * @param message       The message to include with the exception.  This message will extend that generated from the exception code.
      */
    public USA_DataCreationException(int exceptionCode, String message){
        super(exceptionCode, message);
    }
    /** 
      * Constructs a USA_DataCreationException.
      *
      * @param message The message to include with the exception.
      */
    public USA_DataCreationException(String message){
        super(message);
    }

    /**
      * Returns a text description of the problem that caused the exception
      */
    protected String buildMessageFromExceptionCode() {
        // The first entry whose code matches wins, so a code listed twice would only ever use its
        // first message key.
        for (int i = 0; i < m_exceptionMap.length; i++) {
            if (m_exceptionMap[i].equals(getExceptionCode())) {
                // The key is looked up in the USA message bundle named by m_messageStringFile, not
                // in the superclass's bundle.
                return getMessageFromResource(m_exceptionMap[i].getString(), m_messageStringFile);
            }
        }
        // Codes not in the USA map, such as the shared codes of DataCreationException, get their
        // message from the superclass.
        return super.buildMessageFromExceptionCode();
    }
}
