package com.zalberio.mapmarker.generic.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.Map;

/**
 * Generic_Parser parses an unparsed remaining address into one or
 * more parsed addresses with constituent parts depending on 
 * constraints passed by the caller.
 * @see <A HREF="package-summary.html">package description.</A>
 * 
 */
public final class Generic_Parser implements IParser, IRuleBasedParser{

	/**
	 * Core Parser
	 */
	private CoreParser m_parser = null;
	
	/**
	 * Constructor for Generic_Parser which takes no arguments.
	 * A default parsing rule flag with the value 255 is used to 
	 * construct the core parser.
	 */
	public Generic_Parser(){
	    // The no-argument form builds the core parser with flag 255. Later setRuleFlag calls
	    // replace it.
	    this.m_parser = new CoreParser(255);
	}
	
	/**
	 * Constructor for Generic_Parser which takes an integer 
	 * specifying the parsing rule flag. 
	 */
	
	public Generic_Parser(int flag){
		this.m_parser = new CoreParser(flag);			
	}
	
	/**
	 *  (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.parser.IRuleBasedParser#setRuleFlag(int)
	 */
	public void setRuleFlag(int rf) {
		// Every method delegates to the single CoreParser built in the constructor. This class
		// keeps no other state.
		this.m_parser.setRuleFlag(rf);
	}
	/**
	 *  (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.parser.IRuleBasedParser#getRuleFlag()
	 */
	public int getRuleFlag() {
		return this.m_parser.getRuleFlag();
	}
	
	/**
	 *  (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.parser.IRuleBasedParser#addRule(int, com.zalberio.mapmarker.core.parser.IParseRule)
	 */
	public void addRule(int state, IParseRule parseRule){
		// state is the rule type number. Generic_ParseRuleHandler registers its rules under 1, 2
		// and 4.
		m_parser.addRule(state, parseRule);
	}

	/**
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.parser.IParser#parse(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
	 */

	public Address[] parse(Address address, IConstraints constraints) throws ParserException{
        // Results and any ParserException come straight from the core parser.
        return m_parser.parse(address, constraints);
    }

	public Map getAddressParsingRules(){
		return this.m_parser.getAddressParsingRules();
	}
	
}//end of class
