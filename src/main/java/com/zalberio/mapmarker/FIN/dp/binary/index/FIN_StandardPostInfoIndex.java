/*
 * Loadable post-info index for FIN with the same key and value types as FIN_PostInfoIndex: a new
 * StandardPostInfoIndexKey and a new FIN_PostInfoIndexValue come from each factory call.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class FIN_StandardPostInfoIndex extends SimpleLoadableMapMarkerIndex
{
    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new StandardPostInfoIndexKey();
    }

    protected MapMarkerIndexValue getIndexValueType()
    {
        return new FIN_PostInfoIndexValue();
    }
}
