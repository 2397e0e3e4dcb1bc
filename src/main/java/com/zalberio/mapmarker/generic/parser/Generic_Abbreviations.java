package com.zalberio.mapmarker.generic.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Abbreviation table. Keys and values are stored upper-case, so every lookup upper-cases its
 * argument first.
 */
public class Generic_Abbreviations
{
        // Maps abbreviations to their expanded words.
        // Important: Stored values are set to uppercase. 
        private Properties     m_wordKeys  = new Properties();

        
		/**
		 * A null or blank name leaves the table empty. Any load failure, including a missing
		 * resource, becomes a RuntimeException.
		 */
		public Generic_Abbreviations(String filename) {
			if (filename != null && !filename.trim().equals("")) {
				InputStream in = null;
				try {
					Properties properties = new Properties();					
					in = Generic_AddressTerm.class.getResourceAsStream(filename);
					properties.load(in);
					loadProperties(properties);
				} catch (Throwable T) {
					throw new RuntimeException("Unable to load " + filename);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}	
			}
		} 
		
    public Generic_Abbreviations(Properties properties) {
		if (properties != null) {
			loadProperties(properties);
		}	
	}

    private void loadProperties(Properties properties) {
    		Enumeration em = properties.keys();
			while(em.hasMoreElements()){
				// Property keys are ignored. Only the values carry "ABBR,EXPANSION" entries, and a
				// duplicate abbreviation keeps whichever value is loaded last in hash order.
				String key = (String)em.nextElement();
				processLine((String) properties.get(key));
			}
    }
    
    public boolean isAbbreviation(String word)
    {
        if (word == null || word.trim().length() == 0)
        		return false;
        return m_wordKeys.containsKey(word.toUpperCase());
    }
    
    /**
     * Returns true/false on whether the word is an extended one. It does not remove
     * any word that can be abbreviated from the input string.
     * @param word
     * @return true if the word is the expanded form of an abbreviation
     */
    public boolean isExtended(String word){
        if (word == null || word.trim().length() == 0)
    		return false;
    	// Compares against the whole stored value. An entry with alternatives, such as "NORTH,N",
    	// matches only that exact text.
    	return m_wordKeys.containsValue(word.toUpperCase());    	
    }
    
    public boolean hasAbbreviation(String input)
    {
    	boolean result = false;
    	
        if (input == null || input.trim().length() == 0)
    		return result;
        
		// Splits on any whitespace. containAbbreviations below splits on spaces only.
		StringTokenizer tokens = new StringTokenizer(input.toUpperCase());
		
		while(tokens.hasMoreTokens()){
			if (m_wordKeys.containsKey(tokens.nextToken())){
				result = true;
				break;
			}
		}    		
		return result;
    }
   
    public String getAbbreviationForWord(String word)
    {
        if (word == null || word.trim().length() == 0)
    		return null;
        String temp = null;
        String value = null;
        // Returns the first key whose value matches. With several abbreviations for one expansion,
        // the choice follows hash order. Returns null when no value matches.
        if (m_wordKeys.containsValue(word.toUpperCase()))
        {
        		Enumeration keys = m_wordKeys.keys();
        		while(keys.hasMoreElements())
        		{
        				temp = (String)keys.nextElement();
        				value = (String)m_wordKeys.get(temp);
        				if(value.equalsIgnoreCase(word))
        				{
        						return temp;
        				}
        		}
        }
    	return temp;  
    }


    public String getWordForAbbreviation(String abbr)
    {
        if (abbr == null || abbr.trim().length() == 0)
        		return null;
        return (String) m_wordKeys.get(abbr.toUpperCase());
    }

	public boolean containAbbreviations(String words) {
		if (words == null || words.trim().length() == 0) {
			return false;
		}

		StringTokenizer st = new StringTokenizer(words.toUpperCase(), " ");

		while (st.hasMoreTokens()) {
			String temp = st.nextToken();

			if (isAbbreviation(temp)) {
				return true;
			}
		}

		return false;		
	}   
   
	public boolean containWordThatCanBeAbbreviated(String words) {
		if (words == null || words.trim().length() == 0) {
			return false;
		}

		StringTokenizer st = new StringTokenizer(words, " ");

		while (st.hasMoreTokens()) {
			String temp = st.nextToken();

			if (getAbbreviationForWord(temp) != null) {
				return true;
			}
		}

		return false;
	} 
	
    private void processLine(String value)
    {
        if (value == null || value.trim().length() == 0)
        		return;
        
        // entry should be in the following format.
        // ABBREVIATION, Long Value
        value=  value.toUpperCase();
        // The split is at the first comma only, so the expansion may itself be a comma list of
        // alternatives. For example, "N,NORTH,N" maps N to "NORTH,N". Neither part is trimmed.
        // Lines with no comma are skipped.
        int     firstComma = value.indexOf(",");
        
        if (firstComma == -1) return;
        
        String key =  value.substring(0,firstComma);
        if(key == null) return;
        
        String newValue = value.substring(firstComma+1,value.length());
        if(newValue == null) return;
        
        m_wordKeys.put(key.toUpperCase(), newValue.toUpperCase());
    }
    
    /**
     * This method returns a String with all of the input String's abbreviated words
     * replaced with their expanded version.
     * 
     * @param abbreviated
     * @return the expanded String, or null for null or empty input
     */
    public String expandAbbreviations(String abbreviated) {
	    if (abbreviated == null || abbreviated.trim().length() == 0)
	    		return null;
        // first tokenize the supplied address by spaces, go through each token to check to see if it is
        // an abbrevation, if it is replace with full name, and append the results of this buffer to the
        // original output buffer, if not then just append the original token.

        StringBuffer    buf = new StringBuffer();
        
		// The input is non-blank here, so at least one token was appended and the trailing space
		// exists to remove.
		if (abbreviated != null && abbreviated.trim().length() != 0) {
		    StringTokenizer tokenizer = new StringTokenizer(abbreviated);

		    while (tokenizer.hasMoreTokens()) {
		        String      temp = tokenizer.nextToken();

		        // Runs of whitespace collapse to single spaces, and expansions are inserted
		        // verbatim, commas included. For example, "12  RD" with "RD,ROAD" gives "12 ROAD".
		        if (isAbbreviation(temp)) {
		            buf.append(getWordForAbbreviation(temp));
		        } else {
		            buf.append(temp);
		        }

		        buf.append(" ");
		    }

		    // since tokens are separated by a space, we're left with a trailing space which must be
		    // removed.
		    buf.replace(buf.length() - 1, buf.length(), "");
		}

        return buf.toString();
    }

    /**
     * This method returns a list of StringBuffers with all possible combinations of a given
     * input term. The choice is made at every word in the list of possible combinations.
     * 
     * @param inputTerm
     * @return the list of combinations, or null if there are none
     */
    public ArrayList createAbbreviationAlternatives(String inputTerm) {
	    if (inputTerm == null || inputTerm.trim().length() == 0)
	    		return null;

        // allow for input that's delimited by known delimiters.
        StringTokenizer inputIter = new StringTokenizer(inputTerm, ",- ", false);
        
        // Terms of this type should be split up into 'N.E.' to 'N E'.
        if ((inputIter.countTokens() == 1)
            && ((inputTerm.indexOf(".") > -1) || (inputTerm.indexOf("/") > -1)))
        {
        		inputIter = new StringTokenizer(inputTerm, ".\\/", false);
        }
        
        if(inputIter.countTokens() == 0)
        	return null;
        // this is to store the array of possible variations
        ArrayList	  		returnList = new ArrayList();
        StringBuffer 		fullTerm = null;
        StringTokenizer 	abbrIter = null;
        String 		 		expandedTerm = null;
        boolean firstPass = true;
        int abbrCount;
        while (inputIter.hasMoreTokens())
        {
        		expandedTerm = null;        	
        		String term = inputIter.nextToken();
        			if (isAbbreviation(term))
        			{
        				expandedTerm = getWordForAbbreviation(term);
        			}
        			
        			// A token with no expansion is appended to every existing entry, and the list
        			// size is unchanged.
        			if((expandedTerm == null) || (expandedTerm.trim().length() == 0))
	                {
		                // Variation-less term; append to all previous Strings
		                if (firstPass == true) 
		                {
		                		// We start with this
		                		firstPass = false;
		                		returnList = new ArrayList();
		                		fullTerm = new StringBuffer(term + " ");
				          		returnList.add(fullTerm);                
		                }
		                else 
		                {
			                for (int i = 0; i < returnList.size(); i++)
			                {
			                		StringBuffer temp = (StringBuffer)returnList.get(i);
			                		temp.append(term + " ");
			                }
		                }	                        		
	                }
        			else
        			{
        				if (firstPass == true)
        					firstPass = false;
				        // Each existing entry is copied once per alternative. For example, "N
				        // MAIN" with N mapped to "NORTH,N" gives ["NORTH MAIN ", "N MAIN "].
				        abbrIter = new StringTokenizer(expandedTerm, ",", false);	
				        // split into alternatives; get number of alternatives
				        abbrCount = abbrIter.countTokens();

				        // create a temporary ArrayList to hold all permutations of this token
	                    ArrayList tempList = new ArrayList(
	                        (((returnList.size() == 0) ? 1 : returnList.size()) * abbrCount));
			                
	                    // for each of the variations found for this token
	                    while (abbrIter.hasMoreTokens())
	                    {
	                            String temp = abbrIter.nextToken();

	                            // create a new list, then copy the entries of the old list
	                            // to the new, in addition to a new entry
	                            if (returnList.size() == 0)
	                            {
	                                fullTerm = new StringBuffer(temp + " ");
	                                tempList.add(fullTerm);
	                            }
	                            else {
	                                int lastPassListSize = returnList.size();
	                                for (int i = 0; i < lastPassListSize; i++)
	                                {
	                                    StringBuffer sb2 = new StringBuffer( 
	                                        ((StringBuffer) returnList.get(i))
	                                        .toString());
	                                    sb2.append(temp + " ");
	                                    tempList.add(sb2);
	                                }
	                            }
	                    }

	                    // copy all the permutations into the main permutation vector
	                    returnList = tempList;
        			
        			}
        }

        if (returnList.size() == 0)
    			return null;
       
        return returnList;
    }
       
    /**
     * Get a Set of the keySet() and the valueSet()
     * 
     * @return  Set of key and its subsequent values.
     */
    public Set getCommonWords() {
        // Holds both abbreviations and expansions, all upper-case. Expansions with alternatives
        // appear as whole comma lists.
        Set     set;
        set = new HashSet(m_wordKeys.keySet());
        set.addAll(m_wordKeys.values());
        return set;
    }
    
    /**
     * This method will check whether the term is a known abbreviation or expanded word.
     * 
     * @param term
     * @return boolean
     */
    public boolean isCommonTerm(String term) {
   	
        boolean         result = false;
        
        if (term == null) {
            return false;
        }

        if (m_wordKeys != null) {
            // Matches either side case-insensitively. A value holding alternatives matches only as
            // the complete comma list.
            if (m_wordKeys.containsKey(term.toUpperCase()) || 
                m_wordKeys.containsValue(term.toUpperCase())) {
                result =  true;    
            }
        }
        
        return result;
    }

}
