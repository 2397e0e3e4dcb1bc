package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Iterator;
import java.util.List;

/**
 * This class implements the logic unique to core implementation of geographic
 * modeling processing.
 */
public final class CoreGeographicGeocoder implements IGeographicGeocoder
{
  /**
   * Read once and written after each candidate when candidates are logged.
   */
  private static String lineSeparator = System.getProperty("line.separator");

  /**
   * Does the work of geographic geocoding. If the ParsedAddress array
   * in the request is null, returns an empty GeocodeResult object. Otherwise
   * calls <code>IDataManager.retrieveGeographicCentroids</code> for
   * the ParsedAddress and postprocesses the returned candidates according
   * to the logic implemented in <code>IGeographicMatcher</code>. If more
   * than one close match remains, applies the geographic centroid filter.
   * Sets additional information in the <code>GeocodeResult</code> such as
   * number of finds.
   *
   * @param constraints An <code>IConstraints</code> object representing
   * the match constraints which should be applied to the current
   * geocoding cycle.
   * @return A <code>GeocodeResult</code> object containing info
   * specific to the matched addresses.
   * @throws MapMarkerInternalException if a problem occurs during processing.
   * @throws MMInternalFatalException if a fatal problem occurs during processing.
   */
   public GeocodeResult geocodeGeographic (IConstraints constraints)
           throws MapMarkerInternalException, MMInternalFatalException
   {
     GeocodeResult result = new GeocodeResult();
     IHandler handler = constraints.getHandler();

     // no parsed address so end the cycle.
     if ( handler.getParsedAddressArray() == null )
     {
       return result;
     }

		  if (DebugLevel.getDebugLevel(1) >= 1)
		  {
      MMJLog.getLog().debug("ParsedAddress for Geographic geocode:");
      MMJLog.getLog().debug(handler.getParsedAddress().toString());
		  }

    // add the local geographic constraints before retrieving candidates.
    handler.getLocalConstraintsHelper().addLocalGeographicConstraints(constraints,
                                                                      handler);

    // Retrieval must follow addLocalGeographicConstraints, since both use the same constraints
    // object.
    IRetrievedCandidates candidates = handler.getDataManager().retrieveGeographicCentroids(handler.getParsedAddress(), constraints);

		  if (DebugLevel.getDebugLevel(1) >= 2)
		  {
      MMJLog.getLog().debug("Unmatched geographic candidates:");
      logCandidates(candidates);
		  }

    // handle potential empty results from retrieve
    if ( candidates.getCandidates().size() != 0 )
    {
      // this match will take care of the results
      List matchResults = ((ICoreGeographicGeocoder)handler).getGeographicMatcher().
                            matchGeographic(constraints, handler.getParsedAddress(),
                                            candidates);

		      // Counts and handler results are set only when retrieval found candidates. Otherwise
		      // the result keeps its initial counts.
		      setCandidateCount(matchResults, result);
		      setCloseCandidateCount(matchResults, result);

      handler.setGeocodeResult(result);
      handler.setMatchResults(matchResults);
    }

		  if (DebugLevel.getDebugLevel(1) >= 1)
		  {
      MMJLog.getLog().debug("Matched geographic candidates:");
      logCandidates(candidates);
		  }

    // filter when two or more candidates are close matches
    if ( result.getNumberCloseCandidates() > 1 )
    {
      // The filter reads the match results from the handler, so they must already be stored above.
      // The filter runs only when matching produced at least two close matches.
      List closeCentroidMatches = ((ICoreGeographicGeocoder)constraints.getHandler()).getGeographicCentroidFilter().filterGeographicCloseMatches(handler);

      // Counts are recomputed because demotions can lower the close-match count.
      setCandidateCount(closeCentroidMatches, result);
      setCloseCandidateCount(closeCentroidMatches, result);

      handler.setGeocodeResult(result);
      handler.setMatchResults(closeCentroidMatches);
    }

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

  /**
   * Sets the number of Close Match finds in the GeocodeResult object.
   *
   * @param candidates A <code>List</code> containing the leftover
   * candidates after failed records have been removed.
   * @param result A <code>GeocodeResult</code> the candidate count
   * will be set in.
   */
  private void setCloseCandidateCount(List candidates, GeocodeResult result)
  {
    if ( candidates == null || candidates.isEmpty() )
    {
      return;
    }

    // Counting stops at the first non-close candidate. Example: close, close, not close, close
    // gives 2.
    int count = 0;
    boolean nonCloseCandidate = false;

    for (Iterator it= candidates.iterator(); it.hasNext() && !nonCloseCandidate; )
    {
      ICandidate currentCandidate = (ICandidate)it.next();

      if (currentCandidate.isCloseMatch())
      {
      	count++;
      }
      else
      {
      	nonCloseCandidate = true;
      }
    }

    result.setNumberCloseCandidates(count);
    return;
  }

  /** Log the candidates list */
  private void logCandidates(IRetrievedCandidates candidates)
  {
    if(candidates.getCandidates() != null && !candidates.getCandidates().isEmpty())
    {
      Iterator i;
      for(i = candidates.getCandidates().iterator(); i.hasNext();)
      {
        ICandidate c = (ICandidate) i.next();
        MMJLog.getLog().debug(c.toString());
        MMJLog.getLog().debug(lineSeparator);
      }
    }
    else
    {
      MMJLog.getLog().debug("No Candidates.");
    }
  }
}
