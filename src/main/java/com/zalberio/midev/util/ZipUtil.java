package com.zalberio.midev.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * This class contains a set of utility methods for manipulating ZIPs.
 */
public final class ZipUtil
{
	/**
	 * Logger instance.
	 */
	private static final Log LOG = Log.getInstance(ZipUtil.class);

	/**
	 * Disable construction of this class.
	 */
	private ZipUtil()
	{
		// Nothing to do
	}

	/**
	 * Extracts the archive <code>zipFile</code> to the target directory
	 * <code>targetDir</code>. The target directory is created if it does not
	 * exist. Zip entries that correspond to a directory are ignored. Encoding plus
	 * signs (+) which are valid file chars, but are returned as spaces is not used.
	 * 
	 * @param zipFile       the source zip file to unzip, never <code>null</code>
	 * @param targetDir     the target directory to extract to, never
	 *                      <code>null</code>
	 * @throws IOException thrown in case of an I/O error
	 */
	public static void unzip(File zipFile, File targetDir) throws IOException
	{
		unzip(zipFile, targetDir, false);
	}

	/**
	 * Unzip source zip file to the target directory. The target directory is
	 * created if it not yet exists. Zip entries that correspond to a directory are
	 * ignored. Encoding plus signs (+) which are valid file chars, but are returned
	 * as spaces is not used.
	 * 
	 * @param zipFile  the source zip file, not null
	 * @param targetDir the target directory to extract to, not null
	 * @param charsetEncoding the charset encoding used when extracting zip entry
	 *                 names
	 * @throws IOException thrown in case of any IO error
	 */
	public static void unzip(File zipFile, File targetDir, String charsetEncoding) throws IOException
	{
		unzip(zipFile, targetDir, charsetEncoding, false);
	}

	/**
	 * Unzip source zip file to the target directory. The target directory is
	 * created if it not yet exists. Zip entries that correspond to a directory are
	 * ignored.
	 * 
	 * @param zipFile  the source zip file, not null
	 * @param targetDir the target directory to extract to, not null
	 * @param plusSignsUrlEncode encode plus signs (+)
	 * @throws IOException thrown in case of any IO error
	 */
	public static void unzip(File zipFile, File targetDir, boolean plusSignsUrlEncode) throws IOException
	{
		unzip(zipFile, targetDir, "cp437", plusSignsUrlEncode);
	}

	/**
	 * Unzip source zip file to the target directory. The target directory is
	 * created if it not yet exists. Zip entries that correspond to a directory are
	 * ignored.
	 * 
	 * @param zipFile  the source zip file, not null
	 * @param targetDir the target directory to extract to, not null
	 * @param charsetEncoding the charset encoding used when extracting zip entry
	 *                 names
	 * @param plusSignsUrlEncode encode plus signs (+)
	 * @throws IOException thrown in case of any IO error
	 */
	public static void unzip(File zipFile, File targetDir, String charsetEncoding, boolean plusSignsUrlEncode)
			throws IOException
	{
		ArgumentValidator.assertNotNullReference("zipFile", zipFile);
		ArgumentValidator.assertNotNullReference("targetDir", targetDir);

		if (!zipFile.exists())
		{
			throw new FileNotFoundException(zipFile.getAbsolutePath());
		}

		if (!targetDir.exists())
		{
			targetDir.mkdirs();
		}

		ZipFile archive = new ZipFile(zipFile, charsetEncoding);

		try
		{
			extractArchive(archive, targetDir, plusSignsUrlEncode);
			archive.close();
			archive = null;
		}
		finally
		{
			ZipFile.closeQuietly(archive);
		}
	}

	/**
	 * Extracts the archive <code>archive</code> to the target directory
	 * <code>targetDir</code>. Zip entries that correspond to a directory are
	 * ignored.
	 * 
	 * @param archive       the source zip file to unzip,
	 * @param targetDir     the target directory to extract to,
	 * @param plusSignsUrlEncode encode plus signs (+)
	 * @throws IOException thrown in case of an I/O error
	 */
	private static void extractArchive(ZipFile archive, File targetDir, boolean plusSignsUrlEncode) throws IOException
	{
		Enumeration<?> entries = archive.getEntries();

		while (entries.hasMoreElements())
		{
			ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();

			if (isDirectory(entry))
			{
				continue;
			}

			LOG.debug("Extracting: " + entry);

			String path = entry.getName();
			if (plusSignsUrlEncode)
			{
				path = encodePath(path);
			}

			File targetFile = new File(targetDir, path);

			// reject entries that would be written outside the target directory
			if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator))
			{
				throw new IOException("Entry is outside of the target directory: " + path);
			}

			FileUtils.forceMkdir(targetFile.getParentFile());
			InputStream is = null;
			OutputStream os = null;

			try
			{
				is = archive.getInputStream(entry);
				os = new FileOutputStream(targetFile);
				IOUtils.copy(is, os);
				is.close();
				is = null;
				os.close();
				os = null;
			}
			finally
			{
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
			}
		}
	}

	/**
	 * Check if provided zip entry is a directory. This usually determined by having
	 * a slash at the end of the name, but this simple check might not be enough: a
	 * zip file may be packed in a way that entries representing directories are
	 * labeled as files (!) but with a slash at the end.
	 * 
	 * @param entry Zip entry
	 * @return true if entry represents a directory, false otherwise
	 */
	private static boolean isDirectory(ZipArchiveEntry entry)
	{
		if (entry.isDirectory())
		{
			return true;
		}

		String name = entry.getName();
		return (name.endsWith("/") || name.endsWith("\\"));
	}

	/**
	 * Encode zip path. URL encode each path part separately, and replace plus signs
	 * (+) produced for spaces with their URL encoded representation.
	 * 
	 * @param path zip entry path
	 * @return encoded path
	 * @throws IOException thrown if the encoding is not supported
	 */
	private static String encodePath(String path) throws IOException
	{
		String[] components = path.split("/|\\\\");
		StringBuilder newPath = new StringBuilder();
		for (String comp : components)
		{
			if (newPath.length() > 0)
			{
				newPath.append("/");
			}

			newPath.append(URLEncoder.encode(comp, "UTF-8").replace("+", "%20"));
		}
		return newPath.toString();
	}
}
