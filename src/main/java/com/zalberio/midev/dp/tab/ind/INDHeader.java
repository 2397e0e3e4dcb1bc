package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.LittleEndianDataInput;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class takes one MI index file and reads its header:
 * the block size, the character set information and
 * the descriptions of the indexes in the file.
 * 
 */
public final class INDHeader {
	private static final int WJAPAN_CONVERSIONTABLE = 0xFFD8;
	private static final int ASCII_CONVERSIONTABLE = 0x611D;

	private final INDIndex[] m_indexes;
	private final short m_blockSize;

	private final int m_conversionTableCode;

	private final CharSet m_charSet;

	//constructor
	private INDHeader(INDIndex[] indexes, short blockSize, int conversionTableCode,
			CharSet charSet) {
		m_indexes = indexes;
		m_blockSize = blockSize;
		m_conversionTableCode = conversionTableCode;
		m_charSet = charSet;
	}

	//factory methods
	/**
	 * Read an INDHeader object from a RandomAccessFile.
	 * 
	 * @param raf	Input RandomAccessFile.
	 * @return		A newly created INDHeader object.
	 * @throws IOException If an I/O error occurs.
	 */
	public static INDHeader read(final RandomAccessFile raf) throws IOException {
		final DataInput in = new LittleEndianDataInput(raf);
		int charSetCode;
		int ASCIITableCode;

		// A file not starting with this number is rejected before any other field is read.
		final int magicNumber = in.readInt();
		if (magicNumber != 24242424) {
			throw new IOException("Invalid index file header");
		}
		in.skipBytes(2);
		final short blockSize = in.readShort();
		in.skipBytes(4);
		final short numIndexes = in.readShort();

		final int conversionTableCode = in.readUnsignedShort();
		charSetCode = in.readUnsignedShort();
		ASCIITableCode = in.readUnsignedShort();

		// Fixed header layout: 4-byte magic number, 2 skipped bytes, block size, 4 skipped bytes,
		// index count, three code fields and 28 skipped bytes, 48 bytes before the index
		// descriptors.
		in.skipBytes(28);

		// The fallback applies only when the conversion table code is set and both other codes are
		// 0.
		if (conversionTableCode != 0 && charSetCode == 0 && ASCIITableCode == 0) {
			// no charset code stored: derive it from the conversion table code
			if (conversionTableCode == WJAPAN_CONVERSIONTABLE) {
				charSetCode = 19;
			} else {
				charSetCode = 10;
			}
			ASCIITableCode = ASCII_CONVERSIONTABLE;
		}

		
		final CharSet charSet = CharSet.getCharSet(charSetCode);

		// Index descriptors follow the header back to back, one per index in file order; getIndex
		// takes 0-based positions into this array.
		final INDIndex[] indexes = new INDIndex[numIndexes];
		for (int i = 0; i < numIndexes; ++i) {
			indexes[i] = INDIndex.read(in);
		}

		return new INDHeader(indexes, blockSize, conversionTableCode, charSet);
	}

	//methods
	short getBlockSize() {
		return this.m_blockSize;
	}


	int getConversionTableCode() {
		return this.m_conversionTableCode;
	}

	CharSet getCharSet() {
		return this.m_charSet;
	}

	INDIndex getIndex(int index) {
		return this.m_indexes[index];
	}
}
