package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_Handler;
import com.zalberio.mapmarker.CHE.CHE_HandlerImpl;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.Map;

/**
 * Performs data construction parsing specific to Swiss data.
 *
 */
public class CHE_DataConstructionParser extends EMEA_DataConstructionParser {

    private CHE_Handler m_handler;

    private IPreParseHandler preParseHandler;

    public static String m_languageSoundex;

    /**
     * Class constructor.
     */
    public CHE_DataConstructionParser(GenericSoundex soundex) {
        super();

        m_handler = new CHE_HandlerImpl();

        preParseHandler = new CHE_PreParseHandler();

    }

    /**
     * Class constructor.
     */
    public CHE_DataConstructionParser(Map soundexMap, IParseRule postAddressParseRule) {
        super();

        m_handler = new CHE_HandlerImpl();

        preParseHandler = new CHE_PreParseHandler();
    }

    /**
     * Runs before every parse. Pre-parsing comes first, and only then is the country code read
     * from the handler to choose the language rules and soundex.
     */
    protected void setlanguageSpecificParsers(Address unrefinedAddress, IHandler handler) {

        preParseHandler.preParse(unrefinedAddress, handler);

        // The handler must be a CHE_Handler. A client-supplied handler of another type fails here
        // with ClassCastException.
        CHE_Handler cheHandler = (CHE_Handler) handler;

        String countryCode = cheHandler.getCountryCode();

        // Add in the language specific parse rules
        ICoreParser coreHandler = getHandler();
        CHESwissSoundex soundex = CHESwissSoundex.getSoundexInstance();
        // The soundex is a shared singleton, so setting its language here affects every later user
        // of that instance.
        soundex.setLanguageSoundex(countryCode);

        CHE_ParseRuleHandler parse = new CHE_ParseRuleHandler(countryCode);

        coreHandler.setRuleHandler(parse);

        IRuleBasedParser rbParser = getRBParser();
        rbParser.addRule(4, new CHE_ParsePostAddressRule());

        rbParser.addRule(1, parse.getMainParser());
        
        CHESwissSoundex.getSoundexInstance().setLanguageSoundex(countryCode);

    }

    /**
     * Parses the unrefined address, and returns the refined (parsed and corrected) address.
     *
     * Uses the handler provided in the IConstraints object. If none is
     * given, the default handler of this class is used.
     *
     * @param unrefinedAddress the address is to be parsed
     * @param constraints used to set address search handler
     * @return the Address Array of parsed and refined
     */
    @Override
    public Address[] parse(Address unrefinedAddress, IConstraints constraints) 
            throws ParserException {

        // Set up a handler if one has not been set by the client
        if (constraints.getHandler() == null) {
            // The default handler is written into the caller's constraints and remains there after
            // this call returns.
            constraints.setHandler(m_handler);
        }
        setlanguageSpecificParsers(unrefinedAddress, constraints.getHandler());

        // The parent parse runs only after the Swiss rules and soundex language are in place.
        return super.parse(unrefinedAddress, constraints);
    }

}
