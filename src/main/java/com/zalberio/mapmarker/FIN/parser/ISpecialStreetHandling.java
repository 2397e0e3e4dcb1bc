/*
 * Contract for handlers that recognise one special street and rewrite addresses.
 */
package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.common.Address;

public interface ISpecialStreetHandling {

	/**
	 * Returns true when tokens match; the address may be modified.
	 */
	public boolean handle(Address address, String[] tokens);

}
