/*
 * Narrows browse candidates to the segments whose area names and postal codes agree with the
 * parsed address. filterAddresses walks the candidate addresses, filterAddress walks each
 * address's segments, and filterSegment runs the field checks, each of which goes through
 * passesFilter. A segment is dropped at its first failing field, and an address is dropped when
 * none of its segments survive. The field scores are looked up once per call and passed down
 * unchanged, so every check compares against the same minimum scores.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the functionality of IBrowseFilter.
 */
public final class CoreBrowseFilter implements IBrowseFilter
{
	/**
	 * Filters the addresses according to the filter rules.
	 */
	public List filterAddresses(IConstraints constraints, Address parsedAddress, List browseAddresses)
          throws MatcherException
	{
		// A null or empty input is handed back as the same reference, so callers can receive null
		// here.
		if ( browseAddresses == null || browseAddresses.isEmpty() )
		{
			return browseAddresses;
		}

		IHandler handler = constraints.getHandler();
		// Each field's minimum passing score comes from here, for example scores.getAreaName1()
		// for the first area name.
		FieldScores scores = handler.getMatcherConstants().getFieldScores();

		List filteredAddresses = new ArrayList();
		InternalBrowseAddress iAddress = null;

		// Every element must be an InternalBrowseAddress, or the cast throws ClassCastException.
		for ( Iterator iter = browseAddresses.iterator(); iter.hasNext(); )
		{
			iAddress = (InternalBrowseAddress)iter.next();

			InternalBrowseAddress filteredAddress = filterAddress(iAddress, parsedAddress,
                                                            scores, constraints);

			// A null result means no segment of this address passed, so the address is left out of
			// the output.
			if ( filteredAddress != null )
			{
				filteredAddresses.add(filteredAddress);
			}
		}

		return filteredAddresses;
	}

	/**
	 * Filters the Address according to the filter rules.
	 * Returns null if none of its segments pass the filter.
	 */
	protected InternalBrowseAddress filterAddress(InternalBrowseAddress browseAddress,
			                                          Address parsedAddress, FieldScores scores,
                                                IConstraints constraints)
	{
		IHandler handler = constraints.getHandler();
		// Passing segments are added to the address returned by the browse helper, not to the
		// input address.
		InternalBrowseAddress filteredAddress =
                                handler.getBrowseHelper().makeBrowseAddress(browseAddress);
		int count = browseAddress.getSegmentCount();

		for ( int i = 0; i < count; i++ )
		{
			Segment segment = filterSegment(browseAddress.getSegmentAt(i),
                                      parsedAddress, scores, constraints);

			if ( segment != null )
			{
				filteredAddress.addSegment(segment);
			}
		}

		// An address with zero passing segments becomes null, which is the signal filterAddresses
		// uses to drop it.
		if ( filteredAddress.getSegmentCount() > 0 )
		{
			return filteredAddress;
		}
		else
		{
			return null;
		}

	}

	/**
	 * Filters the segment according to the filter rules.
	 * Returns null if the segment does not pass the filter.
	 */
	protected Segment filterSegment(Segment segment, Address parsedAddress, FieldScores scores,
			                            IConstraints constraints)
	{
		IHandler handler = constraints.getHandler();

		// The preferences are rebuilt from the constraints on every segment, and they supply the
		// exact-match flags for the fields not taken from constraints.
		IMatchPreferences matchPreferences = handler.getMatchConstraintsConverter().
                     repackageGeocodingConstraints(constraints, parsedAddress);

		GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();

		// With a geo info record, the primary and alternate names are compared, and the first two
		// area levels take their exact-match flags from the constraints. Without one, the
		// segment's left and right names are compared and every level uses the match preferences.
		if ( geoInfoRecord != null )
		{
			// check area names against area name fields in geoInfoRecord
			if ( !(passesFilter(parsedAddress.getAreaName1(), geoInfoRecord.getAreaName1(),
                             scores.getAreaName1(), constraints.isMustMatchArea1(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName1(),geoInfoRecord.getAltAreaName1(),
                               scores.getAreaName1(), constraints.isMustMatchArea1(), handler)) )
			{
				return null;
			}

			if ( !(passesFilter(parsedAddress.getAreaName2(),geoInfoRecord.getAreaName2(),
                            scores.getAreaName2(), constraints.isMustMatchArea2(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName2(),geoInfoRecord.getAltAreaName2(),
                              scores.getAreaName2(), constraints.isMustMatchArea2(), handler)) )
			{
				return null;
			}

			if ( !(passesFilter(parsedAddress.getAreaName3(),geoInfoRecord.getAreaName3(),
                            scores.getAreaName3(),
                            matchPreferences.getExactMatchAreaName3(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName3(),geoInfoRecord.getAltAreaName3(),
                              scores.getAreaName3(),
                              matchPreferences.getExactMatchAreaName3(), handler)) )
			{
				return null;
			}

			if ( !(passesFilter(parsedAddress.getAreaName4(),geoInfoRecord.getAreaName4(),
                            scores.getAreaName4(),
                            matchPreferences.getExactMatchAreaName4(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName4(), geoInfoRecord.getAltAreaName4(),
                              scores.getAreaName4(),
                              matchPreferences.getExactMatchAreaName4(), handler)) )
			{
				return null;
			}
		}
		else
		{
			// check area names against the segment's left and right area name fields.
			if ( !(passesFilter(parsedAddress.getAreaName1(),segment.getLeftAreaName1(),
                              scores.getAreaName1(),
                              matchPreferences.getExactMatchAreaName1(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName1(),segment.getRightAreaName1(),
                              scores.getAreaName1(),
                              matchPreferences.getExactMatchAreaName1(), handler)) )
			{
				return null;
			}

			if ( !(passesFilter(parsedAddress.getAreaName2(),segment.getLeftAreaName2(),
                              scores.getAreaName2(),
                              matchPreferences.getExactMatchAreaName2(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName2(), segment.getRightAreaName2(),
                              scores.getAreaName2(),
                              matchPreferences.getExactMatchAreaName2(), handler)) )
			{
				return null;
			}

			if ( !(passesFilter(parsedAddress.getAreaName3(),segment.getLeftAreaName3(),
                              scores.getAreaName3(),
                              matchPreferences.getExactMatchAreaName3(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName3(), segment.getRightAreaName3(),
                              scores.getAreaName3(),
                              matchPreferences.getExactMatchAreaName3(), handler)) )
			{
				return null;
			}

			if ( !(passesFilter(parsedAddress.getAreaName4(),segment.getLeftAreaName4(),
                              scores.getAreaName4(),
                              matchPreferences.getExactMatchAreaName4(), handler)
             ||
							 passesFilter(parsedAddress.getAreaName4(), segment.getRightAreaName4(),
                              scores.getAreaName4(),
                              matchPreferences.getExactMatchAreaName4(), handler)) )
			{
				return null;
			}
		}

    // check postal codes against the segment's left and right postal codes.
    if ( !(passesFilter(parsedAddress.getPostCode1(),segment.getLeftPostCode1(),
                        scores.getPostalCode1(),
                        matchPreferences.getExactMatchPostalCode1(), handler)
       ||
           passesFilter(parsedAddress.getPostCode1(), segment.getRightPostCode1(),
                        scores.getPostalCode1(),
                        matchPreferences.getExactMatchPostalCode1(), handler)) )
    {
      return null;
    }

    if ( !(passesFilter(parsedAddress.getPostCode2(),segment.getLeftPostCode2(),
                        scores.getPostalCode2(),
                        matchPreferences.getExactMatchPostalCode2(), handler)
       ||
           passesFilter(parsedAddress.getPostCode2(), segment.getRightPostCode2(),
                        scores.getPostalCode2(),
                        matchPreferences.getExactMatchPostalCode2(), handler)) )
    {
      return null;
    }

		// Reaching here means every area and postal field passed, or was skipped because the
		// parsed address left it null.
		return segment;

	}

	/**
	 * Checks for inexact matches against the minimum score; if the
   * mustExactMatch flag is set, the search string must also match the
   * comparison string exactly.
   *
	 * @param searchString The string being matched
	 * @param compareString The string being matched against
	 * @param minScoreNeeded The lowest score that still passes
	 * @param mustExactMatch Whether only an exact match passes
	 * @return returns true if no filtering should be done on these
   * strings
	 */
	protected boolean passesFilter(String searchString, String compareString,
      double minScoreNeeded, boolean mustExactMatch, IHandler handler)
	{

		// A field missing from the parsed address never excludes a segment, because a null search
		// string passes without being scored.
		if ( searchString == null )
		{ // nothing to match against, so return true
			return true;
		}

		// check for inexact matches
		double actualScore = ((ICoreBrowseFilter)handler).getScoringHelper().makeStringScorer()
                                 .scoreString(searchString, compareString);

    // The exact-match rule needs a score of exactly 1, whatever the minimum score is. For example,
    // a score of 0.85 fails here when exact matching is required.
    if ( mustExactMatch && actualScore != 1 )
    {
      return false;
    }

    // With exact matching off, the minimum score decides. For example, with a minimum of 0.8, a
    // score of 0.85 passes and 0.75 returns false.
    if ( actualScore < minScoreNeeded )
    {
      return false;
    }

    return true;
  }
}
