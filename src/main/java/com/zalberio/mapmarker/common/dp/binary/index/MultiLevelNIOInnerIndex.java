/*
 * Keeps a multi-level inner index in a RandomAccessDataStream. It mirrors the RandomAccessFile
 * version but uses NIO links and helpers. firstLevelLink is the only state here: create appends
 * it, access reads it, and getLinkToFirstLevel exposes it. insert walks down the tree, opening or
 * creating one sub-index per level through the helper, until the last level stores the value.
 * write appends this index's record to the output and then copies all sub-indexes breadth first,
 * one level list at a time.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiLevelNIOInnerIndex extends AbstractNIOInnerIndex{
	/**
	 * Link to the first-level sub-index. insert starts every descent from it, and when it holds no
	 * link, level 0 is created through it.
	 */
	private NIOInnerIndexLink firstLevelLink = new NIOInnerIndexLink();
	/**
	 * Constructor for MultiLevelNIOInnerIndex
	 */
	public MultiLevelNIOInnerIndex(RandomAccessDataStream indexFile, INIOMultiLevelInnerIndexHelper helper) {
		super(indexFile,helper);
	}
	
	protected NIOInnerIndexLink getLinkToFirstLevel(){
		return this.firstLevelLink;
	}
	public void create(NIOInnerIndexLink currentLink) throws IndexAccessException {	
		RandomAccessDataStream indexFile=getIndexFile();
			try {
				//Append the new first level link at the end of the stream
				indexFile.seek(indexFile.length());
				// The caller's link takes the offset of the new record and writes itself back with
				// update. Without this, the parent would have no way to reach the appended
				// sub-index.
				currentLink.setLink(indexFile.getFilePointer());
				firstLevelLink.write(indexFile);
				currentLink.update(indexFile);
			} catch (IOException e) {
				throw new IndexAccessException(5000,e);
			}
			
		
		

	}
	public void access(NIOInnerIndexLink currentLink) throws IndexAccessException {	
		RandomAccessDataStream indexFile=getIndexFile();
			try {
				// access has to run before insert or write on an existing index, because they read
				// firstLevelLink.
				indexFile.seek(currentLink.getLink());
				firstLevelLink.read(indexFile);
			} catch (IOException e) {
				throw new IndexAccessException(5002,e);
			}
			
		
		

	}
	public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws IndexAccessException {
		int level=0;
		INIOMultiLevelInnerIndexHelper helper=(INIOMultiLevelInnerIndexHelper)getHelper();
		MapMarkerMultiLevelIndexKey multiLevelKey=(MapMarkerMultiLevelIndexKey)key;
		NIOInnerIndexLink currentLink=firstLevelLink;
		// For each non-terminal level, the sub-index is opened if the link is set or created
		// otherwise. The next link it returns is cast to the NIO link type for the following pass.
		// With 2 levels, for example, only level 0 runs here.
		while(level<helper.getNumberOfLevels()-1){
			INIOInnerIndex index=helper.getIndexForLevel(level,this.getIndexFile());
			if(currentLink.isLink()){
				index.access(currentLink);
			}else{
				index.create(currentLink);
			}
			currentLink=(NIOInnerIndexLink)((INonTerminalInnerSubIndex)index).getNextIndexLevelLink(multiLevelKey.getKeyAt(level));
			level++;
		}
		INIOInnerIndex index=helper.getIndexForLevel(level,this.getIndexFile());
		if(currentLink.isLink()){
			index.access(currentLink);
		}else{
			index.create(currentLink);
		}
		// The last level receives the key part at index numberOfLevels-1 together with the value,
		// and its result is returned.
		return index.insert(multiLevelKey.getKeyAt(level),value);
	}
	
	
	public void write(NIOInnerIndexLink currentLink, RandomAccessDataStream indexFile) throws IndexAccessException {
		try {
			// The record for this index is appended before any sub-index, so currentLink points
			// ahead of all the copied levels.
			indexFile.seek(indexFile.length());
			currentLink.setLink(indexFile.getFilePointer());
			currentLink.update(indexFile);
		} catch (IOException e) {
			throw new IndexAccessException(5002,e);
		}
		
		NonUpdatableNIOInnerIndexLink link=new NonUpdatableNIOInnerIndexLink(firstLevelLink);
		INIOInnerIndex index=null;
		INIOMultiLevelInnerIndexHelper helper=(INIOMultiLevelInnerIndexHelper)getHelper();
		int level=0;
		//One list of sub-index links per level
		List[] levelLists=new List[helper.getNumberOfLevels()];
		for(int i=0;i<helper.getNumberOfLevels();i++){
			levelLists[i]=new LinkedList();
		}
		// Level 0 starts with only the wrapped first-level link. Every level below it is filled by
		// the level above as it is written.
		levelLists[0].add(link);
		for(level=0;level<helper.getNumberOfLevels()-1;level++){
			DataCreationLogger.getLogger().logStatus("Writing level "+level+" containing "+levelLists[level].size()+" sub-indexes.");
			Iterator i=levelLists[level].iterator();
			while(i.hasNext()){
				NIOInnerIndexLink nextLink=(NIOInnerIndexLink)i.next();
				//Assume InnerIndex, non-terminal
				i.remove();
				index=helper.getIndexForLevel(level,this.getIndexFile());
				index.access(nextLink);
				index.write(nextLink,indexFile);
				levelLists[level+1].addAll(((INonTerminalInnerSubIndex)index).getNextLevelSubIndexLinks());
			}
		}
		// level now equals numberOfLevels-1. These terminal sub-indexes are written without
		// collecting child links.
		Iterator i=levelLists[level].iterator();
		DataCreationLogger.getLogger().logStatus("Writing level "+level+" containing "+levelLists[level].size()+" sub-indexes.");
		while(i.hasNext()){
			NIOInnerIndexLink nextLink=(NIOInnerIndexLink)i.next();
			i.remove();
			index=helper.getIndexForLevel(level,this.getIndexFile());
			index.access(nextLink);
			index.write(nextLink,indexFile);
		}
	}

}
