/*
 * Splits the main address text of a French address into house number, thoroughfare type,
 * directional, unit and postbox parts, and leaves the street name as the main address. parse works
 * on a copy of the incoming parsed address. It cleans characters, rebuilds or extends the text
 * from the reference address and its second line, tokenizes it, and then removes parts in a fixed
 * order: BP, CS and CEDEX tokens, a leading house number, a prefix type or else a post type, unit
 * data at the end, a post directional and finally a trailing number. After each removal the list
 * is checked, and if nothing but common words remains it is rolled back to the snapshot origToks,
 * so a street named only by a type or unit word keeps that word. Postbox and CEDEX numbers live in
 * instance fields that parse resets at its start and reads at its end, so calls on one instance
 * share that state.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.FRA.singleline.FRA_SingleLineComparatorUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;

/**
 * This parser rule takes a main address string and parses it out into all its
 * basic components.
 **/

public class FRA_ParseMainAddressRule implements IParseRule
{
    /**
     * Thoroughfare-type table shared by all instances; parse calls findStreetType with true when
     * it looks for a prefix type and with false for a post type, then drops getNumTokens tokens
     * from the matching end.
     */
    private final static FRA_ThoroughfareTypes m_tfareTypes = new FRA_ThoroughfareTypes();
    /**
     * Space, comma and period split tokens; parseUnitInfo's undo paths use the same set, so a
     * restored list splits the same way as the first pass.
     */
    private final static String m_mainAddrTokenSeparators = " ,.";
    

    public FRA_ParseMainAddressRule()
    {
    }

    /**
     * ura is only read: its generic field 1 is a second address line, and its parsed number, types
     * and directionals can rebuild the text. All work happens on the copy pa, and inParsedAddress
     * changes only through copyFields before each normal return; a null ura ends the call with
     * ParserException 2000 before inParsedAddress is changed. The steps run in a set order because
     * each one consumes tokens from the front or end, e.g. the house number must be gone before a
     * prefix type can sit at the front.
     */
    @Override
    public void parse(Address ura, Address inParsedAddress, IConstraints constraints) throws
            ParserException
    {
    	
        // Reset here because saveAndRemoveBPorCEDEX only ever sets these, never clears them.
        isCSBox = false;
        bpPN = null;
        cedexPN = null;
        bpHnrPossibleStreetHnr = false;
        cedexHnrPossibleStreetHnr = false;
    	FRA_ThoroughfareType postType = null;
        FRA_ThoroughfareType preType = null;        
        // Working copy; every change below goes to pa until copyFields writes it back into
        // inParsedAddress.
        Address pa = new AddressImpl(inParsedAddress);
        String upMainAddress = null;
        String upSecondLine = null;
        StringWithTokens secondLineTokens = null;
        StringWithTokens mainAddrTokens = null;
        String inputMainAddress = null;

        if (ura == null)
            throw new ParserException(2000);

        if (pa == null)
            throw new ParserException(2001);
        
        // Cleans main address and generic field 1 before anything reads them, so tokenizing below
        // only sees plain separators.
        RemoveBadChars(pa);

        //    if Address Line exist but Main Address doesn't it will be here in
        // Generic Field 1
        if (constraints != null && pa.getMainAddress() == null
                && pa.getGenericField1() != null)
        {
            // Generic field 1 is blanked once its text becomes the main address, so the same text
            // is not carried in two fields; it may be refilled near the end with the original
            // spelling of the street part.
            pa.setMainAddress(pa.getGenericField1());
            pa.setGenericField1("");
        }

        // Do the Address Line tokens first.
        if (ura.getGenericField1() != null && ura.getGenericField1().length() != 0)
        {
            // Copy of ura, so the house number that getHouseNumber finds on the second line lands
            // here and not in pa.
            Address secondLineParse = new AddressImpl(ura);
            String buf = ura.getGenericField1().trim();
            // Plain toUpperCase here, while the main address below also loses its accents; the
            // second line is appended to it as it stands.
            upSecondLine = buf.toUpperCase();
            secondLineTokens = new StringWithTokens(upSecondLine,m_mainAddrTokenSeparators);

            FRA_ThoroughfareType postTypesl = null;
            if (secondLineTokens != null && secondLineTokens.size() != 0)
            {
                // getHouseNumber and removeLast trim secondLineTokens in place; the list is
                // rebuilt from upSecondLine below, so those removals do not carry over into the
                // text that is parsed.
                getHouseNumber(secondLineParse, secondLineTokens, constraints);
                postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
                if (postTypesl == null)
                {
                	// try removing a directional
                    String testDir = secondLineTokens.getLastToken();
                    // A directional is only taken from the end, and only when the first search
                    // finds no post type.
                    if (FRA_Directionals.isDirectional(testDir))
                    {
                        secondLineTokens.removeLast();
                        postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
                    }
                }

                // put tokens back in chunks
                secondLineTokens = new StringWithTokens(upSecondLine,m_mainAddrTokenSeparators);
            }
        }

        // The second line is parsed only as part of the main address: when the main address is
        // empty, mainAddrTokens stays null and parse returns at the empty-token check below with
        // the main address blank.
        if (pa.getMainAddress() != null && pa.getMainAddress().length() != 0)
        {
        	inputMainAddress = pa.getMainAddress().trim();
            // inputMainAddress keeps the original spelling for the generic field 1 match at the
            // end; upMainAddress is the accent-free uppercase form that gets tokenized.
            upMainAddress =  FRA_Standardizer.toUpperCaseWithoutAccents(inputMainAddress);
        	// rebuild from the already parsed components if there are any
            String altMainAddress = getFullAddressString(ura);
            if (altMainAddress != null)
            {
                upMainAddress = FRA_Standardizer.toUpperCaseWithoutAccents(altMainAddress);
                pa.setAddressNumber("");
                pa.setPostThoroughfareType("");
                pa.setPreThoroughfareType("");
                pa.setPreDirectional("");
                pa.setPostDirectional("");                
            }                       

            // Example: 12 RUE DE LA PAIX plus second line BAT B becomes 12 RUE DE LA PAIX BAT B,
            // one token list for both lines; an empty upMainAddress gets no leading space.
            if (upSecondLine != null && upSecondLine.length() != 0)
            {
            	if (!upMainAddress.equals(""))
            		upMainAddress = upMainAddress + " ";

                upMainAddress = upMainAddress + upSecondLine;
            }

            mainAddrTokens = new StringWithTokens(FRA_Standardizer.removePunctuation(upMainAddress),
                    m_mainAddrTokenSeparators);
        }

        // Cleared so that the main address ends up holding only text set later in this call, or
        // nothing on the early returns below.
        pa.setMainAddress("");

        //    nothing to parse! just copy back to the parsed address
        if (upMainAddress == null && upSecondLine == null
                && (pa.getPlaceName() == null || pa.getPlaceName().length() == 0))
        {           
            copyFields(inParsedAddress, pa);
            return;
        }

        // Also reached when the main address was empty; the token steps below assume at least one
        // token.
        if (mainAddrTokens == null || mainAddrTokens.size() == 0)
        {
           
            copyFields(inParsedAddress, pa);
            return;
        }

        // Removes BP, CS and CEDEX tokens with their numbers, saving the numbers in bpPN and
        // cedexPN; when nothing else remains, the keyword has already become the main address and,
        // if a number was saved, the box number the address number.
        mainAddrTokens = findSpecialAddressFormats(pa, mainAddrTokens);
        if (mainAddrTokens.size() == 0)
        {
        	// postbox or cedex by itself
        	if (pa.getMainAddress() != null && (pa.getMainAddress().startsWith("BP") || pa.getMainAddress().startsWith("CS")) )
        	{
                pa.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
            }
            else if (pa.getMainAddress() != null && pa.getMainAddress().startsWith("CEDEX"))
            {
                pa.getAdditionalFields().put(AddressImpl.POB2_IN_MAIN_ADDRESS_FIELD, "true");
            }
            copyFields(inParsedAddress, pa);
            return;
        }

        // origToks is the rollback snapshot: whenever a step leaves only common words,
        // mainAddrTokens is reset to it, and after each step that did remove tokens it is rebuilt
        // from the shorter list, so the next rollback undoes only that one step.
        StringWithTokens origToks = new StringWithTokens(mainAddrTokens.toString());

        // Removes a leading house number and stores it in pa; stripHouseNumberFromStart needs at
        // least two tokens, so a lone token is never taken as a number.
        getHouseNumber(pa, mainAddrTokens, constraints);
        // The number step can swallow every real word; this is checked before any type search.
        if (emptiedTokens(mainAddrTokens))
        {
            // Example: for 5 L the number step takes both the 5 and the one-letter suffix, leaving
            // no tokens, so the whole text 5 L becomes the main address and the number is dropped.
            if (mainAddrTokens.size() < 2)
            {
                pa.setMainAddress(createMainAddressString(origToks));
                pa.setAddressNumber((String)null);
                copyFields(inParsedAddress, pa);
                return;
            }

            // Two or more tokens remain but all are common words, so the number stays set and only
            // the last token of the snapshot is used as the street name.
            mainAddrTokens = new StringWithTokens(origToks.getLastToken()); // went
                                                                            // too
                                                                            // far,
                                                                            // backup
        }
        // The snapshot now starts after the house number, so later rollbacks keep the number
        // removed.
        if (origToks.size() != mainAddrTokens.size()) origToks = new StringWithTokens(mainAddrTokens.toString());

        // A type found at the front becomes the pre type and its getNumTokens tokens are dropped
        // from the front.
        preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
        if (preType != null)
        {
            pa.setPreThoroughfareType(preType.getPreferredTypeName());
            for (int cnt = 0; cnt < preType.getNumTokens(); cnt++)
                mainAddrTokens.removeFirst();            
            boolean bResetOrigToks = false;
            // Only the type and filler words were left. If a house number exists and the type may
            // end a name, part of that number becomes the street name and the type moves to the
            // post type: its letter suffix, else its suffix number, else the whole combined
            // number, in which case the address number is cleared.
            if (emptiedTokens(mainAddrTokens))
            {
                ParsedNumber pn = pa.getParsedAddressNumber();
                if (pn != null && preType.canEnd())
                {
                    if (pn.hasNumberSeparator() && pn.hasAddressSuffix())
                    {
                        mainAddrTokens = new StringWithTokens(pn.getAddressSuffix());
                        pn.setAddressSuffix(null);
                        pn.setNumberSeparator(null);                        
                        pa.setAddressNumber(pn);
                        pa.setPreThoroughfareType(null);  // remove
                        bResetOrigToks = true;
                        pa.setPostThoroughfareType(preType.getPreferredTypeName());
                    }
                    else if (pn.hasNumberSeparator() && pn.getSuffixNumberExists())
                    {
                        mainAddrTokens = new StringWithTokens(pn.getSuffixNumberAsString());
                        pn.setSuffixNumberExists(false);
                        pn.setNumberSeparator(null);                        
                        pa.setAddressNumber(pn);
                        pa.setPreThoroughfareType(null);  // remove
                        bResetOrigToks = true;
                        pa.setPostThoroughfareType(preType.getPreferredTypeName());
                    }
                    else
                    {
                        mainAddrTokens = new StringWithTokens(pn.getCombinedAddressNumber());
                        pa.setAddressNumber("");
                        pa.setPreThoroughfareType(null);  // remove
                        bResetOrigToks = true;
                        pa.setPostThoroughfareType(preType.getPreferredTypeName());                        
                    }                    
                }
                else
                {
                    // there was no house number, so keep the type in the street name.
                    mainAddrTokens = origToks;
                    pa.setPreThoroughfareType(null);  // remove
                }
            }
            // bResetOrigToks forces a new snapshot even when the sizes match, because the tokens
            // now come from the house number rather than the text.
            if (bResetOrigToks || origToks.size() != mainAddrTokens.size())
            	origToks = new StringWithTokens(mainAddrTokens.toString());
        }

        // Set only when a post type was taken from the end; it tells parseUnitInfo not to pull
        // unit data from the end.
        boolean bPostType = false;
        if (preType == null)
        {
            // no type as prefix
        	// see if there is a post type
            postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
            if (postType != null)
            {
                // A match is used only at the end of the list, or when it spans the whole list and
                // was found at its start; a type in the middle stays part of the street name.
                if (postType.foundAtEnd() || (mainAddrTokens.size() == postType.getNumTokens() && postType.foundAtStart()))
                {
                	pa.setPostThoroughfareType(postType.getPreferredTypeName());
                	bPostType = true;
                    for (int cnt = 0; cnt < postType.getNumTokens(); cnt++)
                        mainAddrTokens.removeLast();
                    
                    if (emptiedTokens(mainAddrTokens))
                    {
                        // nothing left but the type, so keep it in the street name.
                        mainAddrTokens = origToks;
                        pa.setPostThoroughfareType(null);  // remove
                    }
                    if (origToks.size() != mainAddrTokens.size())
                    	origToks = new StringWithTokens(mainAddrTokens.toString());              
                }
            }
            else
            {
            	// check housenumber suffix for type
                ParsedNumber pn = pa.getParsedAddressNumber();
                // With no type in the text, a suffix on the house number may be the type: R
                // becomes the pre type directly, any other suffix only if lookupByTypeName knows
                // it. The address number is then reset to pn.getAddressNumber() alone, so the
                // suffix is not kept twice.
                if (pn != null && pn.hasAddressSuffix())
                {
                	   String suffix = pn.getAddressSuffix();
                	   if ("R".equalsIgnoreCase(pn.getAddressSuffix()))
                	   {
                		   // R
                		   pa.setPreThoroughfareType("R");
                		   pa.setAddressNumber(String.valueOf(pn.getAddressNumber()));                		   
                	   }
                	   else
                	   {
                		   FRA_ThoroughfareTypes.KeyInfo key = FRA_ThoroughfareTypes.lookupByTypeName(suffix);
                           if (key != null)
                           {
                        	   pa.setPreThoroughfareType(key.getPreferredTypeName());
                        	   pa.setAddressNumber(String.valueOf(pn.getAddressNumber()));
                           }
                	   }
                }
            }
        }

        // parse any unit info
        if (mainAddrTokens.size() > 1)
        {
            // grab anything from the end, unless a post type was found there
            mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, false, true, (bPostType)? false : true );
        }

        if (emptiedTokens(mainAddrTokens))
        {
            // there were no tokens left, so it wasn't a unit.
        	// go back before unit parsing            
            mainAddrTokens = origToks;
            pa.setUnitType(null);
            pa.setUnitValue(null);
        }
        // Example: VICTOR HUGO 5 with no house number, when neither HUGO nor 5 is a unit type,
        // yields unit value 5 without a type, which is moved here into the address number.
        if (pa.getParsedAddressNumber() == null && pa.getUnitValue() != null && StringUtilities.isNumeric(pa.getUnitValue()) && 
        		(pa.getUnitType() == null || "N".equalsIgnoreCase(pa.getUnitType())))
        {
        	// set address number directly at cost of losing unit type '#'
        	pa.setAddressNumber(pa.getUnitValue());
        	pa.setUnitType(null);
        	pa.setUnitValue(null); 
        }
        if (origToks.size() != mainAddrTokens.size())
        	origToks = new StringWithTokens(mainAddrTokens.toString());
        

        // parse any post directional info
        //   not allowed before a post thoroughfare
         if (mainAddrTokens.size() > 1 && (postType == null || preType != null))
        {
            String testDir = mainAddrTokens.getLastToken();
            if (FRA_Directionals.isDirectional(testDir))
            {
				String abb = FRA_Directionals.getAbbreviation(testDir);
                pa.setPostDirectional(abb);

            	mainAddrTokens.removeLast();

            	// handle 'SE', 'SO' & 'NE, 'NO'
            	boolean bCompoundDir = false;
                // Example: if the last two tokens abbreviate to S and E, the pair SE is tested
                // and, if it is a directional, both tokens go; otherwise only E is taken and the
                // previous token stays.
                if (abb.equalsIgnoreCase("E") || abb.equalsIgnoreCase("O"))
                {
                	testDir = mainAddrTokens.getLastToken();
                    if (FRA_Directionals.isDirectional(testDir))
                    {
                    	bCompoundDir = true;
                    	StringBuilder sb = new StringBuilder(FRA_Directionals.getAbbreviation(testDir));
                    	sb.append(abb);
                        testDir = sb.toString();
                        if (FRA_Directionals.isDirectional(testDir))
                        {
                        	pa.setPostDirectional(testDir);
                        	mainAddrTokens.removeLast();                        	
                        }
                    }
                }
            	if (emptiedTokens(mainAddrTokens))
                {
                    // there were no tokens left, so it wasn't a directional.
                	// go back before directional parsing
                    mainAddrTokens = origToks;
                    pa.setPostDirectional(null);
                }
            	if (origToks.size() != mainAddrTokens.size())
                	origToks = new StringWithTokens(mainAddrTokens.toString());                
            } 
        }
        
        // Second chance for a post type, now that unit and directional tokens are gone; it runs
        // only when the first search found nothing, and here only a match at the end counts.
        if (preType == null && mainAddrTokens.size() != 0 && postType == null)
        {
        	// see if there is a post type 
            postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
            if (postType != null && postType.foundAtEnd())
            {
                pa.setPostThoroughfareType(postType.getPreferredTypeName());
                for (int cnt = 0; cnt < postType.getNumTokens(); cnt++)
                    mainAddrTokens.removeLast();
                if (emptiedTokens(mainAddrTokens))
                {
                    // nothing left but the type, so keep it in the street name.
                    mainAddrTokens = origToks;
                    pa.setPostThoroughfareType(null);  // remove
                } 
            }
        }

        // Last resort for a missing house number: a trailing number is read as the address number.
        // Text containing a month name token is skipped, so numbers beside a month stay in the
        // street name.
        if (mainAddrTokens.size() > 1 && pa.getParsedAddressNumber() == null)
        {
        	// can't find anything else
            String tok = mainAddrTokens.getLastToken();
            if (!FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(mainAddrTokens.toString()))
            {
            	
            	if (StringUtilities.isNumeric(tok))
                {
            		// Example: tokens FOCH 12 3456 give address number 12 and unit value 3456,
            		// since 12 passes isValidHouseNumber; FOCH 3456 alone makes 3456 the address
            		// number.
            		if (mainAddrTokens.size() > 2)
                	{
                		// could be a number trailer                		
                		if (isValidHouseNumber(mainAddrTokens.getToken(mainAddrTokens.size()-2)))
                		{
                			// say the last one is a unit value and the one before it
                			// the address number
                			pa.setUnitValue(tok);
                			pa.setAddressNumber(mainAddrTokens.getToken(mainAddrTokens.size()-2));
                			mainAddrTokens.removeLast();
                			mainAddrTokens.removeLast();  
                		}
                		else
                		{
                    		// guess it's the address number then
                    		pa.setAddressNumber(tok);
                    		mainAddrTokens.removeLast();                    		                    		
                		}
                		
                	}
                	else
                	{
                		// guess it's the address number then
                		pa.setAddressNumber(tok);
                		mainAddrTokens.removeLast(); 
                	}
                }
                else if (tok.length() == 1 && mainAddrTokens.size() > 2)
                {
                	// could be a number/letter combo
                	String prev = mainAddrTokens.getToken(mainAddrTokens.size()-2);
                	if (StringUtilities.isNumeric(prev))
                	{
                		StringBuilder sb = new StringBuilder(prev);
                		sb.append(' ');
                		sb.append(tok);
                		pa.setAddressNumber(sb.toString());
                		mainAddrTokens.removeLast();
                		mainAddrTokens.removeLast();      
                	}
                }            	
            }            
        }

        if (mainAddrTokens.size() == 0)
        {
            
            copyFields(inParsedAddress, pa);
            return;
        }

        String uppercasedMain = mainAddrTokens.toString();
        String uppercasedInput = 
        	FRA_Standardizer.removePunctuation(FRA_Standardizer.toUpperCaseWithoutAccents(inputMainAddress));
        
        // The remaining street text is searched for in the uppercased, accent-free and
        // punctuation-free input, so generic field 1 can keep the original spelling; the start and
        // end of the match are mapped back to their places in the input. If the match ends inside
        // a word, the end moves to the next space (char 32) so the whole word is taken.
        int idx = uppercasedInput.indexOf(uppercasedMain);
        if (idx >= 0)
        {
        	int end = toInputOffset(inputMainAddress, idx + uppercasedMain.length());
        	// The match start is mapped by asking for idx + 1 cleaned characters: the shortest
        	// input prefix that holds them ends just after the first matched character. Example: a
        	// cleaned match at 4 of length 9 gives end as the input length holding 13 cleaned
        	// characters.
        	idx = toInputOffset(inputMainAddress, idx + 1) - 1;
        	int test = end;
        	if (inputMainAddress.length() > test && inputMainAddress.charAt(test) != ' ')
        	{
        		test = inputMainAddress.indexOf(32, test);
        		if (test == -1)
        			test = end + 1;        		
        	}
        	else if (test > inputMainAddress.length())
        		test = inputMainAddress.length();  
        		     	
            pa.setGenericField1(inputMainAddress.substring(idx,test));
        }
        // The main address is the standardized remaining tokens, separate from the
        // original-spelling copy in generic field 1.
        pa.setMainAddress(createMainAddressString(mainAddrTokens));

        // The box kind and number are recorded here. The number also becomes the address number
        // only if no street number was found, the keyword stood apart at the start of the text
        // with its number in the next token, and street text remains.
        if (bpPN != null)
        {
        	if (isCSBox)
        		pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "CS");
        	else
        		pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "BP");            	

            pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, bpPN.getCombinedAddressNumber());            	
        	if (pa.getAddressNumber() == null && bpHnrPossibleStreetHnr && !StringUtilities.isEmpty(pa.getMainAddress()))
        	{
        		pa.setAddressNumber(bpPN);            		
        	}
        }
        // The CEDEX number can stand in as the address number under the same rules, but only when
        // no BP or CS number qualified.
        if (cedexPN != null)
        {
            pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2, "CEDEX");           
            pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, cedexPN.getCombinedAddressNumber());
        	if (pa.getAddressNumber() == null && cedexHnrPossibleStreetHnr && !bpHnrPossibleStreetHnr && !StringUtilities.isEmpty(pa.getMainAddress()))
        	{
        		pa.setAddressNumber(cedexPN);            		
        	} 
        }

        copyFields(inParsedAddress, pa);
        return;
    }

    /**
     * True when the list is empty, or removeCommonWords leaves nothing or only D or L; callers
     * treat that as a step having eaten the street name and roll back.
     */
    private boolean emptiedTokens(StringWithTokens list)
    {
    	if (list.isEmpty())
    		return true;
    	
    	String remaining = FRA_Standardizer.removeCommonWords(list.toString());
    	if (StringUtilities.isEmpty(remaining))
    		return true;
    	else if ("D".equalsIgnoreCase(remaining) || "L".equalsIgnoreCase(remaining))
    		return true;
    	
    	return false;
    }
    
    /**
     * Returns true only when a number sat at the front, and only then sets pa's address number;
     * otherwise pa is left alone. The first token, any tokens stripHouseNumberFromStart joined
     * into the number and any fraction token are removed from list in place.
     */
    private boolean getHouseNumber(Address pa, StringWithTokens list, IConstraints constraints)
    { 	
        StringBuffer houseNum = new StringBuffer();
 
        // house number required
        if (list == null || list.size() == 0)
        {
            return false;
        }

        // grab the house number.
        boolean bFoundAtStart = true;
        boolean bAbbreviatedHouseNumber = false;
        String s = stripHouseNumberFromStart(list, constraints);    
        if (s != null)
        {
            houseNum.append(s);
            // A returned string that differs from the first token, e.g. because a one-letter token
            // was joined to it, allows the tens-plus-units merge below.
            if (!s.equals(list.getFirstToken()))
            	bAbbreviatedHouseNumber = true;
            list.removeFirst();
        }
        else
        {
            bFoundAtStart = false;
        }
        
        if (list.size() != 0)
        {
            String token = list.getFirstToken();
            // The fractions 1/2, 1/4 and 3/4 after the number are joined to it with a space, e.g.
            // 12 1/2.
            if ("1/2".equals(token) || "1/4".equals(token) || "3/4".equals(token))
            {
                houseNum.append(" ");
                houseNum.append(token);
                list.removeFirst();
            }
            else if (bAbbreviatedHouseNumber)
            {
            	// we missed part of "number suffix number"
            	String s1 = stripHouseNumberFromStart(list, constraints);
            	if (s1 != null && !s1.equals(token) && StringUtilities.isNumeric(s1))
            	{
            		int firstNum = 0;
            		int secondNum = 0;
            		try 
            		{
            			firstNum = Integer.parseInt(houseNum.toString());
            			secondNum = Integer.parseInt(s1);	
            		}
            		catch (NumberFormatException nfe)
            		{
            			
            		}
            		
            		// Merges a round tens number with a single digit: 20 then 3 becomes 23. When
            		// houseNum is not a plain integer, firstNum stays 0 and no merge happens.
            		if (firstNum >= 10 && (firstNum % 10 == 0) && secondNum <= 9)
            		{
            			houseNum = new StringBuffer(String.valueOf(firstNum + secondNum));
            			list.removeFirst();
            		}
            	}
            	// ignore and fall through
            }
            
        }
        
        if (bFoundAtStart)
            pa.setAddressNumber(houseNum.toString());

        return bFoundAtStart;
    }

    private String createMainAddressString(StringWithTokens listOfTokens)
    {
    	// Used both for the final street text and for the fallback that keeps the whole input as
    	// the main address.
    	return FRA_Standardizer.standardizeString(listOfTokens.toString());
    }

    /**
     * The length of the shortest start of input whose uppercased, accent-free and punctuation-free
     * form is at least cleanedLength long: the place in input of an offset in that form.
     */
    private static int toInputOffset(String input, int cleanedLength)
    {
    	// Each prefix is cleaned again from the start, so the cost grows with the square of the
    	// input length; if the cleaned form never reaches cleanedLength, the full input length is
    	// returned.
    	int offset = 0;
    	while (offset < input.length() && FRA_Standardizer.removePunctuation(
    			FRA_Standardizer.toUpperCaseWithoutAccents(input.substring(0, offset))).length() < cleanedLength)
    		offset++;
    	return offset;
    }

    private StringWithTokens findSpecialAddressFormats(Address pa, StringWithTokens mainAddrTokens)
    {
    	int idx = -1;
    	// The text goes through standardizePostbox, and then BP, CEDEX and CS are searched for in
    	// that order, each on the text left by the previous step. indexOf gives a character
    	// position, which saveAndRemoveBPorCEDEX tests only for 0, meaning the text starts with
    	// the keyword; an empty standardized text leaves the tokens as they were.
    	String checked = FRA_Standardizer.standardizePostbox(mainAddrTokens.toString());
    	if (StringUtilities.isEmpty(checked))
    		return mainAddrTokens;
    	
    	idx = checked.indexOf("BP");
    	if (idx >= 0)
    	{
    		mainAddrTokens = saveAndRemoveBPorCEDEX(pa, new StringWithTokens(checked), "BP", idx);
    		checked = mainAddrTokens.toString();
    	}
    	idx = checked.indexOf("CEDEX");
    	if (idx >= 0)
    	{
    		mainAddrTokens = saveAndRemoveBPorCEDEX(pa, new StringWithTokens(checked), "CEDEX", idx);
    		checked = mainAddrTokens.toString();
    	}    	    	
    	idx = checked.indexOf("CS");
    	if (idx >= 0)
    	{
    		mainAddrTokens = saveAndRemoveBPorCEDEX(pa, new StringWithTokens(checked), "CS", idx);
    	}
        // Nothing but box data was found: the keyword becomes the main address and the box number
        // the address number, and CEDEX data is stored in the additional fields here because parse
        // returns before its own CEDEX handling.
        if (mainAddrTokens.size() == 0 && bpPN != null)
        {
        	if (isCSBox)
        		pa.setMainAddress("CS");
        	else
        		pa.setMainAddress("BP");            	
        	
        	pa.setAddressNumber(bpPN);   
        	if (cedexPN != null)
        	{
        		pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2, "CEDEX");           
        		pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, cedexPN.getCombinedAddressNumber());
        	}
            
        }
        else if (mainAddrTokens.size() == 0 && cedexPN != null)
        {
            // Only CEDEX data was present, so it fills the main address and number instead.
            pa.setMainAddress("CEDEX");
            pa.setAddressNumber(cedexPN);
        }

    	return mainAddrTokens;
    }
    
    private StringWithTokens removeBPorCEDEX(Address pa, StringWithTokens mainAddrTokens, String keyToken, int keyTokenIdx)
    {    	  	
    	if (keyTokenIdx < 0)
    		return mainAddrTokens;
    	
        // postbox or cedex
    	if (keyTokenIdx == 0)
    	{
    		String tok = mainAddrTokens.getFirstToken();
    		if (keyToken.equalsIgnoreCase(tok))
    		{
    			mainAddrTokens.removeFirst();
    			if (!mainAddrTokens.isEmpty() && StringUtilities.hasNumeric(mainAddrTokens.getFirstToken()))
    			{
    				String poBoxOrAddrNumber = mainAddrTokens.removeFirst();    				
    				// could be either an address number or the postbox number
    				if (poBoxOrAddrNumber.length() > 1 && poBoxOrAddrNumber.charAt(0) == '#')
    					pa.setAddressNumber(poBoxOrAddrNumber.substring(1));
    				else
    					pa.setAddressNumber(poBoxOrAddrNumber);   
    			}
    		}
    		else if (StringUtilities.isNumeric(tok.substring(keyToken.length())))
			{    			
    			// must have been standardized
				mainAddrTokens.removeFirst();	
			}
    		if (mainAddrTokens.isEmpty())
    		{
    			pa.setMainAddress(keyToken);
    			pa.setPreThoroughfareType(null);  // remove
	            pa.setUnitType(null);
    	        pa.setUnitValue(null);
    	        pa.setPostThoroughfareType(null);   // remove
    		}    		
    		return mainAddrTokens;
    	}
    	
    	int i = mainAddrTokens.size() - 1;
    	while (i > 0)
    	{
    		String tok = mainAddrTokens.getToken(i);
    		if (tok.startsWith(keyToken) && (tok.length() == keyToken.length() || 
    				StringUtilities.isNumeric(tok.substring(keyToken.length()))))
    		{
    			mainAddrTokens.remove(i);    			
    			if (tok.length() == keyToken.length() && i < mainAddrTokens.size())
    			{
					tok = mainAddrTokens.getToken(i);    				    			
    				if (StringUtilities.isNumeric(tok))
    					mainAddrTokens.remove(i);
    			}
    			break;
    		}
    		i--;
    	}
    	return mainAddrTokens;
    }    	    
    
    private void doSaveBP_CedexHnr(String key, String addrNum)
    {
    	// Null input is ignored, and a later call for the same kind replaces the saved number. A
    	// leading # is dropped when more follows it, so #12 saves 12, while # alone is kept as it
    	// is.
    	if (key == null || addrNum == null)
    		return;
		if (key.equals("BP") || key.equals("CS"))
		{
			if (addrNum.length() > 1 && addrNum.charAt(0) == '#')
				bpPN = new ParsedNumber(addrNum.substring(1));
			else
				bpPN = new ParsedNumber(addrNum);
		}
		else if (key.equals("CEDEX"))
		{
            if (addrNum.length() > 1 && addrNum.charAt(0) == '#')
            	cedexPN = new ParsedNumber(addrNum.substring(1));				 
            else
            	cedexPN = new ParsedNumber(addrNum);
		}    
    }
    // save bp or cedex hnr if found in ParsedNumber
    protected StringWithTokens saveAndRemoveBPorCEDEX(Address pa, StringWithTokens mainAddrTokens, String keyToken, int keyTokenIdx)
    {    	  	
    	// keyTokenIdx is the keyword's character position in the joined text: a negative value
    	// changes nothing, 0 means the text starts with it, and any other value starts a search
    	// from the last token.
    	if (keyTokenIdx < 0)
    		return mainAddrTokens;
    	
        // postbox or cedex
    	if (keyTokenIdx == 0)
    	{
    		String tok = mainAddrTokens.getFirstToken();
    		// Keyword as its own token: it is removed, and a following token with any digit is
    		// saved as the box number. Only this form sets the flags that let parse use the box
    		// number as a street number; CS also marks the box as CS, and a CEDEX number gets its
    		// flag only if a BP or CS number has not.
    		if (keyToken.equalsIgnoreCase(tok))
    		{
    			mainAddrTokens.removeFirst();
    			if (!mainAddrTokens.isEmpty() && StringUtilities.hasNumeric(mainAddrTokens.getFirstToken()))
    			{
    				String poBoxOrAddrNumber = mainAddrTokens.removeFirst();    				
    				// could be either an address number or the postbox number
    				doSaveBP_CedexHnr(keyToken, poBoxOrAddrNumber);
    				
    		        if ("BP".equals(keyToken))   
    		        { 
    		        	bpHnrPossibleStreetHnr = true; 
    		        }
    		        else if ("CS".equals(keyToken))  
    		        { 
    		        	bpHnrPossibleStreetHnr = true; 
    		        	isCSBox = true;
    		        }
    		        else if (!bpHnrPossibleStreetHnr && "CEDEX".equals(keyToken))  
    		        { 
    		        	cedexHnrPossibleStreetHnr = true; 
    		        }    				    				
    			}    
    		}
    		else if (StringUtilities.isNumeric(tok.substring(keyToken.length())))
			{    			
    			// postbox box and number must have been standardized
				doSaveBP_CedexHnr(keyToken, tok.substring(keyToken.length()));
				// For a glued form such as BP12, the digits were just saved without any
				// street-number flag, so parse never reuses them as the address number; CS still
				// marks the box kind.
				if (keyToken.equals("CS"))
					isCSBox = true;
				mainAddrTokens.removeFirst();	
			}
    		// The box was the whole text: the keyword becomes the main address, and parsed types
    		// and unit are cleared, since no street is left for them.
    		if (mainAddrTokens.isEmpty())
    		{
    			pa.setMainAddress(keyToken);
    			pa.setPreThoroughfareType(null);  // remove
	            pa.setUnitType(null);
    	        pa.setUnitValue(null);
    	        pa.setPostThoroughfareType(null);   // remove
    		}    		
    		return mainAddrTokens;
    	}
    	
    	// Keyword inside the text: tokens are scanned from the last one down to index 1, and only
    	// the first match is removed. A bare keyword also takes a following numeric token as its
    	// number; a glued form such as BP12 is removed without saving its digits, and no flag is
    	// set either way.
    	int i = mainAddrTokens.size() - 1;
    	while (i > 0)
    	{
    		String tok = mainAddrTokens.getToken(i);
    		if (tok.startsWith(keyToken) && (tok.length() == keyToken.length() || 
    				StringUtilities.isNumeric(tok.substring(keyToken.length()))))
    		{
    			mainAddrTokens.remove(i);    			
    			if (tok.length() == keyToken.length() && i < mainAddrTokens.size())
    			{
					tok = mainAddrTokens.getToken(i);    				    			
    				if (StringUtilities.isNumeric(tok))
    				{
    					doSaveBP_CedexHnr(keyToken, tok);
    					mainAddrTokens.remove(i);
    					if (keyToken.equals("CS"))
    						isCSBox = true;
    				}
    			}
    			break;
    		}
    		i--;
    	}
    	return mainAddrTokens;
    }

    /**
     * Takes unit data, a type and/or a value, off the end of tokens and stores it in pa. The
     * return is the shortened list, or a fresh split of the starting text when the result is
     * undone. Several early returns give back the list unchanged, or with only a BIS or TER token
     * dropped, and skip the checks at the end.
     */
    private StringWithTokens parseUnitInfo(Address pa,
            StringWithTokens tokens,
            boolean okayToPullFromFront, boolean checkForEmptyMainAddress, boolean bOkayToPullFromEnd)
    {
        String initialAddress = tokens.toString();

        String unitType = null;
        String unitValue = null;
        FRA_UnitType m_unitType = null;

        boolean foundUnit = false;

        boolean splitToken = false;
        if (bOkayToPullFromEnd)
        {
	        // grab the last one or two tokens.
	        String secondToLastToken = null;
	        String lastToken = tokens.getLastToken();
	        // #4 at the end splits into unit indicator # and value 4; if the token before it is
	        // itself a unit type, that type is used instead, and splitToken is cleared so both
	        // tokens are removed.
	        if (lastToken.length() > 1 && lastToken.charAt(0) == '#')
	        {
	            secondToLastToken = lastToken.substring(0, 1);
	            lastToken = lastToken.substring(1);
	            splitToken = true;
	
	            // now check for hashes in some suffix type... but only ones that are at the end
	            // don't check for numbers as ok to be there too
	            // example: 123 RUE DU BOIS #A #4
	            String thirdToLastToken = tokens.getToken(tokens.size() - 2);
	            if (FRA_UnitTypes.getUnitType(thirdToLastToken) != null)
	            {
	                secondToLastToken = thirdToLastToken; // still split to last,
	                                                        // but use unit
	                                                        // indicator as
	                                                        // second to last
	                splitToken = false;
	            }
	        }
	        else if (lastToken.length() > 3)
	        {
	            // check for a split unit
	            String[] validSeparators = {
	                    ".#",
	                    "#",
	                    "."};
	            // A token longer than three characters may hold a type and a value joined by .#, #
	            // or .; .# is tried first so it is not split at its second character, and the
	            // first separator whose left part is a known unit type wins, e.g. X#5 gives type X
	            // and value 5 when X is a unit type.
	            for (int i = 0; i < validSeparators.length; i++)
	            {
	                int sepPos = lastToken.indexOf(validSeparators[i]);
	                if (sepPos != -1)
	                {
	                    String tmp = lastToken.substring(0,sepPos);
	                    if (FRA_UnitTypes.getUnitType(tmp) != null)
	                    {
	                        secondToLastToken = tmp;
	                        lastToken = lastToken.substring(sepPos + validSeparators[i].length());
	                        splitToken = true;
	                        break;
	                    }
	                }
	            }
	        }
	        else if (testIsBisOrTer(lastToken))
	        {	        	
	        	// A trailing BIS, TER, BI or TE is dropped and the list is returned at once,
	        	// without recording a unit.
	        	tokens.removeLast();
	       		return tokens;            		
	        }      
	
	        if (secondToLastToken == null && tokens.size() > 1)
	            secondToLastToken = tokens.getToken(tokens.size() - 2);
	
	        if (secondToLastToken != null && tokens.size() > 2 && secondToLastToken.equalsIgnoreCase("NUMERO"))
	        {
	        	// sample: 12 RUE WOLFELD NUMERO D
	        	
	        	boolean bFoundType = false;
	        	boolean bFoundUnitType = false;
	        	String thirdToLastToken = tokens.getToken(tokens.size() - 3);
	            // NUMERO itself is removed. If the token before it is a thoroughfare type, # is
	            // inserted before the last token to act as the unit indicator; if it is a unit
	            // type, that type becomes the candidate; otherwise the candidate stays NUMERO.
	            tokens.remove(tokens.size() - 2);
	            if (thirdToLastToken != null)
	            {
		        	FRA_ThoroughfareTypes.KeyInfo canSt = FRA_ThoroughfareTypes.lookupByPreferredName(thirdToLastToken);
		
		            // if not found, then look for a valid type
		            if (canSt == null)
		            {
			            // if not found, then look for a base type
			            canSt = FRA_ThoroughfareTypes.lookupByTypeName(thirdToLastToken); 
		            }
		            if (canSt != null)
		            	 bFoundType = true;           
		            else
		            {
		            	FRA_UnitType canType = FRA_UnitTypes.getUnitType(thirdToLastToken); 
			            if (canType != null)
			            	bFoundUnitType = true;
		            }
	            }          
	            if (bFoundType)
	            	tokens.insert(tokens.size() - 1, "#");
	            if (bFoundType || bFoundUnitType)
	            	secondToLastToken = tokens.getToken(tokens.size() - 2);
	        }
	        if (secondToLastToken != null)
	        {
	            m_unitType = FRA_UnitTypes.getUnitType(secondToLastToken);
	
	            // A three-token list that starts with a type name and ends in a word longer than
	            // two characters without a leading digit is returned unchanged, so the unit word
	            // stays in the street name.
	            if (m_unitType != null)
	            {
	            	// look for missing thoroughfare type
	            	if (tokens.size() == 3
	            			&& FRA_ThoroughfareTypes.lookupByTypeName(tokens.getFirstToken()) != null && 
	            			(lastToken == null || (lastToken.length() > 2 && !Character.isDigit(lastToken.charAt(0)))))
	                    return tokens;
	            	
	            	if (!"CZ".equalsIgnoreCase(m_unitType.getAbbreviation())
	            		&& lastToken.length() > 1 && !StringUtilities.hasNumeric(lastToken))
	            		return tokens;   // assume N, BIS missing number
	            	
	                // Accepted: the value is the last token, and the type token goes too unless
	                // type and value came from one split token; a # inserted for NUMERO is removed
	                // this way.
	                foundUnit = true;
	                unitType = m_unitType.getAbbreviation();
	                unitValue = lastToken;
	
	                tokens.removeLast();
	
	                // if the word/token is surrounded with spaces (not ending with a #)
	                // then remove the second to last token too.
	                if (!splitToken)
	                    tokens.removeLast();
	            }
	            else
	            {
	                // not a valid unit type... it may be a name of some kind.
	                // either the last token is the unit info
	                // ... or there no unit info.
	
	                m_unitType = FRA_UnitTypes.getUnitType(lastToken);
	                // The candidate was not a unit type, so a unit type in last place is taken
	                // alone if it needs no value.
	                if (m_unitType != null && !m_unitType.mustHaveUnitValue())
	                {
	                    // last token is a valid type that doesn't need a value
	                    foundUnit = true;
	                    unitType = m_unitType.getAbbreviation();
	
	                    // remove the last token... no value for this type though
	                    tokens.removeLast();
	                }
	                else if(m_unitType != null &&
	                		("FL".equalsIgnoreCase(m_unitType.getAbbreviation()) || "\u00c9TAGE".equalsIgnoreCase(m_unitType.getAbbreviation())) && 
	                		Character.isDigit(secondToLastToken.charAt(0)))
	            	{
	            		// sample 12ème étage 23 filled by type and value
	                	//        3è étage 23 filled by type and value   		
	            		StringBuffer buf = new StringBuffer();
	            		// Floor form: the leading digits of the token before FL or ÉTAGE become
	            		// the value, e.g. a token 12EME gives 12, and both tokens are removed.
	            		int len = secondToLastToken.length();	            		
	            		for (int i = 0; i < len; i++)
	            		{
	            			if (!Character.isDigit(secondToLastToken.charAt(i)))
	            				break;
	            			buf.append(secondToLastToken.charAt(i));
	            		}
	            		
	            		foundUnit = true;
	                    unitType = m_unitType.getAbbreviation();
	                    unitValue = buf.toString();
	                    tokens.removeLast();
	                    tokens.removeLast();	    
	            	}
	                else if (m_unitType == null && StringUtilities.isNumeric(lastToken) && lastToken.length() < 4)
	                {
	                	// no type, just a unit value
	                	foundUnit = true;
	                	// A bare number under four characters with no type becomes the unit value
	                	// alone; parse may later move it into the address number.
	                	unitValue = lastToken;
	                	unitType = null;
	                	tokens.removeLast();
	                }
	            }
	        }
	        else
	        {
	        	// could be the only token and only unit value indicator like 'N'
				m_unitType = FRA_UnitTypes.getUnitType(lastToken);    	          
		        if (m_unitType != null && !m_unitType.mustHaveUnitValue())
		        {
		            // last token is a valid type that doesn't need a value
		            // or number could come later
		            foundUnit = true;
		            unitType = m_unitType.getAbbreviation();
		
		            // remove the last token... no value for this type though
		            tokens.removeLast();                
		        }     
	        }
        }

        if (!foundUnit && okayToPullFromFront) 
        {
        	splitToken = false;
            // no match yet, check first token for valid no value type
            String secondToken = null;
            String firstToken = tokens.getFirstToken();
            if (firstToken.length() > 1 && firstToken.charAt(0) == '#')
            {
                secondToken = firstToken.substring(1);
                firstToken = firstToken.substring(0, 1);
                splitToken = true;
            }
            else if (tokens.size() > 1)
                secondToken = tokens.getToken(1);

            if (secondToken != null)
            {
                // there are two tokens here, the first one is the unit
                // type, and the second one is the unit value.
                m_unitType = FRA_UnitTypes.getUnitType(firstToken);
                if (m_unitType != null && m_unitType.mustHaveUnitValue())
                {
                    foundUnit = true;
                    unitType = m_unitType.getAbbreviation();
                    unitValue = secondToken;

                    tokens.removeFirst();

                    // if there isn't a # between the type and value
                    // then remove the second token, otherwise don't as it
                    // should be the unit value (and there will be another
                    // token after the value)
                    if (!splitToken)
                        tokens.removeFirst();
                }
            }
            else
            {
                // there is only one token left, it could be a unit type.
                m_unitType = FRA_UnitTypes.getUnitType(firstToken);
                if (m_unitType != null && !m_unitType.mustHaveUnitValue())
                {
                    foundUnit = true;
                    unitType = m_unitType.getAbbreviation();

                    tokens.removeFirst();
                }
            }

        }

        // Undo when checkForEmptyMainAddress is set and the unit took everything, or left one
        // token that is a valid house number while pa has no number and the unit type is not #;
        // the starting text is split again and nothing is stored in pa.
        if (checkForEmptyMainAddress && foundUnit && tokens.size() <= 1
                && (tokens.size() == 0 || (pa.getAddressNumber() == null && !"#".equals(unitType) && isValidHouseNumber(tokens
                        .getFirstToken()))))
        {
            return new StringWithTokens(initialAddress,m_mainAddrTokenSeparators);
        }

        if (foundUnit)
        {
            // pa's unit is set only when it lacks a type or value. If it already has both, a #
            // type is overwritten by the new unit, while any other type keeps its data and the
            // tokens are restored.
            if (pa.getUnitType() == null || pa.getUnitValue() == null)
            {
                pa.setUnitType(unitType);
                pa.setUnitValue(unitValue);
            }
            else
            {
                // parsed address should already have the data in
                // it... so leave it alone.
                if (!pa.getUnitType().equals("#"))
                {
                    return new StringWithTokens(initialAddress,m_mainAddrTokenSeparators);
                }
                else
                {
                    pa.setUnitValue(unitValue);
                    pa.setUnitType(unitType);
                }
            }
        }
        // A dangling - token at the end is dropped.
        if ("-".equals(tokens.getLastToken()))
            tokens.removeLast();

        return tokens;
    }

    /**
     * Reads the number at the start of list and returns its text, or null. It may remove tokens
     * after the first one to join them into the number, but leaves the first token for the caller
     * to remove. Fewer than two tokens give null, so a lone token is never taken as a house
     * number.
     */
    private String stripHouseNumberFromStart(StringWithTokens list, IConstraints constraints)
    {
        if (list.size() < 2)
        {            
            return null;
        }
       	String addressNumber = list.getFirstToken();
    	String nextToken = list.getToken(1);

    	ParsedNumber pn = new ParsedNumber(addressNumber);
    	// When ParsedNumber finds no address number, only a fractional trailer is returned;
    	// anything else gives null.
    	if (pn.getAddressNumberExists() == false)
    	{
    		if (pn.isFractionalTrailer())
    			return pn.getCombinedAddressNumber();
    		return null;
    	}
    	// Range or pair: a plain number, a separator from m_compoundHouseNumberSeparators and
    	// another plain number, with more than three tokens so street text remains. Example: 12 ET
    	// 14 RUE X gives 12 ET 14 and leaves 12 RUE X for the caller.
    	if (pn.isPureNumeric() && m_compoundHouseNumberSeparators.contains(nextToken) && list.size() > 3)
    	{
    		// number separator might belong with house number
    		String token3 = list.getToken(2);
    		ParsedNumber pn2 = new ParsedNumber(token3);
    		if (pn2.isPureNumeric())
    		{
    			StringBuffer numBuf = new StringBuffer();
        		numBuf.append(pn.getCombinedAddressNumber());
        		numBuf.append(' ');
        		numBuf.append(nextToken);
        		numBuf.append(' ');
        		numBuf.append(token3);
        		// Index 1 is removed twice: once for the separator, then for the second number
        		// that shifted into its place.
        		list.remove(1);
        		list.remove(1);
    			return numBuf.toString();
    		}
    		else if ("A".equalsIgnoreCase(nextToken))
    		{
    			// A after a plain number, not followed by another number, is taken as a letter
    			// suffix, e.g. 12 A RUE X gives 12 with suffix A.
    			pn.setAddressSuffix(nextToken);
    			list.remove(1);
    			return pn.getCombinedAddressNumber();
    		}
    		return pn.getCombinedAddressNumber();
    	}
    	if (pn.hasAddressSuffix())
    	{
    		String end = pn.getAddressSuffix();
    		// A BIS or TER read as a letter suffix is blanked before the number is returned.
    		if (testIsBisOrTer(end))
    		{
    			// don't think it's a suffix
    			pn.setAddressSuffix("");
    			return pn.getCombinedAddressNumber();
    		}
    		return pn.getCombinedAddressNumber();
    	}
    	if (pn.hasNumberSeparator() && m_compoundHouseNumberSeparators.contains(pn.getNumberSeparator()))
        {
            // the number already carries its separator and suffix
            return pn.getCombinedAddressNumber();
        }

        // A plain number followed by L and a word starting with a vowel or H keeps the L with the
        // street, e.g. 3 L EGLISE returns 3; without this test the one-letter rule below would
        // make it 3 L.
        if (pn.isPureNumeric() && (list.size() > 2 && "L".equalsIgnoreCase(nextToken)) && "AEIOUH".indexOf(list.getToken(2).charAt(0)) >= 0)
        {
        	return pn.getCombinedAddressNumber();        	
        }
        
    	if (pn.isPureNumeric())
    	{
    		// A single following character is joined as a suffix, e.g. 12 B is parsed as one
    		// number and B is removed.
    		if (nextToken.length() == 1)
    		{
    			// suffix
    	        StringBuilder sb = new StringBuilder(addressNumber);
    	        sb.append(' ');
    	        sb.append(nextToken);
    	        pn = new ParsedNumber(sb.toString());
    	        list.remove(1);
    	        return pn.getCombinedAddressNumber();    						
    		}
            // A BIS or TER word after the number is removed, and the returned number is the plain
            // one without it.
            if (testIsBisOrTer(nextToken))
            {
            	// remove this test token if combined
            	list.remove(1);
            	return pn.getCombinedAddressNumber();
            }
            if (StringUtilities.isNumeric(nextToken))
            {
            	// suffix, don't lose it
                StringBuilder sb = new StringBuilder(addressNumber);
                sb.append(' ');
                sb.append(nextToken);
                pn = new ParsedNumber(sb.toString());
                list.remove(1);
                return pn.getCombinedAddressNumber();            	
            }     		    		       	
    	}    	
    	return pn.getCombinedAddressNumber();
    }

    private boolean testIsBisOrTer(String token)
    {
    	// Case-insensitive; any token longer than three characters is rejected first, so only BIS,
    	// TER, BI and TE match.
    	if (token.length() > 3)
    		return false;
    	return (token.equalsIgnoreCase("BIS") || token.equalsIgnoreCase("TER") || token.equalsIgnoreCase("BI") || token.equalsIgnoreCase("TE"));
    }
    
    /**
     * Separator words that may join two house numbers; filled once by the static block and
     * compared with whole tokens in stripHouseNumberFromStart, so ET and A must stand alone to
     * count.
     */
    static HashSet<String> m_compoundHouseNumberSeparators = null;
    /**
     * Box number saved from BP or CS data during one parse call; reset at the start of parse.
     */
    private ParsedNumber bpPN = null;
    /**
     * CEDEX number saved during one parse call; reset at the start of parse.
     */
    private ParsedNumber cedexPN = null;
    private boolean hasBP;
    private boolean hasCedex;
    /**
     * Set when a BP or CS keyword stood apart at the start of the text with its number in the next
     * token; only then may bpPN become the address number.
     */
    private boolean bpHnrPossibleStreetHnr;
    /**
     * Same as the BP flag for CEDEX, but never set once the BP flag is set.
     */
    private boolean cedexHnrPossibleStreetHnr;
    /**
     * Marks the saved box as CS rather than BP, which chooses the keyword written to the postbox
     * field and the main address.
     */
    boolean isCSBox;
	
    static
    {
    	// Create a fast hashing table for house number separators  
    	if (m_compoundHouseNumberSeparators == null)
    	{
	        String [] compounds = new String[]{"/", "-", "ET", "A", "\u00c0"};
	        m_compoundHouseNumberSeparators = new HashSet<String>(compounds.length);
	        
	        for (int i = 0; i < compounds.length; i++)
	    		m_compoundHouseNumberSeparators.add(compounds[i]);
    	}		
	}
    
    /**
     * Rebuilds uppercased address text from ura's parsed parts in the order number, pre
     * directional, pre type, main address, post type, post directional. The main address alone
     * does not count, so null is returned unless some parsed part exists.
     */
    private String getFullAddressString(Address addr)
    {
    	StringBuffer builtBuf = new StringBuffer();    	
    	boolean bChanged = false;	
    	
    	ParsedNumber inNum = addr.getParsedAddressNumber();
        if (inNum != null)
        {
            builtBuf.append(inNum.getCombinedAddressNumber());
            bChanged = true;
        }
        String inStr = addr.getPreDirectional();
        if (inStr != null)
        {
            builtBuf.append(' ');
            builtBuf.append(inStr);
            bChanged = true;
        }
        inStr = addr.getPreThoroughfareType();
        if (inStr != null)
        {
            builtBuf.append(' ');
            builtBuf.append(inStr);
            bChanged = true;
        }
        inStr = addr.getMainAddress();
        if (inStr != null)
        {
            builtBuf.append(' ');
            builtBuf.append(inStr);
        }
        inStr = addr.getPostThoroughfareType();
        if (inStr != null)
        {
        	builtBuf.append(' ');
            builtBuf.append(inStr);
            bChanged = true;
        }
        inStr = addr.getPostDirectional();
        if (inStr != null)
        {
        	builtBuf.append(' ');
            builtBuf.append(inStr);
            bChanged = true;
        }
        
        if (bChanged)
        {
        	return builtBuf.toString().toUpperCase();
        }
        
    	return null;
    }
    
	/**
	 * Only main address and generic field 1 are cleaned, and a null field is left null. Example: a
	 * tab between 12 and RUE becomes a space, and a trailing currency symbol becomes a space that
	 * trim then removes.
	 */
	private void RemoveBadChars(Address pa)
	{
		String[] Addresses = new String[2];
		StringBuffer[] newAddrs = new StringBuffer[2];

		Addresses[0] = pa.getMainAddress();
		Addresses[1] = pa.getGenericField1();

		for (int i = 0; i < 2; i++)
		{
			if (Addresses[i] != null)
			{
				for (int j = 0; j < Addresses[i].length(); j++)
				{
					char thischar = Addresses[i].charAt(j);
					int ttype = Character.getType(thischar);
					switch (ttype)
					{// all char's that should be turned to spaces
					case Character.UNASSIGNED:
					case Character.SPACE_SEPARATOR:
					case Character.CONTROL:
					case Character.CURRENCY_SYMBOL:
						if (newAddrs[i] != null)
							newAddrs[i].append(' ');
						else
						{
							newAddrs[i] = new StringBuffer();
							newAddrs[i].append(' ');
						}
						break;
					default:						
						boolean isValidChar = true;
						// double quotes become spaces
						if(thischar == 34) isValidChar = false;
						if (newAddrs[i] == null)
						{
							newAddrs[i] = new StringBuffer("");
							if (isValidChar) newAddrs[i].append(thischar);
							else newAddrs[i].append(' ');
						}
						else if (isValidChar) newAddrs[i].append(thischar);
						else newAddrs[i].append(' ');
					}
				}
			// A non-null but empty field still gets an empty buffer, so it is written back as an
			// empty string.
			if (newAddrs[i] == null) newAddrs[i] = new StringBuffer();
			if (i == 0)pa.setMainAddress(newAddrs[0].toString().trim());
			else pa.setGenericField1(newAddrs[1].toString().trim());
			}
		}
	}
	
    /**
     * Copies address number, generic fields 1 to 4, main, pre and post address, directionals,
     * types and unit; other fields of to are not touched. The additional fields of to are cleared
     * and refilled from from, so keys set during parsing replace what the caller had.
     */
    private void copyFields(Address to, Address from)
    {
        to.setAddressNumber(from.getAddressNumber());
        to.setGenericField1(from.getGenericField1());
        to.setGenericField2(from.getGenericField2());
        to.setGenericField3(from.getGenericField3());
        to.setGenericField4(from.getGenericField4());
        to.setMainAddress(from.getMainAddress());
        to.setPreAddress(from.getPreAddress());
        to.setPreDirectional(from.getPreDirectional());
        to.setPreThoroughfareType(from.getPreThoroughfareType());
        to.setPostAddress(from.getPostAddress());
        to.setPostDirectional(from.getPostDirectional());
        to.setPostThoroughfareType(from.getPostThoroughfareType());
        to.setUnitType(from.getUnitType());
        to.setUnitValue(from.getUnitValue());

        //  Copy all Additional fields also.  FRA may have added fields that FGEN will need
        to.getAdditionalFields().clear();
        to.getAdditionalFields().putAll(from.getAdditionalFields());
    }
    
    /**
     * Digits only, with one optional trailing ASCII letter, after trimming. Examples: 12B and 7
     * pass; 12BB, B and 12 B fail, the last because a space is left before the letter.
     */
    public static boolean isValidHouseNumber(String hnr)
    {
    	if (hnr == null || hnr.length() == 0)
    		return false;
    	
    	hnr = hnr.trim();
    	int hnrLen = hnr.length();
    	// checks for format of house number, allowing one trailing letter
    	if (hnrLen > 1 && isAlpha(hnr.charAt(hnrLen - 1)))
    		return isValidNumberFormat(hnr.substring(0,hnrLen - 1), hnrLen - 1);
    	
    	return isValidNumberFormat(hnr, hnrLen);
    }
    
    /**
     * len must equal the trimmed length, so any leading or trailing whitespace fails the check;
     * every character must then be an ASCII digit.
     */
    public static boolean isValidNumberFormat(String num, int len)
    {
    	boolean bRc = true;
    	if (num == null || num.trim().length() == 0)
    		return false;
    	if (num.trim().length() != len)
    		return false;
    	
    	for (int i = 0; i < num.length(); i++)
    	{
    		char ch = num.charAt(i);
    		if (ch < '0' || ch > '9')
    		{
    			bRc = false;
    			break;
    		}
    	}
    	return bRc;    	    	    
    }
  
    /**
     * Only A to Z after uppercasing count, so accented letters such as É do not.
     */
    public static boolean isAlpha(char ch)
    {
    	int c = Character.toUpperCase(ch);
    	if (c >= 'A' && c <= 'Z')
    		return true;
    	return false;
    }    
}
