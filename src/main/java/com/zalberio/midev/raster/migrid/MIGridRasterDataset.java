package com.zalberio.midev.raster.migrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Each read opens the grid file anew and disposes it before returning, so the dataset holds only
 * the File and dispose() has nothing to release.
 */
final class MIGridRasterDataset implements IGridFormatDataset {
	private final Toolkit m_toolkit = Toolkit.getDefaultToolkit();

	// instance fields
	private final CoordSys m_coordSys;
	private final RasterRegistrationInfo m_rasterRegistrationInfo;
	private final File m_gridFile;
	private final Dimension m_dimension;

	/**
	 * Constructs a MIGridRasterDataset based on the specified parameters.
	 * 
	 * @param coordSys The CoordSys associated with this dataset.
	 * @param rasterRegistrationInfo The RasterRegistrationInfo associated with this dataset.
	 * @param gridFile File representation of the MapInfo Grid raster's file.
	 */
	public MIGridRasterDataset(final CoordSys coordSys, final RasterRegistrationInfo rasterRegistrationInfo, final File gridFile) {
		m_coordSys = coordSys;
		m_rasterRegistrationInfo = rasterRegistrationInfo;
		m_gridFile = gridFile;
		// Starts as null so the finally block disposes the reader only if its construction
		// succeeded.
		MIGridImageProducer imageReader = null;

		// The dimensions are read once here; any failure, including Errors, becomes a
		// RasterRuntimeException naming the file.
		try {
			// try to open the file and check its dimensions
			imageReader = new MIGridImageProducer(gridFile, false);
			m_dimension = new Dimension(imageReader.getImageWidth(), imageReader.getImageHeight());
		}
		catch (Throwable caught) {
			// wrap the exception in a RasterRuntimeException
			throw new RasterRuntimeException("RasterEx_ErrorReadingRasterFile", caught, new Object[] { gridFile });
		}
		finally {
			// close the file
			if (imageReader != null)
				imageReader.dispose();
		}
	}

	public CoordSys getCoordSys() {
		return m_coordSys;
	}

	/**
	 * Gets the RasterRegistrationInfo associated with this dataset.
	 */
	public RasterRegistrationInfo getRasterRegistrationInfo() {
		return m_rasterRegistrationInfo;
	}

	/**
	 * Gets the dimensions of the raster data's image.
	 */
	public Dimension getDimension() {
		return m_dimension;
	}

	/**
	 * Renders this dataset's image onto the specified destRect of the specified graphics context.
	 * 
	 * @param g Graphics context onto which to render this dataset's image.
	 * @param sourceRect The rectangle of the dataset's raw image to be rendered.
	 * @param destRect The rectangle of the graphics context to be rendered to.
	 * @param gridStyle Specifies the style to use when rendering this dataset.
	 * @param rasterInterpolationMode The RasterInterpolationMode to use when creating a scaled image.
	 * @throws RasterRuntimeException If an error occurred reading the raster file.
	 */
	public void render(final java.awt.Graphics2D g, final DoubleRect sourceRect, final DoubleRect destRect, final IGridStyle gridStyle,
			final RasterInterpolationMode rasterInterpolationMode) throws java.io.IOException {
		// get the portion of the image to be modified
		MIGridImageProducer grid = new MIGridImageProducer((int) sourceRect.getMinX(), (int) sourceRect.getMinY(), (int) sourceRect.width(), (int) sourceRect
		        .height(), m_gridFile, true);

		// The casts truncate toward zero, so a source rect of minX 10.7 and width 99.9 reads from
		// column 10 with 99 columns.
		BufferedImage bufferedImage;
		// The pixels are copied into a BufferedImage before the producer is disposed, because the
		// producer is the image's pixel source.
		try {
			Image image = ImageUtilities.waitForImage(m_toolkit.createImage(grid));
			bufferedImage = ImageUtilities.toBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
		} finally {
			grid.dispose();
		}

		// copy the grid style to a new raster style
		IRasterStyle rasterStyle = new RasterStyle();
		// gridStyle must be non-null; the grid's null colour becomes the transparent colour, and
		// it is enabled only when the style marks null cells transparent.
		rasterStyle.setBrightness(gridStyle.getBrightness());
		rasterStyle.setContrast(gridStyle.getContrast());
		rasterStyle.setOpacity(gridStyle.getOpacity());
		rasterStyle.setRenderGrayscale(gridStyle.getGrayscale());
		rasterStyle.setTransparentColor(gridStyle.getNullColor());
		rasterStyle.setTransparentColorEnabled(gridStyle.isNullTransparent());

		// use a JaiRasterDataset to render the image; it holds only the source rect, so it is
		// rendered from its own origin
		new JaiRasterDataset(m_coordSys, m_rasterRegistrationInfo, bufferedImage, m_gridFile.getAbsolutePath()).render(g,
		        new DoubleRect(0, 0, sourceRect.width(), sourceRect.height()), destRect, rasterStyle, rasterInterpolationMode);
	}

	/**
	 * Gets the value associated with the specified pixel coordinate.
	 * 
	 * @param x The pixel's x-ordinate.
	 * @param y The pixel's y-ordinate.
	 * 
	 * @return An object representing the data stored at the specified pixel coordinate.
	 */
	public GridData getCellValue(final int x, final int y) throws java.io.IOException {
		// Opens and disposes a reader on every call, so each cell lookup reads the file.
		MIGridImageProducer grid = null;
		try {
			grid = new MIGridImageProducer(m_gridFile, false);
			return grid.getCellValue(x, y);
		} finally {
			if (grid != null)
				grid.dispose();
		}
	}

	/**
	 * Flushes any resources used by this class.
	 */
	public void dispose() {
	}

	/**
	 * Returns the bare name, without its directory.
	 */
	public String getFileName() {
		return m_gridFile.getName();
	}
}
