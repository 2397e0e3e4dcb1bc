/*
 * Deletes every match of the "flat_unit" pattern from the address buffer and keeps the remaining
 * text in order. No Address field is set.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *   This rule removes every flat / unit fragment matched by the configured pattern
 */
public class FlatUnitRule implements IParserRule {
	private static final String FLAT_UNIT = "flat_unit";

	/**
	 * @see com.zalberio.mapmarker.generic.parser.rules.IParserRule#processRule(java.lang.StringBuffer, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.generic.parser.GenericInitializer)
	 */
	@Override
	public void processRule(StringBuffer str, Address pa,
	GenericInitializer genInit) throws ParserException {

		Pattern flatUnit = genInit.getRegexGenerator().getPatternFor(FLAT_UNIT);
		if (flatUnit != null && str != null && !str.equals("")) {
			// The matcher reads a String copy, which lets the buffer be emptied and rebuilt.
			// appendReplacement copies the text before each match and replaces the match with
			// nothing, then appendTail adds the rest. For example, "12 Flat 3 High St" with match
			// "Flat 3 " becomes "12 High St".
			Matcher match = flatUnit.matcher(str.toString());
			str.delete(0, str.length());
			while (match.find()) {
				match.appendReplacement(str, "");
			}
			match.appendTail(str);
		}
	}
}
