package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

/**
 * Intersection version of the internal candidate address.
 * An object of this class will contain two internal street
 * candidate addresses that represent the two streets (roads)
 * that need to intersect and then will perform the intersection.
 */
public class Generic_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress
{
	/**
	 * Street 1 supplies the copied candidate, the area and postal fields and the coordinate
	 * system. Street 2 only adds to the combined address and to the both-streets match tests.
	 */
	private InternalCandidateAddress m_candidate1;
	private InternalCandidateAddress m_candidate2;
	private boolean m_closeMatch;
	/**
	 * Expected in WGS84, because toCandidateAddress converts it from WGS84 into the client
	 * coordinate system.
	 */
	private DirectPosition m_intersectionPoint;
	/**
	 * Optional house number for each street. Null leaves that street's address number unchanged.
	 */
	private ParsedNumber m_Street1HN;
	private ParsedNumber m_Street2HN;

	public Generic_InternalIntersectionCandidateAddress(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
	{
		super(candidate1, candidate2);
		m_candidate1 = candidate1;
		m_candidate2 = candidate2;
	}
	
	/**
	 * Score a candidate, if they make up a close match, return a candidate address
	 * sort of a customized copy of the first internal candidate
	 * @param input
	 * @param constraints
	 * @return the candidate address, or null if not a close match
	 * @throws MapMarkerInternalException
	 */
	@Override
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
		throws MapMarkerInternalException
	{
		// Only close matches become output. Any other pair yields null rather than a partial
		// candidate.
		if( !isCloseMatch() )
			return null;

		// The copy starts from street 1, so its number, prefixes, suffixes, types and directionals
		// are cleared below. Those belong to one street, not to the intersection.
		CandidateAddress returnCandidate = new CandidateAddress(m_candidate1);
		returnCandidate.setPostAddress(null);
		returnCandidate.setPreAddress(null);
		returnCandidate.setPostThoroughfareType(null);
		returnCandidate.setPreThoroughfareType(null);
		returnCandidate.setAddressNumber((String) null);
		returnCandidate.setPreDirectional(null);
		returnCandidate.setPostDirectional(null);

		// set these 'was the input and this output match' flags
		setPostCode1MatchFlag(input, returnCandidate);
		setPostCode2MatchFlag(input, returnCandidate);
		setAN1MatchFlag(input, returnCandidate);
		setAN2MatchFlag(input, returnCandidate);
		setAN3MatchFlag(input, returnCandidate);
		setAN4MatchFlag(input, returnCandidate);
		setCountryMatchFlag(input, returnCandidate);
		// This writes house numbers onto the two street candidates, not onto the returned one. It
		// runs before their formatted addresses are read on the next line.
		setHNRMatchFlag();
		// The two streets are joined with " && ", e.g. "MAIN ST" and "OAK AVE" give "MAIN ST &&
		// OAK AVE". The location part comes from street 1 alone.
		returnCandidate.setFormattedStreetAddress(m_candidate1.getFormattedStreetAddress() + " && " + m_candidate2.getFormattedStreetAddress());
		returnCandidate.setFormattedLocationAddress(m_candidate1.getFormattedLocationAddress() );
		// Must follow the line above, since it copies the combined street address.
		returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());
		// Each of these flags is set only when both streets scored exactly 1.0 on that field.
		setStreetNameMatchFlag(returnCandidate);
		setStreetPrefixAndSuffixMatchFlag(returnCandidate);
		setThoroughfareTypeMatchFlag(returnCandidate);
		setPreDirectionalMatchFlag(returnCandidate);
		setPostDirectionalMatchFlag(returnCandidate);


		returnCandidate.setCloseMatch();
		// Order matters here. The intersection point is stored first, then read back, converted
		// from WGS84 into the client system, and stored again in its place.
		returnCandidate.setLocation(m_intersectionPoint);
		returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), returnCandidate.getLocationPoint()));
		returnCandidate.setLocationPrecision(6);
		// The name comes from street 1's segment. If that is null and the client has a coordinate
		// system, its SRS name is used instead; otherwise it stays null.
		returnCandidate.setCoordSysString( m_candidate1.getSegment().getCoordSysInfo() );
		String csys = returnCandidate.getCoordSysString();
		if( csys == null && constraints.getClientCoordinateSystemObject() != null )
		{
			csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
			returnCandidate.setCoordSysString(csys);
		}

		// The result is marked as user dictionary if either street came from one.
		if( m_candidate1.fromUserDictionary() || m_candidate2.fromUserDictionary() )
			returnCandidate.setFromUserDictionary();

		Map adFields = returnCandidate.getAdditionalFields();
		// The same combined "A && B" string is also exposed as an additional field.
		adFields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING, returnCandidate.getFormattedStreetAddress() );

		// Built after every match flag, the location and the dictionary marker have been set.
		String geores = buildPrecisionCode(returnCandidate);
		returnCandidate.addKeyValueToAdditionalFields( "RESULT_CODE", geores );

		return returnCandidate;
	}
			
	/**
	 * Score the post-directional, if they both matched then set the matchCode to be post-directional match
	 * @param returnCandidate
	 */
	private void setPostDirectionalMatchFlag(CandidateAddress returnCandidate)
	{
		// Both streets must score exactly 1.0; any lower score on either leaves the flag unset.
		if( m_candidate1.getPostDirectionalScore() == 1.0 && m_candidate2.getPostDirectionalScore() == 1.0 )
			returnCandidate.setPostDirectionalMatched();
	}

	/**
	 * Score the pre-directional, if they both matched then set the matchCode to be pre-directional match
	 * @param returnCandidate
	 */
	private void setPreDirectionalMatchFlag(CandidateAddress returnCandidate)
	{
		if( m_candidate1.getPreDirectionalScore() == 1.0 && m_candidate2.getPreDirectionalScore() == 1.0 )
			returnCandidate.setPreDirectionalMatched();
	}

	/**
	 * Score the pre- and post-thoroughfare types, if all of them matched then set the matchCode to be thoroughfare type match
	 * @param returnCandidate
	 */
	private void setThoroughfareTypeMatchFlag(CandidateAddress returnCandidate)
	{
		// All four scores, pre and post type on both streets, must be exactly 1.0.
		if( m_candidate1.getPreThoroughfareTypeScore() == 1.0 && m_candidate2.getPreThoroughfareTypeScore() == 1.0 &&
			m_candidate1.getPostThoroughfareTypeScore() == 1.0 && m_candidate2.getPostThoroughfareTypeScore() == 1.0)
			returnCandidate.setThoroughfareTypeMatched();
	}

	/**
	 * Score the pre- and post-address, if they all matched then set the matchCode to include street prefix & suffix matched
	 * @param returnCandidate
	 */
	private void setStreetPrefixAndSuffixMatchFlag(CandidateAddress returnCandidate)
	{
		// score the pre- and post-address, if they all matched then set the matchCode to include street prefix & suffix matched
		if( m_candidate1.getPostAddressScore() == 1.0 && m_candidate2.getPostAddressScore() == 1.0 &&
			m_candidate1.getPreAddressScore() == 1.0 && m_candidate2.getPreAddressScore() == 1.0 )
			returnCandidate.setStreetPrefixAndSuffixMatched();
	}

	/**
	 * Score the supplied main address to see if they matched the input, if they did then
	 * set the matchCode to include StreetNameMatched
	 * @param returnCandidate
	 */
	private void setStreetNameMatchFlag(CandidateAddress returnCandidate)
	{
		// score the supplied main address to see if they matched the input, if they did then
		// set the matchCode to include StreetNameMatched
		if( m_candidate1.getMainAddressScore() == 1.0 && m_candidate2.getMainAddressScore() == 1.0 )
			returnCandidate.setStreetNameMatched();
	}

	/**
	 * If provided then set the HNRs supplied to be the address number for their
	 * respective internal candidate address classes.
	 */
	private void setHNRMatchFlag()
	{
		// Nothing is written to the returned candidate. A null number leaves that street's
		// existing address number in place.
		if( m_Street1HN != null )
			m_candidate1.setAddressNumber(m_Street1HN);

		if( m_Street2HN != null )
			m_candidate2.setAddressNumber(m_Street2HN);
	}

	/**
	 * Score the supplied Country (if provided) to determine if the candidate matched the
	 * supplied country, if they both did then set the countryMatched flag in the match code
	 * @param input
	 * @param returnCandidate
	 */
	private void setCountryMatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// Unlike the area and postal helpers, an absent or empty input country leaves the flag
		// unset. A given country needs both streets to score exactly 1.0.
		if( input.getCountry() != null && input.getCountry().length() != 0 )
		{
			if( m_candidate1.getCountryScore() == 1.0 && m_candidate2.getCountryScore() == 1.0 )
				returnCandidate.setCountryMatched();
		}
	}

	/**
	 * Score the supplied AN4 (if provided) to determine if the candidate matched the
	 * supplied area name 4, if they both did then set the areaName4Matched flag
	 * @param input
	 * @param returnCandidate
	 */
	private void setAN4MatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// Same rule as PostCode 1: missing input counts as matched, otherwise both streets must be
		// equal to it exactly.
		if( input.getAreaName4() != null && input.getAreaName4().length() != 0 )
		{
			if( input.getAreaName4().equals( m_candidate1.getAreaName4() ) &&
				input.getAreaName4().equals( m_candidate2.getAreaName4() ) )
				returnCandidate.setAreaName4Matched();
		}
		else
			returnCandidate.setAreaName4Matched();
	}

	/**
	 * Score the supplied AN3 (if provided) to determine if the candidate matched the
	 * supplied area name 3, if they both did then set the areaName3Matched flag
	 * @param input
	 * @param returnCandidate
	 */
	private void setAN3MatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// Same rule as PostCode 1.
		if( input.getAreaName3() != null && input.getAreaName3().length() != 0 )
		{
			if( input.getAreaName3().equals( m_candidate1.getAreaName3() ) &&
				input.getAreaName3().equals( m_candidate2.getAreaName3() ) )
				returnCandidate.setAreaName3Matched();
		}
		else
			returnCandidate.setAreaName3Matched();
	}

	/**
	 * Score the supplied AN2 (if provided) to determine if the candidate matched the
	 * supplied area name 2, if they both did then set the areaName2Matched flag
	 * @param input
	 * @param returnCandidate
	 */
	private void setAN2MatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// Same rule as PostCode 1.
		if( input.getAreaName2() != null && input.getAreaName2().length() != 0 )
		{
			if( input.getAreaName2().equals( m_candidate1.getAreaName2() ) &&
				input.getAreaName2().equals( m_candidate2.getAreaName2() ) )
				returnCandidate.setAreaName2Matched();
		}
		else
			returnCandidate.setAreaName2Matched();
	}

	/**
	 * Score the supplied AN1 (if provided) to determine if the candidate matched the
	 * supplied area name 1, if they both did then set the areaName1Matched flag
	 * @param input
	 * @param returnCandidate
	 */
	private void setAN1MatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// Same rule as PostCode 1.
		if( input.getAreaName1() != null && input.getAreaName1().length() != 0 )
		{
			if( input.getAreaName1().equals( m_candidate1.getAreaName1() ) &&
				input.getAreaName1().equals( m_candidate2.getAreaName1() ) )
				returnCandidate.setAreaName1Matched();
		}
		else
			returnCandidate.setAreaName1Matched();
	}

	/**
	 * Score the supplied PostCode 2 (if provided) to determine if the candidate matched the
	 * supplied PostCode2, if they both did then set the PostalCode2Matched flag
	 * @param input
	 * @param returnCandidate
	 */
	private void setPostCode2MatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// Same rule as PostCode 1.
		if( input.getPostCode2() != null && input.getPostCode2().length() != 0 )
		{
			if( input.getPostCode2().equals( m_candidate1.getPostCode2() ) &&
				input.getPostCode2().equals( m_candidate2.getPostCode2() ) )
				returnCandidate.setPostalCode2Matched();
		}
		else
			returnCandidate.setPostalCode2Matched();
	}

	/**
	 * Score the supplied PostCode 1 (if provided) to determine if the candidate matched the
	 * supplied PostCode1, if they both did then set the PostalCode1Matched flag
	 * @param input
	 * @param returnCandidate
	 */
	private void setPostCode1MatchFlag(Address input, CandidateAddress returnCandidate)
	{
		// A null or empty input counts as matched. A given value must equal both streets' values
		// exactly, case included; a null street value fails.
		if( input.getPostCode1() != null && input.getPostCode1().length() != 0 )
		{
			if( input.getPostCode1().equals( m_candidate1.getPostCode1() ) &&
				input.getPostCode1().equals( m_candidate2.getPostCode1() ) )
				returnCandidate.setPostalCode1Matched();
		}
		else
			returnCandidate.setPostalCode1Matched();
	}

}
