package com.zalberio.mapmarker.DEU.browse;

import com.zalberio.mapmarker.DEU.DEU_InternalBrowseAddress;
import com.zalberio.mapmarker.EMEA.browse.EMEA_BrowseHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * DEU class for helping the browsing methods.
 */
public class DEU_BrowseHelper extends EMEA_BrowseHelper {

    @Override
    public InternalBrowseAddress makeBrowseAddress(Address address) {
        // Always a DEU_InternalBrowseAddress; DEU_BrowseFilter casts the result to that type.
        InternalBrowseAddress returnAddress = new DEU_InternalBrowseAddress(address);
        return (returnAddress);
    }
}
