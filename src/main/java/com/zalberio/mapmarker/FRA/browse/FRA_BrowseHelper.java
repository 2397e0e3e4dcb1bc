package com.zalberio.mapmarker.FRA.browse;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

/**
 * Makes the browse addresses of France from the parsed input address.
 */
public class FRA_BrowseHelper implements IBrowseHelper {

    public InternalBrowseAddress makeBrowseAddress(Address address) {
        return new InternalBrowseAddress(address);
    }
}
