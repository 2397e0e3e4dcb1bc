/*
 * Trims the buffer and finds the first "post_directional" match. It removes that match from the
 * buffer and stores it, trimmed, as the post directional, replacing any value already set.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the post directional fragment of the address
 */
public class PostDirectionalRule implements IParserRule {

	private static final String POST_DIRECTIONAL = "post_directional";
	
	@Override
	public void processRule(StringBuffer str, Address pa,
	GenericInitializer genInit) throws ParserException {

		// Getting the pattern Object
		Pattern postDirectional = genInit.getRegexGenerator().getPatternFor(
						POST_DIRECTIONAL);

		if ((postDirectional != null) && (str != null)
				&& !str.equals("")) {
			// Trimming first means a pattern anchored with ^ or $ is tested against the text
			// without its outer whitespace.
			String temp = str.toString().trim();
			str.delete(0, str.length()).append(temp);

			Matcher match = postDirectional.matcher(str);
			if (match.find()) {
				// The group is taken before the delete, because the delete shifts the buffer the
				// matcher reads.
				String directional = match.group();
				str.delete(match.start(), match.end());
				pa.setPostDirectional(directional.trim());
			}
		}
	}

}
