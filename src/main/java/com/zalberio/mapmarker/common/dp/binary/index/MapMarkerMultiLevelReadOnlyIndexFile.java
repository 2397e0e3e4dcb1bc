package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
*   Multi level index file base class. Extension of this class must
*   pass the MultiLevelReadOnly helper in that way allowing  such index file searching
*   and creation of meta data header.
*
*  In addition, multi level indexes can extend further by supporting their first level index
*   by making use of MapMarkerMultiLevelFirstLevelSubIndex or provide custom subIndex in helper
*   object.
*
*/

public class MapMarkerMultiLevelReadOnlyIndexFile implements IMapMarkerReadOnlyIndexFile{
    /** The header which is placed at the beginning of the index file.*/
    private MapMarkerMultiLevelIndexFileMetadata metadata;

    /** Absolut path to the file.*/
    private String path;

    /** Number of levels the index file has.*/
    private int levels;

    /** Helper object which run time loads and creates sub indexes for the index file.*/
    private IMapMarkerReadOnlyMultiLevelIndexFileHelper helper;

    /** Number of bytes offset of the data from  the beginning of the index file.*/
    private long dataOffset;

    /** First level sub index.*/
    private ILoadableMapMarkerMultiLevelFirstLevelSubIndex firstLevel;


    /**
     * Constructor which creates multi level index file class.
     * @param helper interface which creates sub indexes for this index file.
     */
    public MapMarkerMultiLevelReadOnlyIndexFile(IMapMarkerReadOnlyMultiLevelIndexFileHelper helper){
        this.helper = helper;
        // The first level is held in memory only when the helper supplies a loadable one.
        // Otherwise it is searched in the file on every call.
        if(this.helper instanceof IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper)
            firstLevel = ((IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper)this.helper)
                                        .getFirstLevel();
    }


    /**
     * Open index file located at path.
     * @param path path to the index file.
     * @throws IOException
     */
    public void open(String path) throws IOException{
        this.path = path;
        SeekableDataInput file = FileProviderFactory.getFileProvider().get(this.path);
        try{
            // The metadata header always starts at byte 0 of the file.
            file.seek(0);
            metadata = getMetadataType();
            metadata.read(file);
            levels = metadata.getLevels();
            // The first level sub index starts right after the metadata header, so this offset is
            // taken before any other read.
            dataOffset = file.getFilePointer();

            // The in-memory first level is loaded while the file is still held.
            if(firstLevel != null)
                firstLevel.load(file,dataOffset);
        } finally{
            // The file is returned to the provider even when reading the header fails.
            FileProviderFactory.getFileProvider().release(file);
        }
    }


    /**
     * Closes index file and release its resources.
     * @throws IOException
     */
    public void close() throws IOException{
        // Only the in-memory first level holds resources here; files are taken and released per
        // call.
        if(firstLevel != null)
            firstLevel.close();
    }


    /**
    * Find the MapMarkerIndexValue corresponding to the specified key.
    *
    * @param key to be found.
    * @param file the file to be searched for key.
    * @throws IOException
    */
    public MapMarkerIndexValue search(MapMarkerIndexKey key, SeekableDataInput file)
                                        throws IOException{
        MapMarkerMultiLevelIndexKey multiLevelKey = (MapMarkerMultiLevelIndexKey)key;
        MapMarkerIndexValue result = null;
        INextIndexValue value = null;

        // Level 0 is searched from dataOffset in the file when no in-memory first level exists.
        if(firstLevel == null){
            //search first level.
            value = (INextIndexValue)helper.getSubIndexAt(0).search(multiLevelKey.getKeyAt(0), file, dataOffset);
        } else
            value = (INextIndexValue)firstLevel.search(multiLevelKey.getKeyAt(0));
        if(value != null){
            INextIndexValue resultValue = value;
            //search for any intermediate levels.

            for(int i=1,length = levels - 1; i<length ; i++){
                if((resultValue = (INextIndexValue)helper.getSubIndexAt(i).search(multiLevelKey.getKeyAt(i), file,
                                                                resultValue.getOffset())) == null)
                    return null; //not found
            }
            // The last level returns the stored value instead of a next index offset.
            if(resultValue != null)
                result = (MapMarkerIndexValue)helper.getSubIndexAt(levels-1).search(multiLevelKey.getKeyAt(levels-1),
                                                                file, resultValue.getOffset());
        }

        return result;
    }


    /**
    * Find the MapMarkerIndexValue corresponding to the specified key. This method opens the file
    * located at path and searches for key.
    *
    * @param key to be found.
    * @throws IOException
    */
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException{
        // Each search takes its own file from the provider and releases it in finally.
        SeekableDataInput file = FileProviderFactory.getFileProvider().get(this.path);
        try{
            return search(key, file);
        } finally{
            FileProviderFactory.getFileProvider().release(file);
        }
    }


    /**
     * Returns associated met data dynamic type. This method
     * forces user to create index metadata type for future extendibility.
     * @return new MapMarkerIndexFileMetadata instance. Type specific to index file.
     */
    protected MapMarkerMultiLevelIndexFileMetadata getMetadataType(){
        return new MapMarkerMultiLevelIndexFileMetadata();
    }
}
