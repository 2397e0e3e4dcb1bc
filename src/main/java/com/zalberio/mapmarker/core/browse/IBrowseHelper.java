/*
 * Turns one Address into an InternalBrowseAddress through a single factory method.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

public interface IBrowseHelper
{

    InternalBrowseAddress makeBrowseAddress(Address address);
}
