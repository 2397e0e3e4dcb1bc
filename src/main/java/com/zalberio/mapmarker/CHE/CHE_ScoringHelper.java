/*
 * Builds scoring addresses for Swiss candidates. The language stored on the handler's pre-parsed
 * address selects a German, French or Italian scoring address wrapping the candidate. That scoring
 * address then gets the shared string scorer and the ignored characters from the street constants.
 * The scorer is one static instance, created at class load from the upper-cased CHE scoring rules,
 * and setStringScorer replaces it for all instances.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.DEU.DEU_ScoringAddress;
import com.zalberio.mapmarker.CHE.FRA.FRA_ScoringAddress;
import com.zalberio.mapmarker.CHE.ITA.ITA_ScoringAddress;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

/**
 * A helper class for scoring a candidate address.
 */
public class CHE_ScoringHelper implements IScoringHelper
{
    private static StringScorer m_stringScorer;
    static {
		setStringScorer(new StringScorer(true, new Locale("ch", "CH"), CHE_AddressTerm.getScoringRules().toUpperCase()));
    }

    /** Creates a copy of the address specified
     * @param pa address whose data is is to be copied
     * @return an <code>Address</code> object
     */
	public Address makeParsedAddressCopy(Address pa){
		return new AddressImpl(pa);
	}

    /**
     * Every call returns the same static instance rather than a new scorer.
     */
    public StringScorer makeStringScorer() {
        return m_stringScorer;
    }
    /** 
     * Sets the StringScorer object
     * @param inputScorer  the StringScorer object
     */
    public static void setStringScorer(StringScorer inputScorer) {
        m_stringScorer = inputScorer;
    }
        
    /**
     * s must be non-empty; only its first character is upper-cased, so "zürich" gives 'Z'.
     */
    public char getFirstNormalCharacter(String s)
	{		
		return Character.toUpperCase(s.charAt(0));
	}
    
	public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler) 
	{
        // The handler must be a CHE_Handler, and the language is read from its pre-parsed address,
        // not from addr.
        Address preparsedAddress = ((CHE_Handler)handler).getPreParsedAddress();
        EMEA_ScoringAddress scoringAddress = getScoringAddress(preparsedAddress, addr);
        scoringAddress.setStringScorer(makeStringScorer());
		// Chars to ignore come from the given handler, which the next line sets on the constraints.
		scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
		constraints.setHandler(handler);
		return scoringAddress;
	}
	
    /**
     * Returns the rules as stored, without the upper-casing applied to the scorer's copy.
     */
    public static String getCollationRules()
    {
        return CHE_AddressTerm.getScoringRules();
    }
    
    public static char getFirstNormChar(String s)
	{		
		return Character.toUpperCase(s.charAt(0));
	}
    
    private EMEA_ScoringAddress getScoringAddress(Address address, Address addr) 
    {
        String language = (String)address.getAdditionalFields().get("highest_scoring_language");
        
        EMEA_ScoringAddress scoringAddress = null;
        // The language comparison here is exact and case-sensitive, unlike the case-insensitive
        // match in the parsed input address helper.
        if(language.equals("DEU"))
        {
            scoringAddress = new DEU_ScoringAddress(addr);
        }
        else if(language.equals("FRA"))
        {
            scoringAddress = new FRA_ScoringAddress(addr);
        }
        else if(language.equals("ITA"))
        {
            scoringAddress = new ITA_ScoringAddress(addr);
        }
        return scoringAddress;
    }
}
