package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.MiVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The header at the start of every engine data file (.jdr): the country, the data version, the
 * powers of ten that scale the stored integer coordinates, the vendor code and the type masks of
 * the data items. Written as the country (UTF), the version, the x and y powers (one byte each),
 * the vendor code (int) and the masks; the data items follow it.
 */
public class MMJDataFileMetadata
{
    private String m_country = "";
    private MiVersion m_version = new MiVersion();
    private byte m_xPow10;
    private byte m_yPow10;
    private int m_vendorCode;
    private DataFileMasks m_dataFileMasks = new DataFileMasks();

    public void write(DataOutput out) throws IOException
    {
        out.writeUTF(m_country);
        m_version.write(out);
        out.writeByte(m_xPow10);
        out.writeByte(m_yPow10);
        out.writeInt(m_vendorCode);
        m_dataFileMasks.write(out);
    }

    public void read(DataInput in) throws IOException
    {
        m_country = in.readUTF();
        m_version = new MiVersion();
        m_version.read(in);
        m_xPow10 = in.readByte();
        m_yPow10 = in.readByte();
        m_vendorCode = in.readInt();
        m_dataFileMasks = new DataFileMasks();
        m_dataFileMasks.read(in);
    }

    /**
     * Takes over the values of source; the masks and version are shared, not copied.
     */
    public void shallowCopy(MMJDataFileMetadata source)
    {
        m_country = source.m_country;
        m_version = source.m_version;
        m_xPow10 = source.m_xPow10;
        m_yPow10 = source.m_yPow10;
        m_vendorCode = source.m_vendorCode;
        m_dataFileMasks = source.m_dataFileMasks;
    }

    public String getCountry()
    {
        return m_country;
    }

    public void setCountry(String country)
    {
        m_country = country;
    }

    public MiVersion getVersion()
    {
        return m_version;
    }

    public void setVersion(MiVersion version)
    {
        m_version = version;
    }

    public byte getXPow10()
    {
        return m_xPow10;
    }

    public void setXPow10(byte xPow10)
    {
        m_xPow10 = xPow10;
    }

    public byte getYPow10()
    {
        return m_yPow10;
    }

    public void setYPow10(byte yPow10)
    {
        m_yPow10 = yPow10;
    }

    /**
     * The number stored coordinates are divided by: 10 to the x power.
     */
    public long getXFactor()
    {
        return pow10(m_xPow10);
    }

    public long getYFactor()
    {
        return pow10(m_yPow10);
    }

    private static long pow10(byte power)
    {
        long factor = 1L;
        for (int i = 0; i < power; i++) {
            factor *= 10L;
        }
        return factor;
    }

    public int getVendorCode()
    {
        return m_vendorCode;
    }

    public void setVendorCode(int vendorCode)
    {
        m_vendorCode = vendorCode;
    }

    public DataFileMasks getDataFileMasks()
    {
        return m_dataFileMasks;
    }

    public void setDataFileMasks(DataFileMasks dataFileMasks)
    {
        m_dataFileMasks = dataFileMasks;
    }
}
