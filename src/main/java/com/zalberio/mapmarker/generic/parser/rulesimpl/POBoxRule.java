package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This rule finds for any PO Box fragment of the Address
 * @see com.zalberio.mapmarker.generic.parser.rules.IParserRule#processRule(java.lang.StringBuffer, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.generic.parser.GenericInitializer)
 */
public class POBoxRule implements IParserRule {
	private static final String POBOX = "pobox";
	/**
	 * Process post box by finding the present of any matching PO Box pattern 
	 */
	@Override
	public void processRule(StringBuffer str, Address pa,
	GenericInitializer genInit) throws ParserException {

		Pattern poBox = genInit.getRegexGenerator().getPatternFor(POBOX);
		if (poBox == null || str == null || str.equals("")) {
			return;
		} else {
			Matcher match = poBox.matcher(str);
			// Only the first match is removed, and no address field is set from it.
			if (match.find()) {
				int start = match.start();
				int end = match.end();
				//Delete the matching pattern, assuming its always a postbox number
				str.replace(start, end, "");
			}
		}

	}

}
