/*
 * Parses a street line that ends in "NO 4" and then asks the street single-address geocoder for
 * new cases. The handler holds the input, the parsed address and a search copy, and
 * generateNewCase rewrites that search copy, so the parse must come first. The first call gives a
 * retry that reads 4 as the unit; the second call finds no retry left.
 */
package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;

import org.junit.Test;

/**
 * With no close match, the Canadian single-address geocoder retries "40 rue Sainte Odile no 4" of
 * Lac-Bruneau with "no" read as a unit type, then has no retry left.
 */
public class CANRetryTest
{
	@Test
	public void noBeforeTheLastNumberIsRetriedAsUnit() throws Exception
	{
		CoreHandler handler = new CoreHandler();
		handler.setParseHelper(new CAN_ParseHelper());
		CAN_ParseRuleHandler rules = new CAN_ParseRuleHandler();
		handler.setRuleHandler(rules);
		rules.addParsingRules(handler);
		IConstraints constraints = new CAN_Constraints();
		constraints.setHandler(handler);

		Address input = new AddressImpl();
		input.setMainAddress("40 RUE STE ODILE NO 4");
		input.setAreaName3("LAC-BRUNEAU");
		input.setAreaName1("ON");
		handler.setInputAddress(input);
		// Parses into the handler and copies the result as the search address, which the geocoder
		// reads and replaces.
		handler.getParseHandler().getParsedAddresses(input, constraints);
		handler.setSearchParsedAddress(new CAN_ParsedAddress(handler.getParsedAddress()));
		// The first parse does not read "NO 4" as a unit.
		assertEquals(null, handler.getParsedAddress().getUnitValue());

		CAN_StreetSingleAddressGeocoder geocoder = new CAN_StreetSingleAddressGeocoder();
		// Returns true and leaves a new search address with unit 4 and the name unchanged.
		assertTrue(geocoder.generateNewCase(constraints));
		CAN_ParsedAddress retried = (CAN_ParsedAddress) handler.getSearchParsedAddress();
		assertEquals("4", retried.getUnitValue());
		assertEquals("STE ODILE", retried.getMainAddress());
		assertFalse(geocoder.generateNewCase(constraints));
	}
}
