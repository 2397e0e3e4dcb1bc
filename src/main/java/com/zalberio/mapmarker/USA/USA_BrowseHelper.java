/*
 * US browse helper whose makeBrowseAddress returns null for every address, so no browse address is
 * ever built.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

public class USA_BrowseHelper
	implements IBrowseHelper {

	public InternalBrowseAddress makeBrowseAddress(Address address) {
		return null;
	}

}
