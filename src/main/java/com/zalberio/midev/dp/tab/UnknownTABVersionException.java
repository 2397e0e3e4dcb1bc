package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.DataAccessRuntimeException;

/**
 * Thrown when a TAB file declares a version newer than the reader knows.
 */
public class UnknownTABVersionException extends DataAccessRuntimeException {

    private final int m_version;

    /**
     * @param version the version found in the !version line.
     */
    public UnknownTABVersionException(final int version) {
        super("DataEx_UnknownTABVersion", Integer.toString(version));
        m_version = version;
    }

    public int getVersion() {
        return m_version;
    }
}
