/*
 * Computes a word's soundex code. A value made of two numeric parts joined by a hyphen is turned
 * into a plain number, and any other word goes to the inherited soundex.
 */
package com.zalberio.mapmarker.KOR.soundex;

import com.zalberio.mapmarker.cgge.soundex.CGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

public class KORSoundex extends CGGESoundex {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.soundex.CGGESoundex#getSoundex(java.lang.String)
	 */
	@Override
	public int getSoundex(String word) {
		if ((!StringUtilities.isEmpty(word))) {
			String[] splittedString = MMUtils.splitString(word, '-');
			if (splittedString != null && splittedString.length == 2) {
				if (MMUtils.isNumber(splittedString[0]) && MMUtils.isNumber(splittedString[1])) {
					// Joins the two parts without the hyphen, so "12-34" gives 1234;
					// Integer.valueOf throws NumberFormatException if the joined text is not a
					// valid int.
					StringBuilder builder = new StringBuilder(splittedString[0]).append(splittedString[1]);
					return Integer.valueOf(builder.toString().trim());
				}
			}
		}
		return super.getSoundex(word);
	}

}
