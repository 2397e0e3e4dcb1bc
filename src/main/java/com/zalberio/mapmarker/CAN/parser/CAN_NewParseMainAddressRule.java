package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse rule for Canadian addresses. It splits the main address line, joined with the second line
 * from generic field 1, into house number, unit, directionals, thoroughfare types, PO box, station
 * and route service parts, and writes them into the parsed address. The fields m_unitType and
 * m_assignedHNToUnit hold state for each call, so one instance must not parse two addresses at the
 * same time.
 */
public class CAN_NewParseMainAddressRule implements IParseRule
{
  private static final CAN_NewThoroughfareTypes m_tfareTypes = new CAN_NewThoroughfareTypes();
  /**
   * Unit type last matched by parseUnitInfo. It is reset at the start of each parseUnitInfo call
   * and read by getBestUnitTypeString.
   */
  private CAN_UnitType m_unitType = null;
  /**
   * True once a house number was moved into the unit value and a later number took its place, as
   * when 5-12 becomes unit 5 with number 12. checkParsing reads it to move the unit value back
   * into the address number, and clears it when it does so.
   */
  private boolean m_assignedHNToUnit = false;

  static HashSet m_winningPostThoroughfareTypeSet = null;
  static HashSet m_winningPreThoroughfareTypeSet = null;
  static HashSet m_losingPostThoroughfareTypeSet = null;
  static HashSet m_numericStreetCompanionTypeSet = null;
  static HashSet m_articleSet = null;
  /**
   * Single characters that can join a house number to a unit, as tested by
   * testCharForPossibleNumberSeparator: dash, ampersand and colon.
   */
  private static String POSSIBLE_HOUSENUMBER_UNIT_SEPARATORS = "-&:";
    
  /**
    * The string used by the Regular expression used to identify English PO boxes.
    * Note that the order of the alternatives is important here: the longer forms such as "P.O. BOX"
    * must come before "PO", otherwise "PO" would match first.
    */
  private static String POBOX_PATTERN_STRING = "\\b(P\\s*BOX|POST\\s*BOX|POST OFFICE BOX|POSTOFFICE BOX|POSTOFFICEBOX|PO\\s*DRAWER|PO\\s*DRAW|P\\.?\\s*O\\.?\\s* BXO?|P\\.?\\s*O\\.?\\s*BO?X+|P\\.?\\s*O\\.?\\s*BOC?|P\\.?\\s*O\\.?\\s*B\\.?|LOCK\\s*BOX|BOX\\s*PO|PO|PB|BIN|BOX|BX|PX|      )\\s*(\\d+)";  
  /**
   * The Regular expression used to identify PO boxes as a pattern.
   */
  
  private static Pattern POB_PATTERN = Pattern.compile(POBOX_PATTERN_STRING, Pattern.CASE_INSENSITIVE); 
  
  
  /**
   * The string used by the Regular expression used to identify FRENCH POBS
   */
  private static String FRENCH_POBOX_PATTERN_STRING = "\\b(CASEPOSTAL|CASE POSTALE|CASE POSTAL|C\\s*P|C\\.?\\s*P\\.?)\\s*(\\d+)";  
  
  
  /**
   * The Regular expression used to identify POBs using French
   */
  private static Pattern FRENCH_POB_PATTERN = Pattern.compile(FRENCH_POBOX_PATTERN_STRING, Pattern.CASE_INSENSITIVE); 
  
  /**
   * Static initializer, for static variables.
   */
  static 
  {
    // Post types that win when a line has a type at both ends. pickStartOrEndType checks this set
    // before the winning pre types.
    String [] winningPostTypes = 
     {"ST","RD", "AVE", "BD","TER","DR","CH","PVT","WAY","CIR"};
   
    // Pre types that win over a post type that is not in the winning post set.
    String[] winningPreTypes = 
      {"CH","RUE","PROM","TSSE","VO","VIA","RTE","BD","ALE","AVE","CER","CROIS","IMP","MTE","PL","RD","RR","SE","TCHWY"};
        
    // Checked last in pickStartOrEndType. Such a post type gives way to any pre type found at the
    // start.
    String[] losingPostTypes = 
      {"BD","PR"}; // these post types are also pre type abbreviations, so they're less trustworthy.
    
    // Post types after which checkParsing may use the house number as a numbered street name,
    // through isNumericType.
    String[] numericStreetCompanionTypes = 
      {"ST", "AVE", "BD", "BYP", "CH", "EXPY", "FRWY", "HWY" };
    
    // When pa.isQC() holds, one of these words alone before a post type joins with the type to
    // form the street name. For example, LE with BD gives the name LE BD and no post type.
    String[] articles = 
    {"DU","DE","DES","D","DEL","L","LA","LE","LES" };
    
    int i;
    m_winningPostThoroughfareTypeSet = new HashSet(winningPostTypes.length);
    for(i =0;i< winningPostTypes.length;i++)
    {
      // use capitalized abbreviations for these shortcut sets, since that's how they're represented inside this class.
      m_winningPostThoroughfareTypeSet.add(winningPostTypes[i]);
    }
    // The capacity given is only an initial size; the HashSet grows to hold all the pre types.
    m_winningPreThoroughfareTypeSet = new HashSet(winningPostTypes.length);
    for(i =0;i< winningPreTypes.length;i++)
    {
      m_winningPreThoroughfareTypeSet.add(winningPreTypes[i]);
    }
    
    m_losingPostThoroughfareTypeSet = new HashSet(losingPostTypes.length);
    for(i =0;i< losingPostTypes.length;i++)
    {
      m_losingPostThoroughfareTypeSet.add(losingPostTypes[i]);
    }
    m_numericStreetCompanionTypeSet = new HashSet(numericStreetCompanionTypes.length);
    
    for(i =0; i< numericStreetCompanionTypes.length;i++)
    {
      m_numericStreetCompanionTypeSet.add(numericStreetCompanionTypes[i]);
    }
    
    m_articleSet = new HashSet(articles.length);
    for(i =0; i< articles.length;i++)
    {
      m_articleSet.add(articles[i]);
    }
    
  }
  
  /**
   * Main Parse routine.
   */
  @Override
  public void parse(Address ura, Address inParsedAddress, IConstraints constraints) throws ParserException
  {
  		// Order matters. The PO box and special formats come off first, then the route service,
  		// house number, post type, unit, directionals and pre type, each step working on what the
  		// earlier ones left. ParserException 2000 means a null raw address and 2001 a null parsed
  		// address.
  		boolean abbreviatedPostDir = false;
  		boolean abbreviatedPreDir = false;
  		CAN_ThoroughfareType postType = null;
  		CAN_ThoroughfareType preType  = null;
  		// inParsedAddress must be a CAN_ParsedAddress, or the cast throws ClassCastException. A
  		// null passes the cast and is rejected below.
  		CAN_ParsedAddress pa = (CAN_ParsedAddress) inParsedAddress;
  		String upMainAddress = null;
  		String upSecondLine  = null;
  		String upFirmName    = null;
  		StringWithTokens secondLineTokens = null;
  		StringWithTokens firmTokens  = null;
  		StringWithTokens mainAddrTokens = null; // row 0 and row 1 get combined here
  		String inputMainAddress = null;
  		boolean bSwappedMainAndSecondLineTokens= false;
  		boolean bPreferPreType = false;
  		
  		if (ura == null)
  			throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
  		if (pa == null)
  			throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
  		// Runs before any field is read, so control, space-separator, currency and double-quote
  		// characters are already spaces when the lines are tokenized.
  		RemoveBadChars(pa);
  		RemoveBadChars(ura);
  			
  		// if the MainAddress field is null, then use generic field 1
  		// and treat it as the MainAddress
  		if (constraints != null)
  		{
  			// This only happens when constraints are given. Generic field 1 of the parsed address
  			// then stands in for a missing main address and is blanked so it is not used twice.
  			// The second line below is read from ura, not from pa.
  			if (pa.getMainAddress() == null)
  			{
  				if (pa.getGenericField1() != null)
  				{
  					pa.setMainAddress(pa.getGenericField1());
  					pa.setGenericField1("");
  				}
  			}
  		}
  		
  		// look at the second line for a house number and street type
  		if (ura.getGenericField1() != null && ura.getGenericField1().length() != 0)
  		{
			// getHouseNumber writes into this separate address, so the trial on the second line
			// leaves pa unchanged.
			Address secondLineParse = new AddressImpl(ura);
  			String buf = ura.getGenericField1().trim(); // don't modify the original
  			upSecondLine = buf.toUpperCase();  // get a copy of gen f1 in upper case
  			secondLineTokens = new StringWithTokens(upSecondLine , " ,");
  			CAN_ThoroughfareType postTypesl = null;
  			if (secondLineTokens != null &&
  				secondLineTokens.size() != 0)
  			{
  				// check for dashed house # 
  				getHouseNumber(secondLineParse, secondLineTokens, constraints);
  				
  				postTypesl = m_tfareTypes.findStreetType(secondLineTokens, 
  													  false);
  				if (postTypesl == null)
  				{
  					String testDir = secondLineTokens.getLastToken();
  					if (CAN_Directionals.isDirectional(testDir))
  					{
  						// handle this as postDirectional
  						secondLineTokens.removeLast();
  						postTypesl = m_tfareTypes.findStreetType(secondLineTokens, 
  																				  false);
  					}
  				}
  				// rebuild the tokens consumed above
  				secondLineTokens = new StringWithTokens(upSecondLine, " ,");
  			}
  		}
  		
  		if (pa.getMainAddress() != null && pa.getMainAddress().length() != 0)
  		{
  			inputMainAddress = pa.getMainAddress().trim();
  			upMainAddress = inputMainAddress.toUpperCase();
  			
  			// if other fields are already segmented, rebuild the full line from them
  			String altMainAddress = getFullAddressString(pa);
  			// When any segmented field is already set, the line is rebuilt from all fields, e.g.
  			// number 12, main KING and post type ST give 12 KING ST. Those fields are then cleared
  			// so they are found again rather than kept twice.
  			if (altMainAddress != null)
  			{
  				upMainAddress = altMainAddress;
  				pa.setAddressNumber("");
  				pa.setPostThoroughfareType("");
  				pa.setPreThoroughfareType("");
  				pa.setPreDirectional("");
  				pa.setPostDirectional("");
  			}
  			// The second line is appended after the main line, e.g. 12 KING ST and SUITE 200 give
  			// 12 KING ST SUITE 200, so the unit search at the end sees it.
  			if (upSecondLine != null && upSecondLine.length() != 0)
  			{
  				if (!upMainAddress.equals(""))
  				{
  					upMainAddress = upMainAddress + " ";
  				}
  				upMainAddress = upMainAddress + upSecondLine;
  			}
  			mainAddrTokens = new StringWithTokens(upMainAddress, " ,");
  		}
  		// From here on the main address is empty. Every path below that should produce a street
  		// name must set it again.
  		pa.setMainAddress("");
  		// There is nothing to parse. With a place name but no lines, the block below is skipped as
  		// well, since mainAddrTokens stays null.
  		if (upMainAddress == null && upSecondLine == null &&
  			(pa.getPlaceName() == null || pa.getPlaceName().length() == 0))
  		{
  			return;
  		}
  		
  		if (mainAddrTokens != null && mainAddrTokens.size() != 0)
  		{
  			// Box text comes off first so its number is never taken for the house number. Special
  			// leading types such as RR, GD or PO box follow.
  			mainAddrTokens = separateOutPOBOX(mainAddrTokens, pa);
  			mainAddrTokens = findSpecialAddressFormats(pa, mainAddrTokens, upMainAddress);
  			if (mainAddrTokens.size() == 0)
  			{
  				// The box was handled as a leading pre type by handlePOBox, so the box keys stored
  				// by separateOutPOBOX are dropped.
  				if (pa.getAdditionalFieldForKey(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null)
  				{
  					pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
  					pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
  				}
  				return;
  			}
  			// Must run before getHouseNumberFromEnd. Otherwise, on a line ending RR 3, the route
  			// number would be taken as the house number.
  			checkForStreetServedByRouteService(pa, mainAddrTokens);
  			
  			// A number at the start wins. The end is only tried when none is found there, e.g.
  			// KING ST 12.
  			if (mainAddrTokens != null && mainAddrTokens.size() != 0 && !getHouseNumber(pa, mainAddrTokens, constraints))
  			{
  				getHouseNumberFromEnd(pa, mainAddrTokens, constraints);
  			}
  			
  			// no house number on the main line, so try the second line
  			if(pa.getAddressNumber() == null && upSecondLine != null && secondLineTokens.size() > 1)
  			{
  				getHouseNumber(pa, secondLineTokens, constraints);
  				if(pa.getAddressNumber() != null)
  				{
  					StringWithTokens save = mainAddrTokens;
  					mainAddrTokens = secondLineTokens;	
  					secondLineTokens = save;
  					bSwappedMainAndSecondLineTokens = true;
  				}
  			}
  			
  			boolean bPostType = false;
  			if(mainAddrTokens.size() != 0)
  			{
  				// A post type is kept when pickStartOrEndType does not prefer the start, or when
  				// the type alone makes up the whole remaining list.
  				postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
  				if(postType != null)
  				{
  					preType = m_tfareTypes.findStreetType(mainAddrTokens, true);			    			
  					bPreferPreType = pickStartOrEndType( preType, postType, mainAddrTokens);
  					if((!bPreferPreType && postType.foundAtEnd())|| mainAddrTokens.size() == postType.getNumTokens() && postType.foundAtStart())
  					{
  						pa.setPostThoroughfareType(postType.getPreferredTypeName());
  						bPostType = true;
  						for(int cnt = 0; cnt < postType.getNumTokens();cnt++)
  						{
  							mainAddrTokens.removeLast();
  						}
  					}
  				}
  			}
  			if(mainAddrTokens.size() > 1)
  			{
  				// possibly find unit or a unit Type and unit number
  				mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, true, true, !bPostType);
  			}
  			// After a # unit, the end is checked once more for a unit. This is skipped when the
  			// last token is a street type name.
  			if(mainAddrTokens.size() > 1 && "#".equals(pa.getUnitType()))
  			{
  				// check for possible unit after main address
  				if(CAN_NewThoroughfareTypes.lookupByTypeName(mainAddrTokens.getLastToken()) == null)
  				{
  					mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, false, true, !bPostType);
  				}
  			}
  			// A unit pulled from the front, as in APT 4 12 KING, leaves the number at the start
  			// for a second try.
  			if(pa.getAddressNumber() == null && pa.getUnitType() != null)
  			{
  				// a unit was pulled out, so try again for the house number
  				getHouseNumber(pa, mainAddrTokens, constraints);
  			}
  			// if there is no type from above, check for a post directional
  			if (mainAddrTokens.size() != 0 &&
  				(postType == null || bPreferPreType))
  			{
  				// check for directionals such as "NE N.E." etc..
  				String testDir = mainAddrTokens.getLastToken();
  				if (CAN_Directionals.isDirectional(testDir))
  				{
  					// handle this as postDirectional
  					pa.setPostDirectional(CAN_Directionals.getAbbreviation(testDir));
  					if(!testDir.equals(CAN_Directionals.getAbbreviation(testDir)))
  					{
  						abbreviatedPostDir = true;
  					}
  					mainAddrTokens.removeLast();
  				}
  			}
  			// retry the post type now that the unit and the post directional are removed
  			if(!bPreferPreType && mainAddrTokens.size() != 0 && postType == null)
  			{
  				postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
  				if(postType != null)
  				{
  					preType = m_tfareTypes.findStreetType(mainAddrTokens, true);			    			
  					bPreferPreType = pickStartOrEndType( preType, postType, mainAddrTokens);
  					if((!bPreferPreType && postType.foundAtEnd()))
  					{ 
  						pa.setPostThoroughfareType(postType.getPreferredTypeName());
  						for(int cnt = 0; cnt < postType.getNumTokens();cnt++)
  						{
  							mainAddrTokens.removeLast();
  						}
  					}
  				}
  			}
  			if (mainAddrTokens.size() != 0)
  			{
  				// check for directionals such as "NE N.E." etc..
  				boolean bskip = false;
  				String testDir = mainAddrTokens.getFirstToken();
  				
  				// A leading SO or NO is not read as a pre directional when a post directional was
  				// already found.
  				if(("SO".equals(testDir) || "NO".equals(testDir)) && pa.getPostDirectional() != null)
  					bskip = true;
  				if (CAN_Directionals.isDirectional(testDir) && !bskip)
  				{
  					// handle this as preDirectional
  					pa.setPreDirectional(CAN_Directionals.getAbbreviation(testDir));
  					if(!testDir.equals(CAN_Directionals.getAbbreviation(testDir)))
  					{
  						abbreviatedPreDir = true;
  					}
  					mainAddrTokens.removeFirst();
  				}
  			}
  			// check for types at the beginning of the list
  			if(mainAddrTokens.size() != 0 && 
  			   pa.getPostThoroughfareType() == null &&
  			   pa.getPreThoroughfareType() == null)
  			{
  				// Runs only when no type was taken yet. Special-case pre types are handed to
  				// handleSpecialPreTypesWithAddrNum with the type tokens already removed.
  				preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
  				if(preType != null)
  				{
  					for(int cnt = 0; cnt < preType.getNumTokens();cnt++)
  					{
  						mainAddrTokens.removeFirst();
  					}
  					if(preType.isSpecialCase())
  					{
  						handleSpecialPreTypesWithAddrNum(pa, mainAddrTokens, preType);
  					}
  					else
  					{
  						pa.setPreThoroughfareType(preType.getPreferredTypeName());
  					}
  				}
  			}
  			
  			if(pa.isQC())
  			{
  				// look for a single token before a post type that matches
  				// one of our valid article set and make the post type
  				// part of the main address
  				if(mainAddrTokens.size() == 1 && postType != null)
  				{
  					String token = mainAddrTokens.getFirstToken();
  					if(m_articleSet.contains(token))
  					{
  						StringBuffer sb = new StringBuffer(token);
  						sb.append(' ');
  						sb.append(postType.getTypeName());
  						mainAddrTokens = new StringWithTokens(sb.toString());
  						pa.setPostThoroughfareType(null);
  					}
  				}
  			}
  			// if we still have no type, and mainAddrtokens are size 1 but
  			// contain a dash, then split the word and look for a pre type
  			if(postType == null && preType == null && mainAddrTokens.size() == 1)
  			{
  				String token = mainAddrTokens.getFirstToken();
  				// indexOf > 0 ignores a token that merely begins with a dash. On a match, the
  				// parts after the type become the new token list.
  				if(token.indexOf('-') > 0)
  				{
  					StringWithTokens newTokens = new StringWithTokens(token, "-" );
  					preType = m_tfareTypes.findStreetType(newTokens, true);
  					if(preType != null)
  					{
  						for(int cnt = 0;cnt < preType.getNumTokens();cnt++)
  						{
  							newTokens.removeFirst();
  						}
  						mainAddrTokens = newTokens;
  						if(preType.isSpecialCase())
  						{
  							handleSpecialPreTypesWithAddrNum(pa, mainAddrTokens, preType);
  						}
  						else
  						{
  							pa.setPreThoroughfareType(preType.getPreferredTypeName());
  						}
  					}
  				}
  			}
  			// if more than one main address token remains, and an address number exists
  			// but no unit does, then check for a second number
  			if(mainAddrTokens.size() > 1 && pa.getAddressNumber() != null)
  			{
  				if(pa.getUnitType() == null && pa.getUnitValue() == null)
  				{
  					ParsedNumber num = pa.getParsedAddressNumber();
  					if(num.isPureNumeric())
  					{
  						// test for possible 2nd number
  						String token = mainAddrTokens.getFirstToken();
  						num = new ParsedNumber(token);
  						if(num != null && num.isPureNumeric())
  						{
  							pa.setUnitValue(pa.getAddressNumber());
  							pa.setAddressNumber(token);
  							pa.setUnitType("#");
  							mainAddrTokens.removeFirst();
  							m_assignedHNToUnit = true;
  						}
  					}
  				}
  			}
  			// When THE is followed only by a post type, the type word stays part of the name and
  			// no post type is kept.
  			if(mainAddrTokens.size() == 1 && postType != null && postType.foundAtEnd() && "THE".equals(mainAddrTokens.getFirstToken())) 
  			{
  				StringBuffer sb = new StringBuffer(mainAddrTokens.getFirstToken());
  				sb.append(' ');
  				sb.append(postType.getTypeName());
  				pa.setPostThoroughfareType("");
  				postType = null;
  				mainAddrTokens = new StringWithTokens(sb.toString());
  			}
  			
  			// rebuild mainAddress from main list
  			if(mainAddrTokens.size() != 0)
  			{
  				// createMainAddressString consumes the token list.
  				pa.setMainAddress(createMainAddressString(mainAddrTokens));
  			}
  			else
  			{
  				// we've already done our segmentation to obtain types and addr number
  				// let checkParsing decide what to do with what we have
  				checkParsing(pa, abbreviatedPreDir,abbreviatedPostDir,preType,postType, ura);
  			}		  		
  			// If there is no mainAddress value but there is a box, treat the box as the main address
  			// and its number as the address number.
  			if(StringUtilities.isEmpty(pa.getMainAddress()) && pa.getAdditionalFieldForKey(AddressImpl.KEY_POBOX) != null &&
  				pa.getPostThoroughfareType() == null &&
  				pa.getPreThoroughfareType() == null)
  			{
  				pa.setAddressNumber(pa.getAdditionalFieldForKey(AddressImpl.KEY_POBOX_NUMBER).trim());
  				pa.setMainAddress("PO BOX");
  			}
  			else
  			{
  				if(pa.getMainAddress() != null && StringUtilities.isNumeric(pa.getMainAddress()))
  				{
  					pa.setNumberedRoad(true);
  				}
  				
  				// check for numerics that have spaces in them like '91 st' and condense
  				handleNumericStreetNamesWithSpaces(pa);
  				handleNumericWithOrdinal(pa.getMainAddress(), pa);
  				// check for french ordinal items and substitute them where they should go
  				if(pa.hasFrenchOrdinal() && pa.getPostThoroughfareType() == null)
  				{
  					String type = pa.getPreThoroughfareType();
  					if(type != null)
  					{
  						pa.setPostThoroughfareType(type);
  						pa.setPreThoroughfareType(null);
  					}
  				}
  			}
  			return;
  		}
  }
  
  
  /**
   * 
   * Checks for a route service (RR or SS with a number, or GD) at the end of
   * the main address tokens and pulls it out.
   * 
   */
  protected void checkForStreetServedByRouteService(CAN_ParsedAddress pa, StringWithTokens mainAddrTokens)
  {
	  // Needs at least four tokens so that a street remains before the route service. It handles
	  // endings like RR 3, RR #3 and RR # 3, and the same with SS. For example, 12 MAIN ST RR 3
	  // leaves 12 MAIN ST with route RR 3.
	  if(mainAddrTokens.size() >= 4)
	  {
		  String last = mainAddrTokens.getLastToken();
		  String secondLast = mainAddrTokens.getToken(mainAddrTokens.size() -2);
		  if("RR".equals(secondLast) || "SS".equals(secondLast))
		  {
			  // A bare # of length 1 is left for the RR # 3 form below.
			  if(last.length() > 1 && last.charAt(0) == '#')
			  {
				  last = last.substring(1);
			  }
			  if(StringUtilities.isNumeric(last))
			  {
				  pa.setAdditionalRouteServiceNumber(last);
				  pa.setAdditionalRouteServiceType(secondLast);
				  mainAddrTokens.removeLast();
				  mainAddrTokens.removeLast();
				  return;
			  }
		  }
		  
		  if("#".equals(secondLast) && StringUtilities.isNumeric(last))
		  {
			  String thirdLast = mainAddrTokens.getToken(mainAddrTokens.size() -3);
			  if("RR".equals(thirdLast) || "SS".equals(thirdLast))
			  {
				  pa.setAdditionalRouteServiceNumber(last);
				  pa.setAdditionalRouteServiceType(thirdLast);
				  mainAddrTokens.removeLast();
				  mainAddrTokens.removeLast();
				  mainAddrTokens.removeLast();
				  return;
			  }
		  }
	  }
	  
	  // check for a trailing GD
	  if(mainAddrTokens.size() >= 3)
	  {
		  // Needs at least three tokens so that two remain once GD is removed.
		  String last = mainAddrTokens.getLastToken();
		  if("GD".equals(last))
		  {
			  pa.setAdditionalRouteServiceType("GD");
			  mainAddrTokens.removeLast();
  			  return;
		  }
	  }
	  
  }
  
  
  /**
   * separate out connected POBOXNumbers from their full string representation
   * 
   */
  protected StringWithTokens separateOutPOBOX(StringWithTokens tokens, CAN_ParsedAddress pa)
  {
  	// Returns the tokens left after a box is taken out. English forms are tried first, and French
  	// ones only when no English form is found. There are three outcomes: the box is only part of
  	// the line with no station word, the box is only part of the line with a station word, or the
  	// box spans the whole line.
  	String mainAddtoksString = tokens.toString();
  	if(!StringUtilities.isEmpty(mainAddtoksString))
  	{
	  Matcher matcher = POB_PATTERN.matcher(mainAddtoksString);
	  int len = mainAddtoksString.length();
	  // Station words are matched with spaces on both sides, so they count only inside the line,
	  // not at its start or end.
	  boolean bpossiblySTN = mainAddtoksString.toUpperCase().contains(" STN ") || mainAddtoksString.toUpperCase().contains(" RPO ") ||
	  						 mainAddtoksString.toUpperCase().contains(" STATION ") || mainAddtoksString.toUpperCase().contains(" SUCC ") ;
	  
	  boolean foundEnglishPOBox = matcher.find();
	  if(!foundEnglishPOBox)
	  {
		  matcher = FRENCH_POB_PATTERN.matcher(mainAddtoksString);
	  }
	  boolean foundFrenchPOBox = !foundEnglishPOBox ? matcher.find() : false;
	  String substr = "";
	  
	  if( foundEnglishPOBox || foundFrenchPOBox)
	  {
		  int startPos = matcher.start();
		  int endPos = matcher.end();
		  // startPos != 0 || endPos != len means the box does not cover the whole line.
		  if((startPos != 0 || endPos != len) && !bpossiblySTN)
		  {
			  substr = mainAddtoksString.substring(startPos, endPos);
			  // String.replace removes every occurrence of the matched text, not only this match.
			  String street = mainAddtoksString.replace(substr, ""); 
			  StringWithTokens toks = new StringWithTokens(street.toUpperCase());
			  // Worked example: BOX12 becomes BOX 12, so the last space-separated piece, 12, is
			  // the box number.
			  substr = checkForConnectedBoxNumber(substr);
			  String[] splits = substr.split(" ");
		      pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "PO BOX");
		      pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, splits[splits.length - 1]);
		      if(foundFrenchPOBox)
		      {
		    	  pa.getAdditionalFields().put("FRENCH_PO_BOX", "true");
		      }
		      else
		      {
		    	  pa.getAdditionalFields().put("ENGLISH_PO_BOX", "true");
		      }
		      return toks;
			  
		  }
		  
		  // check for station information here
		  if(startPos != 0 || endPos != len)
		  {
			  StringBuilder stnInfo = new StringBuilder();
			  substr = mainAddtoksString.substring(startPos, endPos);
		  	  String street = mainAddtoksString.replace(substr, ""); 
		  	  StringWithTokens newTokens = new StringWithTokens(street);
		  	  StringWithTokens swt = new StringWithTokens(checkForConnectedBoxNumber(substr));
		  	  substr = swt.toString();
		  	  String[] splits = substr.split(" ");
  		      pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "PO BOX");
  		      pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, splits[splits.length - 1]);
  		      // If the street before the box ends in a type or directional, only one word after
  		      // the station word is copied into the station information.
  		      boolean postTypesl =  CAN_NewThoroughfareTypes.isStreetType(newTokens.getLastToken());
  		      boolean dirsl =  CAN_Directionals.isDirectional(newTokens.getLastToken());
  		      CAN_ThoroughfareType preType = m_tfareTypes.findStreetType(new StringWithTokens(substr), true);
  		      
  		      // English or French box
		      if(preType != null && preType.getPreferredTypeName().equals("PXE"))
			  {
		    	  pa.setEnglishPOBox(true);
			  }
  		      else
  		      {
  		    	  pa.setFrenchPOBox(true);	
  		      }
  		      StringWithTokens.TokenIterator itr = newTokens.iterator();
		      while(itr.hasNext())
		      {
		    	  String tok = itr.next().toUpperCase();
		    	  if(tok.equals("STATION"))
		    	  {
		    		  tok = "STN";
		    	  }
		    	  if(tok.equals("STN") || tok.equals("RPO") || tok.equals("SUCC"))
		    	  {
		    		  stnInfo.append(tok);
		    		  stnInfo.append(' ');
		    		  
		    		  // A station word at the very end has nothing after it and is left in place.
		    		  if(itr.hasNext())
		    		  {
		    			  itr.remove();
		    			  while(itr.hasNext())
		    			  {
		    				  stnInfo.append(itr.next().toUpperCase());
		    				  stnInfo.append(' ');
		    				  itr.remove();
		    				  if(postTypesl || dirsl)
		    				  {
		    					  break;
		    				  }
		    			  }
		    			  pa.setStationInformation(stnInfo.toString().trim());
		    			  
		    			  // When every street token went into the station information, the box
		    			  // text is returned as the main tokens.
		    			  if(newTokens.isEmpty())
		    			  {
		    				  return new StringWithTokens(substr);
		    			  }
		    			  else
		    			  {
		    				  return newTokens;
		    			  }
		    		  }
		    	  }
		      			
		      }
			  
			  return new StringWithTokens(street.toUpperCase());
		  }
		  // the box covers the whole line
		  if(tokens.size() == 1 || !Character.isDigit(tokens.getLastToken().charAt(0)))
		  {
			  mainAddtoksString = checkForConnectedBoxNumber(mainAddtoksString);
			  return new StringWithTokens(mainAddtoksString.toUpperCase());
		  }
	  }
  	}
  	return tokens;
  	
  }
  
  /**
   * Puts a space before the first digit of the last space-separated word when a non-space comes
   * before that digit, e.g. BOX12 becomes BOX 12, while PO BOX 12 is returned unchanged. At most
   * one space is added.
   */
  protected String checkForConnectedBoxNumber(String input)
  {
	  StringBuilder stringBuilder = new StringBuilder(input);
	  int idx = input.lastIndexOf(' ');
	  if(idx < 0)
	  {
		  // With no space, the scan starts at index 1. A digit at index 0 needs no space before
		  // it.
		  idx = 0;
	  }
	  boolean previousSpace = true;
	  for(int i = idx+1;i < input.length();i++)
	  {
		  if(Character.isDigit(stringBuilder.charAt(i)))
		  {
			  if(!previousSpace)
			  {
				  stringBuilder.insert(i, ' ');
			  }
			  break;
		  }
		  previousSpace = Character.isSpaceChar(stringBuilder.charAt(i));
	  }
	 
	  return stringBuilder.toString();
  }
  
  // try to get the house number from the end when none was found at the start
  private boolean
  getHouseNumberFromEnd(Address pa, StringWithTokens list, IConstraints constraints)
  {
	  
	  // Needs a street name before the number. The last token is taken as the number unless the
	  // token before it is a unit type (APT 4 stays a unit), a street type that cannot end a line,
	  // or a street type that can start a line and has a special case.
	  if(list == null || list.size() < 2)
	  {
		  return false;	  
	  }
	  
	  String lastToken = list.getLastToken();
	  if(StringUtilities.isNumeric(lastToken))
	  {
		  String secondPreviousToken = null;
		  String previousToken = list.getToken(list.size()-2); 
		  if(CAN_NewThoroughfareTypes.isStreetType(previousToken))
		  {
			  CAN_NewThoroughfareTypes.KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(previousToken);
			  CAN_NewThoroughfareTypes.KeyInfo key2 = null;
			  // RD is also tried joined with the token before it, in case the two form one type
			  // name.
			  if(list.size() > 2 && key.getProperTypeName().equals("RD"))
			  {
				  secondPreviousToken = list.getToken(list.size()-3); 
				  String str = secondPreviousToken + " " + previousToken;
				  key2 = CAN_NewThoroughfareTypes.lookupByTypeName(str);
				  if(key2 != null)
				  {
					  key = key2;
				  }
			  }
			  if(!key.canEnd())
			  {
				  return false;
			  }
			  else if(key.canStart() && key.getSpecialCase() != -1)
			  {
			  	 return false;	  
			  }
		  }
		  else if(CAN_UnitTypes.getUnitType(previousToken) != null)
		  {
		  	return false;	  
		  }
		  
		  list.removeLast();
		  pa.setAddressNumber(lastToken);
		  return true;
	  }
	  
	  return false;
  }
  
  
  
  /**
   * Moves a floor written as FL-12 after a number word to the end, so parseUnitInfo finds the
   * floor there. Take W as a word that EnglishVerbalNumber converts to a positive number: W FL-12
   * MAIN ST becomes 12 MAIN ST W FL. Only the first such token is handled, and the method returns
   * right after changing the list under its iterator.
   */
  private void adjustForDashedFL(StringWithTokens toklist)
  {
	  
	  int dashpos = -1;
	  dashpos = toklist.toString().indexOf('-');
	  if(dashpos > 0)
	  {
		  StringWithTokens.TokenIterator iter = toklist.iterator();
		  int mainListpos = 0;
		  while(iter.hasNext())
		  {
			  String tok = iter.next();
			  int pos = tok.indexOf('-');
			  if(pos > 0)
			  {
				  StringWithTokens testToks = new StringWithTokens(tok, "-");
				  CAN_UnitType unitType = CAN_UnitTypes.getUnitType(testToks.getFirstToken());
				  if(unitType != null && unitType.getAbbreviation().equals("FL"))
				  {
					  if(mainListpos > 0 && EnglishVerbalNumber.convertString(toklist.getToken(mainListpos-1)) > 0)
					  {
						  String str = toklist.getToken(mainListpos-1);
						  toklist.insert(mainListpos, testToks.getLastToken());
						  toklist.remove(mainListpos + 1);
						  toklist.remove(mainListpos-1);
						  toklist.insert(toklist.size(), str);
						  toklist.insert(toklist.size(), "FL");
						  return;
					  }
				  }
			  }
			  mainListpos++;
		  }
	  }
  }  

  /** 
   * ParseOutHouseNumber.
   */
  private boolean 
  getHouseNumber(Address pa, StringWithTokens list, IConstraints constraints)
  {
	
	// Takes a house number from the start of the list into pa and removes its tokens. It returns
	// true only when a number was found at the start. Dashed numbers are then split into house
	// number and unit.
	StringBuffer houseNum = new StringBuffer();
	if(list == null || list.size() ==0)
	{
		return false;
		
	}
	boolean bFoundAtStart = true;
	boolean bAbbreviatedHouseNumber = false;
	String s = stripHouseNumberFromStart(list, constraints);
	if (s != null)
	{
		if(StringUtilities.isFractionalNumber(s))
		{
			
		}
		houseNum.append(s);
		// A number that differs from the first token was rewritten by stripHouseNumberFromStart,
		// either joined or looked up as an abbreviation. Only then is the tens-and-units join
		// below tried.
		if(!s.equals(list.getFirstToken()))
		{
			bAbbreviatedHouseNumber = true;
		}
		// stripHouseNumberFromStart leaves the whole number as the first token, so one removal
		// drops it.
		list.removeFirst();
	}
	else
	{
		bFoundAtStart = false;
		
	}
	if(!bFoundAtStart)
	{
		adjustForDashedFL(list);
	}
	// check for possible fractions
	if(list.size() != 0)
	{
		String token = list.getFirstToken();
		// A trailing common fraction stays with the number: 12 1/2 MAIN gives 12 1/2.
		if("1/2".equals(token) || "1/4".equals(token) || "3/4".equals(token)  )
		{
			houseNum.append(" ");
			houseNum.append(token);
			list.removeFirst();
		}
		else if(bAbbreviatedHouseNumber)
		{
			
			String s1 = stripHouseNumberFromStart(list, constraints);
			if(s1 != null && !s1.equals(token))
			{  
				   if(StringUtilities.isNumeric(s1))
				   {
					  // case where house number is spelled out like 'forty four main st'
					  int firstNum = 0;
					  int secondNum = 0;
					  try
					  {
						  firstNum = Integer.parseInt(houseNum.toString());
						  secondNum = Integer.parseInt(s1);
					  }
					  catch(NumberFormatException f)
					  {
						  
					  }
					  // Joins a spelled-out tens word and units word: 40 and 4 give 44. Pairs like
					  // 45 and 3, or 40 and 12, are not joined.
					  if(firstNum >= 10 && firstNum %10 == 0 && secondNum <= 9)
					  {
						  houseNum = new StringBuffer(String.valueOf(firstNum + secondNum));
						  list.removeFirst();
					  }
				   }
			}
		}
	}
	if(bFoundAtStart)
	{
		pa.setAddressNumber(houseNum.toString());
		ParsedNumber test = pa.getParsedAddressNumber();
		// A leading # is ignored for the dash test only; pa keeps the number as set above.
		if(test.getCombinedAddressNumber().startsWith("#"))
		{
			test = new ParsedNumber(test.getCombinedAddressNumber().substring(1));
		}
		// Only numbers with a dash as a separator, such as 5-12 or A-12, are split into house
		// number and unit.
		if(!test.isPureNumeric() && test.hasSeparator() && ("-".equals(test.getNumberSeparator())|| "-".equals(test.getPrefixSeparator())|| "-".equals(test.getSuffixSeparator())))
		{
			boolean moreUnitWork = true;
			boolean moreHouseWork = true;
			
			String alphaUnitVal = null;
			if("-".equals(test.getPrefixSeparator()))
			{
				alphaUnitVal = test.getAddressPrefix();
				
				// a prefix of 'house' is not a unit
				if(alphaUnitVal.equalsIgnoreCase("house"))
				{
					alphaUnitVal = null;
				}
			
				
			}
			long unit = test.getAddressNumber();
			if(unit != 0 || alphaUnitVal != null)
			{
			// check for possible case of 5-12 main  and rewriting to 'number 12 apt 5'
			if("-".equals(test.getNumberSeparator()) && test.getNumFields() == 3 && test.getSuffixNumberExists())
			{
				long house = test.getSuffixNumber();
				pa.setAddressNumber(String.valueOf(house));
				pa.setUnitValue(String.valueOf(unit));
				pa.setUnitType("#");
				moreUnitWork = false;
				moreHouseWork = false;
				m_assignedHNToUnit = true;
				
			}
			else if("-".equals(test.getPrefixSeparator()) && test.getNumFields() == 3 && test.getAddressPrefix() != null)
			{
				
				// In the prefix form, such as A-12, the number stays the house number. A prefix
				// that is a known unit type sets the unit type; any other prefix becomes unit #
				// with the prefix as its value.
				long house = test.getAddressNumber();
				pa.setAddressNumber(String.valueOf(house));
				if(alphaUnitVal != null)
				{
					CAN_UnitType unitType =  CAN_UnitTypes.getUnitType(alphaUnitVal);
					if(unitType != null)
					{
						pa.setUnitType(unitType.getAbbreviation());
					}
					else
					{
						pa.setUnitType("#");
						pa.setUnitValue(test.getAddressPrefix());
					}
				}
				moreUnitWork = false;
				moreHouseWork = false;
				m_assignedHNToUnit = true;
			}
			// A fractional trailer after the dash keeps the number whole and clears
			// m_assignedHNToUnit.
			if("-".equals(test.getNumberSeparator()) && test.getNumFields() == 3 && test.isFractionalTrailer())
			{
				moreUnitWork = false;
				moreHouseWork = false;
				m_assignedHNToUnit = false;
				
			}
			else if(moreUnitWork)
			{
				String addrSuffix = test.getAddressSuffix();
				String abbr = CAN_Abbreviations.getAbbrFromValue(addrSuffix);
				// The dashed number becomes unit # unless the suffix is a known abbreviation that
				// does not start with a digit. Prefix, number and suffix are joined into the unit
				// value.
				if(abbr == null || Character.isDigit(addrSuffix.charAt(0)))
				{
					StringBuffer str = new StringBuffer();
					if(test.getAddressPrefix().length() > 0)
					{
						str.append(test.getAddressPrefix());
						test.setAddressPrefix(null);
					}
					str.append(String.valueOf(unit));
					if(test.getAddressSuffix().length() > 0)
					{
						str.append(test.getAddressSuffix());
						test.setAddressSuffix(null);
					}
					pa.setUnitValue(str.toString());
					pa.setUnitType("#");
					moreUnitWork = false;
					m_assignedHNToUnit = true;
				}
			}
			// check for situation that has suffix house number
			if(moreHouseWork)
			{
				// When a suffix number exists, the leading number is zeroed and dash separators
				// are dropped, so the combined number is the part after the dash. One leading zero
				// is then stripped.
				if(test.getSuffixNumberExists())
				{
					test.setAddressNumber(0L);
					if("-".equals(test.getNumberSeparator()))
					{
						test.setNumberSeparator(null);
					}
					if("-".equals(test.getSuffixSeparator()))
					{
						test.setSuffixSeparator(null);
					}
					String house = test.getCombinedAddressNumber(); // will get done without uneeded separator
					if(house != null)
					{
						if(house.length() > 1 && house.charAt(0) == '0')
						{
							house = house.substring(1);
						}
						
						pa.setAddressNumber(house);
						moreHouseWork = false;
						
					}
				
				}
			}
		}
		}
	}
	
	return bFoundAtStart;
  }
  
  
  private void checkParsing(Address pa, boolean abbreviatedPreDir, boolean abbreviatedPostDir, CAN_ThoroughfareType preType, 
							CAN_ThoroughfareType postType, Address inputAddress
  							)
  {
	// Only runs when the main address is empty: decides which of the parsed
	// components should become the main address.
	boolean bHavePreDir = false;
  	boolean bHavePreType = false;
  	boolean bHavePostType = false;
  	boolean bHavePostDir = false;
  	boolean bHaveUnitType = false;
  	boolean bHaveUnitValue = false;
    boolean bHaveHouseNumber = false;
    
    CAN_ParsedAddress CAN_pa = (CAN_ParsedAddress)pa;
    
    
  	// Each branch below matches one combination of components. The first match wins, so reordering
  	// the branches changes results.
  	if (CAN_pa.getMainAddress() != null &&
  		CAN_pa.getMainAddress().length() != 0)
  	{
  		return;
  	}
  	if (CAN_pa.getPreThoroughfareType() != null &&
  		CAN_pa.getPreThoroughfareType().length() != 0)
  	{
  		bHavePreType = true;
  	}
  	if (CAN_pa.getPostThoroughfareType() != null &&
  		CAN_pa.getPostThoroughfareType().length() != 0)
  	{
  		bHavePostType = true;
	}
  	if (CAN_pa.getPostDirectional() != null &&
  		CAN_pa.getPostDirectional().length() != 0)
  	{
  		bHavePostDir = true;
  	}
  	if (CAN_pa.getPreDirectional() != null &&
  		CAN_pa.getPreDirectional().length() != 0)
  	{
  		bHavePreDir = true;
  	}
  	if (CAN_pa.getUnitType() != null &&
  		CAN_pa.getUnitType().length() != 0)
  	{
  		bHaveUnitType = true;
  	}
  	if (CAN_pa.getUnitValue() != null &&
  		CAN_pa.getUnitValue().length() != 0)
  	{
  		bHaveUnitValue = true;
  	}
  	if (CAN_pa.getAddressNumber() != null &&
  		CAN_pa.getAddressNumber().length() != 0)
  	{
  		bHaveHouseNumber = true;
  	}
  	
  	// Only a unit was found, so the unit type, with its value if any, becomes the street name.
  	if (!bHavePreType && !bHavePostType && !bHavePreDir && !bHavePostDir && bHaveUnitType)
  	{
		if(CAN_pa.getUnitValue() != null &&
		CAN_pa.getUnitValue().length() != 0)
		{
		bHaveUnitValue = true;
		}
		 if(bHaveUnitType && !bHaveUnitValue)
		 {
			 CAN_pa.setMainAddress(getBestUnitTypeString(CAN_pa));
		 }
		 else
		 {
			 StringBuffer str = new StringBuffer();
			 str.append(getBestUnitTypeString(CAN_pa));
			 str.append(" ");
			 str.append(CAN_pa.getUnitValue());
			 CAN_pa.setMainAddress(str.toString());
			 CAN_pa.setUnitValue("");
		 }
  				
	  	
  		if(bHavePreDir)
  		{
  			CAN_pa.setPreDirectional(CAN_pa.getPostDirectional());
  			CAN_pa.setPostDirectional("");
  		}
  		CAN_pa.setUnitType("");
  	}
  	else if (!bHavePreType && !bHavePostType && bHaveUnitType && bHaveUnitValue && !StringUtilities.hasNumeric(CAN_pa.getUnitValue()) && CAN_pa.getUnitValue().length() > 4)
  	{
  		   // create main address from unit type + unit value
  		   StringBuffer str = new StringBuffer();
  		  if(bHavePostDir && !bHavePreDir)
  		   {
  			   // if the original line didn't end with the directional, it is a pre directional
  			  String originalMainAddress = inputAddress.getMainAddress();
  			  StringBuffer tempPostDirString = new StringBuffer(" ");
  			  tempPostDirString.append(abbreviatedPostDir ? CAN_Directionals.getFullName(CAN_pa.getPostDirectional()):CAN_pa.getPostDirectional());
  			  if(originalMainAddress != null && !originalMainAddress.toUpperCase().endsWith(tempPostDirString.toString()))
  				  {
		  				CAN_pa.setPreDirectional(CAN_pa.getPostDirectional());
		  	  			CAN_pa.setPostDirectional("");
		  			   
  				  }
  		   
  		   }
  		   else if(bHavePostDir && bHavePreDir)
  		   {
  			   if(abbreviatedPostDir)
  			   {
  				   str.append(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
  			   }
  			   else
  			   {
  				   str.append(CAN_pa.getPostDirectional());
  			   }
  			   str.append(" ");
  			   CAN_pa.setPostDirectional("");
  		   }
  		   str.append(getBestUnitTypeString(CAN_pa));
			 str.append(" ");
			 str.append(CAN_pa.getUnitValue());
			 CAN_pa.setUnitValue(null);
  		   CAN_pa.setMainAddress(str.toString());
  		   CAN_pa.setUnitType(null);
  		   
  	}
  	else if(bHavePreType && bHavePostType)
  	{// both types are already set. set main address
  	 // to one of them and ignore the other one
  		CAN_pa.setMainAddress(preType.getTypeName());
  		CAN_pa.setPreThoroughfareType("");
  	}
  	else if(bHavePostType && bHavePostDir && !bHavePreType && !bHavePreDir)
  	{
  		// The directional was spelled out in the input, so it is taken as the street name and the
  		// post type moves to the pre position.
  		if(abbreviatedPostDir)
  		{
  			// the directional was spelled out, so it is the street name
  			CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
  			CAN_pa.setPreThoroughfareType(CAN_pa.getPostThoroughfareType());
  			CAN_pa.setPostThoroughfareType("");
  			CAN_pa.setPostDirectional("");
  		}
  		else if (CAN_pa.isQC())
  		{
  			CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
  			CAN_pa.setPreThoroughfareType(CAN_pa.getPostThoroughfareType());
  			CAN_pa.setPostThoroughfareType("");
  			CAN_pa.setPostDirectional("");
  		}
  		//if housenumber exists, or if housenumber was assigned to unit
  		// then the number is the street name
  		else if((((bHaveHouseNumber && postType.getTypeName().equals("ST") || 
  				  postType.getTypeName().equals("AVE") && CAN_pa.getParsedAddressNumber() != null && CAN_pa.getParsedAddressNumber().isPureNumeric())
  				  ) && (m_assignedHNToUnit || (StringUtilities.isEmpty(CAN_pa.getUnitType()) && StringUtilities.isEmpty(CAN_pa.getUnitValue())))))
  		{
  			CAN_pa.setMainAddress(CAN_pa.getAddressNumber());
  			if(m_assignedHNToUnit)
  			{
  				CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
  				CAN_pa.setUnitValue(null);
  				CAN_pa.setUnitType(null);
  				m_assignedHNToUnit = false;
  			}
  			else
  			{
  				CAN_pa.setAddressNumber("");
  			}
  			
  		}
  		else
  		{
  			// Otherwise the expanded type name is the street name.
  			CAN_pa.setMainAddress(postType.getExpandedTypeName());
  			CAN_pa.setPostThoroughfareType("");
  		}
  	}
  	else if(bHavePostType && bHavePreDir && !bHavePreType && !bHavePostDir)
  	{
  		// predir and posttype only, so the predir is the street name
  		if(abbreviatedPreDir)
  		{
  			CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPreDirectional()));
  		}
  		else
  		{
  			CAN_pa.setMainAddress(CAN_pa.getPreDirectional());
  		}
  		CAN_pa.setPreDirectional("");
  	}
  	else if(bHavePreType && bHavePostDir && !bHavePreDir && !bHavePostType)
  	{
  		CAN_pa.setMainAddress(preType.getTypeName());
  		CAN_pa.setPreThoroughfareType("");
  	}
  	else if(bHavePreType && !bHavePostType && !bHavePreDir && !bHavePostDir && bHaveUnitType && bHaveUnitValue)
  	{
  		StringBuffer str = new StringBuffer(getBestUnitTypeString(CAN_pa));
  		str.append(" ");
  		str.append(CAN_pa.getUnitValue());
  		CAN_pa.setUnitValue(null);
  		CAN_pa.setUnitType(null);
  		CAN_pa.setMainAddress(str.toString());
  	}
  	else if(bHavePreType && !bHavePostType && !bHavePreDir && !bHavePostDir )
  	{
  		// just the pre type get it in there
  		CAN_pa.setMainAddress(preType.getTypeName());
  		CAN_pa.setPreThoroughfareType("");
  	}
  	else if(bHaveHouseNumber && bHavePostType && !bHavePreDir && !bHavePreType && !bHavePostDir && bHaveUnitType && bHaveUnitValue)
  	{// if we have housenumber, postype, unit type and value then put the posttype in the main
  		// address and blank the postype
  		
  		CAN_pa.setMainAddress(postType.getTypeName());
  		CAN_pa.setPostThoroughfareType("");
  		
  	}
  	else if(bHaveHouseNumber && bHavePostType && !bHavePreType && !bHavePreDir && isNumericType(CAN_pa.getPostThoroughfareType()))
  	{
  		// A number before a post type in m_numericStreetCompanionTypeSet is a numbered street: 12
  		// with HWY gives street 12.
  		CAN_pa.setMainAddress(CAN_pa.getAddressNumber());
  		if(m_assignedHNToUnit)
  		{
  			CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
  			CAN_pa.setUnitValue(null);
  			CAN_pa.setUnitType(null);
  			m_assignedHNToUnit = false;
  		}
  		else
  		{
  			CAN_pa.setAddressNumber("");
  		}
  		
  	}
  	else if(bHavePostDir && !bHavePostType && !bHavePreDir && !bHavePreType)
  	{
  		// act on just the presence of the post Dir
  		if(abbreviatedPostDir)
  		{
  			CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
  		}
  		else
  		{
  			CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
  		}
  		CAN_pa.setPostDirectional("");
  	}
  	else if(!bHavePostDir && !bHavePostType && bHavePreDir && bHavePreType)
  	{
  		CAN_pa.setMainAddress(preType.getTypeName());
  		CAN_pa.setPreThoroughfareType("");
  	}
  	else if(bHavePostDir && !bHavePostType && bHavePreDir && !bHavePreType)
  	{
  		// both pre and post dirs exist and no types exist
  		if(!abbreviatedPostDir && abbreviatedPreDir)
  		{
  			CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
  			CAN_pa.setPostDirectional("");
  		}
  		else if(abbreviatedPostDir && !abbreviatedPreDir)
  		{
  			CAN_pa.setMainAddress(CAN_pa.getPreDirectional());
  			CAN_pa.setPreDirectional("");
  		}
  		else if(abbreviatedPostDir && abbreviatedPreDir)
  		{
  			CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPostDirectional()));
  			CAN_pa.setPostDirectional("");
  		}
  		else
  		{
  			// ignore the case, and set postDir to mainAddress
  			CAN_pa.setMainAddress(CAN_pa.getPostDirectional());
  			CAN_pa.setPostDirectional("");
  		}
  	}
  	else if (bHaveHouseNumber && !bHavePreDir && !bHavePreType && !bHavePostDir && !bHavePostType && !bHaveUnitType && !bHaveUnitValue)
  	{
	    // With only a house number, a single-field number becomes the street name. A number with
	    // more fields is left as it is.
	    ParsedNumber number = CAN_pa.getParsedAddressNumber();
	    if(number.getNumFields() == 1)
	    {
	    	// there was only 1 number. Put it in main address
	    	CAN_pa.setMainAddress(CAN_pa.getAddressNumber());
	    	if(m_assignedHNToUnit)
	  		{
	  			CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
	  			CAN_pa.setUnitValue(null);
	  			CAN_pa.setUnitType(null);
	  			m_assignedHNToUnit = false;
	  		}
	  		else
	  		{
	  			CAN_pa.setAddressNumber("");
	  		}
	    }
  	}
  	else if(bHavePreDir && bHavePostType && bHavePostDir && !bHavePreType )
  	{
  		// preDir > StreetType > postDir: the preDir goes in the mainAddress
  		if(abbreviatedPreDir)
  		{
  			CAN_pa.setMainAddress(CAN_Directionals.getFullName(CAN_pa.getPreDirectional()));
  			
  		}
  		else
  		{
  			CAN_pa.setMainAddress(CAN_pa.getPreDirectional());
  		}
  		CAN_pa.setPreDirectional("");
  	}
  	else if(!bHavePreType && bHavePostType && !bHavePreDir && !bHavePostDir )
  	{
  		// this means the mainAddress was parsed as a type
  		boolean bHandled = false;
  		// An ordinal house number is the street name; the flags set by handleNumericWithOrdinal
  		// decide this.
  		if(bHaveHouseNumber)
  		{
  			handleNumericWithOrdinal(CAN_pa.getAddressNumber(),CAN_pa);
  			if( CAN_pa.hasEnglishOrdinal()||CAN_pa.hasFrenchOrdinal())
  			{
  				
  				if(m_assignedHNToUnit)
  		  		{
  		  			CAN_pa.setAddressNumber(CAN_pa.getUnitValue());
  		  			CAN_pa.setUnitValue(null);
  		  			CAN_pa.setUnitType(null);
  		  			m_assignedHNToUnit = false;
  		  		}
  		  		else
  		  		{
  					CAN_pa.setAddressNumber("");
  		  		}
  				bHandled = true;
  			}
  			
  		}
  		if(!bHandled)
  		{
	  		// Otherwise the post type's name as typed becomes the street name.
	  		CAN_pa.setMainAddress(postType.getTypeName());
	  		CAN_pa.setPostThoroughfareType("");
  		}
  		
  	}
  }
  
 
  
  private String getBestUnitTypeString(CAN_ParsedAddress pa)
  {
  	// Prefers the string of the unit type last matched in parseUnitInfo over the abbreviation
  	// stored on pa.
  	if(m_unitType != null)
  	{
  		return m_unitType.getUnitTypeString();
  	}
  	
  	// otherwise just return what we got given
  	return pa.getUnitType(); 
  }
  
  private String createMainAddressString(StringWithTokens listOfTokens)
  {
  	// CAN_Abbreviations.convertToNumeric runs first. The MT, SAINT and SAINTE forms are then
  	// rewritten while the list is consumed, so the list is empty afterwards.
  	CAN_Abbreviations.convertToNumeric(listOfTokens);
  	StringBuffer buf = new StringBuffer();
  	int sz = listOfTokens.size();
  	int i;
  	
  	for(i=0;i < sz;i++)
  	{
  		if(i!= 0)
  		{
  			buf.append(" "); // restore spaces removed by the decomposition process
  		}
  		String token = listOfTokens.removeFirst();
  		final int len = token.length();
		if("MT".equals(token) || "MT.".equals(token))
  		{
  			buf.append("MOUNT");
  		}
		else if("SAINTE".equals(token))
		{
			buf.append("STE");
		}
  		else if("SAINT".equals(token))
  		{
  			buf.append("ST");
  		}
  		else if("ST".equals(token) || "ST.".equals(token))
  		{
  			buf.append("ST");
  		}
  		else if(len >= 7 && token.startsWith("SAINTE-"))
  		{
  			// SAINTE-X becomes STE-X, and a bare SAINTE- becomes STE-.
  			buf.append("STE-");
  			if(len > 7)
  			{
  				buf.append(token.substring(7));
  			}
  		}	
  		else if(len >= 6 && token.startsWith("SAINT-"))
  		{
  			buf.append("ST-");
  			if(len > 6)
  			{
  				buf.append(token.substring(6));
  			}
  		}
		else
  		{
  			// Inner forms need a token longer than 8 characters: A-SAINT-B (9 characters) becomes
  			// A-ST-B. Only the first inner match is rewritten, and continue skips the plain
  			// append.
  			if(len > 8)
  			{
  				int idx = token.indexOf("-SAINTE-");
  				if(idx >= 0)
  				{
  					if(idx != 0)
  					{
  						buf.append(token.substring(0,idx));
  					}
  					buf.append("-STE-");
  					if((idx + 8) < len)
  					{
  						buf.append(token.substring(idx + 8));
  					}
  					continue;
  				}
  				idx = token.indexOf("-SAINT-");
  				if(idx >= 0)
  				{
  					if(idx != 0)
  					{
  						buf.append(token.substring(0,idx));
  					}
  					buf.append("-ST-");
  					if((idx + 7) < len)
  					{
  						buf.append(token.substring(idx + 7));
  					}
  					continue;
  				}
  			}
  			buf.append(token);
  		}
  		
  	}
	return buf.toString();
  }
  
  private boolean isNumericType(String type)
  {
  	return m_numericStreetCompanionTypeSet.contains(type);
  }

  /**
   * Check for the presence of ordinal English string endings like st and nd
   * and check for French endings like ième and er
   *  
   * @param str the string to be processed
   * @param addr the parsedAddress item to be modified
   */
  private void handleNumericWithOrdinal(String str, CAN_ParsedAddress addr)
  {
	  // Runs at most once per address, since a set ordinal flag ends it at once. French endings
	  // set the main address to the normalized form. The English endings ST, ND, RD and TH only
	  // set the flags and leave the main address as it is.
	  if(addr.hasEnglishOrdinal() || addr.hasFrenchOrdinal())
	  {
		  return;
	  }
	  if(str != null)
	  {
		  int len = str.length();
		  if(len == 1)
		  {
			  return;
		  }
		  
		  int dashIndex = -1;
		  // check for French ordinals here
		  char c = str.charAt(len-1);
		  // For the ER ending, 21ER becomes 21E. A three-character form, or one starting with 1
		  // such as 1ER or 11ER, is kept as it is.
		  if(c == 'R')
		  {
			  // a trailing ER marks a French ordinal such as 1ER
			  if(len > 2 && str.charAt(len-2) == 'E')
			  {
				  for(int i =0;i < len-2;i++)
				  {
					  char tc = str.charAt(i);
					  if(!Character.isDigit(tc))
					  {
						  if(tc == '-')
						  {	
							  if(dashIndex == -1)
							  {
								  dashIndex = i;
							  }
							  else
							  {
								  return;
							  }
						  }
						  else
						  {
							  return;
						  }
					  }
				  }
			  }
			  else
			  {
				  return;
			  }
			  StringBuffer sb = new StringBuffer(str);
			  // check for possibility that first word is actual house number
			  if(dashIndex > 0 && addr.getParsedAddressNumber() == null)
			  {
				  addr.setAddressNumber(sb.substring(0, dashIndex)); 
				  int sblen = sb.length();
				  addr.setMainAddress(sb.substring(dashIndex+1, sblen-1));	
			  }
			  if(sb.length() != 3 && sb.charAt(0) != '1')
			  {
				  sb.setLength(sb.length()-2);
				  sb.append('E');
			  }
			  addr.setMainAddress(sb.toString());
			  addr.setNumericStreetName(true);
			  addr.setHasFrenchOrdinal(true);
			  return;
		  }
		  if(c == 'E')
		  {
			  char c2 = 0;
			  char c3 = 0;
			  char c4 = 0;
			  if(len > 4)
			  {
				  c4 = str.charAt(len-4);
			  }
			  if(len > 3)
			  {
				  c3 = str.charAt(len-3);
			  }
			  if(len > 2)
			  {
				  c2 = str.charAt(len-2);
			  }
			  
			  // Handles the IÈME, IEME, IÈRE and IERE endings. This must come before the ÈRE
			  // check, whose digit scan would stop at the I. Worked: 2IÈME becomes 2E and 1IÈRE
			  // stays 1IÈRE.
			  if(c4 != 0 && c4 == 'I' && (c3 == 'E' || c3 == 'È') && (c2 == 'R' || c2 == 'M') )
			  {
				  for(int i =0;i < len-4;i++)
				  {
					  char tc = str.charAt(i);
					  if(!Character.isDigit(tc))
					  {
						  if(tc == '-')
						  {	
							  if(dashIndex == -1)
							  {
								  dashIndex = i;
							  }
							  else
							  {
								  return;
							  }
						  }
						  else
						  {
							  return;
						  }
					  }
				  }
				  StringBuffer sb = new StringBuffer(str);
				  if(dashIndex > 0 && addr.getParsedAddressNumber() == null && len > 4)
				  {
					 addr.setAddressNumber(sb.substring(0, dashIndex));
					 sb.delete(0,dashIndex);
					 len = sb.length();
				  }
				  if(dashIndex == 0 && len > 4)
				  {
					  sb.deleteCharAt(0);
					  len = sb.length();
				  }
				  sb.setLength(len-4);
				  if(sb.length() == 1 && sb.charAt(0) == '1')
				  {
					  sb.append("IÈRE");
				  }
				  else
				  {
					  sb.append('E');
				  }
				  addr.setMainAddress(sb.toString());
				  addr.setNumericStreetName(true);
				  addr.setHasFrenchOrdinal(true);
				  return;
			  }
			  // Handles the ÈRE and ERE endings: 1ÈRE becomes 1IÈRE. 12-1ÈRE sets number 12 when
			  // pa has none and leaves 1IÈRE.
			  if(c3 != 0 && (c3 == 'È' || c3 == 'E') && c2 == 'R' )
			  {
				  for(int i =0;i < len-3;i++)
				  {
					  char tc = str.charAt(i);
					  if(!Character.isDigit(tc))
					  {
						  if(tc == '-')
						  {	
							  if(dashIndex == -1)
							  {
								  dashIndex = i;
							  }
							  else
							  {
								  return;
							  }
							  if( str.charAt(i+1) == ' ')
							  {
								  i++;
							  }
						  }
						  else
						  {
							  return;
						  }
					  }
				  }
				  StringBuffer sb = new StringBuffer(str);
				  if(dashIndex > 0 && addr.getAddressNumber() == null && len > 3)
				  {
					 addr.setAddressNumber(sb.substring(0, dashIndex));
					 sb.delete(0,dashIndex+1);
					 len = sb.length();
				  }
				  if(dashIndex == 0 && len > 3)
				  {
					  sb.deleteCharAt(0);
					  len -= 1;
					  if(sb.charAt(0) == ' ')
					  {
						  sb.deleteCharAt(0);
						  len -= 1;
					  }
				  }
				  sb.setLength(len-3);
				  if(sb.length() == 1 && sb.charAt(0) == '1')
				  {
					  sb.append("IÈRE");
				  }
				  else
				  {
					  sb.append('E');
				  }
				  addr.setMainAddress(sb.toString());
				  addr.setNumericStreetName(true);
				  addr.setHasFrenchOrdinal(true);
				  return;
			  }
			  // Handles the RE ending: 1RE becomes 1IÈRE and 2RE becomes 2E.
			  if(c2 != 0 && c2 == 'R')
			  {
				  for(int i =0;i < len-2;i++)
				  {
					  char tc = str.charAt(i);
					  if(!Character.isDigit(tc))
					  {
						  if(tc == '-')
						  {	
							  if(dashIndex == -1)
							  {
								  dashIndex = i;
							  }
							  else
							  {
								  return;
							  }
							  if( str.charAt(i+1) == ' ')
							  {
								  i++;
							  }
						  }
						  else
						  {
							  return;
						  }
					  }
				  }
				  StringBuffer sb = new StringBuffer(str);
				  if(dashIndex > 0 && addr.getAddressNumber() == null && len > 3)
				  {
					 addr.setAddressNumber(sb.substring(0, dashIndex));
					 sb.delete(0,dashIndex+1);
					 len = sb.length();
				  }
				  if(dashIndex == 0 && len > 3)
				  {
					  sb.deleteCharAt(0);
					  len -= 1;
					  if(sb.charAt(0) == ' ')
					  {
						  sb.deleteCharAt(0);
						  len -= 1;
					  }
				  }
				  sb.setLength(len-2);
				  if(sb.length() == 1 && sb.charAt(0) == '1')
				  {
					  sb.append("IÈRE");
				  }
				  else
				  {
					  sb.append('E');
				  }
				  addr.setMainAddress(sb.toString());
				  addr.setNumericStreetName(true);
				  addr.setHasFrenchOrdinal(true);
				  return;
			  }
			  else
			  {
				  // Handles a lone E: 2E stays 2E and 1E becomes 1IÈRE. Spaces and one dash are
				  // allowed before it.
				  for(int i =0;i < len-1;i++)
				  {
					  char tc = str.charAt(i);
					  if(!Character.isDigit(tc))
					  {
						  if(tc == '-' )
						  {	
							  if(dashIndex == -1)
							  {
								  dashIndex = i;
								// test for n-E case
								  if( str.charAt(i+1) == ' ')
								  {
									  i++;
								  }
							  }
							  else
							  {
								  return;
							  }
						  }
						  else if(tc != ' ')
						  {
							  return;
						  }
					  }
				  }
				  StringBuffer sb = new StringBuffer(str);
				  if(dashIndex > 0 && addr.getAddressNumber() == null && len > 2)
				  {
					 addr.setAddressNumber(sb.substring(0, dashIndex));
					 sb.delete(0,dashIndex+1);
					 len = sb.length();
				  }
				  if(dashIndex == 0 && len > 2)
				  {
					  sb.deleteCharAt(0);
					  len -= 1;
					  if(sb.charAt(0) == ' ')
					  {
						  sb.deleteCharAt(0);
						  len -= 1;
					  }
				  }
				  else if(dashIndex == -1)
				  {
					  sb.deleteCharAt(len-1);
				  }
				  if(sb.length() == 1 && sb.charAt(0) == '1')
				  {
					  sb.append("IÈRE");
				  }
				  else
				  {
					  sb.append('E');
				  }
				  addr.setMainAddress(sb.toString());
				  addr.setNumericStreetName(true);
				  addr.setHasFrenchOrdinal(true);
				  return;
			  }
			  
			  
		  }
		  // English form: all but the last two characters must be digits, e.g. 21ST or 4TH. The
		  // suffix is not checked against the last digit.
		  if(len > 2)
		  {
			  // all but the last two characters must be digits
			  for(int i =0;i < len-2;i++)
			  {
				  if(!Character.isDigit(str.charAt(i)))
				  {
					  return;
				  }
					 
			  }
			  char c1 = str.charAt(len-2);
			  char c2 = str.charAt(len-1);
		  	if(c1 == 'S' && c2 == 'T')
		  	{
		  		addr.setNumericStreetName(true);
		  		addr.setHasEnglishOrdinal(true);
		  		
		  		
		  	}
		  	else if(c1 == 'N' && c2 == 'D')
		  	{
		  		addr.setNumericStreetName(true);
		  		addr.setHasEnglishOrdinal(true);
		  		
		  	}
		  	else if(c1 == 'R' && c2 == 'D')
		  	{
		  		addr.setNumericStreetName(true);
		  		addr.setHasEnglishOrdinal(true);
		  		
		  	}
		  	else if(c1 == 'T' && c2 == 'H')
		  	{
		  		addr.setNumericStreetName(true);
		  		addr.setHasEnglishOrdinal(true);
		  		
		  	}
		  	
		  }
	  }
	  
  }

	/**
	 * Handles a line that starts with a special-case pre type, each after the type tokens are
	 * removed. Cases 1, 2, 6, 7 and 8 go to handleRR_SS_CR, case 4 to handleGD and case 3 to
	 * handlePOBox. Otherwise a type joined to its number, such as RR3, is looked for.
	 */
	private StringWithTokens findSpecialAddressFormats(CAN_ParsedAddress pa,
			StringWithTokens mainAddrTokens, String upMainAddress) 
	{
		
		
		StringWithTokens subTokens = null;
		CAN_ThoroughfareType preType = null;
		// check for special address type cases
		preType = m_tfareTypes.findStreetType(mainAddrTokens, true); 
		if(preType != null && preType.isSpecialCase())
		{
			// if we have one of the route service types to special handle
			if((preType.getSpecialCase() == 1 ||
				preType.getSpecialCase() == 7 ||
				preType.getSpecialCase() == 8 ||
				preType.getSpecialCase() == 2 ||
				preType.getSpecialCase() == 6
				
				))
			{
				// For case 1, a street type right after it, or any later type other than case 3,
				// means the line is a street name, so it is returned untouched.
				if(preType.getSpecialCase() == 1 && mainAddrTokens.size() > preType.getNumTokens())
				{
					CAN_NewThoroughfareTypes.KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(mainAddrTokens.getToken(preType.getNumTokens()));
					if(key != null)
					{
						// could signify a two-word street name
						return mainAddrTokens;
					}
					else if(mainAddrTokens.size() > preType.getNumTokens()+1)
					{
						// another street type later in the line
						int sz = mainAddrTokens.size();
						for (int i = preType.getNumTokens()+1; i < sz; i++)
						{
							key = CAN_NewThoroughfareTypes.lookupByTypeName(mainAddrTokens.getToken(i));
					        if(key != null && key.getSpecialCase() != 3)
					        {
					         return mainAddrTokens;
					        }	
 							
						}
						
					}
				}
				for(int idx = 0; idx < preType.getNumTokens(); idx++)
				{
					mainAddrTokens.removeFirst();
				}
				handleRR_SS_CR(pa, mainAddrTokens, preType);
				return mainAddrTokens;
			}
			if(preType.getSpecialCase() == 4)
			{
				for(int index = 0; index < preType.getNumTokens();index++)
				{
					mainAddrTokens.removeFirst();
				}
				// special case for GD
				handleGD(pa, mainAddrTokens, preType);
				return mainAddrTokens;
			}
			if(preType.getSpecialCase() == 3)
			{
				for(int cnt = 0; cnt < preType.getNumTokens();cnt++)
				{
					mainAddrTokens.removeFirst();
				}
				// special case for POBox
				handlePOBox(pa, mainAddrTokens, preType);
				// Marks that the box came from the main address line. parse uses this to drop the
				// separate box keys when nothing remains.
				pa.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
				return mainAddrTokens;
			}

		}
	
		findConnectedRRTypeNumber(pa, mainAddrTokens, upMainAddress);
		return mainAddrTokens;
	}  

	/**
	 * Check for a special preType that is connected with a number, like RR3
	 * and handle it exactly as if the parts were separated.
	 */
	private void findConnectedRRTypeNumber(CAN_ParsedAddress pa,
			StringWithTokens mainAddrTokens, String upMainAddress) 
	{
		// if main address contains RRNumber or SSNumber connected
		// then handle here
		String token = mainAddrTokens.getFirstToken();
		// n is used as the index where the digits begin, so n > 0 requires letters before them. A
		// # before the digits stays with the number: RR#3 gives type RR and token #3, and
		// handleRR_SS_CR then drops the # to give 3.
		int n = StringUtilities.findFirstNumeric(token);
		if(n > 0 )
		{
			// if we are connected with something like RR# then back up by another
			// character to capture the # if it exists.
			if(token.charAt(n-1) ==  '#')
			{
				n--;
			}
			
			String typePortion = token.substring(0,n);
  						
			CAN_NewThoroughfareTypes.KeyInfo tKey = CAN_NewThoroughfareTypes.lookupByTypeName(typePortion);
			if(tKey != null && (
					tKey.getSpecialCase() == 1 ||
					tKey.getSpecialCase() == 7 ||
					tKey.getSpecialCase() == 8 ||
					tKey.getSpecialCase() == 2 ||
					tKey.getSpecialCase() == 6))
			{
				// split the type from the number and handle it
				// the same way as when found in a split state.
				String remaining =  token.substring(n);
				mainAddrTokens.removeFirst();
				mainAddrTokens.insert(0,remaining);
				handleRR_SS_CR(pa, mainAddrTokens, new CAN_ThoroughfareType(typePortion, -1, tKey));
					
			}
		}

	}
	
	/** 
	 * Handle the possibility that a numeric street name has a space in it,
	 * like '91 ST', and join the number with its ordinal.
	 */
	private void handleNumericStreetNamesWithSpaces(Address pa)
	{
		// Joins a number and a split ordinal suffix in the main address: 91 ST gives 91ST, 2 ND
		// gives 2ND and 3 RD gives 3RD. TH is joined after a last digit of 0 or 4 to 9, or after a
		// two-digit number starting with 1, such as 11, 12 or 13. Remaining words are rejoined
		// with single spaces.
		String name = pa.getMainAddress();
		if (name != null && name.length() != 0 && Character.isDigit(name.charAt(0)))
		{
			StringWithTokens tokens = new StringWithTokens(name);
			if (tokens.size() > 1)
			{
				final String firstToken = tokens.getToken(0);
				String token = tokens.getToken(1);
				
				StringBuffer sb = new StringBuffer();
				StringWithTokens.TokenIterator i = tokens.iterator();

				// if last number is 1 and then 'st follows, or if number ends with 2 and then 'nd follows
				// then glue the string together.
				
			 	char testDigit = firstToken.charAt(firstToken.length() - 1);
				if(Character.isDigit(testDigit))
				{
					if ((token.equals("ST") && testDigit == '1') ||
						(token.equals("ND") && testDigit == '2') ||
						(token.equals("RD") && testDigit == '3') ||
						(token.equals("TH") && 
						 (testDigit == '0' || 
						 (Character.getNumericValue(testDigit) > 3)|| (firstToken.length() == 2 && firstToken.charAt(0) == '1')
						 ) ))
						{
						sb.append(i.next());
						sb.append(i.next());
					}
				}
				while (i.hasNext())
				{
					if (sb.length() != 0)
					{
						sb.append(' ');
					}
					sb.append(i.next());
				}
				pa.setMainAddress(sb.toString());
			}
		}
	}
	
	private void handleGD(CAN_ParsedAddress pa, StringWithTokens listOfTokens, CAN_ThoroughfareType preType)
	{
		// The type becomes the main address and everything after it becomes station information. A
		// preferred name of GDF marks the French form.
		pa.setMainAddress(preType.getProperTypeName());
		pa.setFrenchGD(preType.getPreferredTypeName().equalsIgnoreCase("GDF"));
		pa.setStationInformation(listOfTokens.toString());
		listOfTokens.clear();
	}
	private void handlePOBox(CAN_ParsedAddress pa, StringWithTokens listOfTokens, CAN_ThoroughfareType preType)
	{
		// A BOX with three or more tokens after it never reaches the two branches below. Without
		// CMR, UNIT or PSC as the second token, it goes straight to the PO box handling at the
		// end. Worked: BOX 12 UNIT 5 gives address number 12 and main address UNIT 5.
		if(preType.getTypeName().equals("BOX") && listOfTokens.size() >= 3)
		{
			// look for address types like CMR BOX
			final String mxType = listOfTokens.getToken(1);
			if(mxType.equals("CMR") || mxType.equals("UNIT") || mxType.equals("PSC"))
			{
				StringBuffer buf = new StringBuffer(10);
				
				buf.append(mxType);
				buf.append(" ");
				
				pa.setAddressNumber(listOfTokens.removeFirst());
				// drop the type token
				listOfTokens.removeFirst();
				buf.append(listOfTokens.removeFirst());
				pa.setMainAddress(buf.toString());
				return;
			}
		}
		else if("BOX".equals(preType.getTypeName()) && "UNIT".equals(pa.getUnitType()) && pa.getUnitValue() != null && listOfTokens.size() != 0)
		{
			// When a unit of type UNIT was already found, BOX 7 with unit 3 gives address number 7
			// and main address UNIT 3.
			StringBuffer buf = new StringBuffer(10);
			
			buf.append("UNIT ");
			pa.setAddressNumber(listOfTokens.removeFirst());
			pa.setUnitType("");
			buf.append(pa.getUnitValue());
			pa.setMainAddress(buf.toString());
			pa.setUnitValue("");
			return;
		}
		// if the box is followed by a name rather than a number,
		// keep the name in the main address
		else if( "BOX".equals(preType.getTypeName()))
		{
			CAN_ThoroughfareType postType = m_tfareTypes.findStreetType(listOfTokens, false); 
			if(postType != null)
			{
				pa.setPostThoroughfareType(postType.getPreferredTypeName());
				for(int i = 0; i < postType.getNumTokens();i++)
				{
					listOfTokens.removeLast();
				}
				
			}
			if(listOfTokens.size() == 0)
			{
				// nothing after the box, so the main address is just BOX
				pa.setMainAddress("BOX");
				return;
			}
			else if(listOfTokens.size() != 0)
			{
				String tok = listOfTokens.getFirstToken();
				// A first word with no digits means BOX is part of a name, so BOX and all
				// following words become the main address.
				if(!StringUtilities.hasNumeric(tok))
				{
					// if it isn't numeric then assume there is a name
					// in the address and glue it back on the end of box
					StringBuffer buf = new StringBuffer(10);
					buf.append("BOX");
					while(listOfTokens.size() != 0)
					{
						buf.append(" ");
						buf.append(listOfTokens.removeFirst());
					}
					pa.setMainAddress(buf.toString());
					return;
				}
				
			}
			
		}
		// PO box path: the main address becomes PO BOX, and a leading number, with its # dropped
		// as in #5, becomes the address number. The rest becomes station information unless that
		// is already set. Unit and post type are cleared.
		pa.setPreThoroughfareType(preType.getPreferredTypeName());
		// need to supply a BOX type here, either English or French
		if(preType.getPreferredTypeName().equals("PXE"))
		{
			pa.setEnglishPOBox(true);
		}
		else
		{
			pa.setFrenchPOBox(true);
		}
		if(listOfTokens.size() == 0 && pa.getPreThoroughfareType() != null)
		{
			pa.setMainAddress("PO BOX");
			pa.setPreThoroughfareType(null);
		}
		else
		{
			pa.setMainAddress("PO BOX");
			pa.setPreThoroughfareType(null);
			// if the delivery point has a number in the first slot
			if(StringUtilities.hasNumeric(listOfTokens.getFirstToken()))
			{
				// strip a leading # as in PO Box #5
				final String addressNumber = listOfTokens.removeFirst();
				
				
				if (addressNumber.length() > 1 && addressNumber.charAt(0) == '#')
				{
					pa.setAddressNumber(addressNumber.substring(1));
				}
				else
				{
					pa.setAddressNumber(addressNumber);	
				}
				
			}
			// the remaining tokens are the station information
			if(StringUtilities.isEmpty(pa.getStationInformation()))
			{
				pa.setStationInformation(listOfTokens.toString());
			}
			listOfTokens.clear();
			
			
			pa.setUnitType(null);
			pa.setUnitValue(null);
			pa.setPostThoroughfareType(null);
		}
	}
	
	private void handleSpecialPreTypesWithAddrNum(CAN_ParsedAddress pa,
			StringWithTokens listOfTokens, CAN_ThoroughfareType preType)
	{
		// Dispatches on the special case. For case 5, RTE 5 BOX 12 gives pre type RR, main address
		// 5 and address number 12; otherwise the rest of the line is the name. Case 9 on its own
		// becomes TRANS CANADA with post type HWY.
		final int specialCase = preType.getSpecialCase();
		if(specialCase ==  4)
		{
			
			handleGD(pa, listOfTokens, preType);
		}
		else if(specialCase == 3)
		{
			handlePOBox(pa, listOfTokens, preType);
			
		}
		else if(specialCase == 5)
		{
			if((preType.getTypeName().equals("RTE") || preType.getTypeName().equals("RT")) && listOfTokens.size() >= 3
				&& listOfTokens.getToken(1).equals("BOX"))
			{
				pa.setPreThoroughfareType("RR");
				pa.setMainAddress(listOfTokens.removeFirst());
				// drop the BOX token
				listOfTokens.removeFirst();
				pa.setAddressNumber(listOfTokens.removeFirst());
			}
			else if(listOfTokens.size() != 0)
			{
				pa.setPreThoroughfareType(preType.getPreferredTypeName());
				pa.setMainAddress(createMainAddressString(listOfTokens));
				listOfTokens.clear();
			}
			else
			{
				pa.setMainAddress(preType.getTypeName());
			}
		}
		else if(specialCase == 9)
		{
			if(listOfTokens.size() == 0)
			{
				pa.setMainAddress("TRANS CANADA");
				pa.setPostThoroughfareType("HWY");
			}
			else
			{
				pa.setPreThoroughfareType(preType.getPreferredTypeName());
				pa.setMainAddress(createMainAddressString(listOfTokens));
				listOfTokens.clear();
			}
		}
		else if (specialCase ==  1 ||
				 specialCase ==  7 ||
				 specialCase ==  8 ||
				 specialCase ==  6)
		{
			handleRR_SS_CR(pa, listOfTokens, preType);
		}
		
	}
    
	/**
	 * handle and deconstruct RR, SS, and CR numbers
	 * so they match our standard output format
	 * 
	 *
	 */
	private void handleRR_SS_CR(CAN_ParsedAddress pa, StringWithTokens listOfTokens, CAN_ThoroughfareType preType)
	{
		StringBuffer buf = new StringBuffer();
		StringBuffer mainString = new StringBuffer();
		
	
		
 		// Case 1 gives RR, 8 gives MR, 7 gives SS and 6 gives CRD. Other cases leave the pre type
 		// as it is.
 		if(preType.getSpecialCase() == 1 )
		{
			pa.setPreThoroughfareType("RR");
		}
		else if(preType.getSpecialCase() == 8 )
		{
			pa.setPreThoroughfareType("MR");
		}
		else if(preType.getSpecialCase() == 7 )
		{
			pa.setPreThoroughfareType("SS");
		}
		else if(preType.getSpecialCase() == 6 )
		{
			pa.setPreThoroughfareType("CRD");
		}
		if(listOfTokens.size() > 0)
 		{
			// The first token is the route number, with a leading # dropped. The rest is station
			// information.
			String roadNumber = listOfTokens.removeFirst();
			if(roadNumber.charAt(0) == '#')
			{
				pa.setMainAddress(roadNumber.substring(1));
			}
			else
			{
				
			pa.setMainAddress(roadNumber);
			}
			pa.setStationInformation(listOfTokens.toString());
			listOfTokens.clear();
		}	
		else
		{
			// no number followed the route service type, so use the type as the main address
			pa.setMainAddress(pa.getPreThoroughfareType());
			pa.setPreThoroughfareType("");
		}
	}
	
	
	/**
	 * The local method for pulling out unit information from the end
	 * or the front of the tokens.
	 * 
	 * @return the remaining tokens, or the original tokens if the unit
	 * should not be pulled out
	 * 
	 */
	private StringWithTokens parseUnitInfo(Address pa, StringWithTokens tokens, boolean okayToPullFromFront,
											boolean checkForEmptyMainAddress,  final boolean bOkayToPullFromEnd)
	{
		// Kept so that the line can be restored when the unit must not be pulled.
		final String initialAddress = tokens.toString();
		String unitType = null;
		String unitValue = null;
		m_unitType = null;
		boolean foundUnit = false;
		boolean splitToken = false;
		
		// if allowed check the end of the line
		if (bOkayToPullFromEnd)
		{
			String lastToken = tokens.getLastToken();
			String secondToLastToken = null;
			// #5 at the end gives type # and value 5, removing one token. APT #5 takes APT as the
			// type and removes both tokens.
			if (lastToken.length() > 1 && lastToken.charAt(0) == '#')
			{
				// check for the case where token begins with #
				secondToLastToken = lastToken.substring(0, 1);
				lastToken = lastToken.substring(1);
				splitToken = true;
				String thirdToLastToken = tokens.getToken(tokens.size() - 2);
				if (CAN_UnitTypes.getUnitType(thirdToLastToken) != null)
				{
					secondToLastToken = thirdToLastToken;
					splitToken = false;
				}
			}
			else if (lastToken.length() > 4 && (
				lastToken.startsWith("SUITE/") ||
				lastToken.startsWith("SUITE-") ||
				lastToken.startsWith("STE/") ||
				lastToken.startsWith("STE-")
					))
			{
				// For SUITE/5 or STE-5, the part before the separator is the type and the part
				// after it is the value.
				int pos = lastToken.indexOf('/');
				if (pos == -1)
				{
					pos = lastToken.indexOf('-');
				}
				if (pos > 2)
				{
					secondToLastToken = lastToken.substring(0, pos);
					lastToken = lastToken.substring(pos + 1);
				}
			}
			else if (lastToken.length() > 3)
			{
				 // .# is tried before # and . so that APT.#5 yields 5 rather than #5. The part
				 // before the separator must be a unit type.
				 String[] validSeparators = { ".#", "#", "."};
				 for (int i = 0; i < validSeparators.length; i++)
				 {
					int sepPos = lastToken.indexOf(validSeparators[i]);
					if (sepPos != -1)
					{
						String tmp = lastToken.substring(0, sepPos);
						if (CAN_UnitTypes.getUnitType(tmp) != null)
						{
							secondToLastToken = tmp;
							lastToken = lastToken.substring(sepPos + validSeparators[i].length());
							splitToken = true;
							break;
						}
					}
				 }
			}
			if (secondToLastToken == null && tokens.size() > 1)
			{
				secondToLastToken = tokens.getToken(tokens.size() - 2);
			}

			// look for the word "Number" between the unit type and the unit value
			if (secondToLastToken != null && tokens.size() > 2
				&& secondToLastToken.equalsIgnoreCase("number"))
			{
				// The word NUMBER between type and value is dropped, so APT NUMBER 5 becomes APT
				// 5. After a street type, a # marker is put in its place: KING ST NUMBER 5 becomes
				// KING ST # 5, and the # is then looked up as the unit type.
				boolean bFoundType = false;
				boolean bFoundUnitType = false;
				String thirdToLastToken = tokens.getToken(tokens.size() - 3);
				tokens.remove(tokens.size() - 2);

				// check for the case of a non-address number (for example APT #5 or BOX #7)
				if (thirdToLastToken != null)
				{
					// look for type
					CAN_NewThoroughfareTypes.KeyInfo canSt
						= CAN_NewThoroughfareTypes.lookupByPreferredName(thirdToLastToken);
					if (canSt == null)
					{
						canSt = CAN_NewThoroughfareTypes.lookupByTypeName(thirdToLastToken);
					}
					if (canSt != null)
					{
						bFoundType = true;
					}
					else
					{
						// look for unit type
						CAN_UnitType canType = CAN_UnitTypes.getUnitType(thirdToLastToken);
						if (canType != null)
						{
							bFoundUnitType = true;
						}
					}
				}

				// add back in the "#" marker, so we think we found a unit type and a unit value
				if (bFoundType)
				{
					tokens.insert(tokens.size() - 1, "#");
				}
				if (bFoundType || bFoundUnitType)
				{
					secondToLastToken = tokens.getToken(tokens.size() - 2);
				}
			}

			if (secondToLastToken != null)
			{
			    // pairs - CAN_UnitType / value
				m_unitType = CAN_UnitTypes.getUnitType(secondToLastToken);
				if (m_unitType != null)
				{
					// a street type starts a three token line and the last token is not a unit value
					if ((tokens.size() == 3) &&
						(CAN_NewThoroughfareTypes.lookupByTypeName(tokens.getFirstToken()) != null)
						&& (lastToken == null ||
						(lastToken.length() > 2 && !Character.isDigit(lastToken.charAt(0)))))
					{
						return tokens;
					}
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					unitValue = lastToken;
					tokens.removeLast();
					
					if (!splitToken)
					{
						tokens.removeLast();
					}
				}
				else
				{
					// check for a unit type that needs no unit value
					m_unitType = CAN_UnitTypes.getUnitType(lastToken);
					if (m_unitType != null && !m_unitType.mustHaveUnitValue())
					{
						foundUnit = true;
						unitType = m_unitType.getAbbreviation();
						tokens.removeLast();
					}
					//test for possible floor number before FL or ÉTAGE
					else if(m_unitType != null && ("FL".equalsIgnoreCase(m_unitType.getAbbreviation())|| "ÉTAGE".equalsIgnoreCase(m_unitType.getAbbreviation())))
					{
						StringBuffer buf = new StringBuffer();
						int len = secondToLastToken.length();
						for (int i = 0; i < len; i++)
						{
							if (Character.isDigit(secondToLastToken.charAt(i)))
							{
								buf.append(secondToLastToken.charAt(i));
							}
							else
							{
								break;
							}
						}
						foundUnit = true;
						unitType = m_unitType.getAbbreviation();
						if(buf.length() > 0)
						{
							unitValue = buf.toString();
						}
						else
						{
							unitValue = secondToLastToken;
						}
						
						tokens.removeLast();
						tokens.removeLast();
					}
				}
			}
			else
			{
				m_unitType = CAN_UnitTypes.getUnitType(lastToken);
				if (m_unitType != null && !m_unitType.mustHaveUnitValue())
				{
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					tokens.removeLast();
				}
			}
		}

		// if we didn't find a unit from the end, try to find a unit from the front of the line
		if (!foundUnit && okayToPullFromFront)
		{
			splitToken = false;
			String secondToken = null;
			String firstToken = tokens.getFirstToken();
			if (firstToken.length() > 1 && firstToken.charAt(0) == '#')
			{
				// check for the case where token begins with #
				secondToken = firstToken.substring(1);
				firstToken = firstToken.substring(0, 1);
				splitToken = true;
			}
			else if (tokens.size() > 1)
			{
				secondToken = tokens.getToken(1);
			}

			// From the front, the type must need a value: APT 5 12 KING gives unit APT 5 and
			// leaves tokens 12 KING.
			if (secondToken != null)
			{
			    // pairs - CAN_UnitType / value
				m_unitType = CAN_UnitTypes.getUnitType(firstToken);
				if (m_unitType != null && m_unitType.mustHaveUnitValue())
				{
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					unitValue = secondToken;
					tokens.removeFirst();
					if (!splitToken)
					{
					    tokens.removeFirst();
					}
				}
			}
			else
			{
				m_unitType = CAN_UnitTypes.getUnitType(firstToken);
				if (m_unitType != null && !m_unitType.mustHaveUnitValue())
				{
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					tokens.removeFirst();
				}
			}
		}

		// don't pull the unit if nothing, or only a house number, would remain
		if (checkForEmptyMainAddress &&
			foundUnit &&
			(tokens.size() <= 1))
		{
			
			// Keeps the line when pulling the unit would leave nothing, or only a valid house
			// number with a unit type other than #. So APT 5 on its own stays as it is.
			if(tokens.size() == 0 ||
			   (
			   	!"#".equals(unitType) &&
				AddressUtils.isValidHouseNumber(tokens.getFirstToken()))
			)
			{
				return new StringWithTokens(initialAddress, " ,");
			}
			
		}

		if (foundUnit)
		{
			// A first unit is stored. A second one is dropped and the line restored, unless the
			// stored type is #, which the new unit replaces.
			if (pa.getUnitType() == null || pa.getUnitValue() == null)
			{
				pa.setUnitType(unitType);
				pa.setUnitValue(unitValue);
			}
			else
			{
				if(!pa.getUnitType().equals("#"))
				{
					
					// we were given two units, discard this
					return new StringWithTokens(initialAddress, " ,");
				}
				pa.setUnitValue(unitValue);
				pa.setUnitType(unitType);
			}
		}

		// check for - & : chars still hanging out at either end of the Tokens
		String tok = tokens.getLastToken();
		// A lone -, & or : left at either end is removed. The front is only checked when pulling
		// from the front was allowed.
		if (tok != null && tok.length() == 1 && testCharForPossibleNumberSeparator(tok.charAt(0)))
		{
			tokens.removeLast();
		}
		
		if (okayToPullFromFront)
		{
			tok = tokens.getFirstToken();
			if (tok != null && tok.length() == 1 && testCharForPossibleNumberSeparator(tok.charAt(0)))
			{
				tokens.removeFirst();
			}
		}
		return tokens;
	}
  
  
	/** 
   * Strips a house number from the start of the list if one is present.
   * 
   * @return the house number, or null if none was found
   */
  private String stripHouseNumberFromStart(StringWithTokens list, IConstraints constraints)
  {
	 // Returns the house number found at the start, or null. The list must hold the number and at
	 // least one more token. The list may be changed: joined pieces end up as its first token,
	 // which the caller removes.
	 checkForHouseDashedWithNumberedStreet(list);
  	String addressNumber = null;
  	if(list.size() < 2)
  	{
  		return null;
  	}
  	addressNumber = list.getFirstToken();
  	String nextToken = null;
  	
  	nextToken = list.getToken(1); // must have addr num and street name
  	// A separator split off from the number is joined back. 12 - 5 becomes 12-5, with any
  	// separator written as a dash, while 12 -5 and 12- 5A are joined as written.
  	boolean bNextTokenStartsWithSep = (nextToken != null && testCharForPossibleNumberSeparator(nextToken.charAt(0)));
  	// join a house number with a separator that is split from it
	if(bNextTokenStartsWithSep || testCharForPossibleNumberSeparator(addressNumber.charAt(addressNumber.length()-1)))
	{
		// Separator can hang with the before or hang with the after case
		if(bNextTokenStartsWithSep && nextToken.length() == 1 && list.size() > 2)
		{
		 StringBuffer buf = new StringBuffer(addressNumber);
		 buf.append('-');
		 buf.append(list.getToken(2));
		 list.setToken(0, buf.toString());
		 list.remove(1);
		 list.remove(1);
		}
		else if(nextToken != null && nextToken.length() > 1 && !testCharForPossibleNumberSeparator(nextToken.charAt(nextToken.length()-1)))
		{
			// join the first 2 tokens
		 StringBuffer buf = new StringBuffer(addressNumber);
		 buf.append(nextToken);
		 list.setToken(0, buf.toString());
		 list.remove(1);
		}
		addressNumber = list.getFirstToken();
		if(list.size() > 1)
		{
			nextToken = list.getToken(1);
		}
	}
	  
  	if(!AddressUtils.isValidHouseNumber(addressNumber))
	{
		return null;
	}
	
  	if(CAN_Directionals.isDirectional(addressNumber))
  	{
  		return null;
  	}
  	else if(addressNumber.equals("I"))
  	{
  		// check for street number up ahead
  		if(StringUtilities.isNumeric(nextToken))
  		{
    		return null;
  		}
  	}
  	else if(nextToken.equals("AND"))
	{
		return null;
	}
	else if(nextToken.length() == 2 && (nextToken.equals("TH") || (addressNumber.charAt(addressNumber.length()-1) == '2' && nextToken.equals("ND") ) ))
	{
		// the number is part of an ordinal street name
    	return null;
	}
	else if(m_tfareTypes.findStreetType(list, true) != null)
		{
	    	return null;
		}	
	else if(AddressUtils.isValidHouseNumber(nextToken) && StringUtilities.isNumeric(nextToken))
	{
	    // 2-n test
	    if(list.size() > 2 && constraints != null)
		{
		    // skip numbers that contain /
		    if(nextToken.indexOf('/') < 0)
		    {
		        // With constraints given, two numbers in a row become one dashed number. 5 12 KING
		        // gives 5-12, which getHouseNumber then splits into unit 5 and number 12. This is
		        // not done when the third token is a street type or the second-to-last token is a
		        // unit type.
		        CAN_NewThoroughfareTypes.KeyInfo key =
		            CAN_NewThoroughfareTypes.lookupByTypeName(list.getToken(2));
		        if(key == null)
		        {
		            CAN_UnitType unitType = CAN_UnitTypes.getUnitType(list.getToken(list.size() - 2));
		            if(unitType == null)
		            {
			            addressNumber += "-" + nextToken;
			            list.removeFirst();
		            }
		        }
		    }
		}
	}
		
	// A dashed token whose part before the dash is a type name with special case 9 is not a house
	// number.
	int dashPos = addressNumber.indexOf('-');
	if(dashPos > 1 ) // now looking for dash N word start
	{
		String possibleType = addressNumber.substring(0,dashPos);
	    CAN_NewThoroughfareTypes.KeyInfo key =
	            CAN_NewThoroughfareTypes.lookupByTypeName(possibleType);
	    if(key!= null && key.getSpecialCase() == 9)
	    {
	    	return null;
	    }	
	}
	// A token that CAN_Abbreviations maps to a numeric value is returned as that value.
	String abbr = CAN_Abbreviations.getAbbrFromValue(addressNumber);
	if(abbr != null && StringUtilities.isNumeric(abbr))
	{
		return abbr;	
	}
	
  	return addressNumber;
  }
  
  private boolean testCharForPossibleNumberSeparator(char c)
  {
  	return (POSSIBLE_HOUSENUMBER_UNIT_SEPARATORS.indexOf(c) >= 0) ? true : false;
  }
  
  
  /**
   * Checks for a house-number dash street name sequence such as 
   * 1050-17th and splits it in the token list
   * 
   * 
   */
  private void checkForHouseDashedWithNumberedStreet(StringWithTokens list)
  {
	 // Splits a first token of three dashed parts, with no two letters in a row, into the first
	 // two parts and the third: 5-1050-17 gives 5-1050 and 17. A token with two adjacent letters
	 // is left alone.
	 String token = list.getFirstToken();
  	 if(token.indexOf('-') >= 0)
  	 {
  		// check for words in the token
  		 int letterCnt = 0;
  		 for(int i = 0; i < token.length();i++)
  		 {
  			 if(Character.isLetter(token.charAt(i)))
  			 {
  				 letterCnt++;
  				 if(letterCnt > 1)
  				 {
  					 break;
  				 }
  			 }
  			 else
  			 {
  				 letterCnt = 0;
  			 }
  		 }
  		 if(letterCnt > 1)
  		 {
  			 return;
  		 }
  		 String [] splits = token.split("-");
  		 // treat only the 3 part version, since we dont know whether
  		 // 1-2 represents apt 1 street 2
  		 if(splits.length == 3)
  		 {
  			 list.removeFirst(); 
  			 list.insert(0, splits[2]);
  			 list.insert(0, splits[0] + '-' + splits[1]);
  		 }
  	 }
	  
  }
  

  /**
   * Returns true to prefer the type found at the start. This only matters when the post type is at
   * the end and the pre type at the start; a type covering the whole line stays a post type. The
   * rules are tried in order: COTE before a word starting with D in a three-token line, then
   * winning post types, winning pre types and losing post types. If none matches, the post type
   * wins. postType must not be null.
   */
  private boolean pickStartOrEndType( CAN_ThoroughfareType preType, CAN_ThoroughfareType postType, StringWithTokens mainAddrTokens)
  {
	  // If the type found at the end differs from the one at the beginning,
	  // see which one seems more authoritative. If neither has a stronger claim,
	  // go with the postType
	  
		if(preType == null)
		{
			return false;
		}
		if(postType.foundAtEnd() && preType != null && preType.foundAtStart())
		{
			if(mainAddrTokens.size() == postType.getNumTokens())
			{
				return false;
			}
			else if(mainAddrTokens.getToken(1).charAt(0) == 'D' && preType.getPreferredTypeName().equals("COTE"))
			{
				// check for only three tokens
				if(mainAddrTokens.size() == 3)
				{
					return true;
				}
			}
			else if(m_winningPostThoroughfareTypeSet.contains(postType.getPreferredTypeName()))					
			{
					return false;
			}
				
			else if(m_winningPreThoroughfareTypeSet.contains(preType.getPreferredTypeName()))
			{
				return true;
			}
			else if(m_losingPostThoroughfareTypeSet.contains(postType.getPreferredTypeName()))									
			{
				return true;
			}
		}
		return false;
  }
  
  
  /**
   * Create from the given Address the full upper case address string
   * built from its segmented fields.
   * 
   * @param addr the address to base values on
   * @return null if no field other than the main address was set
   */
  private String getFullAddressString(Address addr)
  {
  	// Fields are built in the order number, pre directional, pre type, main, post type, post
  	// directional. The main address alone does not count, so null is returned when only it is set.
  	// A field set to an empty string still counts and adds a space.
  	StringBuffer builtBuf = new StringBuffer();
  	boolean bChanged = false;
  	String inStr;
  	
  	ParsedNumber inNum = addr.getParsedAddressNumber();
	if (inNum != null && !inNum.isEmpty())
	{
		builtBuf.append(inNum.getCombinedAddressNumber());
		bChanged = true;
	}

	inStr = addr.getPreDirectional();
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
   * Replace control, space, unassigned and currency characters and double quotes
   * with spaces in the main address and generic field 1
   * @param pa
   */
  private void RemoveBadChars(Address pa)
  {
	  // Null or empty fields are left untouched, and results are trimmed. A tab or $ between words
	  // becomes a space, so the words stay separate tokens.
	  String [] Addresses = new String[2];
	  StringBuffer newAddrs[] = new StringBuffer[2];
	  Addresses[0] = pa.getMainAddress();
	  Addresses[1] = pa.getGenericField1();
	  for(int i=0;i<2;i++)
	  {
		  if (Addresses[i] != null && Addresses[i].length() != 0)
		  {
		 
		  int ttype;
		  char thischar;
		  for (int j = 0; j < Addresses[i].length(); j++ )
		  {
			  // check whether invalid char
			  thischar = Addresses[i].charAt(j);
			  ttype = Character.getType(thischar);
			  switch(ttype)
			  {
			  case  Character.UNASSIGNED:  //Cn (unassigned characters)
			  case  Character.SPACE_SEPARATOR: // Zs
			  case  Character.CONTROL:      //Cc (control codes)
			  case  Character.CURRENCY_SYMBOL: // Sc
				  if (newAddrs[i] == null)
				  {
					  newAddrs[i] = new StringBuffer();
				  }
				  newAddrs[i].append(' ');
				  break;
			  default:
				  boolean isValidChar = (thischar != '"');
				  if (newAddrs[i] == null)
				  {
					  newAddrs[i] = new StringBuffer("");
					  if(isValidChar)
					  {
						  newAddrs[i].append(thischar);
					  }
					  else
					  {
						  newAddrs[i].append(' ');
					  }
				  }
				  else
				  {
					  if(isValidChar)
					  {
						  newAddrs[i].append(thischar);
					  }
					  else
					  {
						  newAddrs[i].append(' ');
					  }
				  }
				  break;
			  }
				  
	    }
		  

		  if (i == 0)
		  {
			  pa.setMainAddress(newAddrs[0].toString().trim());
		  }
		  else 
		  {
			  	pa.setGenericField1(newAddrs[1].toString().trim());
		  }
      }
	  }
	  
  }
}
