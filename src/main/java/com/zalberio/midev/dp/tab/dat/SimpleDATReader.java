/*
 * Reads fixed-width records from a dBase-style table file whose first byte must be version 3. The
 * constructor parses the 32-byte fixed header and the 32-byte field descriptors, builds column
 * definitions when none are supplied, and computes each column's byte offset within a record.
 * Callers then name records by 1-based number: isDeleted and getValue load that record into one
 * reusable buffer, and getValue hands decoding to AttributeReader from the column's offset.
 */
package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.FileUtilities;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public final class SimpleDATReader implements DATReader {
	
	//Constants
	private final static int END_OF_HEADER = 0x0D;
	/**
	 * A record whose first byte equals this value counts as deleted, and getValue refuses to read
	 * from it.
	 */
	private final static int DELETED_RECORD = 0x2A;
		
	//instance variables
	private final RandomAccessFile m_raf;
	private final FileChannel m_fileChannel;
	private final ByteBuffer m_buf;
	private final String m_encoding;
	private final DATTableInfo m_tableInfo;
	private final DBType m_dbType;
	/**
	 * Byte offset of each column inside a record; the first column starts at 1 because byte 0
	 * holds the deletion flag.
	 */
	private final int[] m_columnOffsets;
	private final int m_numRecords;
	private final int m_bytesInHeader;
	private final int m_bytesInRecord;
	/**
	 * Number of the record held in m_buf; starting at -1 makes the first loadRecord read from the
	 * file.
	 */
	private int m_curRecord = -1;

	public SimpleDATReader(final DBType dbType, final File file, IAttributeDefinition[] columnInfos, final CharSet encoding) {
		m_dbType = dbType;
		m_encoding = encoding.getJavaIOEncoding();
		m_raf = FileUtilities.openRandomAccessFile(file);
		try {
			m_fileChannel = m_raf.getChannel();
			ByteBuffer buf = ByteBuffer.allocate(32);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			m_fileChannel.read(buf);
			buf.rewind();
			int version = (buf.get() & 0xff);
			if (version != 0x03) {
				throw new IllegalStateException("Unsupported version: " + version);
			}
			buf.position(buf.position() + 3);
			m_numRecords = buf.getInt();
			m_bytesInHeader = IOUtilities.getUnsignedShort(buf);
			m_bytesInRecord = IOUtilities.getUnsignedShort(buf);
			// The header must hold at least the 32 fixed bytes plus the terminating byte checked
			// at the end of the constructor.
			if (m_bytesInHeader < 32 + 1) {
				throw new IllegalStateException("Malformed DAT header");
			}
			m_buf = ByteBuffer.allocateDirect(m_bytesInRecord);
			m_buf.order(ByteOrder.LITTLE_ENDIAN);

			//read the rest of the header lines
			buf = ByteBuffer.allocate(m_bytesInHeader - 32);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			m_fileChannel.read(buf);
			buf.rewind();

			// Each field descriptor takes 32 bytes between the fixed header and the terminator;
			// for example a 97-byte header gives (97 - 32 - 1) / 32 = 2 columns.
			final int nColumns = (m_bytesInHeader - 32 - 1) / 32;
			m_columnOffsets = new int[nColumns];

			//if no column info, build some from the header's field descriptors
			if (columnInfos == null) {
				columnInfos = new IAttributeDefinition[nColumns];
				int cbPrevSize = 0;
				final byte[] bufName = new byte[11];
				for (int i = 0; i < nColumns; ++i) {
					// Each descriptor is an 11-byte name, a type byte, 4 skipped bytes, the length
					// byte, the decimal count byte and 14 more skipped bytes, 32 in total.
					buf.get(bufName);
					final String name = new String(bufName).trim();
					final DBFColumnType type = DBFColumnType.parse(buf.get());
					if (type == null) {
						throw new IllegalArgumentException();
					}
					final int cbColumn;
					final int cbDecimal;
					buf.position(buf.position() + 4);
					cbColumn = (buf.get() & 0xff);
					cbDecimal = (buf.get() & 0xff);
					if (i == 0) {
						m_columnOffsets[0] = 1;
					} else {
						// Offsets add up the previous column's declared length; with lengths 10
						// and 5, the columns start at 1 and 11.
						m_columnOffsets[i] = m_columnOffsets[i - 1] + cbPrevSize;
					}
					cbPrevSize = cbColumn;
					buf.position(buf.position() + 14);

					switch (type) {
						case CHAR: 
							columnInfos[i] = AttributeDefinitionFactory.createStringAttributeDefinition(
								name, cbColumn, false, false, true);
							break;
						case DATE: 
							columnInfos[i] = AttributeDefinitionFactory.createDateAttributeDefinition(
								name, true, false, true);
							break;
						case NUMERIC: 
							columnInfos[i] = AttributeDefinitionFactory.createDBaseDecimalAttributeDefinition(
								name, cbColumn, cbDecimal, false, false, true);
							break;
						case LOGICAL:
							columnInfos[i] = AttributeDefinitionFactory.createBooleanAttributeDefinition(
								name, false, false, true);
							break;
						default:
							throw new IllegalArgumentException("Unknown data type: " + type);
					}
				}
			}
			else {
				if (nColumns != columnInfos.length) {
					throw new IllegalStateException("Invalid ColumnInfos provided to DATReader!");
				}
				
				// With supplied definitions the offsets come from getWidth instead of the
				// descriptors, so each definition must report the byte width the file actually
				// uses.
				int cbPrevSize = getWidth(columnInfos[0], m_dbType);
				m_columnOffsets[0] = 1;

				for (int i = 1; i < nColumns; ++i) {
					m_columnOffsets[i] = m_columnOffsets[i - 1] + cbPrevSize;
					cbPrevSize = getWidth(columnInfos[i], m_dbType);
					
				}
				
				buf.position(buf.position() + 32 * nColumns);
			}
			
			m_tableInfo = new DATTableInfo(columnInfos);
			
			//read first byte -- should be end-of-header for Native spatial table
			int term = buf.get() & 0xff;
			if (term != END_OF_HEADER) {
				throw new IllegalStateException("Malformed DAT header");
			}
			
		} catch (IOException e1) {
			// Closing on any failure keeps the file from staying open, since no reader is returned
			// for the caller to close; I/O errors are rethrown unchecked with the file as
			// argument.
			IOUtilities.silentClose(m_raf);
			throw new MapInfoRuntimeException("ComEx_FileReading", e1, new Object[] {file});
		} catch (RuntimeException e) {
			IOUtilities.silentClose(m_raf);
			throw e;
		}
	}
	
	@Override
	public void close() {
		IOUtilities.silentClose(m_raf);
	}
	
	public DATTableInfo getTableInfo() {
		return m_tableInfo;
	}

	private void loadRecord(int record) throws IOException {
		if (record != this.m_curRecord) {
			// Records follow the header back to back; with a 97-byte header and 20-byte records,
			// record 3 starts at 97 + 2 * 20 = 137.
			int addr = m_bytesInHeader + (record - 1) * m_bytesInRecord;
			m_buf.rewind();
			int bytes_read = m_fileChannel.read(m_buf, addr);
			if (bytes_read == -1) {
				throw new EOFException();
			}
			m_curRecord = record;
		}
	}
	
	@Override
	public int getRecordCount() {
		return m_numRecords;
	}

	@Override
	public boolean isDeleted(int iRecord) throws IOException {
		loadRecord(iRecord);
		return (m_buf.get(0) == DELETED_RECORD);
	}

	@Override
	public IAttributeValue getValue(int iRecord, int iColumn, IAttributeValue attr) throws IOException {
		if (isDeleted(iRecord)) {
			throw new IllegalStateException("Deleted Record!");
		}
		m_buf.position(m_columnOffsets[iColumn]);
		return AttributeReader.read(m_buf, m_tableInfo.getColumnInfo(iColumn), attr, m_dbType, m_encoding);
	}

	//returns the number of bytes used by a column.
	private static int getWidth(IAttributeDefinition attributeDefinition, final DBType dbType) {
		// Widths are fixed per data type, except strings and decimals, which use the definition's
		// own width, and dates, which take 4 bytes in NATIVE tables and 8 in DBF tables.
		int result;
		switch (attributeDefinition.getDataType()) {
			case INTEGER: 
				result = 4;
				break;
			case SHORT_INTEGER: 
				result = 2;
				break;
			case DOUBLE: 
				result = 8;
				break;
			case DATE:
				 switch (dbType) {
					 case NATIVE: 
						 result = 4; 
						 break;
					 case DBF: 
						 result = 8; 
						 break;
					 default:
						 throw new IllegalArgumentException("Unable to get width for type: " + 
								 attributeDefinition.getDataType());
				 }
				 break;
			case BOOLEAN: 
				result = 1;
				break;
			case DBASE_DECIMAL:
			case STRING: 
				result = attributeDefinition.getWidth();
				break;
			case TIME: 
				result = 4;
				break;
			case DATE_TIME: 
				result = 8;
				break;
			case LONG_INTEGER:
				result = 8;
				break;
			default:
				throw new IllegalArgumentException("Unable to get width for type: " + 
						attributeDefinition.getDataType());
		}
		return result;
	}

	
}
