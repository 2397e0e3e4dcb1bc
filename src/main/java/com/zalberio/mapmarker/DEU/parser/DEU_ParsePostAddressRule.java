package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_LocaliserProperties;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Fills PostCode1, AreaName3 and AreaName1 from the post code, city and post address fields of a
 * pre-parsed address. It only checks the format of the data and does no lookup.
 */
public class DEU_ParsePostAddressRule implements IParseRule
{
  /**
   * Every tokenizer built with these delimiters returns them as tokens too, so concatanateList can
   * trim leading and trailing punctuation and rebuild the text.
   */
  private static final String m_punctuations = " ()-/.\"',\\";

  private final String POST_CODE_INVALID = "Post Code supplied is alphanumeric or has an invalid number of digits";

  /**
   * Tokens equal to one of these prefixes, ignoring case, are dropped by stripRegionFromZip.
   */
  private final String[] REGION_CODES = DEU_LocaliserProperties.getPostCodePrefixes();
  /**
   * Extracts the AreaName1, AreaName3 and PostCode1 parts of an address from the parsed address fields.
   * This doesn't do a lookup, it only checks the validity of the data.
   * <p>
   * @param inputAddress contains the clients original input address data.
   * @param parsedAddress contains the pre-parsed address whose post code and city fields are filled in.
   * @param constraints the parsing constraints
   * <p>
   * @throws ParserException if an address is missing or the supplied post code and city can't be parsed.
   */
  @Override
  public void parse(Address inputAddress, Address parsedAddress, IConstraints constraints) throws com.zalberio.mapmarker.core.parser.ParserException
  {
    // A null input address fails with 2000 and a null parsed address with 2001, before any field
    // is read.
    if(inputAddress == null)
      throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);

    if(parsedAddress == null)
      throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);  

    boolean isDataCreation = false;

    if (constraints != null)
    {
      // Constraints must be a DEU_Constraints, otherwise the cast throws ClassCastException.
      DEU_Constraints CONSTRAINT_TYPE = (DEU_Constraints) constraints;
      if (CONSTRAINT_TYPE != null)
        isDataCreation = CONSTRAINT_TYPE.getDataConstructionConstraint();
    }

    String postCode1   = parsedAddress.getPostCode1();
    String areaName3   = parsedAddress.getAreaName3();

    // both post code and city supplied, parse them directly.
    if((postCode1 != null) && (postCode1.trim().length() != 0) &&
       (areaName3 != null) && (areaName3.trim().length() != 0))
    {
      // Both fields were supplied, so the post address is never read on this path.
      if(!parsePostalFields(postCode1.trim(), areaName3.trim(), parsedAddress, false))
        throw new ParserException(2008, new Object[]{POST_CODE_INVALID});
    }
    else
    {
      //Preparsed the address so strip of Tabs with spaces
      String postAddress = parsedAddress.getPostAddress();      
      // Turns tabs into spaces because the tokenizer below splits only on spaces and commas.
      postAddress = replaceTabsWithSpaces(postAddress);

      //Special handling for the case if generator creates data. For postal data 'postaddress' and
      //'areaName3' are put on the preparsed data. So only one of them should be tokenised to extract city, postcode and so on.
      if (!isDataCreation && areaName3 == null && postAddress != null)
      {
        // The flag is set only when a post address is present, no city was supplied and this is
        // not data creation.
        parsedAddress.setGenericField2("true");
      }

      // strip out possible region code, typically a single character.
      postAddress = stripRegionFromZip(postAddress);

      // Treat it as postcode, area name 3 or mix of data.
      if(postAddress != null && postAddress.trim().length() != 0)
      {
        // possible post address is a mix of data
        // Solving the city and post code parts of this problem.
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(postAddress, " ,");

        if (tokens.countTokens() == 0)
          return;

        java.util.LinkedList listOfTokens = com.zalberio.mapmarker.utils.StringUtilities.tokensToList(tokens);

        if (listOfTokens == null || listOfTokens.size() < 1)
          return;

        // More than one token: a mix of post code and city name.
        int tokenCount = listOfTokens.size();
        if (tokenCount != 1)
        {

          String tokenValue = null;
          int postCodeIndex = -1;
          // find the first numeric token of at most 5 digits as possible post code
          for(int cnt = 0; cnt < listOfTokens.size(); cnt++)
          {
            tokenValue = listOfTokens.get(cnt).toString().trim();
            // Takes the first all-numeric token of up to five digits. Longer numbers stay in the
            // city text.
            if( StringUtilities.isNumeric(tokenValue) && tokenValue.length()<= 5)
            {
              postCodeIndex = cnt;
              break;
            }
            else tokenValue = null;
          }        
          // if we have a possible postcode
          if(!StringUtilities.isEmpty(tokenValue))
          {
            parsedAddress.setPostCode1(tokenValue);
            // After the removal, postCodeIndex points at the token that followed the post code.
            listOfTokens.remove(postCodeIndex);
          }

          StringBuffer strBuf = new StringBuffer();

          // The city text is the tokens after the post code, or the tokens before it when the post
          // code was last. For example, "Berlin 10115 Mitte" gives the city "Mitte " and "Berlin
          // 10115" gives "Berlin ".
          if(postCodeIndex != -1)
          {
            if(postCodeIndex < listOfTokens.size())
            {

              //add rest of tokens to city name for parsing
              for(int cnt = postCodeIndex; cnt < listOfTokens.size(); cnt++)
              {
                strBuf.append(((String)listOfTokens.get(cnt)) + " ");
              }
            }
            else
            {
              for(int cnt = 0; cnt < postCodeIndex; cnt++)
              {
                strBuf.append(((String)listOfTokens.get(cnt)) + " ");
              }
            }
          }
          // postCodeIndex == -1
          else
          {
            for(int cnt = 0; cnt < listOfTokens.size(); cnt++)
            {
              strBuf.append(((String)listOfTokens.get(cnt)) + " ");
            }
          }

             boolean bSwap = false;

              // Retries when parsing fails or no post code was stored.
              if( !parsePostalFields(tokenValue, strBuf.toString(), parsedAddress, true) ||
                  parsedAddress.getPostCode1()== null)
                 bSwap = true;
             boolean notParsed = false;

             if(bSwap)
             {
                // The second attempt takes the last token as the post code. It is left out of the
                // city text only when it is numeric.
                String valuesToCheck = (String)listOfTokens.getLast();
                strBuf = null;
                strBuf = new StringBuffer();

                if( StringUtilities.isNumeric(valuesToCheck))
                {
                  for(int cnt = 0; cnt < listOfTokens.size() -1; cnt++)
                  {                    
                    strBuf.append(((String)listOfTokens.get(cnt)) + " ");                    
                  }
                }
                else
                {
                  for(int cnt = 0; cnt < listOfTokens.size(); cnt++)
                  {                    
                    strBuf.append(((String)listOfTokens.get(cnt)) + " ");                    
                  }
                }
                if( !parsePostalFields(valuesToCheck, strBuf.toString(), parsedAddress, true) ||
                    parsedAddress.getPostCode1()== null)
                    notParsed = true;
             }

          if(notParsed)
          {
             String valuesToCheck = (String)listOfTokens.get(0);

             boolean bNumeric = false;
             if( StringUtilities.hasNumeric(valuesToCheck) )
             {
                //1st => postcode, 2nd => city
                bNumeric = true;
             }
             valuesToCheck = (String)listOfTokens.get(listOfTokens.size() - 1);
             if( StringUtilities.hasNumeric(valuesToCheck) )
             {
                //1st => city, 2nd => postcode
                bNumeric = true;
             }

           //u can't determine anything
           tokenValue = null;
           strBuf = null;
           strBuf = new StringBuffer();
           // The last attempt passes every token as city text with no post code, and its result is
           // not checked.
           for(int cnt = 0; cnt < listOfTokens.size(); cnt++)
            {
              strBuf.append(((String)listOfTokens.get(cnt)) + " ");
            }
          // we aren't able to parse
          if( !parsePostalFields(tokenValue, strBuf.toString(), parsedAddress, true))
          {
          }
        }   
        }
        else
        {
          // only one token, either a post code or a city name.
          String possiblePostCode = (String)listOfTokens.getFirst();
          // A six-character token is unchanged unless it is "D" followed by digits. For example,
          // "D10115" becomes "10115".
          possiblePostCode = this.removeCountryCode(possiblePostCode);

          // possible that this could be a postcode
          if( postAddress.length() > 2 && StringUtilities.isNumeric(possiblePostCode))
               parsedAddress.setPostCode1(possiblePostCode);
          // This will store the name of a city only, quit if there is numeric data.
          else if (!StringUtilities.hasNumeric(possiblePostCode) && !DEU_AddressTerm.isIgnoreWord(possiblePostCode) && possiblePostCode.length() != 1)
          {
            // A single token is stored as the city only if it has no digits, is not an ignore word
            // and is longer than one character.
            parsedAddress.setAreaName3(possiblePostCode.trim());

            // the post address was only a city name, so clear it.
            parsedAddress.setPostAddress(null);
          }
        }
      }

      // clean up the supplied city name and parse it.
      if ( areaName3 != null && areaName3.trim().length() != 0)
      {
          // This uses the city value read at the start, not one set from the post address above.
          java.util.StringTokenizer tokens = new java.util.StringTokenizer(areaName3,m_punctuations,true);

          LinkedList listOfTokens = com.zalberio.mapmarker.utils.StringUtilities.tokensToList(tokens);

          areaName3 = this.concatanateList(listOfTokens);


          // Passing false keeps the whole cleaned name as the city, with no split at the first
          // space.
          parseCity(areaName3.trim() ,parsedAddress, false);
      }

      if (postCode1 != null && postCode1.trim().length() != 0)
      {
          StringTokenizer tokens = new StringTokenizer(postCode1,m_punctuations,true);

          LinkedList listOfTokens = com.zalberio.mapmarker.utils.StringUtilities.tokensToList(tokens);

          postCode1 = this.concatanateList(listOfTokens);

          // check postcode is valid
          String pc = stripRegionFromZip(postCode1.trim());
          // A supplied post code is kept only with at least three digits after the region prefix
          // is stripped. Otherwise, when no city is known, the method returns early and skips the
          // steps below, so PostAddress is not cleared.
          if (isPostalCode(pc))
            parsedAddress.setPostCode1(pc);
          else if(parsedAddress.getAreaName3()== null)
          {
            // no postcode, no city -> no address at all
             return;
          }
      }

      // A post code of "0" counts as none.
      if (parsedAddress.getPostCode1()!= null && parsedAddress.getPostCode1().equalsIgnoreCase("0"))
          parsedAddress.setPostCode1(null);

      // AreaName4 is cleared only when neither a post code nor a city is left.
      if ((parsedAddress.getPostCode1()== null || parsedAddress.getPostCode1().trim().length() == 0) &&
         (parsedAddress.getAreaName3() == null || parsedAddress.getAreaName3().trim().length() == 0))
           parsedAddress.setAreaName4(null);

      // always null if this is coming from the client side
      if(!isDataCreation)
      {
        // Outside data creation, constraints must be a non-null DEU_Constraints here.
        if (((DEU_Constraints)constraints).isSingleLineInput() && StringUtilities.isEmpty(parsedAddress.getAreaName3()) && !StringUtilities.isEmpty(parsedAddress.getAreaName1()) )
        {
          parsedAddress.setAreaName3(parsedAddress.getAreaName1());
        }

        parsedAddress.setPostAddress(null);
      }

    }
  }

  /**
   * Keeps the longest prefix of the tokens that is a multi-word area name as the city. Otherwise
   * the first token is the city. The remaining text fills AreaName1 only when it is empty.
   */
  private void parseTown(Address parsedAddress,boolean isDataCreation, String areaName3)
  {
    if(!isDataCreation)
      {
        StringTokenizer tokens = new StringTokenizer(areaName3.trim(),m_punctuations,true);

        LinkedList token = com.zalberio.mapmarker.utils.StringUtilities.tokensToList(tokens);
        //check for multiword
        boolean isMultiwordFound = false;
        StringBuffer buff = new StringBuffer();
        String lastMultiword = null;
        for(int i = 0; i < token.size(); i++)
        {
          buff.append(token.get(i));
          if(DEU_AddressTerm.isMultiWordAreaName(buff.toString()))
          {
            lastMultiword = buff.toString();             
          }
        }

        if(lastMultiword != null)
        {
          parsedAddress.setAreaName3(lastMultiword);
          isMultiwordFound = true;
          // replaceAll reads the matched name as a regular expression, so characters like '.' or
          // '(' in it act as regex syntax.
          if(parsedAddress.getAreaName1() == null)
            parsedAddress.setAreaName1(DEU_AddressTerm.removePunctuationChars(areaName3.replaceAll(lastMultiword, ""), true)); // fill AreaName1
        }


        if(!isMultiwordFound)
        {
          buff.delete(0,buff.length());
          parsedAddress.setAreaName3(token.get(0).toString());
          for(int i = 1; i < token.size(); i++)
          {
            buff.append(token.get(i));
          }

          if(parsedAddress.getAreaName1() == null)
            parsedAddress.setAreaName1(DEU_AddressTerm.removePunctuationChars(buff.toString(), true)); // fill AreaName1
        }
    }
  }

  /**
   * With fromPostAddressfield set and no dash in the name, text from the first space goes to
   * AreaName1 and only the first word is the city. For example, "Berlin Mitte" gives AreaName1 "
   * Mitte" and the city "Berlin". A city containing any digit sets nothing.
   */
  private void parseCity(String city, Address pa, boolean fromPostAddressfield)
  {
    String originalCity = city;

    boolean flag = false;

    if ( fromPostAddressfield )
    {

      int spaceIdx = city.indexOf(" ");
      int dashIndx = city.indexOf("-");

      // the part after the first space goes to AreaName1
      if (spaceIdx != -1 && dashIndx == -1)
       {
        // n'a pas de '-'
          if (pa.getAreaName1() == null)
          {
            pa.setAreaName1(city.substring(spaceIdx));
            flag = true;
          }
          city = city.substring(0, spaceIdx);
      }
    }

    if (!StringUtilities.hasNumeric(city))
    {
      if (!DEU_AddressTerm.isCommonWord(city))
      {
          pa.setAreaName3(city);
      }
      else
      {
        // Undoes AreaName1 only if this call set it.
        if (flag)
        {
          pa.setAreaName1(null);
        }

         // a common word isn't a city on its own, keep the whole name.
         pa.setAreaName3(originalCity);
      }
    }
  }

  /**
   * Returns null for null input and otherwise never null. Delimiters are kept as tokens so the
   * spacing survives. Parentheses are only trimmed at the ends, so "(12345)" becomes "12345".
   */
  private String stripRegionFromZip(String zip)
  {
    if(zip == null)
      return null;

    StringTokenizer st = new StringTokenizer(zip, " -/.,", true);
    int count = REGION_CODES.length;
    StringBuffer outBuf = new StringBuffer(zip.length());
    while( st.hasMoreTokens() )
    {
      String token = st.nextToken();
      boolean tokenIsRegionCode = false;
      for(int i=0; i<count; i++ )
      {
        if( token.equalsIgnoreCase(REGION_CODES[i]) )
        {
          tokenIsRegionCode = true;
          break;
        }
      }
      if( !tokenIsRegionCode )
      {
        outBuf.append(token);
      }
    }

    // remove leading delimiters
    String delimiters = " -/.,()";
    while( outBuf.length() > 0 && delimiters.indexOf(outBuf.charAt(0)) != -1 )
    {
      outBuf.deleteCharAt(0);
    }

    // remove trailing delimiters
    while( outBuf.length() > 0 && delimiters.indexOf(outBuf.charAt(outBuf.length()-1)) != -1 )
    {
      outBuf.deleteCharAt(outBuf.length()-1);
    }

    return outBuf.toString();
  }

  private boolean isPostalCode(String pc)
  {
      // Needs at least three characters that pass isNumeric, so "12" is rejected.
      return pc != null && pc.length() > 2 && StringUtilities.isNumeric(pc);
  }


  public String replaceTabsWithSpaces(String term)
  {
    if(term == null)
      return null;

    // Blank input is returned as it is, so a string of only tabs keeps its tabs.
    if(term.trim().equals(""))
      return term;

    StringBuffer newTerm = new StringBuffer();

    for(int i = 0; i < term.length(); i++)
    {
      char c = term.charAt(i);

      if(c == '\t')
        newTerm.append(' ');
      else
        newTerm.append(c);
    }

    return newTerm == null ? null : newTerm.toString();
  }



  public static String removeCommonWords(String str)
  {
      String[] strArray = DEU_AddressTerm.removeCommonWords(str);
      // Falls back to the input when there is no result or the first element is null.
      if (strArray == null)
          return str;
      else
      {
          if(strArray[0] != null)
            return strArray[0];
          else
            return str;
      }
  }

public String removeCountryCode(String input) {
	        // Only input with a trimmed length of exactly six is examined.
	        if (input == null ||
	            input.trim().length() < 6 ||
	            input.trim().length() > 6
	        )
	            return input;

	        // Some entries are fully numeric, so treat like this first.
	        if (StringUtilities.isNumeric(input))
	            return input;

	       // if the postcode starts with a capital D, then strip it off and return the remaining string
	        if (input.substring(0,1).equals("D"))
	        {
	             String newPostCode = input.substring(1);
	             if (StringUtilities.isNumeric(newPostCode))
	                 return newPostCode;
	        }

	        return input;
  }

  /**
   * Returns whether AreaName3 is set afterwards, including a value set before the call. It returns
   * false early when a post code is given but invalid and no city is known.
   */
  protected  boolean parsePostalFields(String postCode, String city, Address pa, boolean isPostAddressfiled)
  {

      if(city != null && city.trim().length() > 0)
      {
          StringTokenizer tokens = new StringTokenizer(city,m_punctuations,true);

          LinkedList listOfTokens = com.zalberio.mapmarker.utils.StringUtilities.tokensToList(tokens);

          StringBuffer buff = new StringBuffer();
          String lastMultiword = null;
          for(int i = 0; i < listOfTokens.size(); i++)
          {
            buff.append(listOfTokens.get(i));
            if(DEU_AddressTerm.isMultiWordAreaName(buff.toString()))
            {
              lastMultiword = buff.toString();
              // The flag is set as soon as any prefix of the city text is a multi-word area name.
              pa.setGenericField3("true");
            }
          }

          // Not multi word, so do standard query on city name passed in.
          if(StringUtilities.isEmpty(lastMultiword))
          {
              city = this.concatanateList(listOfTokens);

              parseCity(city, pa, isPostAddressfiled);
          }
          // the city name starts with a multi word area name.
          else
          {
              pa.setAreaName3(lastMultiword);              

              // The remainder after the multi-word name starts with its delimiter and fills
              // AreaName1 only when that is empty.
              if(pa.getAreaName1() == null && lastMultiword.length() < buff.length())
              {
                if( pa.getAreaName1() == null )
                pa.setAreaName1(buff.substring(lastMultiword.length()));
              }
          }
      }
      boolean foundCity = false;

      if( pa.getAreaName3() != null )
      {
          foundCity = true;
      }

      if(postCode != null && postCode.trim().length() > 0)
      {
          StringTokenizer tokens = new StringTokenizer(postCode,m_punctuations,true);

          LinkedList listOfTokens = com.zalberio.mapmarker.utils.StringUtilities.tokensToList(tokens);

          postCode = this.concatanateList(listOfTokens);

          // check we have a valid postcode
          postCode = stripRegionFromZip(postCode);
          // stripRegionFromZip never returns null for non-null input, so trim is safe here.
          postCode = postCode.trim();
          if(StringUtilities.isNumeric(postCode)){
            int postcodeNum= new java.math.BigInteger(postCode).signum();
            if(postcodeNum== 0){
           
                pa.setPostCode1(null);        
           
            }
          }
          if(  StringUtilities.isNumeric(postCode) && postCode.length() > 2)
          {

            pa.setPostCode1(postCode);
          }
          else if(!foundCity)
          {
            return false;
          }
      }
      return foundCity;
  }

  /**
   * Removes every leading and trailing punctuation token from the caller's list itself, then joins
   * the rest. An empty list gives "".
   */
  private String concatanateList(java.util.LinkedList listOfTokens)
  {
      // strip leading punctuation.
      int numberOfPunc = 0;
      while (listOfTokens.size() > 0) {
          String term = (String) listOfTokens.getFirst();
          if (!DEU_AddressTerm.isPunctuation(term))
            break;
          else {
              if (numberOfPunc > 1)
                  listOfTokens.removeFirst();
              numberOfPunc++;
          }
      }

      // strip trailing punctuation.
      while (listOfTokens.size() > 0) {
          String term = (String) listOfTokens.getLast();
          if (!DEU_AddressTerm.isPunctuation(term))
              break;
          else {
              listOfTokens.removeLast();
          }
      }

      java.lang.StringBuffer buf = new java.lang.StringBuffer();
      for (int i = 0; i < listOfTokens.size(); i++)
          buf.append(listOfTokens.get(i));

      return buf.toString();
  }

}
