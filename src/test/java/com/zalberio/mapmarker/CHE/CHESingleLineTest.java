/*
 * Feeds whole one-line Swiss addresses to CHESingleLineParser and checks how it splits each line
 * into a main line and a post line, and what the country rules then make of each split. Each parse
 * builds a fresh CoreHandler through handler() and passes it to the parser inside a Constraints
 * object together with a geocode type. Each result is an IAddressParsing: getSplit gives the split
 * address and getParse gives the parsed addresses. Two tests go one step further, through
 * SingleLineGeocoder with a factory of core geocoders and through DefaultGeocodeInputFilter.
 */
package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_PreParseHandler;
import com.zalberio.mapmarker.CHE.FRA.parser.FRA_PreParseHandler;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_ParseMainAddressRule;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_PreParseHandler;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
import com.zalberio.mapmarker.CHE.singleline.CHESingleLineParser;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.multicountry.DefaultGeocodeInputFilter;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.CandidateAddress;

import java.util.List;

import org.junit.Test;

/**
 * Splits single lines of the made-up town Alpdorf (8999) with the CHE single line parser and the
 * German CHE parser, wired as CHE_SpecificHandler wires its parse step (on a core handler: the
 * CHE handler needs the CHE candidates, which wait on the engine core).
 */
public class CHESingleLineTest {

    /**
     * The language selects the rule set in CHE_ParseRuleHandler. Each caller pairs DEU, FRA or ITA
     * with the matching pre-parse handler, so the rules and the pre-parse agree.
     */
    private static CoreHandler handler(String language, IPreParseHandler preParser) {
        CoreHandler handler = new CoreHandler();
        handler.setPreParseHandler(preParser);
        handler.setIntersectionParser(new CoreIntersectionParser());
        handler.setParseHandler(new EMEA_ParseHandler());
        handler.setParser(new EMEA_Parser());
        IParseRuleHandler rules = new CHE_ParseRuleHandler(language);
        handler.setRuleHandler(rules);
        rules.addParsingRules(handler);
        return handler;
    }

    /**
     * The parser reaches its handler through the constraints, so every parse gets a fresh handler
     * and no state is carried from one parse to the next.
     */
    private static Constraints constraints(int geocodeType, String language, IPreParseHandler preParser) {
        CoreHandler handler = handler(language, preParser);
        Constraints constraints = new Constraints();
        constraints.setGeocodeType(geocodeType);
        constraints.setHandler(handler);
        return constraints;
    }

    private static List<IAddressParsing> parse(String line, int geocodeType) throws Exception {
        // Uses the German setup when no language is given.
        return parse(line, geocodeType, "DEU", new DEU_PreParseHandler());
    }

    private static List<IAddressParsing> parse(String line, int geocodeType, String language,
            IPreParseHandler preParser) throws Exception {
        Address input = new AddressImpl();
        input.setMainAddress(line);
        // Only the main address holds text and the country is CHE; finding the post line inside
        // that text is the parser's job.
        input.setCountry("CHE");
        return new CHESingleLineParser().parse(input, constraints(geocodeType, language, preParser));
    }

    @Test
    public void streetAndHouseGoToTheMainLineAndPostcodeTownToThePostLine() throws Exception {
        // With geocode type 0 and the street written first, there is exactly one parsing. Its
        // split has Bahnhofstrasse 12 as the main line and 8999 Alpdorf as the post line, and its
        // first parse already holds postcode 8999.
        List<IAddressParsing> parsings = parse("Bahnhofstrasse 12 8999 Alpdorf", 0);
        assertEquals(1, parsings.size());
        Address split = parsings.get(0).getSplit().getAddress();
        assertEquals("Bahnhofstrasse 12", split.getMainAddress());
        assertEquals("8999 Alpdorf", split.getPostAddress());
        assertEquals("8999", parsings.get(0).getParse()[0].getPostCode1());
    }

    @Test
    public void postLineFirstIsSplitInReverse() throws Exception {
        // With the post line written first, the split must be flagged as a reverse split but must
        // still give the same main line and post line as the forward case.
        List<IAddressParsing> parsings = parse("8999 Alpdorf Bahnhofstrasse 12", 0);
        Address split = parsings.get(0).getSplit().getAddress();
        assertTrue(parsings.get(0).getSplit().isFromReverseSplit());
        assertEquals("Bahnhofstrasse 12", split.getMainAddress());
        assertEquals("8999 Alpdorf", split.getPostAddress());
    }

    @Test
    public void geographicGeocodeAlsoOffersTheTownAlone() throws Exception {
        // Geocode type 4 adds a parsing: the first one has no main address, and the street split
        // comes second.
        List<IAddressParsing> parsings = parse("Bahnhofstrasse 12 8999 Alpdorf", 4);
        assertEquals(2, parsings.size());
        assertNull(parsings.get(0).getSplit().getAddress().getMainAddress());
        assertEquals("Bahnhofstrasse 12", parsings.get(1).getSplit().getAddress().getMainAddress());
    }

    @Test
    public void frenchAndItalianLinesKeepTheArticleWithTheStreet() throws Exception {
        // The articles de la and del must stay in the main line rather than being moved into the
        // town.
        List<IAddressParsing> french = parse("Rue de la Gare 5 1999 Beaulac", 0, "FRA", new FRA_PreParseHandler());
        assertEquals("Rue de la Gare 5", french.get(0).getSplit().getAddress().getMainAddress());
        assertEquals("1999", french.get(0).getParse()[0].getPostCode1());
        List<IAddressParsing> italian = parse("Via del Lago 7 6999 Lagodoro", 0, "ITA", new ITA_PreParseHandler());
        assertEquals("Via del Lago 7", italian.get(0).getSplit().getAddress().getMainAddress());
        assertEquals("6999", italian.get(0).getParse()[0].getPostCode1());
    }

    /** The French rule takes the word after the type and article as the street name. */
    @Test
    public void theFrenchStreetNameIsTheMainAddress() throws Exception {
        // For Avenue du Mont 12, the type goes to the pre-thoroughfare type in upper case and only
        // Mont remains as the main address.
        Address french = parse("Avenue du Mont 12 1999 Beaulac", 0, "FRA", new FRA_PreParseHandler()).get(0).getParse()[0];
        assertEquals("AVENUE", french.getPreThoroughfareType());
        assertEquals("Mont", french.getMainAddress());
    }

    /** The Italian rule keeps the unparsed street, which its geocoder re-parses when nothing matches. */
    @Test
    public void theItalianRuleKeepsTheUnparsedStreet() throws Exception {
        // Only Carlo, the last word before the number, becomes the main address, while the whole
        // street with its number is kept under UNPARSED_MAIN_ADDRESS in the additional fields.
        Address italian = parse("Piazza San Carlo 7 6999 Lagodoro", 0, "ITA", new ITA_PreParseHandler()).get(0).getParse()[0];
        assertEquals("Carlo", italian.getMainAddress());
        assertEquals("Piazza San Carlo 7", italian.getAdditionalFields().get(ITA_ParseMainAddressRule.UNPARSED_MAIN_ADDRESS));
    }

    @Test
    public void singleLineGeocoderRunsTheCountryGeocoderOnTheBestSplit() throws Exception {
        // For any address it is given, the factory builds a German core geocoder with standardize
        // support turned on; SingleLineGeocoder hands it the address to geocode.
        IGeocoderFactory factory = new IGeocoderFactory() {
            public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints) {
                CoreHandler handler = handler("DEU", new DEU_PreParseHandler());
                handler.setInputAddress(address);
                handler.setStandardizeSupported(true);
                return new CoreGeocoder(handler);
            }
        };
        Address line = new AddressImpl();
        line.setMainAddress("Bahnhofstrasse 12 8999 Alpdorf");
        Constraints constraints = new Constraints();
        // The line has no country; getGeocoder splits it with the CHE parser before it asks the
        // factory for a geocoder.
        IGeocoder geocoder = SingleLineGeocoder.getGeocoder(factory, new CHESingleLineParser(), line, constraints);
        // The count comes from the result of standardize, but the candidate itself is read from
        // the handler that was left in the constraints.
        assertEquals(1, geocoder.standardize(constraints).getNumberCandidates());
        Address standardized = (Address) constraints.getHandler().getMatchResults().get(0);
        // Standardizing reduces Bahnhofstrasse to the name Bahnhof and puts 12 in the address
        // number; the street type is not checked here.
        assertEquals("Bahnhof", standardized.getMainAddress());
        assertEquals("12", standardized.getAddressNumber());
        assertEquals("8999", standardized.getPostCode1());
        assertEquals("ALPDORF", standardized.getAreaName3());

        // an address given in fields is not split: the factory's geocoder comes back as it is
        Address fields = new AddressImpl(line);
        // Filling in the post address is what turns this into an address given in fields.
        fields.setPostAddress("8999 Alpdorf");
        assertTrue(SingleLineGeocoder.getGeocoder(factory, new CHESingleLineParser(), fields, constraints)
            instanceof CoreGeocoder);
    }

    /** The multi-country input filter standardizes a line and reads back its first candidate. */
    @Test
    public void inputFilterStandardizesASwissLineIntoACandidate() throws Exception {
        Address input = new AddressImpl();
        input.setMainAddress("Bahnhofstrasse 12 8999 Alpdorf");
        input.setCountry("CHE");
        // The filter is given only the country code and the address. The candidate keeps the main
        // line whole instead of reducing it to the street name, as the standardizing geocoder
        // above does.
        CandidateAddress best = new DefaultGeocodeInputFilter("CHE").getBestParsing(input);
        assertEquals("8999", best.getPostCode1());
        assertEquals("ALPDORF", best.getAreaName3());
        assertEquals("Bahnhofstrasse 12", best.getMainAddress());
    }
}
