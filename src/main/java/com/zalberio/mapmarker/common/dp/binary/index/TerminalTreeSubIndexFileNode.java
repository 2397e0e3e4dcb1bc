package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 * A TerminalTreeSubIndexFileNode is a terminal page in an on-disk sub index.
 * This means that its references are to MapMarkerIndexValues instead of nodes.
 */
public class TerminalTreeSubIndexFileNode
    extends AbstractTreeSubIndexFileNode {
  /**
   * Creates a TerminalTreeSubIndexFileNode from the given lookup key and
   * search value to store in the node.
   *
   * @param key The desired lookup key.
   * @param value The desired search value.
   */
  public TerminalTreeSubIndexFileNode(MapMarkerIndexKey key, Object value) {
    // The value is held as an Object. readValue casts it to MapMarkerIndexValue and fills it in
    // place from the input.
    super(key,
          value);
  }

  /** Reads the node's search value from the given DataInput. */
  protected void readValue(DataInput input) throws IOException {
    ( (MapMarkerIndexValue) getValue()).read(input);
  }
}
