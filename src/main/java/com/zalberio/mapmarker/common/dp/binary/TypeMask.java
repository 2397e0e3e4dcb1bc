package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The layout of a data item: for each value type a 64-bit hash whose set bits are the indexes
 * that hold a value. Data files keep the common masks in their metadata, so an item refers to its
 * mask by number instead of writing it.
 * <p>
 * Written form: an int whose bit t is set when the hash of type t (in the order bool, byte, char,
 * double, float, int, long, short, string, blob, unsigned byte, unsigned short) is not zero,
 * followed by those hashes as longs; then a byte with the number of custom hashes (0 when there
 * are none) followed by them as longs.
 */
public class TypeMask
{
    private static final int BOOL = 0;
    private static final int BYTE = 1;
    private static final int CHAR = 2;
    private static final int DOUBLE = 3;
    private static final int FLOAT = 4;
    private static final int INT = 5;
    private static final int LONG = 6;
    private static final int SHORT = 7;
    private static final int STRING = 8;
    private static final int BLOB = 9;
    private static final int UNSIGNED_BYTE = 10;
    private static final int UNSIGNED_SHORT = 11;
    private static final int TYPE_COUNT = 12;

    /** The byte width of one value of each fixed-width type; strings and blobs take 0. */
    private static final int[] WIDTHS = {1, 1, 2, 8, 4, 4, 8, 2, 0, 0, 1, 2};

    private long[] m_hashes = new long[TYPE_COUNT];

    /** Null when the item holds no custom data. */
    private long[] m_customDatumHashes;

    /**
     * Converts a string of '0' and '1', the last character being bit 0, into a hash.
     */
    public static long convertBinaryStringToHash(String bits)
    {
        return Long.parseLong(bits, 2);
    }

    /**
     * Returns the indexes of the bits set in the hash, lowest first.
     */
    private static byte[] bits(long hash)
    {
        byte[] result = new byte[Long.bitCount(hash)];
        int n = 0;
        for (byte i = 0; i < 64 && n < result.length; i++) {
            if ((hash & (1L << i)) != 0L) {
                result[n++] = i;
            }
        }
        return result;
    }

    /**
     * Returns the number of bytes the fixed-width values of an item with this mask take.
     */
    public int getHashKeyCount()
    {
        int count = 0;
        for (int i = 0; i < TYPE_COUNT; i++) {
            count += Long.bitCount(m_hashes[i]) * WIDTHS[i];
        }
        return count;
    }

    public void write(DataOutput out) throws IOException
    {
        int present = 0;
        for (int i = 0; i < TYPE_COUNT; i++) {
            if (m_hashes[i] != 0L) {
                present |= 1 << i;
            }
        }
        out.writeInt(present);
        for (int i = 0; i < TYPE_COUNT; i++) {
            if (m_hashes[i] != 0L) {
                out.writeLong(m_hashes[i]);
            }
        }
        int custom = m_customDatumHashes == null ? 0 : m_customDatumHashes.length;
        out.writeByte(custom);
        for (int i = 0; i < custom; i++) {
            out.writeLong(m_customDatumHashes[i]);
        }
    }

    public void read(DataInput in) throws IOException
    {
        int present = in.readInt();
        for (int i = 0; i < TYPE_COUNT; i++) {
            m_hashes[i] = (present & (1 << i)) != 0 ? in.readLong() : 0L;
        }
        int custom = in.readUnsignedByte();
        m_customDatumHashes = null;
        if (custom > 0) {
            m_customDatumHashes = new long[custom];
            for (int i = 0; i < custom; i++) {
                m_customDatumHashes[i] = in.readLong();
            }
        }
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof TypeMask)) {
            return false;
        }
        TypeMask other = (TypeMask) o;
        return Arrays.equals(m_hashes, other.m_hashes)
            && Arrays.equals(m_customDatumHashes, other.m_customDatumHashes);
    }

    public int hashCode()
    {
        return Arrays.hashCode(m_hashes) * 31 + Arrays.hashCode(m_customDatumHashes);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("TypeMask[");
        for (int i = 0; i < TYPE_COUNT; i++) {
            sb.append(i == 0 ? "" : ",").append(Long.toHexString(m_hashes[i]));
        }
        if (m_customDatumHashes != null) {
            sb.append(" custom:");
            for (int i = 0; i < m_customDatumHashes.length; i++) {
                sb.append(i == 0 ? "" : ",").append(Long.toHexString(m_customDatumHashes[i]));
            }
        }
        return sb.append(']').toString();
    }

    public long getBoolHash() { return m_hashes[BOOL]; }
    public long getByteHash() { return m_hashes[BYTE]; }
    public long getCharHash() { return m_hashes[CHAR]; }
    public long getDoubleHash() { return m_hashes[DOUBLE]; }
    public long getFloatHash() { return m_hashes[FLOAT]; }
    public long getIntHash() { return m_hashes[INT]; }
    public long getLongHash() { return m_hashes[LONG]; }
    public long getShortHash() { return m_hashes[SHORT]; }
    public long getStringHash() { return m_hashes[STRING]; }
    public long getBlobHash() { return m_hashes[BLOB]; }
    public long getUnsignedByteHash() { return m_hashes[UNSIGNED_BYTE]; }
    public long getUnsignedShortHash() { return m_hashes[UNSIGNED_SHORT]; }

    public void setBoolHash(long hash) { m_hashes[BOOL] = hash; }
    public void setByteHash(long hash) { m_hashes[BYTE] = hash; }
    public void setCharHash(long hash) { m_hashes[CHAR] = hash; }
    public void setDoubleHash(long hash) { m_hashes[DOUBLE] = hash; }
    public void setFloatHash(long hash) { m_hashes[FLOAT] = hash; }
    public void setIntHash(long hash) { m_hashes[INT] = hash; }
    public void setLongHash(long hash) { m_hashes[LONG] = hash; }
    public void setShortHash(long hash) { m_hashes[SHORT] = hash; }
    public void setStringHash(long hash) { m_hashes[STRING] = hash; }
    public void setBlobHash(long hash) { m_hashes[BLOB] = hash; }
    public void setUnsignedByteHash(long hash) { m_hashes[UNSIGNED_BYTE] = hash; }
    public void setUnsignedShortHash(long hash) { m_hashes[UNSIGNED_SHORT] = hash; }

    public byte[] getBoolHashBits() { return bits(m_hashes[BOOL]); }
    public byte[] getByteHashBits() { return bits(m_hashes[BYTE]); }
    public byte[] getCharHashBits() { return bits(m_hashes[CHAR]); }
    public byte[] getDoubleHashBits() { return bits(m_hashes[DOUBLE]); }
    public byte[] getFloatHashBits() { return bits(m_hashes[FLOAT]); }
    public byte[] getIntHashBits() { return bits(m_hashes[INT]); }
    public byte[] getLongHashBits() { return bits(m_hashes[LONG]); }
    public byte[] getShortHashBits() { return bits(m_hashes[SHORT]); }
    public byte[] getStringHashBits() { return bits(m_hashes[STRING]); }
    public byte[] getBlobHashBits() { return bits(m_hashes[BLOB]); }
    public byte[] getUnsignedByteHashArray() { return bits(m_hashes[UNSIGNED_BYTE]); }
    public byte[] getUnsignedShortHashArray() { return bits(m_hashes[UNSIGNED_SHORT]); }

    public long[] getCustomDatumHashes()
    {
        return m_customDatumHashes;
    }

    public void setCustomDatumsHash(long[] hashes)
    {
        m_customDatumHashes = hashes;
    }

    /**
     * Returns the set indexes of the given custom type, or null when the mask has no such type.
     */
    public byte[] getCustomDatumHashArray(byte customType)
    {
        if (m_customDatumHashes == null || customType >= m_customDatumHashes.length) {
            return null;
        }
        return bits(m_customDatumHashes[customType]);
    }
}
