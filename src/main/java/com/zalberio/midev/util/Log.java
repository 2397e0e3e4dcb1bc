/*
 * Wraps one commons-logging log per instance and passes each call to it unchanged: two level
 * checks, plus a message-only and a message-with-throwable method for each of five levels. The
 * private constructor leaves getInstance as the only way to get a wrapper, and it builds a new
 * wrapper on each call. Whether the underlying log is shared between those wrappers is up to
 * LogFactory.
 */
package com.zalberio.midev.util;

import org.apache.commons.logging.LogFactory;

/**
 * Logging wrapper of the library. Each instance writes to the commons-logging log of its class.
 */
public final class Log {

    private final org.apache.commons.logging.Log m_log;

    private Log(final org.apache.commons.logging.Log log) {
        m_log = log;
    }

    /**
     * Returns the log for a class.
     *
     * @param clazz the class that logs
     * @return the log
     */
    public static Log getInstance(final Class<?> clazz) {
        return new Log(LogFactory.getLog(clazz));
    }

    /**
     * Lets callers skip building costly messages when trace or debug output is off; only these two
     * levels have a check.
     */
    public boolean isTraceEnabled() {
        return m_log.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return m_log.isDebugEnabled();
    }

    public void trace(final Object message) {
        m_log.trace(message);
    }

    public void trace(final Object message, final Throwable t) {
        m_log.trace(message, t);
    }

    public void debug(final Object message) {
        m_log.debug(message);
    }

    public void debug(final Object message, final Throwable t) {
        m_log.debug(message, t);
    }

    public void info(final Object message) {
        m_log.info(message);
    }

    public void info(final Object message, final Throwable t) {
        m_log.info(message, t);
    }

    public void warn(final Object message) {
        m_log.warn(message);
    }

    public void warn(final Object message, final Throwable t) {
        m_log.warn(message, t);
    }

    public void error(final Object message) {
        m_log.error(message);
    }

    public void error(final Object message, final Throwable t) {
        m_log.error(message, t);
    }
}
