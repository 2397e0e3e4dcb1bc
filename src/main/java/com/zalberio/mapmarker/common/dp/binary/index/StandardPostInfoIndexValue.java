package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * This class represents the index value for postinfo types in the
 * binary index format.
 * <br><br>
 * This stores the file offset in which the entries referenced by
 * some lookup key can be found in some map marker data file.
 */
public class StandardPostInfoIndexValue
    extends PostInfoIndexValue {
  /**
   * Creates a new StandardPostInfoIndexValue
   * that refers to the given offset.
   *
   * @param newOffset The desired offset.
   */
  public StandardPostInfoIndexValue(long newOffset) {
    super(newOffset);
  }

  /**
   * Creates a new StandardPostInfoIndexValue
   * that refers to an offset of -1 (no offset).
   */
  public StandardPostInfoIndexValue() {
    // -1 means no offset, so a default value refers to no entry in any data file.
    this( -1L );
  }
}
