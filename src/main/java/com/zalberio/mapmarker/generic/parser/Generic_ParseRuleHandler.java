package com.zalberio.mapmarker.generic.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * Generic_ParseRuleHandler allows the rules for parsing an 'unparsed remaining 
 * address' into one or more parsed addresses with constituent parts to be
 * added to the parser, depending on constraints passed by the caller.
 * @see <A HREF="package-summary.html">package description.</A>
 */
public class Generic_ParseRuleHandler implements IParseRuleHandler{
  	
	private IParseRule m_countryParseRule = null;
	private IParseRule m_mainAddressParseRule = null;
	private IParseRule m_postAddressParseRule = null;
	/**
	 * Any rule may be null. All three are stored and passed to addRule unchanged.
	 */
	public Generic_ParseRuleHandler(IParseRule countryPR, IParseRule mainAAPR, IParseRule postAAPR){
		m_countryParseRule = countryPR;
		m_mainAddressParseRule = mainAAPR;
		m_postAddressParseRule = postAAPR;		
	}

	/*add parsing rules to associated handler
	(non-Javadoc)
	@see com.zalberio.mapmarker.core.parser.IParseRuleHandler#addParsingRules(com.zalberio.mapmarker.IHandler)
	*/
	public void addParsingRules(IHandler c){
		// c must be an ICoreParseHandler whose parser also implements IRuleBasedParser, or these
		// casts throw ClassCastException.
		IParser parser = ((ICoreParseHandler)c).getParser();
		IRuleBasedParser rbParser = (IRuleBasedParser)parser;
		
		//rule types: 2 country, 4 post address, 1 main address
		rbParser.addRule(2, m_countryParseRule);
		// Each rule is registered under its state number. The same numbers must be used wherever
		// rules are looked up by state.
		rbParser.addRule(4, m_postAddressParseRule);
		rbParser.addRule(1, m_mainAddressParseRule);
	}

}
