/*
 * Makes linked-list items for a stream inner index; getItemAt and getValueAt in
 * AbstractNIOInnerIndex read records into the blank items and values built here.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class AbstractLinkedListNIOInnerSubIndexHelper implements INIOInnerIndexHelper
{
  public AbstractLinkedListNIOInnerSubIndexHelper()
  {
  }

  public NIOInnerIndexItem getIndexFileItemType()
  {
    return new LinkedListNIOInnerIndexItem(getIndexKeyType(),
      getIndexFileValueType());
  }

  /**
   * Only the value is wrapped, in an NIOInnerIndexValue; the key is stored as passed.
   */
  public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey p_oKey, MapMarkerIndexValue p_oValue)
  {
    return new LinkedListNIOInnerIndexItem(p_oKey, new NIOInnerIndexValue(p_oValue));
  }

  public NIOInnerIndexValue getIndexFileValueType()
  {
    return new NIOInnerIndexValue(getIndexValueType());
  }

  public abstract MapMarkerIndexKey getIndexKeyType();

  public abstract MapMarkerIndexValue getIndexValueType();
}
