package com.zalberio.midev.cache;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class will remove older items from a {@link CleanableCache} after a specified interval.
 */
public class CacheCleaner {

	/**
	 * Message logger
	 */
	private static final Log LOG = Log.getInstance(CacheCleaner.class);

	/**
	 * One thousand milliseconds in one second.
	 */
	public static final long MILLI_SECONDS = 1000L;

	/**
	 * The default maximum age of cache entries (in seconds).
	 *
	 * @see #m_maxAge
	 */
	public static final long DEFAULT_MAX_AGE = 20000L;

	/**
	 * The default interval between cleanups (in seconds).
	 *
	 * @see #m_cleanupInterval
	 */
	public static final long DEFAULT_CLEANUP_INTERVAL = 20000L;
	/**
	 * The maximum age of cache entries that are kept (in milliseconds).
	 */
	private long m_maxAge;

	/**
	 * The interval between Cleanups (in milliseconds).
	 */
	private long m_cleanupInterval;

	/**
	 * The cache to be cleaned.
	 */
	private CleanableCache<?, ?> m_cache;

	/**
	 * The timer used for scheduling cleanups.
	 */
	private Timer m_timer;

	/**
	 * Creates a new CacheCleaner object that will clean up items in <code>cache</code> that are older than
	 * 20000 seconds every 20000 seconds.
	 *
	 * @param cache         The cache to clean up.
	 *
	 * @see #CacheCleaner(CleanableCache, long, long)
	 */
	public CacheCleaner(CleanableCache<?, ?> cache) {
		// Both defaults are in seconds, so entries older than 20000 s (about 5.6 hours) are
		// removed, and the check repeats at that same period.
		this(cache, DEFAULT_MAX_AGE, DEFAULT_CLEANUP_INTERVAL);
	}

	/**
	 * Creates a new CacheCleaner object that will clean up items in <code>cache</code> that are older than
	 * <code>maxAge</code> seconds every <code>cleanupInterval</code> seconds.
	 *
	 * @param cache         The cache to clean up.
	 * @param maxAge        The maximum age of cache items (in seconds). Items in the cache older than this age will
	 *                      be removed.
	 * @param cleanupInterval The interval (in seconds) between cleanups.
	 *
	 * @throws OutOfRangeException if the maxAge or cleanUpInterval is less than or equal to zero.
	 * @throws NullReferenceException if the specified cache reference is null.
	 */
	public CacheCleaner(CleanableCache<?, ?> cache, long maxAge, long cleanupInterval) {
		ArgumentValidator.assertNotOutOfRangeStrictMinimum("maxAge", maxAge, 0);
		// The interval must end up positive because Timer.schedule rejects a period of zero or
		// less.
		ArgumentValidator.assertNotOutOfRangeStrictMinimum("cleanUpInterval", cleanupInterval, 0);
		ArgumentValidator.assertNotNullReference("cache", cache);

		// Seconds become milliseconds here: the default 20000 s is stored as 20,000,000 ms.
		m_maxAge = maxAge * MILLI_SECONDS;
		m_cleanupInterval = cleanupInterval * MILLI_SECONDS;
		m_cache = cache;
	}

	/**
	 * Starts cache cleaning for the cache and settings specified in the constructor.
	 */
	public void start() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Cutoff time: with maxAge 60 s at now = 1,000,000 ms, entries last modified
				// before 940,000 ms are cleared.
				long timeStamp = System.currentTimeMillis() - m_maxAge;
				// An exception escaping run() would end the Timer thread and every later cleanup,
				// so failures are only logged.
				try {
					m_cache.clearEntriesOlderThan(timeStamp);
				} catch (Exception ex) {
					LOG.debug(ex.getMessage(), ex);
				}
			}

		};

		// daemon timer; first cleanup runs after 5 seconds
		m_timer = new Timer("CacheCleaner", true);
		// schedule() repeats with a fixed delay, so a slow cleanup pushes later runs back rather
		// than bunching them up.
		m_timer.schedule(task, 5000, m_cleanupInterval);
		LOG.debug("Started CacheCleaner for cache entries older than " + m_maxAge + "ms. Cleanup interval is " + m_cleanupInterval + "ms");
	}

	/**
	 * Stops the cache cleaning for the cache, but will not affect the cache items already tidied.
	 */
	public void stop() {
		// Only valid after start(), which is where m_timer is assigned. A cancelled Timer cannot
		// be reused, but a later start() builds a new one.
		m_timer.cancel();
		LOG.debug("Stopped CacheCleaner");
	}

}
