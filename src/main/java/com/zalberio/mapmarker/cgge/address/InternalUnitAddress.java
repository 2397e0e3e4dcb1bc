package com.zalberio.mapmarker.cgge.address;

/**
 * A unit of a house number range (a flat, a building part): its fields.
 */
public class InternalUnitAddress extends ScoringItem {

	public InternalUnitAddress(InternalAddress internalAddress) {
		super(internalAddress);
	}
}
