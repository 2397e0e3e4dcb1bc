package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * TreeItem holds the Comparable key and Object value of a
 * tree node.  Specializations may add IO methods so that
 * trees built from them can be written to a file.
 */
class TreeItem {

  /**
   * The Comparable key ordering this item for searching.
   */
  protected Comparable m_key;

  /**
   * The Object value found by searching this tree.
   */
  protected Object m_value;

  /**
   * Creates a TreeItem with the given key-value pair.
   */

  public TreeItem(Comparable key,
                  Object value) {
    // The key and value are stored as given, with no copy and no null check. Subclasses cast them
    // to their own types.
    m_key = key;
    m_value = value;
  }

  /**
   * Gets the key of this item.
   */
  public Comparable getKey() {
    return m_key;
  }

  /**
   * Returns the value of this item.
   */
  public Object getValue() {
    return m_value;
  }

}
