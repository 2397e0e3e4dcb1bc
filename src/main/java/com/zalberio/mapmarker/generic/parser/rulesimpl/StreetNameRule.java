/*
 * Moves the whole remaining buffer, trimmed, into the main address and empties the buffer; an
 * empty buffer sets the main address to null.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

public class StreetNameRule  implements IParserRule 
{
	public void processRule(StringBuffer str,Address pa,GenericInitializer genInit)
	throws ParserException 
	{
		if(str.length()==0)
		{
			pa.setMainAddress(null);
			return;
		}
		pa.setMainAddress(str.toString().trim());
		str.delete(0,str.length());		
	}
}
