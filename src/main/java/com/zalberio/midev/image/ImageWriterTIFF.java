package com.zalberio.midev.image;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * This class writes TIFF images.
 */
public final class ImageWriterTIFF implements IImageWriter
{
	/**
	 * List of supported Mime Types.
	 */
	private static final List<String> MIME_TYPE_LIST = Collections.singletonList("image/tiff");

	/**
	 * This method writes a TIFF image to an output stream.
	 * @param params
	 *		User-specified image writer parameters.
	 * @param out
	 *      Output stream to write the image to.
	 */
	@Override
	public boolean write(ImageWriterParam params, OutputStream out)
	{
		// check for supported mime type
		if (!MIME_TYPE_LIST.contains(params.getMimeType().toLowerCase()))
			return false;

		try
		{
			// The canonical lowercase type is passed on, so a caller's "IMAGE/TIFF" still encodes
			// as "image/tiff".
			return ImageEncoder.encode(params.getImage(), MIME_TYPE_LIST.get(0), params.getResolution(), out);
		}
		catch (IOException ioe)
		{
			// Checked IO failures become unchecked, so callers of IImageWriter need no throws
			// clause.
			throw new ImageWriterRuntimeException("ImgEx_IOException", ioe);
		}
	}


	@Override
    public List<String> getSupportedMIMETypes()
	{
		// Immutable singleton list; callers cannot add types to it.
		return MIME_TYPE_LIST;
	}
}
