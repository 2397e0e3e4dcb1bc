package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;

/**
 * Writes the files of a Swiss dictionary. The Swiss files have the common layout, so the common
 * writer does the work.
 */
public class CHEDataWriter extends MMJDataWriter
{
    public CHEDataWriter(IDataProvider provider)
    {
        super(provider);
    }
}
