/*
 * Defines the loadable level-1 sub-index used by ZipMoveNoTypesIndex, with string keys and
 * MapMarkerIndexNullValue values. It returns true from isTerminal, while the level-0 ZIP code
 * sub-index returns false.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class ZipMoveNoTypesMainAddressSubIndexNoFile extends LoadableMapMarkerTreeSubIndex
{
  @Override
  public MapMarkerIndexKey getIndexKeyType()
  {
    return new MiStringIndexKey();
  }

  @Override
  public Object getIndexValueType()
  {
    return new MapMarkerIndexNullValue();
  }

  @Override
  public boolean isTerminal()
  {
    return true;
  }
}
