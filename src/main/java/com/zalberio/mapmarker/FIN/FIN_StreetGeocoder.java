package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_StreetGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

/**
 * The main entry point into the street geocoder module for Finland. Returns a
 * geocoded street address.
 * 
 */
public class FIN_StreetGeocoder extends EMEA_StreetGeocoder {

	/**
	 * Instantiates a street geocoder.
	 * 
	 * @param handler
	 *            The handler
	 */
	public FIN_StreetGeocoder(IHandler handler)
	{
		super(handler);
		// The handler must also implement ICoreStreetGeocoder, or this cast throws
		// ClassCastException. The Finnish single-address geocoder is then installed on it.
		ICoreStreetGeocoder h = (ICoreStreetGeocoder) handler;
		h.setStreetSingleAddressGeocoder(new FIN_StreetSingleAddressGeocoder(
				handler));
	}

	/**
	 * Overrides base method. Matches the input address with the address through
	 * the Core Handler.
	 * 
	 * @param inputAddress
	 *            The input address
	 * @param scoringAddress
	 *            The scoring address
	 * @param constraints
	 *            The constraints
	 * @param dump
	 *            The debug level
	 * @return The retrieved candidates
	 * @exception MapMarkerInternalException
	 * @exception MMInternalFatalException
	 */
	@Override
	public IRetrievedCandidates getStreetCandidates(Address inputAddress,
			ScoringAddress scoringAddress, IConstraints constraints,
			int dump) throws MapMarkerInternalException,
			MMInternalFatalException {
		// Delegates directly to the street geocoder held by the base class. The candidates get no
		// Finnish-specific handling here.
		return (getStreetGeocoder().getStreetCandidates(inputAddress,
				scoringAddress, constraints, dump));
	}

}
