/*
 * Describes a loadable soundex index whose keys are soundex keys. The value kind, multi or single,
 * follows the flag stored at construction. Both factory methods return a new object on every call.
 */
package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class Generic_GeoInfoSoundexIndexFile extends SimpleLoadableMapMarkerIndex 
{
    
	private boolean m_IsMultiIndexValue;

    public Generic_GeoInfoSoundexIndexFile(boolean isMultiValue)
    {
        m_IsMultiIndexValue = isMultiValue;
    }
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex#getIndexKeyType()
     */
    @Override
    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new MiSoundexIndexKey(); 
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex#getIndexValueType()
     */
    @Override
    protected MapMarkerIndexValue getIndexValueType()
    {
      // The variable is typed as IGenericMapMarkerIndexValue so either value class fits it, and
      // the flag picks which one is built.
      IGenericMapMarkerIndexValue mapmarkerIndexValue = null;
      if (m_IsMultiIndexValue)
        mapmarkerIndexValue = new Generic_MapMarkerIndexMultiValue();
      else 
        mapmarkerIndexValue = new Generic_MapMarkerIndexSingleValue();
      return mapmarkerIndexValue;
    }
}
