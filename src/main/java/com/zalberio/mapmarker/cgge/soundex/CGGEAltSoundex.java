package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * <p>Alternate soundexing; converts a string into a numeric value after applying the
 * configured character replacements.</p>
 */
public class CGGEAltSoundex extends DatasetInfoComponent 
				implements ICGGESoundex, ISettableCGGESoundex {

	private String m_country;
	private String m_language;
	
	/**
	 * Configuration key for character replacements information; key/regex pairs.
	 * @see #setCharReplacements(List)
	 */
	public static final String KEY_CHARS_REPLACE =	"chars_replace";
	private LocalReplacementPair[]m_charReplacements;

	public CGGEAltSoundex() {
	}

    /**
     * Numbers are trimmed to 3 digits. Otherwise the word is normalized and the soundex is built from
     * the code of the first character, followed by len % 3, followed by the codes of the next
     * characters (up to min(4,len) characters in total) modulo 5.
     */
	@Override
	public final int getSoundex(String word) {
		if(word == null) {
			return 0;
		}
		else if (MMUtils.isNumber(word)) {
			// If Long.parseLong rejects the string, the result is 0, the same as for null.
			int ret = -1;
			try {
				long n = Long.parseLong(word);
				n = MMUtils.trimDigits(n, 3);
				ret = (int)n;
			} catch(NumberFormatException nfe) {
				ret = 0;
			}
			return ret;
		}
		char[] tmp = normalizeChars(word);
		int len = (tmp == null) ? 0 : tmp.length;
		if(len > 0) {
			// Example: normalized "ab" gives 97, then 972 (length 2 % 3), then 9723 ('b' is 98,
			// and 98 % 5 = 3).
			int soundex = (int)tmp[0];
			soundex *= 10;
			soundex += len % 3;
			// Only the first four characters count. Words that agree in those and in length modulo
			// 3 share a soundex.
			int checks = Math.min(4, len);
			for(int i = 1; i < checks; i++) {
				int soundexChar = (int)tmp[i];
				soundex *= 10;
				soundex += soundexChar % 5;
			}
			return soundex;
		}
		return 0;
	}
	
	/**
	 * Normalizes the string using the character replacements initialized in this class.
	 * @param str the string to normalize
	 * @return an array of characters representing the <code>str</code> normalized.
	 */
	@Override
	public char[] normalizeChars(String str) {
		if(StringUtilities.isEmpty(str)) {
			return null;
		}
		char[] tmp = str.toCharArray();
		
		// m_charReplacements is assigned only in setCharReplacements, which must run first. Pairs
		// apply in list order, so each later pair sees the output of the earlier ones.
		for(int i = 0; i < m_charReplacements.length; i++) {
			LocalReplacementPair rp = m_charReplacements[i];
			int ndx = CharArray.indexOf(tmp, rp.toBeReplacedChars);
			for(;ndx > -1;) {
				tmp = replace(tmp, rp.replacementChars, ndx, rp.toBeReplacedChars.length);
				// The search resumes after the inserted text. A replacement that contains its own
				// pattern, such as f to f, is therefore not rescanned endlessly.
				int startAtIdx = ndx + rp.replacementChars.length;
				if(startAtIdx < 0) {
					break;
				}
				ndx =  CharArray.indexOf(tmp, rp.toBeReplacedChars, startAtIdx);
			}
		}
		
		char[] ret = new char[tmp.length];
		for(int i = 0; i < tmp.length; i++) {
			ret[i] = tmp[i];
		}
		return ret;
	}
	
	/**
	 * Replaces <code>toBeReplacedLen</code> characters at <code>startAtIdx</code> with <code>input</code>. 
	 * This function returns an array of exactly the right size for the number of characters in the result.
	 * @param src the source to work with
	 * @param input the characters to replace with
	 * @param startAtIdx the starting index
	 * @param toBeReplacedLen the length of the characters being replaced
	 * @return a new <code>char</code> array
	 */
	private char[] replace(char[] src, char[] input, int startAtIdx, int toBeReplacedLen) {
		// All three branches equal src.length - toBeReplacedLen + input.length; replacing 3 of 10
		// characters with 1 gives 8.
		int newSize = 0;
		if(input.length == 0) {
			// In this case we get rid of all those characters.
			newSize = src.length - toBeReplacedLen;
		}
		else if(toBeReplacedLen > input.length) {
			newSize = src.length - (toBeReplacedLen - input.length);
		}
		else {
			newSize = src.length + (input.length - toBeReplacedLen);
		}
		char[] ret = new char[newSize];
		if(startAtIdx > 0) {
			// Copy what's before the first match
			CharArray.arraycopy(src, 0, ret, 0, startAtIdx);
		}
		
		if(input.length == 0) {
			// In this case, we get rid of all those characters.
			CharArray.arraycopy(src, startAtIdx + toBeReplacedLen, ret, startAtIdx, src.length - (startAtIdx + toBeReplacedLen));
		}
		else {
			// first copy in the replacement characters
			CharArray.arraycopy(input, 0, ret, startAtIdx, input.length);
			// then copy what follows the replaced characters
			CharArray.arraycopy(
					src, startAtIdx + toBeReplacedLen, 
					ret, startAtIdx + input.length, 
					src.length - (startAtIdx +toBeReplacedLen));
		}
		return ret;
	}
	
	
	/** Always returns null. */
	@Override
	public final int[] getAlternateSoundexes(String str, int altMask) {
		return null;
	}

	/** 
	 * Checks whether the decimal form of <code>soundex1</code> starts with the decimal form of
	 * <code>soundex2</code>. 
	 */
	@Override
	public boolean startsWithSoundex(int soundex1, int soundex2) {
		// This compares decimal text: 9723 with 97 is true, while 9723 with 973 is false.
		return (soundex1 + "").startsWith(soundex2 + "");
	}

	/** Just additions. */
	@Override
	public final int addSoundex(int soundex1, int soundex2) {
		return soundex1 + soundex2;
	}

	/** Initialization of the objects uses the country and language to locate 
	 *  the AltSoundex properties resource and load its configuration.
	 */
	@Override
	public boolean init(String country, String language) {
		m_country = country;
		m_language = language;
		// For country "us" this gives /com/zalberio/mapmarker/us/config/us_AltSoundex.
		String workingProps = "/com/zalberio/mapmarker/"+country+"/config/"+country+"_AltSoundex";
		
		CGGESoundexPropertiesLoader loader = CGGESoundexPropertiesLoaderFactory
					.getInstance(workingProps, language);
		// A loading failure is rethrown unchecked, so init either returns true or throws.
		try {
			loader.init(country, language, this, getConfiguration(m_country, m_language, "_AltSoundex"));
		} catch (CGGEInternalException e) { throw new CGGERuntimeException(e); }
		return true;
	}

	/** Gets the country on which the alt. soundexer is being applied. */
	@Override
	public String getCountry() {
		return m_country;
	}

	/** Gets the language on which the alternate soundexer is being applied. */
	@Override
	public String getLanguage() {
		return m_language;
	}
	
	private class LocalReplacementPair {
		public char[]toBeReplacedChars; 
		public char[]replacementChars;
		
		/**
		 * Argument order is replacement first, then the text to replace, the reverse of the field
		 * order.
		 */
		public LocalReplacementPair(char[] replacement, char[] toReplace) {
			toBeReplacedChars = toReplace;
			replacementChars = replacement;
		}
		
	}

	@Override
	public void setCharReplacements(List<KeyedPattern> charReplacements) {
		ArrayList<LocalReplacementPair> temp = new ArrayList<LocalReplacementPair>();
		for(KeyedPattern kp : charReplacements) {
			createLocalReplacementPairsFromKeyedPattern(temp, kp);
		}
		// Pairs keep the order of the input list, then the token order within each pattern.
		m_charReplacements = new LocalReplacementPair[temp.size()];
		temp.toArray(m_charReplacements);
	}

	/**
	 * Builds replacement pairs from a keyed pattern. If the pattern contains '|' (after its first character),
	 * it is split on '|', '(', ')' and '+', and a pair replacing each option with the key is created.
	 * Otherwise the whole pattern is replaced with the key, unless the pattern equals the key.
	 */
	private void createLocalReplacementPairsFromKeyedPattern(List<LocalReplacementPair> list, KeyedPattern keyedPattern) {
		char[]keyChars = keyedPattern.getKey().toCharArray();
		String regex = keyedPattern.getRegex();
		// Example: key "f" with "(ph|f)" yields the pairs ph to f and f to f. '+' is only a
		// separator, and options equal to the key are kept here, unlike below.
		if(regex.indexOf('|') > 0) {
			// contains more than one
			StringTokenizer st = new StringTokenizer(regex, "|()+");
			while(st.hasMoreTokens()) {
				list.add(new LocalReplacementPair(keyChars, 
					st.nextToken().toCharArray()));
			}			
		}
		else {
			char[]toBeReplaced = regex.toCharArray();
			if(Arrays.equals(toBeReplaced, keyChars)) {
				// replacing with itself; don't add
				return;
			}
			list.add(new LocalReplacementPair(keyChars, toBeReplaced));
		}
	}

	/** Not used in our context but we still want to use the property loader. */
	@Override
	public void setSoundexMap(Map<Character, Byte> soundexMapping) {}

	/** Not used in our context but we still want to use the property loader. */
	@Override
	public void setSoundexFilterPattern(Pattern soundexFilterPattern) {}

	/** Not used in our context but we still want to use the property loader. */
	@Override
	public void setUniqueSounds(Set<Byte> uniqueSounds) {}

	/** Not used in our context but we still want to use the property loader. */
	@Override
	public void setMaxSoundexLen(int maxSoundexLen) {}

	/** Not used in our context but we still want to use the property loader. */
	@Override
	public void setSoundexReplacements(List<KeyedPattern> soundexReplacements) {}

	/** Not used in our context but we still want to use the property loader. */
	@Override
	public void setNumeralSoundexLen(short numeralSoundexLen) {}
}
