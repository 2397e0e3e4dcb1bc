package com.zalberio.mapmarker.USA.dp.DBQ.index;

import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read-only lookup over a block-structured index file. The file holds a 48-byte header, then one
 * 24-byte info record per index, then fixed-size tree blocks reached by absolute file offsets. An
 * offset of 0 (INVALID_OFFSET) ends a chain or means "not found".
 */
public class MIIndex {
	private static final int VERSION = 100;
	private static final int NEXT_INDEX_VERSION = 200;
	private static final int INDEX_MAGIC_NUMBER = 53568512;
	public static final int INVALID_OFFSET = 0;
	private DBQLittleEndianRandomAccessFile m_file;
	private IDXHeader m_idxHdr;
	/**
	 * Creates a new instance of MIIndex
	 */
	public MIIndex(String filename) throws IOException {
		// The file stays open until close(). init() must run before any lookup, because the header
		// is null until then.
		m_file = new DBQLittleEndianRandomAccessFile(new RandomAccessFile(filename, "r"));
	}

	public void init() throws IOException {
		m_idxHdr = new IDXHeader();
		m_idxHdr.read(m_file);
	}

	public void close() throws IOException {
		m_file.close();
		// After close() the header is cleared, so any later lookup fails with NullPointerException
		// instead of reading the closed file.
		m_idxHdr = null;
	}

	/**
	 * Returns a 1-based index number, or -1 when no name matches exactly (the match is
	 * case-sensitive). internalFindKey subtracts the 1 again.
	 */
	public int getIdxNum(String indexName) {
		for (int i = 0; i < m_idxHdr.getNumIdxs(); i++) {
			if (m_idxHdr.getIDXInfo(i).getName().equals(indexName))
				return i + 1;
		}

		return -1;
	}

	/**
	 * The key is built as 4 little-endian bytes, so this only works on an index whose key length
	 * is 4; any other length makes compareTo throw IllegalArgumentException. Returns the stored
	 * offset on an exact match, else INVALID_OFFSET.
	 */
	public int findIntKey(int idxNum, int key) throws IOException {
		return internalFindKey(idxNum, ByteArrayIDXKey.makeByteArrayIDXKey(key));
	}

	/**
	 * Walks the tree from its first block. On branch levels it follows the last entry whose key is
	 * smaller than the search key, or the first entry if none is. On the leaf level it scans
	 * forward and follows next-block links while every key is smaller.
	 */
	private int internalFindKey(int idxNum, ByteArrayIDXKey key) throws IOException {
		IDXInfo idx = m_idxHdr.getIDXInfo(idxNum - 1);
		IDXBlock idxBlk = new IDXBlock();
		int idxBlkOfst = idx.getBegOfst();
		int level = 0;

		while (idxBlkOfst != INVALID_OFFSET) {
			m_file.seek(idxBlkOfst);
			idxBlk.read(m_idxHdr.m_blockSize, m_file);
			// A block with no records ends the search as not found.
			if (idxBlk.getNumRecs() < 1)
				break;

			for (int i = 0; i < idxBlk.getNumRecs(); i++) {
				IDXEntry entry = idxBlk.getNextEntry(idx.getKeyLength());
				int cmpRes;

				cmpRes = entry.getKey().compareTo(key);
				// Levels 0 to numLevels-2 are branch blocks. The last level, and every leaf block
				// reached through next-block links, takes the else path, since level keeps growing
				// past the last level.
				if (level < idx.getNumLevels() - 1) {
					// The i == 0 test makes sure a child is chosen even when the first key already
					// exceeds the search key.
					if (cmpRes < 0 || i == 0) {
						idxBlkOfst = entry.getOffset();
					}
					if (cmpRes >= 0 || i == idxBlk.getNumRecs() - 1)
						break;
				}
				else {
					// Keys are sorted within a leaf, so the first larger key proves the search key
					// is absent.
					if (cmpRes == 0) /* We found it!!! */
						return entry.getOffset();
					else if (cmpRes > 0) /* not there */
						return INVALID_OFFSET;
					// If we get into this block of code, then cmpRes < 0
					if (i == idxBlk.getNumRecs() - 1) // If true, then we know we are done with all leaf blocks
						idxBlkOfst = idxBlk.getNextBlockOffset();
				}
			}
			level++;
		}

		return INVALID_OFFSET;
	}

	private static class ByteArrayIDXKey implements Comparable {
		private byte[] m_bytes;

		private ByteArrayIDXKey(int numBytes) {
			m_bytes = new byte[numBytes];
		}

		private static ByteArrayIDXKey makeByteArrayIDXKey(int key) {
			ByteArrayIDXKey keyBytes = new ByteArrayIDXKey(4);
			keyBytes.fill(key);
			return keyBytes;
		}

		private static ByteArrayIDXKey makeByteArrayIDXKey(int numBytes, byte[] bytes, int offset) {
			ByteArrayIDXKey keyBytes = new ByteArrayIDXKey(numBytes);
			for (int i = 0; i < numBytes; i++) {
				keyBytes.m_bytes[i] = bytes[offset+i]; // copies the byte values into the new array
			}
			return keyBytes;

		}

		/**
		 * Writes the value little-endian and keeps only as many low bytes as the array holds. For
		 * example, 0x01020304 into 4 bytes gives {0x04, 0x03, 0x02, 0x01}.
		 */
		private void fill(long key) {
			int numBytes = m_bytes.length;
			for (int i = 0; i < numBytes; i++) {
				m_bytes[i] = (byte)((key >> i * 8) & 0xFF);
			}
		}

		/**
		 * Compares from the last byte down, taking bytes as unsigned, so keys order as unsigned
		 * little-endian numbers. A negative int key therefore sorts above every positive one. Keys
		 * of different lengths cannot be compared.
		 */
		public int compareTo(Object obj) {
			ByteArrayIDXKey other = (ByteArrayIDXKey)obj;
			int numBytes = m_bytes.length;
			int ourValue, theirValue;

			if (numBytes != other.m_bytes.length)
				throw new IllegalArgumentException();

			for (int i = numBytes - 1; i >= 0; i--) {
				ourValue = m_bytes[i] & 0xFF;
				theirValue = other.m_bytes[i] & 0xFF;
				if (ourValue < theirValue)
					return -1;
				else if (ourValue > theirValue)
					return 1;
			}
			return 0;
		}

		private void reverse() {
			DBQLittleEndianRandomAccessFile.reverse(m_bytes);
		}

		public String toString() {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < m_bytes.length; i++) {
				buf.append("byte# "+ i + " value: "+ (m_bytes[i]&0xFF) + "\n");
			}
			return buf.toString();
		}
	}
	/** This class reads and holds all the information stored in a leaf or
	 * branch block of an MapInfo Index file.  Leaf blocks have all the same
	 * size entries (keys with Ints attached to them [which is the number
	 * of a item in the data set]).  Branch blocks have
	 * entries with size [keyLength+4]; keyLength + 4 bytes for the
	 * next lower level block.  The entries are parsed one at a time.
	 */
	private static final class IDXBlock {
		private int m_numRecs;
		private int m_nextBlkOfst;
		private byte[] m_bytes;
		private int m_currentEntryOffset;
		private int m_adjustedBlockSize;

		private int getNumRecs() {
			return m_numRecs;
		}

		private int getNextBlockOffset() {
			return m_nextBlkOfst;
		}
		/** Reads all the information in the block.
		 *
		 * @param blockSize The block size
		 * @param file The file to read from
		 */ 
		private void read(int blockSize, DataInput file) throws IOException {
			// The block header is three ints: record count, a skipped word, and the next leaf
			// block offset. The remaining blockSize - 12 bytes hold entries, e.g. 500 bytes of a
			// 512-byte block.
			m_numRecs = file.readInt();
			file.skipBytes(4);
			m_nextBlkOfst = file.readInt();
			m_adjustedBlockSize = blockSize - 12; // blockSize - 3 * sizeof(int)
			m_bytes = new byte[m_adjustedBlockSize];
			file.readFully(m_bytes, 0, m_adjustedBlockSize);
			// Entries follow in key order from the start, each key most significant byte first and
			// its offset least significant byte first; getNextEntry turns both around.
			m_currentEntryOffset = 0;
		}
		/** Gets the next <code>IDXEntry</code> from the byte array.
		 * 
		 * @param keyLength The number of bytes in the key
		 * @return The next <code>IDXEntry</code> in the byte array, or null at the end of the block
		 */
		private IDXEntry getNextEntry(int keyLength) {
			// Only an exact landing on the end yields null, and callers bound the loop by
			// getNumRecs. Each entry takes keyLength + 4 bytes, e.g. 8 bytes for a 4-byte key.
			if (m_currentEntryOffset == m_adjustedBlockSize) {
				return null;
			}
			ByteArrayIDXKey key = ByteArrayIDXKey.makeByteArrayIDXKey(keyLength, m_bytes, m_currentEntryOffset);
			key.reverse();

			m_currentEntryOffset += keyLength;

			byte[] offsetBytes = new byte[4];
			System.arraycopy(m_bytes, m_currentEntryOffset, offsetBytes, 0, 4);
			m_currentEntryOffset += 4;
			DBQLittleEndianRandomAccessFile.reverse(offsetBytes);

			return new IDXEntry(key, DataInputUtilities.getIntFromByteArray(0, offsetBytes));
		}
	}
	/** This class stores the key and the data offset together.  The file 
	 * reads the entries in as a byte array and this class translates it to 
	 * this format.
	 */
	private static class IDXEntry {
		private ByteArrayIDXKey m_key;
		private int m_offset;

		private IDXEntry(ByteArrayIDXKey key, int offset) {
			m_key = key;
			m_offset = offset;
		}

		private ByteArrayIDXKey getKey() {
			return m_key;
		}

		private int getOffset() {
			return m_offset;
		}
	}
	/** This class stores all important information relating to a particular 
	 * index.
	 */
	private static final class IDXInfo {
		private int m_begOfst;
		private short m_numLevels;
		private short m_keyLen;
		private String m_name;

		private void copy(IDXIOInfo ioInfo) {
			m_begOfst = ioInfo.getBegOffset();
			m_numLevels = ioInfo.getNumLevels();
			m_keyLen = ioInfo.getKeyLen();
			m_name = ioInfo.getName();
		}

		private int getBegOfst() {
			return m_begOfst;
		}

		private short getNumLevels() {
			return m_numLevels;
		}

		private short getKeyLength() {
			return m_keyLen;
		}

		private String getName() {
			return m_name;
		}
	}
	/** This class reads in the most important information relating to a 
	 * particular index.  It is used to read in the index information table.
	 */
	private static final class IDXIOInfo {
		private int m_begOfst; ///< This tells where in the file, the first tree block is located for this index
		private short m_numKeysPerBlock; ///< This tells how many different keys and offsets are in a normal block of this index
		private short m_numLevels; ///< The number of levels in this index
		private short m_keyLen;						///< The number of bytes in this index key
		private String m_name;								///< The name of the index
		private byte[] m_futureUse = new byte[8];		///< Don't care
		private static final int INDEX_NAME_LENGTH = 8;	///< Number of bytes the name is stored as

		/** Reads the index info from the given file.
		 * 
		 * @param file The file the index info is located in
		 * @throws IOException Cannot read index info
		 */
		public void read(DataInput file) throws IOException {
			// One info record is 24 bytes: the offset, keys per block, level count and key length
			// as unsigned bytes (0..255), an 8-byte name, and 8 skipped bytes.
			m_begOfst = file.readInt();
			m_numKeysPerBlock = file.readShort();
			m_numLevels = (short)file.readUnsignedByte();
			m_keyLen = (short)file.readUnsignedByte();
			readName(file);
			file.skipBytes(m_futureUse.length);
		}

		/** Get the beginning offset
		 * 
		 * @return The beginning offest stored in this entry 
		 */
		public int getBegOffset() {
			return m_begOfst;
		}

		/** Get the number of keys per block
		 * 
		 * @return The number of keys per block stored in this entry 
		 */
		public short getNumKeysPerBlock() {
			return m_numKeysPerBlock;
		}

		/** Get the number of levels in this tree
		 * 
		 * @return The number of levels in the key tree
		 */
		public short getNumLevels() {
			return m_numLevels;
		}

		/** Get the key length
		 * 
		 * @return The key length to use when interpreting this tree
		 */
		public short getKeyLen() {
			return m_keyLen;
		}

		/** Get the name of this index
		 * 
		 * @return The name of this index
		 */
		public String getName() {
			return m_name;
		}

		/** Reads in the name.
		 * 
		 * @param file The file to read the name from.
		 * @throws IOException Cannot read name from file.
		 */
		private void readName(DataInput file) throws IOException {
			// Zero bytes are dropped wherever they occur, not only as trailing padding. Every
			// other byte becomes the char with the same code (0..255).
			int b;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < INDEX_NAME_LENGTH; i++) {
				b = file.readUnsignedByte();
				if (b != 0) {
					buf.append((char)b);
				}
			}
			m_name = buf.toString();
		}
	}
	/* This class reads in the general information stored in a MapInfo
	 * Index file.
	 */
	private static final class IDXIOHeader {
		private int m_magicNumber;
		private short m_version;
		private short m_blockSize;
		private int m_firstUnusedOfst;
		private short m_numIdxs;
		private byte[] m_futureUse = new byte[34];

		/** Reads the file header information for the given file
		 * 
		 * @param file The file to be read
		 * @throws IOException Cannot read the file header information
		 */
		public void read(DataInput file) throws IOException {
			// A wrong magic number, or a version other than 100 or 200, throws
			// IllegalArgumentException before the rest of the header is read.
			m_magicNumber = file.readInt();
			if (m_magicNumber != INDEX_MAGIC_NUMBER)
				throw new IllegalArgumentException("Bad magic number read: "+ m_magicNumber +
												   " expecting: "+ INDEX_MAGIC_NUMBER);
			m_version = file.readShort();
			if (m_version != VERSION && m_version != NEXT_INDEX_VERSION)
				throw new IllegalArgumentException();
			m_blockSize = file.readShort();
			m_firstUnusedOfst = file.readInt();
			m_numIdxs = file.readShort();
			file.readFully(m_futureUse);
		}

		/** Gets the magic number stored in this file
		 * 
		 * @return The magic number for this file
		 */
		public int getMagic() {
			return m_magicNumber;
		}

		/** Gets the version stored in this file
		 * 
		 * @return The version number of this file
		 */
		public short getVersion() {
			return m_version;
		}

		/** Gets the block size stored in this file
		 * 
		 * @return The number of bytes in each index block
		 */
		public short getBlockSize() {
			return m_blockSize;
		}

		/** Gets the first unused offset stored in this file.
		 * 
		 * @return The first unused offset
		 */
		public int getFirstUnusedOffset() {
			return m_firstUnusedOfst;
		}

		/** Gets the number of indexes stored in this file
		 * 
		 * @return The number of indexes in this file.  
		 */
		public short getNumIdxs() {
			return m_numIdxs;
		}
	}
	/** This class stores all the important information from the IDXHeader.
	 */
	private static final class IDXHeader {
		private short m_blockSize;
		private short m_numIdxs;
		private IDXInfo[] m_idxInfo;

		/** Reads all the header information from the given file but does not 
		 * read in the blocks.
		 * 
		 * @param file The file to be read
		 * @throws IOException Can't read the file
		 */
		private void read(DataInput file) throws IOException {
			// Order matters: the info table is read straight after the header, so the file must be
			// positioned at the start of the header. A negative index count from the file makes
			// the array allocation throw.
			IDXIOHeader ioHeader = new IDXIOHeader();
			ioHeader.read(file);
			copy(ioHeader);

			/* Now we have to read in the index info table. */
			m_idxInfo = new IDXInfo[m_numIdxs];
			for (int i = 0; i < m_numIdxs; i++) {
				IDXIOInfo ioInfo = new IDXIOInfo();
				ioInfo.read(file);
				m_idxInfo[i] = new IDXInfo();
				m_idxInfo[i].copy(ioInfo);
			}
		}

		/** Returns the number of indexes
		 * 
		 * @return number of indexes.
		 */
		private short getNumIdxs() {
			return m_numIdxs;
		}

		private IDXInfo getIDXInfo(int i) {
			return m_idxInfo[i];
		}

		private void copy(IDXIOHeader header) {
			m_blockSize = header.getBlockSize();
			m_numIdxs = header.getNumIdxs();
		}
	}
	
}
