package com.zalberio.mapmarker.THA.parser;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * Parser for THA addresses written in Thai script.
 */
public class THA_TH_Parser extends CGGEParser1 {
	
	private static String thaiScriptRoadAbbrev = "ถ."; 
	private static String thaiScriptRoad = "ถนน";
	private static String thaiScriptSoi = "ซอย";
	
	/**
	 * These are regular expressions for replaceAll, so "$" is escaped to match the literal
	 * character instead of the end of input.
	 */
	private static String[] replaceCharsPreClean = {";", "\\$"};
	
  @Override
  public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
    ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
		
		//Split the "hair" number (if it exists) of the first parse into two numbers.
    	THAParserUtils.separatePlotAndHouse(inputAddress, parsedAddresses[0]);

      for (ParsedAddress pa : parsedAddresses) {
      	pa.setParseAlwaysDeterminesHnr(true);
      }
      
      return parsedAddresses;
  }
  
	@Override
	protected String cleanString(String str) {
	  // preparations
	  final ICGGEParserTerms parserTerms = getParserTerms();
	  // A null result, or a string that is only a delimiter, makes this method return null.
	  str = getUpperCase(str);
	  if (str != null) {
	    if (!parserTerms.isDelimiter(str)) {
	      // The checks at i-1 and i+1 below rely on the trim having removed whitespace at both
	      // ends.
	      final char[] originalCharacters = str.trim().toCharArray();
	      final char[] newCharacters = new char[originalCharacters.length];
	      int insertNdx = -1;
	      for (int i = 0; i < originalCharacters.length; i++) {
	        // insertNdx is the write position. A dropped whitespace steps it back so the next
	        // character overwrites that slot.
	        insertNdx++;
	        // A space is kept between two letters or digits (Thai or other), after another
	        // whitespace, after '&', and after '.' when a letter, digit or Thai character follows.
	        // Otherwise it is dropped, so "12 /3" becomes "12/3".
	        if (Character.isWhitespace(originalCharacters[i])
	        		&& 
	        		// Check for Thai chars, so the cleaner doesn't strip spaces between Thai words
	        		(!THAParserUtils.isThaiLetterOrDigit(originalCharacters[i-1]) || 
	        		!THAParserUtils.isThaiLetterOrDigit(originalCharacters[i+1]))&&
	        		(!(originalCharacters[i - 1]=='.') ||
	        		!THAParserUtils.isThaiLetterOrDigit(originalCharacters[i + 1]))
	            && !Character.isWhitespace(originalCharacters[i - 1])
	            && (!Character.isDigit(originalCharacters[i + 1]) || originalCharacters[i - 1] != '.')
	            && '&' != originalCharacters[i - 1]) 
	        {
            insertNdx--;
          }
          else {
            newCharacters[insertNdx] = originalCharacters[i];
          }
	      }
	      // unused trailing slots of the new array are removed by the trim
	      return new String(newCharacters).trim();
	    }
	  }
	  return null;
	}
	
	@Override
	protected void addTypeSeparators(StringBuilder buffer) {
		
	    // The base separators are added first; this pass only adds % for types the base pass
	    // leaves attached.
	    super.addTypeSeparators(buffer);

	    //Insert a % separator after thoroughfare types that are directly attached
	    //to other text. Words that merely end in type-like letters must be left alone.
	    
	    int len = buffer.length();
	    int startNdx = 0;
	    boolean typeFound = false;
	    
	    while (len > 0) {
	      final int[] pos = getThoroughfareTypeHandler().findThoroughfareTypeHandlesAttachedPreTypes(buffer.substring(startNdx, startNdx + len));
	      if (pos == null) {
	        break;
	      }
	      
	      //A % right before this segment means a separator was already inserted there
	      boolean possibleBackToBackTypes = (startNdx-1 > 0 && buffer.charAt(startNdx-1) == '%');
	      
	      //The type is attached to the end of preceding text
	      if (pos[0] > 0) {
	        // '*' fails the letter-or-digit test, so a type at the very end of the buffer gets no
	        // separator.
	        char ch = '*';
	        if (startNdx + pos[1] != buffer.length()) {
	          ch = buffer.charAt(startNdx + pos[1]);
	        }
	        if (Character.isLetterOrDigit(ch)) {
	          // The first attached type found may always get a separator; later ones need the
	          // conditions below.
	          boolean canInsert = !typeFound;
	          if (!canInsert) {
	            canInsert = (pos[1] == buffer.length());
	            //A delimiter other than % between this position and the end allows the insert
	      	    for(int i=pos[0]; i < buffer.length(); i++) {
	    				String chStr =  "" + buffer.charAt(i);
	      	      if (m_parserTerms.isDelimiter(chStr)) {
	      	      	if (!"%".equals(chStr)) {
		      	     canInsert = true;
	      	      	}
                    break;
                  }
              }
	          }
	          //Abbreviatable and common words are not treated as types
	          if (canInsert) {
              String word = findWordAtPosition(buffer, startNdx + pos[0]);
              if (m_parserTerms.isAbbreviatableWord(word) || m_parserTerms.isCommonWord(word)) {
              	canInsert = false;
              }          	
            }

	          if (canInsert) {
	            buffer.insert(startNdx + pos[1], "%");
	            typeFound = true;
	          }
	        }
	        // Narrows the search to the text before the type just found and searches it again. For
	        // pos {5,8} the next window is 6 characters long.
	        len = ((pos[1] - pos[0]) > 1) ? pos[0] + 1 : pos[0];
	        continue;
	      }
	      
	      //The type starts the segment and is followed by more text
	      else if (pos[0] == 0 && pos[1] < len) {

			    	char ch = buffer.charAt(startNdx + pos[1]);
			        if (Character.isLetterOrDigit(ch)) {
			          boolean canInsert = !typeFound;
			          if (!canInsert) {
			            // Once a type has been found, a later leading type needs the buffer end or
			            // a 3-character type, or the whole pass stops here.
			            canInsert = (pos[1] == buffer.length()) || (pos[1] - pos[0] == 3);
      	            	if (!canInsert) {
			              return;
			            }
			    	    int lengthToUse = buffer.length();
			    	    
			    	    //Presuming we are where pos[1]-pos[0] == 3, then we should only check for % problems up to
			    	    //where the type should be located.
			    	    if (pos[1] - pos[0] == 3) {
			    	    	lengthToUse = 3;
			    	    }
			    	    for(int i=pos[0]; i < lengthToUse; i++) {
	  					  String chStr =  "" + buffer.charAt(i);
		              	  if ("%".equals(chStr) || m_parserTerms.isDelimiter(chStr)) {
		              	    canInsert = false;
		              	    break;
		                  }
		              }
			        }
			    	// No separator when a % already sits right before this segment.
			    	if (canInsert && !possibleBackToBackTypes) {
			    	  buffer.insert(startNdx + pos[1], "%");
			    	  typeFound = true;
			    	}

			        startNdx = startNdx + pos[1] + 1;
			        len = len - (pos[1] + 1);
			        continue;
			      }
			      else {
				  	  startNdx = pos[1];
				  	  len = len - startNdx;
				  	  continue;
			      }
	    }
	    
	    else {
	      // A negative start position ends the scan.
	      break;
	    }
	  }
  }
	
	@Override
	protected int thoroughfareTypeDelimiterPosition(String str) {
	  // Returns -1 for an empty string, for no type, or when the neighbour of the type is not a
	  // letter or digit.
	  int returnpos = -1;
	  if (str.length() > 0) {
	    int[] startEnd = getThoroughfareTypeHandler().findThoroughfareTypeHandlesAttachedPreTypes(str);
	    if (startEnd != null) {
	      // A type attached after other text is split at its start; only a type at the start of
	      // the string is split at its end.
	      if (startEnd[0] > 0) {
	        final char ch = str.charAt(startEnd[0] - 1);
	        if (Character.isLetterOrDigit(ch)) {
	          returnpos = startEnd[0];
	        }
	      } else if (startEnd[1] < str.length()) {
	        final char ch = str.charAt(startEnd[1]);
	        if (Character.isLetterOrDigit(ch)) {
	          returnpos = startEnd[1];
	        }
	      }
	    }
	  }
	  return returnpos;
	}	

	/*
	 * Replaces special characters in the street field with spaces and expands
	 * the Thai road abbreviation.
	 */
	private void doPreClean(InputAddress addr) {
		String streetField = addr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		//In some cases, we don't have a field at all. Continue on.
		if (streetField != null) {
			for (int i=0; i < replaceCharsPreClean.length; i++) {
				// replaceAll treats each entry as a regular expression.
				streetField = streetField.replaceAll(replaceCharsPreClean[i], " ");
			}

			//Switch the thaiScriptRoadAbbrev for the thaiScriptRoad, but only if
			//the thaiScriptRoadAbbrev occurs.
			if (streetField.contains(thaiScriptRoadAbbrev)) {
				// String.replace is literal and replaces every occurrence, including ones inside
				// longer words.
				streetField = streetField.replace(thaiScriptRoadAbbrev, thaiScriptRoad);
			}

			addr.setField(FieldType.STREET_NAME_FIELD_TYPE, streetField);
		}
	}
	
	/**
	 * Pre-cleans the street field and returns the input address as cleaned by
	 * the superclass.
	 * 
	 * @param inAddr
	 *            the raw input address.
	 * @return the cleaned input address.
	 */
	@Override
	protected InputAddress getCleanedInputAddress(final InputAddress inAddr) {
		// The street field of the caller's InputAddress is changed in place before the superclass
		// cleans it, so the superclass sees the pre-cleaned text.
		doPreClean(inAddr);
		return super.getCleanedInputAddress(inAddr);
	}
	  
}
