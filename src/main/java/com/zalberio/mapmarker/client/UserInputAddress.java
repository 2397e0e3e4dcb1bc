package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;

/*******************************************************************
 * Client wrapper class for com.zalberio.mapmarker.common.Address
 *
 * @see Address
 * @see UserAddress
 */
public abstract class UserInputAddress
  extends UserAddress
{

  protected UserInputAddress()
  {
  }

  /***************************************************************
   * Convert the internal representation to an Address.
   *
   * @return the address.
   */
  protected final Address convert()
  {
    // Final, so subclasses cannot override this entry point; what is returned depends entirely on
    // convertTo.
    return convertTo();
  }

  /***************************************************************
   * Copies the fields of another input address into this one.
   *
   * @param in_otherAddress the address to copy from.
   */
  public final void copy(final UserInputAddress in_otherAddress)
  {
    // Delegates to UserAddress.copy; this class declares no fields of its own to copy.
    super.copy(in_otherAddress);
  }


}
