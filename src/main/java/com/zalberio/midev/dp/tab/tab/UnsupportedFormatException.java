package com.zalberio.midev.dp.tab.tab;

/**
 * Thrown when a TAB file is in an unsupported format.
 */
public class UnsupportedFormatException extends RuntimeException {
    
    /**
     * Keeps the raw format text apart from the message, which adds a prefix.
     */
    private final String m_tabFormat;

    /**
     * 
     * @param tabFormat Invalid TAB format.
     */
    public UnsupportedFormatException(String tabFormat) {
        super("Unsupported TAB format: " + tabFormat);
        m_tabFormat = tabFormat;
    }
    
    /**
     * 
     * @return The invalid format of the tab file.
     */
    public String getTabFormat() {
        return m_tabFormat;
    }
}
