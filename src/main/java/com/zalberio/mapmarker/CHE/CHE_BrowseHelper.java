/*
 * Makes browse addresses for Swiss data by overriding the EMEA browse helper's address factory
 * method with a CHE-specific wrapper.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.EMEA.browse.EMEA_BrowseHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * Only makeBrowseAddress is overridden here, so every other browse step comes from
 * EMEA_BrowseHelper.
 */
public class CHE_BrowseHelper
    extends EMEA_BrowseHelper
    {

  public InternalBrowseAddress makeBrowseAddress(Address address)
    {
      // Each address is wrapped in a new CHE_InternalBrowseAddress.
      return new CHE_InternalBrowseAddress(address);
    }
}
