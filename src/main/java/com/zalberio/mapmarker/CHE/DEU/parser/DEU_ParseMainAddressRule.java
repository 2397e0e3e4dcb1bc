package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class DEU_ParseMainAddressRule implements IParseRule
{	
  public final static String PRE_SEPARATOR_CHAR  =  new String("PRE_SEP");
  public final static String POST_SEPARATOR_CHAR =  new String("POST_SEP");
  public final static int MAX_ADDITIONAL_FIELDS = 2;
  private static final char[] excludeChars = {',','-',' ','.'};
	public static final String UNPARSED_HNR = "unparsed_hnr";
	public static final String ABBR_MAIN_ADDRESS = "abbr_main_address";
  /**
	 * All other punctuation that we care about. The dash, slash, and comma are 
	 * specific delimiters between address numbers, so will be handled differently
	 * for Inputs and Outputs
	 */
	private static final char[] specialChars = {',','-',' ', '.', '/', '(', ')'};
	
	/**
	 * Entries are stored upper-cased, and isStringWithinArray upper-cases the value it looks up,
	 * so matching ignores case.
	 */
	private static List singlePrep  = new ArrayList();
	private static List leadPrep    = new ArrayList();
	private static List midPrep     = new ArrayList();
	private static List endPrep     = new ArrayList();
	
	private final int SEARCH_FORWARD = 1;
	private final int SEARCH_BACKWARD = 2;

	// additional characters we want to allow in a house number
	private String hnrContainsChars = "-/\\+, ";
	/**
	 * Set to true when a house number is found within the address, and reset at the start of
	 * each parse call.
	 */
	private boolean postHnrFound = false;
	public static final String POST_HNR_FOUND = "POST_HNR_FOUND";

  static{
    String str[] = {"STRASSE","STRASE","STRA\ufffdE","STR","BIEM","AM","IM"};
    for (int i=0; i<str.length; i++){
    	singlePrep.add(str[i].trim().toUpperCase());
    }

    str = new String[] {"AN","AUF","BEI","HINTER","IN","NEBEN","ZWISCHEN","VOR","\ufffdBER","UNTER","ZU"};
    for (int i=0; i<str.length; i++){
      leadPrep.add(str[i].trim().toUpperCase());
    }

    str = new String[] {"DEM","DEN","DER"};
    for (int i=0; i<str.length; i++){
      midPrep.add(str[i].trim().toUpperCase());
    }

    str = new String[] {"ALTEN"};
    for (int i=0; i<str.length; i++){
      endPrep.add(str[i].trim().toUpperCase());
    }
  }

  protected char[] getExcludeChars(){
    return excludeChars;
  }
    
  private final static Object[] ERROR_MSG =
  {"Could not create DEU Thoroughfare Type Class"};

  // value set as the address number when none was found
  private static String TEMP_NULL = null;
    
	/**
	 * This will parse the main address from the input address, and return it in the output address.
	 * 
	 * @param ura           the UraAddress to parse
	 * @param pa            the ParsedAddress to create
	 * @param constraints   the constraints concerning this address.
	 * 
	 * @exception ParserException  thrown if the input or parsed address is null, or the
	 *                             thoroughfare type class could not be created
	 * @see ParserException
	 */
  @Override
  public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException{
    // Normalises the existing thoroughfare types, tokenises and cleans the main address, and pulls
    // out the house number. It then splits the rest into pre address, main address, post address
    // and thoroughfare types, and writes them back to pa.
    String houseNumWholeString = pa.getMainAddress();
    postHnrFound = false;
    
    // This cleaned copy is used only by the special street check and stored as
    // unparsed_input_street. The parsing below reads pa.getMainAddress() again.
    if( houseNumWholeString != null && houseNumWholeString.length() != 0) {
    	houseNumWholeString = houseNumWholeString.replaceAll("\"", "");
    	houseNumWholeString = houseNumWholeString.replaceAll("[+]", "");
    }

    if (ura == null)
      throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
		if (pa == null)
		  throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
		if (pa.getMainAddress() == null) {
		  //do nothing
    } else {
			// When the special handling takes the address, the additional fields map is replaced
			// and the type normalisation below is skipped.
			if (DEU_SpecialStreetHandling.handleSpecialStreet(pa, houseNumWholeString))
			{
				HashMap addFields = new HashMap();
				addFields.put("unparsed_input_street", houseNumWholeString);
				addFields.put("input_house_number", ura.getAddressNumber());
				pa.setAdditionalFields(addFields);
				return;
			}
			
			if (pa.getMainAddress().trim().compareTo("") == 0)
			{
				// there is nothing we can do here
				return;
			}
			
      // copy the main address to a temp string
      String upMainAddress = pa.getMainAddress().trim();
			
			String  ptfType ="";
						
			if (pa.getPostThoroughfareType() != null)
			{
			   ptfType = pa.getPostThoroughfareType().trim();
			   if (ptfType.length() > 0)
			   {
			   	  // Lookup uses the upper-cased name. An unknown type is left exactly as stored.
			   	  String pfType = DEU_ThoroughfareTypes.lookupPreferredName(ptfType.toUpperCase());
			   	  
			   	  if (pfType != null)
			   	  {
			   	  	 pa.setPostThoroughfareType(pfType);
			   	  }
			   }
			}
			
			if (pa.getPreThoroughfareType() != null)
			{
			   ptfType = pa.getPreThoroughfareType().trim();
			   if (ptfType.length() > 0)
			   {
			   	  String pfType = DEU_ThoroughfareTypes.lookupPreferredName(ptfType.toUpperCase());
			   	  
			   	  if (pfType != null)
			   	  {
			   	  	 pa.setPreThoroughfareType(pfType);
			   	  }
			   }
			}

      // remove double quotes, replace single quotes with spaces
      upMainAddress = upMainAddress.replaceAll("\"", "");
      upMainAddress = upMainAddress.replaceAll("'"," ");
      // "Hauptstr. 12-14" yields "Hauptstr", ".", " ", "12", "-", "14".
      StringTokenizer tokens = new StringTokenizer(upMainAddress, " .,/-()+&'", true);//include the delimiters
      LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
   		String mainAddress = "";
			
      listOfTokens = cleanAddress(listOfTokens);
      // An empty token list ends parsing, but the types normalised above stay changed.
      if (listOfTokens == null || listOfTokens.size() == 0){
        return;
      }else if (listOfTokens.size() == 1){
        mainAddress = ((String)listOfTokens.getFirst()).trim();
          
      } else {
        // getHouseNumber removes the number tokens, so joining what is left gives the street
        // without the number.
        String houseNum = getHouseNumber(listOfTokens);
				
        // get the new main address from the streettokens
        StringBuffer address = new StringBuffer();
        for (int i = 0; i < listOfTokens.size(); i++)
        {
      	  address.append(listOfTokens.get(i));
        }
        mainAddress = address.toString().trim();

        //save the house number to the address.
        if( houseNum != null && houseNum.trim().length() > 0 ){
          pa.setAddressNumber(houseNum);
        } else {
        	if (pa.getAddressNumber() == null)
        	{
        		pa.setAddressNumber(TEMP_NULL);
        	}
        }
      }

      int maCount = 0;
			if( mainAddress != null) {
				mainAddress = mainAddress.trim();
				maCount = mainAddress.length();
			}
			if (maCount > 0) {				
				String delim = "., /\\-";
				
				// remove white space and special chars from end of main address string
				StringBuffer buf = new StringBuffer(mainAddress);
				while (buf.length() > 0 && delim.indexOf(buf.charAt(buf.length() - 1)) > -1 ) {
					buf.deleteCharAt(buf.length() - 1);
				}
				mainAddress = buf.toString();
				
				// strip a trailing ignore word
				int spacePos = mainAddress.lastIndexOf(" ");
				// spacePos > 0 means a single word is never dropped as an ignore word.
				if (spacePos > 0) {
					String lastWord = mainAddress.substring(spacePos + 1);
					if (DEU_AddressTerm.isIgnoreWord(lastWord)) {
						mainAddress = mainAddress.substring(0, spacePos);
					}
					
					// remove white space and special chars from end of main address string
					// again, in case there were special chars before the ignore word
					buf = new StringBuffer(mainAddress);
					while (buf.length() > 0 && delim.indexOf(buf.charAt(buf.length() - 1)) > -1 ) {
						buf.deleteCharAt(buf.length() - 1);
					}
					mainAddress = buf.toString();
				}
				
         // extract the thoroughfare type from the main address - if there is one.
         DEU_ThoroughfareTypes  tft = new DEU_ThoroughfareTypes ();

				 if (tft == null)
				 {
				 	 throw new ParserException(2009, ERROR_MSG);
				 }
				 
         // The match ignores case, but the prefix is rewritten in upper case: "str Neu" becomes
         // "STR. Neu".
         String StringToReplace = "STR ";
			 	 if (mainAddress.toUpperCase().startsWith(StringToReplace))
			 	 {
			 	 	StringBuffer tempBuf = new StringBuffer();
			 	 	tempBuf.append("STR. ");
			 	 	tempBuf.append(mainAddress.substring(StringToReplace.length()));
			 	 	mainAddress = tempBuf.toString();
			 	}


				if (tft.findStreetType(mainAddress))
				{
          // set the pre thoroughfare type, and remove it from the main address

          if (tft.foundAtStart())
          {
            String restAddr = null;
            if (mainAddress.length() > tft.getTypeName().length())
            {
              restAddr = mainAddress.substring(tft.getTypeName().length()).trim();
            }
            
            // A type found at the start is taken only when something other than numbers and ignore
            // words follows it. "Strasse 5", or a bare type where restAddr is null, keeps the type
            // as the street name.
            if (isValidMainAddress(restAddr))
            {    
              pa.setPreThoroughfareType(tft.getPreferredTypeName());          
              mainAddress = mainAddress.substring(tft.getTypeName().length()).trim();
                        
              if (tft.hasPostSeparator())
              {
                HashMap t = pa.getAdditionalFields();
                if(t == null)
                  t = new HashMap();
              
                t.put(POST_SEPARATOR_CHAR, tft.getSeparatorChar());
                pa.setAdditionalFields(t);
              }          
            }
          }

          // A one-character type is split off only when the address has more than one word.
          if (tft.foundAtEnd() && (mainAddress.lastIndexOf(" ") > 0 || (tft.getTypeName().length() > 1)))
          {
            // save the post thoroughfare type for later, but first do one more check.
            int startOfLastWord = mainAddress.lastIndexOf(" ") + 1;

            int startOfPTT = mainAddress.substring(0, tft.getTypeNameLocation()).trim().length();

            // startOfPTT is the length of the trimmed text before the type. The type is split off
            // when it lies more than one character into the last word, or when a space precedes
            // it. For "Bahnhofstrasse" with the type found at 7, 7 - 0 > 1 gives the main address
            // "Bahnhof".
            if ( (startOfPTT - startOfLastWord) > 1  || (mainAddress.charAt(startOfPTT) == ' '))
            {
              pa.setPostThoroughfareType(tft.getPreferredTypeName());
              mainAddress    = mainAddress.substring(0, tft.getTypeNameLocation()).trim();                                         
              if (tft.hasPreSeparator())
              {
                HashMap t = pa.getAdditionalFields();
                if(t == null)
                  t = new HashMap();
              
                t.put(PRE_SEPARATOR_CHAR, tft.getSeparatorChar());
                pa.setAdditionalFields(t);
              }
            }
          }
        } else {
          // With no type inside it, an address that is itself a type name is replaced by its
          // proper-cased proper name.
          String preffredName = DEU_ThoroughfareTypes.getPreferredTypeName(mainAddress);
          if (preffredName != null){
            String properTypeName = DEU_ThoroughfareTypes.lookupProperName(preffredName);
            if (properTypeName != null){
              mainAddress = StringUtilities.toProperCase(properTypeName);
            }
          }
        }	// end if (tft.findStreetType())

        maCount = mainAddress.length();
        if (maCount > 0){
          // look for any right hand garbage
          char c = mainAddress.charAt(maCount - 1);
          // Only one character is removed at each end. Overriding getExcludeChars changes the set.
          if (StringUtilities.isSpecialChar(c, getExcludeChars())){
            mainAddress = mainAddress.substring(0, maCount - 1).trim();
          }

          maCount = mainAddress.length();
          if(maCount > 0){
            // look for any left hand garbage
            c = mainAddress.charAt(0);
            if (StringUtilities.isSpecialChar(c, getExcludeChars())){
              mainAddress = mainAddress.substring(1,maCount).trim();
            }
          }
        }
        
        // get rid of any trailing & inner numbers from the main address
        String newMainAddr = null;
				String preAddr = null;
				String postAddr = "";
				
        // "Weg12" becomes "Weg 12", so the number is a separate word for splitMainAddress.
        String[] splitName1 = splitNumberFromWord(mainAddress);
        if( splitName1 != null ){
          newMainAddr = splitName1[0].trim() + ' ' + splitName1[1].trim();
        } else {
            newMainAddr = mainAddress;
        }
        
        String[] splitName = splitMainAddress(newMainAddr);
        if (splitName != null){
          
          // if the last part is a number, an ignore word, or has a length < 2
          // while we have no post thoroughfare type, it goes to the post address

          if (StringUtilities.isNumeric(splitName[1].trim())   ||
              ( ( splitName[1].trim().length() < 2 && pa.getPostThoroughfareType() == null) ||
							  DEU_AddressTerm.isIgnoreWord(splitName[1])))
          {
                
						postAddr      = ' ' + splitName[1].trim();
						preAddr       = splitName[0].trim();
						newMainAddr   = null;

						// move trailing numbers and special characters of the pre address
						// to the post address, until we hit a word
						spacePos = preAddr.lastIndexOf((int)' ');
						// Walks back through the pre part and moves numbers and delimiter-only
						// terms to the front of the post address. The first real word becomes the
						// main address, and what precedes it stays the pre address.
						while (spacePos != -1)
						{
							String term = preAddr.substring(spacePos + 1).trim();

							if (term.length() <= 0)
								break;
								
							if (StringUtilities.isNumeric(term))
							{
								postAddr      = ' ' + term + postAddr;
                preAddr       = preAddr.substring(0, spacePos);
                spacePos = preAddr.lastIndexOf((int)' ');
							}
							else if (isSpecialChars(term))
							{
								postAddr      = term + postAddr;
                preAddr       = preAddr.substring(0, spacePos);
                spacePos = preAddr.lastIndexOf((int)' ');							
							}
							else
							{
								// otherwise we have the remaining word that follows
								// any prefix. It becomes the main address
								newMainAddr = term;
							  preAddr     = preAddr.substring(0, spacePos);
								break;
							}
						}

						if (newMainAddr == null)
						{
							newMainAddr = preAddr;
							preAddr     = null;
						}
          } 
          else 
          {
          	preAddr = splitName[0].trim();

						// the last part is not a number,
						// we have two things to check here:
						// a word of the pre address may be a number,
						// and/or we could have a roman numeral for the house number. 
						
						// If the second word of the pre address is numeric, we will take it as the house number
						int spac =  preAddr.lastIndexOf(" ");
						// Only index 1, the second space-separated word, is tested. When it is
						// numeric it becomes the address number, the first word replaces the last
						// word as main address, and the pre address is dropped.
						if(spac > -1 ){
							String strArray[] = preAddr.split(" ");
							if(StringUtilities.isNumeric(strArray[1].trim())){
								pa.setAddressNumber(strArray[1].trim());
								
								// move the preAddr to the mainAddr
								splitName[1] = strArray[0];
								
								// set the PreAddress to null since we have set the number to the AddressNumber.
								preAddr = null;
							}
						}
							
						// we have a roman numeral for a house number
						if (DEU_AddressTerm.isRomanNumber(preAddr))
						{
							String temp = String.valueOf(DEU_AddressTerm.convertRomanToLong(preAddr));
							
							// there may be a word for this number
							temp = DEU_AddressTerm.isromanWord(temp);
							
							if (temp != null)
							{
								preAddr = temp;
							}
						}  	
						
            newMainAddr = splitName[1].trim();		
          }
        	}
					
					// An existing pre address is kept, and the new part is appended after one
					// space.
					String newPreAddr = pa.getPreAddress() == null ? "" : pa.getPreAddress().trim() + " ";
					newPreAddr = preAddr == null ? newPreAddr : newPreAddr + preAddr.trim();
					postAddr = postAddr == null ? "" : postAddr.trim();
        	
        	// When a common word stands alone with only a post type, the word becomes the pre
        	// address and the type's proper name becomes the main address, and the post type is
        	// cleared.
        	if ( DEU_AddressTerm.isCommonWord(newMainAddr) &&
        	     pa.getPostThoroughfareType() != null &&
        	     newPreAddr.length() == 0 &&
        	     postAddr.length() == 0)
        	{
        		newPreAddr = newMainAddr;
        		newMainAddr = DEU_ThoroughfareTypes.lookupProperName(pa.getPostThoroughfareType());
        		newMainAddr = StringUtilities.toProperCase(newMainAddr);
        		pa.setPostThoroughfareType(null);        		
        	}

          // Types are written out as proper-cased proper names.
          if( pa.getPostThoroughfareType() != null )
              pa.setPostThoroughfareType(StringUtilities.toProperCase
                                        (DEU_ThoroughfareTypes.lookupProperName(pa.getPostThoroughfareType())));
				
					if(  pa.getPreThoroughfareType() != null )
						  pa.setPreThoroughfareType(StringUtilities.toProperCase
							                         (DEU_ThoroughfareTypes.lookupProperName(pa.getPreThoroughfareType())));

					// Empty pre and post addresses are stored as null, not "".
					if (newPreAddr.length() > 0)
					{
          	pa.setPreAddress(newPreAddr);
          }
					else
					{
						pa.setPreAddress(null);
					}
          
          pa.setMainAddress(newMainAddr);
				
					if (postAddr.length() > 0)
					{
          	pa.setPostAddress(postAddr);
					}
					else
					{
						pa.setPostAddress(null);
					}	
	
					if (postHnrFound)
					{
						HashMap t = pa.getAdditionalFields();
						if(t == null)
							t = new HashMap();
					
						t.put(POST_HNR_FOUND, "true");
						pa.setAdditionalFields(t);						
					}	
      }
    }
  }

	/**
	 * Will determine if a House number is a valid format. This class
	 * has it's own version of the logic
	 * 
	 * @param hnr   the house number to test
	 * 
	 */
    public static boolean isValidHouseNumber(String hnr)
    {
    	// One trailing letter is allowed when at least one character precedes it: "127B" is true,
    	// while "B" and "12AB" are false. Only ASCII digits count.
    	if (hnr == null || hnr.length() == 0)
    	{
    		return false;
    	}
    	
    	hnr = hnr.trim();
    	int hnrLen = hnr.length();
  	
    	// the house number could be something like 127B, so 
    	// lets grab the last character and see if it is a alpha character
    	// then validate the remainder of the string is all numeric
    	if (hnrLen > 1 && Character.isLetter(hnr.charAt(hnrLen - 1)))
    	{
    		return isValidNumberFormat(hnr.substring(0, hnrLen - 1), hnrLen - 1);
    	}
    	else
    	{
    		return isValidNumberFormat(hnr, hnrLen);
    	}
    }
    
	/**
	 * Will determine if a House number range is a valid format. This class
	 * has it's own version of the logic
	 * 
	 * @param hnr   the house number to test
	 * 
	 */
    public static boolean isValidHouseNumberRange(String hnr)
    {
    	// Needs exactly two parts split on "-" or "/", each a valid house number. "12-14" and
    	// "12/14a" are true; "12-14-16" and "12-" are false.
    	if (hnr == null || hnr.length() == 0)
    	{
    		return false;
    	}
    	
    	StringTokenizer st = new StringTokenizer(hnr, "-/");
    	
    	if (st.hasMoreTokens() && st.countTokens() == 2)
    	{
    		if (!isValidHouseNumber(st.nextToken()))
    		{
    		  return false;	
    		}

    		if (!isValidHouseNumber(st.nextToken()))
    		{
    		  return false;	
    		}
    		
    		return true;
    	}

    	return false;
    }
    
  
	/** 
	 * This function will delete the extra spaces in front of street address characters and 
	 * remove the parts of address after the "/".
	 * A slash between two house numbers is kept. It returns a new LinkedList.
	 * 
	 * @param list  the StreetTokens to process
	 * 
	 * NOTE: the given list is not changed by this function
	 */
  private LinkedList cleanAddress(LinkedList list)
  {
    // Returns null for a null or empty list. Underscore, ampersand and plus become "-", backslash
    // becomes "/", and comma becomes a space. Runs of delimiters collapse: a delimiter after a
    // space replaces that space, and equal neighbours are dropped, so " ", " ", "-" leaves one
    // "-".
    if (list == null || list.size() == 0)
      return null;
   
    LinkedList outList = new LinkedList();
    int numberOfTokens = list.size();
    String preToken = "";
    int foundSlashAt = -1;  
			
    for (int i = 0; i < numberOfTokens; i++ )
    {
      String curToken = (String) list.get(i);
    	
		  // get rid of underscores, ampersands, plus signs
			if (curToken.equals("_") || curToken.equals("&") || curToken.equals("+"))
			{
				curToken = "-";
			}
			
			// convert backslash to slash
			if (curToken.equals("\\"))
			{
				curToken = "/";
			}
			
			// Convert , to <space> (comma)
			if (curToken.equals(","))
	    {
			  curToken = " ";
			}
			    		
      if (curToken.equals(" ") || curToken.equals("-") || curToken.equals(".") || curToken.equals(","))
      {
          // replace white space with single char.
        if (preToken.equals(" "))
        {
          // the preToken has already been added, so replace it
          outList.removeLast();
          outList.addLast(curToken);
        }
        else
        {
          if (! curToken.equals(preToken))
          {
            outList.addLast(curToken);
                }
              }
      }
      else if (curToken.equals("/"))
      {
        // A slash at index 0 is not kept, since 0 is treated like unset and a later slash takes
        // its place.
        if (foundSlashAt <= 0)
        {
          foundSlashAt = curToken.equals(preToken) ? outList.size() - 1 : outList.size();
        }
        // remove the extra occurrence of special char "/"
        if ( ! curToken.equals(preToken))
        {
          outList.addLast(curToken);
        }
      }
      else
      {
        outList.addLast(curToken);
      }
	  
      preToken = curToken;
    } //for
    
    numberOfTokens = outList.size();
    
    String bufTemp = DEU_AddressTerm.getCharactersToKeep() + String.valueOf(specialChars);
    
    // Trim the places with spaces in front of the street tokens
    for (int i = 0; i < numberOfTokens; i++)
    {
      String curToken = (String) outList.get(i);
      
      curToken = StringUtilities.trimToCharsIgnoreCase(curToken, bufTemp);
			
      outList.set(i, curToken);
    }
    
	 int number = outList.size();
	 
	// Everything from the first slash to the end is cut. When the slash sits between two house
	// numbers (a space on either side is allowed), the next slash, if any, becomes the cut point
	// instead.
	if (foundSlashAt > 0)
	 {
	 	// if the slash is between two house numbers, keep it and look for
	 	// a later slash. Then remove the part of the address from the slash on
	 	
	 	String curToken = (String) outList.get(foundSlashAt - 1);
    	if (curToken.equals(" "))
    	{
    		// point to the slash index - 2
    		if ((foundSlashAt - 2) >= 0 )
  			curToken = (String) outList.get(foundSlashAt - 2);	
    	}
    	
    	if ( isHouseNumber(curToken))
    	{
    		if ((foundSlashAt + 1) < outList.size())
    		{
    			curToken = (String) outList.get(foundSlashAt + 1);
    			
    			if (curToken.equals(" "))
    			{
    				if ((foundSlashAt + 2) < outList.size())
    				  curToken = (String) outList.get(foundSlashAt + 2);
    			}
    			
    			if ( isHouseNumber(curToken))
    			{
    				int  lastSlash = foundSlashAt;
    				foundSlashAt = -1;
    				    				
    				// lets get the next special char to do the purge
    				  for (int i = (lastSlash + 1); i < outList.size(); i++)
    				{
    					curToken = (String) outList.get(i);
    					if (curToken.equals("/"))
    					{
    						foundSlashAt = i;
    					    break;	
    					}
    				}
    			}
    		}
    	}
    	
      number = outList.size();
      
	    if (foundSlashAt > 0)
	    {
    		for (int i = foundSlashAt; i < number; i++)
    		{
    			outList.removeLast();
    		}
    	}
	}
    
  	// remove any tokens that are "ignore" words
  	for (int i = 0; i < outList.size() - 1; i++)
  	{
  	    String term = (String) outList.get(i);
  	    
  	    if (DEU_AddressTerm.isIgnoreWord(term))
  	    {
  	    	outList.remove(i);
  	    }
    }

    // get rid of any white space or special characters at the start or end of the linked list
    removeDelimitersFromEnds(outList);
    
    return outList;
  }
 
 /**
	* This checks if a string is a valid number string. This class has it's own version
	* to do this.
	* 
	* @param num  the number to check
	* @param len  the expected length of the trimmed number
	* 
	* @return true if it is a valid number format string
	*/
  public static boolean isValidNumberFormat(String num, int len)
  {
    // len must equal the trimmed length, but the digits are checked on the untrimmed string, so "
    // 12" fails.
    boolean bRc = true;
    if (num == null || num.trim().length() == 0)
    {
      return false;
    }
    
    // check to see that the entire string is numeric
    if (num.trim().length() != len)
    {
      return false;
    }
        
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
	 * This function defines whether a given string is a valid House number.
	 * A valid HouseNumber is either all numeric, or contains at least 1 numeric
	 * character and does not start with '-' or '/'.
	 * 
	 * @param hn  the house number
	 * 
	 * @return true if valid house num
	 */
	protected boolean isHouseNumber(String hn)
	{
		// "12", "12a" and "a1" are true; "a" and "-12" are false.
		boolean bRc = true;
		
		if(!isValidNumberFormat(hn,hn.length()))
		{
			bRc = StringUtilities.hasNumeric(hn);
			if(bRc)
			{
				// if '-' or '/' is the first character in the address number string, it 
				// is not considered a number then.
				bRc = hn.indexOf("-") != 0 && hn.indexOf("/") != 0;
			} 
		}
		
		return bRc;
	}
	 
	/** 
    * This function splits a main address into 2 parts: the words before the last word
    * (without punctuation), and the last word.
    * Returns null if either part is empty.
    */
 	private String[] splitMainAddress(String mainAddr)
 	{
 		// Only the final token of the string becomes the last word. Every earlier token that is
 		// not punctuation is appended to the first part as it is. A single word gives null.
 		String[] addrs = null;
 		
 		if (mainAddr != null)
 		{
	 		StringBuffer buf = new StringBuffer();
	  		String lastWord = null;
	  		StringTokenizer st = new StringTokenizer(mainAddr.trim(), " .-", true);
	  		while (st.hasMoreTokens())
	  		{
	  			String str = st.nextToken();
	  		  		  			
	  			if (CHE_AddressTerm.isPunctuation(str))
	  			{
	  				continue;
	  			}
	  			
	  			if (st.hasMoreTokens())
	  			{
	  				buf.append(str);
	  			}
	  			else
	  			{
	  			  lastWord = str;
	  			}
	  		}
	  		if (lastWord == null || buf.length() == 0)
	  		{
	  			return null;
	  		}
  		
	  		addrs = new String[2];
	  		addrs[0] = buf.toString();
	  		addrs[1] = lastWord;
 		}
 		
 		return addrs;
  }
  /***************************************************************************
	* this function is used to strip a house number from the end of the list.
	* Returns the house number, or an empty string if none was found.
	*/
  private String stripHouseNumberFromEnd(LinkedList list)
	{
	  // remove any trailing punctuation from the end of the list
    int itemPos = list.size();
    // Trailing punctuation tokens are removed from the list first, but never the first token. A
    // trailing Roman numeral is returned as its decimal value. Otherwise the number tokens found
    // backwards are joined and removed, and "" is returned when none are found.
    String addressNumber = null;
      
    for (int i = list.size() - 1; i > 0; i--)
    {
    	addressNumber = (String) list.get(i);
    	if (!DEU_AddressTerm.isPunctuation(addressNumber))
    	{
    		itemPos = i;
    		break;
    	}
    		
    	list.remove(i);
    }
    
    if (DEU_AddressTerm.isRomanNumber(addressNumber))
    {
      list.remove(itemPos);
      return String.valueOf(DEU_AddressTerm.convertRomanToLong(addressNumber));
    }
   
    // lets just go up the list and find a term that is a house number
    int numberOfTokens = list.size();
    int hnrStartPos = numberOfTokens - 1;
    StringBuffer addressNumber2 = new StringBuffer();
    
    int hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, SEARCH_BACKWARD);
    String rangeDelimiter = "+/,-";
    
    // if we found a house number, then process it.
    if (hnrEndPos > 0)
    {
      String lastTerm = "";
        
      // since we have to also remove the punctuation
      // (and pre/post whitespace), we will do it now.
      // so, lets create a new address number string
      for (int i = hnrEndPos; i <= hnrStartPos; i++)
      {
        String term = (String) list.get(i);
        
        // Whitespace around range delimiters is dropped. "Weg", " ", "12", " ", "-", " ", "14" is
        // joined as " 12-14", which trims to "12-14".
        if (lastTerm.equals(" "))
        {
        	// drop the whitespace before a range delimiter
        	if (term.length() == 1 && rangeDelimiter.indexOf(term.charAt(0)) > -1)
        	{
        		addressNumber2.deleteCharAt(addressNumber2.length() - 1);
        	}
        }
        else if (lastTerm.length() == 1 && rangeDelimiter.indexOf(lastTerm.charAt(0)) > -1)
        {
          // skip the whitespace after a range delimiter
          if (term.equals(" "))
          {          	
          	continue;
          }
        }
        
        lastTerm = term;
          
        addressNumber2.append(term);
      }
        
      // now remove all of the terms from the list
      for (int i = hnrEndPos; i < numberOfTokens; i++)
      {
      	list.removeLast();
      }
    }
    
    return addressNumber2.toString().trim();
  }
  /**
   * This function will strip the address number from the start of the list
   */
  private String stripHouseNumberFromStart(LinkedList list)
  {
  	// Returns null when the first token is not a valid house number. Otherwise the tokens up to
  	// the forward end are joined and removed: "5 a Weg" yields "5 a" and leaves the rest of the
  	// list.
  	int itemPos = 0;
  	String addressNumber;
  	int hnrStartPos = itemPos;
    	
	addressNumber = (String) list.get(itemPos++);
	
	if (!isValidHouseNumber(addressNumber))
	{
	  return null;
	}
	
	int hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, SEARCH_FORWARD);
	
	if (hnrEndPos > hnrStartPos)
	{
	  addressNumber = "";
	  
	  for (int i = hnrStartPos; i < hnrEndPos; i++)
	  {
	  	 addressNumber += (String) list.get(i);
	  }

	  for (int i = 0; i < hnrEndPos; i++)
	  {
	  	 list.removeFirst();
	  }
	}
	
    return addressNumber;
  }
  
  /**
   * The front also drops ".", but the end keeps it, so an abbreviation such as "Str." keeps its
   * dot.
   */
  private void removeDelimitersFromEnds(LinkedList list)
  {
    if (list == null || list.size() == 0)
    {
    	return;
    }

    while(list.size() > 0)
    {
      String tempItem = (String) list.getFirst();
      
      if (tempItem.equals(" ") || tempItem.equals("-") || tempItem.equals(".") ||
          tempItem.equals("/") || tempItem.equals(",") || tempItem.equals("+"))
      {
      	list.removeFirst();
      }
      else
      {
      	break;
      }
    }

    while(list.size() > 0)
    {
      String tempItem = (String) list.getLast();
      
      if (tempItem.equals(" ") || tempItem.equals("-") || tempItem.equals("/") ||
          tempItem.equals(",") || tempItem.equals("+"))
      {
      	 list.removeLast();
      }
      else
      {
      	break;
      }
    }
  }
  
  /**
   * This function is to identify whether the entire string from the main address matches
   * any of the predefined prefix patterns or not.
   * e.g., "AM STADTPARK A 4", "NEUE STRASSE 5"
   */
  private boolean isSpecialCase(LinkedList list)
  {
  	// Words sit at even indexes with one delimiter token between them, so each step moves by 2. A
  	// lead, mid and end preposition match when nothing or a number follows. A single preposition
  	// or a one-character token matches alone or when followed only by a number. Any other word at
  	// index 2 fails.
  	if (list == null || list.size() == 0)
  		return false;
  	
  	int itemPos = 0;
   
	int listSize = list.size();
	
	String token = (String) list.get(itemPos);
	
	token = token.toUpperCase();
	
	if (isStringWithinArray(token, leadPrep)){
		// matching pattern = <leadPrep> <midPrep> <endPrep> <addressNumber>
		itemPos += 2;
		if (itemPos >= listSize)
		{
			return false;
		}
		
		token = (String) list.get(itemPos);
		token = token.toUpperCase();
		
		if (isStringWithinArray(token, midPrep))
		{
			itemPos += 2;
			if(itemPos >= listSize)
			{
				return false;
			}
			
			token = (String) list.get(itemPos);
			token = token.toUpperCase();
			
			if (isStringWithinArray(token, endPrep))
			{
				itemPos += 2;
				if (itemPos >= listSize)
				{                            //AN HINTERDEM ALTEN WALL
					return true;			 //AN HINTERDEM ALTEN WALL 2
				}
				
				token = (String) list.get(itemPos);
				token = token.toUpperCase();
				if (StringUtilities.isNumeric(token))
				{
					return true;
				}
			}
		}
	}
	else if (isStringWithinArray(token, singlePrep))
	{
		// matching pattern = <singlePrep> <mainAddress> <addressNumber>
		itemPos += 2;
		if (itemPos >= listSize)
		{
			return true;
		}
		
		token = (String) list.get(itemPos);
		token = token.toUpperCase();
		
		if (StringUtilities.isNumeric(token))
		{
			itemPos += 2;
			if (itemPos >= listSize)
			{
				return true;
			}
		}
		return false;
	}

	if (token.length() == 1)
	{   // matching pattern = <1CharacterStreet> <addressNumber>
		char c = token.charAt(0); 
		if (c < 'A' || c > 'Z')
		{
			return false;
		}
		itemPos += 2;
		if (itemPos >= listSize)
		{
			return true;
		}
		
		token = (String) list.get(itemPos);
		token = token.toUpperCase();
		
		if (StringUtilities.isNumeric(token))
		{
			itemPos += 2;
			if (itemPos >= listSize)
			{
				return true;
			}
		}
	}

    return false;
  }  
  
  /**
   * The function parses a house number from the end, the start, or the middle of the
   * main address token list, and removes it from the list.
   * @param list	the main address tokens
   * return value: the house number found, or null.
   */
  private String getHouseNumber(LinkedList list)
  {
	// Tries the end, then the start, then the middle of the list. Number tokens are removed from
	// the list as a side effect.
	if (list == null || list.size() == 0)
	{
		return null;
	}
	
	String houseNum = stripHouseNumberFromEnd(list);
    if (houseNum == null || houseNum.length() == 0)
    {
    	houseNum = stripHouseNumberFromStart(list);
    	// Trims delimiters left over after the tokens at the start are removed.
    	removeDelimitersFromEnds(list);
    }
    	
    // if an address number was found, check for special
    // addresses that look like this: A 10
    if (houseNum != null && houseNum.length() != 0)
    {
    	removeDelimitersFromEnds(list);

      // check for these special address forms which are OK 
      if (list.size() > 0 && 
          !StringUtilities.isNumeric((String) list.getLast()))
      {
        // check for special cases, which look OK
        if (isSpecialCase(list))
        {
          // if the there was a houseNumber like 20, then we
          // need to restore the last 2 tokens (the space and 20)
          // back to the address list, because it is actually a valid
          // street address
          String temp;
          String tempHnr;
          // For "A 10" the end search takes "10" and leaves "A", which matches the one-letter
          // street pattern. "10" is put back and null is returned, so the whole text stays the
          // street. With "10 12" only "10" is restored and "12" is kept as the number.
          int spacePos = houseNum.indexOf(' ') > -1 ? houseNum.indexOf(' ') : houseNum.indexOf(',');
          
          if (spacePos != -1)
          {
          	temp = houseNum.substring(0, spacePos);
          	tempHnr = houseNum.substring(spacePos + 1);
          }
          else
          {
          	temp = houseNum;
          	tempHnr = null;
          }

          
          // if the last character in the temp is an alpha char, lets accept it
          int ch = temp.toUpperCase().charAt(temp.length() - 1);
          
          // A first part ending in a letter, such as "4a", is kept as the house number rather than
          // restored.
          if (ch < 'A' || ch > 'Z')
          {
            // restore the hnr to the end of the list
          	list.addLast(" ");
          	list.addLast(temp);
          	
          	if (tempHnr == null)
          	{
          		return null;
          	}
          	
          	houseNum = tempHnr;
          }
        }
      }
    }
        
    if (houseNum == null)
    {
      // there may be a number within the address that we can use as the hnr
      int foundHouseNumAt = -1;
      
      // The search starts at index 2, so the first word and the delimiter after it never become
      // the number. A number found here is removed together with everything after it, and
      // postHnrFound is set.
      for (int i = 2; i < list.size(); i++)
      {
      	 String token = (String) list.get(i);
      	 if (isValidHouseNumber(token))
      	 {
      	 	 foundHouseNumAt = i;
      	 	 break;
      	 }
      }
      
      if (foundHouseNumAt == -1)
      {
        return null;	
      }
      
      // if there is a valid hnr in there, lets see where it ends
      int houseNumEndsAt = getHouseNumberEndPos(list, foundHouseNumAt, SEARCH_FORWARD);

      if (houseNumEndsAt == -1)
      {
        return null;
      }
      
      // now that we found that hnr extends to the right of the house num
      // we will reformat here
      houseNum = "";
          
      for (int i = foundHouseNumAt; i < houseNumEndsAt; i++)
      {
      	 houseNum += (String) list.get(i);
      }
      
      postHnrFound = true;
      
      // now, lets remove the hnr and what was after it from the linked list
      if (list != null && list.size() != 0) {
         int numberOfTokens = list.size();
         
         for (int i = foundHouseNumAt; i < numberOfTokens; i++) {
            list.removeLast();
         } 
      }
    }

    // Handle white space and punctuation in the house number
    if( houseNum != null )
    {
      houseNum = houseNum.trim();
			// Separators are unified, so "12/14", "12+14", "12,14" and "12 14" all become "12-14".
			houseNum = houseNum.replace('+','-');
			houseNum = houseNum.replace(',','-');
      houseNum = houseNum.replace('/', '-');
      houseNum = houseNum.replace(' ', '-');

      StringTokenizer tokens = new StringTokenizer(houseNum.toString (), "-", true);
      StringBuffer finalAddressNumber = new StringBuffer();
      boolean rangeFound = false;

			// Parts are appended only while the result stays a valid number or range, and only one
			// dash is allowed. "12-14-16" becomes "12-14". A rejected second part leaves "12-",
			// which the next step trims to "12".
			while (tokens.hasMoreTokens())
      {
				String hnrPart = tokens.nextToken();
				
				// don't allow leading white space or punctuation
				if (finalAddressNumber.length() == 0 && (hnrPart.equals(" ") || hnrPart.equals("-")))
				{
					continue;
				}
				
				// once we see 1 delimiter, we dont want to see any more of those chars
				if (hnrPart.equals("-"))
				{
					if (!rangeFound)
					{
						rangeFound = true;
						finalAddressNumber.append(hnrPart);
						continue;
					}
				}
				else
				{

				  // if we are looking at a range, the test is different
					if (rangeFound)
				  {
				  	 if (isValidHouseNumberRange(finalAddressNumber.toString() + hnrPart))
				  	 {
				  	 	 finalAddressNumber.append(hnrPart);
				  	 	 continue;
				  	 }
				  }
				  else
				  {
				  	 if (isValidHouseNumber(finalAddressNumber.toString() + hnrPart))
				  	 {
				  	 	  finalAddressNumber.append(hnrPart);
				  	 	  continue;
				  	 }
				  }
				}
				
				break;
      }

    	// remove trailing '-'
    	int len = finalAddressNumber.length();
    	if (len > 0 && finalAddressNumber.charAt(len - 1) == '-')
    	{
    		finalAddressNumber.deleteCharAt(len - 1);
    	}
    	
			houseNum = finalAddressNumber.toString();
    }

    return houseNum;
  } 

	//------------------------------------------------------------------------------
	// This will find the end (forwards) or start (backwards) location in the list
	// of a house number, depending upon direction.
	//------------------------------------------------------------------------------
	private int getHouseNumberEndPos(LinkedList list, int startPos, int direction)
	{
		// Forward search returns the index just past the house number (an exclusive end), or -1
		// when the token at startPos is not a valid house number. Backward search returns the
		// index where the number starts, which may be a space token, or -1. Both step through
		// tokens that alternate between words and single delimiter tokens.
		int houseNumberEndPos = -1;
		String token;
		
		int numberOfTokens = list.size();
		
		if (list == null || numberOfTokens == 0)
		{
			return houseNumberEndPos;
		}
		
		int curPos = startPos;
		String houseNum = (String) list.get(curPos);
		token = "";
		
		if (direction == SEARCH_FORWARD)
		{
      if (!isValidHouseNumber(houseNum))
      {
      	return houseNumberEndPos;	
      }
      
      // start the search at the next position
      curPos++;
      
      // this will be returned if no other match is found
      houseNumberEndPos = startPos + 1;
      
      if (curPos >= numberOfTokens)
      {
      	return houseNumberEndPos;
      }
      
    	token = (String) list.get(curPos++);

    	if (token.equals(" "))
    	{
    		token = (String) list.get(curPos++);	
    	}
    	
    	// Tokens are glued without the space before testing. For "5", " ", "a", " ", "Weg" the
    	// test is "5a", which is valid, so the end is 3 and the number spans "5", " ", "a".
    	if (isValidHouseNumber(houseNum + token))
      {
      	houseNum += token;
      	houseNumberEndPos = curPos;
      	
      	if (curPos >= numberOfTokens)
      	{
      		return houseNumberEndPos;
      	}

    		token = (String) list.get(curPos++);

      	if (curPos >= numberOfTokens)
      	{
      		return houseNumberEndPos;
      	}

    		if (token.equals(" "))
    		{
    			token = (String) list.get(curPos++);	
        }
      }

      // After an optional suffix, a dash or slash followed by a valid second number extends this
      // to a range. A further part is accepted only if the whole range stays valid.
      if (token.equals("-") || token.equals("/"))
      {
      	if (curPos >= numberOfTokens)
      	{
      		return houseNumberEndPos;
      	}
      	
    		token = (String) list.get(curPos++);
    		
      	if (curPos >= numberOfTokens)
      	{
      		return houseNumberEndPos;
      	}

    		if (token.equals(" "))
    		{
    			token = (String) list.get(curPos++);	
        }
      }
      
    	if (isValidHouseNumberRange(houseNum + "-" + token))
      {
      	houseNum += "-" + token;
      	houseNumberEndPos = curPos;
      	
      	if (curPos >= numberOfTokens)
      	{
      		return houseNumberEndPos;
      	}

    		token = (String) list.get(curPos++);

      	if (curPos >= numberOfTokens)
      	{
      		return houseNumberEndPos;
      	}

    		if (token.equals(" "))
    		{
    			token = (String) list.get(curPos++);	
        }
        
    		
				if (isValidHouseNumberRange(houseNum + token))
				{
					houseNumberEndPos = curPos;
					houseNum += token;
				}
      }
      
      return houseNumberEndPos;
		}        
		else if (direction == SEARCH_BACKWARD)
		{
      int lastAlphaPos = -1;

      // walk back over house number parts, spaces and single alpha characters
      
      while (curPos > -1)
      {
       	String hnrPart = (String) list.get(curPos);
       	
       	// Single letters are taken on trial. lastAlphaPos keeps the leftmost letter seen since the
       	// last number part.
       	if (hnrPart.length() == 1 && isAlpha(hnrPart.charAt(0)))
       	{
       		lastAlphaPos = curPos;
      	  curPos--;
      	}
       	else if (hnrPart.equals(" "))
       	{
       		curPos--;
       		continue;
       	}
       	else if (isValidHouseNumber(hnrPart) || hnrContainsChars.indexOf(hnrPart) > -1)
      	{
      		lastAlphaPos = -1;	
      		curPos--;
      	}
      	else
      	{
      		// Stopping at a word means the number starts one past it. If the very last token
      		// already failed, curPos still equals startPos and -1 is returned.
      		if (startPos >= (curPos + 1))
      		{
      			curPos  = curPos + 1;
      		}
      		else
      		{
      			curPos = -1;
      		}
      		break;
      	}
      }

			// here we will check the scenario that you may be looking at ' 82 A B   C D'
			// the leading alpha characters are not part of the house number, so go back 
			if (lastAlphaPos != -1)
		  {
		  	// Letters to the left of the leftmost number stay with the street. For "Weg A 12" the
		  	// start moves to just after "A". A list ending in one lone letter, as in "Weg B",
		  	// gives -1, so the letter is not taken as a number.
		  	if (startPos > lastAlphaPos)
		  	{
		  	   curPos = lastAlphaPos + 1;
		    }
		  	else if (startPos == lastAlphaPos)
		  	{  // we matched just 1 character
		  		curPos = -1;
		  	}
		  }
      
      return curPos;
		}
		else
		{
			return -1;
		}

	}

/**
 * This function would search "val" within the "list"
 * 
 *
 */
  private boolean isStringWithinArray(String val, List list)
  {
    boolean flag = false;
   
    if (val == null ||  list.size() == 0)
   	{
      flag = false;
    }
    else if (list.contains(val.toUpperCase()))
    {
		flag = true;
    }

    return flag;
  }


	/**
	 * The method splits trailing digits off the end of the word.
	 *
	 * @param word the word to split
	 * @return the word split as [prefix][number], or null if there are no trailing digits
	 */
	private String[] splitNumberFromWord(String word)
	{
		// "Weg12" gives ["Weg", "12"], "12" gives ["", "12"], and "Weg" gives null. Only ASCII
		// digits are split off.
		String ret[] = null;

		if( word == null )
			return null;

		word = word.trim();

		int len = word.length();
		int pos = -1;
		// go backwards
		for ( int i= len -1; i > -1; i--)
		{
			char ch = word.charAt(i);

			if (!( ch >= '0' && ch <= '9'))
				break;

			pos = i;
		}

		if( pos != -1 )
		{
			ret = new String[2];
			ret[0] = word.substring(0,pos);
			ret[1] = word.substring(pos);
		}
		return ret;
	}

  /**
    * Used to indicate if the string consists only of special chars.
    *
    */
    private static boolean isSpecialChars(String str)
    {
        // An empty string returns true.
        if (str == null || specialChars == null) {
            return false;
        } else {
            String specialCharsString = new String(specialChars);

            for (int i = 0; i < str.length(); i++) {
                if (specialCharsString.indexOf(str.charAt(i)) < 0) {
                    return false;
                }
            }

            return true;
        }
    }
	
	/**
	 * True once a token is neither numeric nor an ignore word. "5" and "" are false.
	 */
	public static boolean isValidMainAddress(String addr)
	{
		if (addr == null || addr.trim().length() == 0)
		{
			return false;
		}
		
	  StringTokenizer st = new StringTokenizer(addr, " ,-/\\().");
	  
	  String term;
	  while (st.hasMoreTokens())
	  {
	  	term = st.nextToken();
	  	
	  	if (StringUtilities.isNumeric(term))
	  	{
	  		continue;
	  	}
	  	
	  	if (DEU_AddressTerm.isIgnoreWord(term))
	  	{
	  		continue;
	  	}
	  	
	  	return true;
	  }
	  
	  return false;
	}

	/**
	 * Only ASCII A to Z count, so accented letters return false.
	 */
	public static boolean isAlpha(char ch)
	{ 
		int c = Character.toUpperCase(ch);

		if (c < 'A' || c > 'Z')
			return false;
		else
			return true;
	}
}
