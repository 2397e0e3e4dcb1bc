/*
 * Tests the Swedish main-address and post-address parse rules on single addresses, the input
 * filter that the factory creates for "SWE", and the Swedish soundex. Each parse rule gets a fresh
 * empty address first and the address holding the input second. Its results are read back from
 * that second address, with values upper-cased. The filter test feeds a whole comma-separated line
 * through getBestParsing.
 */
package com.zalberio.mapmarker.SWE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseMainAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.multicountry.DefaultGeocodeInputFilter;
import com.zalberio.mapmarker.core.multicountry.GeocodeInputFilterFactory;
import org.junit.Test;

/**
 * The Swedish parse rules and soundex on a made-up town, Fjallby in Stockholms lan.
 */
public class SWE_ParserTest {

    /**
     * Runs only the main-address rule and returns the input address, which the rule fills in
     * place.
     */
    private Address parseMain(String main) throws Exception {
        Address pa = new AddressImpl();
        pa.setMainAddress(main);
        new SWE_ParseMainAddressRule().parse(new AddressImpl(), pa, new Constraints());
        return pa;
    }

    @Test
    public void mainAddressSplitsDirectionalAttachedTypeAndHouse() throws Exception {
        // Traces as follows: "NORRA" becomes the pre-directional, the type "GATAN" is cut off the
        // attached word "STORGATAN" leaving "STOR", and "12" becomes the house number.
        Address pa = parseMain("Norra Storgatan 12");
        assertEquals("NORRA", pa.getPreDirectional());
        assertEquals("STOR", pa.getMainAddress());
        assertEquals("GATAN", pa.getPostThoroughfareType());
        assertEquals("12", pa.getAddressNumber());
    }

    @Test
    public void trailingGIsReadAsGatan() throws Exception {
        // An abbreviated trailing "g" is expanded to the full type GATAN.
        Address pa = parseMain("Storg 5");
        assertEquals("STOR", pa.getMainAddress());
        assertEquals("GATAN", pa.getPostThoroughfareType());
        assertEquals("5", pa.getAddressNumber());
    }

    @Test
    public void aTrailingUnitIsCutFromTheStreet() throws Exception {
        Address pa = parseMain("Storgatan 12 lgh");
        assertEquals("LGH", pa.getUnitType());
        assertEquals("STOR", pa.getMainAddress());
        assertEquals("12", pa.getAddressNumber());
        // Everything after the unit word is kept together as the unit value, two tokens here. No
        // street suffix field is left behind.
        pa = parseMain("Storgatan 12 lgh 1101 B");
        assertEquals("1101 B", pa.getUnitValue());
        assertNull(pa.getAdditionalFields().get(SWE_ParseMainAddressRule.STREET_SUFFIX));
    }

    @Test
    public void emptyMainAddressLeavesAllEmpty() throws Exception {
        // An empty main address leaves both the street and the number null rather than empty.
        Address pa = parseMain("");
        assertNull(pa.getMainAddress());
        assertNull(pa.getAddressNumber());
    }

    @Test
    public void postAddressGivesPostCodeCityAndProvince() throws Exception {
        Address pa = new AddressImpl();
        // The spaced post code "123 45" is joined to "12345". The words after the city,
        // "Stockholms län", go to AreaName1.
        pa.setPostAddress("123 45 Fjallby Stockholms l\u00e4n");
        new SWE_ParsePostAddressRule().parse(new AddressImpl(), pa, new Constraints());
        assertEquals("12345", pa.getPostCode1());
        assertEquals("FJALLBY", pa.getAreaName3());
        assertEquals("STOCKHOLMS L\u00c4N", pa.getAreaName1());
        // The space goes back after the third digit, so "12345 FJALLBY" becomes "123 45 FJALLBY".
        assertEquals("123 45 FJALLBY", SWE_AddressUtils.adjustPostCodeFormatting("12345 FJALLBY", "12345"));
    }

    @Test
    public void aProvinceBeforeThePostCodeIsTakenOutOfTheCity() throws Exception {
        Address pa = new AddressImpl();
        // The province is given before the post code. It must still be split off the city words
        // rather than left in AreaName3.
        pa.setPostAddress("Fjallby Stockholms l\u00e4n 123 45");
        new SWE_ParsePostAddressRule().parse(new AddressImpl(), pa, new Constraints());
        assertEquals("FJALLBY", pa.getAreaName3());
        assertEquals("STOCKHOLMS L\u00c4N", pa.getAreaName1());
    }

    @Test
    public void singleLineIsSplitByTheSwedishParserTheEngineLoads() {
        // The factory's result is cast because getBestParsing is called on the
        // DefaultGeocodeInputFilter type.
        DefaultGeocodeInputFilter filter =
                (DefaultGeocodeInputFilter) GeocodeInputFilterFactory.createFilterClass("SWE", false);
        Address input = new AddressImpl();
        input.setCountry("SWE");
        // The whole line sits in the main address. The comma separates the street part from the
        // post code and city.
        input.setMainAddress("Norra Storgatan 12, 123 45 Fjallby");
        CandidateAddress best = filter.getBestParsing(input);
        assertEquals("12", best.getAddressNumber());
        assertEquals("NORRA", best.getPreDirectional());
        assertEquals("STOR", best.getMainAddress());
        assertEquals("GATAN", best.getPostThoroughfareType());
        assertEquals("12345", best.getPostCode1());
        assertEquals("FJALLBY", best.getAreaName3());
    }

    @Test
    public void soundexForgivesSwedishLettersAndDoubledConsonants() {
        SWELanguageSoundex soundex = new SWELanguageSoundex();
        // Swedish "ä" against "a" and a doubled "ll" against a single "l" give the same soundex. A
        // different consonant, "r" for "l", does not.
        assertEquals(soundex.getSoundex("Fjallby"), soundex.getSoundex("Fj\u00e4lby"));
        assertFalse(soundex.getSoundex("Fjallby").equals(soundex.getSoundex("Fj\u00e4rby")));
        // Unlike the soundex, the string key keeps the doubled consonant, so "Fjallby" and
        // "Fjalby" differ.
        assertFalse(SWELanguageSoundex.getStringKey("Fjallby").equals(SWELanguageSoundex.getStringKey("Fjalby")));
    }
}
