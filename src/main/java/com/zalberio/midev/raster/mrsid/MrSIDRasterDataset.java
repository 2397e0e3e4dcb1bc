package com.zalberio.midev.raster.mrsid;

import com.zalberio.dp.mrsid.MrSIDException;
import com.zalberio.dp.mrsid.MrSIDImageReader;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.IRasterFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DirectColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.JAI;

/**
 * Keeps the MrSID reader open for the dataset's lifetime; dispose() closes it, and render cannot
 * be used afterwards.
 */
public class MrSIDRasterDataset implements IRasterFormatDataset {
	private static final ColorSpace GRAYSCALE_COLOR_SPACE = ColorSpace.getInstance(ColorSpace.CS_GRAY);

	private final CoordSys m_coordSys;
	private final RasterRegistrationInfo m_rasterRegistrationInfo;
	private final MrSIDImageReader m_imageReader;
	private final Dimension m_dimension;
	private final String m_rasterFileName;

	/**
	 * @throws RasterRuntimeException If an error occurred reading the raster file.
	 */
	public MrSIDRasterDataset(final CoordSys coordSys, final RasterRegistrationInfo rasterRegistrationInfo, final File mrsidFile) {
		m_coordSys = coordSys;
		m_rasterRegistrationInfo = rasterRegistrationInfo;
		m_rasterFileName = mrsidFile.getName();
		try {
            // If opening fails the reader is never assigned and the constructor throws.
            m_imageReader = MrSIDImageReader.getReader(mrsidFile.getPath());
			m_dimension = new Dimension(m_imageReader.getWidth(), m_imageReader.getHeight());
        } catch (Throwable caught) {
            throw new RasterRuntimeException("RasterEx_ErrorReadingRasterFile", caught, new Object[] { mrsidFile });
        }
	}

	public CoordSys getCoordSys() {
		return m_coordSys;
	}

	/**
	 * Gets the RasterRegistrationInfo associated with this dataset.
	 * 
	 */
	public RasterRegistrationInfo getRasterRegistrationInfo() {
		return m_rasterRegistrationInfo;
	}

	/**
	 * Gets the dimensions of the raster data's image.
	 *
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
	 * @param rasterStyle Specifies the style to use when rendering this dataset.
	 * @param rasterInterpolationMode The RasterInterpolationMode to use when creating a scaled image.
	 * @throws RasterRuntimeException If an error occurred reading the raster file.
	 */
	public void render(final java.awt.Graphics2D g, DoubleRect sourceRect, DoubleRect destRect, final IRasterStyle rasterStyle,
			final RasterInterpolationMode rasterInterpolationMode) throws java.io.IOException {
		// expand the destination rect to ensure that the image is rendered across the entire rect
		destRect = new DoubleRect(
				destRect.getMinX() - 0.5, 
				destRect.getMinY() - 0.5,
				destRect.getMinX() + destRect.width() + 1.0,
				destRect.getMinY() + destRect.height() + 1.0);

		// get the desired scaleX and scaleY ratios
		RenderedImage image;
		// Picks the power-of-two level nearest the larger of the two scale ratios, rounding half
		// away from zero. A scale of 3 gives log2 of about 1.58, so nLog is 2; a scale of 0.3
		// gives about -1.74, so nLog is -2.
		double scaleX, scaleY;
		double desiredWidth = destRect.width(), desiredHeight = destRect.height();
		double desiredScaleX = desiredWidth / sourceRect.width(), desiredScaleY = desiredHeight / sourceRect.height();
		double log = (desiredScaleX > desiredScaleY) ? log(2, desiredScaleX) : log(2, desiredScaleY);
		// A zero destination size gives log of -Infinity, which casts to Integer.MIN_VALUE, so pow
		// yields 0 and the clamp below raises it to the reader's minimum. A NaN log casts to 0,
		// which gives mag 1.
		int nLog = (log < 0.0) ? (int) (log - 0.5) : (int) (log + 0.5);

		// create the proper color model and writable raster
		ColorModel cm = createColorModel(m_imageReader);
		WritableRaster wr;
		try {
			// get the magnification level for the selected range
			double mag = Math.pow(2.0, nLog);
			// Keeps the magnification within the range the reader supports.
			if (mag < m_imageReader.getMinMag())
				mag = m_imageReader.getMinMag();
			else if (mag > m_imageReader.getMaxMag())
				mag = m_imageReader.getMaxMag();

			// Size of the area read at the chosen level. With a source width of 1001 and mag 0.25,
			// width is 250. A source width or height of 1 or less gives a non-positive size.
			int width = (int) ((sourceRect.width() - 1.0) * mag), height = (int) ((sourceRect.height() - 1.0) * mag);
			// Residual scale that JAI applies after the level read; a desired width of 300 over
			// 250 read pixels gives 1.2.
			scaleX = desiredWidth / width;
			scaleY = desiredHeight / height;

            // get the starting position of the grab
            int scaledX = (int) (sourceRect.getMinX() * mag), scaledY = (int) (sourceRect.getMinY() * mag);

            // fill the raster with the mrsid layer data
            wr = cm.createCompatibleWritableRaster(width, height);
            // Each branch casts the raster's data buffer to a specific type, so these cases must
            // stay in step with createColorModel.
            switch (m_imageReader.getColorSpace()) {
            	// color spaces read as packed RGB pixels
            	case 1:
            	case 769:
            	case 66305:
            		m_imageReader.fillBuffer(scaledX, scaledY, width, height, mag, ((DataBufferInt) wr.getDataBuffer()).getData());
            		break;
            	// grayscale color spaces
            	case 4:
            	case 257:
            		switch (m_imageReader.getBytesPerPixel()) {
            			case 1:	
            				m_imageReader.fillBufferGS8(scaledX, scaledY, width, height, mag, ((DataBufferByte) wr.getDataBuffer()).getData());
            				break;
            			case 2:
            				m_imageReader.fillBufferGS16(scaledX, scaledY, width, height, mag, ((DataBufferShort) wr.getDataBuffer()).getData());
            				break;
            			default:
            				throw new RuntimeException("Unknown MrSID Grayscale mode: " + m_imageReader.getBytesPerPixel());
            		}
            		break;
            	default:
            		throw new RuntimeException("Unknown MrSID ColorSpace: " + m_imageReader.getColorSpace());
            }
		} catch (MrSIDException exception) {
			throw new RasterRuntimeException("RasterEx_ErrorReadingRaster", exception);
		}

		// create a buffered image from the layer's data
		image = new BufferedImage(cm, wr, false, null);

		// apply the current raster style
        if (rasterStyle != null)
        	image = RasterUtilities.applyRasterStyle(image, rasterStyle);

		// scale the image to match the requested bounds
		ParameterBlock pb = ImageUtilities.createScaleParameterBlock(scaleX, scaleY, rasterInterpolationMode, image);

        image = JAI.create("Scale", pb);
        // Scaling happens first, then the image is moved to the destination's top-left corner. The
        // placement is therefore built into the image, which is why it is drawn with an identity
        // transform.
        image = JAI.create("translate", image, Float.valueOf((float) destRect.getMinX()), Float.valueOf((float) destRect.getMinY()));

        // render the image to the device
        g.drawRenderedImage(image, new java.awt.geom.AffineTransform());
	}

	/**
	 * Flushes any resources used by this class.
	 * 
	 */
	public void dispose() {
		m_imageReader.close();
	}

	public String getFileName() {
		return m_rasterFileName;
	}

	private static double log(final double base, final double x) {
		return Math.log(x) / Math.log(base);
	}

	/**
	 * Must accept exactly the colour spaces and byte depths handled in render.
	 */
	private static ColorModel createColorModel(final MrSIDImageReader reader) {
		ColorModel colorModel;

    	// create an appropriate color model for the selected color space
    	switch (reader.getColorSpace()) {
    		case 1:
    		case 769:
    		case 66305:
    			// The masks put red in the lowest byte and blue in the third byte of each packed
    			// pixel, with no alpha.
    			colorModel = new DirectColorModel(24, 0xff, 0xff00, 0xff0000);
                break;

    		case 4:
    		case 257:
    			switch (reader.getBytesPerPixel()) {
					case 1:
						colorModel = new ComponentColorModel(GRAYSCALE_COLOR_SPACE, new int[] {8}, false, false, java.awt.Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
						break;
					case 2:
						colorModel = new ComponentColorModel(GRAYSCALE_COLOR_SPACE, new int[] {16}, false, false, java.awt.Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
						break;
					default:
						throw new RuntimeException("Unknown MrSID Grayscale mode: " + reader.getBytesPerPixel());
				}
                break;
            default:
            	throw new RuntimeException("Unknown MrSID ColorSpace: " + reader.getColorSpace());
    	}

    	return colorModel;
	}
}
