package com.zalberio.mapmarker.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Internal class to wrap mmj uses of logging.  Log level values in
 * org.apache.commons.logging.Log are {FATAL, ERROR, WARN, INFO, DEBUG, TRACE}.
 */
public final class MMJLog {
	/**
	 * The root logger name for all of the mmj logging.
	 */
	private static final String LOG_NAME = "com.zalberio.mapmarker";

	/**
	 * A reference to a Log that can be used to log mmj message.
	 */
	private static final Log LOG = LogFactory.getLog(LOG_NAME);

	/**
	 * Get the mmj log.
	 *
	 * @return the mmj log.
	 */
	public static Log getLog() {
		// Every caller gets the same Log, named by the package root, so configuring that name
		// covers all mmj output.
		return MMJLog.LOG;
	}

	/**
	 * Write an error and a stack trace to the log.
	 */
	public void error(Throwable error) {
		// Passing the throwable as well logs its stack trace.
		MMJLog.LOG.error(error.getMessage(), error);
	}

}
