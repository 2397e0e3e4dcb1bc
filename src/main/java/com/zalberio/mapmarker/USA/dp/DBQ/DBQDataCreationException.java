/*
 * Exception for data creation failures tied to the zipmaster file and its index. Six numeric
 * codes, 2001–2006, are each paired with a resource key. buildMessageFromExceptionCode resolves
 * the matching key to text from the DBQDataCreationMessages resource, and falls back to the
 * superclass for any other code.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;

public class DBQDataCreationException extends DataCreationException {
    /**
     * Codes 2001–2003 concern the zipmaster file itself, and 2004–2006 concern its index.
     */
    public static final int ZIPMASTER_NOT_FOUND = 2001;
    public static final int ZIPMASTER_OPEN = 2002;
    public static final int ZIPMASTER_ACCESS = 2003;
    public static final int ZIPMASTER_INDEX_NOT_FOUND = 2004;
    public static final int ZIPMASTER_INDEX_OPEN = 2005;
    public static final int ZIPMASTER_INDEX_ACCESS = 2006;
    

    /**
     * Each entry pairs one code with its resource key. The table is scanned in order, so the first
     * entry that matches the code wins.
     */
    private static final ExceptionCodeToStringItem[] m_exceptionMap = {
            new ExceptionCodeToStringItem(ZIPMASTER_NOT_FOUND,
                    "err_no_zipmaster"),
            new ExceptionCodeToStringItem(ZIPMASTER_OPEN, "err_zipmaster_open"),
            new ExceptionCodeToStringItem(ZIPMASTER_ACCESS, "err_zipmaster_access"),
            new ExceptionCodeToStringItem(ZIPMASTER_INDEX_NOT_FOUND,
                    "err_no_zipmaster_index"),
            new ExceptionCodeToStringItem(ZIPMASTER_INDEX_OPEN,
                    "err_zipmaster_index_open"),
            new ExceptionCodeToStringItem(ZIPMASTER_INDEX_ACCESS,
                    "err_zipmaster_index_access") };

    /**
     * Base name of the resource passed to getMessageFromResource along with the matched key.
     */
    private final static String m_messageStringFile = "com.zalberio.mapmarker.USA.dp.DBQ.DBQDataCreationMessages";

    public DBQDataCreationException(int exceptionCode) {
        super(exceptionCode);
    }

    public DBQDataCreationException(int exceptionCode, Throwable cause) {
        super(exceptionCode, cause);
    }

    public DBQDataCreationException(int exceptionCode, String message) {
        super(exceptionCode, message);
    }

    public DBQDataCreationException(String message) {
        super(message);
    }

    /**
     * Turns the stored code into text through the table and the resource file. A code with no
     * matching entry, such as one from the message-only constructor, is left to the superclass.
     */
    @Override
    protected String buildMessageFromExceptionCode() {
        for (int i = 0; i < m_exceptionMap.length; ++i) {
            if (m_exceptionMap[i].equals(getExceptionCode())) {
                return getMessageFromResource(m_exceptionMap[i].getString(),
                        m_messageStringFile);
            }
        }
        return super.buildMessageFromExceptionCode();
    }

}
