/*
 * Exposes an NWGrid file as a grid dataset. The constructor opens the file only to record its
 * pixel size. render and getCellValue each open a new NWGridImageProducer on the file and dispose
 * of it before returning. render turns the producer's pixels for the source rectangle into a
 * RenderedImage and hands the drawing to a JaiRasterDataset.
 */
package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

final class NWGridRasterDataset
	implements IGridFormatDataset
{
	private final Toolkit m_toolkit = Toolkit.getDefaultToolkit();
	private final CoordSys m_coordSys;
	private final RasterRegistrationInfo m_rasterRegistrationInfo;
	private final File m_gridFile;
	private final Dimension m_dimension;

	public NWGridRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file)
	{
		m_coordSys = coordSys;
		m_rasterRegistrationInfo = rasterRegistrationInfo;
		m_gridFile = file;
		NWGridImageProducer imageReader = null;
		try
		{
			imageReader = new NWGridImageProducer(file);
			m_dimension = new Dimension(imageReader.getImageWidth(), imageReader.getImageHeight());
		}
		catch (Throwable e)
		{
			// Catching Throwable turns errors as well as IOException into a RasterRuntimeException
			// that names the file.
			throw new RasterRuntimeException("RasterEx_ErrorReadingRasterFile", e, new Object[] { file });
		}
		finally
		{
			// imageReader is null when the producer's constructor itself threw, so there is
			// nothing to close.
			if (imageReader != null)
				imageReader.dispose();
		}
	}

	/**
	 * Returns the coordinate system of the dataset.
	 */
	public CoordSys getCoordSys()
	{
		return m_coordSys;
	}

	/**
	 * Returns the RasterRegistrationInfo for this raster.
	 */
	public RasterRegistrationInfo getRasterRegistrationInfo()
	{
		return m_rasterRegistrationInfo;
	}

	/**
	 * Returns the dimensions (width and height) of this raster.
	 */
	public Dimension getDimension()
	{
		return m_dimension;
	}

	public void render(Graphics2D g, DoubleRect sourceRect, DoubleRect destRect, IGridStyle gridStyle,
			RasterInterpolationMode rasterInterpolationMode) throws IOException
	{
		// The source rectangle's coordinates are truncated to ints to form the requested
		// rectangle.
		NWGridImageProducer grid = new NWGridImageProducer((int) sourceRect.getMinX(), (int) sourceRect.getMinY(),
				(int) sourceRect.width(), (int) sourceRect.height(), m_gridFile, gridStyle);
		
		RenderedImage renderedImage;
		try
		{
			// The producer is used as the ImageProducer for a toolkit image. It is disposed in
			// finally, after conversion, whether or not conversion throws.
			Image image = ImageUtilities.waitForImage(m_toolkit.createImage(grid));
			renderedImage = ImageUtilities.toBufferedImage(image, 2);
		}
		finally
		{
			grid.dispose();
		}

		// Drawing and resampling are left to the JAI dataset. Opacity is already in the pixels, so
		// no style is passed. The image holds only the source rect, so it is drawn from its origin.
		JaiRasterDataset rasterDataset = new JaiRasterDataset(m_coordSys, m_rasterRegistrationInfo, renderedImage,
				m_gridFile.getAbsolutePath());
		rasterDataset.render(g, new DoubleRect(0, 0, sourceRect.width(), sourceRect.height()), destRect, null, rasterInterpolationMode);
	}

	public GridData getCellValue(int x, int y) throws IOException
	{
		NWGridImageProducer grid = null;
		try
		{
			grid = new NWGridImageProducer(m_gridFile);
			// Requesting the whole image makes any in-image (x, y) valid; out-of-range coordinates
			// yield null.
			return grid.getCellValue(x, y);
		}
		finally
		{
			if (grid != null)
				grid.dispose();
		}
	}

	/**
	 * No producer or file is held between calls, so nothing is released here.
	 */
	public void dispose()
	{
	}

	public String getFileName()
	{
		return m_gridFile.getName();
	}
}
