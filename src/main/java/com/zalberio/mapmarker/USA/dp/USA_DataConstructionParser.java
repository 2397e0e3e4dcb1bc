/*
 * Sets up a rule-based parser for US city-style addresses and forwards parse calls to it. The
 * constructor builds a CoreHandler, attaches a rule handler that registers four rules on the
 * handler's own parser, and installs a USA parse helper. It also sets the pre-parse check-data
 * flag to 0, then keeps the configured parser. parse gives the constraints this handler only when
 * they carry none, then delegates.
 */
package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.USA.parser.USA_PRParseMainAddressRule;
import com.zalberio.mapmarker.USA.parser.USA_ParseHelper;
import com.zalberio.mapmarker.USA.parser.USA_ParseMainAddressRule;
import com.zalberio.mapmarker.USA.parser.USA_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 *
 * IParser implementation for the creation of IStreetDataSourceRecord objects from 
 * IAddressDataSourceRecord objects describing city style U.S. street addresses.
 *
 */

public class USA_DataConstructionParser implements IParser
{

    /**
     * Country-specific parsing rule handler
     */
    private static class USA_DataConstructionParseRuleHandler implements IParseRuleHandler
    {
        /**
         * Creates the list of country-specific parsing rules and adds them to the supplied
         * IHandler.
         *
         * @param handler The IHandler to add parsing rules to.
         *
         */
        public void addParsingRules(IHandler handler)
        {
            // This casts the handler to ICoreParseHandler and its parser to IRuleBasedParser, so a
            // handler of another kind throws ClassCastException here.
            IRuleBasedParser parser = (IRuleBasedParser) ((ICoreParseHandler) handler).getParser();
            parser.addRule(2, new CoreCountryParseRule());
            parser.addRule(4, new USA_ParsePostAddressRule());
            parser.addRule(1, new USA_ParseMainAddressRule());
            parser.addRule(1024, new USA_PRParseMainAddressRule());
        }
    }

    /**
     * Both fields are set once in the constructor and shared by every parse call.
     */
    IParser m_parser;
    IHandler m_handler;

    public USA_DataConstructionParser()
    {
    	m_handler = new CoreHandler();

        // The rule handler is attached before addParsingRules runs, and rules go onto the parser
        // owned by this same handler.
        IParseRuleHandler parseRuleHandler = new USA_DataConstructionParseRuleHandler();
        ((ICoreParser) m_handler).setRuleHandler(parseRuleHandler);
        parseRuleHandler.addParsingRules(m_handler);
        ((ICoreParser) m_handler).setParseHelper(new USA_ParseHelper());
        ((ICoreParser) m_handler).getPreParseHandler().setCheckDataFlag(0);
        // The parser is taken only after its rules and helper are in place.
        m_parser = ((ICoreParseHandler) m_handler).getParser();
    }
    
    public Address[] parse(Address data, IConstraints constraints) throws ParserException
    {
        // A handler already present on the constraints is left as is. A null constraints object
        // throws NullPointerException here.
        if (constraints.getHandler()==null)
        {
            constraints.setHandler(m_handler);
        }
        return m_parser.parse(data, constraints);
    }
}
