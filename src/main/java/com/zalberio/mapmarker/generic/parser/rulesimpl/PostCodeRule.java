/*
 * Finds the first "post_code" match in the buffer and removes it whenever one is found. The
 * trimmed match becomes the first post code only if none is set yet, so an earlier value is kept
 * and a later match is simply discarded.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule used to prcess postcode fragment of the address
 */
public class PostCodeRule implements IParserRule {

	private static final String POST_CODE = "post_code";
	
	@Override
	public void processRule(StringBuffer str, Address pa, 
	GenericInitializer genInit) throws ParserException {
		// Getting the pattern Object
		Pattern postCode = genInit.getRegexGenerator().getPatternFor(POST_CODE);
		
		if (postCode != null && str != null && !str.equals("")) {
			
			// The group and offsets are read before the delete, since deleting shifts the buffer
			// contents.
			Matcher match = postCode.matcher(str);
			boolean found = match.find();
			if (found && pa.getPostCode1() == null) {
				pa.setPostCode1(match.group().trim());
				str.delete(match.start(), match.end());
				
			} else if (found && pa.getPostCode1() != null) {
				str.delete(match.start(), match.end());
			}
		}
	}
}
