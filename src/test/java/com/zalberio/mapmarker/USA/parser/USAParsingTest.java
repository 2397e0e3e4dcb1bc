/*
 * US address lines go through USA_ParseMainAddressRule and USA_ParsePostAddressRule, with default
 * or CASS constraints, and the parsed parts are checked field by field. Main lines give the
 * number, directionals, street name, type and unit, with spelled-out words abbreviated. Last lines
 * give the city, state, ZIP and ZIP+4. The abbreviation, state-name and soundex tables are also
 * checked directly.
 */
package com.zalberio.mapmarker.USA.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.USA.AbbrevStateName;
import com.zalberio.mapmarker.USA.NonNumericAbbreviations;
import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.USA.USA_Abbreviations;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.Test;

/**
 * The USA parse rules split US address lines with the shipped term files.
 */
public class USAParsingTest {

    /**
     * The line is set on both the input and the parsed address before the rule runs; parsePost
     * below sets it only on the input.
     */
    private static USA_ParsedAddress parseMain(String line) throws Exception {
        AddressImpl input = new AddressImpl();
        input.setMainAddress(line);
        USA_ParsedAddress parsed = new USA_ParsedAddress();
        parsed.setMainAddress(line);
        new USA_ParseMainAddressRule().parse(input, parsed, new USA_Constraints());
        return parsed;
    }

    private static USA_ParsedAddress parsePost(String line) throws Exception {
        AddressImpl input = new AddressImpl();
        input.setPostAddress(line);
        USA_ParsedAddress parsed = new USA_ParsedAddress();
        new USA_ParsePostAddressRule().parse(input, parsed, new USA_Constraints());
        return parsed;
    }

    @Test
    public void mainAddressLinesAreSplitIntoTheirParts() throws Exception {
        // Each token has its place: number, pre-directional, name, type, unit type and unit value.
        USA_ParsedAddress a = parseMain("123 N MAIN ST APT 4");
        assertEquals("123", a.getAddressNumber());
        assertEquals("N", a.getPreDirectional());
        assertEquals("MAIN", a.getMainAddress());
        assertEquals("ST", a.getPostThoroughfareType());
        assertEquals("APT", a.getUnitType());
        assertEquals("4", a.getUnitValue());

        // spelled-out directional, type and unit are abbreviated
        USA_ParsedAddress b = parseMain("4500 WEST OAK AVENUE SUITE 200");
        assertEquals("W", b.getPreDirectional());
        assertEquals("OAK", b.getMainAddress());
        assertEquals("AVE", b.getPostThoroughfareType());
        assertEquals("STE", b.getUnitType());

        // A directional after the type becomes a post-directional, and the pre-directional stays
        // null.
        USA_ParsedAddress c = parseMain("77 SUNSET BLVD NE");
        assertEquals("BLVD", c.getPostThoroughfareType());
        assertEquals("NE", c.getPostDirectional());
        assertNull(c.getPreDirectional());
    }

    @Test
    public void aStreetGivenOnlyOnTheSecondLineInCassModeIsTheMainAddress() throws Exception {
        AddressImpl input = new AddressImpl();
        input.setGenericField1("MAIN ST");
        USA_ParsedAddress parsed = new USA_ParsedAddress();
        parsed.setGenericField1("MAIN ST");
        // With CASS mode on, a street given only in generic field 1 is parsed as the main address.
        USA_Constraints cass = new USA_Constraints();
        cass.setCassMode(true);
        new USA_ParseMainAddressRule().parse(input, parsed, cass);
        assertEquals("MAIN", parsed.getMainAddress());
        assertEquals("ST", parsed.getPostThoroughfareType());
    }

    @Test
    public void lastLinesGiveCityStateAndZip() throws Exception {
        // The ZIP+4 is split at the hyphen into PostCode1 and PostCode2, and the city comes back
        // in upper case.
        USA_ParsedAddress a = parsePost("Springfield, IL 62704-1234");
        assertEquals("SPRINGFIELD", a.getAreaName3());
        assertEquals("IL", a.getAreaName1());
        assertEquals("62704", a.getPostCode1());
        assertEquals("1234", a.getPostCode2());

        // a state written out, of two and three words; a separate ZIP+4
        USA_ParsedAddress b = parsePost("NEW YORK NEW YORK 10001");
        // City and state are both NEW YORK; the first pair of words is the city and the second is
        // turned into NY.
        assertEquals("NEW YORK", b.getAreaName3());
        assertEquals("NY", b.getAreaName1());
        // A three-word state name becomes DC, and a four-digit group set apart from the ZIP by a
        // space still becomes PostCode2.
        USA_ParsedAddress c = parsePost("WASHINGTON DISTRICT OF COLUMBIA 20001 0005");
        assertEquals("WASHINGTON", c.getAreaName3());
        assertEquals("DC", c.getAreaName1());
        assertEquals("0005", c.getPostCode2());

        // no ZIP
        USA_ParsedAddress d = parsePost("AUSTIN TX");
        assertEquals("AUSTIN", d.getAreaName3());
        // With no ZIP, PostCode1 stays null.
        assertNull(d.getPostCode1());
    }

    @Test
    public void abbreviationsAndSoundexUseTheirTables() {
        assertEquals("ST", USA_Abbreviations.getAbbrFromValue("STREET"));
        assertEquals("BOULEVARD", USA_Abbreviations.getExpandedName("BLVD"));
        assertEquals("AND", NonNumericAbbreviations.getExpanded("&"));
        assertEquals("NY", AbbrevStateName.getInstance().getStateAbbrev("NEW YORK"));
        // The state-name lookup matches upper case only, so mixed case gives null.
        assertNull(AbbrevStateName.getInstance().getStateAbbrev("New York"));

        USAEnglishSoundex soundex = new USAEnglishSoundex();
        // Soundex keys are compared as strings: SMITH and SMYTH must share one and SCHMIDT must
        // not.
        assertEquals(soundex.getSoundex("SMITH").toString(), soundex.getSoundex("SMYTH").toString());
        assertNotEquals(soundex.getSoundex("SMITH").toString(), soundex.getSoundex("SCHMIDT").toString());
    }
}
