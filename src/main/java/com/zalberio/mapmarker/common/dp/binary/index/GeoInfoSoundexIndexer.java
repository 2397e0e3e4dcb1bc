package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * <p>Title:  	  GeoInfoSoundexIndexer</p>
 * <p>Description: This is the base class for indexers which modify subclasses
 * of GeoInfoDataItem for dp.  The indexing method needs to know how to turn the raw data
 * in the data file into ISoundexKey keys.</p>
 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem
 */
public abstract class GeoInfoSoundexIndexer {

	/**
	 * <p>Get the metadata type</p>
	 * @return MMJComplexDataFileMetadata
	 */
	protected MMJComplexDataFileMetadata getMetadataType(){
		// Subclasses override this to read a different metadata layout. It is called once per
		// file, before any item is read.
		return new MMJComplexDataFileMetadata();
	}

	/**
	 * <p>make the keys</p>
	 * @param data GeoInfoDataItem
	 * @param metadata MMJComplexDataFileMetadata
	 * @throws DataCreationException
	 * @return ArrayList
	 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem
	 */
	abstract protected ArrayList makeKeys(GeoInfoDataItem data,MMJComplexDataFileMetadata metadata)
	throws DataCreationException;

	protected Soundex sndx;

	/**
	 * <p>takes the name of a geoinfo file (without extenstion) and creates the soundex
	 * temp file for use in the next phase of data processsing</p>
	 *
	 * <p>The resulting file will contain sequential sets of key + value for a tree
	 * index</p>
	 *
	 *
	 * @param fileRoot String
	 * @throws DataCreationException
	 */
	public void processGeoInfoFile(String fileRoot) throws DataCreationException{
		RandomAccessFile geoinfo = null;
		MMJComplexDataFileMetadata metaData = null;
		RandomAccessFile indexFile = null;

		//open the geoinfo file
		try{
			// The input is fileRoot plus ".jdr", opened read-only. A failure is logged and
			// rethrown as DataCreationException.
			geoinfo = new RandomAccessFile(fileRoot + ".jdr","r");
		} catch (IOException e){
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open geoinfo data file: " + fileRoot +  ".jdr");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}

		//read the metadata
		metaData = getMetadataType();
		try{
			// Metadata is read before any item because every item read and every makeKeys call
			// needs it.
			metaData.read(geoinfo);
		} catch (IOException e){
			closeQuietly(geoinfo);
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read the geoinfo metadata.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}

		//Open the index file
		try{
			indexFile = new RandomAccessFile(fileRoot + ".tsx","rw");	//tree soundex index
		} catch (IOException e){
			closeQuietly(geoinfo);
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to create temporary index file for geoinfo.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}

		GeoInfoDataItem data = null;
		long filePointer = -1;
		ArrayList keys = null;
		//read through the geo info file until we hit end of file
		while(true){

			//create and read the geoinfo data item
			try{
				// The offset is taken before the read so it marks the start of this item. It is
				// the value stored with each of the item's keys.
				filePointer = geoinfo.getFilePointer();
				data = new GeoInfoDataItem();
				data.read(geoinfo,metaData);
			} catch (EOFException e){
				// Reaching end of file is the only normal way out of this loop.
				break;
			} catch (IOException e){
				closeQuietly(geoinfo);
				closeQuietly(indexFile);
				throw new DataCreationException(e);
			} catch(MMJEDataCorruptedException e){
				closeQuietly(geoinfo);
				closeQuietly(indexFile);
				DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read geoinfo item at : "+filePointer);
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				throw new DataCreationException(e);
			}

			//make the keys for it
			keys = makeKeys(data,metaData);
			// Every item must yield at least one key. A null or empty list aborts the whole run.
			if (keys != null && keys.size() > 0) {
				//write out the keys for the data item
				for (int i=0;i<keys.size();i++) {
					try{
						((ISoundexKey)keys.get(i)).write(indexFile);
						indexFile.writeLong(filePointer);
					} catch (IOException e){
						closeQuietly(geoinfo);
						closeQuietly(indexFile);
						throw new DataCreationException(e);
					}
				}
			} else {
				closeQuietly(geoinfo);
				closeQuietly(indexFile);
				DataCreationLogger.getLogger().logInternalError("ERROR: no keys for geoinfo data item @: " + filePointer);
				throw new DataCreationException("ERROR: no keys for geoinfo data item @: " + filePointer);
			}
		}
		DataCreationLogger.getLogger().logStatus("Finished indexing geoinfo data file.");
		//clean up and exit
		try{
			geoinfo.close();
			indexFile.close();
		} catch (IOException e){
			throw new DataCreationException(e);
		}
		DataCreationLogger.getLogger().logStatus("Finished creating temporary soundex index file.");
	}

	private static void closeQuietly(RandomAccessFile file){
		if (file == null) return;
		try{
			file.close();
		} catch (IOException e){
		}
	}





}
