package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Loads the cgge configuration files (properties) from the class path, picking the most specific
 * variant of a base name that exists.
 */
public class CGGEResourceBundle {

	private static final String EXTENSION = ".properties";

	private CGGEResourceBundle() {
	}

	/**
	 * The class path name of a country's configuration file, for example
	 * "/com/zalberio/mapmarker/XXA/config/XXA_CandidateConvertor.properties".
	 */
	public static String buildBaseConfigName(String country, String suffix) {
		return "/com/zalberio/mapmarker/" + country + "/config/" + country + suffix;
	}

	/**
	 * Loads the properties at path, with or without its ".properties" extension.
	 */
	public static Properties getBundle(String path) throws CGGEInternalException {
		Properties prop = load(withExtension(path));
		if (prop == null) {
			throw new CGGEInternalException("Configuration not found: " + path);
		}
		return prop;
	}

	/**
	 * Loads base_language, else base.
	 */
	public static Properties getBundle(String baseName, String language) throws CGGEInternalException {
		return getBundle(baseName, null, language, null);
	}

	/**
	 * Loads the first that exists of base_dataSet_type_language, base_dataSet_type,
	 * base_dataSet_language, base_dataSet, base_type, base_language and base (empty parts left out).
	 */
	public static Properties getBundle(String baseName, String dataSetName, String language, String typeName)
			throws CGGEInternalException {
		String base = withExtension(baseName);
		base = base.substring(0, base.length() - EXTENSION.length());
		List<String> suffixes = new ArrayList<String>();
		addSuffix(suffixes, dataSetName, typeName, language);
		addSuffix(suffixes, dataSetName, typeName, null);
		addSuffix(suffixes, dataSetName, language, null);
		addSuffix(suffixes, dataSetName, null, null);
		addSuffix(suffixes, typeName, null, null);
		addSuffix(suffixes, language, null, null);
		suffixes.add("");
		for (String suffix : suffixes) {
			Properties prop = load(base + suffix + EXTENSION);
			if (prop != null) {
				return prop;
			}
		}
		throw new CGGEInternalException("Configuration not found: " + baseName);
	}

	private static void addSuffix(List<String> suffixes, String a, String b, String c) {
		if (isEmpty(a) || (b != null && b.length() == 0) || (c != null && c.length() == 0)) {
			return;
		}
		String suffix = "_" + a + (b == null ? "" : "_" + b) + (c == null ? "" : "_" + c);
		if (!suffixes.contains(suffix)) {
			suffixes.add(suffix);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String withExtension(String path) {
		return path.endsWith(EXTENSION) ? path : path + EXTENSION;
	}

	private static Properties load(String path) throws CGGEInternalException {
		InputStream in = CGGEResourceBundle.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			Properties prop = new Properties();
			prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			return prop;
		}
		catch (IOException e) {
			throw new CGGEInternalException("Cannot read configuration " + path, e);
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
			}
		}
	}
}
