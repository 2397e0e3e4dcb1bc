package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * Implements the functionality of IBrowseHelper.
 */
public final class CoreBrowseHelper implements IBrowseHelper
{
	/**
	 * Returns a new <code>InternalBrowseAddress</code> class from the
	 * given <code>Address</code>.
   *
	 * @param address the parsed address that should be the key to this segment.
	 * @return an instantiated Browse Address
	 */
	public InternalBrowseAddress makeBrowseAddress(Address address)
	{
		// Each call returns a distinct object, so segments added to one browse address never
		// appear in another.
		return new InternalBrowseAddress(address);
	}
}
