/*
 * Ranks parsings whose input post address contains a word made only of I, V and X after those
 * without one, and ties when both or neither have one. The check reads the split's input address
 * rather than the parsed result. It uppercases the text, splits it on single spaces and stops at
 * the first word that matches.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Demotes parsings whose post address contains a word made up
 * only of roman numeral characters (I, V, X).
 */
public class DEUAvoidRomanNumeralsInPostRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        boolean hasRomanNumeralInPost1 = hasRomanNumeralInPost(o1);
        boolean hasRomanNumeralInPost2 = hasRomanNumeralInPost(o2);
        
        // Returning 1 moves o1 behind o2.
        if( hasRomanNumeralInPost1 && !hasRomanNumeralInPost2 ){
        	return 1;
        }
        if( !hasRomanNumeralInPost1 && hasRomanNumeralInPost2 ){
        	return -1;
        }
		return 0;
        
    }
    
    private boolean hasRomanNumeralInPost(IAddressParsing parsing){
    	
		String post = parsing.getSplit().getAddress().getPostAddress();
		
		if( StringUtilities.isEmpty(post) ){  return false;  }
		
		// Uppercasing lets lower-case words such as "vi" match as well. Splitting on single spaces
		// turns double spaces into empty words, which the loop skips.
		String[] words = post.toUpperCase().split(" ");

		for(String word : words){
			// a lone "I" is not treated as a roman numeral
			if(word.isEmpty() || "I".equals(word)){
				continue;
			}
			
			boolean wordIsAllRoman = true;
			
			// The loop stops at the first character outside I, V and X. Example: "XIV" stays true,
			// while "XL" turns false at 'L'.
			for(int i = 0; wordIsAllRoman && i < word.length(); ++i){
				switch(word.charAt(i)){
				case 'V':
				case 'X':
				case 'I':
					wordIsAllRoman = true;
					break;
				default:
					wordIsAllRoman = false;
					break;
				}
			}
			
			// A single matching word is enough to return true.
			if(wordIsAllRoman){
				return true;
			}
		}
		
		return false;
	}
}
