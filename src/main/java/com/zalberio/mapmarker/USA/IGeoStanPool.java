package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.reverseGeocode.USA_ReverseGecodeFatalException;

/**
 * A pool of {@link GeoStanHolder}s: a caller takes a holder, uses it alone and puts it back.
 */
public interface IGeoStanPool
{
	GeoStanHolder takeGeoStanHolder();

	void putGeoStanHolder(GeoStanHolder geo);

	/**
	 * Replaces the holders so that the engine reloads its data.
	 */
	void requestDataReset() throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException;

	boolean isValid();
}
