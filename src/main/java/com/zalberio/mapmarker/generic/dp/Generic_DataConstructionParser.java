/*
 * Wraps the parser of a freshly made CoreHandler as a rule-based address parser. The constructor
 * installs a rule handler and two parse rules, and parse then delegates to that parser, lending it
 * the handler through the constraints.
 */
package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

public class Generic_DataConstructionParser implements IParser {
  private IParser m_parser;
  private IHandler m_handler;

  public Generic_DataConstructionParser(IParseRuleHandler parseRuleHandler, IParseRule maddressParseRule , IParseRule paddressParseRule ) {  
    m_handler = new CoreHandler();
    m_parser = ((ICoreParseHandler) m_handler).getParser();
    // Runs after m_parser is set. It casts the parser the handler returns to IRuleBasedParser, so
    // construction fails with a ClassCastException if it is not one.
    addParsingRules(parseRuleHandler, maddressParseRule , paddressParseRule );
  }

  
  protected void addParsingRules(IParseRuleHandler parseRuleHandler, IParseRule maddressParseRule , IParseRule paddressParseRule ) 
  {
    ICoreParser handler = getHandler();
    handler.setRuleHandler(parseRuleHandler);
    IRuleBasedParser rbParser = getRBParser();
    // 4 is the post address rule, 1 the main address rule
    rbParser.addRule(4, paddressParseRule );
    rbParser.addRule(1, maddressParseRule);
  }

  public IRuleBasedParser getRBParser() {
    IParser parser =  ((ICoreParseHandler) m_handler).getParser();
    return (IRuleBasedParser) parser;
  }

  public ICoreParser getHandler() {
    // m_handler is always the CoreHandler built in the constructor, so this cast succeeds only
    // when CoreHandler implements ICoreParser.
    return (ICoreParser) m_handler;
  }
  
  
   public Address[] parse(Address addr, IConstraints constraints) throws ParserException {
    // A handler already set on the constraints is kept. Only a missing one is filled with this
    // parser's own handler, and that change stays on the caller's constraints after parse returns.
    if (constraints.getHandler() == null)
      constraints.setHandler(m_handler);
 
    return m_parser.parse(addr, constraints);
  }

  
  
}
