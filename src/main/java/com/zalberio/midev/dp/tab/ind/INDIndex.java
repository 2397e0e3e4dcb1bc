/*
 * Holds one index described in an index file header, namely the offset of its root block, its
 * level count and its key length, and searches that index as a tree of blocks. A query descends
 * one level per block until the last level, then scans leaf entries, collecting the number stored
 * with each key equal to the query and following next-block links until a larger key or a zero
 * offset ends the search.
 */
package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;

import gnu.trove.list.array.TIntArrayList;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * class for MI index file searching. Keeps all the data
 * for one key in the index.
 * 
 */
final class INDIndex {

	private final int m_firstBlockOffset;
	private final short m_numLevels;
	private final short m_keyLength;

	private INDIndex(final int firstBlockOffset, final short numLevels, final short keyLength) {
		m_firstBlockOffset = firstBlockOffset;
		m_numLevels = numLevels;
		m_keyLength = keyLength;
	}

	/**
	 * Each index entry takes 16 bytes: the 4-byte root offset, 2 skipped bytes, one byte each for
	 * level count and key length, and 8 skipped bytes.
	 */
	static INDIndex read(final DataInput in) throws IOException {
		final int firstBlockOffset = in.readInt();
		in.skipBytes(2);
		final short numLevels = (short) in.readUnsignedByte();
		final short keyLength = (short) in.readUnsignedByte();
		in.skipBytes(8);
		return new INDIndex(firstBlockOffset, numLevels, keyLength);
	}
	
	int[] queryByAttribute(final INDHeader header, final RandomAccessFile raf, final IAttributeValue attribute, final IAttributeDefinition columnInfo) throws IOException {
		final StringNormalizer normalizer;

		//create the query key -- needs string normalization
		if (columnInfo.getDataType() == AttributeType.STRING) {
			normalizer = new StringNormalizer(header.getCharSet(), header.getConversionTableCode());
		} else {
			normalizer = null;
		}
		final INDKey queryKey = new INDKey(attribute, columnInfo, normalizer);
		
		//create the current key -- the one we're comparing against
		final INDKey currentKey = new INDKey(m_keyLength);
		
		//the block that we pull into memory to scan through keys
		final INDBlock block = new INDBlock(header.getBlockSize());
		int offset = m_firstBlockOffset;
		int currentLevel = 0;
		final TIntArrayList idList = new TIntArrayList();
		
		while (offset != 0) {
			block.read(raf, offset);
			for (int i = 0; i < block.getNumRecords(); ++i) {
				currentKey.read(block.getStream());
				final int cmp = currentKey.compareTo(queryKey);
				if (currentLevel < m_numLevels - 1) {
					// On inner levels this picks the child of the last key below the query, or of
					// the first key if none is below; with keys 10, 20, 30 and query 25 it
					// descends into the child stored with 20.
					if (cmp < 0 || i == 0) {
						offset = currentKey.getNum();
					}
					if (cmp >= 0 || i == block.getNumRecords() - 1) {
						currentLevel++;
						break;
					}
				} else {
					if (cmp == 0) {
                        idList.add(currentKey.getNum());
					} else if (cmp > 0) {
						offset = 0;
						break;
					}
					if (i == block.getNumRecords() - 1) {
						offset = block.getNextBlockOffset();
					}
				}
			}
		}

		return idList.toArray();
	}
}
