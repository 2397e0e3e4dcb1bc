/*
 * Matches an address whose first token is a configured special street name and whose following
 * tokens form one of that street's listed common values. It then writes the street, an optional
 * post thoroughfare type and a house number into the Address. getgenericSpecialStreetHandlers
 * builds one handler per street read from DEU_GenericSpecialStreets.xml. handle first runs the
 * helper's simpleCheck on tokens[0], then grows a phrase from tokens[1] onward. For each phrase it
 * asks the helper whether that phrase, possibly with its street type rewritten, is listed.
 */
package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The ISpecialStreetHandling for handling the street names with the number.
 * One handler is created for each street in DEU_GenericSpecialStreets.xml.
 *
 */
public final class GenericSpecialStreetHandling implements ISpecialStreetHandling
{
  private SpecialStreetHandlingHelper m_helper;

/**
 * @param info The special street info for this handler.
 */
  private GenericSpecialStreetHandling(SpecialStreetInfo info)
  {
    m_helper = new SpecialStreetHandlingHelper(info);
  }


  @Override
  public boolean handle(Address pa, String[] tokens)
  {
    if ( !m_helper.simpleCheck( pa, tokens ) )
      return false;

    boolean isQualified = false;
    // endPos becomes the index of the first token after the matched phrase, so the house number
    // search later starts right behind it.
    int endPos = 1;
    StringBuffer next = new StringBuffer(tokens[1]);
    DEU_ThoroughfareTypes tft = new DEU_ThoroughfareTypes();
    String temp = null;
    String tempString = null;
  	StringBuffer tempBuf = new StringBuffer();
    
  	// The bound is inclusive so that the phrase built from every remaining token is also tested;
  	// with four tokens the phrases tried are tokens[1], tokens[1..2] and tokens[1..3].
  	for (int index = 2; index <= tokens.length; index++)
    {      
      tempString = next.toString();
      
      temp = tempString.toUpperCase();

      if ( tft.findStreetType(temp) )
      {
        if( tempString.lastIndexOf(" ") > 0 || tft.getTypeName().length() > 1 )
        {
          int startOfLastWord = tempString.lastIndexOf(" ") + 1;
          // Counts the non-blank characters before the type's location. findStreetType swaps
          // spaces for dashes without changing the length, so its location also indexes
          // tempString.
          int startOfPTT = tempString.substring(0, tft.getTypeNameLocation()).trim().length();
          
          if( (startOfPTT - startOfLastWord) > 1 || tempString.charAt(startOfPTT) == ' ' )
          {
          	try
          	{
          		tempBuf.append(tempString.substring(0, tft.getTypeNameLocation()).trim());
          	}
          	catch(Exception e)
          	{
          		System.out.println(pa);
          	}
            // The found type is replaced by the proper name of its preferred form, so a phrase can
            // match listed values written in that form.
            tempBuf.append(" " + DEU_ThoroughfareTypes.lookupProperName(tft.getPreferredTypeName()));
          }
        }
      }
      
      // use either next or tempBuf when in the loop
      // tempBuf is non-zero length only if we found a valid streetype
      // otherwise just use next
      if(tempBuf != null && tempBuf.toString().length() != 0)
      {
      	temp = tempBuf.toString();
      	// Cleared on every pass so a rewritten phrase never carries over into the next, longer
      	// phrase.
      	tempBuf.delete(0, tempBuf.length());
      }
      
      // The parser stores listed values upper-cased, so the phrase is upper-cased before the
      // lookup.
      if (m_helper.contains(temp.toUpperCase()))
      {
        isQualified = true;
        endPos = index;

        break;
      }
      if (index != tokens.length)
      {
        next.append(" " + tokens[index]);
      }
    }

    if (isQualified)
    {
      String mainToken = tokens[0];
      int arrayLen = 0; 

      if(temp != null) arrayLen = temp.split(" ").length;
  
      // A two word value may end in a post thoroughfare type
      if(arrayLen == 2)
      {
      	String ptt = temp.split(" ")[1];
      	if(!StringUtilities.isNumeric(ptt))
      	{
      		pa.setMainAddress(mainToken + " " + temp.split(" ")[0]);
      		pa.setPostThoroughfareType(ptt);
      	}
      	else
      	{
      		pa.setMainAddress(mainToken + " " + temp);
      	}
      }
      else
      {
      	pa.setMainAddress(mainToken + " " + temp);
      }
      
      // A missing or invalid house number is replaced by the first valid one found after the
      // matched phrase; handle still returns true if none is found.
      if ((pa.getAddressNumber() == null || DEU_ParseMainAddressRule.isValidHouseNumber(pa.getAddressNumber()) == false) && tokens.length > endPos)
      {
      	for (int index = endPos; index < tokens.length; index++)
      	{
      		if(DEU_ParseMainAddressRule.isValidHouseNumber(tokens[index]))
      		{
        		pa.setAddressNumber(tokens[index]);
       			return true;
       		}
        }
        return true;
      }
      return true;
    }
    return false;
  }


  public static List getgenericSpecialStreetHandlers()
  {
    List infos = SpecialStreetInfoParser.parseStreets( "DEU_GenericSpecialStreets.xml",
                                                       GenericSpecialStreetHandling.class );
    List handlers = new ArrayList( infos.size() );
    if ( infos.size() > 0 )
    {
      for ( int index = 0; index < infos.size(); index++ )
      {
        SpecialStreetInfo info = (SpecialStreetInfo) infos.get( index );
        GenericSpecialStreetHandling handler = new GenericSpecialStreetHandling( info );
        handlers.add( handler );
      }
    }
    return handlers;
  }
}
