/*
 * Fills the parsed address from the raw address's postal fields. A postal code that matches the
 * generator's post_code pattern, and each non-blank area name, is copied after configured
 * punctuation is removed and its words are rejoined with single spaces. Only if the postal code is
 * still blank, or area names 4 and 3 are both blank, are the configured post-address rules run in
 * order over the raw free-text post address. Otherwise the parsed post address is cleared. Static
 * helpers screen and shorten town names.
 */
package com.zalberio.mapmarker.generic.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericPostAddressParser implements IParseRule {
    private static final String POST_CODE = "post_code";

    private Pattern postCodePattern;
    private RegexGenerator m_regexGenerator;
    private GenericInitializer m_genericInitializer;
    // rule keys, applied in order to the post address
    private String[] rule;
    private static char[] delimiters = {',', ' ', '/', '.', '(', ')', ';', ':', '\t',
            '"'};
    
    /**
     * A null initializer leaves every field null, so parse needs this object to have been built
     * with a non-null one.
     */
    public GenericPostAddressParser(GenericInitializer genericInitializer) {
        if (genericInitializer != null) {
            m_genericInitializer = genericInitializer;
            m_regexGenerator = m_genericInitializer.getRegexGenerator();
                       
            // The pattern and the rule order both come from the generator built under the
            // initializer's RegexGenerator key.
            postCodePattern = m_regexGenerator.getPatternFor(POST_CODE);
            rule = m_regexGenerator.getPostAddressRuleOrder();
        }
    }

    
    /**
     * @see com.zalberio.mapmarker.core.parser.IParseRule#parse(com.zalberio.mapmarker.common.Address,
     *      com.zalberio.mapmarker.common.Address,
     *      com.zalberio.mapmarker.IConstraints)
     */
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {

        // With no address term the delimiter set is empty, so StringTokenizer returns each field
        // as a single token and combine only trims it.
        String punc = "";
        if (m_genericInitializer.getAddressTerm() != null) {
            punc = m_genericInitializer.getAddressTerm().getPunctuationsAsString(); 
        }
        
        //-------------------------------------
        // post code processing
        if ((ura.getPostCode1() != null) && isPostalCode(ura.getPostCode1())) {
                // For example, with punctuation "-." the code "AB-12.3" splits into AB, 12 and 3,
                // and becomes "AB 12 3".
                StringTokenizer token = new StringTokenizer(ura.getPostCode1(), punc);
                pa.setPostCode1(combine(token));
        }
        //-------------------------------------
        
        // copy each non-empty area name, stripped of punctuation.
        if (ura.getAreaName4() != null && ura.getAreaName4().trim().length() > 0) {
            StringTokenizer token = new StringTokenizer(ura.getAreaName4(), punc);
            pa.setAreaName4(combine(token));
        }
        if (ura.getAreaName3() != null && ura.getAreaName3().trim().length() > 0) {
            StringTokenizer token = new StringTokenizer(ura.getAreaName3(), punc);
            pa.setAreaName3(combine(token));
        }       
        if (ura.getAreaName2() != null && ura.getAreaName2().trim().length() > 0) {
            StringTokenizer token = new StringTokenizer(ura.getAreaName2(), punc);
            pa.setAreaName2(combine(token));
        }
        if (ura.getAreaName1() != null && ura.getAreaName1().trim().length() > 0) {
            StringTokenizer token = new StringTokenizer(ura.getAreaName1(), punc);
            pa.setAreaName1(combine(token));
        }
        
        
        
        // These read pa after the copies above, so a value pa held before a blank raw field was
        // skipped also counts as present.
        String postcode=pa.getPostCode1();
        String locality=pa.getAreaName4();
        String town=pa.getAreaName3();
        // Only do address parsing if the postcode, or both locality and town, are missing
        if ((((locality == null) || (locality.trim().length()==0)) && 
        	((town == null) || (town.trim().length()==0))) ||
        	((postcode == null) || (postcode.trim().length()==0))) {
            // The parsed post address is cleared before the rules run, so it ends up holding only
            // what the rules set.
            if (ura.getPostAddress() != null && ura.getPostAddress().trim().length() > 0) {
                StringBuffer postAddress = new StringBuffer(ura.getPostAddress());
                pa.setPostAddress(null);
                for (int i = 0; i < rule.length; i++) {
                    processRule(postAddress, rule[i], pa);
                }
            }
        }
        else {
        	// Enough fields are already known, so the free-text post address is dropped.
        	pa.setPostAddress(null);
        }
    }


    private boolean isPostalCode(String pc) {
        Matcher m = postCodePattern.matcher(pc);

        // Uses find, not matches, so any substring that fits post_code is enough, even when it
        // sits inside longer text.
        return m.find();
    }

    /*
     * This method tests to see if the value passed in is a valid
     * Town name, i.e. whether it contains no numeric characters.
     */
    public static boolean isValidTownName(String town) {

        // Rejects the name whenever StringUtilities.hasNumeric reports a numeric character.
        if (StringUtilities.hasNumeric(town)) {
            return false;
        }

        return true;
    }

    /**
     * Drops every word that the abbreviations table knows as either a key or an expansion, keeps
     * other words, and keeps single punctuation marks while collapsing repeats of the same mark.
     * It then trims the result and strips leading punctuation. Null or blank input, or a result
     * left empty, gives null.
     */
    public static String removeCommonWords(String inTown,
            Generic_AddressTerm addressTerm, Generic_Abbreviations abbreviations) {
        if ((inTown == null) || (inTown.trim().length() == 0)) {
            return null;
        }

        StringBuffer outTown = new StringBuffer();
        // The final true returns delimiters as tokens, so each punctuation mark arrives as its own
        // one-character token.
        StringTokenizer st = new StringTokenizer(inTown, " ()/.,\\-\'_", true);
        char lastPunctuation = 0;
           
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();

            // A one-character token is kept only if it is punctuation, so a lone letter or digit
            // is dropped here.
            if (temp.length() == 1) {
                /* We want to preserve punctuation, unless it is contiguous */
                if (addressTerm.isPunctuation(temp.charAt(0))) {
                    // For example, ".." emits one dot; lastPunctuation resets only when a word is
                    // kept, so two identical marks around a dropped common word also collapse to
                    // one.
                    if (lastPunctuation != temp.charAt(0)) {
                        outTown.append(temp);
                    }

                    lastPunctuation = temp.charAt(0);
                }
            } else if (!abbreviations.isCommonTerm(temp)) {
                outTown.append(temp);
                lastPunctuation = 0;
            }
        }

        String shortTown = outTown.toString().trim();

        // Strip any initial punctuation
        if (shortTown.length() > 0) {

            // Removes leading characters one at a time, so "-(X" becomes "X" when both '-' and '('
            // count as punctuation.
            while ((shortTown.length() > 0) && addressTerm.isPunctuation(shortTown.substring(0, 1))) {

                shortTown = shortTown.substring(1);
            }
        }

        if (shortTown.length() == 0) {
            return null;
        }

        return shortTown;
    }

    public String removeCommonWords(String inTown,
        Generic_Abbreviations abbreviations, Generic_AddressTerm addressTerm) {
              return null;
    }
    
    private void processRule(StringBuffer input, String ruleKey, Address pa)
    throws ParserException {
        // we use the wrapper IParserRule to easily initialize rule needed.
        IParserRule parserRule = m_regexGenerator.getRuleFor(ruleKey);
        parserRule.processRule(input, pa, m_genericInitializer);
    }
    
    /**
     * Joins the tokens with single spaces and returns null when there are none, for example when a
     * field holds only punctuation.
     */
    private String combine(StringTokenizer tokens) {
        StringBuffer buf = new StringBuffer();
        while (tokens.hasMoreTokens())
            buf.append(tokens.nextToken()).append(" ");
        return (buf.length() > 0) ? buf.toString().trim() : null;
    }
}
