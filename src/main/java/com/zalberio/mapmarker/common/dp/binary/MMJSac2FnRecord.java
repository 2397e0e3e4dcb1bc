package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The MMJSac2FnRecord is written out to the sac2fn.mmj file as <sac>(<int>) <sacFileData>. This maps SAC values to SacFileData values.
 */
public class MMJSac2FnRecord
{
    /** The sac. */
    private final int sac;
    /** The sac file data. */
    private final SacFileData data;

    /**
     * Constructs a MMJSac2FnRecord with the specified sac and SacFileData.
     * @param sac the desired sac.
     * @param data the desired SacFileData.
     */
    public MMJSac2FnRecord(int sac, SacFileData data)
    {
        this.sac = sac;
        this.data = data;
    }

    /**
     * Gets the sac.
     * @return the sac.
     */
    public int getSac()
    {
        return sac;
    }

    /**
     * Gets the SacFileData.
     * @return the SacFileData.
     */
    public SacFileData getData()
    {
        return data;
    }

    /**
     * Writes this MMJSac2FnRecord to the given DataOutput in the form <sac>(<int>) <sacFileData>
     * @param dout the DataOutput in which to place the written this MMJSac2FnRecord.
     */
    public void write(DataOutput dout)
        throws IOException
    {
        // The layout is a 4-byte big-endian int followed by SacFileData's own encoding. read must
        // consume the fields in this same order.
        dout.writeInt(sac);
        data.write(dout);
    }

    /**
     * Returns a MMJSac2FnRecord constructed from the datum in the given DataInput.
     * @return the MMJSac2FnRecord constructed from the datum in the given DataInput.
     */
    public static MMJSac2FnRecord read(DataInput din)
        throws IOException
    {
        // readInt throws EOFException when the input ends before four bytes, which the reading
        // loops use to stop.
        int sac = din.readInt();
        SacFileData data = SacFileData.read(din);
        return new MMJSac2FnRecord(sac,data);
    }
}
