/*
 * Loads a read-only multi-level index from a file. open reads the metadata at offset 0 and records
 * the level count. It then gets the level 0 sub-index from the helper and has it load the rest of
 * the tree from the position just after the metadata. The input is released in a finally block, so
 * it goes back to the file provider even when reading fails.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public abstract class MultiLevelLoadableMapMarkerIndex extends MultiLevelMapMarkerIndex implements IMapMarkerReadOnlyIndexFile{
	private IMultiLevelMapMarkerIndexHelper helper;
	public MultiLevelLoadableMapMarkerIndex(IMultiLevelMapMarkerIndexHelper helper){
		this.helper=helper;
	}

	public void open(String indexFileName) throws IOException {
		SeekableDataInput input=FileProviderFactory.getFileProvider().get(indexFileName);
		//Read the metadata
		try{
			input.seek(0L);
			MapMarkerMultiLevelIndexFileMetadata metadata=getMetadataType();
			metadata.read(input);
			//Set the metadata
			setLevels(metadata.getLevels());
			//Build the first level
			ILoadableMapMarkerSubIndex firstLevel=helper.getSubIndexAt(0);
			setFirstLevel(firstLevel);
			//Now load the full index
			firstLevel.load(input,input.getFilePointer(),0,helper);
		}finally{
			FileProviderFactory.getFileProvider().release(input);
		}
	}

	/**
	 * Method close does nothing
	 */
	public void close() {
		//Nothing to do here
	}
	protected MapMarkerMultiLevelIndexFileMetadata getMetadataType() {
		return new MapMarkerMultiLevelIndexFileMetadata();
	}
}
