/*
 * Drives USA data creation on top of the generic data provider. It adds post info files, last line
 * files and their indexes to the common output, then feeds the results into the USA street
 * builder. createOtherFiles builds the post info and last line data, opens the last line index and
 * hands that index and a post info fetcher to the builder. processStreets closes that index
 * whatever the outcome. Metadata for the street, post info and geo info files is built lazily into
 * static fields, and the final and temporary file lists gain the USA files.
 */
package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.USA_DataCreationException;
import com.zalberio.mapmarker.USA.dp.binary.USA_GenericStreetBuilder;
import com.zalberio.mapmarker.USA.dp.binary.USA_SegmentCompressPostInfoFetcher;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_PostInfoIndexFileConvertor;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_PostInfoIndexer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class USA_AbstractUDDataProvider extends AbstractUDDataProvider
{
    /**
     * These fields are static, so once built, the metadata objects are shared by every provider
     * instance in the JVM and are never rebuilt.
     */
    private static MMJComplexDataFileMetadata m_streetMetadata = null;
    private static MMJComplexDataFileMetadata m_postInfoMetadata = null;
    private static MMJComplexDataFileMetadata m_geoInfoMetadata = null;
    /**
     * createLastLine calls open on this handler, so a subclass has to assign it before then.
     */
    protected USA_UDLastLineDataHandler m_lastLineHandler;
    protected USA_UDAuxiliaryFilesWriter m_auxWriter = new USA_UDAuxiliaryFilesWriter();    
    /**
     * Opened in createOtherFiles and given to the street builder, then closed in processStreets.
     * Only the post info failure path sets it back to null.
     */
    protected MiStringIndexFile m_lastLineIndex;
    
    public USA_AbstractUDDataProvider(){
        // The builder has to be the USA type, because createOtherFiles casts m_dataBuilder to it
        // to pass in the index and the fetcher.
        m_dataBuilder = new USA_GenericStreetBuilder();
    }
    
    public void processStreets(boolean append) throws DataCreationException{
        
        try{
            // The finally block closes the index even when the base processing throws. If that
            // close fails, its own exception is thrown and replaces any exception from the base
            // call.
            super.processStreets(append);
        }finally{
            // close lastline index file
            if(m_lastLineIndex != null) {
                try{
                    m_lastLineIndex.close();
                }catch(IOException ie){
                    DataCreationLogger.getLogger().logInternalError("IOException: USA_AbstractUDDataProvider:: processStreets(): ");
                    DataCreationLogger.getLogger().logError(ie.getMessage());
                    DataCreationLogger.getLogger().logStackTrace(ie);
                    throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX);
                }
            }
        }
    }
    
     /**
     * create other data files
     * @throws DataCreationException
     */
    public void createOtherFiles() throws DataCreationException{
    	// Order matters here. createLastLine writes the last line data and converts its index to
    	// lastline .jdx, which is opened next. The post info fetcher is then built from the post
    	// info path that createPostInfo has just filled.
    	super.createOtherFiles();
    	createPostInfo();
    	createLastLine();
    	
    	// create last line index
    	m_lastLineIndex = new MiStringIndexFile();
    	try{
    		m_lastLineIndex.open(StringUtilities.appendToPath(
    		        getLastLineFilePath(), 
    		        "lastline", 
    		        "jdx"));
    	} catch (IOException ie) {
            DataCreationLogger.getLogger().logInternalError("IOException: USA_AbstractUDDataProvider:: createOtherFiles(): ");
            DataCreationLogger.getLogger().logError(ie.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ie);
    		throw new DataCreationException(USA_DataCreationException.LASTLINE_INDEX, ie);
    	}
        
        ((USA_GenericStreetBuilder)m_dataBuilder).setLastLineIndex(m_lastLineIndex);
        
    	USA_SegmentCompressPostInfoFetcher infoFetcher;
    	try{
    		infoFetcher = new USA_SegmentCompressPostInfoFetcher(getPostInfoFilePath());    
    	} catch (DataDictionaryIntializationException e) {
            DataCreationLogger.getLogger().logInternalError("DataDictionaryIntializationException: USA_AbstractUDDataProvider:: createOtherFiles(): ");
            DataCreationLogger.getLogger().logError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
    		// If the fetcher cannot be built, the index opened above is closed and dropped, so
    		// processStreets will not close it a second time. An error from this close is only
    		// logged; the post info error is what gets thrown.
    		try{
    			m_lastLineIndex.close();
    		}catch(IOException ie){
    			DataCreationLogger.getLogger().logError(ie.getMessage());
    			DataCreationLogger.getLogger().logStackTrace(ie);
    		}
    		m_lastLineIndex = null;
    		throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
    	}
    	
    	((USA_GenericStreetBuilder)m_dataBuilder).setPostInfoFetcher(infoFetcher);
    }
    
    /**
     * Post info data is written first, because the indexer and convertor below work from the post
     * info path and base name.
     */
    public void createPostInfo() throws DataCreationException{        
        //create post info data files
        processPostInfo(false);
        
        //create index file for post info
        createPostInfoIndexFile();
    }
    
    public void createPostInfoIndexFile() throws DataCreationException{
        // This is the base path for the index files: the indexer is given it, and the convertor
        // turns base.tzx into base.jdx.
        String indexFilePath = StringUtilities.appendToPath(
                getPostInfoFilePath(), getPostInfoFileBaseName());
        
        USA_PostInfoIndexer indexer = new USA_PostInfoIndexer();
        indexer.index(indexFilePath);
        
        IndexFileConvertor convertor = new USA_PostInfoIndexFileConvertor(  
                indexFilePath + ".tzx", 
                indexFilePath + ".jdx");
        
        if(convertor != null){
            try{
                convertor.convert();
            }catch(DataCreationException e){
                DataCreationLogger.getLogger().logInternalError("DataCreationException: USA_AbstractUDDataProvider:: createPostInfoIndexFile(): ");
                DataCreationLogger.getLogger().logError(e.getMessage());
                DataCreationLogger.getLogger().logStackTrace(e);
                throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
            }
        }
    }
    
    public void createLastLine() throws DataCreationException{
        try{
            // The handler is opened with the process properties before the writer uses it. A data
            // source failure here becomes a last line file error.
            m_lastLineHandler.open(m_processProperties);
        }catch(DataSourceException de){
            DataCreationLogger.getLogger().logInternalError("DataSourceException: USA_AbstractUDDataProvider:: createLastLine(): ");
            DataCreationLogger.getLogger().logError(de.getMessage());
            DataCreationLogger.getLogger().logStackTrace(de);
            throw new DataCreationException(USA_DataCreationException.LASTLINE_FILE, de);
        }
        m_auxWriter.setLastLineDataHandler(m_lastLineHandler);
        m_auxWriter.writeLastLineFile(m_processProperties);
        
        // The index conversion runs last, once the handler is open and the last line file has been
        // written.
        createLastLineIndexFile();
    }
    
    public void createLastLineIndexFile() throws DataCreationException{
        // Both names are built from the last line path with base name lastline.
        // MiStringIndexFileConvertor turns the .tdx file into the .jdx file that createOtherFiles
        // later opens.
        String tempFile = StringUtilities.appendToPath(getLastLineFilePath(), "lastline", 
                ".tdx");
        String indexFile = StringUtilities.appendToPath(getLastLineFilePath(), "lastline", 
                ".jdx");
        IndexFileConvertor convertor = 
            new MiStringIndexFileConvertor(tempFile, indexFile);
        try{
            convertor.convert();
        }catch(DataCreationException de){
            DataCreationLogger.getLogger().logInternalError("DataCreationException: USA_AbstractUDDataProvider:: createLastLineIndexFile(): ");
            DataCreationLogger.getLogger().logError(de.getMessage());
            DataCreationLogger.getLogger().logStackTrace(de);
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, de);
        }
        
    }
    
    /**
	 * create geo info data files
	 * 
	 * @throws DataCreationException
	 */
    public void createGeoInfo() throws DataCreationException{
        processGeoInfo(false);
    }
        
    /**
     * The metadata is built on the first call only, with version 4.0.0 and the value 6 for both
     * XPow10 and YPow10, matching the geo info metadata. The frequent street strings are set only
     * at that first call, so a later reassignment of m_streetFrequentStrings is not picked up.
     */
    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException{
    	
    	if(m_streetMetadata == null){
    		m_streetMetadata = new MMJComplexDataFileMetadata();
    		m_streetMetadata.setCountry("USA");
    		m_streetMetadata.setFrequentStrings(m_streetFrequentStrings);
    		m_streetMetadata.setDataFileMasks(new DataFileMasks());
    		MiVersion version = new MiVersion((byte) 4, 
    				(byte) 0, (byte) 0);
    		m_streetMetadata.setVersion(version);
    		m_streetMetadata.setXPow10((byte) 6);
    		m_streetMetadata.setYPow10((byte) 6);
    	}
    	    	
    	return m_streetMetadata;
    }
    
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException{
    	
    	// Built lazily, once, with the version and scales of the street metadata.
    	if(m_geoInfoMetadata == null){
    		m_geoInfoMetadata = new MMJComplexDataFileMetadata();
    		m_geoInfoMetadata.setCountry("USA");
    		m_geoInfoMetadata.setDataFileMasks(new DataFileMasks());
    		m_geoInfoMetadata.setVersion(new MiVersion((byte) 4, (byte) 0, (byte) 0));
    		m_geoInfoMetadata.setXPow10((byte) 6);
    		m_geoInfoMetadata.setYPow10((byte) 6);
    	}
    	
    	return m_geoInfoMetadata;
    }
    
    /**
     * Lets the generic code convert post info indexes with the USA convertor, the same class that
     * createPostInfoIndexFile uses directly.
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndexFileName,String indexFileName){
        return new USA_PostInfoIndexFileConvertor(tempIndexFileName, indexFileName);
    }
    
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException{
    	
    	if(m_postInfoMetadata == null){
    		// The scales and version are copied from the post info handler's metadata.
    		MMJDataFileMetadata postInfoMetaData = ((USA_UDPostInfoDataHandler)m_postInfoDataHandler).getPostInfoMetaData();
    		
    		m_postInfoMetadata = new MMJComplexDataFileMetadata();
    		m_postInfoMetadata.setDataFileMasks(new DataFileMasks());
            m_postInfoMetadata.setXPow10(postInfoMetaData.getXPow10());
            m_postInfoMetadata.setYPow10(postInfoMetaData.getYPow10());
    		m_postInfoMetadata.setCountry("USA");
            m_postInfoMetadata.setVersion(postInfoMetaData.getVersion());
    	}
    	
    	return m_postInfoMetadata;
    }
    /**
	 * return all the final data file names in this index
	 * @return List, all the final data files in the index
	 */
	protected List getFinalFileNames(){
        // The casts require the superclass lists to be ArrayLists. The USA entries are added to
        // those same lists, which are then returned.
        ArrayList finalFileList = (ArrayList)super.getFinalFileNames();
        
        finalFileList.add(StringUtilities.appendToPath(getStreetFilePath(), getStreetFileBaseName(), ".pbx"));
        finalFileList.add(StringUtilities.appendToPath(getStreetFilePath(), getStreetFileBaseName(), ".pdx"));
        
  		// The final output gains the street .pbx and .pdx files, plus lastline.jdr under the last
  		// line path.
  		finalFileList.add(StringUtilities.appendToPath(getLastLineFilePath(),
                "lastline.jdr"));
  		
  		return finalFileList;
    }
    
	/**
	 * return all the temporary data file names in this index
	 * @return List, all the temporary data file names in this index
	 */
	protected List getTempFileNames(){
        
        ArrayList tempFileList = (ArrayList)super.getTempFileNames();  
        
        // The temporary files gain the street .pst and .pbt files and the last line .tdx and .jdx
        // files.
        tempFileList.add(StringUtilities.appendToPath(getStreetFilePath(), getStreetFileBaseName(), ".pst"));
        tempFileList.add(StringUtilities.appendToPath(getStreetFilePath(), getStreetFileBaseName(), ".pbt"));
        
        tempFileList.add(StringUtilities.appendToPath(getLastLineFilePath(),
                "lastline.tdx"));
        tempFileList.add(StringUtilities.appendToPath(getLastLineFilePath(),
                "lastline.jdx"));
         return tempFileList;
    }
    
    public String getLastLineFilePath(){
        // The last line path comes only from this property, with no default supplied here.
        return m_processProperties.getProperty("lastLine_outputFilePath");
    }
}
