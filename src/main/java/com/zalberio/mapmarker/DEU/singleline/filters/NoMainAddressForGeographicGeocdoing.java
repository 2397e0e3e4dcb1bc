package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * For a geographic geocode (geocode type 4) only splits without a main address are accepted; other
 * geocodes accept every split.
 */
public class NoMainAddressForGeographicGeocdoing implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		if (constraints == null || constraints.getGeocodeType() != 4) {
			return true;
		}
		return StringUtilities.isEmpty(addressSplit.getAddress().getMainAddress());
	}
}
