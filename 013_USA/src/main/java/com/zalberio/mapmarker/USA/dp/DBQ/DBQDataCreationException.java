/*
 * Defines six numeric codes, 2001 to 2006, for ZipMaster file and ZipMaster index failures, along
 * with a table that pairs each code with a message key. buildMessageFromExceptionCode looks the
 * current code up in that table and loads the matching text from this package's message bundle.
 * Any other code gets the parent's message.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;

public class DBQDataCreationException extends DataCreationException {
    public static final int ZIPMASTER_NOT_FOUND             = 2001;
    public static final int ZIPMASTER_OPEN                     = 2002;
    public static final int ZIPMASTER_ACCESS                 = 2003;
    public static final int ZIPMASTER_INDEX_NOT_FOUND         = 2004;
    public static final int ZIPMASTER_INDEX_OPEN             = 2005;
    public static final int ZIPMASTER_INDEX_ACCESS             = 2006;

    /**
     * Searched linearly by buildMessageFromExceptionCode. Each code appears once, so entry order
     * does not change the result.
     */
    private static final ExceptionCodeToStringItem[] CODE_TO_STRING_ITEMS =
    {
        new ExceptionCodeToStringItem(ZIPMASTER_NOT_FOUND, "err_no_zipmaster"),
        new ExceptionCodeToStringItem(ZIPMASTER_OPEN, "err_zipmaster_open"),
        new ExceptionCodeToStringItem(ZIPMASTER_ACCESS, "err_zipmaster_access"),
        new ExceptionCodeToStringItem(ZIPMASTER_INDEX_NOT_FOUND, "err_no_zipmaster_index"),
        new ExceptionCodeToStringItem(ZIPMASTER_INDEX_OPEN, "err_zipmaster_index_open"),
        new ExceptionCodeToStringItem(ZIPMASTER_INDEX_ACCESS, "err_zipmaster_index_access")
    };

    private static final String MESSAGE_BUNDLE =
        "com.zalberio.mapmarker.USA.dp.DBQ.DBQDataCreationMessages";

    public DBQDataCreationException(int code) {
        super(code);
    }

    public DBQDataCreationException(int code, Throwable rootCause) {
        super(code, rootCause);
    }

    public DBQDataCreationException(int code, String message) {
        super(code, message);
    }

    public DBQDataCreationException(String message) {
        super(message);
    }

    protected String buildMessageFromExceptionCode() {
        for (int i = 0; i < CODE_TO_STRING_ITEMS.length; i++) {
            // The match relies on the item's own equals being called with the int code, not on a
            // direct comparison of numbers.
            if (CODE_TO_STRING_ITEMS[i].equals(getExceptionCode())) {
                return getMessageFromResource(CODE_TO_STRING_ITEMS[i].getString(), MESSAGE_BUNDLE);
            }
        }
        // A code with no table entry, such as 2007, falls through to the parent's message
        // building.
        return super.buildMessageFromExceptionCode();
    }
}
