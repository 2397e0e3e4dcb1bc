package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * One delimited text file of a raw data set, read line by line. A file whose name ends in ".gz"
 * is read through gzip. Without a header line the columns are named COL1, COL2, ...
 */
public class DataFile {

	private final File m_file;
	private final DSVFormat m_format;
	private BufferedReader m_reader;
	private String[] m_columnNames;

	public DataFile(File file, DSVFormat format) {
		m_file = file;
		m_format = format;
	}

	public File getFile() {
		return m_file;
	}

	public String getName() {
		return m_file.getName();
	}

	/**
	 * Opens the file and reads its column names.
	 */
	public void open() throws IOException {
		close();
		FileInputStream in = new FileInputStream(m_file);
		try {
			m_reader = new BufferedReader(new InputStreamReader(
					m_file.getName().endsWith(".gz") ? new GZIPInputStream(in) : in, m_format.getCharset()));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		m_columnNames = null;
		if (m_format.hasHeader()) {
			String line = m_reader.readLine();
			m_columnNames = line == null ? new String[0] : m_format.split(stripBom(line));
		}
	}

	public String[] getColumnNames() {
		return m_columnNames;
	}

	/**
	 * The values of the next non-blank line, or null at the end of the file.
	 */
	public String[] readRecord() throws IOException {
		String line;
		do {
			line = m_reader.readLine();
		} while (line != null && line.trim().length() == 0);
		if (line == null) {
			return null;
		}
		String[] values = m_format.split(line);
		if (m_columnNames == null) {
			m_columnNames = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				m_columnNames[i] = "COL" + (i + 1);
			}
		}
		return values;
	}

	public void close() throws IOException {
		if (m_reader != null) {
			m_reader.close();
			m_reader = null;
		}
	}

	private static String stripBom(String line) {
		return line.length() > 0 && line.charAt(0) == '\uFEFF' ? line.substring(1) : line;
	}
}
