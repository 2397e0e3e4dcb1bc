package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.io.RandomAccessFile;

/**
 * <p>Title: <code>IndexFileConvertor.java</code></p>
 *
 * <p>Description: This is the base class for all IndexFileConvertors.  What these do is not of very much general use.
 * Basically, they are customized to convert an index file and all of that file's children into a different format.</p>
 *
 * <p>An example would be to convert a binary tree file with binary terminal children into a 
 * sub index file format.</p>
 *
 */
public abstract class IndexFileConvertor {


	/**
	 * <p>The original index file name for file migrations</p>
	 */	
	protected String m_originalIndexFileName;
	
	/**
	 * <p>The index filename for file migrations</p>
	 */	
	protected String m_newIndexFileName;

	
	/**
	 * <p>The file the original binary index is in</p>
	 */
	protected RandomAccessFile m_oldIndex;
	
	/**
	 * <p>The binary index file that will be created</p>
	 */
	protected MapMarkerBinaryIndexFile m_newIndex;	
	
		
	
	
	/**
	 * <p>Creates the convertor</p>
	 * @param originalIndexFileName : String
	 * @param newIndexFileName : String
	 */
	public IndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
		// Only the names are stored. m_oldIndex and m_newIndex stay null after construction, so
		// nothing is opened here.
		m_originalIndexFileName = originalIndexFileName;
		m_newIndexFileName = newIndexFileName;
	}
	
	
	/**
	 * <p>This is how you get the <code>MapMarkerIndexKey</code> class.
	 * This method has to know how to recreate the original keys</p>
	 * @return  MapMarkerIndexKey
	 */	
	abstract protected MapMarkerIndexKey getIndexKeyType();
	
	/**
	 * <p>This is how you get the <code>MapMarkerIndexValue</code> class.
	 * This method has to know how to recreate the original values</p> 
	 * @return MapMarkerIndexValue
	 */
	abstract protected MapMarkerIndexValue getIndexValueType();
	
	/**
	 * <p>This is how you get the <code>MapMarkerBinaryIndexFile</code> class.
	 * An inheriting class MUST pick the type of <code>MapMarkerBinaryIndexFile</code>
	 * class to choose file access policies</p> 
	 * @return MapMarkerBinaryIndexFile
	 */
	abstract protected MapMarkerBinaryIndexFile getIndexFileType();	
	
	/**
	 * <p>This is how you get the <code>MapMarkerIndexFileMetadata</code> class.  
	 * This is reasonably simple</p> 
	 * @return MapMarkerIndexFileMetadata
	 *  
	 */
	protected MapMarkerIndexFileMetadata getIndexMetadataType(){
		// Returns a fresh metadata object on each call. Subclasses override this when their index
		// uses another metadata layout, so every convertor can share the default without providing
		// its own.
		return new MapMarkerIndexFileMetadata();
	}
	
	/**
	 * <p>This performs the conversion of the file.  Inheriting classes have to implement
	 * this method.</p> 
	 * @throws DataCreationException
	 */
	abstract public void convert() throws DataCreationException;

	

}
