/*
 * Builds Finnish scoring addresses and supplies Finnish text-comparison helpers. A static
 * initializer runs once when the class loads. It assembles collation rules in buf, installs a
 * Finland-locale StringScorer built from them, and loads the soundex used by getFirstNormChar from
 * two properties resources. makeScoringAddress pairs a FIN_ScoringAddress with a scorer and the
 * handler's street characters to ignore, and sets that handler on the constraints.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.Locale;

/**
 * ScoringHelper class for Finland
 * 
 */
public class FIN_ScoringHelper extends EMEA_ScoringHelper {

	/**
	 * Shared by the static initializer and getCollationRules. The rules map letter variants and
	 * the digraphs ae and äe onto the base letters c, n, a, e, i, o and u.
	 */
	static private StringBuffer buf = new StringBuffer();
	static private GenericSoundex m_Soundex;

	static {
		buf.append("& c ; \u00e7 ");
		buf.append("& n ; \u00f1 ");
		buf.append("& a ; \u00e0 , \u00e1 , \u00e4 , \u00e2 , \u00e3, \u00e5, ae ,\u00e4e");
		buf.append("& e ; \u00e9 , \u00e8 , \u00eb , \u00ea ");
		buf.append("& i ; \u00ec , \u00ed , \u00ee , \u00ef ");
		buf.append("& o ; \u00f2 , \u00fe , \u00f4 , \u00f5, \u00f6");
		buf.append("& u ; \u00f9 , \u00fa , \u00fb , \u00fc ");
		// The scorer gets the rules uppercased, while getCollationRules returns the text in its
		// original lowercase form.
		setStringScorer(new StringScorer(true, new Locale("fi", "FI"), buf
				.toString().toUpperCase()));

		final ExtendedCharacters extendedChar = new ExtendedCharacters(
				"com/zalberio/mapmarker/generic/soundex/FINExtenedeCharacter.properties");
		m_Soundex = new GenericSoundex(
				"com/zalberio/mapmarker/generic/soundex/FINSoundex.properties",
				extendedChar);
	}

	/**
	 * Creates a Finnish scoring address for the given address.
	 */
	@Override
	public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints,
			IHandler handler) {

		FIN_ScoringAddress scoringAddress = new FIN_ScoringAddress(addr);
		scoringAddress.setStringScorer(makeStringScorer());
		// Reads the characters to ignore from the given handler, which then replaces the one on
		// the constraints.
		scoringAddress.setCharsToIgnore(handler.getMatcherConstants()
				.getStreetMatcherConstants().getCharsToIgnore());
		constraints.setHandler(handler);
		return scoringAddress;
	}

	/**
	 * @return the collation rules
	 */
	public static String getCollationRules() {
		return (buf.toString());
	}

	/**
	 * Get the first normalized character of the String
	 * 
	 * @param s
	 * @return char
	 */
	public static char getFirstNormChar(String s) {
		// The input is copied into a new String before the soundex strips unwanted characters and
		// words, and the first character of the resulting key is then uppercased.
		String str = m_Soundex.removeUnwantedCharsAndWords(new String(
				new StringBuffer().append(s)));
		MiSoundexKey key = (MiSoundexKey) m_Soundex.getSoundex(str);
		return Character.toUpperCase(key.getFirstChar());
	}

}
