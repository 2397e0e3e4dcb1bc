package com.zalberio.midev.image;

import com.zalberio.midev.graphics.JaiUtils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RasterFactory;

/**
 * This class writes WBMP images.
 */
public final class ImageWriterWBMP implements IImageWriter
{
	/**
	 * List of supported Mime Types.
	 */
	private static final List<String> MIME_TYPE_LIST = Collections.singletonList("image/wbmp");

	/**
	 * This method writes a WBMP image to an output stream.
	 * @param params
	 *		User-specified image writer parameters.
	 * @param out
	 *      Output stream to write the image to.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public boolean write(ImageWriterParam params, OutputStream out)
	{
		// The type is lowercased before matching; a null MIME type throws NullPointerException.
		if (!MIME_TYPE_LIST.contains(params.getMimeType().toLowerCase()))
			return false;

		RenderedImage ri = params.getImage();
		// The threshold is used only when the type is THRESHOLD.
		ImageUtilities.WBMPType type = ImageUtilities.WBMP_TYPE_DEFAULT;
		int threshold = ImageUtilities.WBMP_DEFAULT_THRESHOLD;

		// Determine the ColorSpace and ColorModel of the images
		ColorModel c = ri.getColorModel();
		// The branches are exclusive: a non-sRGB image goes only through toRgb, even if it has
		// alpha.
		if (!c.getColorSpace().isCS_sRGB())
			ri = JaiUtils.toRgb(ri);
		else if (c.hasAlpha())
		{
			// Drawing onto an opaque TYPE_INT_RGB image drops alpha. Translating by the minimum
			// coordinates moves an image with a nonzero origin to 0,0.
			BufferedImage img = new BufferedImage(ri.getWidth(), ri.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = img.createGraphics();
			try
			{
				g2.drawRenderedImage(ri, AffineTransform.getTranslateInstance(-ri.getMinX(), -ri.getMinY()));
			}
			finally
			{
				// Released even if drawing throws.
				g2.dispose();
			}
			ri = img;
		}
		else if (c instanceof IndexColorModel)
		{
			// Create a color model
			ComponentColorModel newImageColorModel =
				new ComponentColorModel(c.getColorSpace(), false, false, 1, 0);

			// Create a compatible SampleModel with theWidth, theHeight and 3 bands,
			SampleModel newImageSampleModel =
				RasterFactory.createBandedSampleModel(0, ri.getWidth(), ri.getHeight(), 3);

			// Create ImageLayout and add it to a RenderingHints object.
			ImageLayout imageLayout = new ImageLayout();
			imageLayout.setColorModel(newImageColorModel);
			imageLayout.setSampleModel(newImageSampleModel);
			RenderingHints renderingHints =
			new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout);

			// Set the paramBlock.
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(ri);
			pb.add(0);

			// The "format" operation recasts the indexed image to the layout given in the
			// rendering hint, so the palette is not kept.
			ri = JAI.create("format", pb, renderingHints);
		}

		ri = JaiUtils.RgbToGrayscale(ri);

		// Extract coefficients for each band.
		double[][] matrix = { {0.299, 0.587, 0.114, 0.0}};

		// Set the paramBlock.

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(ri);
		pb.add(matrix);

		// A one-row matrix yields a single band: 0.299*b0 + 0.587*b1 + 0.114*b2, plus the last
		// column as a constant. For 200,100,50 this gives 59.8 + 58.7 + 5.7 = 124.2.
		ri = JAI.create("BandCombine", pb, null);

		switch(type)
		{
			case THRESHOLD:
			{
				ParameterBlock pBlock = new ParameterBlock();
				pBlock.addSource(ri);
				pBlock.add((double)threshold);
				// Binarize maps values at or above the threshold to 1 and the rest to 0, so 124.2
				// against 127 gives 0.
				ri = JAI.create("Binarize", pBlock);
				break;
			}
			case DITHERFS:
			{
				// With a two-entry table of 0 and 255, each pixel becomes one of the two. The
				// Floyd-Steinberg kernel spreads the rounding error to neighbouring pixels.
				LookupTableJAI lookupTable = new LookupTableJAI(new byte[]{(byte)0, (byte)255});
				ParameterBlock pBlock = new ParameterBlock();
				pBlock.addSource(ri);
				pBlock.add(lookupTable);
				pBlock.add(KernelJAI.ERROR_FILTER_FLOYD_STEINBERG);
				ri = JAI.create("ErrorDiffusion", pBlock, null);
				break;
			}
			// Other types return false, so ImageWriters moves on to the next writer.
			default:
				return false;
		}

		// ImageIO registers WBMP under "image/vnd.wap.wbmp", not the "image/wbmp" accepted above.
		Iterator imageWriters = ImageIO.getImageWritersByMIMEType("image/vnd.wap.wbmp");
		ImageWriter imageWriter = null;
		while (imageWriters.hasNext()) {
			// Take the first ImageWriter that can encode this image.
	        ImageWriter imageWriterCandidate = (ImageWriter) imageWriters.next();
	        ImageWriterSpi imageWriterSpi = imageWriterCandidate.getOriginatingProvider();
	        //test if this is the correct imageWriter for this image.
	        try {
		        // Providers that throw while checking are skipped, the same as ones that cannot
		        // encode.
		        if (!imageWriterSpi.canEncodeImage(ri)) {
		        	continue;
		        }
	        } catch (Throwable t) {
	        	//perhaps the error was from an unsupported or incompatible SPI
	        	continue;
	        }
	        imageWriter = imageWriterCandidate;
            break;
        }
        // False here also sends ImageWriters on to the next writer.
        if (imageWriter == null) {
			return false;
		}
		try
		{
			ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(out);
			try
			{
				imageWriter.setOutput(imageOutputStream);
				imageWriter.write(ri);
				// Flushes buffered bytes to out before returning; out itself is left open for the
				// caller.
				imageOutputStream.flush();
			}
			finally
			{
				if (imageOutputStream != null)
					imageOutputStream.close();
			}
		}
		catch (IOException ioe)
		{
			throw new ImageWriterRuntimeException("ImgEx_IOException", ioe);
		}
		finally
		{
			// Runs on success and on failure, releasing the writer's resources.
			imageWriter.dispose();
		}
		return true;
	}


	@Override
    public List<String> getSupportedMIMETypes()
	{
		return MIME_TYPE_LIST;
	}
}
