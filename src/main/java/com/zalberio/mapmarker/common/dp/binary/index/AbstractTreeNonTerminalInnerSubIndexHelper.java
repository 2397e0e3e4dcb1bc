/*
 * Makes tree items whose values are InnerIndexLink objects wrapped in
 * NonTerminalFileInnerSubIndexValue; subclasses supply only the key type.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class AbstractTreeNonTerminalInnerSubIndexHelper
	extends AbstractTreeInnerSubIndexHelper
{

  public AbstractTreeNonTerminalInnerSubIndexHelper()
  {
  }

  public FileInnerIndexItem makeIndexFileItem(MapMarkerIndexKey p_oKey, MapMarkerIndexValue p_oValue)
  {
    // A value that is not an InnerIndexLink throws ClassCastException.
    return new RedBlackTreeFileInnerIndexItem(p_oKey, new NonTerminalFileInnerSubIndexValue((InnerIndexLink)p_oValue));
  }

  public MapMarkerIndexValue getIndexValueType()
  {
    return new InnerIndexLink();
  }

  public FileInnerIndexValue getIndexFileValueType()
  {
    return new NonTerminalFileInnerSubIndexValue((InnerIndexLink)getIndexValueType());
  }
  
  /**
   * With this false, getValueFor returns the item's own value and follows no next-value links.
   */
  public boolean supportsMultiValue()
  {
    return false;
  }

}
