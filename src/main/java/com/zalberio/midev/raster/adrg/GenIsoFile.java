/*
 * Reads the GIN record of an ISO 8211 GEN file into corner coordinates, pixels per tile, the tile
 * grid size and a tile index table, then opens the bitmap file it names. The constructor scans
 * records until it finds GIN, decodes its DSI, GEN and SPR fields, and builds an AsrpIsoFile or
 * AdrgIsoFile over the bitmap, passing itself along. Pixel requests go to that reader, and close
 * releases it; the GEN file is closed before the constructor returns.
 */
package com.zalberio.midev.raster.adrg;

import com.zalberio.midev.raster.iso8211.ISODRRecord;
import com.zalberio.midev.raster.iso8211.ISOField;
import com.zalberio.midev.raster.iso8211.ISOFile;
import com.zalberio.midev.raster.iso8211.ISOSubField;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Utility class to read an ADRG file according to ADRG specification. Does not
 * handle the case when not all the files are on the same directory.
 */
public class GenIsoFile
{

	/**
	 * Corner longitudes (…O) and latitudes (…A) in degrees; for ASRP data only SW and NE are read
	 * and the other two are derived.
	 */
	private double SWO, SWA, NEO, NEA, SEO, SEA, NWO, NWA;
	/**
	 * PCB and PVB are read only for ASRP data and stay 0 otherwise.
	 */
	private int PNC, PNL, PCB, PVB;

	/**
	 * Set from the DSI PRT subfield; USRP also sets ASRP, so both take the ASRP path.
	 */
	private boolean ASRP = false;
	private boolean USRP = false;

	private Dimension m_Dimension = new Dimension(0, 0);
	private Dimension m_TilesDimension = new Dimension(0, 0);

	private ImgIsoFile m_instance = null;
	private int[][] m_TIM = null;

	public GenIsoFile(File file) throws IOException
	{
		ISOFile genFile = new ISOFile();
		genFile.open(file);
		try
		{
		boolean done = false;
		while (!done)
		{
			// A false return means the file ended with no GIN record, so construction fails
			// instead of leaving the object half set up.
			done = !genFile.readDRRecord();
			if (done)
				throw new IOException("No GIN record found in GEN file: " + file.getPath());
			// got a record
			ISODRRecord m_drr = genFile.getDRRecord();
			ISOField fld = m_drr.getField("001");
			fld.getSubField("RTY").getString();
			if (fld.getSubField("RTY").getString().equals("GIN"))
			{
				// got it, process it and bail out !
				fld = m_drr.getField("DSI");
				ISOSubField sfld = fld.getSubField("PRT");
				ASRP = sfld.getString().startsWith("ASRP");
				USRP = sfld.getString().startsWith("USRP");
				if (USRP) ASRP = true; // for sure

				fld = m_drr.getField("GEN");

				SWO = fld.getSubField("SWO").getForceDegree();
				SWA = fld.getSubField("SWA").getForceDegree();
				NEO = fld.getSubField("NEO").getForceDegree();
				NEA = fld.getSubField("NEA").getForceDegree();

				// ASRP gives only two corners, so the frame is taken as axis-aligned: SW (10, 40)
				// and NE (12, 42) give NW (10, 42) and SE (12, 40).
				if (ASRP)
				{
					NWO = SWO;
					SEO = NEO;
					NWA = NEA;
					SEA = SWA;
				}
				else
				{
					NWO = fld.getSubField("NWO").getForceDegree();
					NWA = fld.getSubField("NWA").getForceDegree();
					SEO = fld.getSubField("SEO").getForceDegree();
					SEA = fld.getSubField("SEA").getForceDegree();
				}

				fld.getSubField("LSO").getForceDegree();
				fld.getSubField("PSO").getForceDegree();

				fld = m_drr.getField("SPR");

				fld.getSubField("NLL").getLong();
				fld.getSubField("NLS").getLong();
				fld.getSubField("NUL").getLong();
				fld.getSubField("NUS").getLong();
				PNC = fld.getSubField("PNC").getLong();
				PNL = fld.getSubField("PNL").getLong();
				
				if (ASRP)
				{
					PCB = fld.getSubField("PCB").getLong();
					PVB = fld.getSubField("PVB").getLong();
				}
				
				
				// read with/height in tiles
				m_TilesDimension.height = fld.getSubField("NFL").getLong();
				m_TilesDimension.width = fld.getSubField("NFC").getLong();
				// with / height in tiles * lines/columns per tile
				m_Dimension.height = m_TilesDimension.height * PNL;
				// Tile count times pixels per tile, e.g. NFL 3 with PNL 128 gives 384 lines.
				m_Dimension.width = m_TilesDimension.width * PNC;
				
				String genFileName = file.getPath();
				// With neither separator the index stays -1, the prefix is empty and BAD resolves
				// against the working directory.
				int slashIndex = genFileName.lastIndexOf('/');
				if (slashIndex < 0)
					slashIndex = genFileName.lastIndexOf('\\');
				File m_bitmapFile = fileInDirectory(genFileName.substring(0, slashIndex + 1), fld.getSubField("BAD").getString());

				// Must follow the NFL/NFC reads, since readTIM sizes its table from
				// getTilesDimension.
				m_TIM = readTIM(m_drr);

				// init m_instance
				if (ASRP)
					m_instance = new AsrpIsoFile(m_bitmapFile, this);
				else
					m_instance = new AdrgIsoFile(m_bitmapFile, this);

				break;
			}
		}
		}
		finally
		{
			genFile.close();
		}
	}


	/**
	 * Compares normalized absolute paths, so a name such as ../X.IMG lands outside the directory
	 * and raises an IOException.
	 */
	private static File fileInDirectory(String dirName, String name) throws IOException
	{
		File result = new File(dirName + name);
		Path dir = new File(dirName).toPath().toAbsolutePath().normalize();
		Path path = result.toPath().toAbsolutePath().normalize();
		if (!path.startsWith(dir))
			throw new IOException("Bitmap file is not in the directory of the GEN file: " + name);
		return result;
	}

	public void close()
	{
		try
		{
			m_instance.close();
		}
		catch (IOException ignore)
		{
		}
	}

	/**
	 * Builds one pair per tile, filling only the first entry; if TIM cannot be fetched the table
	 * stays all zero.
	 */
	private int[][] readTIM(ISODRRecord drr)
	{
		ISOField fld = null;
		try
		{
			fld = drr.getField("TIM");
		}
		catch (Exception e)
		{
		}

		int TIM[][] = new int[getTilesDimension().width * getTilesDimension().height][2];

		if (fld != null)
		{
			for (int i = 0; i < TIM.length; i++)
			{
				// tim are stored from 1... internal representation from 0..., -1 : not present
				int idx = fld.getSubField("*TSI", i).getLong();
				// TSI is 1-based with 0 for no tile, so 5 becomes 4 and 0 becomes -1.
				if (idx == 0)
					idx = -1;
				else
					idx--;
				TIM[i][0] = idx;
			}
		}

		return TIM;
	}

	/**
	 * return the RGB array of the image with the given index
	 */
	public int[] getRGB(int imageIndex) throws IOException
	{
		return m_instance.getRGB(imageIndex);
	}

	/**
	 * return the R, G, and B arrays of the image with the given index
	 */
	public byte[][] getRGBs(int imageIndex) throws IOException
	{
		return m_instance.getRGBs(imageIndex);
	}

	public int[][] getTIM()
	{
		return m_TIM;
	}

	public Dimension getDimension()
	{
		return m_Dimension;
	}

	public Dimension getTilesDimension()
	{
		return m_TilesDimension;
	}


	public double getNWLon()
	{
		return NWO;
	}

	public double getNWLat()
	{
		return NWA;
	}

	public double getSWLon()
	{
		return SWO;
	}

	public double getSWLat()
	{
		return SWA;
	}

	public double getNELon()
	{
		return NEO;
	}

	public double getNELat()
	{
		return NEA;
	}

	public double getSELon()
	{
		return SEO;
	}

	public double getSELat()
	{
		return SEA;
	}

	public int getPNC()
	{
		return PNC;
	}

	public int getPNL()
	{
		return PNL;
	}
	
	public int getPCB()
	{
		return PCB;
	}
	
	public int getPVB()
	{
		return PVB;
	}
}
