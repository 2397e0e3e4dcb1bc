package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Header which is placed at the beginning of each index file.
 * This header contains version and copyright information related to
 * MapMarker Data Provider.
 */

public class MapMarkerIndexFileMetadata {

    /**
    Provider version used to create index file.
    */
    protected String version = "1.0.0";

    /**
    Copyright information.
    */
    protected String copyRight = "(c)2001 Example Vendor";

    /**
       Sets version string of the map marker data provider.
       @param version version string that is set. Current version is <code>1.0.0</code>
    */
    public void setVersion(String version){
        this.version = version;
    }


    /**
       Returns version string of the map marker data provider.
       @return version string
    */
    public String getVersion(){
        return version;
    }


    /**
       Sets copy right String information which is placed in the index file header.
       @param copyRight copy right information
    */
    public void setCopyRight(String copyRight){
        this.copyRight = copyRight;
    }


    /**
       Returns copy right information which is placed in the index file header.
       @return copy right String information
    */
    public String getCopyRight(){
        return copyRight;
    }


    /**
     * Serializes version and copy right information into the provided DataOutput.
     *
     * @param out DataOutput in which index file metadata is written.
     * @throws IOException
     * @see #version
     * @see #copyRight
     */
    public void write(DataOutput out) throws IOException{
        out.writeUTF(version);
        out.writeUTF(copyRight);
    }


    /**
     * Deserialises version and copy right information from the provided DataInput (file), by
     * populating the <code>version</code> and <code>copyRight</code> Strings.
     *
     * @param in DataInput from which index file version and copy right is read.
     * @throws IOException
     * @see #version
     * @see #copyRight
     */
    public void read(DataInput in) throws IOException{
        version = in.readUTF();
        copyRight = in.readUTF();
    }
}
