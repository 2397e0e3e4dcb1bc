/*
 * Makes red-black tree items for a file inner index; getItemAt and getValueAt in
 * AbstractFileInnerIndex read records into the blank items and values built here.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class AbstractTreeInnerSubIndexHelper
  implements IFileInnerIndexHelper
{
  public AbstractTreeInnerSubIndexHelper()
  {
  }

  public FileInnerIndexItem getIndexFileItemType()
  {
    return new RedBlackTreeFileInnerIndexItem(getIndexKeyType(),
      getIndexFileValueType());
  }

  /**
   * Only the value is wrapped, in a FileInnerIndexValue; the key is stored as passed.
   */
  public FileInnerIndexItem makeIndexFileItem(MapMarkerIndexKey p_oKey, MapMarkerIndexValue p_oValue)
  {
    return new RedBlackTreeFileInnerIndexItem(p_oKey, new FileInnerIndexValue(p_oValue));
  }

  public FileInnerIndexValue getIndexFileValueType()
  {
    return new FileInnerIndexValue(getIndexValueType());
  }

  protected abstract MapMarkerIndexKey getIndexKeyType();
  
  public abstract MapMarkerIndexValue getIndexValueType();
}
