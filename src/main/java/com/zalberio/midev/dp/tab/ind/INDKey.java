package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.util.MathUtil;

import java.io.DataInput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A key of an .IND index: the key bytes, ordered so that an unsigned byte-wise comparison gives
 * the order of the values, followed by a number that is the record id in a leaf block and the
 * child block offset above it.
 */
final class INDKey implements Comparable<INDKey> {
	/** Character keys are cut to this many bytes. */
	private static final int MAX_CHAR_KEY_LENGTH = 128;

	private final byte[] m_bytes;
	private int m_num;

	/**
	 * A key to read stored keys of the given length into.
	 */
	INDKey(final int keyLength) {
		m_bytes = new byte[keyLength];
	}

	/**
	 * The key for a value of the column, to search the index with. Strings are normalized by the
	 * index's normalizer.
	 */
	INDKey(final IAttributeValue attribute, final IAttributeDefinition columnInfo, final StringNormalizer normalizer) {
		final boolean isNull = attribute == null || attribute.isNull();
		switch (columnInfo.getDataType()) {
			case STRING:
			case CHAR: {
				String base = isNull ? "" : attribute.getString().trim();
				if (normalizer != null) {
					base = normalizer.normalizeString(base);
				}
				byte[] data;
				try {
					data = base.getBytes(normalizer != null ? normalizer.getCharSet().getJavaIOEncoding() : "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					data = base.getBytes();
				}
				m_bytes = new byte[Math.min(columnInfo.getWidth(), MAX_CHAR_KEY_LENGTH)];
				System.arraycopy(data, 0, m_bytes, 0, Math.min(data.length, m_bytes.length));
				break;
			}
			case FLOAT:
			case DOUBLE:
			case DBASE_DECIMAL: {
				double value = isNull ? 0.0 : attribute.getDouble();
				if (columnInfo.getDataType() == com.zalberio.midev.feature.AttributeType.DBASE_DECIMAL) {
					value = MathUtil.round(value, Math.pow(10, -columnInfo.getDecimals()));
				}
				// Positive doubles get their sign bit set, negative ones all bits flipped, so the
				// byte order of the bits follows the order of the values.
				long bits = Double.doubleToLongBits(value);
				bits = (bits & 0x8000000000000000L) == 0L ? bits ^ 0x8000000000000000L : ~bits;
				m_bytes = encode(bits, 8);
				break;
			}
			case INTEGER:
				m_bytes = encode(isNull ? 0 : attribute.getInt() ^ 0x80000000, 4);
				break;
			case SHORT_INTEGER:
				m_bytes = encode(isNull ? 0 : attribute.getShort() ^ 0x8000, 2);
				break;
			case BOOLEAN:
				m_bytes = new byte[] {(byte) 0x80, (byte) (!isNull && attribute.getBoolean() ? 1 : 0)};
				break;
			case DATE: {
				m_bytes = new byte[4];
				if (!isNull) {
					final MIDate date = attribute.getDate();
					m_bytes[0] = (byte) (date.getYear() >> 8);
					m_bytes[1] = (byte) date.getYear();
					m_bytes[2] = (byte) date.getMonth();
					m_bytes[3] = (byte) date.getDay();
				}
				break;
			}
			default:
				throw new UnsupportedOperationException("Unsupported index column type: " + columnInfo.getDataType());
		}
	}

	private static byte[] encode(final long value, final int length) {
		final byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (value >> (8 * (length - 1 - i)));
		}
		return bytes;
	}

	/**
	 * Reads the key bytes and the number that follows them.
	 */
	void read(final DataInput in) throws IOException {
		in.readFully(m_bytes);
		m_num = in.readInt();
	}

	int getNum() {
		return m_num;
	}

	/**
	 * Unsigned byte-wise comparison; a shorter key is padded with zero bytes.
	 */
	public int compareTo(final INDKey other) {
		final int length = Math.max(m_bytes.length, other.m_bytes.length);
		for (int i = 0; i < length; i++) {
			final int a = i < m_bytes.length ? m_bytes[i] & 0xFF : 0;
			final int b = i < other.m_bytes.length ? other.m_bytes[i] & 0xFF : 0;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}
}
