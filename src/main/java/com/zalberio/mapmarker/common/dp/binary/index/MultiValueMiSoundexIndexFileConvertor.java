/*
 * Sets up the multi-value conversion for street keys. Each old entry's key is read as a
 * MapMarkerStreetMultiLevelIndexKey, and the grouped result goes to a
 * MapMarkerStreetAlternateDataMiSoundexIndexFile created with metadata for three levels. main runs
 * this conversion from the command line, with paths for the temporary and the final index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public class MultiValueMiSoundexIndexFileConvertor extends MultiValueIndexFileConvertor{
	/**
	 * Constructor for MultiValueMiSoundexIndexFileConvertor
	 */
	public MultiValueMiSoundexIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
		super(originalIndexFileName, newIndexFileName);
	}
	protected MapMarkerIndexKey getIndexKeyType(){
		return new MapMarkerStreetMultiLevelIndexKey();
	}
	protected MapMarkerBinaryIndexFile getIndexFileType(){
		return new MapMarkerStreetAlternateDataMiSoundexIndexFile();
	}
	protected MapMarkerIndexFileMetadata getIndexMetadataType(){
		// The 3 passed here is the level count that the new index file's metadata records.
		return new MapMarkerMultiLevelIndexFileMetadata(3);
	}
	/**
	 * Method main converts a temporary index file into the final index file.
	 * @param args The temporary index file name and the final index file name
	 */
	public static final void main(String[] args) {
		// Exactly two arguments are needed. Any other count prints the usage line and exits with
		// status 1 before anything is opened.
		if(args.length!=2){
			java.lang.System.err.println("Usage: MultiValueMiSoundexIndexFileConvertor <temp_index> <final_index>");
			java.lang.System.exit(1);
		}
		DataCreationLogger.getLogger().setErrorLog((String)null,true);
		DataCreationLogger.getLogger().setInternalErrorLog((String)null,true);
		DataCreationLogger.getLogger().setStatusLog((String)null,true);
		
		MultiValueIndexFileConvertor convertor=new MultiValueMiSoundexIndexFileConvertor(args[0],args[1]);
		try {
			convertor.convert();
		} catch (DataCreationException e) {
			java.lang.System.err.println("ERROR: Unable to convert index file.");
			java.lang.System.err.println(e.getMessage());
			e.printStackTrace(java.lang.System.err);
			java.lang.System.exit(1);
		}
	}
}
