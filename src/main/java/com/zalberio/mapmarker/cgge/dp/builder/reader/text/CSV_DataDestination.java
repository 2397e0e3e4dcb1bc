package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes rows to a comma separated values file: a header line of column names, then one line a
 * row with the values in the header's order.
 */
public class CSV_DataDestination {

	private final PrintWriter m_writer;
	private final DSVFormat m_format = DSVFormat.CSV;
	private String[] m_columnNames;

	public CSV_DataDestination(PrintWriter writer) {
		m_writer = writer;
	}

	public void writeHeader(String[] columnNames) {
		m_columnNames = columnNames.clone();
		m_writer.println(m_format.format(m_columnNames));
	}

	/**
	 * Writes the values of data that the header names; a missing value is written empty.
	 */
	public void writeData(Map<String, String> data) {
		String[] values = new String[m_columnNames.length];
		for (int i = 0; i < m_columnNames.length; i++) {
			values[i] = data.get(m_columnNames[i]);
		}
		m_writer.println(m_format.format(values));
	}

	public void close() {
		m_writer.flush();
	}
}
