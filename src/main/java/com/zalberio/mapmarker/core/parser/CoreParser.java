package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation class for the core parser. 
 */
public final class CoreParser implements  IParser, IRuleBasedParser{
	
	/** The rules to execute with this parser	 */
	private LinkedHashMap addressParsingRules;
	
	/** The active rules. */
	private int ruleFlag;

	/**
	 * Construct a core parser.
	 */
	public CoreParser()
	{
		addressParsingRules = new LinkedHashMap();
		this.ruleFlag = IRuleBasedParser.PARSE_RULE_TYPE_ALL;
	}
	
	/** 
	 * Constructs a parser that performs the indicated rules.
	 * @param ruleType the rules to run
	 * @see IRuleBasedParser#PARSE_RULE_TYPE_ALL
	 */
	public CoreParser(int ruleType)
	{
		addressParsingRules = new LinkedHashMap();
		this.ruleFlag = ruleType;
	}

	/**
	 * @see IRuleBasedParser#setRuleFlag(int)
	 */
	public void setRuleFlag(int ruleFlag) {
		this.ruleFlag = ruleFlag;
	}
	
	/**
	 * @see IRuleBasedParser#getRuleFlag()
	 */
	public int getRuleFlag() {
		return ruleFlag;
	}	
	
	/**
	 * @see IRuleBasedParser#addRule(int, IParseRule)
	 */
	public void addRule(int ruleType, IParseRule rule) {
		// The map keeps the order of first insertion, so rules run in the order they were added.
		// Re-adding a type replaces its rule but keeps its old position.
		addressParsingRules.put(new Integer(ruleType), rule);
	}
	
	/**
	 * @see IParser#parse(Address, IConstraints)
	 */
	public Address[] parse(Address address, IConstraints constraints)
			throws ParserException 
	{
		Address[] result  = null;
		Address workingAddress = null;
		// The handler must be an ICoreParser; otherwise the cast throws ClassCastException.
		IIntersectionParser  intParser  = ((ICoreParser)constraints.getHandler()).getIntersectionParser();
		// If the intersection parser returns null, parse returns null rather than an empty array.
		Address[] interAddresses  = intParser.getIntersectionAddresses(address);
		if(interAddresses == null){
			return result;
		}else{
			result = new Address[interAddresses.length];
		}
		
		//apply rules on intersection address one by one
		for(int i=0; i<interAddresses.length; i++){
			workingAddress = applyRules(interAddresses[i], constraints);
			result[i] = workingAddress; 
		}
		
		return result;
	}

	/** 
	 * Goes through the list of Parsing Rules and calls each one in turn on the
	 * unparsedAddress. The result is that parseAddress is modify if something
	 * from unparsedAddress was used in parsing.
	 */
	private Address applyRules(Address unparsedAddress, IConstraints constraints)
		throws ParserException
	{
		if(unparsedAddress == null){
			// error code for a missing address
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
		}		
		 // Core uses a PreParseHandler, you might not in client code.
		IHandler handler = constraints.getHandler();
		// Rules below write into this fresh copy. The caller's address is left unchanged.
		Address addressPreParse = ((ICoreParser)handler).getPreParseHandler().preParse(unparsedAddress, handler);
		
		//go through rules and apply them
		 for(Iterator iter = addressParsingRules.keySet().iterator(); iter.hasNext();) {
		 	Integer key = (Integer)iter.next();
	 		int keyInt = key.intValue();
	 		// A rule runs when every bit of its type is set in ruleFlag. For example, flag 6 runs
	 		// types 2, 4 and 6 but not 1. Type 0 always runs, and PARSE_RULE_TYPE_ALL runs
	 		// everything.
	 		if( (ruleFlag & keyInt) == keyInt || ruleFlag == IRuleBasedParser.PARSE_RULE_TYPE_ALL) {
	 			// Each rule reads the raw address but writes into the pre-parsed one.
	 			IParseRule rule = (IParseRule) addressParsingRules.get(key);
				//rule if applied will modify addressPreParse
				rule.parse(unparsedAddress, addressPreParse, constraints);	
	 		}
	    }
		return addressPreParse;
	}

	/**
	 * @see IRuleBasedParser#reparseByIndividualRule(int, Address, IConstraints)
	 */
	public void reparseByIndividualRule(int ruleType, Address address, IConstraints constraints) 
			throws ParserException 
	{
		// Only a single registered type can be looked up here. An unregistered type does nothing.
		if(ruleType == IRuleBasedParser.PARSE_RULE_TYPE_ALL){
			throw new IllegalArgumentException("rule flag can not be PARSE_RULE_TYPE_ALL.");
		}
		if(address == null || constraints == null)
			return;
		Object rule = addressParsingRules.get(new Integer(ruleType));
		if(rule != null)
		{
			IParseRule parseRule = (IParseRule) rule;
			// The same address is both source and target, so the rule rewrites it in place.
			parseRule.parse(address, address, constraints);
		}
	}


	/**
	 * @see IRuleBasedParser#getAddressParsingRules()
	 */
	public Map getAddressParsingRules() 
	{
		// This is the live map, so changes to it change which rules later parses run.
		return addressParsingRules;
	}
}
