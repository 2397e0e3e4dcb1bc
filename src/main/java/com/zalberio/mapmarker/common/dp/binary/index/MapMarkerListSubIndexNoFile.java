package com.zalberio.mapmarker.common.dp.binary.index;

import java.util.List;

/*This class represents a sub index without a backing file. It keeps its items in a list.
 */
public class MapMarkerListSubIndexNoFile implements ISubIndex{
    private List list;


    /**
    * Searching is not supported by this sub index; always returns <code>null</code>.
    */
    public Object search(MapMarkerIndexKey key){
    // Always returns null, whatever the list holds.
    return null;
    }


    protected void setList( List list ){
    this.list = list;
    }


    protected List getList( ){
    return this.list;
    }



}
