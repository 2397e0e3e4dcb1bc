package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Extension used for holding index metadata specific for MultiLevel index files.
 */
public class MapMarkerMultiLevelIndexFileMetadata extends MapMarkerIndexFileMetadata{

    /**
    Number of levels the index file has. Number of subtree indexes.
    */
    private int levels;

    /**
     * Default constructor. Initialises index file levels to value <code>-1</code>.
     */
    public MapMarkerMultiLevelIndexFileMetadata(){
        // -1 marks the level count as unset until read() or setLevels supplies it.
        this(-1);
    }


    /**
     * Creates metadata for Multi level index file using provided argument.
     * @param levels Number of levels the index file has. Number of subtree indexes.
     */
    public MapMarkerMultiLevelIndexFileMetadata(int levels){
        this.levels = levels;
    }


    /**
     * Returns the number of levels the index file has. It specifies number of subtree indexes.
     * @return number of levels.
     */
    public int getLevels(){
        return levels;
    }


   /**
    * Sets the number of levels the index file has. It specifies number of subtree indexes.
    * @param levels number of levels.
    */
    public void setLevels(int levels){
        this.levels = levels;
    }


    /**
    * Deserialises suprt classes information from the provided DataInput (file). The base class's metadata is
    * read too. This version number and copy right information.
    *
    * @param in DataInput from which metadata is read.
    * @throws IOException
    */
    public void read(DataInput in) throws IOException{
        super.read(in);
        levels = in.readInt();
    }


    /**
    * Serialises version, copyright and levels number information into the provided
    * DataOutput.
    *
    * @param out DataOutput to which metadata is written.
    * @throws IOException
    */
    public void write(DataOutput out) throws IOException{
        // This must stay in step with read(): the base header, then the level count as an int.
        super.write(out);
        out.writeInt(levels);
    }
}
