/*
 * Loadable post-info index for FIN that names its entry types through two factory methods. Keys
 * are StandardPostInfoIndexKey and values FIN_PostInfoIndexValue, a MapMarkerIndexMultiValue
 * subtype, and each call returns a new instance.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class FIN_PostInfoIndex extends SimpleLoadableMapMarkerIndex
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
