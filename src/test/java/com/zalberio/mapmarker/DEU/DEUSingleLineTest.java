/*
 * Splits a whole address line into main and post lines. parse() wires a core handler with the DEU
 * pre-parse step, the core intersection parser, the EMEA parse handler and parser, and the DEU
 * parse rules. It then puts that handler and the geocode type on DEU constraints and runs
 * DEUSingleLineParser on an input whose main address holds the entire line. The tests read the
 * split address of the first parsing and, for the postcode, its first parse.
 */
package com.zalberio.mapmarker.DEU;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.DEU.parser.DEU_PreParseHandler;
import com.zalberio.mapmarker.DEU.singleline.DEUSingleLineParser;
import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.List;

import org.junit.Test;

/**
 * Splits single lines of the made-up town Musterdorf (99999) with the DEU single line parser and
 * the DEU parse rules, wired as DEU_SpecificHandler wires its parse step (on a core handler: the
 * DEU handler needs the DEU data manager, which stops at its licence check).
 */
public class DEUSingleLineTest {

    private static List<IAddressParsing> parse(String line, int geocodeType) throws Exception {
        // A fresh handler and rule handler are built on every call.
        CoreHandler handler = new CoreHandler();
        handler.setPreParseHandler(new DEU_PreParseHandler());
        handler.setIntersectionParser(new CoreIntersectionParser());
        handler.setParseHandler(new EMEA_ParseHandler());
        handler.setParser(new EMEA_Parser());
        // Rules are added only after the rule handler is set on the handler they are added to.
        IParseRuleHandler rules = new DEU_ParseRuleHandler();
        handler.setRuleHandler(rules);
        rules.addParsingRules(handler);
        DEU_Constraints constraints = new DEU_Constraints();
        // Type 0 is an address geocode and 4 a geographic one; the tests show the type changing
        // how the same line is split.
        constraints.setGeocodeType(geocodeType);
        constraints.setHandler(handler);
        Address input = new AddressImpl();
        input.setMainAddress(line);
        input.setCountry("DEU");
        return new DEUSingleLineParser().parse(input, constraints);
    }

    @Test
    public void streetAndHouseGoToTheMainLineAndPostcodeTownToThePostLine() throws Exception {
        List<IAddressParsing> parsings = parse("Hauptstrasse 12 99999 Musterdorf", 0);
        // Street, house number, postcode and town yield exactly one parsing, and the postcode is
        // also set on its first parse.
        assertEquals(1, parsings.size());
        Address split = parsings.get(0).getSplit().getAddress();
        assertEquals("Hauptstrasse 12", split.getMainAddress());
        assertEquals("99999 Musterdorf", split.getPostAddress());
        assertEquals("99999", parsings.get(0).getParse()[0].getPostCode1());
    }

    @Test
    public void aStreetTypeIsNeverLeftInThePostLine() throws Exception {
        // Though the town comes first, the street and house still go to the main line and the town
        // alone to the post line.
        List<IAddressParsing> parsings = parse("Musterdorf Hauptstrasse 12", 0);
        Address split = parsings.get(0).getSplit().getAddress();
        assertEquals("Hauptstrasse 12", split.getMainAddress());
        assertEquals("Musterdorf", split.getPostAddress());
    }

    @Test
    public void geographicGeocodeKeepsTheWholeLineAsPlace() throws Exception {
        // an address geocode takes "Oberdorf" for the street; a geographic one keeps no main address
        assertEquals("Oberdorf", parse("Oberdorf 99999 Musterdorf", 0).get(0).getSplit().getAddress().getMainAddress());
        Address split = parse("Oberdorf 99999 Musterdorf", 4).get(0).getSplit().getAddress();
        assertEquals(null, split.getMainAddress());
        assertEquals("Oberdorf 99999 Musterdorf", split.getPostAddress());
    }
}
