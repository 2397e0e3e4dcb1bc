/*
 * Holds the street file name for one sac and stores it as a single modified-UTF-8 string, so read
 * consumes exactly what write produced.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SacFileData
{
    private final String streetFileName;
    public SacFileData(String streetFileName)
    {
        this.streetFileName = streetFileName;
    }

    /**
     * gets street file name for the sac
     * @return String the streetFileName
     */
    public String getStreetFileName()
    {
        return streetFileName;
    }


    /**
     * readUTF expects a two-byte length prefix; a stream ending early throws EOFException.
     */
    public static SacFileData read(DataInput in) throws IOException
    {
        String name = in.readUTF();
        return new SacFileData(name);
    }

    public void write(DataOutput out) throws IOException
    {
        // A null name throws NullPointerException, and a name encoding to over 65535 bytes cannot
        // be written.
        out.writeUTF(streetFileName);
    }
}
