package com.zalberio.midev.dp.tab.id;

import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.FileUtilities;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * an object for reading an .ID file.
 *
 */
public final class IDReader implements Closeable {
	private final RandomAccessFile m_raf;
	private final byte[] m_buf = new byte[4];
	
	public IDReader(final File _file) {
		ArgumentValidator.assertNotNullReference("file", _file);
		m_raf = FileUtilities.openRandomAccessFile(_file);
	}

	/**
	 * This method returns the offset to the record with the given ID.
	 * If the ID is out of range, or some other failure occurs,
	 * 0 will be returned by this method.
	 * 
	 * @param id	the id of the feature.
	 * @return		the offset to the record where this feature can be found, or 0 for failure.
	 */
	public int getOffset(int id) {
		
		// IDs start at 1; 0 and negative IDs return the failure value 0.
		if (id <= 0) {
			return 0;
		}

		int offset;
		
		try {
			// The file holds one 4-byte little-endian offset per ID, starting with ID 1; ID 3 is
			// read from byte 8.
			m_raf.seek((id - 1) * 4);
			m_raf.readFully(m_buf);
			offset = ((m_buf[3] & 0xff) << 24) +
						((m_buf[2] & 0xff) << 16) +
						((m_buf[1] & 0xff) << 8) +
						(m_buf[0] & 0xff);
		} catch (IOException e) {
			// A read past the end of file also lands here, so an ID beyond the file gives 0 like
			// an invalid one.
			offset = 0;
		}
		return offset;
	}

	@Override
	public void close() {
		IOUtilities.silentClose(m_raf);
	}

}
