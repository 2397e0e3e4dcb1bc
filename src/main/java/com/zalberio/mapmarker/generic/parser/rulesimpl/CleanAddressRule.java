/*
 * Trims an address buffer, strips punctuation from both ends, drops one doubled punctuation mark,
 * and turns each remaining punctuation run into a single space. processRule applies this to the
 * main buffer and then to each set Address field. Which characters count as punctuation comes from
 * the initializer's address-term object.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.StringTokenizer;

/**
 *  This rule cleans up the address string of any leading & / or trailing punctuation characters
 *  and replaces the remaining punctuation with single spaces
 *  @see com.zalberio.mapmarker.generic.parser.rules.IParserRule#processRule(java.lang.StringBuffer, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.generic.parser.GenericInitializer)
 */
public class CleanAddressRule implements IParserRule {

	@Override
	public void processRule(StringBuffer str, Address pa,
	GenericInitializer genInit) throws ParserException {
		cleanAddress(str, genInit);
		cleanFields(pa, genInit);
	}

	/**
	 * Static, so other rules can reuse it on any buffer. The initializer must supply an address
	 * term whenever the buffer is non-null.
	 */
	public static void cleanAddress(StringBuffer str, GenericInitializer genInit) {
		
		Generic_AddressTerm addressTerm = genInit.getAddressTerm();
		
		if (str != null && !str.equals("")) {
			String buf = str.toString().trim();
			str.delete(0, str.length()).append(buf);
			
			//for start punctuations
			while (str.length() > 0) {
				String temp = str.substring(0, 1);
				if (temp.length() == 1 && addressTerm.isPunctuation(temp)) {
					str.delete(0, 1);
				} else {
					break;
				}
			}
			
			//trailing punctuations
			while (str.length() > 0) {
				String temp = str.substring(str.length() - 1, str.length());
				if (temp.length() == 1 && addressTerm.isPunctuation(temp)) {
					str.delete(str.length() - 1, str.length());
				} else {
					break;
				}
			}
			
			//first duplicate punctuation character
			String lastPunctuation = null;
			// Only the first pair of identical adjacent marks loses one character before the loop
			// stops, so "A..B" becomes "A.B".
			for (int i = 0; i < str.length(); i++) {
				String temp = str.substring(i, i + 1);
				if (temp.length() == 1 && addressTerm.isPunctuation(temp)) {
					if (temp.equals(lastPunctuation)) {
						str.replace(i, i + 1, "");
						break;
					} else {
						lastPunctuation = temp;
					}
				} else {
					lastPunctuation = null;
				}
			}
			//punctuation runs become single spaces
			StringTokenizer tokens = new StringTokenizer(str.toString(),
				addressTerm.getPunctuationsAsString());
			// StringTokenizer skips empty tokens between neighbouring delimiters, so both "A,B"
			// and "A.,B" become "A B".
			str.delete(0, str.length());
			while (tokens.hasMoreTokens()) {
				str.append(tokens.nextToken()).append(" ");
			}
			// Drops the space appended after the last token. If every character was punctuation,
			// the buffer ends up empty.
			if (str.length() > 0) {
				str.delete(str.length() - 1, str.length());
			}
		}
	}

	/**
	 * Clean each address part like City , State , Postcode etc
	 * @param pa
	 * @param genInit
	 */
	private void cleanFields(Address pa, GenericInitializer genInit) {
		// One buffer is reused for every field. Each value is copied in, cleaned, written back,
		// and cleared before the next field. Null fields stay null, and a field made only of
		// punctuation becomes an empty string.
		StringBuffer buf = new StringBuffer();
		if (pa.getPostCode1() != null) {
			buf.append(pa.getPostCode1());
			cleanAddress(buf, genInit);
			pa.setPostCode1(buf.toString());
			clearBuffer(buf);
		}
		if (pa.getAreaName1() != null) {
			buf.append(pa.getAreaName1());
			cleanAddress(buf, genInit);
			pa.setAreaName1(buf.toString());
			clearBuffer(buf);
		}
		if (pa.getAreaName2() != null) {
			buf.append(pa.getAreaName2());
			cleanAddress(buf, genInit);
			pa.setAreaName2(buf.toString());
			clearBuffer(buf);
		}

		if (pa.getAreaName3() != null) {
			buf.append(pa.getAreaName3());
			cleanAddress(buf, genInit);
			pa.setAreaName3(buf.toString());
			clearBuffer(buf);
		}

		if (pa.getAreaName4() != null) {
			buf.append(pa.getAreaName4());
			cleanAddress(buf, genInit);
			pa.setAreaName4(buf.toString());
			clearBuffer(buf);
		}

		if (pa.getPlaceName() != null) {
			buf.append(pa.getPlaceName());
			cleanAddress(buf, genInit);
			pa.setPlaceName(buf.toString());
			clearBuffer(buf);
		}
	}

	private void clearBuffer(StringBuffer buf) {
		if (buf != null)
			buf.delete(0, buf.length());
	}
}
