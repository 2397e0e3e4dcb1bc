package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class represents the file containing all the USA data related 
 * to zipcodes whether to postcodes alone or postcode plus street level
 * data. Its prime functionality is to read the .zmd data file.
 */

public class DBQZipMasterFile {
	/** Magic number for data file*/
	private static final long ZIP_MASTER_MAGIC = 3658634872L;
	
	// the following are codes used to describe various aspects of
	// data stored in zip_master structures
	/** Code for one byte FIPS batch */
	private static final int ONE_FIPS_BYTE = 0;
	
	/** Code for two byte FIPS batch */
	private static final int TWO_FIPS_BYTES = 1;
	
	/** Code for four byte FIPS batch */
	private static final int FOUR_FIPS_BYTES = 2;
	
	/** number of FIPS byte sized codes */
	private static final int ZIPMASTER_NUM_FIPS_BYTE_CODES = 3;

	/** number of FIPS base codes */
	private static final int ZIPMASTER_NUM_FIPS_BASE_CODES = 2;

	/** maximum number of state+county FIPS combinations attached to each zip*/
	public static final int ZIPMASTER_MAX_STATE_CNTY = 7;

	/** Code for fin file with 2 byte record */
	private static final int ZIPMASTER_FIN_2_BYTES = 0;
	
	/** Code for fin file with 4 byte record */
	private static final int ZIPMASTER_FIN_4_BYTES = 1;
	
	/** number of FIN file size codes */
	private static final int ZIPMASTER_NUM_FIN_BYTE_CODES = 2;

	/** length of user state field */
	private static final int ZIPMASTER_STATE_LEN = 2;
	
	/** length of city field */
	private static final int ZIPMASTER_CITY_LEN = 28;

	/** Code for Zip9 and prefererred state being the same */
	private static final int ZIPMASTER_Z9_STATE_SAME_AS_PREF_STATE = 0;

	/** Code for Zip9 and prefererred state being different */
	private static final int ZIPMASTER_Z9_STATE_DIFFERS_FROM_PREF_STATE = 1;
	
	/** Code for no Zip9 data */	
	private static final int ZIPMASTER_NO_Z9_STATE = 2;
	
	/** number of zip9 state related codes */
	private static final int ZIPMASTER_NUM_STATE_CODES = 3;

	/** file we are reading data from */
	private DBQLittleEndianRandomAccessFile m_file;

	/** our magic number */
	private long m_magic;

	/** our version number */
	private int m_version;
	
	/** IntObjMap store for zipcode data */ 
	private IntObjMap m_records;
	
	/**
	 * Constructor, sets up the class ready for a call to init().
	 * @param file input file to read from
	 */
	private DBQZipMasterFile(DBQLittleEndianRandomAccessFile file) {
		m_file = file;
		m_records = new IntObjMap();
	}
	
	/**
	 * Constructor, sets up the class ready for a call to init().
	 * @param ddPath the path of the directory containing the zipmaster data
	 * @param baseName the common part of the file names
	 * @param ext the extension of the file to open
	 */
	public DBQZipMasterFile(String ddPath, String baseName, String ext) throws IOException {
		this (new DBQLittleEndianRandomAccessFile(new RandomAccessFile(StringUtilities.appendToPath(ddPath, baseName, ext), "r")));
	}

	/**
	 * Reads the files data into memory. This must be called directly after
	 * object creation and must only be called once during initialization;
	 */
	public void init() throws IOException, DataSourceException {
		// The magic is assembled from raw bytes most significant first, whatever byte order the
		// file class uses for its other reads, so ZIP_MASTER_MAGIC must be stated in that order.
		try {
			m_magic = DBQUtilities.readUnsignedInt(m_file);
			m_version = m_file.readUnsignedShort();

			// skip the copyright string
			m_file.skipBytes(IDBQConstants.DBQ_COPYRIGHT_LENGTH);
			
			// validate the magic number
			if (m_magic != ZIP_MASTER_MAGIC) {
				throw new DBQDataSourceException(DBQDataSourceException.BAD_ZIPMASTER_MAGIC);
			}
			
			// validate the version number
			if (m_version < IDBQConstants.MINIMUM_VERSION) {
				throw new DBQDataSourceException(DBQDataSourceException.BAD_ZIPMASTER_VERSION);
			}

			// Only EOFException ends the loop. A record cut short at the end also lands here
			// and is not stored. Other IOExceptions propagate to the caller. The file is closed
			// in every case.
			try {
				// keep reading zip master records until the file reading code
				// tells us we've run out of data
				for (;;) {
					// The key is taken before the record is read, because Java evaluates arguments
					// left to right, so each record is keyed by its start offset as
					// getZipMasterRecordAt expects. Offset 0 is never a key because the header comes
					// first.
					m_records.put((int) m_file.getFilePointer(), readNextZipmasterRecord());
				}
			} catch (EOFException e) {
				// we're done!
			}
		} finally {
			m_file.close();
		}
	}

	/**
	 * Closes us down, actually just frees resources.
	 */
	public void close() throws IOException {
		// Only the record map is released; init closes m_file before it returns or throws.
		m_records = null;
	}

	/**
	 * Gets the DBQZipMasterRecord at key. NOTE: the result is not converted into a MapMarker
	 * friendly format.
	 * @param key key for the record, the file offset at which the record was read
	 * @return DBQZipMasterRecord at key
	 */
	public DBQZipMasterRecord getZipMasterRecordAt(int key) {
		return (DBQZipMasterRecord) m_records.get(key);
	}
	
	/**
	 * Reads in all data for the next the basic zipcode record (i.e. not
	 * including any street level data) and returns it in DBQZipMasterRecord.
	 */
	private DBQZipMasterRecord readNextZipmasterRecord() throws IOException {
		DBQZipMasterRecord result = new DBQZipMasterRecord();
		int code = readZipMasterCode();
		int z9Code;
		int fipAllCode;
		int finCode;
		int full_fips_code;
		int number_of_extra_fips;
		
		// get the sub-codes we'll need from the code
		z9Code = DataUtilities.extractSubCode(code, ZIPMASTER_NUM_STATE_CODES);
		code = DataUtilities.stripSubCode(code, ZIPMASTER_NUM_STATE_CODES);

		finCode = DataUtilities.extractSubCode(code, ZIPMASTER_NUM_FIN_BYTE_CODES);
		code = DataUtilities.stripSubCode(code, ZIPMASTER_NUM_FIN_BYTE_CODES);

		fipAllCode = DataUtilities.extractSubCode(code, ZIPMASTER_NUM_FIPS_BASE_CODES);
		code = DataUtilities.stripSubCode(code, ZIPMASTER_NUM_FIPS_BASE_CODES);

		full_fips_code = DataUtilities.extractSubCode(code, ZIPMASTER_NUM_FIPS_BYTE_CODES);
		code = DataUtilities.stripSubCode(code, ZIPMASTER_NUM_FIPS_BYTE_CODES);

		number_of_extra_fips = DataUtilities.extractSubCode(code, ZIPMASTER_MAX_STATE_CNTY);
		// don't need to strip this sub code as it's the last one in the byte

		// the reading functions must be called in exactly this order!
		// do not rearrange them!
		result.setFinanceRecordNumber(readFinanceRecordNumber(finCode));
		// readZip9Data may reuse the preferred state, so readState must run before it.
		result.setPreferredState(readState());
		result.setPreferredCity(readPreferredCity());
	
		// get x and y
		result.setXCoord(readCoord());
		// Coordinates are signed 4-byte integers; DBQ_PostInfoHandler divides them by 100000.
		result.setYCoord(readCoord());
	
		// get any other state related data
		readZip9Data(z9Code, result);
	
		// get state code info
		readFIPS(fipAllCode, full_fips_code, number_of_extra_fips, result);
	
		// get zip type code
		result.setZipType(readZipType());

		return result;
	}

	/**
	 * Reads the next DBQZipMasterRecord's code 
	 * @return the code read
	 */
	private int readZipMasterCode() throws IOException {
		return m_file.readUnsignedByte();
	}

	/**
	 * Reads the finance file record number for the next state related
	 * block of information
	 */
	private int readFinanceRecordNumber(int finCode) throws IOException {
		switch(finCode) {
			// The 2-byte form is unsigned, 0..65535, while the 4-byte form is read signed. Any
			// finCode other than 0 or 1 throws.
			case ZIPMASTER_FIN_2_BYTES: return m_file.readUnsignedShort();
			case ZIPMASTER_FIN_4_BYTES: return m_file.readInt();
			default: throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Reads the 2 bytes of the usps state code field
	 */
	private String readState() throws IOException {
		return m_file.readFullString(ZIPMASTER_STATE_LEN);
	}

	/**
	 * Reads the city field. TODO may need to clean up data here
	 */
	private String readPreferredCity() throws IOException {
		return m_file.readFullString(ZIPMASTER_CITY_LEN);
	}

	/**
	 * Reads an x or y coordinate, in integer decimal degrees
	 */
	private long readCoord() throws IOException {
		// reading in 4 byte ints
		return m_file.readInt();
	}

	/**
	 * Reads the zip9 file ID and offset into the given record
	 */
	private void readZip9Data(int code, DBQZipMasterRecord input_data) throws IOException {
		switch(code) {
			// The zip9 state is the preferred state, so no state is read, only the 4-byte offset
			// that follows.
			case ZIPMASTER_Z9_STATE_SAME_AS_PREF_STATE:
				input_data.setZip9FileID(input_data.getPreferredState());		
				break;
			case ZIPMASTER_Z9_STATE_DIFFERS_FROM_PREF_STATE:
				input_data.setZip9FileID(readState());
				break;
			// With no zip9 data the file holds no offset, so return before the readInt below.
			case ZIPMASTER_NO_Z9_STATE:
				input_data.setZip9FileID(null);
				input_data.setZip9Offset(0);
				return;
			default:
				throw new IllegalArgumentException();
		}
		input_data.setZip9Offset(m_file.readInt());
	}

	/**
	 * Reads the fips codes
	 */
	private void readFIPS(int fipAllCode, int full_fips_code, int number_of_extra_fips, DBQZipMasterRecord input_data) throws IOException {
		/** The actual number of FIPS. The first FIPS is read as a full length short
		 * and subsequent ones as smaller deltas from the previous one.
		 */
		int the_real_number_of_fips = number_of_extra_fips + 1;
		// fipAllCode selects a base of 0 or 50000, and the first unsigned short is added to it.
		// For example, code 1 and a short of 1234 give 51234.
		int fipCode = fipAllCode * 50000;
		long delta;
		int count = 0;
		
		fipCode += m_file.readUnsignedShort();
		// we keep the first code
		input_data.addFIPS(fipCode, 0);

		// read in the deltas from the previous fips codes
		for (count = 1; count < the_real_number_of_fips; ++count){
			// Each later FIPS is the previous one plus an unsigned delta whose width comes from
			// full_fips_code. For example, 51234 with a one-byte delta of 3 gives 51237. An
			// unknown width code reads nothing and repeats the previous value.
			switch (full_fips_code) {
				case ONE_FIPS_BYTE: delta = m_file.readUnsignedByte(); break;
				case TWO_FIPS_BYTES: delta = m_file.readUnsignedShort(); break;
				case FOUR_FIPS_BYTES: delta = m_file.readUnsignedInt(); break;
				default: delta = 0; break;
			}
			fipCode = (int) (fipCode + delta);
			input_data.addFIPS(fipCode, count);
		}
		// The record has seven FIPS slots, so this count must stay at most
		// ZIPMASTER_MAX_STATE_CNTY.
		input_data.setNumberFIPS((byte) the_real_number_of_fips);
	}

	/**
	 * Gets the unknown zip type field. TODO probably need to do something with this.
	 */
	private int readZipType() throws IOException {
	// The two bytes must be consumed even though the value is only stored; dropping this read
	// would misalign every following record.
	return (m_file.readUnsignedShort());
	}
}
