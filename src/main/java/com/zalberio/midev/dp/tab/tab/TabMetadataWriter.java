package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.metadata.Metadata;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;
import org.apache.commons.transaction.util.CommonsLoggingLogger;

public class TabMetadataWriter {
	final static CommonsLoggingLogger LOG=new CommonsLoggingLogger(new LogFactoryImpl().getInstance(TabMetadataWriter.class.getPackage().getName()));
	/**
	 * Create a temporary directory. The folder will be found as a child of
	 * the parent parameter. The parent must be an existing, valid folder.
	 *
	 * @param parent - The parent folder to create the temporary folder
	 * @return The canonical path of the temp folder.
	 */
	private static String createTempDirectory(String parent) throws IOException
	{
		File parentFile=new File(parent);
		if (!parentFile.isDirectory())
		{
			throw new IOException("Parent must be a valid directory");
		}
		// A unique name is obtained as a temporary file, then swapped for a directory of the same
		// name. The nanoTime suffix keeps repeated calls apart.
		File temp = File.createTempFile("temp", Long.toString(System.nanoTime()),parentFile);
		// Replace the temporary file with a directory of the same name.
		if (!(temp.delete()))
		{
			throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
		}
		if (!(temp.mkdir()))
		{
			throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
		}
		return temp.getCanonicalPath();
	}

	/**
	 * Tries the given temp folder first, then the folder holding the TAB file. It fails only when
	 * neither can host the transaction's working directory.
	 */
	private static File getLockerPath(String tempFolder, String srcFolder )throws IOException {
		String returnValue=null;
		try
		{
			returnValue=createTempDirectory(tempFolder);
		}
		catch (IOException ex)
		{
			try
			{
				returnValue=createTempDirectory(srcFolder);
			}
			catch(IOException ex2)
			{
				throw new IOException("Can't create temporary space for transaction locker.");
			}
		}
		return new File(returnValue);
	}

	/**
	 * Writes the supplied metadata, overwriting any existing metadata field
	 * in the supplied MapInfo TAB file. This supplied path must be a
	 * viable TAB metadata path. If any metadata fields are previously in the
	 * supplied file, they will be overwritten. If the supplied metadata
	 * object and its children have no non-empty keys, the METADATA block
	 * will be removed from TAB file. If the supplied file does not contain
	 * a METADATA block, it will be created on the fly.
	 *
	 * This method assumes that the character set used in this file is
	 * windowsLatin1
	 *
	 * @param metadata The metadata object to write
	 * @param file The TAB file to modify
	 */
	public static void rewriteMetadataBlock(Metadata metadata, String file)
	throws IOException {
		rewriteMetadataBlock(metadata, file, CharSet.windowsLatin1);
	}

	/**
	 * Writes the supplied metadata, overwriting any existing metadata field
	 * in the supplied MapInfo TAB file. This supplied path must be a
	 * viable TAB metadata path. If any metadata fields are previously in the
	 * supplied file, they will be overwritten. If the supplied metadata
	 * object and its children have no non-empty keys, the METADATA block
	 * will be removed from TAB file. If the supplied file does not contain
	 * a METADATA block, it will be created on the fly.
	 *
	 * @param metadata The metadata object to write
	 * @param file The TAB file to modify
	 */
	public static void rewriteMetadataBlock(Metadata metadata, String file, CharSet charset)
	throws IOException {
		boolean m_atBMT=false;
		boolean m_atEMT=false;
		if (charset==null)
		{
			charset=CharSet.windowsLatin1;
		}
		if (metadata==null)
		{
			throw new IllegalArgumentException("Metadata value cannot be null.");
		}
		if (file==null)
		{
			throw new IllegalArgumentException("Path value cannot be null");
		}
		File thisFile=new File(file).getAbsoluteFile();
		if ((thisFile.isDirectory())||(FilenameUtils.getExtension(file).equalsIgnoreCase("TAB")==false))
		{
			throw new IllegalArgumentException("Path argument must point to TAB file.");
		}
		if (!thisFile.canWrite())
		{
			throw new IOException("Target file is unable to be modified.");
		}
		boolean writeMetadata=nonEmptyMetadata(metadata);
		// We will be manipulating resources in a transaction
		File lockerPath=getLockerPath(System.getProperty("java.io.tmpdir"), thisFile.getParent());
		FileResourceManager frm=null;
		// The manager is rooted at the TAB file's folder, so resources below are addressed by bare
		// file name.
		frm=new FileResourceManager(thisFile.getParent(),lockerPath.getCanonicalPath(),false, LOG);
		BufferedWriter writer=null;
		BufferedReader reader=null;
		String txID=null;
		boolean done=false;
		try {
			if (frm!=null)
			{
				frm.start();
				txID=frm.generatedUniqueTxId();
				frm.startTransaction(txID);
				// Content is written to a temporary resource, then moved over the original.
				String temp=thisFile.getCanonicalPath()+".temp";
				File tempFile=new File(temp);
				// Read from the original file.
				InputStream ins=frm.readResource(txID, thisFile.getName());
				OutputStream fos=frm.writeResource(txID, tempFile.getName());
				reader=new BufferedReader(new InputStreamReader(ins,charset.getJavaIOEncoding()));
				OutputStreamWriter osw=new OutputStreamWriter(fos, charset.getJavaIOEncoding());
				writer=new BufferedWriter(osw);
				String line=reader.readLine();
				// Copies lines up to the first begin_metadata line, matched case-insensitively. It
				// leaves that line unconsumed in line. With no block present, line ends null and
				// the new block is appended at the end.
				while ((line!=null)&&(!m_atBMT))
				{
					if(line.equalsIgnoreCase("begin_metadata"))
					{
						m_atBMT=true;
					}
					else
					{
						writer.write(line);
						writer.newLine();
						line=reader.readLine();
					}
				}
				// When nothing is written, line still holds begin_metadata. The skip loop below
				// then consumes it with the rest of the old block.
				if (writeMetadata)
				{
					// Write the new metadata block.
					writer.write("begin_metadata");
					writer.newLine();
					writeMetadata(metadata,"",writer);
					line="end_metadata";
					writer.write(line);
					writer.newLine();
					// Step past the begin_metadata line.
					line=reader.readLine();
				}
				// Skip the old block up to and including end_metadata.
				while ((line!=null)&&(!m_atEMT))
				{
					if(line.equalsIgnoreCase("end_metadata"))
					{
						m_atEMT=true;
					}
					line=reader.readLine();
				}
				//Now we write whatever else is left.
				while (line!=null)
				{
					writer.write(line);
					writer.newLine();
					line=reader.readLine();
				}
				//Be sure to flush and close.
				writer.close();writer=null;
				reader.close();reader=null;
				// The rewritten copy replaces the original only within the transaction. The
				// overwrite flag allows replacing the existing name.
				frm.moveResource(txID, tempFile.getName(), thisFile.getName(),true);
				try
				{
					frm.prepareTransaction(txID);
				}
				catch(ResourceManagerException prepareException)
				{
					frm.stop(1);
					throw new IOException(prepareException.getMessage());
				}
				try
				{
					frm.commitTransaction(txID);
				}
				catch (ResourceManagerException rme)
				{
					// If commit fails after the original has already gone, commit is attempted
					// once more.
					if (!thisFile.exists())
					{
						frm.commitTransaction(txID);
					}
					else
					{
						throw rme;
					}
				}
				frm.stop(0);
				done=true;
			}
		}
		catch (ResourceManagerException e) {
			throw new IOException(e.toString());
		} 
		finally
		{
			if (writer!=null)
			{	
				writer.close();
			}
			if (reader!=null)
			{
				reader.close();
			}
			if (!done)
			{
				if (txID!=null)
				{
					try
					{
						frm.rollbackTransaction(txID);
					}
					catch (ResourceManagerException rollbackException)
					{
					}
				}
				try
				{
					frm.stop(1);
				}
				catch (ResourceManagerException stopException)
				{
				}
			}
			// The locker directory is deleted only while the target file still exists.
			if (thisFile.exists())
			{
				FileUtils.deleteQuietly(lockerPath);
			}
		}
	}

	/**
	 * Recursive check: true if any key in the tree has non-whitespace text. An all-blank tree
	 * causes the block to be dropped.
	 */
	private static boolean nonEmptyMetadata(Metadata m)
	{
		if (m.getKey().trim().length()>0)
		{
			return true;
		}
		for (Metadata met : m)
		{
			if (nonEmptyMetadata(met))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Keys join into a backslash path. Nodes with blank keys add no segment and no line, but their
	 * children are still written. For example, root "" > "Info" > "Author" with value X gives
	 * "\Info\Author" = "X".
	 */
	private static void writeMetadata(Metadata m, String parent, BufferedWriter writer)throws IOException
	{
		try
		{
			String node=parent;
			if (m.getKey().trim().length()>0)
			{
				node=node+"\\"+m.getKey();
				writer.write("\""+node+"\""+" = ");
				writer.write("\""+m.getValue()+"\"");
				writer.newLine();
			}
			for (Metadata met : m)
			{
				writeMetadata(met, node, writer);
			}
		}
		catch(IOException ex)
		{
			throw new IOException(ex.toString());
		}
	}
}
