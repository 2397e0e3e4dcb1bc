package com.zalberio.mapmarker.cgge.soundex;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one CGGESoundexPropertiesLoader per configuration resource and language.
 */
public class CGGESoundexPropertiesLoaderFactory {

	private static final Map<String, CGGESoundexPropertiesLoader> m_loaders = new HashMap<String, CGGESoundexPropertiesLoader>();

	private CGGESoundexPropertiesLoaderFactory() {
	}

	public static synchronized CGGESoundexPropertiesLoader getInstance(String resourceName, String language) {
		String key = resourceName + "|" + language;
		CGGESoundexPropertiesLoader loader = m_loaders.get(key);
		if (loader == null) {
			loader = new CGGESoundexPropertiesLoader(resourceName, language);
			m_loaders.put(key, loader);
		}
		return loader;
	}
}
