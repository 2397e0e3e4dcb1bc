/*
 * Exercises the Australian thoroughfare and unit type tables. findStreetType succeeds on a line
 * that ends in a street type, then reports the preferred abbreviation and where the type word
 * starts, and fails when the type is not last. The unit helpers split a type glued to its value,
 * reject an unknown type, and find a two-word type at the start of a line.
 */
package com.zalberio.mapmarker.AUS.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The Australian street and unit types, as the parser finds them in an address line.
 */
public class AUS_ParserTypesTest
{
	@Test
	public void findsTheStreetTypeAtTheEndOfTheLine()
	{
		AUS_ThoroughfareTypes types = new AUS_ThoroughfareTypes();
		assertTrue(types.findStreetType("12 GEORGE STREET"));
		assertEquals("ST", types.getPreferredTypeName());
		// Index 10: "12 " takes 0 to 2, GEORGE 3 to 8, and the space 9.
		assertEquals(10, types.getTypeNameLocation());
		assertEquals("ROAD", AUS_ThoroughfareTypes.lookupProperName("RD"));
		assertTrue(AUS_ThoroughfareTypes.isRelative(AUS_ThoroughfareTypes.lookupType("ROADS"), AUS_ThoroughfareTypes.lookupType("RD")));
		assertFalse(types.findStreetType("12 STREET GEORGE"));
	}

	@Test
	public void separatesUnitTypeAndValue()
	{
		// APARTMENT becomes its abbreviation APT, and what follows, 5B, is the value.
		assertArrayEquals(new String[] {"APT", "5B"}, AUS_UnitTypes.separateUnitTypeAndValue("APARTMENT5B"));
		assertNull(AUS_UnitTypes.separateUnitTypeAndValue("HOUSE5"));
		assertTrue(AUS_UnitTypes.isLevelType("FLOOR"));
		assertTrue(AUS_UnitTypes.isUnitTypeToken("GROUND"));
		assertEquals("GROUND FLOOR", AUS_UnitTypes.findUnitTypeFromStart("GROUND FLOOR 2"));
	}
}
