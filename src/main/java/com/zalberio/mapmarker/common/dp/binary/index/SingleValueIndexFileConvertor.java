/*
 * Converts an index file of back-to-back key/value records into a new index file. convert() opens
 * the original read-only, creates the new index from getIndexFileType() and
 * getIndexMetadataType(), then reads one key (getIndexKeyType()) and one single value
 * (getIndexValueType()) per record and adds each as an entry. Reaching end of file triggers
 * writing the new index and closing both files. Read errors and duplicate keys are logged, both
 * files are closed and a DataCreationException is thrown. The inherited fields m_oldIndex and
 * m_newIndex carry the open files between convert() and closeFiles().
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Copies key/value records one after another from the original file into a new index, then writes
 * it.
 */
public abstract class SingleValueIndexFileConvertor extends IndexFileConvertor
{
	public SingleValueIndexFileConvertor( String originalFileName,String newFileName)
	{
		super( originalFileName,newFileName);
	}
	
	/**
	 * Returns a fresh object on each call, so every record read in convert() fills its own value
	 * instance.
	 */
	protected MapMarkerIndexValue getIndexValueType()
	{
		return new MapMarkerIndexSingleValue();
	}
	
	/**
	 * Each close has its own try, so a failure closing the new index still lets the old file be
	 * closed. Both exceptions are swallowed so the exception already being thrown is kept; it is
	 * called only after both fields are assigned.
	 */
	private void closeFiles()
	{
		try
		{
			m_newIndex.close();
		}
		catch (Exception ignored)
		{
		}
		try
		{
			m_oldIndex.close();
		}
		catch (IOException ignored)
		{
		}
	}
	
	/**
	 * Every failure is logged and rethrown as DataCreationException; on success the new index is
	 * written and both files are closed.
	 */
	public void convert() throws DataCreationException
	{
		try
		{
			// The original file is only read.
			m_oldIndex = new RandomAccessFile(m_originalIndexFileName, "r");
		}
		catch (IOException ex)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open " +
													        "temporary index file: " +
													        m_originalIndexFileName);

			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			throw new DataCreationException(ex);
		}

		// Assigned before create() so the cleanup paths below have an object to close.
		m_newIndex = getIndexFileType();

		try
		{
			m_newIndex.create(m_newIndexFileName,getIndexMetadataType());
		}
		catch (IOException ex)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to create final index file: " +
											                m_newIndexFileName);
			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			// Only the original is closed here, since the new index failed to be created.
			try
			{
				m_oldIndex.close();
			}
			catch (IOException ignored)
			{
			}
			throw new DataCreationException(ex);
		}

		try
		{
			// This loop ends only by exception; EOFException marks the normal end. A record cut
			// short also ends here, keeping the entries already added.
			while (true)
			{
				// New key and value objects per record, so each added entry gets its own
				// instances.
				MapMarkerIndexKey key = getIndexKeyType();
				MapMarkerIndexValue value = getIndexValueType();

				// The key is read before its value; a file holding two complete records yields two
				// entries before EOF.
				key.read(m_oldIndex);
				value.read(m_oldIndex);

				try
				{
					// A single duplicate key aborts the whole conversion.
					m_newIndex.addIndexEntry(key,value);
				}
				catch (DuplicateKeyException ex2)
				{
					DataCreationLogger.getLogger().logInternalError("ERROR: Found duplicate key in original index file.");
					DataCreationLogger.getLogger().logInternalError("\tKey: " + key.toString() +
											                        "\tValue: " + value.toString() +
																	".");
					closeFiles();
					throw new DataCreationException(ex2);
				}
			}                        
		}
		catch (EOFException eof)
		{
			try
			{
				// Written only after every record has been added.
				m_newIndex.write();
			}
			catch (IOException ex3)
			{
				DataCreationLogger.getLogger().logInternalError("ERROR: Unable to write the new index file.");
				DataCreationLogger.getLogger().logInternalError(ex3.getMessage());
				DataCreationLogger.getLogger().logStackTrace(ex3);
				throw new DataCreationException(ex3);
			}

			try
			{
				m_newIndex.close();
				m_oldIndex.close();
			}
			catch (IOException ex4)
			{
				DataCreationLogger.getLogger().logInternalError("ERROR: Unable to close index file.");
				DataCreationLogger.getLogger().logInternalError(ex4.getMessage());
				DataCreationLogger.getLogger().logStackTrace(ex4);
				throw new DataCreationException(ex4);
			}
		}
		catch (IOException ex)
		{
			// Reached for read errors other than end of file; both files are closed before
			// rethrowing.
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read the original index file.");
			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			closeFiles();
			throw new DataCreationException(ex);
		}                    
	}
}
