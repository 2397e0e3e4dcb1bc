package com.zalberio.mapmarker.utils;

import java.io.IOException;

/**
 * Nothing here is synchronized; streams come from one LRU cache holding up to CACHE_SIZE entries.
 */
class NonThreadsafeFileProvider implements IFileProvider {

	 private LRUFileCache cache;

	private static final int CACHE_SIZE = 10;

	 NonThreadsafeFileProvider() {
		 cache = new LRUFileCache(CACHE_SIZE);
	 }

	public SeekableDataInput get(String path) throws IOException {
		return cache.get(path);
	}

	public void release(SeekableDataInput stream) {
		// do nothing as there is a cache of streams to re-use
	}

}
