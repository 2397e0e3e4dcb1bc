/*
 * Loadable read-only index. The loader reads each node as a new StandardPostInfoIndexKey and a new
 * StandardPostInfoIndexValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class StandardPostInfoIndex extends SimpleLoadableMapMarkerIndex
{
    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new StandardPostInfoIndexKey();
    }


    protected MapMarkerIndexValue getIndexValueType()
    {
        return new StandardPostInfoIndexValue();
    }
}
