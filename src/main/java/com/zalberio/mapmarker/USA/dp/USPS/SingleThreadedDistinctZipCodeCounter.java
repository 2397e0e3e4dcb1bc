/*
 * Keeps a running count of distinct numeric zip codes in the range 0 to 99999 and rewrites it in
 * place in a text log file. The constructor appends a date line and a fixed-width counter record
 * to a file under the USA MAP_MARKER_HOME setting, and remembers where that record starts. Each
 * zip seen for the first time then overwrites the record. If the file cannot be set up or written,
 * counting goes on in memory only.
 */
package com.zalberio.mapmarker.USA.dp.USPS;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

public class SingleThreadedDistinctZipCodeCounter implements IDistinctZipCodeCounter {

	private boolean[] m_zipcodes;
	private int m_distinctCount = 0;
	private RandomAccessFile m_file;
	private long m_currentCounterOffset;
	/**
	 * Fixed counter width, so each rewrite covers the same span and never shifts the text after
	 * it; 42 becomes eight spaces then "42".
	 */
	private static final int RECORD_LENGTH = 10;
	private static final String FILE_NAME = "dictinctZips.txt";
	
	public SingleThreadedDistinctZipCodeCounter() {
		try {
			Properties props =
				DataManagerSettingsProvider.getInstance().getSettingsForCountry(
					"USA");
	
			if (props != null) {
				
			
				String fullPath =
					StringUtilities.appendToPath(
						props.getProperty("MAP_MARKER_HOME"),
						FILE_NAME);
				m_file = new RandomAccessFile(fullPath, "rw");
				m_file.seek(m_file.length());
			
				USPSUtilities.writeASCIIString(m_file, new Date().toString());
			
				String eolStr = System.getProperty("line.separator");
			
				USPSUtilities.writeASCIIString(m_file, eolStr);
				// Start of the counter record, used by every later seek.
				m_currentCounterOffset = m_file.getFilePointer();
				USPSUtilities.writeASCIIString(m_file, USPSUtilities.makeCounterString(m_distinctCount, RECORD_LENGTH));
				USPSUtilities.writeASCIIString(m_file, eolStr);
				USPSUtilities.writeASCIIString(m_file, eolStr);
			}
		} catch (IOException ex) {
			// Counting is best effort; the file is optional.
			if (m_file != null) {
				try {
					m_file.close();
				} catch (IOException ignore) {
				}
				m_file = null;
			}
		}
		
		// One flag per value from 0 to 99999, indexed by the parsed zip.
		m_zipcodes =  new boolean[100000];
		Arrays.fill(m_zipcodes, false);
	}
	
	@Override
	public void countZipCode(String zipCode) {
		if (zipCode == null) {
			return;
		}
		int zips = 0;
		try {
			zips = Integer.parseInt(zipCode);
		} catch (NumberFormatException ex) {
			// Ignore zip codes that are not numeric.
			return;
		}
		// Values such as "123456" would index past the flag array.
		if (zips < 0 || zips >= m_zipcodes.length) {
			return;
		}
			
		boolean x = !m_zipcodes[zips] ;
		if (x) {
			m_zipcodes[zips] = true;
		}
		if (x) {
			updateDistinctCount();
		}
	}
	
	private void updateDistinctCount() {
		m_distinctCount++;
		if (m_file == null) {
			return;
		}
		try {
			m_file.seek(m_currentCounterOffset);
			USPSUtilities.writeASCIIString(m_file, USPSUtilities.makeCounterString(m_distinctCount, RECORD_LENGTH));
		} catch (IOException ignore) {
			// Counting is best effort; ignore write failures.
		}
	}
}
