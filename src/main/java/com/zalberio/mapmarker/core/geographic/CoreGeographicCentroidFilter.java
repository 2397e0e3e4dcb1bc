package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the logic unique to the core implementation
 * of the geographic centroid close match filter rules.
 */
public final class CoreGeographicCentroidFilter implements IGeographicCentroidFilter
{

  /**
   * Filters the matched candidates so any excluded by the filter rules
   * are demoted from close matches.
   *
   * @param handler An <code>IHandler</code> containing the parsed address
   * the geocode results and the geographic centroid filter rules.
   * @return A List of <code>ICandidate</code> objects which have been filtered
   * to demote any excluded by the filter rules as matches for the requested
   * address.
   */
  public List filterGeographicCloseMatches(IHandler handler)
  {
    Address[] parsedAddress = handler.getParsedAddressArray();
    List geocodeResults = handler.getMatchResults();
    ICloseMatchFilterRule[] filterRules = ((ICoreGeographicCentroidFilter)handler).
                                            getGeographicCentroidFilterRules();

    // no filter rules return
    if ( filterRules == null )
    {
      return geocodeResults;
    }

    boolean filteringDone = false;

    Iterator iter = geocodeResults.iterator();
    // The list must hold at least one candidate and be ordered best first. The first candidate is
    // the winner that every close match is compared with.
    InternalGeographicCandidate winner = ( InternalGeographicCandidate )iter.next();
    InternalGeographicCandidate other = null;

    while ( iter.hasNext() )
    {
      // look for close match candidates
      other = ( InternalGeographicCandidate )iter.next();

      if ( !other.isCloseMatch() )
      { // look only while the results are a close match
        // Close matches lead the sorted list, so the first non-close candidate ends the scan.
        break;
      }

      // check each close match against the filter rules
      for ( int i = 0; i < filterRules.length; i++ )
      {
        // One demoting rule is enough, and the remaining rules are skipped for that candidate.
        if ( filterRules[ i ].demoteOther( parsedAddress, winner, other ) )
        { // remove the other as a valid match if it was excluded
          filteringDone = true;
          other.setCloseMatchStatus( false );
          break;
        }
      }
    }

    if ( filteringDone )
    { // resort the results list if any demotions have occured
      // Because the sort is stable, reversing both before and after sorting orders the list
      // highest first while tied candidates keep their previous relative order.
      Collections.reverse( geocodeResults );
      Collections.sort( geocodeResults );
      Collections.reverse( geocodeResults );
    }

    return geocodeResults;
  }

}
