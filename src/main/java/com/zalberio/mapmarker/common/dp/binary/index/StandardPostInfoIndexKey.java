package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

/**
 * This class provides the lookup key used in the postinfo indexes
 * of the binary format map marker files.  Internally, the key is
 * a StandardPostalBase.
 */
public class StandardPostInfoIndexKey extends PostInfoIndexKey
{
  /**
   * Creates a StandardPostInfoIndexKey with a new, empty StandardPostalBase.
   */
  public StandardPostInfoIndexKey() {
    // The no-argument form supplies an empty StandardPostalBase, so this key always holds a base
    // object.
    super(new StandardPostalBase());
  }

  /**
   * Creates a StandardPostInfoIndexKey with the given postal base.
   *
   * @param base The search key's StandardPostalBase.
   */
  public StandardPostInfoIndexKey(StandardPostalBase base) {
    super(base);
  }
}
