package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.tab.TABException;
import com.zalberio.tab.RecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TableDefinition;
import com.zalberio.util.io.MIByteBuffer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Properties;

/**
 *  This class provides a DataSourceAccess implementation appropriate for
 *  accessing MapInfo TAB files.
 */
public class TabFileDataSource implements IDataSource {
	
	//	Data members.
	private MITable table;
	private String filePath;
	private Properties properties;
	private TableDefinition metaData;
	private int recordCount;
	private RecordCursor records;

	/**
	 *  Constructor.
	 *
	 * @param  rProperties  Property definitions applicable to the data source.
	 */
	public TabFileDataSource(Properties rProperties) {
		properties = rProperties;
	}

	/**
	 *  Opens the data source file.
	 *
	 * @param  rArgs  Implementation-specific arguments for identifying the data source.
	 *      In the case of this implementation, this identifies the file path and file
	 *      name to the source tab file.
	 * @exception  DataSourceException  Thrown if the source data cannot be located or
	 *      opened.
	 */
	/**
	 * Returns the arguments of open for the table named by the given property: the table and the
	 * startRow and endRow properties.
	 */
	static String[] getOpenArguments(Properties properties, String tableProperty) {
		return new String[] {properties.getProperty(tableProperty), properties.getProperty("startRow"),
				properties.getProperty("endRow")};
	}

	public void open(String[] rArgs) throws DataSourceException {
		
		//	Set and log the path and filename to the tab file.
		filePath = rArgs[0];
		// rArgs[0] must hold the tab file path. The start and end rows are read only when at least
		// three entries are given, so with two entries the whole table is read.
		DataCreationLogger.getLogger().logStatus("Opening tab file: " + filePath);
		//	Process the filenames.
		File tabFile = new File(filePath);
		String path = tabFile.getAbsoluteFile().getParent();
		String name = tabFile.getName();
		// getParent of the absolute file is null only at a filesystem root. Failing here uses code
		// 10, the same code as a failed open below.
		if (path == null || name == null || (path.equals("") && name.equals(""))) {
			//	At this point, there is no reason to attempt the open.
			DataCreationLogger.getLogger().logInternalError("Error: TabFileDataSource:: open(): Could not determine path and/or filename to source tab file.");
			throw new DataSourceException(10, filePath, null);
		}
		//	Determine the starting and ending rows, if specified.
		int startingRowNumber = 0;
		int endingRowNumber = 0;
		// Once a third entry exists, both entries must parse as integers. A value that does not
		// parse stops the open with code 11.
		if (rArgs.length > 2) {
			//	Log and record the starting and ending row numbers.
			try {
				startingRowNumber = Integer.parseInt(rArgs[1]);
				endingRowNumber = Integer.parseInt(rArgs[2]);
			} catch (NumberFormatException e) {
				//	There was an error parsing the starting and ending row number argument values.
				DataCreationLogger.getLogger().logInternalError("Exception: TabFileDataSource:: open(): Bad starting or ending row number.");
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				throw new DataSourceException(11, filePath, e);
			}
		}
		//	Verify that the starting and ending row numbers are valid.
		if (startingRowNumber < 0 || endingRowNumber < startingRowNumber) {
			//	Invalid row numbers.
			DataCreationLogger.getLogger().logInternalError("Exception: TabFileDataSource:: open(): Invalid starting (" + startingRowNumber + ") and ending (" + endingRowNumber + ") row numbers.");
			throw new DataSourceException(11, filePath, null);
		}

		//	Open the tab file and select the requested records.
		try {
			//	Use the NIO byte buffer implementation.
			MIByteBuffer.setMIByteBuffer(Class.forName("com.zalberio.util.io.NIOByteBuffer"));
			// The byte buffer implementation is chosen by the static call just before this line.
			// It is therefore in place when the table opens.
			table = MITable.open(path, name, 1);
			if (startingRowNumber != 0 || endingRowNumber != 0) {
                DataCreationLogger.getLogger().logStatus("Reading records " + startingRowNumber + " to " + endingRowNumber + " from " + filePath);
			    //  Create a list of row IDs to retrieve.
                ArrayList rowIDs = new ArrayList();
                // The list holds one Integer per row, counting both ends. For example, rows 100 to
                // 199 give 100 ids.
                for (int i = startingRowNumber; i <= endingRowNumber; i++) {
                    rowIDs.add(new Integer(i));
                }
			    records = table.searchByRowIds(rowIDs);
			} else {
			    //  Retrieve all records from the data source.
				DataCreationLogger.getLogger().logStatus("Reading all records from " + filePath);
				records = table.searchAll();
			}
		} catch (Exception e) {
			// Any exception or error from choosing the buffer, opening the table or searching it
			// becomes code 10.
			DataCreationLogger.getLogger().logInternalError("Exception: TabFileDataSource:: open(): Unable to open tab file.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(10, filePath, e);
		} catch (Error e) {
			DataCreationLogger.getLogger().logInternalError("Error: TabFileDataSource:: open(): Error reading tab file.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(10, filePath, e);
		}

		//	Record the metadata associated with the tab file.
		try {
			// Metadata failures use code 15, which keeps them apart from open failures.
			metaData = table.getMetaData();
		} catch (IOException e) {
			DataCreationLogger.getLogger().logInternalError("Error: TabFileDataSource:: open(): Error getting metadata from tab file.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(15, filePath, e);
		} catch (TABException e) {
			DataCreationLogger.getLogger().logInternalError("Error: TabFileDataSource:: open(): Error getting metadata from tab file.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(15, filePath, e);
		}

	    //  Try to read the total record count from the header of the
	    //  corresponding dat file; -1 when it is unavailable.
	    recordCount = -1;
		//  Create the file name for the dat file.
		String removedextension = name.toLowerCase();
		// The extension is stripped ignoring case, so "Roads.TAB" gives "roads.dat". A name
		// without ".tab" just gets ".dat" appended.
		if (removedextension.endsWith(".tab")) {
			removedextension = removedextension.substring(0, removedextension.length() - 4);
		}
		final String datFileName = removedextension + ".dat";
		//  Open the dat file and read its record count from the header.
		File[] datFiles = tabFile.getAbsoluteFile().getParentFile().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String fileName) {
				// The match ignores case, so "ROADS.DAT" is found for "roads.dat". If several
				// files match, the first one listed is used.
				return fileName.equalsIgnoreCase(datFileName);
			}
		});
		if (datFiles != null && datFiles.length > 0) {
			try {
				// Reads header bytes 4 to 7 and reverses them before decoding. For example, 10 27
				// 00 00 becomes 00 00 27 10.
				RandomAccessFile rio = new RandomAccessFile(datFiles[0], "r");
				try {
				// skip to the record count
				rio.skipBytes(4);
				byte[] temp = new byte[4];
				rio.readFully(temp);
				reverseBytes(temp);
				recordCount = DataInputUtilities.getIntFromByteArray(0, temp);
				DataCreationLogger.getLogger().logStatus("Data source contains "
						+ recordCount + " records.");
				} finally {
					rio.close();
				}
			} catch (IOException ioe) {
				// A missing or unreadable dat file is not fatal. The table stays open and
				// recordCount stays -1.
				DataCreationLogger.getLogger().logInternalError("Unable to open dat file: " + datFiles[0].getPath());
				DataCreationLogger.getLogger().logInternalError(ioe.getMessage());
				DataCreationLogger.getLogger().logStackTrace(ioe);
			}
		}
	}

	/**
	 * Reverses the order of the bytes in the array argument.
	 * @param bytes The array of bytes whose order to reverse.
	 */
	private static void reverseBytes(byte[] bytes) {
		int count = bytes.length;
		// Swaps mirrored pairs until the indexes meet, so four bytes swap 0 with 3 and 1 with 2.
		// The middle byte of an odd length stays put, and empty or one-byte arrays are unchanged.
		for (int i = 0; i < count - 1 -i; i++) {
			//  Reverse the order of the bytes in the byte array argument.
			byte temp = bytes[i];
			bytes[i] = bytes[count - i - 1];
			bytes[count - i - 1] = temp;
		}
	}

	/**
	 * Retrieves the next data source record objects. Note that this method will return
	 * null when no more records remain to be retrieved.
	 * @return The next data source record objects; NULL when none remain.
	 * @throws DataSourceException An error occurred accessing the data source.
	 */
	public IDataSourceRecordObjects getNextDataSourceRecordObjects()
			throws DataSourceException {
		TabDataSourceRecordObjects record = null;
		try {
			// Returns null both before a successful open and after the last record. Any failure
			// while advancing or building becomes code 13.
			if (records != null && records.hasNext()) {
				records.nextRecord();
				// The cursor is advanced first, so the record objects are built while it sits on
				// the new row.
				record = new TabDataSourceRecordObjects(records, metaData, properties);
			}
		} catch (Exception e) {
			throw new DataSourceException(13, e);
		}
		return record;
	}
	
	/**
	 * Closes the record cursor and the underlying table.
	 * @throws DataSourceException An error occurred closing the data source.
	 */
	public void close() throws DataSourceException {
		
		// Memory and status logging happen only at debug level 1 or above.
		if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
            DataCreationLogger.getLogger().logMemoryUsage();
			DataCreationLogger.getLogger().logStatus("Closing tab file.");
		}

		try {
			// The cursor is disposed before the table it came from. Either may be null if open
			// failed part way.
			if (records != null) {
				records.dispose();
			}
			if (table != null) {
				table.dispose();
			}
		} catch (Exception e) {
			throw new DataSourceException(12, e);
		}
		
		if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
            DataCreationLogger.getLogger().logMemoryUsageWithGC();
		}
	}
	
	/**
	 * Retrieve the total record count. If this information is unavailable,
	 * the method will return -1 to indicate this condition.
	 * @return The total record count or -1.
	 */
	public int getRecordCount() {
		// Comes from the dat header, not from the selected row range. It is -1 when the header
		// could not be read, and 0 before open.
		return recordCount;
	}
}
