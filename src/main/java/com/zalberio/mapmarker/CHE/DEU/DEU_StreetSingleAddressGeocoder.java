/*
 * Runs an ordered series of retry strategies for single-address street geocoding when a search
 * does not find the street as expected. One counter picks the next strategy, and each call to
 * generateNewCase applies the first strategy, from that counter onward, whose conditions hold. A
 * strategy changes the parsed search address, the constraint flags, or both, and the call returns
 * whether another search should run. The next call undoes parsed-address changes from a saved copy
 * and removes soundex-code constraints, so each strategy starts from the original parse. Street
 * offsets of earlier results are gathered into a constraint entry.
 */
package com.zalberio.mapmarker.CHE.DEU;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This class attempts to implement cases where the street is not found
 * with the proper address. For example, if 'Zhurichstrasse 23  Walisellen',
 * is searched, the returning result will not have a Street Associated
 * Collection (SAC) because 'Zhurichstrasse' is not in the  SAC for Walisellen.
 * So we need to run through special cases.
 */
public class DEU_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder
{

    /**
     * Index of the next strategy to try, from 0 to 18. Each case raises it before testing its own
     * condition, so a failed case falls through to the next one. A value of 19 or more matches no
     * case, and the call then returns false.
     */
    private int m_currentCase                   = 0;
    /**
     * Copy of the handler's parsed address, taken while no strategy has changed it. It is the
     * source used to restore both the parsed and the search address.
     */
    private Address m_savedParsedAddress;
    /**
     * Set by the soundex strategies so that the next call removes KEY_DEU_ALTERNATE_SOUNDEX_CODES,
     * which limits each code set to a single attempt.
     */
    protected boolean m_resetConstraints;
    /**
     * Set by strategies that rewrite the parsed or search address. It makes the next call restore
     * from m_savedParsedAddress, and it makes this call push the rewritten search address at the
     * end.
     */
    protected boolean m_resetParsedAddress;
	/**
	 * True while case 14 has replaced the handler's parsed address with its reparse. Case 15
	 * restores the replaced address and then clears the flag.
	 */
	private boolean m_flag = false;
	/**
	 * Handler parsed address saved by case 14 before it sets a house number taken from the last
	 * word. Case 15 puts it back.
	 */
	private Address m_OrigScoringAddress;

    /**
     * The strategy counter starts at 0, so the first call begins with the geocoding-constraint
     * relaxation in case 0.
     */
    public DEU_StreetSingleAddressGeocoder(IHandler handler)
    {
        super(handler);
        m_currentCase = 0;
    }

    /**
     * Each call does three things. It undoes the previous strategy's changes, records the streets
     * returned by the last search, and applies the next strategy that fits. It returns true when a
     * new search should run and false once every case from 0 to 18 has been used. A
     * ParserException from the reparse in cases 14 and 15 propagates to the caller.
     */
    @Override
    public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
    {
        boolean tryAgain = false;
		int debugLevel = DebugLevel.getDebugLevel(1);
		
		// The search address is kept separately from the handler's parsed address. Some strategies
		// change only this one, and others change both.
		Address searchParsedAddress = ((ICoreStreetGeocoder)constraints.getHandler()).getSearchParsedAddress();
        // On the first call, and after any call that left the parsed address alone, this takes a
        // copy of the handler's parsed address. After a call that changed it, both addresses are
        // restored from that copy, and the local searchParsedAddress is pointed at the restored
        // search address.
        if (m_resetParsedAddress != true)
        {
            m_savedParsedAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
        }
        else
        {
            searchParsedAddress = new AddressImpl(m_savedParsedAddress);
            this.setSearchParsedAddress(searchParsedAddress);
            this.setParsedAddress(new AddressImpl(m_savedParsedAddress));
            m_resetParsedAddress = false;
        }
		
        // A soundex code set by the previous call is removed here, before any new case runs.
        // Without this step, a later non-soundex strategy would still search with the earlier
        // alternate codes.
        if (m_resetConstraints)
        {
            constraints.removeCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES");
            m_resetConstraints = false;
        }

        Address inputAddress = constraints.getHandler().getInputAddress();
        Address pa = constraints.getHandler().getParsedAddress();
		boolean exactStreet = false;
        CoreHandler handler = (CoreHandler) constraints.getHandler();
        // Results of the previous search are held on the handler. An empty or null list leaves the
        // removal list untouched.
        List previousResultList  = handler.getIntermediateMatchResults();
        int previousResultSize = (previousResultList == null) ? 0 : previousResultList.size();

        // Only retries add offsets, since on the first call there is no earlier search to record.
        // Offsets build up across calls in KEY_STREETS_TO_REMOVE. For example, results on streets
        // 5, 5 and 9 add only 5 and 9, and a 9 already present is not added again.
        if (m_currentCase > 0 && previousResultSize > 0)
        {
            ArrayList previousStreetOffsets = (ArrayList) constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
            if (previousStreetOffsets == null)
            {
                previousStreetOffsets = new ArrayList(previousResultSize);
            }
            for (int i=0; i < previousResultSize; i++)
            {
                InternalCandidateAddress candAddr = (InternalCandidateAddress) previousResultList.get(i);
                // Offsets are boxed as Long so that contains() compares their values and
                // duplicates are skipped.
                Long streetOffset = new Long(candAddr.getStreetOffset());
                if (!previousStreetOffsets.contains(streetOffset))
                {
                    previousStreetOffsets.add(streetOffset);
                }
            }
            constraints.setCustomObject("KEY_STREETS_TO_REMOVE", previousStreetOffsets);
        }
        // exactStreet is set on every call, so the soundex cases are skipped whenever an exact
        // main-address match is required.
        String mustMatchMainAddr = constraints.getCustomString("MustMatchMainAddr");
        if (mustMatchMainAddr != null && mustMatchMainAddr.equalsIgnoreCase("TRUE"))
        {
            exactStreet = true;
        }
        // The counter is 0 on the first call and again after case 2 resets it, so the flag is set
        // at the start of every such cycle.
        if (m_currentCase == 0)
        {
            constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
        }
        switch (m_currentCase)
		   {
           // Drops the requirement that the SAC match both the geographic and the postal area, if
           // it is set, and retries once with that requirement gone.
           case 0:
           {
               m_currentCase++;
               String sacMustMatchGeoAndPostal = constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
               if (sacMustMatchGeoAndPostal != null && sacMustMatchGeoAndPostal.equalsIgnoreCase("TRUE"))
               {
                   constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   tryAgain = true;
                   break;
               }
           }
           case 1:
           {
               m_currentCase++;
           }
           // When the string-only geobase flag is set, it is cleared and the counter goes back to
           // 0. The flag is then gone, so the next pass through case 2 falls through instead of
           // resetting again.
           case 2:
           {
               m_currentCase++;
               boolean bStringKey = (new Boolean(constraints.getCustomString("KEY_GEOBASE_STRING_ONLY"))).booleanValue();
               if (bStringKey)
               {
                   constraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   m_currentCase = 0;
                   tryAgain = true;
                   break;
               }
           }
           // When the area-3 geobase flag is true, the area-4 flag is always set. A retry happens
           // only if the parsed address has an area name 3 or 4 to search with; otherwise the
           // flags stay set and the code falls through.
           case 3:
           {
               m_currentCase++;
               String sacPostTownOnly = constraints.getCustomString("KEY_GEOBASE_FOR_AREA3");
               if (sacPostTownOnly != null && sacPostTownOnly.equalsIgnoreCase("true"))
               {
                   constraints.setCustomObject("KEY_GEOBASE_FOR_AREA4", "true");
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   if (pa.getAreaName3() != null || pa.getAreaName4() != null)
                   {
                       tryAgain = true;
                       break;
                   }
               }
           }
           // Depends on the parser having marked POST_HNR_FOUND in the search address's additional
           // fields. The input is reparsed with " 100" added, and the new parse is used only if
           // the parser takes 100 as the house number, which shows that it read the rest as the
           // street.
           case 4:
           {
			   	String temp = null;

               m_currentCase++;
			   	//A case is when there's no higher no but a lower no. We want the highno. so we try to parse input with a number attached to the street.
               String postHnrFound = (String)searchParsedAddress.getAdditionalFields().get("POST_HNR_FOUND");
               if (postHnrFound != null && postHnrFound.equalsIgnoreCase("true"))
               {
                   Address ura = (Address)new AddressImpl(inputAddress);
                   ura.setMainAddress(ura.getMainAddress() + " 100");

                   Address newPa = null;

                   try
                   {
                       newPa = (((ICoreParseHandler)constraints.getHandler()).getParser()).parse(ura, constraints)[0];

                   }
                   catch (ParserException pe)
                   {
                       newPa = null;
                   }
                   if (newPa != null && "100".equals(newPa.getAddressNumber()))
                   {
                       // temp is still null here, so the placeholder 100 is cleared from the new
                       // parse before it is used for the search.
                       newPa.setAddressNumber(temp);
                       searchParsedAddress = newPa;
                       this.setParsedAddress(newPa);
                       tryAgain = true;
                       m_resetParsedAddress = true;
                       constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                       break;
                   }
               }
           }
           // Applies when the main address contains a digit and a pre-thoroughfare type was
           // parsed. The type's proper name becomes the main address, and the old main address
           // moves into the post address. If lookupProperName has no proper name for the type, the
           // code falls through.
           case 5:
           {
               m_currentCase++;
               String oldMainAddress = pa.getMainAddress();
               String oldStreettype = pa.getPreThoroughfareType();
               if (oldMainAddress != null && oldStreettype != null &&
                   StringUtilities.hasNumeric(oldMainAddress) == true)
               {
                   String newMainAddress = DEU_ThoroughfareTypes.lookupProperName(oldStreettype);
                   if (newMainAddress != null)
                   {
                       searchParsedAddress.setMainAddress(newMainAddress);
                       searchParsedAddress.setPreThoroughfareType(null);
                       searchParsedAddress.setPostAddress(oldMainAddress);
                       constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                       tryAgain = true;
                       m_resetParsedAddress = true;
                       break;
                   }
               }
           }
           // Applies when a prefix exists and at least one thoroughfare type is missing. The
           // prefix alone is parsed as a main address, and the result is taken only if that parse
           // finds a thoroughfare type in the prefix.
           case 6:
           {
               m_currentCase++;
               String preAddr = (searchParsedAddress.getPreAddress() == null) ? "" : searchParsedAddress.getPreAddress().trim();
               if (preAddr.length() != 0)
               {

                   if (searchParsedAddress.getPostThoroughfareType() == null
                       || searchParsedAddress.getPreThoroughfareType() == null)
                   {
                       Address ura = (Address)new AddressImpl(inputAddress);
                       ura.setMainAddress(preAddr);
                       Address newPa = null;

                       try
                       {
                           newPa = (((ICoreParseHandler)constraints.getHandler()).getParser()).parse(ura, constraints)[0];

                       }
                       catch (ParserException pe)
                       {
                           newPa = null;
                       }
                       if (newPa != null)
                       {
                           // this is where a thoroughfare type can be
                           // represented in two places. This causes problems later in the
                           // code. putting term in correct place...
                           if (newPa.getPostThoroughfareType() != null || newPa.getPreThoroughfareType() != null)
                           {
                               // The old main address becomes the post address unless it is a
                               // common word. If it is a common word, it goes into an empty pre
                               // address instead, and it is dropped if the new parse already has a
                               // pre address.
                               if (!CHE_AddressTerm.isCommonWord(searchParsedAddress.getMainAddress()))
                               {
                                   newPa.setPostAddress(searchParsedAddress.getMainAddress());
                               }
                               else if (newPa.getPreAddress() == null)
                               {
                                   newPa.setPreAddress(searchParsedAddress.getMainAddress());
                               }
                               // Any thoroughfare type is stored as the pre type, so later code
                               // finds it in one place.
                               if (newPa.getPreThoroughfareType() == null
                                   && newPa.getPostThoroughfareType() != null)
                               {
                                   newPa.setPreThoroughfareType(newPa.getPostThoroughfareType());
                                   newPa.setPostThoroughfareType(null);
                               }
                               searchParsedAddress = newPa;
                               this.setParsedAddress(newPa);
                               tryAgain = true;
                               m_resetParsedAddress = true;
                               constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                               break;
                           }
                       }
                   }
               }
           }
           case 7:
           {
               // move the last part of the prefix into the main address
               m_currentCase++;
               // The moved piece is joined to the main address with no space. For example, prefix
               // "Alte Kirch" and main "weg" give main "Kirchweg" and prefix "Alte". A hyphen is
               // the split point only when there is no space, and a single word moves whole, which
               // leaves the prefix null.
               String preAddr = (searchParsedAddress.getPreAddress() == null) ? "" : searchParsedAddress.getPreAddress().trim();

                //If property has a prefix, then
                if (preAddr.length() != 0)
               {
                   //If prefix has a space (one part of the property name?)
                   int spacePos = preAddr.lastIndexOf(' ');
                   String newMainAddr = null;

                   if (spacePos != -1)
                   {
                       newMainAddr = preAddr.substring(spacePos + 1) + searchParsedAddress.getMainAddress();
                       preAddr = preAddr.substring(0, spacePos);
                   }
                   else
                   {
                       //If the prefix has a hyphen (one part of the property name?)
                       spacePos = preAddr.lastIndexOf('-');
                       if (spacePos != -1)
                       {
                           newMainAddr = preAddr.substring(spacePos + 1) + searchParsedAddress.getMainAddress();
                           preAddr = preAddr.substring(0, spacePos);
                       }
                       else
                       {
                           newMainAddr = preAddr + searchParsedAddress.getMainAddress();
                           preAddr = null;
                       }
                   }
                   searchParsedAddress.setMainAddress(newMainAddr);
                   searchParsedAddress.setPreAddress(preAddr);
                   // The parsed address gets a copy, so later edits to searchParsedAddress in this
                   // call do not change it.
                   this.setParsedAddress(new AddressImpl(searchParsedAddress));
                   tryAgain = true;
                   m_resetParsedAddress = true;
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   break;
               }
           }
		   // This case has no braces, unlike the others, but it still falls through to case 9 when
		   // its reparse does not yield a post type.
		   case 8:
           	m_currentCase++;

		   	//case N Street Word 
           if(searchParsedAddress.getPostThoroughfareType() == null)
           {
               Address ura = (Address)new AddressImpl(inputAddress);
               // Builds "prefix main post. number" as a new main address. For example, prefix
               // "Sankt", main "Johann" and number "4" give "Sankt Johann. 4". No space is
               // inserted before the post address. The dot is appended even when there is no
               // number.
               StringBuffer l_newMainAddr = new StringBuffer();
               if (searchParsedAddress.getPreAddress() != null)
               {
                   l_newMainAddr.append(searchParsedAddress.getPreAddress());
                   if (l_newMainAddr.length() > 0)
                   {
                       char lastch = l_newMainAddr.charAt(l_newMainAddr.length() - 1);
                       if (lastch != ' ' && lastch != '-')
                       {
                           l_newMainAddr.append(' ');
                       }
                   }
               }
               l_newMainAddr.append(searchParsedAddress.getMainAddress());

               if(searchParsedAddress.getPostAddress() != null)
                   l_newMainAddr.append(searchParsedAddress.getPostAddress());

               l_newMainAddr.append(". ");
               if(searchParsedAddress.getAddressNumber() != null)
                l_newMainAddr.append(searchParsedAddress.getAddressNumber());

               ura.setMainAddress(l_newMainAddr.toString());
               Address newPa = null;

               try
               {
                   newPa = (((ICoreParseHandler)constraints.getHandler()).getParser()).parse(ura, constraints)[0];
               }
               catch (ParserException pe)
               {
                   newPa = null;
               }
               // A reparse is accepted only when the parser now finds a post thoroughfare type.
               // The previous main address is kept as the post address of the new parse.
               if (newPa != null && newPa.getPostThoroughfareType()!=null)
               {
                   newPa.setPostAddress(searchParsedAddress.getMainAddress());
                   searchParsedAddress = newPa;
                   this.setParsedAddress(newPa);

                   tryAgain = true;
                   m_resetParsedAddress = true;
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   break;
               }
           }
		   // Cases 9 to 12 each try one alternate soundex code value, and only when exact
		   // main-address matching is not required. Here 8 | 4 gives 12.
		   case 9:
           {

               m_currentCase++;
               if (!exactStreet)
               {
                   m_resetConstraints = true;
                   int code = 8;
                   code |= 4;
                   constraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(code));
                   tryAgain = true;
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   break;
               }
           }
		   // Tries code value 10, alone, for one attempt.
		   case 10:
           {
               m_currentCase++;
               if (!exactStreet)
               {
                   m_resetConstraints = true;
                   int code = 10;
                   constraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(code));
                   tryAgain = true;
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   break;
               }
           }
           // Tries code value 32 for one attempt.
           case 11:
           {
               m_currentCase++;
               if (!exactStreet)
               {
                   m_resetConstraints = true;
                   int code = 32;
                   constraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(code));
                   tryAgain = true;
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   break;
               }
           }
           // 2 | 0x10 gives 18.
           case 12:
           {
               m_currentCase++;
               if (!exactStreet)
               {
                   m_resetConstraints = true;
                   int code = 2;
                   code |= 0x10;
                   constraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(code));
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   tryAgain = true;
                   break;
               }
           }
           // Unlike case 7, the word keeps its place as the main address. The old main address and
           // the old post address become the new post address. For example, prefix "Am Alten" with
           // main "Markt" gives prefix "Am " (the trailing space is kept), main "Alten" and post
           // "Markt ".
           case 13:
           {
               m_currentCase++;
			   //shift last word of prefix to mainaddr
               if (searchParsedAddress.getPreAddress() != null &&
                   searchParsedAddress.getPreAddress().trim().length() != 0)
               {
                   String preAddr = searchParsedAddress.getPreAddress().trim();

                   int spacePos = preAddr.lastIndexOf(' ');
                   String newMainAddr = null;
                   if (spacePos > -1)
                   {
                       newMainAddr = preAddr.substring(spacePos + 1);
                       preAddr = preAddr.substring(0, spacePos + 1);
                   }
                   else
                   {
                       newMainAddr = preAddr;
                       preAddr = null;
                   }
                   if (newMainAddr != null || newMainAddr.trim().length() > 0)
                   {
                       String newPostAddr = searchParsedAddress.getPostAddress();
                       newPostAddr = searchParsedAddress.getMainAddress() + ' '
                           + ((newPostAddr == null) ? "" : newPostAddr.trim());
                       searchParsedAddress.setPreAddress(preAddr);
                       searchParsedAddress.setMainAddress(newMainAddr);
                       searchParsedAddress.setPostAddress(newPostAddr);
                       // Here the handler gets the same object, not a copy, so the parsed address
                       // and the search address are shared until the next call restores them.
                       this.setParsedAddress(searchParsedAddress);
                       tryAgain = true;
                       m_resetParsedAddress = true;
                       constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                       break;
                   }
               }
           }
           // Runs only when the main address has at least two words and no thoroughfare type was
           // parsed. The last word is found again in the raw input by lastIndexOf, and the one
           // character before it is dropped, along with one character after it if anything
           // follows.
           case 14:
           {
               // drop the last word of the main address, using it as house number if numeric
               m_currentCase++;
               String mainAddressStr = searchParsedAddress.getMainAddress();
               if (mainAddressStr != null && mainAddressStr.trim().length() != 0)
               {
                   String preThStr = searchParsedAddress.getPreThoroughfareType();
                   String postThStr = searchParsedAddress.getPostThoroughfareType();
                   if ((preThStr == null || preThStr.trim().length() == 0) &&
                       (postThStr == null || postThStr.trim().length() == 0))
                   {
                       int offset = mainAddressStr.lastIndexOf(" ");
                       if (offset > 0)
                       {
                           String lastWord = mainAddressStr.substring(offset + 1);
                           String originalMainAddress = inputAddress.getMainAddress();
                           int originalOffset = originalMainAddress.lastIndexOf(lastWord);
                           if (originalOffset > 0)
                           {
                               // Worked example: input main "Seefeld 12" has last word "12" at
                               // offset 8, so the new main address is substring(0, 7), "Seefeld".
                               // The input length 10 equals 8 + 2, so nothing is appended after
                               // it.
                               String newMainAddress = originalMainAddress.substring(0, originalOffset - 1);
                               if (originalMainAddress.length() > (originalOffset + lastWord.length()))
                               {
                                   newMainAddress += " " + originalMainAddress.substring(originalOffset + lastWord.length() + (1));
                               }

                               Address newInput = (Address)new AddressImpl(inputAddress);
                               String possibleHNR = null;
							   //now the last word is tested if numer but only if there wasn't a number to start with
                               if (StringUtilities.isNumeric(lastWord) && searchParsedAddress.getAddressNumber() == null)
                               {
                                   possibleHNR = lastWord;
                                   newInput.setAddressNumber(possibleHNR);
                                   m_flag = true;
                                   m_OrigScoringAddress =  new AddressImpl(constraints.getHandler().getParsedAddress());

                                   // setting the constraint handler's parsed address
                                   // need to set it back to this address at the end of this test case.
                                   // If you don't do this, all street alternates would not be considered
                                   // and scored with the right house number.
                               }
                               newInput.setMainAddress(newMainAddress);

                               boolean parsed = true;
                               try
                               {
                                   searchParsedAddress = ((ICoreParseHandler)constraints.getHandler()).getParser().parse(newInput, constraints)[0];

                                   if (m_flag)
                                   {
                                       // Only the house-number path replaces the handler's parsed
                                       // address with the reparse. Otherwise only the search
                                       // address changes.
                                       constraints.getHandler().setParsedAddress(searchParsedAddress);
                                   }
                               }
                               catch (ParserException PEx)
                               {
                                   // A new ParserException with the same error code is thrown, so
                                   // a parse failure here ends the whole call and no retry is
                                   // returned.
                                   throw new ParserException(PEx.getErrorCode());
                               }
                               if (parsed)
                               {
                                   tryAgain = true;
                                   m_resetParsedAddress = true;
                                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                                   break;
                               }
                           }
                       }
                   }
               }
           }
           // The restore runs at the start of the call after case 14 returned true, so the
           // house-number parse stays in place for exactly one search.
           case 15:
           {
               //check last word as postthType
               m_currentCase++;
			   //restore the scoring address saved in the previous case
			   if (m_flag && m_OrigScoringAddress != null)
			   {
				   constraints.getHandler().setParsedAddress(m_OrigScoringAddress);
			   	   m_flag = false;
			   }

               String mainAddressStr = searchParsedAddress.getMainAddress();
               if (mainAddressStr != null && mainAddressStr.trim().length() != 0)
               {
                   String preThStr = searchParsedAddress.getPreThoroughfareType();
                   String postThStr = searchParsedAddress.getPostThoroughfareType();
                   if ((preThStr == null || preThStr.trim().length() == 0) &&
                       (postThStr == null || postThStr.trim().length() == 0))
                   {
                       // The last word is dropped in the same way as in case 14, and the rest of
                       // the input is reparsed. If that parse finds a post thoroughfare type, the
                       // main address is rebuilt as the parsed main, the type's proper name, a
                       // space and the dropped word.
                       int offset = mainAddressStr.lastIndexOf(" ");
                       if (offset > 0)
                       {
                           String lastWord = mainAddressStr.substring(offset + 1);
                           String originalMainAddress = inputAddress.getMainAddress();
                           int originalOffset = originalMainAddress.lastIndexOf(lastWord);
                           if (originalOffset > 0)
                           {
                               String newMainAddress = originalMainAddress.substring(0, originalOffset - 1);
                               if (originalMainAddress.length() > (originalOffset + lastWord.length()))
                               {
                                   newMainAddress += " " + originalMainAddress.substring(originalOffset + lastWord.length() + (1));
                               }
                               Address newInput = (Address)new AddressImpl(inputAddress);
                               newInput.setMainAddress(newMainAddress);
                               Address newParsed = null;
                               boolean parsed = true;
                               try
                               {
                                   newParsed = ((ICoreParseHandler)constraints.getHandler()).getParser().parse(newInput, constraints)[0];
                               }
                               catch (ParserException PEx)
                               {
                                   throw new ParserException(PEx.getErrorCode());
                               }
                               if (parsed)
                               {
                                   String newPostType = newParsed.getPostThoroughfareType();
                                   if (newPostType != null && newPostType.trim().length() != 0)
                                   {
                                       newMainAddress = newParsed.getMainAddress() +
                                           DEU_ThoroughfareTypes.lookupProperName(newPostType) + " " + lastWord;

                                       // Only the search address is changed here, and the
                                       // handler's parsed address keeps its restored value.
                                       searchParsedAddress.setMainAddress(newMainAddress);
                                       tryAgain = true;
                                       m_resetParsedAddress = true;
                                       constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                                       break;
                                   }
                               }
                           }
                       }
                   }
               }
           }
           // This second relaxation of the geographic-and-postal SAC requirement covers the case
           // where something set it again after case 0.
           case 16:
           {
               m_currentCase++;
               String sacMustMatchGeoAndPostal = constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
               if (sacMustMatchGeoAndPostal != null && sacMustMatchGeoAndPostal.equalsIgnoreCase("TRUE"))
               {
                   constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   tryAgain = true;
                   break;
               }
           }
		   // Brings back the geographic-and-postal SAC requirement and pairs it with soundex code
		   // 1. The code is removed on the next call.
		   case 17:
           {
               m_currentCase++;
               if (!exactStreet)
               {
                   constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");
                   m_resetConstraints = true;
                   constraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(1));
                   tryAgain = true;
                   constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                   break;
               }
           }
		   // Case 18 is the last one and always retries. It does not set m_resetConstraints, so
		   // code 1 stays in the constraints on the next call. That call finds the counter at 19,
		   // matches no case and returns false.
		   case 18:
           {
               m_currentCase++;
               constraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(1));
               constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
               tryAgain = true;
               break;
           }
		  }
		
		// If the parsed address was modified in a case, then set it
		if(m_resetParsedAddress) 
		{
			// Pushes the rewritten search address to the geocoder for the search that follows this
			// call.
			this.setSearchParsedAddress(searchParsedAddress);
		}
		//debug code
		if (m_resetParsedAddress && (debugLevel >= 1))
		{
			// Each case raised the counter before it broke, so counter minus one is normally the
			// case that produced this retry.
			MMJLog.getLog().debug("\nCurrent Case: "+ (m_currentCase-1));
			MMJLog.getLog().debug("New Parsed Address:");
			MMJLog.getLog().debug(searchParsedAddress.toString());
		}else if (tryAgain && (debugLevel >= 1))
		{
			MMJLog.getLog().debug("\nCurrent Case: "+ (m_currentCase-1));
		}
		
		return(tryAgain);
    }
}
