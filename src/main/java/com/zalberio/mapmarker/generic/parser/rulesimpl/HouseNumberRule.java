package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rule finds for the Address Number portion of  a Urban address.
 * @see com.zalberio.mapmarker.generic.parser.rules.IParserRule#processRule(java.lang.StringBuffer, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.generic.parser.GenericInitializer)
 */
public class HouseNumberRule implements IParserRule {
	protected static final String HOUSE_NO = "house_no";

	@Override
	public void processRule(StringBuffer str, Address pa,
	GenericInitializer genInit) throws ParserException {

		// Getting the pattern Object		
		Pattern houseNo = genInit.getRegexGenerator().getPatternFor(HOUSE_NO);

		// Only set the house number if it is not already present
		if (pa.getAddressNumber() == null || pa.getAddressNumber().equals("")) {
			// When no match is found this sets null, which leaves the number still empty.
			pa.setAddressNumber(getHouseNumber(str, houseNo));
		}
	}

	/**
	 * Extracts the first match of the house number pattern and removes it from the buffer
	 * @param str
	 * @param houseNo
	 * @return
	 */
	protected String getHouseNumber(StringBuffer str, Pattern houseNo) {
		String num = null;
		if (houseNo != null && str != null && !str.equals("")) {
			// Trims before matching so the match offsets refer to the buffer as it is when the
			// deletion happens.
			String temp = str.toString().trim();
			str.delete(0, str.length()).append(temp);

			Matcher match = houseNo.matcher(str);
			if (match.find()) {
				num = match.group().trim();
				if (num != null || !num.equals("")) {
					str.delete(match.start(), match.end());
				}
			}
		}
		return num;
	}
}
