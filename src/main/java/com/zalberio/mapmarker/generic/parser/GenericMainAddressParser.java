package com.zalberio.mapmarker.generic.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;
import com.zalberio.mapmarker.generic.parser.rulesimpl.CleanAddressRule;

import java.util.regex.Matcher;

/**
 * This Parser class will process the main address. 
 */
public class GenericMainAddressParser implements IParseRule {
    private RegexGenerator m_regexGenerator;
    private GenericInitializer m_genericInitializer;
    
    // rule keys, applied in order to the main address
    private final String[] rule;
    
    public GenericMainAddressParser (GenericInitializer genericInitializer) {
        m_genericInitializer = genericInitializer;
        m_regexGenerator = genericInitializer.getRegexGenerator();
        // Rules run in exactly this order, so the order is decided by the RegexGenerator data and
        // not here.
        rule = m_regexGenerator.getMainAddressRuleOrder();
    }

    /**
     * @see com.zalberio.mapmarker.core.parser.IParseRule#parse(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
     */
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {
        String                  str = null;
        
        // (1) set the houseNumber, the only thing that we can use rules in a unique format.
        pa.setAddressNumber(getProperHouseNumber(pa.getAddressNumber()));
        
        
        str = pa.getMainAddress();

        // (2) if string is empty there is nothing left to do.
        if (isEmpty(str)) {
            return;
        }
        
        // All rules share this one buffer. Each rule sees whatever text the earlier rules left.
        StringBuffer        strBuilder = new StringBuffer(str);
        for (int i=0;i<rule.length;i++) {
            processRule(strBuilder, rule[i], pa);
        }
    }
    
    /**
     * Check to see if a string is empty.
     * 
     * @param str String to check for null or empty string
     * 
     * @return true if the String is null OR is a empty string ("").
     */
    private boolean isEmpty(String str) {
        return ((str == null) || (str.trim().length() == 0));
    }
    
    /**
     * Cleans the input, then returns capture group 1 of the HOUSE_NO pattern, trimmed. Returns
     * null for null input or no match. Returns an empty string when the group matched only blanks.
     */
    public  String getProperHouseNumber(String inHnr) {
        if (inHnr == null)
        	return null;
        String           hnr;
		StringBuffer b = new StringBuffer(inHnr);
		CleanAddressRule.cleanAddress(b,m_genericInitializer);
		
		Matcher m = m_regexGenerator.getPatternFor("HOUSE_NO").matcher(b);
		if(m.find()){
			hnr = m.group(1).trim();
			if(hnr==null || hnr.equals("")){
				return hnr;
			}
			// Edits only the local buffer. The returned number and the caller's address are
			// unaffected.
			b.delete(m.start(1),m.end(1));
			return hnr;
		}
		return null;
       }
    
    /**
     * This method will call the Regex library to process the rule in a specified order.
     * 
     * <b>Note:</b>
     * To leverage the usage of regular expression. One or more Regex rules can be combined
     * to generate one or more fields.  By doing this, chances of duplicating Regex rules will
     * be greatly minimized. (e.g. "building_designator", "building_letters" rules can be
     * combined together or used separately.)
     * 
     */
    private void processRule(StringBuffer input, String ruleKey, Address pa) throws ParserException {
        // we use the wrapper IParserRule to easily initialize rule needed.
        IParserRule         parserRule = m_regexGenerator.getRuleFor(ruleKey);
        parserRule.processRule(input, pa, m_genericInitializer);
    }
    
    protected RegexGenerator getRegexGenerator() {
        return m_regexGenerator;
    }

}
