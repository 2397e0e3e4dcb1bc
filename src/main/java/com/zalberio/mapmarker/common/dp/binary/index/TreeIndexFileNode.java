package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 * A TreeIndexFileNode represents the in-memory portion of a
 * node of a tree index.  The TreeIndexFileNode is used to store
 * the key, value, and references of a given node in memory, and
 * simplifies reading the persistent data structure.
 */
public class TreeIndexFileNode {
  /**
   * NIL is built while NIL is still null, so NIL's own children are null rather than NIL.
   */
  public static TreeIndexFileNode NIL = new TreeIndexFileNode(null, null);

  // Marks a file offset that refers to no node.
  public static final long NO_OFFSET = -1;

  /**
   * The lookup key for this node's entry.
   */
  private MapMarkerIndexKey key;

  /**
   * The search result value for this node's entry.
   */
  private MapMarkerIndexValue value;

  /**
   * The left child of this node.
   */
  private TreeIndexFileNode left;

  /**
   * The right child of this node.
   */
  private TreeIndexFileNode right;

  /**
   * The offset of the left child of this node on disk.
   * (For internal use only.)
   */
  private long leftOffset;

  /**
   * The offset of the right child of this node on disk.
   * (For internal use only.)
   */
  private long rightOffset;

  /**
   * Constructs a TreeIndexFileNode with the given key and
   * value.  Both children are set to NIL.
   */
  public TreeIndexFileNode(MapMarkerIndexKey key, MapMarkerIndexValue value) {
    this.key = key;
    this.value = value;
    // Every node other than NIL starts with NIL children, so getLeft and getRight never return
    // null on such a node.
    attachLeft(NIL);
    attachRight(NIL);
  }

  /** Returns the current key for the node. */
  public MapMarkerIndexKey getKey() {
    return key;
  }

  /** Returns the current value for the node. */
  public MapMarkerIndexValue getValue() {
    return value;
  }

  /**
   * Returns the left child of this node (NIL
   * if no other left child has been attached).
   */
  public TreeIndexFileNode getLeft() {
    return left;
  }

  /**
   * Returns the right child of this node (NIL
   * if no other right child has been attached).
   */
  public TreeIndexFileNode getRight() {
    return right;
  }

  /**
   * Returns the offset of the left child of this node,
   * as read from the file.
   */
  public long getLeftOffset() {
    // The offsets are set only by read. Before that they hold 0, not NO_OFFSET.
    return leftOffset;
  }

  /**
   * Returns the offset of the right child of this node,
   * as read from the file.
   */
  public long getRightOffset() {
    return rightOffset;
  }

  /**
   * Attaches the given node as the left child of this node.
   */
  public void attachLeft(TreeIndexFileNode left) {
    this.left = left;
  }

  /**
   * Attaches the given node as the right child of this node.
   */
  public void attachRight(TreeIndexFileNode right) {
    this.right = right;
  }

  /** Reads a node from the given DataInput. */
  public void read(DataInput input) throws IOException {
    // Internal index structure is
    // Key, Value, LeftOffset, RightOffset
    key.read(input);
    value.read(input);
    // Two 8-byte child offsets follow the key and value. They are only recorded here and no child
    // nodes are attached. The key and value are filled in place, so NIL, which has neither, cannot
    // be read.
    leftOffset = input.readLong();
    rightOffset = input.readLong();
  }
}
