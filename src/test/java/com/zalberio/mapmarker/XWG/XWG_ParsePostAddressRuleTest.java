/*
 * XWG_ParsePostAddressRule parses a last line, with or without a given country, into an Address
 * copied from the input.
 */
package com.zalberio.mapmarker.XWG;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.XWG.parser.XWG_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.Test;

/**
 * The world geocoder's last-line rule finds the country, post code and city of a last line.
 */
public class XWG_ParsePostAddressRuleTest
{
	private static Address parse(String postAddress, String country) throws Exception
	{
		Address orig = new AddressImpl();
		orig.setPostAddress(postAddress);
		orig.setCountry(country);
		// pa starts as a copy of orig, so the rule writes its results over fields that were
		// copied.
		Address pa = new AddressImpl(orig);
		new XWG_ParsePostAddressRule().parse(orig, pa, new Constraints());
		return pa;
	}

	@Test
	public void findsCountryPostCodeAndCityInALastLine() throws Exception
	{
		// No country is given, so NZL must come from the words New Zealand at the end of the line.
		Address pa = parse("Lower Hutt 5010 New Zealand", null);
		assertEquals("NZL", pa.getCountry());
		assertEquals("5010", pa.getPostCode1());
		assertEquals("LOWER HUTT", pa.getAreaName3());
	}

	@Test
	public void writesOutAStateAbbreviationAfterTheCity() throws Exception
	{
		// AUS is given; NSW becomes the full state name and the city before it is upper-cased.
		Address pa = parse("Port Macquarie NSW 2444", "AUS");
		assertEquals("AUS", pa.getCountry());
		assertEquals("NEW SOUTH WALES", pa.getAreaName1());
		assertEquals("PORT MACQUARIE", pa.getAreaName3());
	}
}
