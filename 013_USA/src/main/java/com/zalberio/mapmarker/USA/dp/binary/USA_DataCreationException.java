package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;

/**
 *  Over-ridden version of DataCreationException for
 *  exceptions relating to the creation of USA data
 */
public class USA_DataCreationException extends DataCreationException {
    /**
     * Error Codes
     */
    public static final int LASTLINE_RECORD = 3000;
    /**
     * Codes run consecutively from 3000. A new code also needs an entry in ITEMS, or its message
     * falls back to the superclass text.
     */
    public static final int LASTLINE_FILE = 3001;
    public static final int LASTLINE_INDEX = 3002;
    public static final int CITYURB_FILE = 3003;
    public static final int CITYURB_INDEX = 3004;
    public static final int CITYURB_RECORD = 3005;
    /**
     * The two literals join at compile time into a single bundle name, which holds every key
     * listed in ITEMS.
     */
    private static final String MESSAGE_BUNDLE =
    "com.zalberio.mapmarker.USA.dp.binary.USA_" +
    "DataCreationExceptionMessages";
    /**
     * Pairs each code above with its message key in MESSAGE_BUNDLE.
     */
    private static ExceptionCodeToStringItem[] ITEMS = {
        new ExceptionCodeToStringItem(LASTLINE_RECORD, "err_lastline_record"),
        new ExceptionCodeToStringItem(LASTLINE_FILE, "err_lastline_file"),
        new ExceptionCodeToStringItem(LASTLINE_INDEX, "err_lastline_index"),
        new ExceptionCodeToStringItem(CITYURB_FILE, "err_cityurb_file"),
        new ExceptionCodeToStringItem(CITYURB_INDEX, "err_cityurb_index"),
        new ExceptionCodeToStringItem(CITYURB_RECORD, "err_cityurb_record")
    };

    /**
     * Constructor
     * @param exceptionCode int Code representing the cause of the exception
     */
    public USA_DataCreationException (int exceptionCode) {
        super (exceptionCode);
    }

    /**
     * Constructor
     * @param exceptionCode int Code representing the cause of the exception
     * @param cause Throwable Underlying cause of this exception
     */
    public USA_DataCreationException (int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    /**
     * Constructor
     * @param exceptionCode int Code representing the cause of the exception
     * @param message The message to associate with the exception
     */
    public USA_DataCreationException
    (int exceptionCode, String message) {
        super (exceptionCode, message);
    }

    /**
     * Constructor
     * @param message The message to associate with the exception
     */
    public USA_DataCreationException(String message) {
        super (message);
    }

    /**
     * Builds a detailed message based on the exception code.
     * @return String
     */
    protected String buildMessageFromExceptionCode() {
        // This is a linear scan where the first matching item wins, so a code listed twice uses
        // its earlier key.
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].equals(this.getExceptionCode())) {
                return this.getMessageFromResource(ITEMS[i].getString(), MESSAGE_BUNDLE);
            }
        }
        // Codes absent from ITEMS get the superclass message, including codes defined outside this
        // class.
        return super.buildMessageFromExceptionCode();
    }

}
