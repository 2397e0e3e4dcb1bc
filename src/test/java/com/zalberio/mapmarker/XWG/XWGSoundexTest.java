/*
 * XWGSoundex must give equal keys to names that sound alike, including ones that differ only in
 * case or an accent. Its string keys must ignore case, periods, commas and extra spaces.
 */
package com.zalberio.mapmarker.XWG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The world soundex gives names that sound alike one key; string keys hold the standard name.
 */
public class XWGSoundexTest
{
	private final XWGSoundex m_soundex = new XWGSoundex();

	@Test
	public void givesSoundAlikeNamesOneKey()
	{
		assertEquals(m_soundex.getSoundex("Robert"), m_soundex.getSoundex("RUPERT"));
		assertEquals(m_soundex.getSoundex("Zürich"), m_soundex.getSoundex("ZURICH"));
		// Only the first three characters are checked: A, then 2 and 6.
		assertEquals("A26", m_soundex.getSoundex("Ashcroft").toString().substring(0, 3));
		assertNotEquals(m_soundex.getSoundex("PARIS"), m_soundex.getSoundex("PERTH"));
		// A name made only of digits gets no key.
		assertNull(m_soundex.getSoundex("123"));
	}

	@Test
	public void stringKeysHoldTheStandardName()
	{
		assertEquals(XWGSoundex.getStringKey("st. john's,  nl"), XWGSoundex.getStringKey("ST JOHN'S NL"));
		// A key with nothing but spaces and a comma is null.
		assertNull(XWGSoundex.getStringKey(" , "));
	}
}
