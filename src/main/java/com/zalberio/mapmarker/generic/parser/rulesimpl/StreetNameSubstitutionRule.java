/*
 * When the main address is empty, fills it from the first non-empty field, in this order: post
 * directional, pre directional, pre thoroughfare type, post thoroughfare type, address number. The
 * field it takes from is then cleared. Multi-word thoroughfare types are split rather than moved
 * whole.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;
import java.util.StringTokenizer;

public class StreetNameSubstitutionRule implements IParserRule 
{
	public void processRule(StringBuffer str,Address pa,GenericInitializer genInit)throws ParserException
	{
		if(((pa.getMainAddress()==null)||(pa.getMainAddress().equals(""))))
		{
			if(((pa.getPostDirectional()!=null)&&(!pa.getPostDirectional().equals(""))))
			{
				pa.setMainAddress(pa.getPostDirectional());
				pa.setPostDirectional(null);				
			}
			else if(((pa.getPreDirectional()!=null)&&(!pa.getPreDirectional().equals(""))))
			{
				pa.setMainAddress(pa.getPreDirectional());
				pa.setPreDirectional(null);	
			}
			else if(((pa.getPreThoroughfareType()!=null)&&(!pa.getPreThoroughfareType().equals(""))))
			{
				int idx = 0;
				List list = check(pa.getPreThoroughfareType());
				// The last word becomes the main address and the rest stays as the type, so "Old
				// Post" gives main "Post" and type "Old".
				if(list.size()>1)
				{
					pa.setMainAddress((String)list.get(list.size()-1));
					idx = pa.getPreThoroughfareType().lastIndexOf(pa.getMainAddress());
					pa.setPreThoroughfareType(pa.getPreThoroughfareType().substring(0,idx).trim());
				}
				else
				{
					pa.setMainAddress(pa.getPreThoroughfareType());
					pa.setPreThoroughfareType(null);	
				}				
			}
			else if(((pa.getPostThoroughfareType()!=null)&&(!pa.getPostThoroughfareType().equals(""))))
			{
				int idx = 0;
				List list = check(pa.getPostThoroughfareType());
				// The first word becomes the main address and its length is cut from the front,
				// which relies on the value starting with that word; "Loop Road" gives main "Loop"
				// and type "Road".
				if(list.size()>1)
				{
					pa.setMainAddress((String)list.get(0));
					idx = pa.getMainAddress().length();
					pa.setPostThoroughfareType(pa.getPostThoroughfareType().substring(idx).trim());
				}
				else
				{
					pa.setMainAddress(pa.getPostThoroughfareType());
					pa.setPostThoroughfareType(null);	
				}
			}
			else if(((pa.getAddressNumber()!=null)&&(!pa.getAddressNumber().equals(""))))
			{
				pa.setMainAddress(pa.getAddressNumber());
				pa.setAddressNumber((String)null);	
			}
		}
	}	

	private List check(String temp)
	{
		// Splits on whitespace, so a multi-word value gives several entries.
		StringTokenizer tokens = new StringTokenizer(temp);
		return StringUtilities.tokensToList(tokens);
	}
}
