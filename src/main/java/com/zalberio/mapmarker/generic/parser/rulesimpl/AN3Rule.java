/*
 * Finds the first match of the configured "an3" pattern in the buffer. It stores the match, with
 * abbreviations expanded, as the third-level area name, and cuts the matched text out of the
 * buffer so later rules no longer see it.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This rule processes the third level area name of the address
 */
public class AN3Rule implements IParserRule {
	private static final String AN3 = "an3";

	/**
	 * @see com.zalberio.mapmarker.generic.parser.rules.IParserRule#processRule(java.lang.StringBuffer, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.generic.parser.GenericInitializer)
	 */
	@Override
	public void processRule(StringBuffer str, Address pa,
	GenericInitializer genInit) throws ParserException {

		// Getting the pattern Object
		Pattern an3 = genInit.getRegexGenerator().getPatternFor(AN3);

		// Without a configured "an3" pattern, the buffer and address stay untouched.
		if (an3 != null && str != null && !str.equals("")) {
			Matcher match = an3.matcher(str);
			if (match.find()) {
				pa.setAreaName3(genInit.getAbbreviations().expandAbbreviations(match.group().trim()));
				// The delete uses the untrimmed match offsets, so any whitespace the pattern
				// matched is removed too, even though the stored value was trimmed.
				str.delete(match.start(), match.end());
			}
		}
	}
}
