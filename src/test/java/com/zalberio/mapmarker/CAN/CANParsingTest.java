/*
 * Tests the Canadian parse rules on English and French addresses. Two of the tests run a single
 * rule (main-address or post-address) directly on a parsed address that wraps the raw input. One
 * test builds a handler with its rule handler and parses a whole address written on one line. The
 * last test checks that the English soundex treats accented and plain spellings alike.
 */
package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CAN.parser.CAN_NewParseMainAddressRule;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.CAN.singleline.CANSingleLineParser;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.CAN.parser.CAN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.List;

import org.junit.Test;

/**
 * Parses addresses of the made-up town of Lac-Bruneau, Ontario, in English and French, with the
 * Canadian parse rules.
 */
public class CANParsingTest
{
	/**
	 * Runs only the main-address rule with a null third argument, with no handler or constraints,
	 * and returns the fields it filled.
	 */
	private static CAN_ParsedAddress parseMain(String main) throws Exception
	{
		Address ura = new AddressImpl();
		ura.setMainAddress(main);
		CAN_ParsedAddress pa = new CAN_ParsedAddress(ura);
		new CAN_NewParseMainAddressRule().parse(ura, pa, null);
		return pa;
	}

	@Test
	public void englishStreetWithUnitAndDirectional() throws Exception
	{
		// Worked example: "125 Maple Ave W Apt 4" gives number 125, name MAPLE, post-type AVE,
		// directional W and unit 4; the output is upper-cased.
		CAN_ParsedAddress pa = parseMain("125 Maple Ave W Apt 4");
		assertEquals("125", pa.getAddressNumber());
		assertEquals("MAPLE", pa.getMainAddress());
		assertEquals("AVE", pa.getPostThoroughfareType());
		assertEquals("W", pa.getPostDirectional());
		assertEquals("4", pa.getUnitValue());
	}

	@Test
	public void frenchStreetWithPreTypeAndSaint() throws Exception
	{
		// "rue" before the name becomes the pre-type, "Sainte" is shortened to STE, and no
		// post-type is set.
		CAN_ParsedAddress pa = parseMain("40 rue Sainte Odile");
		assertEquals("40", pa.getAddressNumber());
		assertEquals("RUE", pa.getPreThoroughfareType());
		assertEquals("STE ODILE", pa.getMainAddress());
		assertNull(pa.getPostThoroughfareType());
	}

	@Test
	public void ruralRouteIsSpecialCase() throws Exception
	{
		// In a rural route, RR is the pre-type and 2 is the main address, not a house number.
		CAN_ParsedAddress pa = parseMain("RR 2");
		assertEquals("RR", pa.getPreThoroughfareType());
		assertEquals("2", pa.getMainAddress());
	}

	@Test
	public void lastLineGivesCityProvinceAndPostcode() throws Exception
	{
		Address ura = new AddressImpl();
		ura.setPostAddress("Lac-Bruneau ON K0A 1B0");
		CAN_ParsedAddress pa = new CAN_ParsedAddress(ura);
		// The post-address rule splits the last line into town, province code, FSA and LDU.
		new CAN_ParsePostAddressRule().parse(ura, pa, null);
		assertEquals("LAC-BRUNEAU", pa.getAreaName3());
		assertEquals("ON", pa.getAreaName1());
		assertEquals("K0A", pa.getPostCode1());
		assertEquals("1B0", pa.getPostCode2());
		// the province may be written out in French
		ura.setPostAddress("Lac-Bruneau Nouveau-Brunswick E0A 1B0");
		pa = new CAN_ParsedAddress(ura);
		new CAN_ParsePostAddressRule().parse(ura, pa, null);
		assertEquals("NB", pa.getAreaName1());
	}

	@Test
	public void singleLineIsSplitIntoStreetAndLastLine() throws Exception
	{
		CoreHandler handler = new CoreHandler();
		// The rule handler is attached to the handler and then adds its rules to that handler; the
		// constraints carry the handler to the parser.
		handler.setParseHelper(new CAN_ParseHelper());
		CAN_ParseRuleHandler rules = new CAN_ParseRuleHandler();
		((ICoreParser) handler).setRuleHandler(rules);
		rules.addParsingRules(handler);
		IConstraints constraints = new Constraints();
		constraints.setHandler(handler);

		Address input = new AddressImpl();
		// Street, town, province, postcode and a trailing CANADA are all on one line.
		input.setMainAddress("40 RUE STE ODILE LAC-BRUNEAU ON K0A 1B0 CANADA");
		List<IAddressParsing> parsings = new CANSingleLineParser().parse(input, constraints);
		// The best result is the first address of the first parsing.
		Address best = parsings.get(0).getParse()[0];
		assertEquals("40", best.getAddressNumber());
		assertEquals("RUE", best.getPreThoroughfareType());
		assertEquals("STE ODILE", best.getMainAddress());
		assertEquals("LAC-BRUNEAU", best.getAreaName3());
		assertEquals("ON", best.getAreaName1());
		assertEquals("K0A", best.getPostCode1());
		// a town ending in the letters of the country code keeps them
		input.setMainAddress("12 MAPLE ST DUNCAN");
		best = new CANSingleLineParser().parse(input, constraints).get(0).getParse()[0];
		assertEquals("DUNCAN", best.getAreaName3());
	}

	@Test
	public void soundexIgnoresFrenchAccents()
	{
		CAN_EnglishSoundex sx = new CAN_EnglishSoundex();
		// Montréal with its accent gets the same code as MONTREAL, while two different names get
		// different codes.
		assertEquals(sx.getSoundex("MONTREAL"), sx.getSoundex("Montréal"));
		assertTrue(!sx.getSoundex("BRUNEAU").equals(sx.getSoundex("ODILE")));
	}
}
