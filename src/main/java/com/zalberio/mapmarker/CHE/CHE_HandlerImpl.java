/*
 * Session handler for Swiss addresses that stores per-request state and chooses country-specific
 * modules from the country code. The matcher and pre-parse handlers are rebuilt on every getter
 * call for DEU, FRA or ITA, and the matcher is given a CHE street multiple-segment comparator. The
 * single-address geocoder is instead cached and rebuilt only when the country code changes.
 * setCountryCode must be called before any of these getters, because each one calls
 * equalsIgnoreCase on the stored code and a null code throws NullPointerException.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.DEU.DEU_MatcherHandler;
import com.zalberio.mapmarker.CHE.DEU.DEU_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.CHE.DEU.parser.DEU_PreParseHandler;
import com.zalberio.mapmarker.CHE.FRA.FRA_MatcherHandler;
import com.zalberio.mapmarker.CHE.FRA.FRA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.CHE.FRA.parser.FRA_PreParseHandler;
import com.zalberio.mapmarker.CHE.ITA.ITA_MatcherHandler;
import com.zalberio.mapmarker.CHE.ITA.ITA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;

public class CHE_HandlerImpl extends CoreHandler implements CHE_Handler
{

     /*****************************
     *  Copy of Input Address
     *****************************/
    private Address m_preparsedAddress;

    /*****************************
     *  Client Data
     *****************************/

    private String m_countryCode;

    /*****************************
     *  Valid Modules
     *****************************/
    private IParseRuleHandler m_parseHandler;
    /**
     * Holds the last module built by the getter; a code other than DEU, FRA or ITA leaves it
     * unchanged, so the getter then returns the module built for an earlier country, or null if
     * none was built.
     */
    private IMatcherHandler m_matcherHandler ;
    private IPreParseHandler m_preParseHandler ;

    // country code the cached single address geocoder was created for
    private String m_tempCountryCode="";
    /**
     * Cached together with m_tempCountryCode, which starts as an empty string so that the first
     * call for any of the three codes builds a geocoder.
     */
    private IStreetSingleAddressGeocoder m_streetSingelAddressGeocoder ;

    private int m_geocodeType;
/*****************************
    *  Copy of Input Address
    *****************************/

    /**
     * Set the parsed input address
     *
     * @param unrefinedPreParsedAddress Address
     */
    public void setPreParsedAddress(Address unrefinedPreParsedAddress)
    {
        m_preparsedAddress = unrefinedPreParsedAddress;
    }

    /**
     * Gets the parsed input address
     *
     * @return Address
     */

    public Address getPreParsedAddress()
    {
        return m_preparsedAddress;
    }

    /*****************************
    *  Database Specific Modules
    *****************************/
   public IMatcherHandler getMatcherHandler()
   {
           //Return a matcher object which is specific to the destination country.
           String country = getCountryCode();
           // Matching is case-insensitive, so "deu" and "DEU" choose the same branch; each branch
           // makes a new matcher and gives it a new comparator, so no matcher state carries over
           // between calls.
           if ( country.equalsIgnoreCase("DEU") )
           {
           	 	m_matcherHandler = new DEU_MatcherHandler();

           		((DEU_MatcherHandler)m_matcherHandler).setComparator(new CHE_StreetMultipleSegmentComparator());
           }
            else if ( country.equalsIgnoreCase("FRA") )
           {
			 m_matcherHandler = new FRA_MatcherHandler();
			 ((FRA_MatcherHandler )m_matcherHandler).setComparator(new CHE_StreetMultipleSegmentComparator());
           }
           else if ( country.equalsIgnoreCase("ITA") )
           {
				 m_matcherHandler = new ITA_MatcherHandler();
				 ((ITA_MatcherHandler )m_matcherHandler).setComparator(new CHE_StreetMultipleSegmentComparator());
           }
           return m_matcherHandler;
   }
   /**
    * Same country dispatch as getMatcherHandler, with a fresh pre-parse handler per call and no
    * comparator.
    */
   public IPreParseHandler getPreParseHandler()
   {
           //Return a pre-parse handler which is specific to the destination country.
           String country = getCountryCode();
           if ( country.equalsIgnoreCase("DEU") )
           {
           	 	m_preParseHandler = new DEU_PreParseHandler();
           }
            else if ( country.equalsIgnoreCase("FRA") )
           {
				 m_preParseHandler = new FRA_PreParseHandler();
           }
           else if ( country.equalsIgnoreCase("ITA") )
           {
				 m_preParseHandler = new ITA_PreParseHandler();
           }
           return m_preParseHandler;

   }
      /*****************************
     *  Client Specific Settings
     *****************************/

    /**
     * Sets client country code
     *
     * @param countryCode String
     */

    public void setCountryCode(String countryCode)
    {
        m_countryCode = countryCode;
    }

    /**
     * Gets client country code
     *
     * @return String
     */

    public String getCountryCode()
    {
        return m_countryCode;
    }

    /**
     * Gets the parser handler
     * @return IParseRuleHandler
     */
   public IParseRuleHandler getParserHandler()
   {
   	return m_parseHandler;
   }

  /**
   * Sets parser handler
   * @param parserHandler IParseRuleHandler
   */
   public void setParserHandler(IParseRuleHandler parserHandler)
   {
   	m_parseHandler = parserHandler;
   }


  public IStreetSingleAddressGeocoder getSingleAddressGeocoder(IHandler handler)
   {
       String country = getCountryCode();
       // The cache is rebuilt only when the code differs case-insensitively from the one it was
       // last built for: the sequence DEU, DEU, FRA builds on the first and third call and reuses
       // on the second. On reuse the handler argument is ignored, so the geocoder keeps the
       // handler from the call that built it.
       if ( !m_tempCountryCode.equalsIgnoreCase(country)&& country.equalsIgnoreCase("DEU") )
       {
           m_streetSingelAddressGeocoder = new DEU_StreetSingleAddressGeocoder(handler);
           m_tempCountryCode = country;
       }
       else if(!m_tempCountryCode.equalsIgnoreCase(country)&& country.equalsIgnoreCase("FRA"))
       {
           m_streetSingelAddressGeocoder = new FRA_StreetSingleAddressGeocoder(handler);
           m_tempCountryCode = country;
       }
       else if(!m_tempCountryCode.equalsIgnoreCase(country)&& country.equalsIgnoreCase("ITA"))
       {
           m_streetSingelAddressGeocoder = new ITA_StreetSingleAddressGeocoder(handler);
           m_tempCountryCode = country;
       }

       // For an unknown code no branch runs, and the cached geocoder from an earlier country, or
       // null, is returned.
       return m_streetSingelAddressGeocoder;
   }

   /**
    * Stored only for callers of getGeocodeTypeForParsing; nothing in this class reads it.
    */
   public void setGeocodeTypeForParsing(int geocodeType)
   {
   	m_geocodeType = geocodeType;
   }

   public int getGeocodeTypeForParsing()
   {
   	return m_geocodeType;
   }

  }
