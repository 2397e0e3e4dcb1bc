/*
 * Holds one reference to a sub index, set by attachIndex and returned by getNextIndex, so one
 * index can lead on to another.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

/** A class intended to allow chaining of indexes. */
public class StandardSingleThreadedNextIndexValue
    extends MapMarkerNextIndexValue
    implements ISingleThreadedNextIndexValue {
  /**
   * Null until attachIndex is called.
   */
  private ISingleThreadedSubIndex nextIndex;

  public void attachIndex(ISingleThreadedSubIndex index) {
    nextIndex = index;
  }

  public ISingleThreadedSubIndex getNextIndex() {
    return nextIndex;
  }
}
