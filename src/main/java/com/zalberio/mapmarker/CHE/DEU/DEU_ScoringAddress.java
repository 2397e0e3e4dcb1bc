/*
 * Scores the street parts and the post address held by this address, which the code calls parsed,
 * against candidate values passed in, which it calls cand, with German-specific leniency added on
 * top of the parent's scoreItems and scoreStrings. Scores run from 0.0 to 1.0. Most methods try
 * further comparisons only while the result is below 1.0. Pre-address scoring, for example, moves
 * from a direct comparison to abbreviations, word prefixes, arabic or roman numbers and then a
 * common-word blend.
 */
package com.zalberio.mapmarker.CHE.DEU;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_Abbreviations;
import com.zalberio.mapmarker.CHE.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.CHE.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.StringTokenizer;

public class DEU_ScoringAddress extends EMEA_ScoringAddress {
	
	public DEU_ScoringAddress(Address addr) {
		super(addr);
	}
	
	/**
	 * Three paths lead to the result. A candidate value that looks like a house number is compared
	 * with the input number. An input post address is compared with the candidate's thoroughfare
	 * type when only the candidate has one. Otherwise the post addresses are compared directly.
	 */
	public double scorePostAddress(StreetCandidateAddress parsedAddress) {
		String parsedPostAddr = getPostAddress();
		String candPostAddr = parsedAddress.getPostAddress();
		double score = 0;
		
		// candidate post address looks like a house number: compare it with each part of the input house number
		if( (candPostAddr != null) && (parsedPostAddr == null)
			&& DEU_ParseMainAddressRule.isValidHouseNumber(candPostAddr.trim())
			&& (getAddressNumber() != null) ) {
			
			String oldHnr = getAddressNumber();
			// The input number is split on slash, hyphen and space, and the loop stops at the
			// first token that scores 1.0. Otherwise it returns the last token's score. For
			// "12/14" against "14", token "12" is tried first and then "14". A number made only of
			// delimiters yields no tokens, so the result is 0.
			StringTokenizer st = new StringTokenizer(oldHnr, "/- ");
			do {
				if(st.hasMoreTokens()) {
					String hnr = st.nextToken();
					score = scoreItems(candPostAddr, hnr);
				}
				else {
					return score;
				}
			} while(score != 1.0);
			
			return score;
		}
		
		if( (parsedPostAddr != null) && (getPostThoroughfareType() == null)
			&& (parsedAddress.getPostThoroughfareType() != null) ) {
			
			// The input post address may hold a thoroughfare type that the candidate parsed
			// separately, and the result is this comparison's score.
			score = scoreItems(parsedPostAddr,parsedAddress.getPostThoroughfareType());
			if(score > 0.75)
				return score;
		} else {
			// An ignore word in the candidate, with no input post address, scores a fixed 0.75.
			if(DEU_AddressTerm.isIgnoreWord(parsedAddress.getPostAddress()) && (getPostAddress() == null)) {
				score = 0.75d;
				return score;
			}
			// A purely numeric input post address with no candidate counterpart is treated as
			// absent, so two nulls are scored.
			if (StringUtilities.isNumeric(parsedPostAddr) && (candPostAddr == null)) {
				parsedPostAddr = null;
				score = scoreItems(parsedPostAddr,candPostAddr);
			}
			else {
				score = scoreItems(parsedPostAddr,candPostAddr);
			}
		}		
		return score;				
	}
	
	@Override
	public double scorePreAddress(String parsedAddress) {
		String str1 = null;
		String str2 = null;
		String parsedPreAddr = getPreAddress();
		String candPreAddr = parsedAddress;
		double highScore = scoreItems(parsedAddress, getPreAddress());
		
		// The fallbacks below run only when both pre addresses are present and the direct score is
		// not a full match.
		if((highScore != 1.0) && ((parsedPreAddr != null) && (candPreAddr != null)) ) {
			str1 = DEU_Abbreviations.abbreviateWords(parsedPreAddr);
			str2 = DEU_Abbreviations.abbreviateWords(candPreAddr);
			double score = scoreItems(str1, str2);
			if(score != 1.0) {
				String[] p = splitWordsIntoArray(parsedPreAddr);
				String[] c = splitWordsIntoArray(candPreAddr);
				if((p != null) && (c != null)) {
					// Words are paired by position up to the shorter length. When one word is a
					// prefix of the other, the longer word is cut down to the prefix. For example,
					// "Ober Dorf" against "Ob Dorf" becomes "Ob Dorf" on both sides.
					int count = (p.length < c.length)? p.length:c.length;
					boolean abbrivated = false;
					for(int i = 0; i < count; i++) {
						if(p[i].length() != c[i].length()) {
							if(c[i].startsWith(p[i])) {
								abbrivated = true;
								c[i] = p[i];
							}
							else if(p[i].startsWith(c[i])) {
								abbrivated = true;
								p[i] = c[i];
							}							
						}
					}
					if(abbrivated) {
						// The words are rejoined with single spaces, so the dots, hyphens and
						// commas used for splitting are dropped before rescoring.
						StringBuffer parsedBuf = new StringBuffer();
						StringBuffer candBuf = new StringBuffer();
						for (int i=0; i<p.length; i++) {
							parsedBuf.append(p[i]);
							parsedBuf.append(' ');
						}
						for (int i=0; i<c.length; i++) {
							candBuf.append(c[i]);
							candBuf.append(' ');
						}
						score = scoreItems(parsedBuf.toString().trim(), candBuf.toString().trim());
						if(score > highScore) {
							highScore = score;
						}
					}
				} 
			}
			else {
				if(score > highScore) {
					highScore = score;
				}
			}
			// compare the first arabic or roman number found in both pre addresses
			in:if (highScore != 1.0) {
				String parsedText = parsedAddress;
				String candText = getPreAddress();
				if((parsedText == null) 
					|| (parsedText.trim().length() <= 0) 
					|| (candText == null)
					|| (candText.trim().length() <= 0)) {
					break in;
				}
				
				boolean romanTermExistInStr1 = false;
				boolean romanTermExistInStr2 = false;
				StringTokenizer st1 = new StringTokenizer(parsedText, getCharsToIgnore(), false);
				String temp = null;
				String inputNumber = null;
				String candidateNumber = null;
	
				while(!romanTermExistInStr1 && st1.hasMoreTokens()) 
				{
					temp = st1.nextToken();
					if(StringUtilities.isNumeric(temp)) 
					{
						romanTermExistInStr1 = true;
						inputNumber = temp.toString();
						continue;
					}
					
					if(DEU_AddressTerm.isRomanNumber(temp) )
					{
						romanTermExistInStr1 = true;
						inputNumber = String.valueOf(DEU_AddressTerm.convertRomanToLong(temp));
					}
				}
				
				temp = null;
				StringTokenizer st2 = new StringTokenizer(candText, getCharsToIgnore(), false);
				while(!romanTermExistInStr2 && st2.hasMoreTokens()) 
				{
					temp = st2.nextToken();
					if(StringUtilities.isNumeric(temp)) 
					{
						romanTermExistInStr2 = true;
						candidateNumber = temp.toString();
					}
					
					if(DEU_AddressTerm.isRomanNumber(temp))
					{
						romanTermExistInStr2 = true;
						candidateNumber = String.valueOf(DEU_AddressTerm.convertRomanToLong(temp));
					}
				}
				
				if(romanTermExistInStr2 && romanTermExistInStr1) 
				{
					score = scoreItems(inputNumber, candidateNumber);
					if(score > highScore) {
						highScore = score;
					}
					// The result is capped at 1.0.
					if(highScore > 1) {
						highScore = 1;
					}
				}
			}
			// From here the common-word step uses the abbreviated forms. When the block above was
			// skipped, it keeps the raw values.
			parsedPreAddr = str1;
			candPreAddr = str2;
		} 
		// Element 0 holds the remaining words and element 1 the common words. When both have
		// scores above zero, they are blended 0.75 and 0.25. For example, 0.8 and 1.0 give 0.85.
		// The remaining-words score alone can still raise the result. If either array is null, the
		// result is replaced by 0.75 or 0.25, depending only on the input side.
		if (highScore != 1.0) {
			String[] parsedRetValue = DEU_AddressTerm.removeCommonWords(parsedPreAddr);
			String[] candRetValue = DEU_AddressTerm.removeCommonWords(candPreAddr);
	
			if( (parsedRetValue != null) && (candRetValue != null) ) 
			{
				if((parsedRetValue[0] == null && candRetValue[0] == null) == false && 
		           (parsedRetValue[1] == null && candRetValue[1] == null) == false){
			
					double otherWordsScore = scoreItems(parsedRetValue[0], candRetValue[0]);
					double commonWordsScore = scoreItems(parsedRetValue[1], candRetValue[1]);
					if(otherWordsScore != 0.0 && commonWordsScore != 0.0) {
						highScore = ((otherWordsScore * 0.75) + (commonWordsScore * 0.25));					
					}
				}
				
				if((parsedRetValue[0] == null || candRetValue[0] == null) == false)
				{
					double otherWordsScore = scoreItems(parsedRetValue[0], candRetValue[0]);					
					if(highScore < otherWordsScore )
					{
						highScore = otherWordsScore;
					}
				}
			}
			else {
				if(parsedRetValue != null && parsedRetValue[0] == null)
				{
					highScore = 0.75;
				}
				else if(parsedRetValue != null)
				{
					highScore = 0.25;
				}
			}
		}

	  return highScore;
	  }
	
	@Override
	public double scorePostThoroughfareType(String thoroughfareType) {
		// The candidate's type may have been parsed into the input's other type position, so the
		// pre type is also tried and the better score is kept.
		double score = DEUScoreThoroughfareType(getPostThoroughfareType(),thoroughfareType);
		if( (score != 1.0) && (getPreThoroughfareType() != null)) {
			double highScore = DEUScoreThoroughfareType(getPreThoroughfareType(),thoroughfareType);
			if(highScore > score) score = highScore;
		}
		return score;				
	}
	
	@Override
	public double scorePreThoroughfareType(String thoroughfareType) {
		double score = DEUScoreThoroughfareType(getPreThoroughfareType(),thoroughfareType);
		if(score != 1.0) {
			double highScore = DEUScoreThoroughfareType(getPostThoroughfareType(),thoroughfareType);
			if(highScore > score) score = highScore;
		}
		return score;				

	}

	private double DEUScoreThoroughfareType(String s1, String s2) {
		double score = scoreStrings(s1, s2);
		if( (score != 1.0) && (score > 0.0)) {
			// A partial match whose first letters differ is cut by a quarter. For example, 0.8
			// becomes 0.6.
			if(s1.charAt(0) != s2.charAt(0)) score *= 0.75;
		}
		return score;
	}

	/**
	 * Splits on space, dot, hyphen and comma. Both null input and input that yields no words
	 * return null, which callers treat as no word list.
	 */
	private static String[] splitWordsIntoArray(String words) {
		if (words == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(words, " .-,");
		int n = st.countTokens();
		if (n > 0) {
			String[] strArray = new String[n];
			for (int i = 0; i < n; i++) {
				strArray[i] = st.nextToken();
			}
			return strArray;
		} else {
			return null;
		}
	}

	/**
	 * The argument is passed as is, and only this address's own main address is upper-cased before
	 * scoreItems.
	 */
	@Override
	public double scoreMainAddress(String parsedAddress) {
		String parsedMainAddr = getMainAddress();
		String candMainAddr = parsedAddress;
		
		if((parsedMainAddr != null) && (parsedMainAddr.length() != 0)) {
			parsedMainAddr = parsedMainAddr.toUpperCase();
		}
		
		if((candMainAddr != null) && (candMainAddr.length() != 0)) {
			candMainAddr = candMainAddr.toUpperCase();
		}
		return scoreItems(parsedAddress, parsedMainAddr);
	}
	
	
}
