package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This rule processes the fourth level area name of the address.
 * If the area name is already set, it is copied into generic field 4 instead.
 */
public class AN4Rule implements IParserRule {
	
	private static final String AN4 = "an4";
	
	/**
	 * @see com.zalberio.mapmarker.generic.parser.rules.IParserRule#processRule(java.lang.StringBuffer, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.generic.parser.GenericInitializer)
	 */
	@Override
	public void processRule(StringBuffer str, Address pa, GenericInitializer genInit) throws ParserException {
		
		// Getting the pattern Object
		Pattern an4 = genInit.getRegexGenerator().getPatternFor(AN4);

		// The pattern is only applied when area name 4 is not yet set.
		if (pa.getAreaName4() == null && an4 != null && str != null && str.length() > 0) {
			Matcher match = an4.matcher(str);
			if (match.find()) {
				String strMatch = match.group().trim();
				String temp = genInit.getAbbreviations().expandAbbreviations(strMatch);
				// Falls back to the raw match when expansion yields null.
				strMatch = (temp != null) ? temp : strMatch;
				pa.setAreaName4(strMatch);
				str.delete(match.start(), match.end());
			}
		} else {
			// Runs whenever area name 4 was already set, the pattern is absent, or the buffer is
			// empty, and copies the current area name 4 (possibly null) into generic field 4.
			pa.setGenericField4(null);
			pa.setGenericField4(pa.getAreaName4());
		}
	}
}
