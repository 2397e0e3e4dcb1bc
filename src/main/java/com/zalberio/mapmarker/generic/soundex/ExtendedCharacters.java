package com.zalberio.mapmarker.generic.soundex;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The extended (accented) characters of a language and the plain characters that replace them.
 * The properties file holds one key per replacement, its value listing the characters it
 * replaces, separated by commas (for example AE=Ä,ä).
 */
public class ExtendedCharacters {

	/**
	 * extended character -> replacement
	 */
	private final Map m_replacements = new HashMap();

	/**
	 * Loads the given properties resource; a resource that cannot be read fails with a
	 * RuntimeException, as the parsers do for their own term files.
	 */
	public ExtendedCharacters(String resourceName) {
		Properties props;
		try {
			props = FileUtilities.loadProperties(resourceName);
		} catch (Exception ex) {
			throw new RuntimeException("Unable to load the property file " + resourceName, ex);
		}
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String normal = (String) it.next();
			String[] extended = props.getProperty(normal).split(",");
			for (int i = 0; i < extended.length; i++) {
				String ch = extended[i].trim();
				if (ch.length() > 0)
					m_replacements.put(ch, normal);
			}
		}
	}

	/**
	 * Returns the replacement of the character, or null when it is not an extended character.
	 */
	public String getReplacement(char c) {
		return (String) m_replacements.get(String.valueOf(c));
	}

	/**
	 * Returns the string with every extended character replaced.
	 */
	public String replaceExtendedCharacters(String str) {
		if (str == null)
			return null;
		StringBuffer result = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String replacement = getReplacement(c);
			if (replacement == null)
				result.append(c);
			else
				result.append(replacement);
		}
		return result.toString();
	}
}
