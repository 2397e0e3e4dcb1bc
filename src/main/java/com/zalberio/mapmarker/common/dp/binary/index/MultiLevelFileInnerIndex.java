/*
 * Keeps a multi-level inner index in a RandomAccessFile and appends each new sub-index at the end
 * of that file. The only state held here is firstLevelLink, which create or access fills in;
 * insert starts its descent from it. For each level, insert gets a sub-index from the helper,
 * opens or creates it through the current link, and on non-terminal levels asks it for the link to
 * the next level. write copies the whole tree breadth first, one level at a time, into the given
 * output file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiLevelFileInnerIndex extends AbstractFileInnerIndex{
	/**
	 * Link to the first-level sub-index, set by access or by insert creating level 0. It starts as
	 * the value from getNoLinkLink.
	 */
	private InnerIndexLink firstLevelLink = InnerIndexLink.getNoLinkLink();
	/**
	 * Constructor for MultiLevelFileInnerIndex
	 */
	public MultiLevelFileInnerIndex(RandomAccessFile indexFile, IMultiLevelInnerIndexHelper helper) {
		super(indexFile,helper);
	}

	public void create(InnerIndexLink currentLink) throws IndexAccessException {	
		RandomAccessFile indexFile=getIndexFile();
			try {
				//Append the new first level link at the end of the file
				indexFile.seek(indexFile.length());
				// The append offset is stored in the caller's link, and the link then updates
				// itself in the file, so whoever holds that link can find this record later.
				currentLink.setLink(indexFile.getFilePointer());
				firstLevelLink.write(indexFile);
				currentLink.update(indexFile);
			} catch (IOException e) {
				throw new IndexAccessException(5000,e);
			}
			
		
		

	}
	public void access(InnerIndexLink currentLink) throws IndexAccessException {	
		RandomAccessFile indexFile=getIndexFile();
			try {
				indexFile.seek(currentLink.getLink());
				firstLevelLink.read(indexFile);
			} catch (IOException e) {
				throw new IndexAccessException(5002,e);
			}
			
		
		

	}
	public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws IndexAccessException {
		int level=0;
		IMultiLevelInnerIndexHelper helper=(IMultiLevelInnerIndexHelper)getHelper();
		MapMarkerMultiLevelIndexKey multiLevelKey=(MapMarkerMultiLevelIndexKey)key;
		InnerIndexLink currentLink=firstLevelLink;
		// Every level except the last is non-terminal: it is opened or created, then asked for the
		// link matching this level's key part. With 3 levels, for example, levels 0 and 1 are
		// walked here and level 2 takes the insert.
		while(level<helper.getNumberOfLevels()-1){
			IInnerIndex index=helper.getIndexForLevel(level,this.getIndexFile());
			if(currentLink.isLink()){
				index.access(currentLink);
			}else{
				index.create(currentLink);
			}
			currentLink=((INonTerminalInnerSubIndex)index).getNextIndexLevelLink(multiLevelKey.getKeyAt(level));
			level++;
		}
		IInnerIndex index=helper.getIndexForLevel(level,this.getIndexFile());
		if(currentLink.isLink()){
			index.access(currentLink);
		}else{
			index.create(currentLink);
		}
		// Only the last level stores the value, and its result is returned unchanged.
		return index.insert(multiLevelKey.getKeyAt(level),value);
	}
	
	public void write(InnerIndexLink currentLink, RandomAccessFile indexFile) throws IndexAccessException {
		try {
			// This index's own record goes at the end of the output first, so currentLink points
			// at it before any sub-index is copied after it.
			indexFile.seek(indexFile.length());
			currentLink.setLink(indexFile.getFilePointer());
			currentLink.update(indexFile);
		} catch (IOException e) {
			throw new IndexAccessException(5002,e);
		}
		
		NonUpdatableInnerIndexLink link=new NonUpdatableInnerIndexLink(firstLevelLink);
		IInnerIndex index=null;
		IMultiLevelInnerIndexHelper helper=(IMultiLevelInnerIndexHelper)getHelper();
		int level=0;
		//One list of sub-index links per level
		List[] levelLists=new List[helper.getNumberOfLevels()];
		for(int i=0;i<helper.getNumberOfLevels();i++){
			levelLists[i]=new LinkedList();
		}
		// Each level's list is drained, and the links to its children are queued on the next
		// level's list, so every level is written in one pass and in order.
		levelLists[0].add(link);
		for(level=0;level<helper.getNumberOfLevels()-1;level++){
			DataCreationLogger.getLogger().logStatus("Writing level "+level+" containing "+levelLists[level].size()+" sub-indexes.");
			Iterator i=levelLists[level].iterator();
			while(i.hasNext()){
				InnerIndexLink nextLink=(InnerIndexLink)i.next();
				//Assume InnerIndex, non-terminal
				i.remove();
				index=helper.getIndexForLevel(level,this.getIndexFile());
				index.access(nextLink);
				index.write(nextLink,indexFile);
				levelLists[level+1].addAll(((INonTerminalInnerSubIndex)index).getNextLevelSubIndexLinks());
			}
		}
		// After the loop, level holds the last level number. Its sub-indexes are terminal, so they
		// are written without queuing any children.
		Iterator i=levelLists[level].iterator();
		DataCreationLogger.getLogger().logStatus("Writing level "+level+" containing "+levelLists[level].size()+" sub-indexes.");
		while(i.hasNext()){
			InnerIndexLink nextLink=(InnerIndexLink)i.next();
			i.remove();
			index=helper.getIndexForLevel(level,this.getIndexFile());
			index.access(nextLink);
			index.write(nextLink,indexFile);
		}
	}

}
