/*
 * Scores how closely a parsed German input address matches a street candidate, part by part, with
 * 1.0 meaning an exact match. Each scoring method starts from the inherited scoreItems or
 * scoreStrings. It then tries transformed forms of the same strings and keeps the best result:
 * abbreviations, word prefixes, numbers and Roman numerals, common words and preferred
 * thoroughfare type names. Some paths also write to the candidate: scorePostAddress stores a
 * post-directional score, and scoreMainAddress marks the candidate as hacked. Fixed values such as
 * 0.5, 0.73, 0.267 and 0.85 set a candidate's score when no transformation matches better.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_Abbreviations;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DEU_ScoringAddress extends EMEA_ScoringAddress {

	public DEU_ScoringAddress(Address addr){
		super(addr);
	}
	
	/**
	 * A post address that matches only in part and involves a directional on either side is handed
	 * to the candidate instead of being scored here. Otherwise, when only the candidate has a post
	 * thoroughfare type, the parsed post address is compared with that type.
	 */
	public double scorePostAddress(StreetCandidateAddress candidate) {
		       
		String parsedPostAddr = getPostAddress();
        String candPostAddr = candidate.getPostAddress();
        double score = scoreItems(parsedPostAddr, candPostAddr);
        
		
        if (score != 1.0 && (DEU_AddressTerm.isDirectional(parsedPostAddr) || DEU_AddressTerm.isDirectional(candPostAddr))) {
 			// The raw score goes into the candidate's post-directional slot, and the caller gets a
 			// neutral 0.5 for the post-address part.
 			candidate.setPostDirectionalScore(score);
        	return 0.5;
        }
        
      	if ((parsedPostAddr != null) && (getPostThoroughfareType() == null) &&
	   		(candidate.getPostThoroughfareType() != null)) {
				// The word parsed as post address may really be the candidate's thoroughfare type.
				// If this score is 0.75 or less, it is still this type score, not the first
				// post-address score, that the method returns.
				score = scoreItems(parsedPostAddr, candidate.getPostThoroughfareType());

				//to avoid cases like BROOK, BROOKVIEW
				if (score > 0.75) {
					return score;
				}
        } else {
        	// This should be an ignored word
        	// Note: for strings the getPostAddress is set to null
        	// for common words, but for addresses with a
        	// parsed number in the postfield, this isn't the case,
			// so need to make a check for null  
	    	if (DEU_AddressTerm.isIgnoreWord(candidate.getPostAddress()) && getPostAddress() == null)
	    	{
				// Fixed score for a candidate post word that is only an ignore word, set when the
				// input has no post address.
				score = 0.75;
	    	}
	    	// a numeric parsed post address is ignored when the candidate has none
	    	else if (StringUtilities.isNumeric(parsedPostAddr) && candPostAddr == null)
	    	{
	    		// Clearing the number makes scoreItems see two absent values instead of a number
	    		// against nothing.
	    		parsedPostAddr=null;
	    		score = scoreItems(parsedPostAddr, candPostAddr);
	    	} else {
	    		score = scoreItems(parsedPostAddr, candPostAddr);
	    	}
        }
        
        return(score);
    }
    
	
       
    /**
     * Each fallback below runs only while the best score is under 1.0. The order is abbreviated
     * forms, a word-by-word prefix pass, a number or Roman-numeral pass, and then separate scoring
     * of common and other words.
     */
    public double scorePreAddress(Address candiate) {        
        
    	String parsedPreAddr = (getPreAddress() == null) ? null: getPreAddress().toUpperCase();
    	String candPreAddr = (candiate.getPreAddress() == null) ? null : candiate.getPreAddress().toUpperCase();
        // The candidate is passed first here, the reverse of most other calls in this class.
        double highScore = scoreItems(candPreAddr, parsedPreAddr);
        String parsedWord = getPreAddress() == null ? null : getPreAddress();
        
        DEU_AddressTerm.isromanWord(parsedWord);
        // Handles cases like 'md' matching 'Mail origination dept', or 'ro' 
        // matching 'RO Grta'. If the first score is an exact match then there
        // is no point in trying further checks
        if (highScore != 1.0 && parsedPreAddr != null && candPreAddr != null) {
	        // Abbreviating both sides lets a full word and its short form compare as equal.
	        String parsedAbbrPreAddr = DEU_Abbreviations.abbreviateWords(parsedPreAddr);
	        String candAbbrPreAddr = DEU_Abbreviations.abbreviateWords(candPreAddr);
		    double score = scoreItems(parsedAbbrPreAddr, candAbbrPreAddr);
		    // A partial score for the abbreviated forms is not kept on its own; in this branch
		    // only the prefix pass can raise highScore.
		    if (score != 1.0){
			  	  // Splits on spaces, dots, hyphens and commas, and returns null when no words
			  	  // remain.
			  	  String[] p = splitWordsIntoArray(parsedPreAddr);
			  		 String[] c = splitWordsIntoArray(candPreAddr);
			  		 if (p != null && c != null) {
			             // Find the number of preAddress terms
			             int count = p.length < c.length ? p.length : c.length;
			             
			             boolean abbrivated = false;
			             
			             // Only word positions present on both sides are compared. For example,
			             // parsed "AM M" against "AM MARKT" sets abbrivated, because "M" is
			             // shorter than "MARKT" and starts it.
			             for (int i = 0; i < count; i++) {
			            	 if (p[i].length() < c[i].length()) {
			                	 if (c[i].startsWith(p[i])) {
			                         abbrivated = true;
			                     } else if (p[i].startsWith(c[i])) {
			                         abbrivated = true;
			                         p[i] = c[i];
			                     } 
			                 }     
			             }
			
			             // The words are rejoined with single spaces, which drops the original
			             // separators, and the rejoined pair is scored again.
			             if (abbrivated) {
			            // get string buffer of preaddr
			            StringBuffer parsedBuf = new StringBuffer();
			            StringBuffer candBuf = new StringBuffer();
			            for (int i = 0; i < p.length; i++) {
			                parsedBuf.append(p[i]);
			                parsedBuf.append(' ');
			            }
			            
			            for (int i = 0; i < c.length; i++) {
			                candBuf.append(c[i]);
			                candBuf.append(' ');
			            }
			            // Score transformed PreStreet Address
			            score = scoreItems(parsedBuf.toString().trim(), candBuf.toString().trim());
			
				             if (score > highScore) {
				             	highScore = score;
				         }
				         
				             }
			     }
		    }
		
		        else {
			    	// Reached only when the abbreviated forms match exactly, so highScore becomes
			    	// 1.0 and every later pass is skipped.
			    	if (score > highScore) {
			    		highScore = score;
			    	}
		    }
		    
		    // Hold on to transformed values
		    parsedPreAddr = parsedAbbrPreAddr;
		    // From here the common-word pass works on the abbreviated strings, while the numeric
		    // pass rereads the raw pre addresses.
		    candPreAddr = candAbbrPreAddr;

        }
        if(highScore !=1)
        	{
		    		// The numeric pass takes the first token on each side that is numeric or a
		    		// Roman numeral, tokenizing on getCharsToIgnore. It turns a Roman token into
		    		// the decimal string of convertRomanToLong so it can be compared with a plain
		    		// numeral.
		    		String candPreUpper = candiate.getPreAddress() == null ? null : candiate.getPreAddress().toUpperCase();
		    		String parsedPreRaw = getPreAddress();
		
		            if(candPreUpper != null 
		                    && candPreUpper.trim().length()>0
		                    && parsedPreRaw != null 
		                    && parsedPreRaw.trim().length()>0)
		            {
		                   boolean romanTermExistInStr1=false,romanTermExistInStr2=false;
		                   StringTokenizer candTokens = new StringTokenizer(candPreUpper,getCharsToIgnore(),false);
		                   String temp=null;
		                   String inputNumber=null,candidateNumber=null;
		                   // The loop stops at the first numeric or Roman token, so later numbers
		                   // in the string are not examined.
		                   while(!romanTermExistInStr1 && candTokens.hasMoreTokens())
		                   {
		                          temp = candTokens.nextToken();
		                          if(StringUtilities.isNumeric(temp))
		                          {
		                                 romanTermExistInStr1 = true;
		                                 inputNumber=temp.toString();
		                          }
		                          else if(DEU_AddressTerm.isRomanNumber(temp))
		                          {
		                                 romanTermExistInStr1 = true;
		                                 inputNumber = String.valueOf(DEU_AddressTerm.convertRomanToLong(temp));
		                          }
		                   }
		                   temp=null;
		                   
		                   StringTokenizer parsedTokens = new StringTokenizer(parsedPreRaw,getCharsToIgnore(),false);
		                   while(!romanTermExistInStr2 && parsedTokens.hasMoreTokens())
		                   {
		                          temp = parsedTokens.nextToken();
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
		                          // inputNumber holds the candidate's number and candidateNumber
		                          // the parsed one. The number score can only raise highScore, and
		                          // the result is capped at 1.
		                          double score = scoreItems(inputNumber,candidateNumber);
		                          if (score > highScore) {
		                      		highScore = score;
		                          }
		                          if(highScore>1)
		                          	highScore=1;
		                   }
		            }
		     
		    	}
       if (highScore != 1.0) {
           // Score common words and the other words separately
           String parsedRetValue[] = DEU_AddressTerm.removeCommonWords(parsedPreAddr);
           String candRetValue[] = DEU_AddressTerm.removeCommonWords(candPreAddr);
           
           if ((parsedRetValue != null) && (candRetValue != null))
           {
	           if (!((parsedRetValue[0] == null && candRetValue[0] == null) || (parsedRetValue[1] == null && candRetValue[1] == null))) 
	           {
	           	   // Score other then common words
	               double otherWordsScore = scoreItems(parsedRetValue[0], candRetValue[0]);
	               
	               // Score
	               double commonWordsScore = scoreItems(parsedRetValue[1], candRetValue[1]);  
			       if ((otherWordsScore != 0.0) && (commonWordsScore != 0.0))
			       {
					   // This replaces highScore even when the blend is lower. For example,
					   // other-word 0.9 and common-word 0.6 give 0.75*0.9 + 0.25*0.6 = 0.825.
					   highScore = (0.75*otherWordsScore + 0.25*commonWordsScore);
			       } 
	           }
	           if ((parsedRetValue[0] != null) && (candRetValue[0] != null)) {
	               // Scoring the pre address terminology other then common terms because they
	               // should be very near matched
	               double otherWordsScore = scoreItems(parsedRetValue[0], candRetValue[0]);
	               if (highScore < otherWordsScore) {
	               	highScore = otherWordsScore;
	               }
	           }
	           else if (highScore != 1.0) {
	           	   // Scoring the pre address terminology other then common terms because they
	               // should be very near matched
	           	   if ((parsedRetValue[1] != null) && (candRetValue[1] != null)) {
	               	   double otherWordsScore = scoreItems(parsedRetValue[1], candRetValue[1]);
	                   if (highScore < otherWordsScore) {
				           highScore = otherWordsScore;				                               
				           // A match made only on common words is lowered by 0.01, so 1.0 becomes
				           // 0.99 and never counts as exact.
				           highScore = highScore - 0.01;
				       }
	           	   }
	           }
           }
           else {
           	  // Here at least one side has no word split. When the input has only common words,
           	  // they are compared with the candidate's "input_street_commonterm" field, through
           	  // its abbreviation when both sides allow it. A better score returns at once; every
           	  // other path sets 0.73.
           	  if ((parsedRetValue!=null) && (parsedRetValue[0] == null)) {
           		  //common words - if the second othr words element has something
           	  	  //then try to abbreviate and see the common word field and see any match
           	  	  String candidateCommonWord = (String)candiate.getAdditionalFields().get("input_street_commonterm");
           	  	  if (!StringUtilities.isEmpty(candidateCommonWord)) {
           	  		  if (parsedRetValue[1] != null){
           	  		  	  boolean isPAAbbr = DEU_Abbreviations.isAbbreviation(parsedRetValue[1]);
           	  		  	  boolean isCAAbbr = DEU_Abbreviations.hasAbbreviation(candidateCommonWord);
           	  		  	  if (isCAAbbr && isPAAbbr) {
           	  		  	  	  String CAAbbreviation = DEU_Abbreviations.getAbbreviation(candidateCommonWord);
							   double otherWordsScore = scoreItems(parsedRetValue[1], CAAbbreviation);
							  
							   if (highScore < otherWordsScore) {
								   highScore = otherWordsScore;
								   return highScore;
							   }
							   highScore = 0.73;
           	  		  	  } else {
           	  		  	  	  highScore = 0.73;
           	  		  	  }
           	  		  } else {
    	        		  	  highScore = 0.73;
           	  		  }
           	  	  }
           	  	  else {
           	  	  	highScore = 0.73;
           	  	  }
           	  } else if (parsedRetValue!=null) {
           	  	// The input has other words but the candidate side has no split. A Roman word in
           	  	// the raw pre address returns a fixed 0.8. Otherwise a score above 0.5 against the
           	  	// common term is returned less 0.20, so 0.9 gives 0.7. Every remaining case falls
           	  	// to 0.267.
           	  	if (candiate.hasAdditionalFields()) {
           	  		String parsedCommanWord = (String)candiate.getAdditionalFields().get("input_street_commonterm");
           	  		if ((parsedCommanWord!= null) && (parsedPreAddr!= null)) {
           	  			// a Roman numeral in the pre address counts as a good match
           	  			if (DEU_AddressTerm.doesRomanWordExist((getPreAddress() == null) ? null : getPreAddress()))
           	  			{
           	  				return 0.8;
           	  			} else {
           	  				double score = scoreItems(parsedPreAddr, parsedCommanWord);
           	  				if (score > 0.5) {
           	  		  			score = score - 0.20;
           	  		  			return score;
           	  				}
           	  			}
           	  		} 
           	  	}
           	  	highScore = 0.267;
           	  }
           }
	   }
		return(highScore);
    }
	
	/**
	 * This method checks the scores of 2 thoroughfare types
	 * If the scores differ in the 1st char then 
	 * scale it accordingly.
	 * 
	 * @param thoroughfareType
	 * @return double
	 */
	@Override
	public double scorePostThoroughfareType(String thoroughfareType) {
		return (DEUScoreThoroughfareType(getPostThoroughfareType(), thoroughfareType));
	}
	
	
	@Override
	public double scorePreThoroughfareType(String thoroughfareType) {
		return(DEUScoreThoroughfareType(getPreThoroughfareType(), thoroughfareType));
	}
		
	/**
	 * Scores the raw types first. If they differ, each type is mapped to its preferred name,
	 * falling back to the raw type when there is none. When either raw type is not already its
	 * preferred form, the preferred names are scored too and the higher score is kept.
	 */
	private double DEUScoreThoroughfareType(String parsedType, String candType) {
		double score = scoreStrings(parsedType, candType);
		if(score != 1)
		{
			String prefferedParsedTypeName = DEU_ThoroughfareTypes.getPreferredTypeName(parsedType);
			String prefferedCandTypeName = DEU_ThoroughfareTypes.getPreferredTypeName(candType);
			// compare the preferred names when either type is not in its preferred form
			if(((parsedType != null)&&(candType != null)) && ((!parsedType.equalsIgnoreCase(prefferedParsedTypeName)) || (!candType.equalsIgnoreCase(prefferedCandTypeName)))){
				
				prefferedParsedTypeName = (prefferedParsedTypeName != null) ? prefferedParsedTypeName : parsedType;
				prefferedCandTypeName = (prefferedCandTypeName != null) ? prefferedCandTypeName : candType;
				
				double tempscore = scoreStrings(prefferedParsedTypeName, prefferedCandTypeName);
				
				if (tempscore > score) {
					score = tempscore;
				}
			}
		}
		
		// scale down types that differ in the first character
		if (score != 1 && score > 0 && parsedType.charAt(0) != candType.charAt(0)) {
			// For example, 0.8 becomes 0.6. An exact match or a zero score is left unchanged.
			score = 0.75 * score;
		}
		return score;

		}
	/**
	 * Returns null both for null input and for input made only of separators, so a caller's single
	 * null check covers both cases.
	 */
	private static String[] splitWordsIntoArray(String words) {
		if (words == null) {
			return null;
		}

		StringTokenizer st = new StringTokenizer(words, " .-,");
		int n = st.countTokens();

		if (n > 0) {
			String[] parts = new String[n];

			for (int i = 0; i < n; i++) {
				parts[i] = st.nextToken();
			}
			return parts;
		} else {
			return null;
		}
	}
	/**
	 * Returns 0.0 at once if either main address is empty. Otherwise it scores the upper-cased
	 * names directly. A one-character parsed name is tried against every word it abbreviates,
	 * keeping the best. Longer names are compared in abbreviated form, and the higher of the two
	 * scores is kept.
	 */
	public double scoreMainAddress(String candidateMainAddress, Address candiate) {
		String parsedMainAddr = getMainAddress();
		String candMainAddr = candidateMainAddress;
		double score = 0.0;

		if ((StringUtilities.isEmpty(parsedMainAddr) || (StringUtilities.isEmpty(candMainAddr)))) { // if either main address is empty or null, return 0.0
			return (score);
		}
		if ((parsedMainAddr != null) && (parsedMainAddr.length() != 0)) {
			parsedMainAddr = parsedMainAddr.toUpperCase();
		}
		if ((candMainAddr != null) && (candMainAddr.length() != 0)) {
			candMainAddr = candMainAddr.toUpperCase();
		}
		double highScore = scoreItems(candMainAddr, parsedMainAddr);
		if ((highScore != 1.0) && (parsedMainAddr != null)
				&& (candMainAddr != null)) {
			if(parsedMainAddr.length() == 1){
				// This block of code performs scoring after expanding the
				// abbreviation in the input street address.
				if(DEU_Abbreviations.isAbbreviation(parsedMainAddr)){
					double tempScore = 0.0;
					ArrayList words = new ArrayList();
					words = DEU_Abbreviations.getWordsForAbbreviation(parsedMainAddr);
					for(int i = 0; i < words.size(); i++){
						tempScore = scoreItems((String)words.get(i), candMainAddr);
						if(tempScore > score){
							score = tempScore;
						}
					}
				}
			}else{
				String parsedAbbrMainAddr = DEU_Abbreviations
						.abbreviateWords(parsedMainAddr);
				String candAbbrMainAddr = DEU_Abbreviations
						.abbreviateWords(candMainAddr);
				// Abbreviated forms of a single character are not scored.
				if (parsedAbbrMainAddr.length() > 1
						&& candAbbrMainAddr.length() > 1) {
					score = scoreItems(parsedAbbrMainAddr, candAbbrMainAddr);
				}
			}
			if (score > highScore) {
				highScore = score;
			}
		}
		/**
		 * When the second word of the parsed main address is a single digit,
		 * the last character is dropped and the main address is scored again;
		 * the candidate is then marked as hacked.
		 */
		if((highScore != 1.0) && (isMainAddressEndingNumeric(parsedMainAddr))){
			// Drops only the final character, so "B 5" is rescored as "B ", and the rescore
			// replaces highScore even when lower. The candidate must be a
			// DEU_StreetCandidateAddress, or the cast fails.
			parsedMainAddr=parsedMainAddr.substring(0, parsedMainAddr.length()-1);
			highScore = scoreItems(candMainAddr, parsedMainAddr);
			((DEU_StreetCandidateAddress)candiate).setCandidateHacked();
		}
		//boost short cand mainaddress match like psg vs palestrasse.
		if((highScore != 1.0) && (highScore > 0.72) && (highScore < 0.85) ){
			// For example, 0.78 is lifted to 0.85. Scores of 0.72 or less, and of 0.85 or more,
			// are left as they are.
			highScore = 0.85;
		}
		return (highScore);
	}

	/**
	 * Splits on single spaces and checks only the second word, which must be one digit. Later
	 * words are ignored, so "A 7 NORD" also returns true.
	 */
	private boolean isMainAddressEndingNumeric(String mainaddress) {
		boolean isEnding = false;
		String[] parts = mainaddress.split(" ");
		if((parts.length>1) && StringUtilities.isNumeric(parts[1]) && parts[1].length()==1){
			isEnding= true;
		}
		return isEnding;
	}
}
