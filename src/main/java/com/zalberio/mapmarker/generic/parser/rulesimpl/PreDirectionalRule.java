/*
 * Pulls the first match of the configured "pre_directional" pattern out of the working buffer and
 * stores it, trimmed, as the address's pre-directional; with no pattern or no buffer it does
 * nothing.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreDirectionalRule implements IParserRule 
{
	private static final String PRE_DIRECTIONAL = "pre_directional";
	
	public void processRule(StringBuffer str,Address pa,GenericInitializer genInit)throws ParserException 
	{
		Pattern preDirectional = genInit.getRegexGenerator().getPatternFor(PRE_DIRECTIONAL);
		if((preDirectional==null)||(str==null)||(str.equals("")))
			return;
		
		// The buffer is replaced by its trimmed text so that match offsets taken from temp point
		// at the same characters in str.
		String temp = str.toString().trim();
		str.delete(0,str.length()).append(temp);		
		Matcher match = preDirectional.matcher(temp);			
		if(match.find())
		{
			String directional = match.group();			
			str.delete(match.start(),match.end());			
			pa.setPreDirectional(directional.trim());			
		}		
	}
}
