/*
 * Routes log messages to a set of outputs, each paired with a numeric threshold. Outputs come from
 * the create methods or from Logger elements read by loadLoggers. Each addition appends to two
 * parallel lists, so index i of one matches index i of the other. log adds a level tag, then sends
 * the message to every output whose threshold value is at least the message's value; lower numbers
 * are more severe. Until the first output exists, only messages of value 2 or below reach standard
 * error.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.utils.logger.FileLogger;
import com.zalberio.mapmarker.utils.logger.LoggerBase;
import com.zalberio.mapmarker.utils.logger.OSLogger;
import com.zalberio.mapmarker.utils.logger.PWLogger;
import com.zalberio.mapmarker.utils.logger.SystemErrLogger;
import com.zalberio.mapmarker.utils.logger.SystemOutLogger;
import com.zalberio.mapmarker.utils.xml.parser.IXMLElement;

import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides static calls to create Loggers and to log messages through them.
 */

public final class Logger {
	/**
	 * Lower values are more severe, and levelPrefix switches on these same numbers to pick the
	 * tag.
	 */
	private static final int FATAL_VALUE = 1;
	private static final int ERROR_VALUE = 2;
	private static final int WARN_VALUE = 3;
	private static final int INFO_VALUE = 4;
	private static final int DEBUG_VALUE = 5;
	private static final int SECURITY_VALUE = 6;

	/**
	 * getLevel accepts these names, ignoring case, as an alternative to the digit form.
	 */
	private static final String FATAL_LEVEL_NAME = "LOG_LEVEL_FATAL";
	private static final String ERROR_LEVEL_NAME = "LOG_LEVEL_ERROR";
	private static final String WARN_LEVEL_NAME = "LOG_LEVEL_WARN";
	private static final String INFO_LEVEL_NAME = "LOG_LEVEL_INFO";
	private static final String DEBUG_LEVEL_NAME = "LOG_LEVEL_DEBUG";
	private static final String SECURITY_LEVEL_NAME = "LOG_LEVEL_SECURITY";

	public static final String ATTRIBUTE_LOGGER_LEVEL = "level";
	public static final String ATTRIBUTE_LOGGER_PREFIX = "prefix";
	public static final String ATTRIBUTE_LOGGER_SUFFIX = "suffix";
	public static final String ATTRIBUTE_LOGGER_DIRECTORY = "directory";
	public static final String ELEMENT_LOGGER = "Logger";

	/**
	 * loadLoggers compares directory attribute values against these, ignoring case, to choose a
	 * console output instead of a file.
	 */
	public static final String LOGGER_OUTPUT_STDOUT = "stdout";
	public static final String LOGGER_OUTPUT_STDERR = "stderr";

	/**
	 * Ordering and tagging go by the int value, not identity, so a Level that getLevel builds from
	 * "2" behaves like LOG_LEVEL_ERROR.
	 */
	public static class Level {
		private int value;

		private Level(int value) {
			this.value = value;
		}

		public int getLevel() {
			return value;
		}

		/**
		 * Returns -1, 0 or 1 from the int values; DEBUG (5) against ERROR (2) gives 1.
		 */
		private int compareValue(Level levelToCompare) {
			int levelValue = levelToCompare.getLevel();
			int retval = 0;
			if (value == levelValue) {
				retval = 0;
			} else if (value < levelValue) {
				retval = -1;
			} else {
				retval = 1;
			}

			return retval;
		}

		static int compare(Level level1, Level level2) {
			return level1.compareValue(level2);
		}
	}

	public static final Level LOG_LEVEL_FATAL = new Level(FATAL_VALUE);
	public static final Level LOG_LEVEL_ERROR = new Level(ERROR_VALUE);
	public static final Level LOG_LEVEL_WARN = new Level(WARN_VALUE);
	public static final Level LOG_LEVEL_INFO = new Level(INFO_VALUE);
	public static final Level LOG_LEVEL_DEBUG = new Level(DEBUG_VALUE);
	public static final Level LOG_LEVEL_SECURITY = new Level(SECURITY_VALUE);
	public static final Level DEFAULT_LOG_LEVEL = LOG_LEVEL_ERROR;

	private static final String FATAL_PREFIX = "FATAL: ";
	private static final String ERROR_PREFIX = "ERROR: ";
	private static final String WARN_PREFIX = "WARNING: ";
	private static final String INFO_PREFIX = "INFO: ";
	private static final String DEBUG_PREFIX = "DEBUG: ";
	private static final String SECURITY_PREFIX = "SECURITY: ";

	/**
	 * loggers holds the outputs and levels holds each output's threshold at the same index;
	 * dispose replaces both.
	 */
	private static ArrayList loggers = null;
	private static ArrayList levels = null;

	/**
	 * Set by every create call and never reset, not even by dispose; log uses it to choose between
	 * the configured outputs and the standard error fallback.
	 */
	private static boolean initialized = false;

	private Logger() {
	}


	/**
	 * Adds to both lists together to keep their indexes aligned, and relies on the static
	 * initializer having created them.
	 */
	public static synchronized void createLogger(
		Writer writer,
		Level level) {
		levels.add(level);
		loggers.add(new PWLogger(writer));
		initialized = true;
	}

	public static synchronized void createLogger(
		OutputStream stream,
		Level level) {
		levels.add(level);
		loggers.add(new OSLogger(stream));
		initialized = true;
	}

	/**
	 * Builds a file output from the three strings with timestamping switched on.
	 */
	public static synchronized void createLogger(
		String prefix,
		String suffix,
		String directory,
		Level level) {
		levels.add(level);
		FileLogger logger = new FileLogger();
		logger.setDirectory(directory);
		logger.setPrefix(prefix);
		logger.setSuffix(suffix);
		logger.setTimestamp(true);
		loggers.add(logger);
		initialized = true;
	}

	public static synchronized  void createErrLogger(Level level) {
		levels.add(level);
		loggers.add(new SystemErrLogger());
		initialized = true;
	}

	public static synchronized  void createOutLogger(Level level) {
		levels.add(level);
		loggers.add(new SystemOutLogger());
		initialized = true;
	}

	/**
	 * True when level's value is at least minimumLevel's value; a DEBUG threshold (5) with an
	 * ERROR message (2) passes because 5 >= 2.
	 */
	private static boolean isAtOrAbove(Level level, Level minimumLevel) {
		return Level.compare(level, minimumLevel) >= 0;
	}

	/**
	 * Stops at the first threshold at or past the given level, and returns false when no output
	 * exists.
	 */
	public static boolean isAtLeastLevel(Level level) {
		boolean condition = false;
		int i = 0;
		while (condition == false && i < levels.size()) {
			condition = isAtOrAbove((Level)levels.get(i), level);
			i++;
		}
		return condition;
	}

	/**
	 * Null, or a value outside 1 to 6 such as the 0 used by the shorter log calls, gets no tag.
	 */
	private static String levelPrefix(Level level) {
		if (level != null) {
			switch (level.getLevel()) {
				case FATAL_VALUE :
					return FATAL_PREFIX;
				case ERROR_VALUE :
					return ERROR_PREFIX;
				case WARN_VALUE :
					return WARN_PREFIX;
				case INFO_VALUE :
					return INFO_PREFIX;
				case DEBUG_VALUE :
					return DEBUG_PREFIX;
				case SECURITY_VALUE :
					return SECURITY_PREFIX;
				default :
					return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Matches a level name or its digit, ignoring case, so "log_level_warn" and "3" both give
	 * WARN. Other integer text becomes a new Level with that value; "9" is accepted only by
	 * outputs with a threshold of 9 or more. Null, empty or non-numeric text gives ERROR.
	 */
	public static Level getLevel(String levelString) {

		Level logLevel = DEFAULT_LOG_LEVEL;

		if (levelString != null) {
			if (levelString.compareToIgnoreCase(FATAL_LEVEL_NAME) == 0
				|| levelString.compareToIgnoreCase(String.valueOf(FATAL_VALUE))
					== 0) {
				logLevel = LOG_LEVEL_FATAL;
			} else if (
				levelString.compareToIgnoreCase(ERROR_LEVEL_NAME) == 0
					|| levelString.compareToIgnoreCase(
						String.valueOf(ERROR_VALUE))
						== 0) {
				logLevel = LOG_LEVEL_ERROR;
			} else if (
				levelString.compareToIgnoreCase(WARN_LEVEL_NAME) == 0
					|| 					levelString.compareToIgnoreCase(String.valueOf(WARN_VALUE)) == 0) {
				logLevel = LOG_LEVEL_WARN;
			} else if (
				levelString.compareToIgnoreCase(INFO_LEVEL_NAME) == 0
					|| levelString.compareToIgnoreCase(
						String.valueOf(INFO_VALUE))
						== 0) {
				logLevel = LOG_LEVEL_INFO;
			} else if (
				levelString.compareToIgnoreCase(DEBUG_LEVEL_NAME) == 0
					|| levelString.compareToIgnoreCase(
						String.valueOf(DEBUG_VALUE))
						== 0) {
				logLevel = LOG_LEVEL_DEBUG;
			} else if (
				levelString.compareToIgnoreCase(SECURITY_LEVEL_NAME) == 0
					|| levelString.compareToIgnoreCase(
						String.valueOf(SECURITY_VALUE))
						== 0) {
				logLevel = LOG_LEVEL_SECURITY;
			} else {
				try {
					logLevel = new Level(Integer.parseInt(levelString));
				} catch (NumberFormatException nfe) {
					logLevel = DEFAULT_LOG_LEVEL;
				}
			}
		}

		return logLevel;
	}

	/**
	 * Once any logger exists, a message goes to every logger whose level is at or past the message
	 * level, so a DEBUG logger also records ERROR messages.
	 */
	public static void log(String message, Throwable t, Level level) {
		message = levelPrefix(level) + message;
		if (initialized) {
		    // Holding the class lock while iterating keeps the synchronized create calls from
		    // growing the lists mid-loop.
		    synchronized (Logger.class) {
		    for (int i = 0; i < levels.size(); i++) {
		        if (isAtOrAbove((Level)levels.get(i), level)) {
		        	LoggerBase cur = (LoggerBase)loggers.get(i);
		            cur.log(message, t);
		        }
		    }
		    }
		} else {
		    // Passes only when the message value is 2 or lower, so FATAL, ERROR and value-0
		    // messages print, each with its stack trace if a throwable is present.
		    if (isAtOrAbove(LOG_LEVEL_ERROR, level)) {
                System.err.println(message);
                if (t != null) {
                    t.printStackTrace();
                }
            }
		}
	}

	public static void log(String message, Level level) {
		log(message, null, level);
	}

	public static void log(Throwable t, Level level) {
		log(t.getMessage(), t, level);
	}

	public static void log(String message, Throwable t) {
		// Value 0 is more severe than every predefined level, so once loggers exist this reaches
		// every logger configured with a level of 0 or more.
		log(message, t, new Level(0));
	}

	public static void log(String message) {
		log(message, new Level(0));
	}

	public static void log(Throwable t) {
		log(t.getMessage(), t);
	}

	/**
	 * Replaces both lists with new empty ones. initialized keeps its value, so after an output has
	 * been added, later messages reach nothing until another is created.
	 */
	public static void dispose() {

		if (loggers != null) {
			loggers.clear();
		}
		if (levels != null) {
			levels.clear();
		}
		loggers = null;
		levels = null;
 		loggers = new ArrayList();
 		levels = new ArrayList();
	}

	static {
		// Runs at class load so the lists exist before any create, check or log call.
		Logger.dispose();
	}

	/**
	 * Loads Logger objects from the specified IXMLElement which is configured using Logger elements.
	 *
	 * @param element com.zalberio.mapmarker.utils.xml.parser.IXMLElement
	 */
	public static void loadLoggers(IXMLElement element) {

		// Skips any Logger child with an empty directory attribute; every other child picks a
		// console or file output by its directory value. A missing level attribute defaults to "",
		// which getLevel turns into ERROR.
		if (element != null) {
			Vector loggerElements = element.getChildrenNamed(ELEMENT_LOGGER);
			if (loggerElements != null && !loggerElements.isEmpty()) {
				Iterator loggerIterator = loggerElements.iterator();
				while (loggerIterator.hasNext()) {
					IXMLElement loggerElement = (IXMLElement)loggerIterator.next();
					String levelString = loggerElement.getAttribute(ATTRIBUTE_LOGGER_LEVEL, "");
					String prefixString = loggerElement.getAttribute(ATTRIBUTE_LOGGER_PREFIX, "");
					String suffixString = loggerElement.getAttribute(ATTRIBUTE_LOGGER_SUFFIX, "");
					String directoryString = loggerElement.getAttribute(ATTRIBUTE_LOGGER_DIRECTORY, "");
					if (directoryString != null && directoryString.trim().length() != 0) {
						if (directoryString.compareToIgnoreCase(Logger.LOGGER_OUTPUT_STDOUT)==0) {
							Logger.createOutLogger(Logger.getLevel(levelString));
						} else if (directoryString.compareToIgnoreCase(Logger.LOGGER_OUTPUT_STDERR)==0) {
							Logger.createErrLogger(Logger.getLevel(levelString));
						} else {
							Logger.createLogger(
								prefixString, suffixString, directoryString, Logger.getLevel(levelString));
						}
					}
					loggerElement = null;
				}
				loggerIterator = null;
                		// Only loggers configured at INFO or past it record this message. Before
                		// any logger exists, the fallback drops it.
                		Logger.log("Logging Service Initialized", Logger.LOG_LEVEL_INFO);
			}
			loggerElements = null;
		}
	}

};
