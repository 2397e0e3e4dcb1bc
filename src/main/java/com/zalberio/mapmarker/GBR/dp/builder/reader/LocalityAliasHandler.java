package com.zalberio.mapmarker.GBR.dp.builder.reader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

/**
 * The other names of the localities of each post district (the outcode and the first character
 * of the incode, as "AB12 3"), read from the file the build properties name in
 * locality_alias_file: one "post district,alias" a line. Without the key there are no aliases.
 */
public class LocalityAliasHandler {

	public static final String KEY_LOCALITY_ALIAS_FILE = "locality_alias_file";

	private final Map<String, Collection<String>> m_aliases = new HashMap<String, Collection<String>>();

	public void loadData(Properties props) throws IOException {
		m_aliases.clear();
		String file = props.getProperty(KEY_LOCALITY_ALIAS_FILE);
		if (file == null || file.trim().length() == 0) {
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file.trim()), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma > 0 && line.substring(comma + 1).trim().length() > 0) {
					String district = line.substring(0, comma).trim().toUpperCase();
					Collection<String> aliases = m_aliases.get(district);
					if (aliases == null) {
						aliases = new LinkedHashSet<String>();
						m_aliases.put(district, aliases);
					}
					aliases.add(line.substring(comma + 1).trim());
				}
			}
		}
		finally {
			in.close();
		}
	}

	/** The aliases of the district's localities, or null. */
	public Collection<String> getLocalityAliases(String postDistrict) {
		return m_aliases.get(postDistrict.trim().toUpperCase());
	}
}
