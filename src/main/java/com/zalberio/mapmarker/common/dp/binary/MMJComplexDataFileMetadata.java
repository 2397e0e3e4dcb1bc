/*
 * Adds the file's frequent string table to the base metadata, written and read right after the
 * base fields, so read must keep the same order as write.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Data file metadata followed by the frequent strings of the file, which the data items refer to
 * by number.
 */
public class MMJComplexDataFileMetadata extends MMJDataFileMetadata implements IFrequentStringsMetadata
{
    private FrequentDataFileStrings m_frequentStrings = new FrequentDataFileStrings();

    public void write(DataOutput out) throws IOException
    {
        super.write(out);
        m_frequentStrings.write(out);
    }

    public void read(DataInput in) throws IOException
    {
        super.read(in);
        // A new table is made before reading, so a table that shallowCopy shares with other
        // metadata is not overwritten.
        m_frequentStrings = new FrequentDataFileStrings();
        m_frequentStrings.read(in);
    }

    public void shallowCopy(MMJDataFileMetadata source)
    {
        super.shallowCopy(source);
        // A plain base source has no strings, so this metadata keeps its own table.
        if (source instanceof MMJComplexDataFileMetadata) {
            // The table is shared, not copied.
            m_frequentStrings = ((MMJComplexDataFileMetadata) source).m_frequentStrings;
        }
    }

    public FrequentDataFileStrings getFrequentStrings()
    {
        return m_frequentStrings;
    }

    public void setFrequentStrings(FrequentDataFileStrings frequentStrings)
    {
        m_frequentStrings = frequentStrings;
    }
}
