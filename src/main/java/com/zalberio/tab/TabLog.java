package com.zalberio.tab;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Where all tab log messages go if you have logging enabled.
 */
public final class TabLog {

    /**
     * Name of the log that all tab messages go to.
     */
    private static final String LOG_NAME = "com.zalberio.tab";

    /**
     * Where all tab log messages go if you have logging enabled.
     */
    private static final Log LOG = LogFactory.getLog(LOG_NAME);

    /**
     * Get the logger. You shouldn't use this unless you want to connect to the
     * log.
     * 
     * @return the logger.
     */
    public static final Log getLog() {
        // Every caller shares this one Log named "com.zalberio.tab". Whether messages appear
        // depends on the commons-logging configuration.
        return LOG;
    }
}
