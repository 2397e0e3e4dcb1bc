/*
 * Strips thoroughfare types off both ends of the working buffer. getPostThoroughfareType first
 * removes the longest trailing run of words that forms a known street type. getPreThoroughfareType
 * then removes the leading run. Each stores its match on the address, expanded when the type table
 * knows it. Both clear the main address and trim the buffer in place, leaving only the middle
 * words for later rules; an empty buffer just nulls the main address.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.Generic_ThoroughfareTypes;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ThoroughfareTypeRule implements IParserRule
{	
	public void processRule(StringBuffer str,Address pa,GenericInitializer genInit) 
	throws ParserException
	{			
		Generic_ThoroughfareTypes thoroughfareTypes = genInit.getThoroughfareType();
		getPostThoroughfareType(str,pa,genInit,thoroughfareTypes);
		getPreThoroughfareType(str,pa,genInit,thoroughfareTypes);
	}	

	protected boolean isEmpty(String str)
	{
		if((str==null)||(str.trim().length()==0))
			return true;

		return false;
	}

	//converts a list into a stringbuffer with each item
	//separated by a space. Also checks for null values.
	protected StringBuffer convertListToString(List list)
	{
		StringBuffer build = new StringBuffer();
		if(list == null)
		{
			return build;
		}
		for(int i=0;i<list.size();i++)
		{
			build.append(list.get(i)).append(" ");
		}
		if(build.length()!=0)
			build.delete(build.length()-1,build.length());
				
		return build;
	}

	/**
	 * Parses and sets the PostThoroughfareType correctly
	 * @param pa
	 * @param str
	 * @param m_thoroughfareTypes
	 */
	protected void setProperPostThoroughfareType(Address pa,String str,Generic_ThoroughfareTypes m_thoroughfareTypes)
	{ 
		if(str != null)
		{
			// A known type is replaced by its expanded name, unknown text is stored as given, and
			// null clears the field.
			Generic_ThoroughfareTypes.Generic_ThoroughfareType keyInfo = m_thoroughfareTypes.getThoroughfareType(str);
			if(keyInfo != null)
			{
				pa.setPostThoroughfareType(keyInfo.getExpandedTypeName());
			}
			else
			{
				pa.setPostThoroughfareType(str);
			}
		}
		else
		{
			pa.setPostThoroughfareType(null);
		}
	}	

	/**
	 * Parses and sets the Prethoroughfare Type correctly
	 * @param pa
	 * @param str
	 * @param m_thoroughfareTypes
	 */
	protected void setProperPreThoroughfareType(Address pa,String str,Generic_ThoroughfareTypes m_thoroughfareTypes)
	{	
		if(str != null)
		{			
			Generic_ThoroughfareTypes.Generic_ThoroughfareType keyInfo = m_thoroughfareTypes.getThoroughfareType(str);
			if(keyInfo != null)
			{
				pa.setPreThoroughfareType(keyInfo.getExpandedTypeName());
			}
			else
			{
				pa.setPreThoroughfareType(str);
			}
		}
		else
		{
			pa.setPreThoroughfareType(null);
		}
	}	

	/**
	 * Gets the prethoroughfare type if it exists and clears the main address.
	 */
	protected void getPreThoroughfareType(StringBuffer str,Address pa,GenericInitializer genInit,Generic_ThoroughfareTypes thoroughfareTypes)
	{			
		if(isEmpty(str.toString()))
		{
			pa.setMainAddress(null);
			return;
		}
		pa.setMainAddress(null);

		StringBuffer buf = new StringBuffer(str.toString().trim());
		str.delete(0,str.length()).append(buf);


		LinkedList list = StringUtilities.tokensToList(new StringTokenizer(str.toString()));


		StringBuffer tempBuf = new StringBuffer();
		String temp;
		int j=0;

		// Grows the phrase one word at a time and records it on every match, so the longest
		// matching prefix wins; the first miss drops that word and stops.
		while(j<list.size())
		{
			temp = (String)list.get(j);
			tempBuf.append(temp).append(" ");
			if(thoroughfareTypes.isStreetType(tempBuf.toString().trim()))
			{
				setProperPreThoroughfareType(pa,tempBuf.toString().trim(),thoroughfareTypes);
				++j;
				continue;
			}
			else
			{
				// Example: for "Avenue B", where "Avenue" is a type but "Avenue B" is not, tempBuf
				// is left as "Avenue " and the buffer loses those 7 characters to become "B".
				tempBuf.delete(tempBuf.lastIndexOf(temp), tempBuf.length());
				if(tempBuf.length()!=0)
				{
					setProperPreThoroughfareType(pa,tempBuf.toString().trim(),thoroughfareTypes);
				}
				break;
			}			
		}		
		// tempBuf still holds each matched word followed by a space, so the separator after the
		// last one is removed too.
		str.delete(0,tempBuf.length());		
	}

	/**
	 * Searches for the postthoroughfare type if it exists and clears the main address.
	 */
	protected void getPostThoroughfareType(StringBuffer str,Address pa,GenericInitializer genInit,Generic_ThoroughfareTypes thoroughfareTypes)
	{			
		if(isEmpty(str.toString()))
		{
			pa.setMainAddress(null);
			return;
		}

		pa.setMainAddress(null);
		StringBuffer buf = new StringBuffer(str.toString().trim());
		str.delete(0,str.length()).append(buf);

		LinkedList list = StringUtilities.tokensToList(new StringTokenizer(str.toString()));		

		StringBuffer tempBuf = new StringBuffer();
		String temp;
		int j=(list.size()-1);

		// Mirrors the prefix scan, working back from the last word and prepending " word"; a miss
		// removes that word along with its space. If every word matches, the whole buffer is
		// consumed.
		while(j>=0)
		{
			temp = (String)list.get(j);
			tempBuf.insert(0," "+temp);
			if(thoroughfareTypes.isStreetType(tempBuf.toString().trim()))
			{
				setProperPostThoroughfareType(pa,tempBuf.toString().trim(),thoroughfareTypes);
				--j;
				continue;
			}
			else
			{
				tempBuf.delete(0,temp.length()+1);
				if(tempBuf.length()!=0)
				{
					setProperPostThoroughfareType(pa,tempBuf.toString().trim(),thoroughfareTypes);
				}
				break;
			}			
		}
		// Example: for "Main Street" with only "Street" a type, tempBuf is left as " Street". Its
		// 6 trimmed characters are cut from the end, giving "Main " for the prefix pass, which
		// trims it.
		str.delete(str.length()-tempBuf.toString().trim().length(),str.length());		
	}	
}
