/*
 * Retries single-address geocoding once per Swiss language, best-scoring language first.
 * generateNewCase reads the DEU, FRA and ITA scores stored on the pre-parsed address and sorts
 * them. For each language in turn it switches the handler's country code and parse rules, reparses
 * the input, and asks the handler's single-address geocoder for a new case. m_currentCase and
 * m_currentLanguage live on the instance, so a later call resumes at the language last tried and
 * reparses only when the language changes.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CHE_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder
{
    /**
     * Index into languageVector of the language being tried. It runs from 0 to 2, and 3 means
     * every language has been used.
     */
    private int m_currentCase = 0;
    /**
     * Language whose parse rules are currently installed. It starts empty, so the first language
     * tried always triggers a reparse.
     */
    private String m_currentLanguage = "";
    private Vector languageVector;
    private CHESwissSoundex m_soundex;

    public CHE_StreetSingleAddressGeocoder(IHandler handler)
    {
        super( handler );
        m_currentCase = 0;
    }

    /**
     * Returns true as soon as the delegated geocoder produces a case. Returns false when the
     * pre-parsed address has none of main address, area name 3, post address or postcode 1, or
     * when all three languages are exhausted.
     */
    public boolean generateNewCase( IConstraints constraints ) throws MapMarkerInternalException
    {
        boolean tryAgain =false;
        CHE_Handler che_handler = (CHE_Handler) constraints.getHandler();
        Address parsedAddress = che_handler.getPreParsedAddress();
        if (   (parsedAddress.getMainAddress() == null )
            && (parsedAddress.getAreaName3() == null )
            && (parsedAddress.getPostAddress() == null ) 
            && (parsedAddress.getPostCode1() == null)   ) 
            return false;
            
        // The language order is rebuilt and re-sorted on every call from the current pre-parsed
        // scores.
        fillVector( parsedAddress );
        // Starts as the handler's existing parse, and is replaced only when the language changes
        // below.
        Address addrress = che_handler.getParsedAddress();
        Address preparseAddress=che_handler.getPreParsedAddress();
        Address inputAddress = che_handler.getInputAddress();

        ScoredLanguage firstLangToBeUsed=null;
        m_soundex = CHESwissSoundex.getSoundexInstance();
        // try each language in order of score until a new case is produced
        while ((tryAgain==false) && (m_currentCase<3))
        {
            // For example, scores DEU 0.2, FRA 0.7 and ITA 0.7 sort to FRA, ITA, DEU, so case 0
            // tries FRA.
            firstLangToBeUsed = (ScoredLanguage)languageVector.get(m_currentCase);
            Map map = preparseAddress.getAdditionalFields();
            // The chosen language is recorded under highest_scoring_language on each pass. The
            // additional-fields map must be a HashMap for the cast on the next line.
            map.put("highest_scoring_language",firstLangToBeUsed.getLanguage());
            preparseAddress.setAdditionalFields((HashMap)map);
            // Only a language change rebuilds the rules and reparses. The country code is set
            // first because CHE_ParseRuleHandler is built from it, and only the first parse result
            // is kept.
            if ( !( (m_currentLanguage.equalsIgnoreCase(firstLangToBeUsed.getLanguage()) ) ) )
            {
                IParseRuleHandler parse = null;
                setHandlerCountryCode(firstLangToBeUsed, che_handler, inputAddress);
                parse =new CHE_ParseRuleHandler(che_handler.getCountryCode());
                ((ICoreParser) che_handler).setRuleHandler( parse );
                parse.addParsingRules( che_handler );
                m_currentLanguage=firstLangToBeUsed.getLanguage();
                addrress = ((CoreHandler) constraints.getHandler()).getParser().parse( inputAddress, constraints )[0];
            }

            // important to set the search and parsed address
            setSearchParsedAddress( addrress );
            setParsedAddress( addrress );
            che_handler.setPreParsedAddress( preparseAddress );
            // The handler's own single-address geocoder produces the actual case. A false result
            // advances to the next language on the next loop pass.
            tryAgain = che_handler.getSingleAddressGeocoder(
                    che_handler).generateNewCase( constraints );
            if (tryAgain==false)
                m_currentCase++;

        }
        return tryAgain;
    }

    /**
     * Serves both as a list element (score plus language code) and, through the no-argument
     * instance, as the comparator that sorts those elements.
     */
    private class ScoredLanguage implements Comparator
    {
        private double m_LanguageScore;

        private String m_language;
        
        public ScoredLanguage()
        {
            this(0.0,null);
        }        

        public ScoredLanguage(double languageScore,String language)
        {
            m_LanguageScore = languageScore;
            m_language = language;
        }
        
        public String getLanguage()
        {
            return this.m_language;
        }
        
        public double getLanguageScore()
        {
            return m_LanguageScore;
        }

        /**
         * Sorts by descending score, with a null argument counting as score 0 and language "".
         * Ties use langScore2 - langScore1, with DEU worth 3, FRA 2 and anything else 0; for
         * example, DEU against ITA gives 0 - 3 = -3, so DEU comes first.
         */
        public int compare( Object object1,
                Object object2 )
        {          
            int score = 0;
               
            double score1 = ( object1 == null ) ? 0 : ( ( ScoredLanguage ) object1	).getLanguageScore();
            double score2 = ( object2 == null ) ? 0 : ( ( ScoredLanguage ) object2	).getLanguageScore();
            if( score1 > score2 )
            {
                // value1 is greater then value2 so value1 has a higher rank and should appear first
                score = -1;
            } 
            else if( score2 > score1 )
            {
                // value2 is greater then value1 so value2 has a higher rank and should appear first
                score = 1;
            } 
            else
            {
                // equal scores: DEU comes before FRA, which comes before the rest
                String language1 = ( object1 == null ) ? ""	: ( ( ScoredLanguage ) object1 ).getLanguage();
                String language2 = ( object2 == null ) ? ""	: ( ( ScoredLanguage ) object2 ).getLanguage();
                int langScore1 = 0;
                int langScore2 = 0;
                if (language1.equalsIgnoreCase("DEU"))
                    langScore1=3;
                else if (language1.equalsIgnoreCase("FRA"))
                    langScore1=2;
                    // The language2 checks run whatever branch language1 took, because the else-if
                    // above governs only its single statement.
                    if (language2.equalsIgnoreCase("DEU"))
                        langScore2=3;
                    else if (language2.equalsIgnoreCase("FRA"))
                        langScore2=2;
                    
                score = langScore2 - langScore1;
            }
            return score;            
        }
    }

    private void fillVector( Address address )
    {
        // The ITAScore, FRAScore and DEUScore entries must be present as numeric strings in the
        // additional fields, or Double.valueOf throws.
        double itaScore = Double.valueOf(((String)address.getAdditionalFields().get("ITAScore"))).doubleValue();
        double fraScore = Double.valueOf(((String)address.getAdditionalFields().get("FRAScore"))).doubleValue();
        double deuScore = Double.valueOf(((String)address.getAdditionalFields().get("DEUScore"))).doubleValue();
        languageVector = new Vector( 3 );

        languageVector.add( new ScoredLanguage( deuScore, "DEU" ) );
        languageVector.add( new ScoredLanguage( fraScore, "FRA" ) );
        languageVector.add( new ScoredLanguage(itaScore, "ITA" ) );

        Collections.sort( languageVector, new ScoredLanguage() );
    }

    private void setHandlerCountryCode( ScoredLanguage firstLanguage,
            CHE_Handler handler,
            Address inputAddress )
    {
	    // For French, the input main address is rewritten in place with
	    // CHE_AddressUtils.getModifiedStreetAddress before reparsing, so later parses also see the
	    // rewritten text. An unrecognised language leaves the country code unchanged.
	    if ( firstLanguage.getLanguage().equalsIgnoreCase("DEU") )
            handler.setCountryCode("DEU");
	    else if ( firstLanguage.getLanguage().equalsIgnoreCase("FRA") )
	    {
            handler.setCountryCode("FRA");
	        inputAddress.setMainAddress(CHE_AddressUtils.getModifiedStreetAddress(inputAddress.getMainAddress()));
	    }
        else if ( firstLanguage.getLanguage().equalsIgnoreCase("ITA") )
            handler.setCountryCode("ITA");
    }      
}
