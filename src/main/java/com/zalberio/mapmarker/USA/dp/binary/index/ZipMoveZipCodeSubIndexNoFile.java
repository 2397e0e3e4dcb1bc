/*
 * Defines the level-0 loadable sub-index for ZipMoveNoTypesIndex, keyed by MapMarkerIntSubIndexKey
 * with MapMarkerNextIndexValue values. isTerminal returns false, while the level-1 sub-index after
 * it returns true.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;

public class ZipMoveZipCodeSubIndexNoFile extends LoadableMapMarkerTreeSubIndex
{
  @Override
  public MapMarkerIndexKey getIndexKeyType()
  {
    return new MapMarkerIntSubIndexKey();
  }

  @Override
  public Object getIndexValueType()
  {
    return new MapMarkerNextIndexValue();
  }

  @Override
  public boolean isTerminal()
  {
    return false;
  }
}
