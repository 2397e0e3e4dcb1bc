/*
 * Checks that the Australian last-line rule reads a padded post line with a comma, " Surry Hills,
 * NSW 2010 ", into an upper-cased town, the state and the postcode of the parsed address.
 */
package com.zalberio.mapmarker.AUS.parser;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.Test;

/**
 * The Australian last-line rule takes town, state and postcode from a last line.
 */
public class AUS_ParsePostAddressRuleTest
{
	@Test
	public void takesTownStateAndPostcodeFromTheLastLine() throws Exception
	{
		Address ura = new AddressImpl();
		ura.setPostAddress("  Surry Hills,  NSW 2010 ");
		Address pa = new AddressImpl(ura);
		// The rule reads ura, and the test checks what it wrote into pa.
		new AUS_ParsePostAddressRule().parse(ura, pa, new Constraints());
		assertEquals("SURRY HILLS", pa.getAreaName3());
		assertEquals("NSW", pa.getAreaName1());
		assertEquals("2010", pa.getPostCode1());
	}
}
