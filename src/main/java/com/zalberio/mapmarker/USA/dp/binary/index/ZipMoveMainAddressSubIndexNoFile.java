/*
 * Defines a loadable tree sub-index keyed by MiStringIndexKey and holding
 * MapMarkerIndexSingleValue values, reported as terminal. It matches
 * ZipMoveNoTypesMainAddressSubIndexNoFile except for the value type.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class ZipMoveMainAddressSubIndexNoFile extends LoadableMapMarkerTreeSubIndex
{
  @Override
  public MapMarkerIndexKey getIndexKeyType()
  {
    return new MiStringIndexKey();
  }

  @Override
  public Object getIndexValueType()
  {
    return new MapMarkerIndexSingleValue();
  }

  @Override
  public boolean isTerminal()
  {
    return true;
  }
}
