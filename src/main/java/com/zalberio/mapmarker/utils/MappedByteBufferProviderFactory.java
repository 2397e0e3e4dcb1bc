package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.EngineThreadingModel;

/**
 * MappedByteBufferProviderFactory determines which of the two Providers of
 * MappedByteBuffer the system should use.  This behaviour is determined for the
 * system as a whole, and is not attribute of individual files being read.
 */
class MappedByteBufferProviderFactory {

	/**
	 * Chosen once when the class loads, so a later change to the threading model does not change
	 * which provider is returned.
	 */
	private static IMappedByteBufferProvider provider;

	static {
		if (EngineThreadingModel.isThreadsafe()) {
			provider = new ThreadsafeMappedByteBufferProvider();
		} else {
			provider = new SingleThreadedMappedByteBufferProvider();
		}
	}

	private MappedByteBufferProviderFactory() {
		// prevent instantiation
	}

	static IMappedByteBufferProvider getProvider() {
		return provider;
	}

}
