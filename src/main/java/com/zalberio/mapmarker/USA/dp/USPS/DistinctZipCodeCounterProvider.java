package com.zalberio.mapmarker.USA.dp.USPS;

import com.zalberio.mapmarker.EngineThreadingModel;

public class DistinctZipCodeCounterProvider {

	private static IDistinctZipCodeCounter m_counter;

	static {
		// The choice is made once at class load; every caller of getCounter shares the same
		// instance.
		if (EngineThreadingModel.isThreadsafe()) {
			// The file based counter is not thread-safe, so counting is disabled.
			m_counter = new NoOpDistinctZipCodeCounter();
		} else {
			// Use the single threaded default. This has non-thread-safe file access.
			m_counter = new SingleThreadedDistinctZipCodeCounter();
		}
	}

	private DistinctZipCodeCounterProvider() {
		// Disable constructor, everything is static methods.
	}

	public static IDistinctZipCodeCounter getCounter() {
		return m_counter;
	}
}
