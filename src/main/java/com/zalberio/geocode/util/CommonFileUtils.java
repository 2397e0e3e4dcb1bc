/*
 * Provides shared FilenameFilter instances that select capabilities, geographic, postal and point
 * data files by name. Each filter ignores the directory argument, lower-cases the name first and
 * then tests fixed suffixes, substrings or exact names, so case never matters.
 */
package com.zalberio.geocode.util;

import java.io.File;
import java.io.FilenameFilter;

public class CommonFileUtils {

	private static final String CAPABILITIES_FILE_FILTER = "capabilities.xml";

	/**
	 * Matches any name ending in capabilities.xml, so Country_Capabilities.XML also passes.
	 */
	public static FilenameFilter capabilitiesFileNameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(CAPABILITIES_FILE_FILTER);
		}
	};

	public static FilenameFilter geographicFilenameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			String nameLC = name.toLowerCase();
			// Accepts an exact geoinfo.jdr or any .adw name containing geo; MyGeoData.ADW passes,
			// while geo.jdr fails.
			if ("geoinfo.jdr".equals(nameLC)) {
				return true;
			} else if (nameLC.contains("geo") && nameLC.endsWith(".adw")) {
				return true;
			} else {
				return false;
			}
		}
	};

	public static FilenameFilter postalFilenameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			String nameLC = name.toLowerCase();
			// Follows the same pattern as the geographic filter, using postinfo.jdr and the
			// substring post.
			if ("postinfo.jdr".equals(nameLC)) {
				return true;
			} else if (nameLC.contains("post") && nameLC.endsWith(".adw")) {
				return true;
			} else {
				return false;
			}
		}
	};
	public static FilenameFilter cggePointFilenameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			String nameLC = name.toLowerCase();
			boolean result = false;
			// Either point or pnt anywhere in the name qualifies, but only if the name ends in
			// .adw.
			if (nameLC.endsWith(".adw") && (nameLC.contains("point") || nameLC.contains("pnt"))) {
				result = true;
			}
			return result;
		}
	};

}
