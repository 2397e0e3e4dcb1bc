/*
 * Loads the 256-entry color palette of a quick look file: it scans ISO 8211 records for the first
 * QAL record and, from its COL field, stores each entry's NSR, NSG and NSB values as separate byte
 * arrays and as packed opaque ARGB ints. The getters index those tables directly.
 */
package com.zalberio.midev.raster.adrg;

import com.zalberio.midev.raster.iso8211.ISODRRecord;
import com.zalberio.midev.raster.iso8211.ISOField;
import com.zalberio.midev.raster.iso8211.ISOFile;
import com.zalberio.midev.raster.iso8211.ISOSubField;

import java.io.File;
import java.io.IOException;

/**
 * Utility class that reads an ADRG quick look file
 */
public class QalIsoFile
{
	private static final int ALPHA = 0xff000000;
	private int m_colorTable[] = new int[256];

	private byte[] m_red = new byte[256];
	private byte[] m_green = new byte[256];
	private byte[] m_blue = new byte[256];

	/**
	 * Reads the color palette of the quick look file
	 */
	public QalIsoFile(File file) throws IOException
	{
		ISOFile qalFile = new ISOFile();
		qalFile.open(file);

		try
		{
			ISODRRecord drr = null;
			boolean bFound = false;
			while (qalFile.readDRRecord())
			{
				// got a record
				drr = qalFile.getDRRecord();
				ISOField fld = drr.getField("001");
				if (fld.getSubField("RTY").getString().equals("QAL"))
				{
					bFound = true;
					break;
				}
			}

			// Without a QAL record every table keeps its initial zeros, and the finally block
			// still closes the file.
			if (!bFound) return; // no qal record found

			// process the color field
			ISOField fld = drr.getField("COL");
			int lCnt = fld.getSubFieldList("CCD").size();
			// color palette from COL
			m_colorTable = new int[256];
			m_red = new byte[256];
			m_green = new byte[256];
			m_blue = new byte[256];
			
			for (int i = 0; i < lCnt; i++)
			{
				ISOSubField sfld = fld.getSubField("CCD", i);
				// Each CCD value picks the slot, 0 to 255, that this entry fills; unlisted slots
				// stay zero.
				int iIndex = sfld.getLong();

				byte red = (byte) ((fld.getSubField("NSR", i)).getLong() & 0xff);
				byte green = (byte) ((fld.getSubField("NSG", i)).getLong() & 0xff);
				byte blue = (byte) ((fld.getSubField("NSB", i)).getLong() & 0xff);

				m_red[iIndex] = red;
				m_green[iIndex] = green;
				m_blue[iIndex] = blue;
				
				// Masking with 0xff undoes byte sign extension; red 0x12, green 0x34, blue 0x56
				// packs to 0xFF123456.
				m_colorTable[iIndex] = ALPHA | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
			}
		}
		finally
		{
			try
			{
				qalFile.close();
			}
			catch (Exception ignore)
			{
			}
		}
	}

	public int getRGB(int iColor)
	{
		return m_colorTable[iColor];
	}

	public byte getRed(int index)
	{
		return m_red[index];
	}

	public byte getGreen(int index)
	{
		return m_green[index];
	}

	public byte getBlue(int index)
	{
		return m_blue[index];
	}
}
