/*
 * Splits a multi-word main address into the street name proper and the common terms around it.
 * processRule scans the tokens from the right and takes the first one that is not a common term as
 * the main address. The tokens before it go to the pre address, and the ones after it are kept
 * aside. createAdditionalFields then moves the leading and trailing common terms of the pre
 * address, plus those trailing tokens, into additional fields under their ParserConstants keys. A
 * main address that is empty or has one token is not split.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.Generic_Abbreviations;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class StreetNameBreakupRule  implements IParserRule 
{
	public void processRule(StringBuffer str,Address pa,GenericInitializer genInit)throws ParserException
	{
		String afterMainAddressCommon = null;
		if(((pa.getMainAddress()!=null) && (!pa.getMainAddress().equals(""))))
		{
		
			Generic_Abbreviations abbr = genInit.getAbbreviations();
			StringTokenizer tokens = new StringTokenizer(pa.getMainAddress()) ;

			List tokenList = StringUtilities.tokensToList(tokens);			
			// This returns before any additional fields are built, so a single-word main address
			// leaves the pre address untouched.
			if(tokenList.size() < 2)
			{
				return;
			}

			
			// Example: with "Rd" a common term and "Old" and "Mill" not, "Old Mill Rd" gives main
			// "Mill", pre "Old" and trailing "Rd". If every token is common, nothing changes.
			for (int i = tokenList.size() - 1; i >= 0; i--)
			{
				String item = (String) tokenList.get(i);
				if (abbr.isCommonTerm(item))
				{
					continue;
				}
				//This is the word that we have identified as the Main Address.
				pa.setMainAddress(item);
				pa.setPreAddress(convertListToString(tokenList.subList(0, i)));

				if (i < tokenList.size() - 1)
				{
					afterMainAddressCommon = convertListToString(tokenList.subList(i+1, tokenList.size()));
				}
				break;
			}
		}


		HashMap map = createAdditionalFields(pa, afterMainAddressCommon, genInit);
		if(pa.getAdditionalFields()!=null)
		{
			pa.getAdditionalFields().putAll(map);
		}
		else
		{
			pa.setAdditionalFields(map);
		}		
	}
	protected HashMap createAdditionalFields(Address pa, String afterMainAddressCommon, GenericInitializer init)
	{
		HashMap addFields = new HashMap();
		String temp = null;
		if((pa.getPreAddress()!=null)&&(!pa.getPreAddress().equals("")))
		{
			StringBuffer buf = new StringBuffer(pa.getPreAddress());
			temp = itemsBefore(buf,init);

			if(!isEmpty(temp))
				addFields.put(ParserConstants.BEFORE_PRE_ADDRESS,temp);

			if(!buf.toString().equals(""))
			{
				temp = itemsAfter(buf,init);
				if(!isEmpty(temp))			
					addFields.put(ParserConstants.AFTER_PRE_ADDRESS,temp);			
			}

			// A pre address made up entirely of common terms becomes null rather than empty.
			if(!buf.toString().equals(""))
				pa.setPreAddress(buf.toString());
			else
				pa.setPreAddress(null);
		}		
		if((afterMainAddressCommon!=null)&&(!afterMainAddressCommon.equals("")))
		{
			addFields.put(ParserConstants.AFTER_MAIN_ADDRESS,afterMainAddressCommon.trim());
		}			
		return addFields;
	}

	private String itemsBefore(StringBuffer str,GenericInitializer genInit) 
	{
		Generic_Abbreviations abbr = genInit.getAbbreviations();		
		StringBuffer buf = new StringBuffer();
		StringTokenizer tokens = new StringTokenizer(str.toString());
		if(tokens.hasMoreTokens())
		{
			List tokenList = StringUtilities.tokensToList(tokens);
			for(int i=0; i<tokenList.size();i++)
			{
				String item = (String)tokenList.get(i);			
				if(!abbr.isCommonTerm(item))
					break;
				
				buf.append(item).append(" ");			
			}
			
			// Deletes as many leading characters as the collected tokens take up with one space
			// each; this lines up with the words only when they are separated by single spaces and
			// have no leading whitespace.
			str.delete(0,buf.length());			
			String tempString = buf.toString().trim();
			buf.delete(0,buf.length()).append(tempString);
		}
		return buf.toString();
	}

	private String itemsAfter(StringBuffer str,GenericInitializer genInit) 
	{
		Generic_Abbreviations abbr = genInit.getAbbreviations();		
		StringBuffer buf = new StringBuffer();
		StringTokenizer tokens = new StringTokenizer(str.toString());
		
		if(tokens.hasMoreTokens())
		{
			List tokenList = StringUtilities.tokensToList(tokens);		
			
			for (int i = tokenList.size() - 1; i>=0; i--) 
			{			
				String item = (String) tokenList.get(i);					
				if (!abbr.isCommonTerm(item))
					break;
				buf.insert(0," "+item);
			}
			// The trailing counterpart removes the collected tokens, each with one leading space,
			// from the end and trims what remains; "The Old Mill Road" with "Road" common leaves
			// "The Old Mill" and returns "Road".
			str.delete(str.length()-buf.length(),str.length());			
			String tempString = str.toString().trim();
			str.delete(0,str.length()).append(tempString);

			tempString = buf.toString().trim();
			buf.delete(0,buf.length()).append(tempString);

		}
		return buf.toString();
	}	

	protected String convertListToString(List stringList)
	{
		StringBuffer buf = new StringBuffer();
		if(stringList != null)
		{
			for(int i = 0;i < stringList.size();i++)
			{
				buf.append(stringList.get(i)).append(" ");
			}
		}		
		return buf.toString().trim();
	}

	private boolean isEmpty(String input)
	{
		boolean result = false;
		if((input==null)||(input.equals("")))
			result = true;
		return result;
	}	
}
