package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

import java.util.List;

/**
 * This class implements the logic unique to core implementation of browse
 * processing.
 */
public final class CoreBrowseGeocoder implements IBrowseGeocoder
{

	/**
	 * Gets the candidates using the <code>IDataManager</code>'s
	 * <code>retrieveBrowseAddresses</code> method and then filters
	 * them using the <code>filterAddresses</code> method. Sets the
	 * candidate count and returns the result.
   *
	 * @param constraints The constraints of this browse
	 * @throws MapMarkerInternalException if a problem occurs during processing.
	 * @throws MMInternalFatalException if a fatal problem occurs during processing.
	 */
	public GeocodeResult browse(IConstraints constraints)
           throws MapMarkerInternalException, MMInternalFatalException
	{
		// Results returned by the early exits below are not stored on the handler.
		GeocodeResult result = new GeocodeResult();

		IHandler handler = constraints.getHandler();

    // no parsed address so end the cycle.
    if ( handler.getParsedAddressArray() == null )
    {
      return result;
    }
    else if ( handler.isParsedIntersection() )
    {
      // An intersection is not browsed; the result carries only the intersection flag and no
      // candidate count.
      result.setIntersectionStatus(true);
      return result;
    }

		IRetrievedCandidates candidates = handler.getDataManager().retrieveBrowseAddresses(
                                               handler.getParsedAddress(), constraints);

		List filteredAddresses = ((ICoreBrowseGeocoder)handler).getBrowseFilter().filterAddresses
                                 (constraints, handler.getParsedAddress(),
                                  candidates.getCandidates());

    result.setDataLicensed(candidates.getDataLicensed());
				
		// Nothing passing the filter leaves the count at its initial value, and the handler still
		// receives the result and the list.
		setCandidateCount(filteredAddresses, result);
		handler.setGeocodeResult(result);
		handler.setMatchResults(filteredAddresses);

		return result;

	}

	/**
	 * Sets the number of finds in the GeocodeResult object.
   *
	 * @param candidates A <code>List</code> containing the leftover
	 * candidates after failed records have been removed.
	 * @param result A <code>GeocodeResult</code> the candidate count
	 * will be set in.
	 */
	private void setCandidateCount(List candidates, GeocodeResult result)
	{
		// A null or empty list leaves the count unset rather than writing zero.
		if ( candidates == null || candidates.isEmpty() )
		{
			return;
		}
		
		result.setNumberCandidates(candidates.size());
		return;
	}

}
