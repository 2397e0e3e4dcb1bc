/*
 * Searches a tree of sub-indexes using one part of a multi-level key per level. Parts 0 through
 * levels-2 each select the next sub-index, and part levels-1 selects the value. With 3 levels,
 * parts 0 and 1 lead to sub-indexes and part 2 leads to the value. A missing first level or any
 * missing sub-index makes search return null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class MultiLevelMapMarkerIndex implements IMapMarkerIndex{
	private ISubIndex firstLevel;
	private int levels;
	
	protected void setFirstLevel(ISubIndex firstLevel){
		this.firstLevel=firstLevel;
	}
	/**
	 * Method setLevels sets the number of levels
	 * @param levels The number of levels
	 */
	protected void setLevels(int levels){
		this.levels=levels;
	}

	public MapMarkerIndexValue search(MapMarkerIndexKey key) {
		MapMarkerMultiLevelIndexKey multiKey=(MapMarkerMultiLevelIndexKey)key;
		if(firstLevel==null){
			return null;
		}
		ISubIndex index=(ISubIndex)firstLevel.search(multiKey.getKeyAt(0));
		if(index==null){
			return null;
		}
		for(int i=1;i<levels-1;i++){
			index=(ISubIndex)index.search(multiKey.getKeyAt(i));
			if(index==null){
				return null;
			}
		}
		return (MapMarkerIndexValue)index.search(multiKey.getKeyAt(levels-1));
	}
}
