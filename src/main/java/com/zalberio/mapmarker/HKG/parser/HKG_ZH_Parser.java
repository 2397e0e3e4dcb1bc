package com.zalberio.mapmarker.HKG.parser;

import com.zalberio.mapmarker.HKG.HKG_Utils;
import com.zalberio.mapmarker.HKG.address.HKG_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chinese parser.
 *
 *
 */
public class HKG_ZH_Parser extends CGGEParser1 {

    /**
     * isaBlank treats this character as a blank alongside ' '.
     */
    public static final char SPECIAL_SPACE = '　';
    public static final String SPECIAL_SPACE_STRING = Character.toString(SPECIAL_SPACE);
    
    private static final String HONG_KONG = "\u68E3\u6B10\u8150";
    private static final String HONG_KONG_ALT = "\u9999\u6E2F";
    private static final char POSTTYPE_ROAD ='\u8DEF';
    
    private static final String HKG_NUMERIC_STREET_END = "D223";
    
    private static final char NUMBER_IDENTIFIER ='\u53F7';
    private static final char NUMBER_IDENTIFIER2 ='\u865F';

    /**
     * Matches either a letter with optional digits, or digits with an optional letter and an
     * optional '-', '\', '/' or ',' tail. For example, "12A-14" is one match. There are no word
     * boundaries, so it also finds numbers glued to other text.
     */
    private static String localHnrPatternString = "[A-Z]{1}\\d*|\\d+([A-Z])?((-|\\\\|/|,)(\\d+)?([A-Z])*)?";
    private static Pattern localHnrPattern = Pattern.compile(localHnrPatternString, Pattern.CASE_INSENSITIVE);
    
    /**
     * This is the stricter form of localHnrPattern. Matches must sit on word boundaries, and forms
     * such as "1A2" or "A1B" are accepted as well.
     */
    private static String HnrPatternString = "\\b\\d+[A-Z]{1}\\d+|\\b[A-Z]{1}\\d{1}[A-Z]{1}|\\b[A-Z]{1}\\d*\\b|\\b\\d+([A-Z]\\b)?((-|\\\\|/|,)(\\d+)?([A-Z]\\b)?)?";
    private static Pattern HnrPattern = Pattern.compile(HnrPatternString, Pattern.CASE_INSENSITIVE);
    
    /**
     * The raw Set stores autoboxed Characters, so contains(char) still finds them. The set is
     * read-only after the static block.
     */
    private static Set NUMBER_IDENTIFIER_SET = new HashSet();
    static {
        NUMBER_IDENTIFIER_SET.add(NUMBER_IDENTIFIER);
        NUMBER_IDENTIFIER_SET.add(NUMBER_IDENTIFIER2);
	    NUMBER_IDENTIFIER_SET = Collections.unmodifiableSet(NUMBER_IDENTIFIER_SET);
    }

    /**
     * parse the InputAddress. If address is non-Chinese then an empty ParsedAddress is returned.
     * If Chinese then prepare the fields and revert to the base class parse().
     *
     * @param inputAdrs The InputAddress object
     * @param scorer 
     * @return ParsedAddress[] Array containing one ParsedAddress
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAdrs, ICGGEScorer scorer)
    {
        // This is the mirror of HKG_Parser. Non-Chinese input gets a one-element array holding an
        // empty result.
        if (!HKG_Utils.isChineseLangAddress(inputAdrs)) {
            ParsedAddress[] parsedAdrs = new ParsedAddress[1];
            parsedAdrs[0] = new ParsedAddress(null, null);
            return parsedAdrs;
        } else {

         // The address is single line when only the street field is given
         // (post address, the 4 area names and the post code are null).
        // This flag initiates
        // the generation of Alt Parsing Strings.

		   // ------------------------------------------------------
	        // Copy the CGGE three level address data into single 
	        // input address level. 
	        //------------------------------------------------------
            if (inputAdrs.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) != null) {
                // This copy runs before the single-line test below, so a generic field 3 value
                // counts as the street for that test.
                inputAdrs.setField(FieldType.STREET_NAME_FIELD_TYPE, inputAdrs.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE));            	
            }
            
            // True only when the street is the sole field given. Only then are alternative
            // parsings generated.
            boolean SingleLine = false;
            
	        String origPostAddresswords = inputAdrs.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
	        String origStreetFieldWords = inputAdrs.getField(FieldType.STREET_NAME_FIELD_TYPE);
	        
            if(origStreetFieldWords != null && origPostAddresswords == null && inputAdrs.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null && inputAdrs.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null && inputAdrs.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null && inputAdrs.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null && inputAdrs.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
            	SingleLine = true;
            }
            
            
        	// separateHongKong writes back into the field whose words it is given.
        	if (origPostAddresswords != null) {
        		separateHongKong(inputAdrs, origPostAddresswords, FieldType.POST_ADDRESS_FIELD_TYPE);
        	}
            
            
            // ------------------------------------------------------
	        // Separate the Hong Kong prefix. Do house separation
	        //------------------------------------------------------
            // Check and see what we have
			if (origStreetFieldWords != null) {
				
				separateHongKong(inputAdrs, origStreetFieldWords, FieldType.STREET_NAME_FIELD_TYPE);
				// separateHouse must run after the prefix split, because it reads the street field
				// that separateHongKong may have rewritten.
				separateHouse(inputAdrs);

	            // ------------------------------------------------------
		        // The assumption is made that the input string will be the 
		        // street. Prior to calling the default parse, make a copy of
		        // the specified street into generic field 3. 
		        //------------------------------------------------------
	            if (inputAdrs.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) == null) {
		        	// Stores the street words as read before separation, not the rewritten field.
		        	inputAdrs.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE, origStreetFieldWords);
	            }
			}
			
			// Call CGGE default parse
			ParsedAddress[] parsedAdrs = super.parse(inputAdrs, scorer);
			// generateAltParsings casts to HKG_ParsedAddress, so this wrap must happen before it.
			// Only element 0 is rewrapped.
			HKG_ParsedAddress hkg_parsedAddress = new HKG_ParsedAddress("CHN", "zh");
			hkg_parsedAddress.copy(parsedAdrs[0]);
			parsedAdrs[0] = hkg_parsedAddress;
			
			if (SingleLine) {
		        generateAltParsings(parsedAdrs[0]);
				}
	
	        
            return parsedAdrs;
        }
    }
    

    /**
     * override the default method so i can fixup the numbers finder.
     *
     * @param addressWords 
     *            the array of address words from the input address.
     * @param ignoreWordNdxs
     *            the words ignored as indexes into the addressWords array.
     * @return found numbers. List containing AddressNumber objects which can
     *         potentially be address numbers.
     */
    
    @Override
    protected List<AddressNumber> findProbableAddressNumbers(AddressWord[] addressWords, IntArray ignoreWordNdxs) 
    {
        // If the last word is a number and the word before it starts with a non-digit and ends
        // with a digit, only the last candidate is kept. For example, with 3 candidates the first
        // 2 are removed.
        List<AddressNumber> ret = super.findProbableAddressNumbers(addressWords, ignoreWordNdxs);
        AddressWord word = addressWords[addressWords.length-1];
        String s = word.getWord();
        int len = word.getWordLength();
        
        if (addressWords.length > 1 && ret != null) {
        	AddressWord wordSecondToLast = addressWords[addressWords.length - 2];
            
            if (addressWords != null && addressWords.length > 1) {
                if (CodedWord.isNumber(word.getAttributes())) {
                    if (!Character.isDigit(wordSecondToLast.getWord().charAt(0)) && Character.isDigit(wordSecondToLast.getWord().charAt(wordSecondToLast.getWord().length()-1))) {
                         //
                         // word previous to this one starts with alphabetic and ends with numeric
                         // so remove the previously found probables and use this one as a candidate.
                         //
                        while (ret.size() > 1) {
                             //
                             // remove all the previously found AddressNumber objects -- they are most
                             // likely wrong.
                             //
                            ret.remove(0);
                        }
                    }
                }
            }
        }
        
        return (ret);
    }


    @Override
	protected String cleanString(String str) {

    	ICGGEParserTerms pt = getParserTerms();

        // Letters are uppercased here. separateHouse relies on this for its "L" test and its D223
        // search.
        str = getUpperCase(str);
		str = cleanStringLoc(str);

		if (str == null) {
			return null;
		}
		if (pt.isDelimiter(str)) {
			return null;
		}

		// After trim, whitespace is dropped when the previous character is not a letter or digit,
		// or when the next character is neither a letter, a digit nor Chinese. It is never dropped
		// after another whitespace or after '&'.
		char[] chars = str.trim().toCharArray();
		char[] newStr = new char[chars.length];

		int newStrIndex = -1;
		
		for (int i = 0; i < chars.length; i++) {
			
			newStrIndex++;

			// this superfluous mess is somewhat eaier to understand us a flowchart.
			if (
			// If the current char is a whitespace, we will consider
			// deleting it if...
			Character.isWhitespace(chars[i])
					// One of the following is true...
					&& (
					// The previous character is not a letter or digit.
					!Character.isLetterOrDigit(chars[i - 1])
							// The following character is not a letter or digit
							// and not Chinese
							|| (!Character.isLetterOrDigit(chars[i + 1]) && !HKG_Utils
									.isChineseCharacter(chars[i + 1])))
					// AND the previous character is not a whitespace. (ie, two
					// consecutive whitespaces)
					&& !Character.isWhitespace(chars[i - 1])
					// The previous character was not &.
					&& '&' != chars[i - 1]) {
				// Decrementing the index makes the next kept character overwrite this slot.
				newStrIndex--;
			} else {
				newStr[newStrIndex] = chars[i];
			}
		}
		
		// Dropped characters leave '\0' slots at the end of newStr. trim() removes them. For
		// example, "A , B" yields "A, B".
		return new String(newStr).trim();
	}
    
    
    private String cleanStringLoc(String str) {
    	
		str = HKG_Utils.zhTrim(str);
		
		if (str != null) {
			// This is one pass of non-overlapping replacement, so "----" becomes "--", not "-".
			str = str.replaceAll("--", "-");
			
			str = str.replaceAll("\"", "");
		}
		return str;
	}


    /*
     * In case where the words contain the Hong Kong prefix, put a space after
     * the prefix and store the result in the field of the given type.
     */
    protected void separateHongKong(InputAddress inputAdrs, String origStreetWords, FieldType fieldType) {
    	
    	if (inputAdrs == null) {
    		return;
    	
    	} else if (StringUtilities.isEmpty(origStreetWords))
    		return;
    	else {
              int pos = origStreetWords.indexOf(HONG_KONG);
    			if (pos>-1) {
    				// Assumes HONG_KONG is 3 characters long. The result keeps the prefix and puts
    				// a space after it.
    				int endPoint = pos + 3; // length of hong kong
    				StringBuilder newInMain = new StringBuilder(origStreetWords.substring(0, endPoint));
    				newInMain.append(" " + origStreetWords.substring(endPoint));
    				inputAdrs.setField(fieldType, newInMain.toString());
    			}
        }
    }
    


    /*
     * Unless an address number is already given, use a space to separate
     * the building number and the street name (if found)
     */
    protected void separateHouse(InputAddress inputAdrs) {

        // An explicit address number means no house splitting is done.
        if(inputAdrs.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null)
        	return;
    	
       
        String curStreetWords = inputAdrs.getField(FieldType.STREET_NAME_FIELD_TYPE);
        // From here on the cleaned, uppercased text is what gets stored back into the street
        // field.
        curStreetWords = cleanString(curStreetWords);
        
        if (StringUtilities.isEmpty(curStreetWords))
        	return;


        
        String foundFromMainPattern  = null;
		 Matcher m1 = HnrPattern.matcher(curStreetWords);  
		 if (m1 != null && m1.find()) {
			 int start = m1.start();
			 int end = m1.end(); 
			 foundFromMainPattern = curStreetWords.substring(start, end);
			 
				boolean okayToReturn = true;
				
				//if there is an ‘&’ just before the address number, go on separating
				int ampersandPos = curStreetWords.indexOf("&");
			    // An '&' one or two characters before the first match forces separation to
			    // continue.
			    if (ampersandPos >= 0 && ampersandPos < start && ampersandPos >=start-2) {
			    	okayToReturn = false;
			    }
			    

			    
			    // && binds tighter than ||. A match equal to D223 returns on its own. Otherwise
			    // the method returns without splitting when the number is not at the start, not
			    // after '-', and does not start with D223.
			    if (okayToReturn &&
						start > 0 && curStreetWords.charAt(start-1) != '-' &&
						 !foundFromMainPattern.startsWith(HKG_NUMERIC_STREET_END) || 
						foundFromMainPattern.equalsIgnoreCase(HKG_NUMERIC_STREET_END)) {
				
				return;
			}
		}
         
        // In some case we have a street named ended with D223. If it is the case then do a
        // separation of D223 and the rest of the house number

		int specPos = curStreetWords.indexOf(HKG_NUMERIC_STREET_END);
		// D223 at position 0 is not split off.
		if (specPos > 0) {
            if(specPos + HKG_NUMERIC_STREET_END.length() < curStreetWords.length()  && curStreetWords.charAt(specPos + HKG_NUMERIC_STREET_END.length()) != ' ') {
                StringBuilder newbuf = new StringBuilder(); 
                newbuf.append(curStreetWords.substring(0, specPos + HKG_NUMERIC_STREET_END.length()));
                newbuf.append(" ");
                newbuf.append(curStreetWords.substring(specPos + HKG_NUMERIC_STREET_END.length()));
                
                inputAdrs.setField(FieldType.STREET_NAME_FIELD_TYPE, newbuf.toString()); 
                
                curStreetWords = inputAdrs.getField(FieldType.STREET_NAME_FIELD_TYPE);
            }
		}
		
		// Each separation is inserted into one buffer, shifted by the blanks already added, so
		// earlier separations are kept.
		Matcher m = localHnrPattern.matcher(curStreetWords);  
		StringBuilder sepBuf = new StringBuilder(curStreetWords);
		int added = 0;
        if (m != null) {
			while (m.find()) {
				boolean skip = false; 
				int start = m.start();
				int end = m.end();  
	
				String found = curStreetWords.substring(start, end); 
			       // In case where the pattern match to a single char starts with letter
				 //	we check to see whether the charaacters follow are Chinese char
			    // if so a blank before it does not stop the separation.
				// e.g. 碧樂苑E室
				if (found.length()==1 && 
						Character.isLetter(found.charAt(0)) 
					&&	end < curStreetWords.length() &&
						HKG_Utils.isChineseCharacter(curStreetWords.charAt(end))) {
					skip=true;
				}
				
				// A match right after a blank ends the scan, unless it is a single letter followed
				// by Chinese text.
				if(skip || start <= 0 || !isaBlank(curStreetWords.charAt(start-1))) {
					if(okayToSeparate(curStreetWords, found, start, end)) {
	                    sepBuf.insert(start + added, " ");
	                    added++;
	                    inputAdrs.setField(FieldType.STREET_NAME_FIELD_TYPE, sepBuf.toString());
	                    if(shouldBreakNow(curStreetWords, found, end)) {
	                    	return;
	                    }
					}
				}
				else {
					//the match already follows a blank, leave the words as they are
					return;
				}
			}
        }
        return;
    }

	
	/*
	 * Stop separating after this match when an alphanumeric match is followed by
	 * a letter (a non-Chinese letter if the match starts with a digit).
	 */
    private boolean shouldBreakNow(String curWords, String hnstr, int end) {
    	// Stops further separation when an alphanumeric match is followed by a letter. For a match
    	// starting with a digit, that letter must also be non-Chinese.
    	if (end < curWords.length() && 
    			isAlphaNum(hnstr) &&
    			Character.isLetter(hnstr.charAt(0)) && 
    			Character.isLetter(curWords.charAt(end))) {
    		return true;
    	} else if (isAlphaNum(hnstr) && 
    			Character.isDigit(hnstr.charAt(0)) 
    			&& end < curWords.length() && 	    			
    			Character.isLetter(curWords.charAt(end))  &&
    			!HKG_Utils.isChineseCharacter(curWords.charAt(end))) {
    		return true;
    	}
    	
    	return false;
    }
    
	/*
	 * okay to separate the match building number or not. Return true if the result 
	 * group will leave enuff spaces between street name and building number.
	 */
    private boolean okayToSeparate(String curWords, String possHn, int start, int end) {
    	
		// A match at the very start has no street before it to separate from.
		if(possHn == null || start == 0)
			return false;

        //if the match starts with L and length > 1, ignore
        //don't separate chatsworth AV Island L
        if (possHn.length() > 1 && possHn.startsWith("L")) 
        	return false;

		
		// Did we find a match previous to a blank?
		// 62 bukit DR, result we don't want. [bukit, 62, DR].
		// here, we don't want to make a separation between 62 and DR. We want 62 DR together
		if(isaBlank(curWords.charAt(start-1)))
			return false;

		
		// We want to leave 787-98 as one txt.
		if (!(!isaBlank(curWords.charAt(start-1)) && !isaBlank(curWords.charAt(end-1)))) 
			return false;
		
		// when we find a single alphabetic char after a blank and
		// an English letter, then it is not a house number
		// but just a part of a name
		if (possHn.length() == 1 && 
				Character.isLetter(possHn.charAt(0)) && 
				start-2 >= 0 &&
				isaBlank(curWords.charAt(start-1)) &&
				isEnglishLetter(curWords.charAt(start-2))) 
			return false;
		

		// A single letter glued to an English letter is part of a word, for example the last
		// letter of a name.
		if (possHn.length() == 1 && 
				Character.isLetter(possHn.charAt(0)) && 
				isEnglishLetter(curWords.charAt(start-1))) 
			return false;
		
	
		// A number after a letter that itself follows a digit, as in "1A2", stays joined.
		if (StringUtilities.isNumeric(possHn) && 
				isEnglishLetter(curWords.charAt(start-1)) && 
				start-2 >= 0 && 
				Character.isDigit(curWords.charAt(start-2))) {
			return false;	
		}	
		
		//some case we have 1號舖
		// when we find a digit and then has Chinese Number follow the digit
		// then treat it as part of street
		// we also have 1 號舖, which on the other hand, Chinese number followed a space char
		// so 號舖 is not checked here
		boolean goodNumIDCondition = 
			end < curWords.length()				
			&& 
			(!NUMBER_IDENTIFIER_SET.contains(curWords.charAt(end)) 
				||
				(end+1 < curWords.length() && 
				 HKG_Utils.isChineseCharacter(curWords.charAt(end)) &&
				 NUMBER_IDENTIFIER_SET.contains(curWords.charAt(end)) &&
				 (HKG_Utils.isChineseCharacter(curWords.charAt(end+1)) || 
				 Character.isDigit(curWords.charAt(end+1))
				 )
				)
			);
		
		// A number between two Chinese characters stays attached, unless the preceding character
		// is POSTTYPE_ROAD or the following one is a number identifier that ends the text or is
		// followed by neither Chinese nor a digit.
		if (end < curWords.length() && 
				HKG_Utils.isChineseCharacter(curWords.charAt(start-1)) &&
				HKG_Utils.isChineseCharacter(curWords.charAt(end)) &&
				curWords.charAt(start-1) != POSTTYPE_ROAD  &&
				goodNumIDCondition) 				
			return false;	
		
		return true;
    }
    

	private boolean isaBlank(char ch) {
    	// The ideographic SPECIAL_SPACE counts as a blank here.
    	if (ch == ' ' || ch == SPECIAL_SPACE) 
    		return true;
    	
    	return false;
    }
    
	
	private boolean isEnglishLetter(char ch) {
		// Excludes Chinese characters, which Character.isLetter also accepts.
		if (Character.isLetter(ch) && !HKG_Utils.isChineseCharacter(ch)) 
			return true;
    	
    	return false;
    }
	
	
    
    protected void generateAltParsings(ParsedAddress parsedAdrs) {
        // the rules in this method are only applicable for the
        // HKG Chinese dataset. HKG English has its own Parser and
        // this approach is unique to HKG Chinese and has therefore 
        // been placed in the HKG specific Chinese Parser.
        
		ICGGESoundex altSoundex = this.getSoundex();
		int soundexFirst = -1;
		int soundexOther = -1;
		AddressWord wordFirst = null;
		AddressWord wordOther = null;
		
		int origHnrPos = -1;
		
		// Callers must pass an HKG_ParsedAddress, or this cast fails.
		HKG_ParsedAddress hkg_parsedAdrs = (HKG_ParsedAddress) parsedAdrs;
		

		AddressWord[] streetWords= hkg_parsedAdrs.getField(com.zalberio.mapmarker.cgge.address.
				FieldType.STREET_NAME_FIELD_TYPE);
		
		//otherwise should not have made it here
		if (streetWords == null || streetWords.length == 0)
			return;

		// initialized
		int numWords = streetWords.length;
		int wordIdx = numWords-1;
		List<AddressWord> numericList = new ArrayList<AddressWord>();
		List<AddressWord> numericList2 = new ArrayList<AddressWord>();
		List<AddressWord> otherList = new ArrayList<AddressWord>();
		
		// && binds tighter than || in the loop below, so done only guards the isNumeric test.
		// Single-character and alphanumeric words are still collected after a bracket group.
		boolean done = false;
		
		// a trailing range such as "12 - 14" is kept apart

		if	(numWords > 3 &&
			streetWords[numWords-2].getWord().equalsIgnoreCase("-") &&
			StringUtilities.hasNumeric(streetWords[wordIdx].getWord()) && 
			StringUtilities.hasNumeric(streetWords[numWords-3].getWord())) {
			
			// The three range words are set aside, and scanning resumes at the word before the
			// first number of the range.
			wordIdx = numWords-4;

			for (int i=numWords-1; i > wordIdx; i--) {
				numericList.add(streetWords[i]);
			}
			Collections.reverse(numericList);
		}
		
		// collect the trailing numeric, single character and alphanumeric words
		while (wordIdx >= 0 && (!done && StringUtilities.isNumeric(streetWords[wordIdx].getWord()) || streetWords[wordIdx].getWord().length() == 1 || isAlphaNum(streetWords[wordIdx].getWord()))) {
			numericList2.add(streetWords[wordIdx]);

			// A closing bracket pulls in every word back to the matching "(". wordIdx then lands
			// on the bracket and is moved past it below.
			if (streetWords[wordIdx].getWord().equals(")")) {
				for (int ii = wordIdx-1; ii >= 0; ii--) {
					numericList2.add(streetWords[ii]);

					if (streetWords[ii].getWord().equals("(")) {
						wordIdx = ii;
						done = true; // stop at the opening bracket
						break;
					}
				}
			}
			wordIdx--;
		}

		// check the correct order.
		if (numericList2.size() > 0)
			Collections.reverse(numericList2);
		
		
		// wordIdx now points at the last word not collected as a trailing number.
		if (wordIdx < 0)
			return;
		String wordToSplit = streetWords[wordIdx].getWord();
		AddressWord savedWordWithNumeric = null;
		AddressWord savedWordWithNumeric2 = null;

		int wordLen = wordToSplit.length();

		// a short word containing a digit is kept whole and the word
		// before it becomes the word to split
		if (wordLen <= 5 && StringUtilities.hasNumeric(wordToSplit) && wordIdx-1 >= 0) {
			// then we are going to add wordToSplit to the alternative string but not split it
			int soundex = altSoundex.getSoundex(wordToSplit);
            // Kept whole with its own soundex and placed after the split pieces in each
            // alternative.
            CodedWord cw = new CodedWord(wordToSplit, soundex, -1);
            savedWordWithNumeric = new AddressWord(cw);

			wordIdx--;
			wordToSplit = streetWords[wordIdx].getWord();
			wordLen = wordToSplit.length();
		}
		
		
		 
		// a short first word is left: nothing to split
		if (wordLen < 4 && wordIdx==0)
			return;

		
		// a short word ending with a digit is kept whole as well
		if (wordLen <= 5 && 
				Character.isDigit(wordToSplit.charAt(wordLen-1)) && 
				streetWords.length -1 > wordIdx-1 && 
				wordIdx-1 >= 0) {
			// then we are going to add wordToSplit to the alternative string but not split it
			int soundex = altSoundex.getSoundex(wordToSplit); 
            CodedWord cw = new CodedWord(wordToSplit, soundex, -1);
            savedWordWithNumeric2 = new AddressWord(cw);

			wordIdx--;
			wordToSplit = streetWords[wordIdx].getWord();
			wordLen = wordToSplit.length();
		}


		
		// Skips back over digits before the last character, so a run of digits stays in the tail.
		// The index never goes below 1.
		int startidx = wordLen - 2;
		int origStartIdx = startidx;
		for (;startidx > 1; startidx--){	
			// sometime we have at least two digits combined with the post address, or building name
			if (!Character.isDigit(wordToSplit.charAt(startidx)))
				break;
		}
		

		// okay. Assume that the AN is 2 letters, and AN2 is the rest.
		// so we try the length -2 every time first, then 3, ...., etc, until get the alt parsing
		String possibleHN = null;
		AddressWord possibleHNWord = null;
		boolean considerpossibleHNAttachedToStreet = false;

		// In case we have, say 2楼O室 we want to generate an alternative parsing for this.
		// so here put the words before the word to split into a list.
		// these words have high probability to be part of a street name, or building name
		for (int j = wordIdx-1; j >= 0; j--) {				
			otherList.add(streetWords[j]);				
		}
		// Words before the split word are restored to their original order and lead every
		// alternative.
		if (otherList.size() > 1)
			Collections.reverse(otherList);
		
		
		// we are going to split the word here.
		for (; startidx > 1; startidx--) {	
			// One alternative is built per split point, from startidx down to 2. For example, a
			// 6-letter word with no digits gives tails of 2, 3 and 4 characters, and the head is
			// never shorter than 2.
			List<AddressWord> tempList = new ArrayList<AddressWord>();
			
			String AN2String = wordToSplit.substring(startidx);
			String AN4String = wordToSplit.substring(0, startidx);
			
			soundexFirst = altSoundex.getSoundex(AN2String);
			CodedWord cwFirst = new CodedWord(AN2String, soundexFirst, -1);
			wordFirst = new AddressWord(cwFirst);
			
			soundexOther = altSoundex.getSoundex(AN4String);

			CodedWord cwOther = new CodedWord(AN4String, soundexOther, -1);
			wordOther = new AddressWord(cwOther);
			
			if (otherList.size() > 0) { 
				// these values are added to the very front of the list
				tempList.addAll(otherList); 
			}
			// Each alternative is ordered: preceding words, head, tail, words kept whole, then
			// trailing numbers and the trailing range.
			tempList.add(wordOther);
			tempList.add(wordFirst);

			// append the word kept whole
			if (savedWordWithNumeric != null) {
				tempList.add(savedWordWithNumeric);
            }
			
			// append the word kept whole
			if (savedWordWithNumeric2 != null) {
				tempList.add(savedWordWithNumeric2);
            }

			// these values are added to the very back of the list
			tempList.addAll(numericList2);
			tempList.addAll(numericList);
						
			((HKG_ParsedAddress)parsedAdrs).getAltParsings().add(tempList.toArray(new AddressWord[tempList.size()]));
		}
		return;
	}

    private boolean isAlphaNum(String wordStr) 
    {
        boolean alphaFound = false;
        boolean numericFound = false;
        
        // True only for 2 to 4 characters containing at least one English letter and one digit.
        // For example, "2A" is true and "12AB3" is false.
        if (wordStr != null && wordStr.length() > 1 && wordStr.length() < 5) {
            int len = wordStr.length();
            for (int i = 0 ; i < len; i++) {
                if (!alphaFound && isEnglishLetter(wordStr.charAt(i))) {
                    alphaFound = true;
                } else if (!numericFound && Character.isDigit(wordStr.charAt(i))) {
                    numericFound = true;
                }
                
                if (alphaFound && numericFound) {
                    return(true);
                }
            }
        }
        
        return (false);
    }
}
