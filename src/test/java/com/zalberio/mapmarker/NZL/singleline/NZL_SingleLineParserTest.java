/*
 * Tests how NZL_SingleLineParser.createFinalList ranks and filters parsings of one input line.
 * Each test builds the candidate parsings by hand through a helper rather than by parsing text.
 * The helper pairs a split of the line into main and post halves with one parsed address. The
 * tests then read the first entry of the returned list.
 */
package com.zalberio.mapmarker.NZL.singleline;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.AddressParsing;
import com.zalberio.mapmarker.core.singleline.AddressSplit;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The New Zealand rules rank the parsings of one single-line input.
 */
public class NZL_SingleLineParserTest
{
	/**
	 * Builds one parsing. The split address carries only the main and post halves of the line. The
	 * parsed address carries the house number, street, street type, town (AreaName3), suburb
	 * (AreaName4) and post code. A null argument leaves that field unset.
	 */
	private static IAddressParsing parsing(String main, String post, boolean reverse, String hn, String street,
			String type, String town, String suburb, String postcode)
	{
		Address split = new AddressImpl();
		split.setMainAddress(main);
		split.setPostAddress(post);
		Address parsed = new AddressImpl();
		parsed.setAddressNumber(hn);
		parsed.setMainAddress(street);
		parsed.setPostThoroughfareType(type);
		parsed.setAreaName3(town);
		parsed.setAreaName4(suburb);
		parsed.setPostCode1(postcode);
		// The parse array holds exactly one address, so the tests read it as getParse()[0].
		return new AddressParsing(new AddressSplit(split, false, reverse), new Address[] {parsed});
	}

	@Test
	public void ranksTheParsingWithTheStreetTypeInTheStreetFirst()
	{
		List<IAddressParsing> parsings = new ArrayList<IAddressParsing>();
		// This split leaves "ST" in the post half, so the suburb becomes "ST AUCKLAND" and no
		// street type is set. The next parsing keeps ST in the street and has AUCKLAND as the
		// town.
		parsings.add(parsing("12 QUEEN", "ST AUCKLAND 1010", false, "12", "QUEEN", null, null, "ST AUCKLAND", "1010"));
		parsings.add(parsing("12 QUEEN ST", "AUCKLAND 1010", false, "12", "QUEEN", "ST", "AUCKLAND", null, "1010"));
		List<IAddressParsing> result = new NZL_SingleLineParser().createFinalList(parsings);
		// Only one of the two parsings survives, and it is the one with the street type.
		assertEquals(1, result.size());
		assertEquals("AUCKLAND", result.get(0).getParse()[0].getAreaName3());
	}

	@Test
	public void prefersASuburbWithoutAStreetType()
	{
		List<IAddressParsing> parsings = new ArrayList<IAddressParsing>();
		// The suburb here starts with a street-type word "RD". The second parsing has the bare
		// suburb, and that one is expected first.
		parsings.add(parsing("12 QUEEN", "RD MOUNT EDEN", false, "12", "QUEEN", null, null, "RD MOUNT EDEN", null));
		parsings.add(parsing("12 QUEEN", "MOUNT EDEN", false, "12", "QUEEN", null, null, "MOUNT EDEN", null));
		assertEquals("MOUNT EDEN", new NZL_SingleLineParser().createFinalList(parsings).get(0).getParse()[0].getAreaName4());
	}
}
