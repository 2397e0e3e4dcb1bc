/*
 * Makes red-black tree items for a stream inner index; getItemAt and getValueAt in
 * AbstractNIOInnerIndex read records into the blank items and values built here.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class AbstractTreeNIOInnerSubIndexHelper
  implements INIOInnerIndexHelper
{
  public AbstractTreeNIOInnerSubIndexHelper()
  {
  }

  public NIOInnerIndexItem getIndexFileItemType()
  {
    return new RedBlackTreeNIOInnerIndexItem(getIndexKeyType(),
      getIndexFileValueType());
  }

  /**
   * Only the value is wrapped, in an NIOInnerIndexValue; the key is stored as passed.
   */
  public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey p_oKey, MapMarkerIndexValue p_oValue)
  {
    return new RedBlackTreeNIOInnerIndexItem(p_oKey, new NIOInnerIndexValue(p_oValue));
  }

  public NIOInnerIndexValue getIndexFileValueType()
  {
    return new NIOInnerIndexValue(getIndexValueType());
  }

  protected abstract MapMarkerIndexKey getIndexKeyType();
  
  public abstract MapMarkerIndexValue getIndexValueType();
}
