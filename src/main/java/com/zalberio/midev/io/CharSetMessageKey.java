package com.zalberio.midev.io;

/**
 * Message keys for the character set package.
 */
public class CharSetMessageKey
{
    /**
     * Resolved through the CharSet bundle chain. getCharSet(int) supplies the unknown id as the
     * message argument.
     */
    public static final String UNKNOWN_CHARSET_ID = "IO_UnknownCharSetID";
}
