/*
 * Checks how the Canadian matcher ranks three street candidates against one parsed address of
 * Lac-Bruneau. The input is turned into a scoring address first, because the helper scores each
 * candidate street against it while building that candidate. Every candidate gets the same
 * two-sided segment, postcode and town, so only the street type and name set them apart. The
 * matcher returns the list with the exact pre-type and name first, then the misspelt name.
 */
package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Scores street candidates of the made-up town of Lac-Bruneau, Ontario, with the Canadian
 * matcher and matcher handler.
 */
public class CANMatcherTest
{
	/**
	 * Scores the street against the input before wrapping it, so the input must already be a
	 * scoring address; the name also serves as the segment id.
	 */
	private static CAN_InternalCandidateAddress street(ScoringAddress input, String preType, String name, String postType)
	{
		CAN_StreetCandidateAddress street = new CAN_StreetCandidateAddress();
		street.setPreThoroughfareType(preType);
		street.setMainAddress(name);
		street.setPostThoroughfareType(postType);
		street.score(input);
		CAN_InternalCandidateAddress candidate = new CAN_InternalCandidateAddress(street);
		CAN_Segment segment = new CAN_Segment();
		segment.setSegmentId(name);
		segment.addSegmentPoint(-75.50, 45.20);
		segment.addSegmentPoint(-75.49, 45.20);
		// Odd houses 1-99 lie on side 0 and even houses 2-98 on side 1, so house 40 of the input
		// falls only in the even range.
		segment.addRange(new CAN_Range("1", "99"), 0);
		segment.addRange(new CAN_Range("2", "98"), 1);
		// Gives the first range of each side the LDU 1B0, the same as the segment's second
		// postcode part and the input's.
		for (int side = 0; side < 2; side++)
			((CAN_Range) segment.getRangeAt(0, side)).setLDU("1B0");
		// Both sides carry the input's postcode, province and town, so these fields score the same
		// for every candidate.
		segment.setLeftPostCode1("K0A");
		segment.setRightPostCode1("K0A");
		segment.setLeftPostCode2("1B0");
		segment.setRightPostCode2("1B0");
		segment.setLeftAreaName1("ON");
		segment.setRightAreaName1("ON");
		segment.setLeftAreaName3("LAC-BRUNEAU");
		segment.setRightAreaName3("LAC-BRUNEAU");
		candidate.setSegment(segment);
		return candidate;
	}

	@Test
	public void exactStreetWinsOverMisspeltAndOtherType() throws Exception
	{
		CoreHandler handler = new CoreHandler();
		handler.setMatcherHandler(new CAN_MatcherHandler());
		handler.setMatchConstraintsConverter(new CAN_MatchConstraintsConverter());
		handler.setParseHelper(new CAN_ParseHelper());
		IConstraints constraints = new CAN_Constraints();
		constraints.setHandler(handler);

		CAN_ParsedAddress input = new CAN_ParsedAddress();
		input.setAddressNumber(new ParsedNumber("40"));
		input.setPreThoroughfareType("RUE");
		input.setMainAddress("STE ODILE");
		input.setAreaName3("LAC-BRUNEAU");
		input.setAreaName1("ON");
		input.setPostCode1("K0A");
		input.setPostCode2("1B0");
		// The handler needs its matcher handler, constraints converter and parse helper before the
		// scoring address is made from the input.
		ScoringAddress scoring = new CAN_ScoringHelper().makeScoringAddress(input, constraints, handler);

		List candidates = new ArrayList();
		// The candidates are a misspelt name with no type, the exact pre-type RUE and name, and
		// the right name with post-type AVE instead of pre-type RUE.
		candidates.add(street(scoring, null, "STE ODELE", null));
		candidates.add(street(scoring, "RUE", "STE ODILE", null));
		candidates.add(street(scoring, null, "STE ODILE", "AVE"));
		List matched = new CAN_Matcher().matchAddress(constraints, scoring, new CoreRetrievedCandidates(candidates));

		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress) matched.get(0);
		assertEquals("RUE", best.getPreThoroughfareType());
		// An exact match scores exactly 1.0, with no tolerance.
		assertEquals(1.0, best.getCombinedAddressScore(), 0.0);
		// Side 1 is the even side, which is where 40 is found.
		assertEquals(1, best.getSegmentSide());
		assertTrue(best.isCloseMatch());
		// the misspelt name still scores above the right name with another street type
		assertEquals("STE ODELE", ((CAN_InternalCandidateAddress) matched.get(1)).getMainAddress());
		assertTrue(((CAN_InternalCandidateAddress) matched.get(1)).getCombinedAddressScore() < 1.0);
	}
}
