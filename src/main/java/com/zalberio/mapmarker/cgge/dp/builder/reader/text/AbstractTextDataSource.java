/*
 * Reads delimited text files as raw rows, with each file forming one file set. loadData finds the
 * files, sorts them by name, prepares the SAC mappings and checks the mapping against the first
 * file's columns. loadNextFileSet then opens the files one at a time in that order, and
 * readNextRow reads the open file, refreshing the column lookup whenever a new column array
 * appears. rewind closes the open file so the next loadNextFileSet starts again from the first.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.AbstractRawDataSource;
import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads raw data from delimited text files: those of file_folder that match file_name, each file
 * one file set. The column mapping is the data set's TextColumnMapping.
 */
public abstract class AbstractTextDataSource extends AbstractRawDataSource {

	private final DSVFormat m_format;
	private List<DataFile> m_files;
	/**
	 * -1 means no file has been opened yet; loadNextFileSet increments it before use.
	 */
	private int m_fileIndex = -1;
	private DataFile m_currentFile;
	/**
	 * Compared by identity, because each opened file produces a new names array, which triggers a
	 * lookup refresh for each file.
	 */
	private String[] m_lookupNames;

	public AbstractTextDataSource(DSVFormat format) {
		m_format = format;
	}

	/** The files of the data set, null when the folder is not given or cannot be listed. */
	protected abstract List<DataFile> loadFiles(String fileFolder, String fileName);

	protected DataFile getNewDataFile(File file) {
		return new DataFile(file, m_format);
	}

	@Override
	public boolean loadData(Properties prop) throws Exception {
		properties = loadColumnMappings(prop, "Text");
		String folder = properties.getProperty("file_folder");
		String name = properties.getProperty("file_name");
		// A missing file_name selects every file, using "*".
		m_files = loadFiles(folder, isEmpty(name) ? "*" : name);
		if (m_files == null || m_files.isEmpty()) {
			throw new CGGEInternalException("No data files found: " + folder + File.separator + name);
		}
		// a stable order of the file sets
		DataFile[] sorted = m_files.toArray(new DataFile[m_files.size()]);
		// Sorting by name keeps the file set order the same on every run.
		Arrays.sort(sorted, (a, b) -> a.getName().compareTo(b.getName()));
		m_files = Arrays.asList(sorted);
		try {
			prepareSacMappings(properties);
			properties.remove("IsSacFromFile");
		}
		catch (InvalidSacException e) {
			DataBuilder.m_consoleLogger.error("Data build is terminated: SAC mapping not specified or invalid.");
			DataBuilder.m_consoleLogger.error(e.getMessage());
			throw e;
		}
		// The coordinate system is read from the original properties, not the column mappings.
		setCoordSysString(prop.getProperty("coordinate_system"));
		properties.remove("file_folder");
		properties.remove("file_name");

		// the mapping is checked against the columns of the first file
		DataFile first = m_files.get(0);
		first.open();
		first.readRecord();
		setFieldLookup(Arrays.asList(first.getColumnNames()));
		first.close();
		confirmMappedFields(properties);

		setPossiblePointData(isEmpty(properties.getProperty("LeftStruct"))
				&& isEmpty(properties.getProperty("RightStruct")));
		return true;
	}

	@Override
	public boolean loadNextFileSet() {
		try {
			if (m_currentFile != null) {
				m_currentFile.close();
				m_currentFile = null;
			}
			// Returns false once every file has been read, and also when loadData never found
			// files.
			if (m_files == null || m_fileIndex + 1 >= m_files.size()) {
				return false;
			}
			m_currentFile = m_files.get(++m_fileIndex);
			m_currentFile.open();
			return true;
		}
		catch (IOException e) {
			throw new DataReadException("Cannot open " + m_files.get(m_fileIndex).getName(), e);
		}
	}

	@Override
	protected boolean readNextRow(Map<String, String> currentRow) {
		if (m_currentFile == null) {
			return false;
		}
		try {
			String[] values = m_currentFile.readRecord();
			if (values == null) {
				return false;
			}
			String[] names = m_currentFile.getColumnNames();
			// Without the identity check, the lookup would be rebuilt on every row.
			if (names != m_lookupNames) {
				setFieldLookup(Arrays.asList(names));
				m_lookupNames = names;
			}
			// A short row leaves its missing columns out of the map, and extra values beyond the
			// names are dropped.
			for (int i = 0; i < names.length && i < values.length; i++) {
				currentRow.put(names[i], values[i]);
			}
			return true;
		}
		catch (IOException e) {
			throw new DataReadException("Cannot read " + m_currentFile.getName(), e);
		}
	}

	@Override
	public String getCurrentFileSetName() {
		return m_currentFile == null ? null : m_currentFile.getName();
	}

	@Override
	public void rewind() {
		close();
		// Resetting the index makes the next loadNextFileSet open the first file again.
		m_fileIndex = -1;
	}

	@Override
	public void close() {
		try {
			if (m_currentFile != null) {
				m_currentFile.close();
				m_currentFile = null;
			}
		}
		catch (IOException e) {
			throw new DataReadException(e);
		}
	}
}
