package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Locale;

public class USA_InternalGeographicCandidate extends InternalGeographicCandidate
{
	private static final StringScorer m_scorer = new StringScorer(
			true, Locale.ENGLISH, null, true);

	/**
	 * Fixed scores for area names 2 and 3 when the candidate's precision is too coarse to score
	 * them against the record.
	 */
	private static final double FAKE2_SCORE = 0.85;
	private static final double FAKE3_SCORE = 0.85;


	/**
	 * Builds the census info from the record's state and county FIPS codes.
	 */
	private CensusInfo getCensusInfo()
	{
		USA_GeoInfoRecord geo = (USA_GeoInfoRecord)getGeoInfoRecord();
		return new CensusInfo(geo.getStateFIPS(), geo.getCountyFIPS());
	}

	public USA_InternalGeographicCandidate()
	{
		this.setCountry("USA");
	}

	/**
	 * Get the priority of this candidate.
	 */
	private byte getPriority()
	{
		return ((USA_GeoInfoRecord)getGeoInfoRecord()).getPriority();
	}

	/**
	 * Return the String Scorer that should be used for all match codes
	 * Semantic override of base class method returning the StringScorer for
	 * each country.
	 * 
	 */
	public StringScorer getStringScorer()
	{
		return m_scorer;
	}

	/**
	 * Override for geographic formatting rules
	 */
	public CandidateAddress toCandidateAddress(Address handlerInputAddress, 
			IConstraints constraints)
	{
		CandidateAddress addr = super.toCandidateAddress(handlerInputAddress, 
				constraints);
		// Without a geographic record, no rank or census fields are added.
		if (this.getGeoInfoRecord() != null)
		{
			HashMap map = addr.getAdditionalFields();
			map.put("GEOGRAPHIC_RANK", String.valueOf(getPriority()));
			// A positive county FIPS gives the full state and county census info; otherwise only
			// the state FIPS padded to two digits, e.g. state 6 gives "06".
			if (((USA_GeoInfoRecord)getGeoInfoRecord()).getCountyFIPS() > 0)
				map.put("CENSUS_BLOCK", this.getCensusInfo().toString());
			else
				map.put("CENSUS_BLOCK", StringUtilities.intToLeadingZeroString(
						2, ((USA_GeoInfoRecord)getGeoInfoRecord()).getStateFIPS()));
		}
		return addr;
	}

	/**
	 * Pretty-prints a candidate for debugging purposes.
	 */
	public String toString()
	{
		return "\nUSA_InternalGeographicCandidate:" + super.toString();
	}

	/**
	 * Ties in the base comparison are broken by priority, higher priority
	 * first.
	 */
	public int compareTo(Object inputCandidate)
	{
		// Only on a tie is the other object cast, so it must then be a
		// USA_InternalGeographicCandidate; higher priority sorts first, hence -1 when this
		// priority is greater.
		int result = super.compareTo(inputCandidate);
		if (result == 0)
		{
			byte priority1 = this.getPriority();
			byte priority2 = ((USA_InternalGeographicCandidate)inputCandidate).getPriority();
			if (priority1 < priority2)
				return 1;
			else if (priority1 > priority2)
				return -1;
		}
		return result;
	}

	/**
	 * Scores this geographic candidate against the input address; which
	 * area names are scored depends on the candidate's precision.
	 */
	public void scoreCandidate(Address handlerInputAddress, String matchCode)
	{
		// Score country as exact since we only return exact country candidates
		this.setCountryScore(1.0);
		scoreAreaName1(handlerInputAddress);

		// We are likely to have areanames 2 and 3 - fake the scores
		switch (this.getPrecision())
		{
		case 8:
			if (handlerInputAddress.getAreaName2() != null)
				setAreaName2Score(FAKE2_SCORE);
			if (handlerInputAddress.getAreaName3() != null)
				this.setAreaName3Score(FAKE3_SCORE);
			break;

		case 9:
			scoreAreaName2(handlerInputAddress);
			if (handlerInputAddress.getAreaName3() != null)
				this.setAreaName3Score(FAKE3_SCORE);
			break;

		case 10:
			scoreAreaName2(handlerInputAddress);
			scoreAreaName3(handlerInputAddress);
			break;

		default:
			// No area names panned out.
			break;
		}
	}
}
