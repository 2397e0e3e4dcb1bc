package com.zalberio.mapmarker.common.dp.descriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Knows the dictionaries that were configured in this process and reads their descriptors
 * (dictionarydesc.properties: supportedCountries, productCode).
 */
public class DataDescriptorProvider {

	public static final String DESCRIPTOR_FILE_NAME = "dictionarydesc.properties";

	private static final DataDescriptorProvider s_instance = new DataDescriptorProvider();

	private final Set<File> m_locations = new LinkedHashSet<File>();

	public static DataDescriptorProvider getInstance() {
		return s_instance;
	}

	public synchronized void addDataLocation(File location) {
		m_locations.add(location.getAbsoluteFile());
	}

	/**
	 * @return the descriptor of each configured dictionary that holds a dictionarydesc.properties
	 * @throws IOException if a descriptor cannot be read
	 */
	public synchronized List<MetaData> getMetaData() throws IOException {
		List<MetaData> metaDatas = new ArrayList<MetaData>();
		for (File location : m_locations) {
			File file = new File(location, DESCRIPTOR_FILE_NAME);
			if (!file.isFile())
				continue;
			Properties properties = new Properties();
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			List<String> countries = new ArrayList<String>();
			for (String country : properties.getProperty("supportedCountries", "").split(",")) {
				if (country.trim().length() > 0)
					countries.add(country.trim());
			}
			metaDatas.add(new MetaData(location, countries, properties.getProperty("productCode")));
		}
		return metaDatas;
	}
}
