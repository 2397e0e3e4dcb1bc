/*
 * Checks the Swiss parsing pieces one at a time on made-up input. It covers the Swiss and French
 * post-address rules, the pre-parse handler that picks a language, the German main-address rule,
 * the soundex built per language from the parser's term files, and the Swiss soundex that
 * dispatches between them. Each rule is called with a new AddressImpl built from the address as
 * its first argument and the address to fill as its second. The assertions then read the filled
 * address.
 */
package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.CHE.FRA.parser.FRA_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The Swiss parsing layer on a made-up town, Alpdorf (postcode 8999, canton ZH), with the
 * parser's own term files.
 */
public class CHEParsingTest {

    /**
     * Classpath folder of the CHE parser's resources; soundex() adds a language code and a file
     * name to it.
     */
    private static final String PARSER = "com/zalberio/mapmarker/CHE/parser/";

    /**
     * Builds a soundex for one language from two resources in PARSER; for example, DEU reads
     * DEUSoundex.properties and DEUExtendedCharacters.properties. Each call builds a new object,
     * so keys from different calls are compared with equals.
     */
    private static GenericSoundex soundex(String language) {
        return new GenericSoundex(PARSER + language + "Soundex.properties",
            new ExtendedCharacters(PARSER + language + "ExtendedCharacters.properties"));
    }

    @Test
    public void postAddressSplitsPostcodeTownAndCanton() throws Exception {
        Address parsed = new AddressImpl();
        parsed.setPostAddress("ZH 8999 Alpdorf");
        // The rule reads the post address from the second argument and writes the postcode, town
        // and canton back into it; the third argument is null here.
        new CHE_ParsePostAddressRule().parse(new AddressImpl(parsed), parsed, null);
        assertEquals("8999", parsed.getPostCode1());
        // The town is compared in upper case, so the check holds whatever case the rule gives it.
        assertEquals("ALPDORF", parsed.getAreaName3().toUpperCase());
        // The canton has no field of its own in Address; it is stored in the additional fields
        // under the rule's CANTON_CODE key.
        assertEquals("ZH", parsed.getAdditionalFields().get(CHE_ParsePostAddressRule.CANTON_CODE));
    }

    @Test
    public void cantonCodeJoinedToThePostcodeIsSplitOff() throws Exception {
        Address parsed = new AddressImpl();
        // There is no space between canton and postcode, yet ZH8999 must still give postcode 8999
        // and canton ZH.
        parsed.setPostAddress("ZH8999 Alpdorf");
        new CHE_ParsePostAddressRule().parse(new AddressImpl(parsed), parsed, null);
        assertEquals("8999", parsed.getPostCode1());
        assertEquals("ZH", parsed.getAdditionalFields().get(CHE_ParsePostAddressRule.CANTON_CODE));
    }

    @Test
    public void frenchPostAddressDropsTheCountryPrefixAndKeepsTheTownInOrder() throws Exception {
        Address parsed = new AddressImpl();
        parsed.setPostAddress("CH-1999 Beaulac");
        // The CH- prefix is dropped, which leaves 1999 as the postcode and Beaulac, in its
        // original case, as the town.
        new FRA_ParsePostAddressRule().parse(new AddressImpl(parsed), parsed, null);
        assertEquals("1999", parsed.getPostCode1());
        assertEquals("Beaulac", parsed.getAreaName3());
        parsed = new AddressImpl();
        // Four words follow the postcode; the assertions require the last two to become area name
        // 2 and the first two area name 3.
        parsed.setPostAddress("1999 Dessus Dessous Les Brenets");
        new FRA_ParsePostAddressRule().parse(new AddressImpl(parsed), parsed, null);
        assertEquals("Les Brenets", parsed.getAreaName2());
        assertEquals("Dessus Dessous", parsed.getAreaName3());
    }

    @Test
    public void languageComesFromExtendedCharactersThenPostcode() {
        // preParse returns a language code. The first two calls are decided by the accented
        // letter: u-umlaut gives DEU and e-grave gives FRA. The last two are decided by the
        // postcode alone: 6999 gives ITA and 1999 gives FRA.
        CHE_PreParseHandler preParser = new CHE_PreParseHandler();
        assertEquals("DEU", preParser.preParse("M\u00FChlegasse", null));
        assertEquals("FRA", preParser.preParse("Ch\u00E8vres", null));
        assertEquals("ITA", preParser.preParse("6999", null));
        assertEquals("FRA", preParser.preParse("1999", null));
    }

    @Test
    public void postBoxKeywordsLeaveTheLettersOfAStreetName() {
        // The result comes back in upper case. The letters PF at the start of Pfarrweg are kept,
        // while PF 12 as a whole is removed.
        assertEquals("PFARRWEG 4", CHE_PreParseHandler.removePostBoxKeywords("Pfarrweg 4"));
        assertEquals("", CHE_PreParseHandler.removePostBoxKeywords("PF 12"));
    }

    @Test
    public void aHouseNumberInsideOneStreetDoesNotMarkTheNextStreet() throws Exception {
        DEU_ParseMainAddressRule rule = new DEU_ParseMainAddressRule();
        Address inner = new AddressImpl();
        // A house number followed by another word makes the rule put the string true under
        // POST_HNR_FOUND.
        inner.setMainAddress("Bahnhofstrasse 12 Hinterhaus");
        rule.parse(new AddressImpl(inner), inner, null);
        assertEquals("true", inner.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_HNR_FOUND));
        Address plain = new AddressImpl();
        plain.setMainAddress("Lindenweg 5");
        // The same rule object is reused, and the flag from the previous parse must not show up on
        // this new address, whose 5 goes to the address number.
        rule.parse(new AddressImpl(plain), plain, null);
        assertEquals("5", plain.getAddressNumber());
        assertNull(plain.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_HNR_FOUND));
    }

    @Test
    public void germanSoundexFoldsUmlautsAndDropsArticles() {
        GenericSoundex german = soundex("DEU");
        // Spelling the umlaut as ue or adding the article Das must leave the key unchanged, while
        // a different town must change it.
        assertEquals(german.getSoundex("Muehlegasse"), german.getSoundex("M\u00FChlegasse"));
        assertEquals(german.getSoundex("Alpdorf"), german.getSoundex("Das Alpdorf"));
        assertFalse(german.getSoundex("Alpdorf").equals(german.getSoundex("Bergdorf")));
        // The key is cast to MiSoundexKey so that its first letter and its numeric part can be
        // read separately.
        MiSoundexKey key = (MiSoundexKey) german.getSoundex("Alpdorf");
        // A L P D O R F: L=4, P=1, D=3, R=6, F=1 packed from the units place
        assertEquals('A', key.getFirstChar());
        assertEquals(16314, key.getNumericValue());
    }

    @Test
    public void alternateKeysCoverDroppedAndSwappedLetters() {
        GenericSoundex german = soundex("DEU");
        List keys = new ArrayList();
        keys.add(german.getSoundex("Alpdorf"));
        // Aldporf is Alpdorf with P and D swapped. The method appends keys to the given list, and
        // the asserts require that Alpdorf's key, already at index 0, is not appended again and
        // that at least one other key is.
        german.calculateAlternateSoundexKeys("Aldporf", german.getSoundex("Aldporf"),
            GenericSoundex.ADJACENT_CHARS_TRANSPOSED, keys);
        assertTrue(keys.indexOf(german.getSoundex("Alpdorf")) == 0);
        assertTrue(keys.size() > 1);
        assertTrue(keys.lastIndexOf(german.getSoundex("Alpdorf")) == 0);
        // Runs in dropped-letter mode on a fresh list; the returned list must contain Alpdorf's
        // key, which is reached by dropping one of the two r's.
        List dropped = german.calculateAlternateSoundexKeys("Alpdorrf", german.getSoundex("Alpdorrf"),
            GenericSoundex.SINGLE_CHAR_DROPPED, new ArrayList());
        assertTrue(dropped.contains(german.getSoundex("Alpdorf")));
    }

    @Test
    public void swissSoundexUsesTheLanguageOfTheText() {
        Map map = new HashMap();
        map.put("DEU", soundex("DEU"));
        map.put("FRA", soundex("FRA"));
        map.put("ITA", soundex("ITA"));
        CHESwissSoundex swiss = CHESwissSoundex.getSoundexInstance();
        // The map is keyed by the language codes that CHE_PreParseHandler returns. The Swiss key
        // for Chèvres must therefore equal the key from the French soundex, the language the
        // pre-parse test gives for that word.
        swiss.setSoundexMap(map);
        assertEquals(soundex("FRA").getSoundex("Ch\u00E8vres"), swiss.getSoundex("Ch\u00E8vres"));
        // The German string keys for the umlaut spelling and the ue spelling must also match.
        assertEquals(soundex("DEU").getStringKey("M\u00FChle"), soundex("DEU").getStringKey("Muehle"));
    }
}
