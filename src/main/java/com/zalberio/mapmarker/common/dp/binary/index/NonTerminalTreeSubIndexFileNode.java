package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 * Tree sub index file node for non terminal key values; its value is read as an
 * ISingleThreadedNextIndexValue.
 */
public class NonTerminalTreeSubIndexFileNode extends AbstractTreeSubIndexFileNode {
    public NonTerminalTreeSubIndexFileNode(MapMarkerIndexKey key, Object seed) {
        super(key, seed);
    }

    /**
     * Only the value is read here. It must be an ISingleThreadedNextIndexValue, or the cast throws
     * ClassCastException.
     */
    public void readValue(DataInput dataInput) throws IOException
    {
        ((ISingleThreadedNextIndexValue)getValue()).read(dataInput);
    }
}
