package com.zalberio.mapmarker.FIN.browse;

import com.zalberio.mapmarker.EMEA.browse.EMEA_BrowseHelper;
import com.zalberio.mapmarker.FIN.FIN_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * FIN class for helping the browsing methods.
 */
public class FIN_BrowseHelper extends EMEA_BrowseHelper {

    @Override
    public InternalBrowseAddress makeBrowseAddress(Address address) {
        // Always a FIN_InternalBrowseAddress; FIN_BrowseFilter casts the result to that type.
        InternalBrowseAddress returnAddress = new FIN_InternalBrowseAddress(address);
        return (returnAddress);
    }
}
