package com.zalberio.midev.image;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * {@link ImageWriters} is a registry for {@link IImageWriter}. It returns all of the
 * registered {@link IImageWriter}. 
 */
public final class ImageWriters
{
	// static members
	
	/** The registered writers (javax.imageio's ServiceRegistry accepts only ImageIO SPI categories since Java 9) */
	private static final List<IImageWriter> s_registry = new CopyOnWriteArrayList<IImageWriter>();
	
	/** The IImageWriter Java class */
	private final static Class s_providerClass = IImageWriter.class;

	/**
	 * Registers all available default {@link IImageWriter}.
	 */
	static
	{
		// Runs once at class load, so writers on the classpath are registered before any write
		// call.
		reload();
	}

	// constructor(s)
	
	/**
	 * Prevents instantiation of this own class. All of its functionality is provided by
	 * static methods. 
	 */
	private ImageWriters()
	{
	}

	// methods
	
	/**
	 * Removes all current {@link IImageWriter} registered, and registers all such
	 * {@link IImageWriter} currently available.     
	 */
	public static void reload()
	{
		// remove all previously loaded image writers
		deregisterAll();
		
		// load all image writers and register them
		for (IImageWriter writer : ServiceLoader.load(IImageWriter.class))
			s_registry.add(writer);
	}
	
	/**
	 * Removes all currently registered {@link IImageWriter}.
	 */
	public static void deregisterAll()
	{
		// remove all previously loaded image writers
		s_registry.clear();		
	}
	
	/**
	 * Write an image to the specified {@link OutputStream}.
	 * 
	 * @param params writer parameter
	 * @param out OutputStream destination
	 */
	public static void write(ImageWriterParam params, OutputStream out)
	{
		// Writers are tried in the order they were registered. The first writer whose write returns
		// true wins; writers return false for MIME types they do not handle.
		Iterator providers = s_registry.iterator();
		while (providers.hasNext())
		{
			IImageWriter writer = (IImageWriter)providers.next();
			if (writer.write(params, out))
				return;
		}
		// The MIME type goes through the varargs constructor as a message argument, not as a
		// cause.
		throw new ImageWriterRuntimeException("ImgEx_UnknownMIMEType", params.getMimeType());
	}
	
	/**
	 * Write an image to the specified {@link File}.
	 * 
	 * @param params writer parameter
	 * @param file destination
	 */
	public static void write(ImageWriterParam params, File file)
	{
		OutputStream out = null;
		
		try
		{
			// FileUtils.openOutputStream creates missing parent directories. The buffer is flushed
			// explicitly before closing.
			out = new BufferedOutputStream(FileUtils.openOutputStream(file));
			
			write(params, out);
			
			out.flush();
		}
		catch (IOException ioe)
		{
			throw new ImageWriterRuntimeException("ImgEx_IOException", ioe);
		}
		finally
		{
			// closeQuietly accepts null, which covers the case where opening the file threw.
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Writes the image and returns it as a byte array.
	 */
	public static byte[] toByteArray(ImageWriterParam params)
	{
		// A ByteArrayOutputStream needs no close. Runtime exceptions from write propagate
		// unchanged.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(params, out);		
		return out.toByteArray();
	}

	/**
	 * Get a sorted list of all supported mime-types.
	 * @return a sorted list of all supported mime-types.
	 */
	public static List<String> getSupportedMIMETypes()
	{
		List<String> validFormats = new ArrayList<String>();

		Iterator providers = s_registry.iterator();
		while (providers.hasNext())
		{
			IImageWriter writer = (IImageWriter)providers.next();
			// Types listed by more than one writer appear more than once. A new list is built on
			// each call.
			validFormats.addAll(writer.getSupportedMIMETypes());
		}

		Collections.sort(validFormats);

		return validFormats;
	}

}
