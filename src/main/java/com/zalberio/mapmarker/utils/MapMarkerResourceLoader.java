/*
 * Loads a ResourceBundle by base name, using the default locale when the given locale is null and
 * the given locale otherwise.
 */
package com.zalberio.mapmarker.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class for loading Resource Bundles.
 */

public final class MapMarkerResourceLoader {

	public static ResourceBundle loadForLocale(Locale locale, String propertyFileName) {

		ResourceBundle rb;
		if (locale == null) {
			rb = ResourceBundle.getBundle(propertyFileName);
		} else {
			rb = ResourceBundle.getBundle(propertyFileName, locale);
		}
		return rb;
	}

}
