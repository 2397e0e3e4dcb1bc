/*
 * Checks how the Australian single-line parser ranks the parsings of one input. parsing wraps a
 * split into main and post lines, together with one parsed address, into an AddressParsing. The
 * anonymous subclass adds rank only so the test can reach createFinalList. Of three splits of "PO
 * BOX 12 DUBBO NSW 2830", only the one whose post line keeps DUBBO as the town with state and
 * postcode survives.
 */
package com.zalberio.mapmarker.AUS.singleline;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.AddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Australian rules rank the parsings of one single-line input.
 */
public class AUSSingleLineParserTest
{
	private static IAddressParsing parsing(String main, String post, String hn, String street, String town,
			String state, String postcode)
	{
		Address split = new AddressImpl();
		split.setMainAddress(main);
		split.setPostAddress(post);
		Address parsed = new AddressImpl();
		parsed.setAddressNumber(hn);
		parsed.setMainAddress(street);
		parsed.setAreaName3(town);
		parsed.setAreaName1(state);
		parsed.setPostCode1(postcode);
		return new AddressParsing(new AUS_AddressSplit(split, false, false), new Address[] {parsed});
	}

	@Test
	public void prefersALastLineWithStateAndNoPostBoxInTheCity()
	{
		List<IAddressParsing> parsings = new ArrayList<IAddressParsing>();
		// The first parsing puts the box number into the town and has no house number; the second
		// has no town.
		parsings.add(parsing("PO", "BOX 12 DUBBO NSW 2830", null, "PO", "BOX 12 DUBBO", "NSW", "2830"));
		parsings.add(parsing("PO BOX 12 DUBBO", "NSW 2830", "12", "PO BOX", null, "NSW", "2830"));
		parsings.add(parsing("PO BOX 12", "DUBBO NSW 2830", "12", "PO BOX", "DUBBO", "NSW", "2830"));
		List<IAddressParsing> result = new AUSSingleLineParser()
		{
			List<IAddressParsing> rank(List<IAddressParsing> all)
			{
				return createFinalList(all);
			}
		}.rank(parsings);
		assertEquals(1, result.size());
		assertEquals("DUBBO", result.get(0).getParse()[0].getAreaName3());
	}
}
