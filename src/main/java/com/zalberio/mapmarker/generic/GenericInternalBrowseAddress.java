/*
 * Gives the generic locale a browse address type that only forwards its Address to
 * InternalBrowseAddress.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

public class GenericInternalBrowseAddress extends InternalBrowseAddress {
    public GenericInternalBrowseAddress(Address address) {
        super(address);
    }
}
