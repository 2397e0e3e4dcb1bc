package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseMainAddressRule;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.List;

public class AUS_StreetSingleAddressGeocoder implements IResettableStreetSingleAddressGeocoder
{
	private final IStreetSingleAddressGeocoder 	m_coreStreetSingleAddressGeocoder;
	private IHandler							m_handler;
	private IScoringHelper						m_scoringHandler;
	private boolean								m_resetSearchParsedAddress;
	private boolean								m_resetParsedAddress;
	/**
	 * This holds the handler's parse from before the latest case changed it. The next call, or
	 * resetRetryCases, reads it.
	 */
	private Address								m_savedParsedAddress = null;	
	Address										m_originalParsedAddress;
		
	private	int 								_currentCase = 0;	
	private boolean 							_resetConstraints;
	
	/**
	 * The handler must also implement ICoreStreetGeocoder; the casts here and in generateNewCase
	 * throw otherwise. The cases that reparse additionally require it to be a CoreHandler whose
	 * parser is a CoreParser.
	 */
	public AUS_StreetSingleAddressGeocoder(IHandler handler)
	{
        m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
        m_handler = handler;
        m_scoringHandler = ((ICoreStreetGeocoder)handler).getScoringHelper();	
	}
	
	/**
	 * Sets up the next retry case for the search parsed address.
	 * Returns true if another search should be tried.
	 */
	@Override
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
	{
		// The parse is captured on the first call only. resetRetrys restores both the handler's
		// parsed address and its search parsed address from copies of it.
		if (m_originalParsedAddress == null)
		{
			m_originalParsedAddress = m_scoringHandler.makeParsedAddressCopy(m_handler.getParsedAddress());
		}
		
		boolean tryAgain = false;
		// The constraints passed in must be AUS_Constraints, or this cast throws.
		AUS_Constraints ausConstraints = (AUS_Constraints) constraints;
		// Anything other than "true", ignoring case, leaves matchingPOBox false, including a
		// missing value. While it is true, most cases are skipped.
		boolean matchingPOBox = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();
		
		boolean wasPlacenameOnlySearch = false;
		
		//
		// Some constraints need to be removed before we can do a search.
		//
		if (_resetConstraints)
		{
			wasPlacenameOnlySearch = (constraints.getCustomObject("search.placename.only") != null);
			
			// These custom objects must be removed if we're changing the soundex mask.		
			constraints.removeCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES");
			constraints.removeCustomObject("search.placename.only");
			_resetConstraints = false;
		}			
		
		// This check comes before any case. If a strict first pass found no SACs, strict mode is
		// switched off and every case restarts from the original parse, unless the last search was
		// placename-only.
		if (!wasPlacenameOnlySearch && !ausConstraints.foundSacs() && ausConstraints.isStrictFirstPass())
		{
			ausConstraints.setStrictFirstPass(false);
			resetRetrys();
			tryAgain = true;
			return tryAgain;
		}
		
		boolean exactStreet = constraints.isMustMatchMainAddress();
		// exactStreet follows the must-match-main-address setting on every call, so the
		// !exactStreet tests in later cases take effect whichever case a call begins at.
		
		//
		// Set the m_handler address back to the parsed address.
		//
		if (m_resetParsedAddress)
		{
			m_handler.setParsedAddress(m_savedParsedAddress);
			m_resetParsedAddress = false;
		}	
		
		if (m_resetSearchParsedAddress)
		{
			((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(m_handler.getParsedAddress()));
			m_resetSearchParsedAddress = false;
		}		
	
		// spa is the live search parsed address, and every case edits it in place.
		Address spa = ((ICoreStreetGeocoder)m_handler).getSearchParsedAddress();
		
		// The cases fall through on purpose, with no break statements. Each case advances
		// _currentCase before testing its own condition. A case that does not apply drops into the
		// next one, and a case that does apply returns true, so the next call resumes at the case
		// after it. Once case 27 has been passed, no case applies again until resetRetrys sets the
		// counter back to 0.
		switch (_currentCase)
		{
			case 0:
			{
				// The counter is advanced before the test, so the next call starts at case 1
				// whether or not this case applied.
				_currentCase++;
				
				//
				// Try a search on the place name only.
				//				
				if (!matchingPOBox && spa.getMainAddress() != null && (spa.getPlaceName() != null && spa.getPlaceName().length() > 0))
				{
					// _resetConstraints makes the next call remove this flag before it searches
					// again.
					_resetConstraints = true;
					constraints.setCustomObject("search.placename.only", Boolean.TRUE);
					tryAgain = true;
					return tryAgain;
				}
			}
					
			// Cases 1 to 6 each search once with a different KEY_AUS_ALTERNATE_SOUNDEX_CODES
			// value, in the order 32, 1, 16, 8, 2, 4. The next call removes the key again through
			// _resetConstraints.
			case 1:
			{
				_currentCase++;
			
				if (!matchingPOBox && !exactStreet)
				{
					_resetConstraints = true;
					constraints.setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer(32));
					tryAgain = true;
					return tryAgain;
				}
			}
			
			case 2:
			{
				_currentCase++;
			
				if (!matchingPOBox && !exactStreet)
				{
					_resetConstraints = true;
					constraints.setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer(1));
					tryAgain = true;
					return tryAgain;
				}
			}
			
			case 3:
			{
				_currentCase++;
			
				if (!matchingPOBox && !exactStreet)
				{
					_resetConstraints = true;
					constraints.setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer(16));
					tryAgain = true;
					return tryAgain;
				}
			}
			
			case 4:
			{
				_currentCase++;
			
				if (!matchingPOBox && !exactStreet)
				{
					_resetConstraints = true;
					constraints.setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer(8));
					tryAgain = true;
					return tryAgain;
				}
			}
						
			case 5:
			{
				_currentCase++;
			
				if (!matchingPOBox && !exactStreet)
				{
					_resetConstraints = true;
					constraints.setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer(2));
					tryAgain = true;
					return tryAgain;
				}
			}
			
			case 6:
			{
				_currentCase++;
			
				if (!matchingPOBox && !exactStreet)
				{
					_resetConstraints = true;
					constraints.setCustomObject("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer(4));
					tryAgain = true;
					return tryAgain;
				}
			}
            
            case 7:
			{
				_currentCase++;
				
				if (!matchingPOBox)
				{
				    int pos;
				    
					if (!constraints.isMustMatchMainAddress())
					{
						// The " AND " must have text before it (pos > 0). Only the part before it
						// is kept. For example, "KING ST AND QUEEN ST" keeps "KING", and if "ST"
						// is a known thoroughfare type it becomes the post thoroughfare type.
						if (spa.getMainAddress() != null && (pos = spa.getMainAddress().indexOf(" AND ")) > 0)
						{
						    String buf = spa.getMainAddress().substring(0, pos);
						    StringWithTokens toks = new StringWithTokens(buf);
						    String type = AUS_ThoroughfareTypes.lookupPreferredName(toks.getLastToken());
						    if (type != null)
						    {
						        spa.setPostThoroughfareType(type);
						        toks.removeLast();						        
						    }
						    spa.setMainAddress(toks.toString());
						    m_resetSearchParsedAddress = true;

						    // Move this new parse up to the level of the current parse - we'll set this back down later.
						    
							Address pa = m_handler.getParsedAddress();
							m_savedParsedAddress = new AUS_ParsedAddress(pa);							

						    // The handler's parse is replaced by a copy of the edited search
						    // parse. The earlier parse is kept in m_savedParsedAddress and put
						    // back at the start of the next call.
						    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
						    m_resetParsedAddress = true;						    
						    tryAgain = true;
						    return tryAgain;
						}
					}
				}
			}
            
            case 8:
			{
				_currentCase++;
                
                /* Look for a thoroughfare type inside the main address (not as the first token). Everything from that
                   token onwards is dropped and the type becomes the post thoroughfare type.
                 */
                
                String type = null;
                String singleLineInput = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
                
                // This runs either for a non-PO-box input without a single-line original, or for a
                // single-line original that has area name 3, a main address and a post
                // thoroughfare type, with must-match-main-address off.
                if ((!matchingPOBox && singleLineInput == null) ||
                    (singleLineInput != null && spa.getAreaName3() != null && !constraints.isMustMatchMainAddress() && spa.getMainAddress() != null && spa.getPostThoroughfareType() != null))
                { 
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress());                                    
                    boolean found = false;
                    int index = 0;
                    
                    while (!found && index < tokens.size())
                    {
                        String tok = tokens.getToken(index);
                        
                        type = AUS_ThoroughfareTypes.lookupPreferredName(tok);
                        // A type in the first token is ignored, so a main address never ends up
                        // empty. Once a type is found, that token and everything after it are
                        // removed. Because found is now set, the continue ends the loop.
                        if (type != null && index != 0)
                        {
                            found = true;
                            
                            int idx = index;
                            while (idx < tokens.size())
                            {
                                tokens.remove(idx);
                            }
                            continue;
                        }
                        
                        index++;
                    }
                    
                    if (found)
                    {
                        spa.setMainAddress(tokens.toString());
                        spa.setPreThoroughfareType(null);
                        spa.setPostThoroughfareType(type);
    
                        m_resetSearchParsedAddress = true;
    
                        // Move this new parse up to the level of the current parse - we'll set this back down later.
                        
                        Address pa = m_handler.getParsedAddress();
                        m_savedParsedAddress = new AUS_ParsedAddress(pa);                           
    
                        m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
                        m_resetParsedAddress = true;                            
                        tryAgain = true;
                        return tryAgain;
                    }
                }
            }
			
			case 9:
			{
			    _currentCase++;   
			        			    
			    /* The street type is a building type so we swap the genfield2 with the main address.
			        */				
		        			    
			    if (!matchingPOBox && spa.getMainAddress() != null && spa.getGenericField2() != null && spa.getPostThoroughfareType() != null)
			    {			    
			        String stTypeProperName = AUS_ThoroughfareTypes.lookupProperName(spa.getPostThoroughfareType());
			        if (AUS_ParseMainAddressRule.isBuildingType(stTypeProperName))
			        {
    				    String mainAddress = spa.getMainAddress();    
    				    spa.setMainAddress(spa.getGenericField2());
    				    spa.setPostThoroughfareType(null);
    				    spa.setGenericField2(null);
    				    
    				    // Render the street, reset the input and reparse.
    				    
    				    String newMainAddress = AUS_AddressUtils.getFormattedStreetAddress(spa, true, false);
    				    AUS_AddressUtils.cleanStreetItemsFromAddress(spa);
    				    
    				    spa.setMainAddress(newMainAddress);
    				    ((CoreParser)((CoreHandler)m_handler).getParser()).reparseByIndividualRule(1, spa, constraints);
    				    
    				    // Finally we push in the new field information.
    				    StringBuffer buf = new StringBuffer();
    				    buf.append(mainAddress);
    				    buf.append(' ');
    				    buf.append(stTypeProperName);
    				    spa.setGenericField2(buf.toString());
    				    
    				    m_resetSearchParsedAddress = true;
						
						// Move this new parse up to the level of the current parse - we'll set this back down later.
						
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);						

    				    m_resetParsedAddress = true;
    				    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
    				    
    				    tryAgain = true;
    				    return tryAgain;    				    
			        }
			    }
			}
			
			case 10:
			{
			    _currentCase++;
			    
				/* The main address doesn't have a street type but its last part is a building type which is a problem. We swap
				   the genfield2 with the main address and reparse.
			 	*/
			    if (!matchingPOBox && spa.getMainAddress() != null && spa.getGenericField2() != null && spa.getPostThoroughfareType() == null)
			    {			    
			        String mainAddress = spa.getMainAddress();
			        int lastSpaceIndex = mainAddress.lastIndexOf(' ');
			        
			        // Have we got a potential building type after the space?
			        if (lastSpaceIndex > 0 && lastSpaceIndex < mainAddress.length()-1 && AUS_ParseMainAddressRule.isBuildingType(mainAddress.substring(lastSpaceIndex + 1)))
			        {
				        spa.setMainAddress(spa.getGenericField2());
				        spa.setGenericField2(null);
			        			        
    				    // Render the street, reset the input and reparse.
    				    
    				    String newMainAddress = AUS_AddressUtils.getFormattedStreetAddress(spa, true, false);
    				    AUS_AddressUtils.cleanStreetItemsFromAddress(spa);
    				    
    				    spa.setMainAddress(newMainAddress);
    				    ((CoreParser)((CoreHandler)m_handler).getParser()).reparseByIndividualRule(1, spa, constraints);
    				    
    				    // The old main address is set only after the reparse, so whatever the
    				    // reparse put in generic field 2 is replaced.
    				    spa.setGenericField2(mainAddress);
    				    
    				    m_resetSearchParsedAddress = true;
						
						// Move this new parse up to the level of the current parse - we'll set this back down later.
						
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);
						
    				    m_resetParsedAddress = true;
    				    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));    				    
    				    
    				    tryAgain = true;
    				    return tryAgain;    				    	
    			    }
			    }
			}

			
			case 11:
			{
			    _currentCase++;
			    
			    /* Append the post thoroughfare type to the main address and clear it.
			 */
			    if (!matchingPOBox && spa.getMainAddress() != null && spa.getPostThoroughfareType() != null)
			    {
			        StringBuffer buf = new StringBuffer(spa.getMainAddress());
			        buf.append(' ');
			        buf.append(AUS_ThoroughfareTypes.lookupProperName(spa.getPostThoroughfareType()));
			        spa.setMainAddress(buf.toString());
			        spa.setPostThoroughfareType(null);
			        
				    m_resetSearchParsedAddress = true;
					
					// Move this new parse up to the level of the current parse - we'll set this back down later.
					
					Address pa = m_handler.getParsedAddress();
					m_savedParsedAddress = new AUS_ParsedAddress(pa);
					
				    m_resetParsedAddress = true;
				    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));    				    

    				tryAgain = true;
    				return tryAgain;
			    }
			}
			
            case 12:
			{
			    _currentCase++;
				    
				if (!matchingPOBox && spa.getMainAddress() != null && !exactStreet && StringUtilities.isEmpty(spa.getAddressNumber()))
				{
				    /* If the first token in the main address is a number followed by letters and there is no
				    address number, the number is split off into the address number, eg.
				
				    mainAddress=510R ...
				    addressNumber=null
				    --- becomes
				    addressNumber=510
				    mainAddress=R ...
				    */
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                    String firstToken = tokens.getFirstToken();
                
                    if (tokens.size() > 0 && firstToken.length() != 0 && Character.isDigit(firstToken.charAt(0)))
                    {
                        int index;
                        
                        // This counts the leading digits. The test below needs at least one digit
                        // and at least one non-digit after them. For example, "510R" gives index
                        // 3, which splits into "510" and "R".
                        for (index = 0; index < firstToken.length() && Character.isDigit(firstToken.charAt(index)); index++);

                        if (index != 0 && index < firstToken.length())
                        {
                            // We have one good number followed by some alpha.
                            
                            spa.setAddressNumber(firstToken.substring(0, index));
                            tokens.removeFirst();
                            tokens.insert(0, firstToken.substring(index));
                                                        
                            spa.setMainAddress(tokens.toStringWithSep(' '));

						    m_resetSearchParsedAddress = true;
						
							// Move this new parse up to the level of the current parse - we'll set this back down later.
							
							Address pa = m_handler.getParsedAddress();
							m_savedParsedAddress = new AUS_ParsedAddress(pa);                        
                        
    					    m_resetParsedAddress = true;
    					    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
    					    tryAgain = true;
    					    return tryAgain;            				    
                        }
                    }
			    }
			}

            case 13:
			{
			    _currentCase++;
			    
			    /* The main address is itself a street type, so the address number becomes the main address and
			       the main address becomes the post thoroughfare type.
				*/
			    if (!matchingPOBox && spa.getMainAddress() != null && StringUtilities.isEmpty(spa.getPostThoroughfareType()) && 
			        StringUtilities.isEmpty(spa.getPreAddress()) && StringUtilities.isEmpty(spa.getGenericField2()) && !StringUtilities.isEmpty(spa.getAddressNumber()) && AUS_ThoroughfareTypes.lookupType(spa.getMainAddress()) != null)
			    {
			        String oldMainStreet = spa.getMainAddress();
			        spa.setMainAddress(spa.getAddressNumber());
			        
			        // If the unit is a LOT holding a valid house number it becomes the address number.
			        
			        if ("LOT".equals(spa.getUnitType()) && AUS_ParseMainAddressRule.isValidHouseNumber(spa.getUnitValue()))
			        {
			            spa.setAddressNumber(spa.getUnitValue());
			            spa.setUnitValue(null);			            
			        }
			        else
			        {
				        // The cast selects the String overload; a bare null would be ambiguous
				        // with setAddressNumber(ParsedNumber).
				        spa.setAddressNumber((String)null);
			        }
			        
			        spa.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(oldMainStreet));
			        
					m_resetSearchParsedAddress = true;
					Address pa = m_handler.getParsedAddress();
					m_savedParsedAddress = new AUS_ParsedAddress(pa);

					m_resetParsedAddress = true;
					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
                        
					tryAgain = true;
					return tryAgain;
			    }			    
			}
			
			case 14:
			{
			    _currentCase++;
					
				/*
				The main address is 'THE' and there is a post street type, so 'THE' becomes the pre address
				and the new main address is the long street type version.
				 */				
				if (!matchingPOBox && !exactStreet && spa.getMainAddress() != null && StringUtilities.isEmpty(spa.getPreAddress()) && "THE".equals(spa.getMainAddress()) && StringUtilities.isEmpty(spa.getPreThoroughfareType()) && !StringUtilities.isEmpty(spa.getPostThoroughfareType()))
				{
				    spa.setPreAddress(spa.getMainAddress());
				    spa.setMainAddress(AUS_ThoroughfareTypes.lookupProperName(spa.getPostThoroughfareType()));
				    spa.setPostThoroughfareType(null);
				    
					m_resetSearchParsedAddress = true;
					Address pa = m_handler.getParsedAddress();
					m_savedParsedAddress = new AUS_ParsedAddress(pa);
	
					m_resetParsedAddress = true;
					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
                        
					tryAgain = true;
					return tryAgain;					
				}        
			}			    

			case 15:
			{
			    _currentCase++;
			    
				if (!matchingPOBox && !StringUtilities.isEmpty(spa.getMainAddress()) && !StringUtilities.isEmpty(spa.getAddressNumber()))
				{
				    /* If the first token in the main address is a number and there is a house number already part
				    of the input then the numbers are put back together and reparsed so that unit data can be found.
				     */
                    StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
                    
                    if (AUS_ParseMainAddressRule.isValidHouseNumber(tokens.getFirstToken()))
                    {
                        boolean bChanged = false;
                        
                        // Insert the new house number.
                        
                        tokens.insert(0, spa.getAddressNumber());
                        
                        // Do a one off squeezing of the tokens and we might get some more data.
                        
                        for (int index = 0; index < tokens.size(); index++)
                        {
                            String[] values = AUS_UnitTypes.separateUnitTypeAndValue(tokens.getToken(index));
                            if (values != null)
                            {
                                tokens.remove(index);
                                tokens.insert(index, values[0]);
                                // The index skips the inserted value, so it is not split a second
                                // time. The address is rewritten only if at least one token was
                                // split.
                                index++;
                                tokens.insert(index, values[1]);
                                bChanged = true;
                            }
                        }
                        
                        if (bChanged)
                        {
                            // Make a formatted street and set it back into the main address.
                            
                            spa.setAddressNumber((String) null);
                            spa.setMainAddress(tokens.toStringWithSep(' '));
                            
    					    String newMainAddress = AUS_AddressUtils.getFormattedStreetAddress(spa, true, false);
    					    AUS_AddressUtils.cleanStreetItemsFromAddress(spa);
    					    spa.setMainAddress(newMainAddress);
    					    
                            // Reparse this to push the new data into the correct fields.
                            
                            ((CoreParser)((CoreHandler)m_handler).getParser()).reparseByIndividualRule(1, spa, constraints);
                            
    					    m_resetSearchParsedAddress = true;
    						Address pa = m_handler.getParsedAddress();
    						m_savedParsedAddress = new AUS_ParsedAddress(pa);
    	
    						m_resetParsedAddress = true;
    						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
                            
    						tryAgain = true;
    						return tryAgain;                    
                        }
                    }
				}				  	    
			}
			
			case 16:
			{
			    _currentCase++;
			    
				if (!matchingPOBox && spa.getMainAddress() != null && StringUtilities.isEmpty(spa.getGenericField2()) && spa.getPostThoroughfareType() != null)
				{
				    boolean bFoundNewStreetType = false;
				    int indexForNewStreetType = Integer.MAX_VALUE;
				    
				    /* If the main address contains a street type of its own, truncate the main address after
				    that type and use it as the post thoroughfare type.
					 */					

					StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
					
					// The search runs backwards, so the last thoroughfare type wins. A type in the
					// first token only counts when there is a pre-directional to become the main
					// address. For example, "MAIN ST EXTENSION" with ST at index 1 gives delta = 3
					// - 1 - 1 = 1: "EXTENSION" is dropped, ST becomes the post type, and the main
					// address becomes "MAIN".
					for (int index = tokens.size()-1; index >= 0; index--)
					{
					    if (AUS_ThoroughfareTypes.lookupType(tokens.getToken(index)) != null && !(index == 0 && StringUtilities.isEmpty(spa.getPreDirectional())))
					    {
					        bFoundNewStreetType = true;
					        indexForNewStreetType = index;
					        break;
					    }
					}
					
					if (bFoundNewStreetType)
					{
					    boolean bContinue = false;
					    
					    if (indexForNewStreetType == 0)
					    {
					        // The street type is the first token, so the pre directional becomes the main address.
					        
					        if (!StringUtilities.isEmpty(spa.getPreDirectional()))
					        {
					            spa.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(tokens.getFirstToken()));
					            spa.setMainAddress(AUS_Directionals.getFullName(spa.getPreDirectional()));
					            spa.setPreDirectional(null);
					            bContinue = true;
					        }
					    }
					    else
					    {
					        int delta = tokens.size() - indexForNewStreetType - 1;					    
					        for (int count = 0; count < delta; count++)
					        {
					            tokens.removeLast();
					        }
					    
    					    spa.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(tokens.getLastToken()));
					    
    					    tokens.removeLast();
    					    spa.setMainAddress(tokens.toStringWithSep(' '));
					            
    					    bContinue = true;
					    }
					    
					    if (bContinue)
				        {
					        m_resetSearchParsedAddress = true;

				        	Address pa = m_handler.getParsedAddress();
				        	m_savedParsedAddress = new AUS_ParsedAddress(pa);		    
		
				        	m_resetParsedAddress = true;
				        	m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
				        
				        	tryAgain = true;
				        	return tryAgain;	
				        }
			        }
            	}
			}
			
			/* resolve problem by removing the pre part of a double street type.
			 */			
			case 17:
			{
			    _currentCase++;
			    
				if (!matchingPOBox && spa.getMainAddress() != null && StringUtilities.isEmpty(spa.getGenericField2()) && spa.getPostThoroughfareType() != null)
				{
				    boolean bFoundNewStreetType = false;
				    int indexForNewStreetType = Integer.MIN_VALUE;
				    
					StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
					
					// The last type not in the first token is found, and that token plus
					// everything before it is removed. For example, if only "RD" is a type in "OLD
					// RD KING", index 1 drops two tokens and leaves "KING".
					for (int index = tokens.size()-1; index >= 0; index--)
					{
					    if (AUS_ThoroughfareTypes.lookupType(tokens.getToken(index)) != null && index != 0)
					    {
					        bFoundNewStreetType = true;
					        indexForNewStreetType = index;
					        break;
					    }
					}
					
					if (bFoundNewStreetType)
					{
					    // Drop everything up to and including the street type found.
					    
				        for (int count = 0; count <= indexForNewStreetType; count++)
				        {
				            tokens.removeFirst();
				        }
				        
					    spa.setMainAddress(tokens.toStringWithSep(' '));
				        
				        m_resetSearchParsedAddress = true;

				        Address pa = m_handler.getParsedAddress();
				        m_savedParsedAddress = new AUS_ParsedAddress(pa);		    

				        m_resetParsedAddress = true;
				        m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));				    
				    
				        tryAgain = true;
				        return tryAgain;	
				    }            		            		            		    
            	}
			}
			

			/* resolve problem of a second house number inside the main address, eg. a "8-10, 110 ..." input
			   where the main address still starts with the 110.
			 */			
			case 18:
			{
			    _currentCase++;
					    			    
				if (!matchingPOBox && spa.getMainAddress() != null && StringUtilities.isEmpty(spa.getGenericField2()) && !StringUtilities.isEmpty(spa.getAddressNumber()))
				{
				    boolean bFoundNewHouseNumber = false;
				    int indexForNewHouseNumber = Integer.MIN_VALUE;

					StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
					
					for (int index = tokens.size()-1; index >= 0; index--)
					{
					    boolean isValidHouseNumber = AUS_ParseMainAddressRule.isValidHouseNumber(tokens.getToken(index)) || AUS_ParseMainAddressRule.isValidHouseNumberRange(tokens.getToken(index)); 
					    // A house number or range in the last token is ignored, so a main address
					    // always remains. For example, "110 SMITH" finds 110 at index 0, which
					    // replaces the address number and leaves "SMITH".
					    if (isValidHouseNumber && index != tokens.size()-1)
					    {
					        bFoundNewHouseNumber = true;
					        indexForNewHouseNumber = index;
					        break;
					    }
					}
					
					if (bFoundNewHouseNumber)
					{
					    // Drop everything before the new house number, which becomes the address number.
					    
					    for (int count = 0; count < indexForNewHouseNumber; count++)
					    {
					        tokens.removeFirst();
					    }
					    
					    spa.setAddressNumber(tokens.getFirstToken());
					    tokens.removeFirst();
					    spa.setMainAddress(tokens.toStringWithSep(' '));
					    
						m_resetSearchParsedAddress = true;
	
						// Move this new parse up to the level of the current parse - we'll set this back down later.
						
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);							
	
						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
	                        
						tryAgain = true;
						return tryAgain;        										    
					}		        
            	}			}
			
			case 19:
			{
			    _currentCase++;
			    
			    // A single letter at the start of the main address is appended to a purely numeric address number.
			    ParsedNumber number = spa.getParsedAddressNumber();
			    if (!matchingPOBox && number != null && number.isPureNumeric())
			    {
			        String currentMainAddress = spa.getMainAddress();
			        // This needs exactly one non-digit character followed by a space. For example,
			        // number 12 with main address "A SMITH" becomes "12A" and "SMITH".
			        if (!StringUtilities.isEmpty(currentMainAddress) && currentMainAddress.length() > 1
			                && !Character.isDigit(currentMainAddress.charAt(0)) && currentMainAddress.indexOf(" ") == 1)
			        {
			            StringBuffer numberBuffer = new StringBuffer(number.getCombinedAddressNumber());
			            numberBuffer.append(currentMainAddress.charAt(0));
			            ParsedNumber newNumber = new ParsedNumber(numberBuffer.toString());
			            spa.setMainAddress(currentMainAddress.substring(2));
			            spa.setAddressNumber(newNumber);
			            
			            Address pa = m_handler.getParsedAddress();
			            m_savedParsedAddress = new AUS_ParsedAddress(pa);
			            
			            // Unlike the other cases, this one leaves m_resetSearchParsedAddress
			            // unset. On the next call the handler's parsed address is restored, but
			            // the search parsed address keeps the merged number and the shortened main
			            // address for the cases that follow.
			            m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
			            m_resetParsedAddress = true;
			            tryAgain = true;
			            return tryAgain;
			        }
			    }
			}
			
			case 20:
			{
			    _currentCase++;
						    			    
				if (!matchingPOBox && spa.getMainAddress() != null)
				{
					StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
					
					boolean bContinue = false;

					//
					// Swap each direction name between its full name and its abbreviation.
					//
					
					if (tokens.size() > 1)
					{
					    for (int index = 0; index < tokens.size(); index++)
					    {
					        String token = tokens.getToken(index);
					        AUS_Directionals.Directional dir = AUS_Directionals.getDirectional(token);
					        if (dir != null)
					        {
				                tokens.remove(index);
				                
					            if (dir.getFullName().equals(token))
					            {
					                tokens.insert(index, dir.getAbbreviation());
					            }
					            else
					            {
					                tokens.insert(index, dir.getFullName());
					            }
					            
					            bContinue = true;
					        }
					    }
					}
					
					if (bContinue)
					{
						spa.setMainAddress(tokens.toStringWithSep(' '));
						
						m_resetSearchParsedAddress = true;
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);

						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
						
						tryAgain = true;
						return tryAgain;
					}
				}				
			}	
			
			case 21:
			{
			    _currentCase++;
			    
			    // Move a trailing direction in the main address into the post directional.
				if (!matchingPOBox && spa.getMainAddress() != null && !StringUtilities.isEmpty(spa.getPostThoroughfareType())
				        && StringUtilities.isEmpty(spa.getPostDirectional()))				            					
				{
					StringWithTokens tokens = new StringWithTokens(spa.getMainAddress(), " ");
					
					// The last token is moved only if at least one other token remains, so the
					// main address cannot become empty.
					boolean bContinue = tokens.size() > 1;

					if (bContinue)
					{
                       	String tok = tokens.getLastToken();
                        bContinue = AUS_Directionals.isDirection(tok);
                        if (bContinue)
                        {
        					spa.setPostDirectional(tok);
        					tokens.removeLast();
        					spa.setMainAddress(tokens.toStringWithSep(' '));
        					
        					m_resetSearchParsedAddress = true;
        					Address pa = m_handler.getParsedAddress();
        					m_savedParsedAddress = new AUS_ParsedAddress(pa);
        
        					m_resetParsedAddress = true;
        					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
        					
        					tryAgain = true;
        					return tryAgain;                            
                        }
					}
				}				
			}					
			
			case 22:
			{
			    _currentCase++;
			    
			    // Need to get rid of the post directional so we put the direction back into main street (full name).
				if (!matchingPOBox && spa.getMainAddress() != null && !StringUtilities.isEmpty(spa.getPostThoroughfareType())
				        && !StringUtilities.isEmpty(spa.getPostDirectional()))				            					
				{
				    // Cases 22 and 23 both act on a freshly reset copy. One appends the full name
				    // of the post directional and the other its abbreviation, so both forms get
				    // searched.
				    StringBuffer buf = new StringBuffer(spa.getMainAddress());
				    buf.append(' ');
				    buf.append(AUS_Directionals.getFullName(spa.getPostDirectional()));
				    spa.setPostDirectional(null);
				    spa.setMainAddress(buf.toString());
				    
				    m_resetSearchParsedAddress = true;
				    Address pa = m_handler.getParsedAddress();
				    m_savedParsedAddress = new AUS_ParsedAddress(pa);

				    m_resetParsedAddress = true;
				    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					

				    tryAgain = true;
				    return tryAgain;                            
				}
			}					
			    
			case 23:
			{
			    _currentCase++;
			    
			    // Need to get rid of the post directional so we put the direction back into main street (abbreviation).
				if (!matchingPOBox && spa.getMainAddress() != null && !StringUtilities.isEmpty(spa.getPostThoroughfareType())
					        && !StringUtilities.isEmpty(spa.getPostDirectional()))				            					
				{
				    StringBuffer buf = new StringBuffer(spa.getMainAddress());
				    buf.append(' ');
				    buf.append(AUS_Directionals.getAbbreviation(spa.getPostDirectional()));
				    spa.setPostDirectional(null);
				    spa.setMainAddress(buf.toString());

				    m_resetSearchParsedAddress = true;
				    Address pa = m_handler.getParsedAddress();
				    m_savedParsedAddress = new AUS_ParsedAddress(pa);

				    m_resetParsedAddress = true;
				    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					

				    tryAgain = true;
				    return tryAgain;                            
					}
			}					
			    
			case 24:
			{
			    _currentCase++;
			    
			    /*
			     * Filter parentheses
			     */
				if (!matchingPOBox)
				{
				    if (!constraints.isMustMatchInput() && !constraints.isMustMatchMainAddress() && spa.getMainAddress() != null)
				    {
					    String mainAddress = spa.getMainAddress();
					    
					    int first = mainAddress.indexOf("(");
					    
					    // A "(" at position 0 is left alone. Everything from the first "(" to the
					    // last ")" is cut out. For example, "KING ST (REAR)" becomes "KING ST".
					    // Spaces are trimmed only at the ends.
					    if (first > 0)
					    {
						    int last = mainAddress.lastIndexOf(")");
						    if (last > first)
						    {
						        StringBuffer fixed = new StringBuffer(mainAddress.substring(0, first));
						        if (last != mainAddress.length()-1)
						        {
						            fixed.append(mainAddress.substring(last + 1));
						        }
						        
							    spa.setMainAddress(fixed.toString().trim());
							    
							    m_resetSearchParsedAddress = true;
					
							    Address pa = m_handler.getParsedAddress();
							    m_savedParsedAddress = new AUS_ParsedAddress(pa);
															
							    m_resetParsedAddress = true;
							    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));
							    
					            tryAgain = true;
					            return tryAgain;						        
						    }
					    }					    
					}
				}
			}

			case 25:
			{
			    _currentCase++;
			    
				/**
				 * The Post Dir field has an item and "Area Name 3" has the rest of a multi-word suburb, so the
				 * post directional is put in front of area name 3.
				 */				
				if (!matchingPOBox && !StringUtilities.isEmpty(spa.getPostDirectional()) && !StringUtilities.isEmpty(spa.getAreaName3()))
				{
				    String originalInputString = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
				    if (!StringUtilities.isEmpty(originalInputString))
				    {
				        Address input = constraints.getHandler().getInputAddress();
				        
				        // The directional must end the input's main address, and the input's post
				        // address must begin with area name 3, before the two are joined into one
				        // suburb name.
				        if (input.getMainAddress().endsWith(spa.getPostDirectional()))
				        {
					        // MainAddress contains the post dir, but is it actually at the end of a multi-word suburb?
				            if (input.getPostAddress() != null && input.getPostAddress().startsWith(spa.getAreaName3()))
					        {
							    StringBuilder sb = new StringBuilder(spa.getPostDirectional());
							    sb.append(' ');
							    sb.append(spa.getAreaName3());
							    spa.setAreaName3(sb.toString());
							    spa.setPostDirectional(null);
							    
				    		    m_resetSearchParsedAddress = true;
				    		    Address pa = m_handler.getParsedAddress();
				    		    m_savedParsedAddress = new AUS_ParsedAddress(pa);
				
				    		    m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
							    m_resetParsedAddress = true;
							    tryAgain = true;
							    return tryAgain;				            
				            }
				        }
				    }
				}
			}
							
			case 26:
			{
			    _currentCase++;
			    
				/**
				 * A house number in the LOT unit value is moved into the address number, and the old
				 * address number is put in front of the main address.
				 */

				if (!matchingPOBox && !StringUtilities.isEmpty(spa.getAddressNumber()) && !StringUtilities.isEmpty(spa.getUnitValue()))
				{
					// The unit type might be LOT, if not assume it is and test the unit value to see if it is a valid house number
					// because that is what needs to be corrected.
					//
					
					if ("LOT".equals(spa.getUnitType()) || StringUtilities.isEmpty(spa.getUnitType()))
					{
					    if (AUS_ParseMainAddressRule.isValidHouseNumber(spa.getUnitValue()))
					    {
					        StringBuilder updatedMainAddress = new StringBuilder(spa.getAddressNumber());
					        updatedMainAddress.append(' ');
					        updatedMainAddress.append(spa.getMainAddress());
					        spa.setMainAddress(updatedMainAddress.toString());
					        spa.setAddressNumber(spa.getUnitValue());
					        spa.setUnitValue(null);
					     
							m_resetSearchParsedAddress = true;
							
							Address pa = m_handler.getParsedAddress();
							m_savedParsedAddress = new AUS_ParsedAddress(pa);
	
							m_resetParsedAddress = true;
							m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					
	
							tryAgain = true;
							return tryAgain;						    
					    }					    
					}
				}
			}
			
			case 27:
			{
			    _currentCase++;
				
				/*
				The main address is a street type and genfield2 is a verbal number, so the number becomes
				the main address and the street type the pre address.
				*/
                
				AUS_ThoroughfareTypes.KeyInfo typeInfo = AUS_ThoroughfareTypes.lookupType(spa.getMainAddress());
				if (!matchingPOBox && typeInfo != null && StringUtilities.isEmpty(spa.getPostThoroughfareType())
				        && StringUtilities.isEmpty(spa.getPreThoroughfareType())
				        && !StringUtilities.isEmpty(spa.getGenericField2()) && StringUtilities.isEmpty(spa.getPreAddress()))
				{
				    String genFld2AsNumber = EnglishVerbalNumber.convertVerbalToNumericStreetString(spa.getGenericField2());
				    // An unchanged string means generic field 2 held no verbal number, so this
				    // case does not apply.
				    if (!genFld2AsNumber.equals(spa.getGenericField2()))
				    {
					    spa.setMainAddress(genFld2AsNumber);
					    spa.setPreAddress(typeInfo.getProperTypeName());
					    spa.setGenericField2(null);
					    
						m_resetSearchParsedAddress = true;
						
						Address pa = m_handler.getParsedAddress();
						m_savedParsedAddress = new AUS_ParsedAddress(pa);

						m_resetParsedAddress = true;
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(spa));					

						tryAgain = true;
						return tryAgain;					    
				    }
				}			    
			}
		}		
		
		// After every case has been tried, a strict first pass gets exactly one more full round
		// with strict mode off, starting again from case 0. If strict mode is already off, this
		// returns false and the retries end.
		if (ausConstraints.isStrictFirstPass())
		{
			ausConstraints.setStrictFirstPass(false);
			resetRetrys();
			tryAgain = true;			
		}
		
		return tryAgain;
	}
	
	private void resetRetrys()
	{
		// Copies are handed out so the retries never modify m_originalParsedAddress itself.
		m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(m_originalParsedAddress));
		((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(m_originalParsedAddress));
		// A restart begins at case 0 with no pending restores.
		_currentCase = 0;
		m_resetSearchParsedAddress = false;
		m_resetParsedAddress = false;
		m_savedParsedAddress = null;		
	}
	
	public void resetRetryCases(IConstraints constraints)
	{
		// m_savedParsedAddress is read before resetRetrys clears it. The new starting point is the
		// handler's parse as it stood before the most recent case changed it.
		m_originalParsedAddress = m_scoringHandler.makeParsedAddressCopy(m_savedParsedAddress);
		resetRetrys();
	}
		
	/**
	 * @see IStreetSingleAddressGeocoder#combineCandidateLists(List, List)
	 */
	@Override
	public void combineCandidateLists(List savedCandidates, List newCandidates)
	{
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates, newCandidates);
	}

	/**
	 * @see IStreetSingleAddressGeocoder#removeDuplicateCandidates(List)
	 */
	@Override
	public void removeDuplicateCandidates(List candidates)
	{
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);		
	}
}
