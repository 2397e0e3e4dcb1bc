package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.File;
import java.io.IOException;

/**
* Multi level index file base class. Extension to create index files in single threaded mode
* this class is intended to hold its offset and file access information so that only one
* thread can use it.
*/
public class MapMarkerMultiLevelSingleThreadedIndexFile implements IMapMarkerReadOnlyIndexFile{
    /**
     * One input and its file pointer are shared by every search, so an instance must only be used
     * by one thread.
     */
    private SeekableDataInput input;
    private MapMarkerMultiLevelIndexFileMetadata metadata;
    private int levels;
    private IMapMarkerSingleThreadedMultiLevelIndexFileHelper helper;
    private ISingleThreadedSubIndex firstSubIndex;


    /**
     * Constructor which creates multi level single threaded index file class.
     * @param helper interface which creates sub indexes for this index file.
     */
    public MapMarkerMultiLevelSingleThreadedIndexFile(IMapMarkerSingleThreadedMultiLevelIndexFileHelper helper){
        this.helper = helper;
        // The metadata type is fixed at construction; subclasses can override getMetadataType to
        // add fields.
        metadata = getMetadataType();
    }


    /**
     * Open index file located at path.
     * @param path path to the index file.
     * @throws IOException
     */
    public void open(String path) throws IOException{
        input = new SeekableDataInputNIO(new File(path));
        boolean opened = false;
        try{
            metadata.read(input);
            levels = metadata.getLevels();
            firstSubIndex = helper.getSubIndexAt(0);
            // The first sub index starts right after the header, at the current file position.
            firstSubIndex.open(input,input.getFilePointer());
            opened = true;
        }finally{
            if(!opened)
                input.close();
        }
    }


    /**
     * Closes index file and release its resources.
     * @throws IOException
     */
    public void close() throws IOException{
        input.close();
        // The metadata is dropped here, so open() cannot be called again on this instance after
        // close().
        metadata = null;
    }


    /**
    * Find the MapMarkerIndexValue corresponding to the specified key.
    *
    * @param key to be found.
    * @throws IOException
    */
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException{
        MapMarkerMultiLevelIndexKey multiLevelKey = (MapMarkerMultiLevelIndexKey)key;
        //search first level.
        ISingleThreadedNextIndexValue value = (ISingleThreadedNextIndexValue)firstSubIndex.search(multiLevelKey.
                                                getKeyAt(0),input);
        if(value == null)//not found
            return null;

        //search for any intermediate levels.
        int i;
        for(i=1; i<levels-1; i++){
            // Child sub indexes are opened on first visit and attached to the value, so later
            // searches through it reuse them.
            if(value.getNextIndex() == null){
                openSubIndex(value,helper.getSubIndexAt(i));
            }
            value = (ISingleThreadedNextIndexValue)value.getNextIndex().search(multiLevelKey.getKeyAt(i),input);
            if(value == null)
                return null;
        }

        //search for value
        if(value.getNextIndex() == null){
            openSubIndex(value,helper.getSubIndexAt(i));
        }
        // After the loop i equals levels-1, so the last level is searched here. For example, with
        // levels 3, i is 2.
        return (MapMarkerIndexValue)value.getNextIndex().search(multiLevelKey.getKeyAt(i),input);
    }


    /**
     * Gett associated met data dynamic type. This method
     * forces user to create index metadata type for future extendibility.
     * @return new MapMarkerIndexFileMetadata instance. Type specific to index file.
     */
    protected MapMarkerMultiLevelIndexFileMetadata getMetadataType(){
        return new MapMarkerMultiLevelIndexFileMetadata();
    }


    /**
     * Helper method that opens new sub index and attaches it to the value.
     * @throws IOException throws if problem occurs while dealing with file object.
     */
    private void openSubIndex(ISingleThreadedNextIndexValue value, ISingleThreadedSubIndex newSubIndex)
                                                                                           throws IOException{
        // The sub index is opened at the offset stored in value before it is attached.
        newSubIndex.open(input,value.getOffset());
        value.attachIndex(newSubIndex);
    }
}
