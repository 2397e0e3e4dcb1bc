package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

/**
 * This class represents a table of zipcodes. It contains methods to add and
 * read zipcodes to and from a binary file or other stream-related object.
 */
public class ZipCodeTable implements IDataItem
{
    /**
     * Tables hold at most MAX_INDEX - 1 = 4094 zips. Index 0 stands for no zip, so indices run
     * from 0 to 4094.
     */
    static final short MAX_INDEX = 4095;
    private int[] m_zips;         // all of the zips, as deltas from m_baseZip1000
    private int m_baseZip1000;    // this is the base zip in the form of 85000, 86000,...
                                  // so it doesn't have to be recalculated
    private int m_baseZip;        // the base zip, 85, 86,...
    /**
     * Constructor
     */
    public ZipCodeTable()
    {
    }

    /**
     * Constructor
     * @param baseZip the base zip. Only its thousands are used for calculating the base
     * @param zips the zips in the table.
     */
    public ZipCodeTable(int baseZip, int[] zips)
    {
        // For example, a baseZip of 85123 gives a base of 85 and a base zip of 85000.
        m_baseZip = baseZip / 1000;
        m_baseZip1000 = m_baseZip * 1000;
        // The array is kept as passed, neither copied nor reduced by the base.
        m_zips = zips;
        if (m_zips != null && m_zips.length > MAX_INDEX - 1)
            throw new IllegalArgumentException("Too many zipcodes in zipcode table.");
    }
    
    /**
     * Constructor
     * @param zipCodes the string values of the zipcodes to represent
     */
    public ZipCodeTable(String[] zipCodes)
    {
        // Throws on more than 4094 entries, and parseInt throws NumberFormatException for a
        // non-numeric string, both before any field is set.
        int[] zips = convertToIntArray(zipCodes);
        // The base comes from the smallest zip. For example, zips 85012 and 86250 give base 85 and
        // deltas 12 and 1250.
        m_baseZip = getBaseZip(zips);
        m_baseZip1000 = m_baseZip * 1000;
        int count = zips.length;
        m_zips = new int[count];
        int diff;
        for (int i = 0; i < count; ++i)
        {
            // mask the base zip
            diff = zips[i] - m_baseZip1000;
            // Deltas must fit an unsigned short, since write emits two bytes and read takes them
            // back unsigned. With a base of 85000, zips up to 150535 are accepted.
            if (diff < 0 || diff > 0x0ffff)
                throw new IllegalArgumentException("Too large a range of zipcodes in zipcode table.");
            m_zips[i] = diff;
        }
    }
    
    /**
     * Determines the base zip. In order to reduce the number of bytes needed to store each zipcode,
     * all zipcodes in the table are reduced by this base zip.
     * @return the base zip
     */
    private int getBaseZip(int[] zips)
    {
        // For an empty array, min stays Integer.MAX_VALUE, so the base becomes 2147483.
        int min = Integer.MAX_VALUE; int count = zips.length;
        for (int i = 0; i < count; ++i)
            if (zips[i] < min)
                min = zips[i];
        return min / 1000;
    }

    /**
     * Takes an array of strings and returns an array of ints
     * @param s array of strings
     * @return array of ints
     */
    private int[] convertToIntArray(String[] s)
    {
        int count = s.length;
        if (count > MAX_INDEX - 1)
            throw new IllegalArgumentException("Too many zipcodes in zipcode table.");
        int[] ints = new int[count];
        for (int i = 0; i < count; ++i)
            ints[i] = Integer.parseInt(s[i]);
        return ints;
    }

    /**
     * Returns the zipcode at the specified position in this list. Indices are one-based.
     * @param i the index of the zipcode to return
     * @return a string representing a 5-digit zipcode
     */
    public String getZipCode(int i)
    {
        // Index 0 is the not-found value from getZipIndex.
        if (i == 0)
            return "00000";
        // Padded with leading zeros to five digits. For example, base 1000 plus delta 234 returns
        // "01234".
        return String.format(Locale.ROOT, "%05d", m_zips[i - 1] + m_baseZip1000);
    }

    /**
     * Returns the index of the given zipcode
     * @param s a string representing a 5-digit zipcode
     * @return the index of the string in the zipcode table, or 0 if it not in the table. Indices are one-based.
     */
    public int getZipIndex(String s)
    {
        if (s == null)
            return 0;
            
        int zip = Integer.parseInt(s);
        // mask out base
        int diff = zip - m_baseZip1000;
        // An out-of-range zip returns 0, and a non-numeric one throws
        // NumberFormatException from parseInt.
        if (diff < 0 || diff > 0x0ffff) // larger than two-bytes of masked information
            return 0;
        
        // find the input zip
        int length = m_zips.length;
        // Linear search; for a repeated zip, the first position wins.
        for (int i = 0; i < length; ++i)
            if (m_zips[i] == diff)
                return (i + 1);
        // zip is not in zipcode table
        return 0;
    }
    
    /**
     * Write the zipcode table to the given output stream.
     * @param out the binary output stream to write this data to
     */
    public void write(DataOutput out) throws IOException
    {
        // first 16 bits is size
        out.writeShort(m_zips.length);
        // next byte is base zip
        out.writeByte(m_baseZip);
        // next bytes are delta zips
        int count = m_zips.length;
        // The layout is a two-byte count, a one-byte base (writeByte keeps only its low eight
        // bits), then two bytes per delta. read must consume them in this order.
        for (int i = 0; i < count; ++i)
            out.writeShort(m_zips[i]);
    }

    /**
     * Read the zipcode table from the given input stream. The input stream is assumed to be at the point where the zip table begins.
     * @param in the binary input stream to read from.
     * @throws IOException if there is a read error on the given stream.
     */
    public void read(DataInput in) throws IOException
    {
        // first 16 bits is size
        int count = in.readUnsignedShort();
        // Applies the same 4094 limit as the constructors, so a stream with a larger count is
        // rejected before allocation.
        if (count > MAX_INDEX - 1)
            throw new IllegalArgumentException("Too many zipcodes in zipcode table.");
        m_zips = new int[count];
        // next byte is base zip
        m_baseZip = in.readUnsignedByte();
        // Rebuilt here because only m_baseZip is stored in the stream.
        m_baseZip1000 = m_baseZip * 1000;
        // next bytes are delta zips
        for (int i = 0; i < count; ++i)
            m_zips[i] = in.readUnsignedShort();
    }
}
