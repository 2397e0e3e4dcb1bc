/*
 * Checks the French address handling at several levels. The main and post address parse rules run
 * directly on fresh AddressImpl objects. The input filter the factory loads for FRA parses and
 * scores whole addresses. The better-candidate filter rule decides whether one candidate demotes
 * another. The standardizer's retry rewrites and the French soundex are checked on single strings.
 * One test reuses a rule instance across parses, to show that nothing from one parse carries into
 * the next.
 */
package com.zalberio.mapmarker.FRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.filters.BetterCandidateFilterRule;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseMainAddressRule;
import com.zalberio.mapmarker.FRA.parser.FRA_ParsePostAddressRule;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.singleline.FRA_SingleLineComparatorUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.multicountry.DefaultGeocodeInputFilter;
import com.zalberio.mapmarker.core.multicountry.GeocodeInputFilterFactory;
import org.junit.Test;

/**
 * The French parse rules and soundex on a made-up town, Valbrune-sur-Orge (91999).
 */
public class FRA_ParserTest {

    /**
     * Uses a new rule on each call, so nothing from an earlier parse can be left in it.
     */
    private Address parseMain(String main) throws Exception {
        return parseMain(new FRA_ParseMainAddressRule(), main);
    }

    /**
     * The main address is set on the address passed second, which is also where the assertions
     * read the results; an empty address goes first. Passing in the rule lets a test run several
     * parses on one instance.
     */
    private Address parseMain(FRA_ParseMainAddressRule rule, String main) throws Exception {
        Address pa = new AddressImpl();
        pa.setMainAddress(main);
        rule.parse(new AddressImpl(), pa, new Constraints());
        return pa;
    }

    /**
     * Unlike parseMain, the post line goes on the first argument and the results are read from a
     * separate empty address.
     */
    private Address parsePost(String post) throws Exception {
        Address ura = new AddressImpl();
        ura.setPostAddress(post);
        Address pa = new AddressImpl();
        new FRA_ParsePostAddressRule().parse(ura, pa, new Constraints());
        return pa;
    }

    @Test
    public void mainAddressSplitsHouseTypeAndStandardName() throws Exception {
        // The street name comes back unaccented and upper case, with the type abbreviated to AV
        // and the article "de la" removed.
        Address pa = parseMain("12 avenue de la R\u00e9publique");
        assertEquals("12", pa.getAddressNumber());
        assertEquals("AV", pa.getPreThoroughfareType());
        assertEquals("REPUBLIQUE", pa.getMainAddress());
    }

    @Test
    public void multiWordTypeAndUnitAreSplitOff() throws Exception {
        // "route nationale" is two words but becomes the single type RN. "apt 12" is split into
        // unit type APP and value 12, leaving only 7 as the name.
        Address pa = parseMain("8 route nationale 7 apt 12");
        assertEquals("8", pa.getAddressNumber());
        assertEquals("RN", pa.getPreThoroughfareType());
        assertEquals("7", pa.getMainAddress());
        assertEquals("APP", pa.getUnitType());
        assertEquals("12", pa.getUnitValue());
    }

    @Test
    public void streetTextKeepsItsSpellingAfterPunctuationOrAccents() throws Exception {
        // GenericField1 keeps the street text in its input spelling. In the second input, allée is
        // written with a combining acute accent (e followed by U+0301), and the type is still
        // removed.
        assertEquals("de la Paix", parseMain("12 , rue de la Paix").getGenericField1());
        assertEquals("de la Paix", parseMain("12 alle\u0301e de la Paix").getGenericField1());
    }

    @Test
    public void postBoxAloneBecomesTheMainAddress() throws Exception {
        // A post box with no street: B.P. loses its dots and becomes BP in the main address, and
        // its number goes to the address number. A flag in the additional fields records that the
        // box is in the main address.
        Address pa = parseMain("B.P. 45");
        assertEquals("BP", pa.getMainAddress());
        assertEquals("45", pa.getAddressNumber());
        assertEquals("true", pa.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD));
        // An empty main address leaves the main address null, not an empty string.
        assertNull(parseMain("").getMainAddress());
    }

    @Test
    public void postBoxNumberIsKeptButNotCarriedIntoTheNextAddress() throws Exception {
        FRA_ParseMainAddressRule rule = new FRA_ParseMainAddressRule();
        // BP45, written with no space, is still split into BP and 45.
        Address pa = parseMain(rule, "BP45");
        assertEquals("BP", pa.getMainAddress());
        assertEquals("45", pa.getAddressNumber());
        // Its result is not checked; this second post-box parse runs on the same rule before the
        // street parse below.
        parseMain(rule, "BP 45");
        // the handler's one rule parses the next address too
        pa = parseMain(rule, "rue des Tilleuls");
        // A street with no number must show neither the address number nor the box number left
        // over from the earlier post-box parses.
        assertNull(pa.getAddressNumber());
        assertNull(pa.getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER));
    }

    @Test
    public void postAddressGivesPostCodeTownAndCedex() throws Exception {
        // The hyphens of the town name become spaces, and the name is upper-cased.
        Address pa = parsePost("91999 Valbrune-sur-Orge");
        assertEquals("91999", pa.getPostCode1());
        assertEquals("VALBRUNE SUR ORGE", pa.getAreaName3());

        // Cedex and its number are taken out of the town name and put in the POBOX2 fields.
        pa = parsePost("91999 Valbrune Cedex 3");
        assertEquals("VALBRUNE", pa.getAreaName3());
        assertEquals("CEDEX", pa.getAdditionalFields().get("POBOX2"));
        assertEquals("3", pa.getAdditionalFields().get("POBOX2_NUMBER"));
    }

    @Test
    public void engineLoadsTheFrenchRulesToParseAndScoreAnAddress() {
        // The cast relies on the factory returning a DefaultGeocodeInputFilter for FRA.
        DefaultGeocodeInputFilter filter =
                (DefaultGeocodeInputFilter) GeocodeInputFilterFactory.createFilterClass("FRA", false);
        Address input = new AddressImpl();
        input.setCountry("FRA");
        input.setMainAddress("12 avenue de la R\u00e9publique");
        input.setPostAddress("91999 Valbrune");
        // getBestParsing parses the main and post lines together into a single candidate.
        CandidateAddress best = filter.getBestParsing(input);
        assertEquals("AV", best.getPreThoroughfareType());
        assertEquals("REPUBLIQUE", best.getMainAddress());
        assertEquals("91999", best.getPostCode1());
        assertEquals("VALBRUNE", best.getAreaName3());
        // The score for this well-formed French address is compared with 0.85 at a tolerance of
        // 1e-9.
        assertEquals(0.85, filter.scoreAddressForCountry(input, null), 1e-9);
    }

    @Test
    public void tabBetweenPostCodeAndTownSeparatesThem() {
        DefaultGeocodeInputFilter filter =
                (DefaultGeocodeInputFilter) GeocodeInputFilterFactory.createFilterClass("FRA", false);
        Address input = new AddressImpl();
        input.setCountry("FRA");
        input.setMainAddress("12 rue des Tilleuls");
        // A tab, rather than a space, is the only thing between the postcode and the town.
        input.setPostAddress("91999\tValbrune");
        CandidateAddress best = filter.getBestParsing(input);
        assertEquals("91999", best.getPostCode1());
        assertEquals("VALBRUNE", best.getAreaName3());
    }

    @Test
    public void singleLineIsSplitByTheFrenchRules() {
        DefaultGeocodeInputFilter filter =
                (DefaultGeocodeInputFilter) GeocodeInputFilterFactory.createFilterClass("FRA", false);
        Address input = new AddressImpl();
        input.setCountry("FRA");
        // Only the main address is given, so the whole line must be split. The numbers 8 and 1945
        // stay in the street name, while 91999 is taken as the postcode.
        input.setMainAddress("3 rue du 8 mai 1945 91999 Valbrune");
        CandidateAddress best = filter.getBestParsing(input);
        assertEquals("3", best.getAddressNumber());
        assertEquals("RUE", best.getPreThoroughfareType());
        assertEquals("8 MAI 1945", best.getMainAddress());
        assertEquals("91999", best.getPostCode1());
        assertEquals("VALBRUNE", best.getAreaName3());

        // The same input object is reused with a new line; "Cedex 3" must end up in neither the
        // town nor the street.
        input.setMainAddress("7 rue Saint Jean 91999 Valbrune Cedex 3");
        best = filter.getBestParsing(input);
        assertEquals("SAINT JEAN", best.getMainAddress());
        assertEquals("VALBRUNE", best.getAreaName3());
    }

    /**
     * Builds a candidate that has only a street and a town, each with its score, since these are
     * the two fields the demotion test varies.
     */
    private static FRA_InternalCandidateAddress candidate(String street, double streetScore, String town, double townScore) {
        FRA_InternalCandidateAddress candidate = new FRA_InternalCandidateAddress();
        candidate.setMainAddress(street);
        candidate.setMainAddressScore(streetScore);
        candidate.setAreaName3(town);
        candidate.setAreaName3Score(townScore);
        return candidate;
    }

    @Test
    public void betterStreetDoesNotDemoteACandidateWithTheBetterTown() {
        Address[] input = {new AddressImpl()};
        FRA_InternalCandidateAddress best = candidate("TILLEULS", 1.0, "VALBRUNE SUR ORGE", 0.5);
        FRA_InternalCandidateAddress other = candidate("TILLEUIS", 0.7, "PONTVERT LES BAINS", 1.0);
        // The other candidate has a weaker street (0.7 against 1.0) but a stronger town (1.0
        // against 0.5), so it is not demoted.
        assertFalse(new BetterCandidateFilterRule().demoteOther(input, best, other));
        other.setAreaName3Score(0.5);
        other.setAreaName3("VALBRUNE SUR ORGE");
        // With the same town and an equal town score of 0.5, the street scores decide: 1.0 beats
        // 0.7, so the other candidate is demoted.
        assertTrue(new BetterCandidateFilterRule().demoteOther(input, best, other));
    }

    @Test
    public void articlesAreRecognisedAfterStandardization() {
        // An elided article with its apostrophe counts as an article; an ordinary word does not.
        assertTrue(FRA_SingleLineComparatorUtils.tokenIsArticle("l'"));
        assertFalse(FRA_SingleLineComparatorUtils.tokenIsArticle("Orge"));
    }

    @Test
    public void retryStandardizationsRewriteNumbersOrdinalsAndSaints() {
        // Each retry rewrite converts only the words it knows and leaves the rest of the text,
        // such as RUE and FONTAINES, unchanged.
        assertEquals("3 FONTAINES", FRA_Standardizer.replaceWordsWithNumbers("TROIS FONTAINES"));
        assertEquals("RUE TROIS FONTAINES", FRA_Standardizer.replaceNumbersWithWords("RUE 3 FONTAINES"));
        assertEquals("DEUXIEME DIVISION", FRA_Standardizer.replaceOrdinalsWithWords("2E DIVISION"));
        assertEquals("1ER MAI", FRA_Standardizer.replaceWordsWithOrdinals("PREMIER MAI"));
        assertEquals("LOUIS XIV", FRA_Standardizer.replaceNumbersAndWordsWithRomanNumerals("LOUIS 14"));
        // The second argument picks an alternate standardization: index 0 turns SAINT into ST, and
        // an index with no entry, such as 99, gives null.
        assertEquals("ST ORGE", FRA_Standardizer.applyAlternateStandardization("SAINT ORGE", 0));
        assertNull(FRA_Standardizer.applyAlternateStandardization("SAINT ORGE", 99));
    }

    @Test
    public void numbersSeventeenToNineteenMatchTheStandardizedWords() {
        // Seventeen is written as the two words DIX SEPT, and the conversion in each direction
        // must use that same form.
        assertEquals("RUE 17 OCTOBRE", FRA_Standardizer.replaceWordsWithNumbers("RUE DIX SEPT OCTOBRE"));
        assertEquals("RUE DIX SEPT OCTOBRE", FRA_Standardizer.replaceNumbersWithWords("RUE 17 OCTOBRE"));
    }

    @Test
    public void soundexForgivesAccentsButNotOtherLetters() {
        FRAFrenchSoundex soundex = new FRAFrenchSoundex();
        // The accent on û does not change the code, but a different consonant (b against d) does.
        assertEquals(soundex.getSoundex("Valbrune"), soundex.getSoundex("Valbr\u00fbne"));
        assertFalse(soundex.getSoundex("Valbrune").equals(soundex.getSoundex("Valdrune")));
    }
}
