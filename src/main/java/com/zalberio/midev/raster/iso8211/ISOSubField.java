package com.zalberio.midev.raster.iso8211;

import java.nio.charset.StandardCharsets;

/**
 * A subfield value of a data record.
 */
public class ISOSubField
{
    private final String m_name;
    private final byte[] m_value;

    ISOSubField(String name, byte[] value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    public byte[] getBytes()
    {
        return m_value.clone();
    }

    /**
     * @return the value as text, blanks around it removed
     */
    public String getString()
    {
        return new String(m_value, StandardCharsets.ISO_8859_1).trim();
    }

    /**
     * @return the value as an integer, 0 when blank
     */
    public int getLong()
    {
        String s = getString();
        if (s.isEmpty())
        {
            return 0;
        }
        byte[] digits = s.getBytes(StandardCharsets.ISO_8859_1);
        return ISOUtilities.parseInt(digits);
    }

    /**
     * @return the value read as degrees, minutes and seconds ((-)DDDMMSS.ss) in degrees
     */
    public double getForceDegree()
    {
        byte[] digits = getString().getBytes(StandardCharsets.ISO_8859_1);
        return ISOUtilities.parseDegree(digits, digits.length);
    }
}
