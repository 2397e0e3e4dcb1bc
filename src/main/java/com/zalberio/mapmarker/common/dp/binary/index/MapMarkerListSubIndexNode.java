package com.zalberio.mapmarker.common.dp.binary.index;

/**
* Class which is placed in memory list handler. Its used as list item. This class holds sub index
* key and value.
*/
class MapMarkerListSubIndexNode{

    /** Key which is searched within associated values.*/
    private MapMarkerIndexKey key;
    /** Values associated with the key.*/
    private Object value;


    /**
     * Constructs list sub index node with specified key and value.
     * @param key MapMarkerIndexKey which is searched for within associated values.
     * @param value Object associated with specified value.
     */
    public MapMarkerListSubIndexNode(MapMarkerIndexKey key, Object value){
        // Key and value are stored by reference; getKey and getValue return those same references.
        this.key = key;
        this.value = value;
    }


    /**
     * Returns key which is searched.
     * @return MapMarkerIndexKey specifies for which values user will search.
     */
    public MapMarkerIndexKey getKey(){
        return key;
    }


    /**
     * Returns value for specified key.
     * @return Object value associated with the key.
     */
    public Object getValue(){
        return value;
    }
}
