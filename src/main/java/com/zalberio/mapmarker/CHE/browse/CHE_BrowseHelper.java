/*
 * Supplies the CHE browse address type by wrapping each given address in a
 * CHE_InternalBrowseAddress, the type that CHE_BrowseFilter casts browse addresses to.
 */
package com.zalberio.mapmarker.CHE.browse;

import com.zalberio.mapmarker.CHE.CHE_InternalBrowseAddress;
import com.zalberio.mapmarker.EMEA.browse.EMEA_BrowseHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * CHE class for helping the browsing methods.
 */
public class CHE_BrowseHelper extends EMEA_BrowseHelper {

    @Override
    public InternalBrowseAddress makeBrowseAddress(Address address) {
        InternalBrowseAddress returnAddress = new CHE_InternalBrowseAddress(address);
        return (returnAddress);
    }
}
