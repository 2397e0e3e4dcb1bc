/*
 * Splits the main address text of a parsed Italian address into house number, pre address, street
 * type, main address and post address, and writes them back into the parsed Address, keeping raw
 * leftovers in its additional fields. parse runs the steps in order. It inserts missing spaces and
 * handles full stops, then tokenizes with punctuation and ordinal characters kept as tokens, and
 * strips edge punctuation and post box phrases. seperateStreetName then splits the tokens into
 * four instance buffers: pre address, street, house number and post address. reCheckHnr and
 * reCheckStreetName move text between those buffers, and seperateStreetFields scans the street
 * tokens right to left to pick the main address, pre address, street type and common words. The
 * buffers and the streetWithNumbers flag are instance state shared by these methods and rebuilt by
 * parse for each address, so one instance works on one address at a time.
 */
package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class ITA_ParseMainAddressRule implements IParseRule 
{
	/**
	 * Initial capacity of the map created in seperateStreetFields, which puts at most the two
	 * common-word keys into it.
	 */
	public final static int MAX_ADDITIONAL_FIELDS  = 2;
    /**
     * Street text collected by seperateStreetName and reCheckHnr; parse re-tokenizes it twice
     * before the final field split. setStreet(null) nulls it and the append and insert helpers
     * recreate it.
     */
    private StringBuffer strBuf = null;
    /**
     * Pre address text, the tokens before the street; a non-empty value ends up in genericField2
     * of the parsed address.
     */
    private StringBuffer preAddrBuf = null;
	/**
	 * Post address text, the tokens after the street or house number; a non-empty value ends up in
	 * genericField3.
	 */
	private StringBuffer postAddrBuf = null;
	/**
	 * House number tokens; whatever remains after reCheckHnr is stored raw under UNPARSED_HNR.
	 */
	private StringBuffer hnrBuf = null;
	public final static String UNPARSED_HNR = "unparsed_hnr";
    String preTTT = null;
    private boolean debug = false;
    /**
     * Key under which parse stores the main address after missing spaces were inserted and before
     * any other change.
     */
    public final static String UNPARSED_MAIN_ADDRESS = "unparsed_main_address";
    /**
     * Set by reCheckHnr when it moves numeric tokens into the street; seperateStreetFields then
     * looks up even a single-token main address as a street type's proper name. Cleared at the
     * start of every parse.
     */
    private boolean streetWithNumbers = false;

    public ITA_ParseMainAddressRule(){}
    
    /**
    @param the unparsed address record.
    @param the parsed address record.
    @throws ParserException if an error is encountered*/ 
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException{
    	String hnr = null, str = null;
    	streetWithNumbers = false;
    	// Store the original HNR, if valid
    	hnr = getProperHouseNumber(pa.getAddressNumber());
    	
    	// A number like "12a" or a range like "12/14" passes; anything else is dropped so the
    	// number can be taken from the street text instead.
    	if (!isValidHouseNumber(hnr) && !isValidHouseNumberRange(hnr)){
    		hnr = null;
    	}
    	// check for special streets first, if handled, keep the input and return
    	if(pa.getMainAddress()!=null)
    	{
    		str = pa.getMainAddress();
    		// When the special street handler accepts the street, the fields stay as it set them
    		// and the additional fields are replaced by a new map holding the raw street and the
    		// unparsed record's house number.
    		if(ITA_SpecialStreetHandling.handleSpecialStreet(pa, str))
    		{
    			HashMap<Object,Object> addFields = new HashMap<Object, Object>();
        		addFields.put("unparsed_input_street", str);
        		addFields.put("input_house_number", ura.getAddressNumber());
	 		    pa.setAdditionalFields(addFields);
	 		    return;
    		}
    	}
    	
	 	// Now, start parsing the main address
	 	str = checkMissingPunctuations(pa.getMainAddress());

	 	if(isEmpty(str)) return;
	 	
	 	// Keep track of the unparsed main address
	 	HashMap<Object,Object> addFields = pa.getAdditionalFields();
	 	// Reuses an existing map so entries set by earlier rules survive.
	 	if (addFields == null)
	 		addFields = new HashMap<Object,Object>(1);
	 	addFields.put(UNPARSED_MAIN_ADDRESS, str);
	 	pa.setAdditionalFields(addFields);
	 	
	 	// New buffers for every address, sized to the input, so nothing from the previous call is
	 	// carried into this one.
	 	strBuf = new StringBuffer(str.length()); 
	 	preAddrBuf = new StringBuffer(str.length());
		postAddrBuf = new StringBuffer(str.length());
		hnrBuf = new StringBuffer(str.length());
		
	 	// Full stops not after a digit become spaces: "P.za 10.5" becomes "P za 10.5", so
	 	// abbreviations split into words while decimal-looking numbers stay whole.
	 	str = replaceFullStops(str, true);
	 	
	 	// Delimiters are returned as tokens, so punctuation and ordinal characters keep their
	 	// positions and are written back verbatim by the append helpers.
	 	StringTokenizer tokens = new StringTokenizer(str, getDelimiters(), true);
	 	LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
	 	// remove punctuations at both ends
	 	cleanAddress(listOfTokens);
	 	// Remove the junk
	 	removeJunk(listOfTokens);
	 	// First split: fills the pre address, street, house number and post address buffers from
	 	// the token list.
	 	seperateStreetName(listOfTokens);
	 	// Seperate the tokens again;
	 	if(strBuf.length() > 0)
	 	{
	 		// Only the street text goes on to the next steps; when the street buffer is empty the
	 		// earlier full list is kept.
	 		tokens = new StringTokenizer(strBuf.toString(), getDelimiters(), true);
	        listOfTokens = StringUtilities.tokensToList(tokens);
	 	}
	 	cleanAddress(listOfTokens);
	 	// May move leading house number tokens into the street when the street ends in a word that
	 	// takes a number.
	 	if(getHnr() != null && getHnr().length() > 0)
	 	{
	 		reCheckHnr();
	 	}
	 	// Assign the valid hnr to the address
	 	if(hnr == null)
        {
            // The number from the text is used only when pa had none; a buffer holding "12 a / 14"
            // yields "12a-14".
            hnr = getProperHouseNumber(getHnr());
            if (!isValidHouseNumber(hnr) && !isValidHouseNumberRange(hnr)){
                hnr = null;
            }
        }
	 	if(hnr != null)
	 	{
	 		pa.setAddressNumber(hnr);
	 	}
	 	// Falls back to the pre address: a pre address "Scala 3" gives "3", and the whole pre
	 	// address, word included, is cleared.
	 	if(hnr == null && getPreAddress() != null)
	 	{
	 		String tempHnr = getProperHouseNumber(getPreAddress());
	 		if(tempHnr != null)
	 		{
	 			pa.setAddressNumber(tempHnr);
	 			preAddrBuf.delete(0, preAddrBuf.length());
	 		}
	 	}
	 	
	 	// reCheck if there is a street type but no street
	 	reCheckStreetName();
	 	
	 	// Seperate the tokens again;
	 	if(strBuf.length() > 0)
	 	{
	 		// Re-tokenize because reCheckHnr and reCheckStreetName may have changed the street
	 		// text.
	 		tokens = new StringTokenizer(strBuf.toString(), getDelimiters(), true);
	        listOfTokens = StringUtilities.tokensToList(tokens);
	 	}
	 	cleanAddress(listOfTokens);
	 	// Writes main address, pre address, post address and street type into pa; it works on
	 	// local buffers, so the instance pre and post buffers read below still hold the results of
	 	// the earlier steps.
	 	seperateStreetFields(listOfTokens, pa);
	 	if(getPreAddress() != null)
	 	{
	 		pa.setGenericField2(getPreAddress());
	 	}
	 	if(getPostAddress() != null)
	 	{
	 		pa.setGenericField3(getPostAddress());
	 	}
	 	// The raw house number text is stored even when it was also used for the address number.
	 	if(getHnr() != null)
	 	{
	 		addFields = pa.getAdditionalFields();
	 	 	if (addFields == null)
	 	 		addFields = new HashMap<Object,Object>(1);
	 	 	addFields.put(UNPARSED_HNR, getHnr());
	 	 	pa.setAdditionalFields(addFields);
	 	}
	 	// For a concatenating word, main and post address are joined with no separator into
	 	// genericField4, and the main address is not expanded.
	 	if(pa.getMainAddress() != null && ITA_AddressTerm.isConcatWord(pa.getMainAddress()))
	 	{
	 		if(pa.getPostAddress() != null)
	 		{
	 			pa.setGenericField4(pa.getMainAddress() + pa.getPostAddress());
	 		}
	 	}
	 	// Replace abbreviation
	 	else if(pa.getMainAddress() != null && ITA_Abbreviations.isAbbreviation(pa.getMainAddress()))
	 	{
	 		String abbr  = pa.getMainAddress();
	 		String fullWord = ITA_Abbreviations.getWordForAbbreviation(abbr);
	 		if(fullWord != null)
	 		{
	 			pa.setMainAddress(fullWord);
	 		}	 		
	 	}
	 	// Replace abbreviation
	 	if(pa.getPreAddress() != null && ITA_Abbreviations.isAbbreviation(pa.getPreAddress()))
        {
	 		pa.setPreAddress(ITA_Abbreviations.getWordForAbbreviation(pa.getPreAddress()));
        }
	 	
	 	String finalPostAddress = pa.getPostAddress();
    	// A post address made of punctuation alone is dropped.
    	if(finalPostAddress != null && ITA_AddressTerm.isPunctuation(finalPostAddress))
    	{
    		pa.setPostAddress(null);
    	}
    }
    
    /*This method tries to seperate a valid street name if possible using street terminators*/
    protected void seperateStreetName(LinkedList list)
    {
    	int strStart = 0, strEnd = -1;
    	int i=0;
    	String term = null, preTerm = null;
    	
    	// First check for valid street types
    	while(i < list.size())
    	{
    		preTerm = term;
    		term = (String)list.get(i);
    		
    		// Check if there is a term that cannot be in a street name
    		if(ITA_AddressTerm.isStreetNotContainTerm(term))
    		{
    			i++;
    			continue;
    		}
    		// If a comma is found, See if the previous word or previous word, comma, next word
    		// comprises words that are not allowed in a street. If yes, ignore them and look for street
    		else if(ITA_AddressTerm.isPunctuation(term) && preTerm != null && i+1 < list.size())
    		{
    			// Checks the phrase previous word, punctuation, next word; when it is disallowed,
    			// the punctuation and the next word are both skipped.
    			if(ITA_AddressTerm.isStreetNotContainTerm(preTerm+term+list.get(i+1)))
    			{
    				i+=2;
    				continue;
    			}
    		}
    		// is comma and next word is ttt
    		else if(i+2 < list.size() && ITA_AddressTerm.isPunctuation((String)list.get(i+1))
    		      && ITA_AddressTerm.isStreetNotContainTerm(term+list.get(i+1)+list.get(i+2)))
    		{
    			// A disallowed phrase starting at this word moves strStart here and skips its
    			// three tokens; the search for a type goes on after it.
    			strStart = i;
    			i += 3;
    			continue;
    		}
    		if(!ITA_ThoroughfareTypes.isStreetType(term))
    		{
    			i++;
    			continue;
    		}
    		// If it came here, there is a valid TTT.
    		strStart = i;
    		strEnd = i;
    		// If there are more terms, Te-No name locality must be taken into account as type.
    		if(i+2 < list.size() && ITA_ThoroughfareTypes.isStreetType(term + '-' + (String)list.get(i+2)))
    		{
    			// replace the delimiter between both parts with a hyphen.
    			list.set(i+1, "-");
    			// Two types joined by a hyphen count as one: for tokens A, " ", B where "A-B" is a
    			// street type, the middle token becomes "-" and the street spans all three.
    			strEnd = strStart + 2;
    		}
    		// Only the first type found is used.
    		break;
    	}
    	   	
    	// Now check for a house number
    	int hnrStart = -1, hnrEnd = -1, possibleHnrStart = -1;
    	boolean hnrFound = false;
    	// Without a type the scan starts at strStart; with one it starts just past the type.
    	if(strEnd < strStart)
    		i = strStart;
    	else
    		i = strEnd + 1;
    	preTerm = null;
		boolean foundValidName = false;
    	int listSize = list.size();
    	while(i < listSize)
    	{
    		// preTerm is taken only once, as the token just before the scan start, and is not
    		// advanced inside the loop, so the pre-number check and the phrase check below always
    		// use that same token.
    		if (preTerm == null && i > 0)
    			preTerm = (String)list.get(i - 1);
    		term = (String)list.get(i);
    		// A number is taken as the house number only after foundValidName is set: either the
    		// token before the scan is a pre-number street word, or a token past strEnd+1 fell
    		// through every other test. With tokens Via, " ", 5 and no other list matching, the 5
    		// stays in the street unless "Via" is a pre-number word.
    		if (!foundValidName)
    		{
    			if (ITA_AddressTerm.isPreNumStreetWord(preTerm))
    				foundValidName = true;
    		}
    		// A disallowed term ends the street, or ends the house number once one has started.
    		if(ITA_AddressTerm.isStreetNotContainTerm(term))
    		{
    			if(hnrFound)
    				hnrEnd = i-1;
    			else
    				strEnd = i-1;
    			break;
    		}
    		if(ITA_AddressTerm.isPunctuation(term) && preTerm != null && i+1 < list.size())
    		{
    			if(ITA_AddressTerm.isStreetNotContainTerm(preTerm+term+list.get(i+1)))
    			{
    				if(hnrFound)
        				hnrEnd = i-2;
        			else
        				strEnd = i-2;
    				break;
    			}
    		}
    		else if(i+2 < list.size() && ITA_AddressTerm.isPunctuation((String)list.get(i+1))
  		      && ITA_AddressTerm.isStreetNotContainTerm(term+list.get(i+1)+list.get(i+2)))
    		{
    			if(hnrFound)
    				hnrEnd = i-1;
    			else
    				strEnd = i-1;
				break;
    		}
    		if(hnrFound)
    		{
    			// Once a number is found, the house number grows while tokens can belong to it:
    			// numbers, house number terms, ordinal characters, single letters or a space.
    			if(!canBePartOfHnr(term))
    			{
    				hnrEnd = i-1;
    				break;
    			}
    			hnrEnd = i;
    		}
    		else if(isValidHouseNumber(term) && foundValidName)
    		{
    			// A start term seen earlier, with only punctuation since, pulls the house number
    			// start back to that term, and the street then ends just before it.
    			if(possibleHnrStart > -1)
    				hnrStart = possibleHnrStart;
    			else
    				hnrStart = i;
    			strEnd = hnrStart - 1;
    			hnrEnd = i;
    			hnrFound = true;
    		}
    		else if(ITA_AddressTerm.isHnrStartTerm(term) && foundValidName)
    		{
    			// Remembers a possible house number start; the next non-punctuation token that is
    			// not a number clears it.
    			possibleHnrStart = i;
    		}
    		else if(possibleHnrStart > -1 && !ITA_AddressTerm.isPunctuation(term))
    		{
    			possibleHnrStart = -1;
    		}
    		else if(!foundValidName && i-1 > strEnd)
    			foundValidName = true;
    		i++;
    	}
    	if(!hnrFound)
    	{
    		// Without a number, the street extends from strEnd+1 until a second street type or a
    		// disallowed term; a punctuation token does not by itself move strEnd, so trailing
    		// punctuation falls to the post address.
    		for(i=strEnd+1;i<list.size();i++)
		    {
		    	preTerm = term;
		    	term = (String)list.get(i);
		    	if(ITA_ThoroughfareTypes.isStreetType(term))
		    	{
		    		strEnd = i-1;
		    		break;
		    	}
		    	if(ITA_AddressTerm.isStreetNotContainTerm(term))
		    	{
		    		strEnd = i-1;
		    		break;
		    	}
		    	if(ITA_AddressTerm.isPunctuation(term))
		    	{
		    		if(ITA_AddressTerm.isStreetNotContainTerm(preTerm+term) || (i+1 < list.size() &&
		    		    ITA_AddressTerm.isStreetNotContainTerm(preTerm+term+list.get(i+1))))
		    		{
		    			// Previous word plus punctuation, or plus the next word too, forms a
		    			// disallowed phrase, so the street ends before that word.
		    			strEnd = i-2;
		    			break;
		    		}
		    	}
		    	else
		    		strEnd = i;
		    }
    	}
	    else
	    	i = hnrEnd + 1;
	    
	    // Everything before the street start is pre address.
	    int preAddressEnd = strStart-1;
	    // If only hnr is found and other fields are absent, just swap them.
	    if(strEnd == -1 && hnrFound)
	    {
	    	// A number at the very front with no street: the pre address is what precedes the
	    	// number, and the street becomes everything after it.
	    	preAddressEnd = hnrStart-1;
	    	strStart = hnrEnd+1;
	    	strEnd = list.size() - 1;
	    }
		
	    for(i=0; i<=preAddressEnd;i++)	appendPreAddress((String)list.get(i));
	    for(i=strStart; i<=strEnd;i++)  appendStreet((String)list.get(i));
	    // Both ends stay -1 when no house number was found.
	    if(hnrStart !=-1 || hnrEnd != -1)
	    {
	    	for(i=hnrStart;i<=hnrEnd;i++)	appendHnr((String)list.get(i));	
	    }
	    // i continues from the loop above, so the post address starts right after the house
	    // number, or after the street range when there is no number.
	    for(;i<list.size();i++)	appendPostAddress((String)list.get(i));
	    // A street that is empty or only punctuation takes the pre address in front, or else the
	    // post address.
	    if(getStreet() == null || getStreet().length() == 0 || ITA_AddressTerm.isPunctuation(getStreet()))
	    {
	    	if(getPreAddress() != null && getPreAddress().trim().length() > 0)
	    	{
	    		insertStreet(getPreAddress());
	    		setPreAddress(null);
	    	}
	    	else if(getPostAddress() != null && getPostAddress().trim().length() > 0)
			{
	    		appendStreet(getPostAddress());
	    		setPostAddress(null);
			}
	    }
	    boolean onlyStreetType = false;
	    // A post address holding only street types, with punctuation allowed after a type, is
	    // moved onto the end of the street.
	    if(getPostAddress() != null && getPostAddress().trim().length() > 0)
	    {
	    	StringTokenizer st = new StringTokenizer(getPostAddress(), getDelimiters(), true);
	        while(st.hasMoreTokens())
	        {
	        	String temp = st.nextToken();
	        	if(temp.equals(" "))	continue;
	        	else if(ITA_ThoroughfareTypes.isStreetType(temp))
	        		onlyStreetType = true;
	        	else if(onlyStreetType && ITA_AddressTerm.isPunctuation(temp))
	        		continue;
	        	else
	        	{
	        		onlyStreetType = false;
	        		break;
	        	}
	        }
	        if(onlyStreetType)
	        {
	        	appendStreet(getPostAddress());
	        	setPostAddress(null);
	        }
	    }    	
    }
	
    /**
     * Delimiter set for every tokenizer here: the punctuation characters followed by the ordinal
     * characters; null when neither list is available.
     */
    public String getDelimiters()
    {
    	StringBuffer buf = new StringBuffer(20);
    	if(ITA_AddressTerm.getPunctuationsAsString() != null)
    		buf.append(ITA_AddressTerm.getPunctuationsAsString());
    	if(ITA_AddressTerm.getOrdinalsAsString() != null)
    		buf.append(ITA_AddressTerm.getOrdinalsAsString());
    	if(buf.length() > 0) 
    		return buf.toString();
    	return null;
    }
    
    /** Put the pre address into an accumulation string buffer.*/
    protected void setPreAddress(String preAddress){
    	if (preAddress == null){
    		preAddrBuf = null;
    		return;
    	}
    	if (preAddrBuf == null)
    		preAddrBuf = new StringBuffer(preAddress.length());
    	preAddrBuf.delete(0, preAddrBuf.length());
		preAddrBuf.append(preAddress);
    }

    /** Put the post address into an accumulation string buffer.*/
    protected void setPostAddress(String postAddress){
    	if (postAddress == null)
    	{
    		postAddrBuf = null;
    		return;
    	}
    	if (postAddrBuf == null)
    		postAddrBuf = new StringBuffer(postAddress.length());
    	postAddrBuf.delete(0, postAddrBuf.length());
    	postAddrBuf.append(postAddress);
    }
   
  
	/** Validates a house number or part of it. This
	method actually validates any number with 
	whatever suffix it has against a generic numeric
	format.
	@param hnr House number or part of it
	@return true if hnr is a valid house number
	***/
	
	public static boolean isValidHouseNumber(String hnr){
		if ((hnr == null) || (hnr.length() == 0))
			return false;
		hnr = hnr.trim();
		
		int hnrLen = hnr.length();
		
		if ((hnrLen > 1) && (Character.isLetter(hnr.charAt(hnrLen-1))))
			return isValidNumberFormat(hnr.substring(0, hnrLen-1), hnrLen-1);
		else
			return isValidNumberFormat(hnr, hnrLen);
	}
	
	   	
	/** Validate a range of numbers represting a range such 
	as Nn/Nn'
	@param hnr Range to validate
	@return true if Range of numbers is a valid house number range
	***/
	public static boolean isValidHouseNumberRange(String hnr){
		if ((hnr == null) || (hnr.length() == 0))
			return false;
			
		StringTokenizer st = new StringTokenizer(hnr,"-/");
	
		if ((st.hasMoreTokens()) && (st.countTokens() == 2)){
			if (!isValidHouseNumber(st.nextToken()))
				return false;
			if (!isValidHouseNumber(st.nextToken()))
				return false;
		} else
			return false;
		
		return true;
	}
   
	
	public boolean isEmpty(String str){
		if(str == null || str.trim().length() == 0) return true;
		return false;
	}
   
	/** This method removes all the terms that cannot be part of a street. */
   public void removeIllegalTerms(LinkedList list){
   		int i = 0;
   		String term = null;
   		while(i < list.size()){
   			term = (String)list.get(i);
   			
   			if(ITA_AddressTerm.isStreetNotContainTerm(term))
   			{
   				list.remove(i);
   				continue;
   			}
   			if(list.size() > i+2)
   			{
	   			term = term + (String)list.get(i+1) + (String)list.get(i+2);
	   			if(ITA_AddressTerm.isStreetNotContainTerm(term))
	   			{
	   				list.remove(i+2);
	   				list.remove(i+1);
	   				list.remove(i);
	   				continue;
	   			}
   			}
   			i++;
   		}
   }
   

    /** This method clears punctuations at both ends and consecutive duplicate punctuations*/
	public void cleanAddress(LinkedList list)
   {
		String temp = null, lastPunctuation = null;
	 	// Remove the punctuations if found at first of the list
	 	while(list.size() > 0)
	 	{
	 		temp = (String)list.getFirst();
	 		if(temp.length() == 1 && ITA_AddressTerm.isPunctuation(temp))
	 			list.removeFirst();
	 		else
	 			break;
	 	}
	 	// Remove the punctuations if found at last of the list
	 	while(list.size() > 0)
	 	{
	 		temp = (String)list.getLast();
	 		if(temp.length() == 1 && ITA_AddressTerm.isPunctuation(temp))
	 			list.removeLast();
	 		else
	 			break;
	 	}
	 	// check for punctuations in the list 
	 	
		for(int i=0; i<list.size();i++)
	 	{
	 		temp = (String)list.get(i);
	 		if(temp.length() == 1 && ITA_AddressTerm.isPunctuation(temp))
	 		{
	 			// If both punctuations are same. Remove it
	 			if(temp.equals(lastPunctuation))
	 			{
	 				list.remove(i);
	 				i--;
	 			}
	 			else
	 				lastPunctuation = temp;
	 		}
	 		else
	 			lastPunctuation = null;
	 	} 
   }
   
   /*Seperate all the fields*/
   protected void seperateStreetFields(LinkedList list, Address pa)
   {
	   StringBuffer mainAddrBuf = new StringBuffer();
	   // These locals share names with the instance buffers and hide them, so this method leaves
	   // the instance pre and post address untouched.
	   StringBuffer preAddrBuf = new StringBuffer();
	   StringBuffer postAddrBuf = new StringBuffer();
	   StringBuffer preMainCommonBuf = new StringBuffer();
	   StringBuffer postTypeCommonBuf = new StringBuffer();
	   StringBuffer strTypeBuf = new StringBuffer();
	   StringBuffer beforeTypeBuf = new StringBuffer();
	   final int NOTHING = 0, MAINADDR = 1,PREADDR = 2,STTYPE = 3, BEFORETYPE = 4;
	   
	   int lastType = NOTHING;
	   
	   String term = null;
	   String lastTerm = null;
	   // Holds the token to the right of the current one; a single character followed by "." is
	   // not treated as common.
	   String lastPuncType = "";
	   
	   for(int i= list.size()-1; i>=0; i--)
	   {
		   // lastTerm keeps the nearest word to the right, skipping punctuation, for the
		   // hyphenated type check.
		   if(term!=null && !ITA_AddressTerm.isPunctuation(term))
			   lastTerm = term;
		   if(term!=null)
			   lastPuncType = term;
		   
		   term = (String)list.get(i);
		   if(ITA_ThoroughfareTypes.isStreetType(term))
		   {
			   // Joins a type written as A, "-", B into "A-B" when both parts are types, and skips
			   // over them.
			   if(i>1 && ((String)list.get(i-1)).equals("-") && ITA_ThoroughfareTypes.isStreetType((String)list.get(i-2)))
			   {
				   term =  (String)list.get(i-2) + "-" + term;
				   i-=2;
			   }
		   }
		   // Check for punctuations anywhere but beginning and end. Add them to common fields
		   if(ITA_AddressTerm.isPunctuation(term) || ITA_AddressTerm.isCommonTerm(term) || 
			    (ITA_AddressTerm.isRomanNumber(term) && (!ITA_ThoroughfareTypes.isStreetType(term) || lastType == 0)) 
				|| (term.length() < 2 && !ITA_ThoroughfareTypes.isStreetType(term) && !lastPuncType.equalsIgnoreCase("."))
				|| ITA_AddressTerm.isDirectional(term) || StringUtilities.isNumeric(term))
			{
			   	switch(lastType)
			   	{
			   		case NOTHING:
			   			postAddrBuf.insert(0, term);
			   			break;
			   		case MAINADDR:
			   			preMainCommonBuf.insert(0, term);
			   			break;
			   		case PREADDR:
			   			postTypeCommonBuf.insert(0, term);
			   			break;
			   		case STTYPE:
			   			// Spaces and hyphens between a type and the words to its left are dropped;
			   			// other common words collect before the type.
			   			if(term.equals(" ") || term.equals("-"))
	   						continue;		//  Just ignore this and proceed
	   					beforeTypeBuf.insert(0, term);
	   					lastType = STTYPE;
	   					break;
			   	}
			}
			else
			{
				if(lastType == BEFORETYPE)
					beforeTypeBuf.insert(0, term);
				else if(ITA_ThoroughfareTypes.isStreetType(term) && (lastType == MAINADDR || 
                      (lastType == PREADDR) || (lastType == STTYPE)))
				{
					// A type that forms a known type with the word to its right is hyphen-joined
					// in front of whichever buffer that word went into.
					if(lastTerm != null && (ITA_ThoroughfareTypes.isStreetType(term+"-"+lastTerm)))
					{
						switch(lastType)
						{
							case MAINADDR:
								mainAddrBuf.insert(0,"-");
								mainAddrBuf.insert(0, term);
								break;
							case PREADDR:
								preAddrBuf.insert(0,"-");
								preAddrBuf.insert(0, term);
								break;
							case STTYPE:
								strTypeBuf.insert(0,"-");
								strTypeBuf.insert(0, term);
								break;
						}
					}
					else
					{
						// A second type while one is held: the held type becomes the pre address
						// if there is none, and its leading common text goes to the post-type
						// common text; otherwise both are pushed into the post-type common text.
						// The new term becomes the street type.
						if(lastType == STTYPE)
						{	
							if(preAddrBuf.length() == 0)
							{	
								preAddrBuf.append(strTypeBuf);	
								postTypeCommonBuf.append(beforeTypeBuf);
							}
							else
							{
								postTypeCommonBuf.insert(0, strTypeBuf);
								postTypeCommonBuf.insert(0, beforeTypeBuf);
							}	
							strTypeBuf.delete(0, strTypeBuf.length());
							strTypeBuf.append(term);
						}
						else
						{	
							strTypeBuf.insert(0, term);
							lastType = STTYPE;
						}
					}
				}
				else if((lastType == MAINADDR || (lastType == PREADDR)) && (i-1 > 0) && 
			            (ITA_AddressTerm.isPunctuation((String)list.get(i-1))) && 
			            (ITA_ThoroughfareTypes.isStreetType(list.get(i-2)+ "-" + term)))
				{
					strTypeBuf.insert(0, term);
					strTypeBuf.insert(0, "-");
					strTypeBuf.insert(0, list.get(i-2));
					i-=2;
				}
				else
				{
	   				// After the main address, the first word becomes the pre address, and while
	   				// lastType stays on the pre address later ones join the post-type common text;
	   				// a word met when nothing or only a type was placed is prepended to the main
	   				// address.
	   				if(lastType == MAINADDR || lastType == PREADDR)
	   				{
	   					if(preAddrBuf.length() > 0)
	   						postTypeCommonBuf.insert(0, term);
	   					else
	   						preAddrBuf.insert(0, term);
	   					lastType = PREADDR;
	   				}
	   				else
	   				{
	   					mainAddrBuf.insert(0, term);
	   					lastType = MAINADDR;
	   				}	
				}
			}
	   }	   
	   
	   // Each part except the type and the main address is run through getValidTerm with the flag
	   // set.
	   String strType = strTypeBuf.toString().trim();
	   String preAddr = ITA_AddressTerm.getValidTerm(preAddrBuf.toString(), true);
	   String postAddr = ITA_AddressTerm.getValidTerm(postAddrBuf.toString(), true);
	   String preMainCommon = ITA_AddressTerm.getValidTerm(preMainCommonBuf.toString(), true);
	   String postTypeCommon = ITA_AddressTerm.getValidTerm(postTypeCommonBuf.toString(), true);
	   String mainAddr = mainAddrBuf.toString();

	   if(mainAddr != null)
	   {	
		   StringTokenizer st = new StringTokenizer(mainAddr, getDelimiters());
		   int numOfTokens = st.countTokens();
		   // A main address that is itself a street type gets its proper name when it has several
		   // tokens or when reCheckHnr moved numbers into the street; otherwise it goes through
		   // getValidTerm.
		   if((numOfTokens > 1 || streetWithNumbers) && ITA_ThoroughfareTypes.isStreetType(mainAddr))
		   {
			   mainAddr = ITA_ThoroughfareTypes.lookupProperName(mainAddr);
		   }
		   else
		   {
			  mainAddr = ITA_AddressTerm.getValidTerm(mainAddr);
		   }
	   }
	   else
	   {
		   mainAddr = ITA_AddressTerm.getValidTerm(mainAddr);
	   }
	   
	   boolean reCheckStreetType = true;
	   // A one-character main address is treated as a suffix: with a pre address, the pre address
	   // becomes the main address, and the character, after any common text, moves to the post
	   // address.
	   if(mainAddr!= null && mainAddr.trim().length() == 1)
	   {   
		   if(preAddr != null)
		   {	   
			   if(preMainCommon != null)
			   {
				   postAddr = preMainCommon + " " +  mainAddr + (postAddr != null ? postAddr : "");
				   mainAddr = preAddr;
				   preAddr = null;
			   }	   
			   else
			   {
				   postAddr = mainAddr ;
				   mainAddr = preAddr;
				   preAddr = null;
			   }
		   }
		   // check if the street type is actually a main address with the post address as the street name
		   if(strType != null && strType.length() > 1)
		   {
			   if(postAddr != null)
				   postAddr = mainAddr + " " + postAddr;
			   else
				   postAddr = mainAddr;
			   // With a type longer than one character, the type becomes the main address and the
			   // old main address is prefixed to the post address; reCheckStreetType is cleared so
			   // the swap below does not undo this.
			   mainAddr = strType;
			   strType = null;
			   reCheckStreetType = false;
		   }
	   }

	   // When getValidTerm rejected the main address, the post address takes its place unless it
	   // is punctuation; otherwise the pre address does, and the common text before the main
	   // address moves to the post address.
	   if(mainAddr == null)
	   {
		   if(postAddr != null && !ITA_AddressTerm.isPunctuation(postAddr))
		   {
			   mainAddr = postAddr;
			   postAddr = null;
		   }
		   else if(preAddr != null && preMainCommon != null)
		   {
			   postAddr = preMainCommon;
			   preMainCommon = null;
			   mainAddr = preAddr;
			   preAddr = null;
		   }   			   
	   }
	   // A lone street type as main address with a plain word after it is split: main "Piazza" and
	   // post "Alta" become type "Piazza" and main "Alta", if Piazza is a listed type. A post
	   // address containing a digit is left as it is.
	   if(reCheckStreetType && (strType == null || strType.trim().length() == 0) && ITA_ThoroughfareTypes.isStreetType(mainAddr) && postAddr != null 
			  && !ITA_AddressTerm.isPunctuation(postAddr) && ITA_AddressTerm.getValidTerm(postAddr) != null 
			  && !StringUtilities.hasNumeric(postAddr))
	   {
		   strType = mainAddr;
		   mainAddr = postAddr;
		   postAddr = null;
	   }
	   pa.setMainAddress(mainAddr);
	   pa.setPreAddress(preAddr);
	   pa.setPostAddress(postAddr);
	   if(strType != null)	   
	   {
		   // Stored under its proper name from the type table.
		   pa.setPreThoroughfareType(ITA_ThoroughfareTypes.lookupProperName(strType));
	   }
	   if(preMainCommon != null || postTypeCommon != null)	   
	   {
		   HashMap<Object,Object> addFields = pa.getAdditionalFields();
		   if (addFields == null)
			   addFields = new HashMap<Object,Object>(MAX_ADDITIONAL_FIELDS);
		   if(preMainCommon != null)
			   addFields.put("pre_main_address_common", preMainCommon);
		   if(postTypeCommon != null)
		   	   addFields.put("post_st_type_common", postTypeCommon);
		   pa.setAdditionalFields(addFields);
	   }	   
   }
    
   
   /**
    * Finds the first token that is a valid house number, then extends it. A suffix is joined when
    * the joined text is still valid, as with "12" and "a". A '-' or '/' followed by a second
    * number is joined when it forms a range, always written with '-'. A single space between parts
    * is skipped. "12 a / 14" gives "12a-14", and "12 14" gives "12" because the next token is a
    * number on its own. Returns null for blank input, when no number is found, or when "KM" or
    * "INT" comes before the first number.
    */
   public static String getProperHouseNumber(String inHnr){
       if((inHnr == null) || (inHnr.trim().length() == 0))
           return null;

       StringTokenizer st = new StringTokenizer(inHnr,",. /-", true);
       String houseNum = null,temp = null;
       
     while(st.hasMoreTokens() )
     {
    	 temp = st.nextToken();
    	 if (temp.equalsIgnoreCase("KM") || temp.equalsIgnoreCase("INT"))
    		 		return null;
    	 if (isValidHouseNumber(temp))
    	 {
             houseNum = temp;
             break;
         }
     }

     // The first loop stops early only after finding a number, so leftover tokens mean houseNum is
     // set.
     if(!st.hasMoreTokens()	)
     {
    	if(houseNum != null)
    		return houseNum.trim();
    	else
    		return null;
     }
     else 
     {
    	 temp = st.nextToken();
    	 if(temp.equals(" ") && st.hasMoreTokens())
    		 temp = st.nextToken();
    	 
    	 if(isValidHouseNumber(temp))
    		 return houseNum.trim();

    	 if(isValidHouseNumber(houseNum+temp))
    	 {
    		 houseNum = houseNum + temp;
    		 if(st.hasMoreTokens())
    			 temp = st.nextToken();
    		 if(temp.equals(" ") && st.hasMoreTokens())
    			 temp = st.nextToken();
    	 }
    	 if((temp.equals("-") || temp.equals("/")) && st.hasMoreTokens())
    	 {
    		 temp = st.nextToken();
    		 if(temp.equals(" ") && st.hasMoreTokens())
    			 temp = st.nextToken();
    		 if(isValidHouseNumberRange(houseNum + "-" + temp))
    		 {
    			 houseNum = houseNum + "-" + temp;
    			 if(st.hasMoreTokens())
    				 temp = st.nextToken();
    			 else
    				 temp = null;
    			 if(temp!=null && temp.equals(" ") && st.hasMoreTokens())
    				 temp = st.nextToken();
    			 // A trailing letter after the range end is joined when the result is still a
    			 // valid range: "12-14 b" gives "12-14b".
    			 if(isValidHouseNumberRange(houseNum+temp))
    			 {
    				 houseNum = houseNum + temp;
    				 if(st.hasMoreTokens())
    					 temp = st.nextToken();
    				 if(temp.equals(" ") && st.hasMoreTokens())
    					 temp = st.nextToken();
    			 }	
    		 }
    	 }
     }
       return houseNum.trim();
   }
   
   /**
    * The append and insert helpers create their buffer first because the set methods null it when
    * clearing.
    */
   protected void appendPreAddress(String term)
   {
	   if(this.preAddrBuf == null)	initPreAddrBuf(0);
		this.preAddrBuf.append(term);
   }

   protected void insertPreAddress(String term)
   {
	   if(this.preAddrBuf == null)	initPreAddrBuf(0);
		this.preAddrBuf.insert(0, term);
   }
   
   protected void appendPostAddress(String term)
   {
	   if(this.postAddrBuf == null)
			  initPostAddrBuf(0);
	   this.postAddrBuf.append(term);
   }
   
   protected void insertPostAddress(String term)
   {
	   if(this.postAddrBuf == null)
			  initPostAddrBuf(0);
	   this.postAddrBuf.insert(0, term);
   }
   
   protected void appendHnr(String term)
   {
	   if(this.hnrBuf == null)
			  initHnrBuf(0);
	   this.hnrBuf.append(term);
   }
   
   protected void insertHnr(String term)
   {
	   if(this.hnrBuf == null)
			  initHnrBuf(0);
	   this.hnrBuf.insert(0, term);
   }
   
   protected void appendStreet(String term)
   {
	   if(this.strBuf == null)
			  initStrBuf(0);
	   this.strBuf.append(term);
   }
   
   protected void insertStreet(String term)
   {
	   if(this.strBuf == null)
			  initStrBuf(0);
	   this.strBuf.insert(0, term);
   }
   
   /**
    * A size of zero or less gives a buffer of default capacity.
    */
   protected void initStrBuf(int size)
   {
	    if(size <= 0) strBuf = new StringBuffer();
		else strBuf = new StringBuffer(size);
   }
   
   protected void initPreAddrBuf(int size)
   {
	    if(size <= 0) preAddrBuf = new StringBuffer();
		else preAddrBuf = new StringBuffer(size);
   }
   
   protected void initPostAddrBuf(int size)
   {
	    if(size <= 0) postAddrBuf = new StringBuffer();
		else postAddrBuf = new StringBuffer(size);
   }
   
   protected void initHnrBuf(int size)
   {
	    if(size <= 0) hnrBuf = new StringBuffer();
		else hnrBuf = new StringBuffer(size);
   }
	  
   /**
    * An empty buffer is reported as null, so callers only check for null or blank.
    */
   protected String getPreAddress()
   {
	   if(this.preAddrBuf != null && this.preAddrBuf.length() > 0)
	   {
		   return this.preAddrBuf.toString();
	   }
	   return null;
   }
   
   protected String getPostAddress()
   {
	   if(this.postAddrBuf != null && this.postAddrBuf.length() > 0)
	   {
		   return this.postAddrBuf.toString();
	   }
	   return null;
   }
   
   protected String getHnr()
   {
	   if(this.hnrBuf != null && this.hnrBuf.length() > 0)
	   {
		   return this.hnrBuf.toString();
	   }
	   return null;
   }
   


	/**
	 * Used to extend a found house number; a space qualifies, so "12 b" keeps growing across the
	 * space.
	 */
	protected boolean canBePartOfHnr(String term)
	{
		if(term == null) return false;
		
		if(isValidHouseNumber(term)) return true;
		
		if(ITA_AddressTerm.isHnrCanContainTerm(term)) return true;
		
		if(ITA_AddressTerm.isOrdinalChar(term)) 
			return true;
		
		if(term.length() == 1)
		{
			if(Character.isLetter(term.charAt(0)) || term.charAt(0)==' ')
				return true;
		}
		return false;
	}
	
	// Insert a space before a run of digits and after it where no punctuation separates them from other characters
	private String checkMissingPunctuations(String str)
	{
		if(str == null || str.trim().length() == 0) return null;
		StringBuffer buf = new StringBuffer(str);
		char ch;
		boolean lastCharWasPunctuation = false;
		boolean lastCharWasDigit = false;
		// "Roma12b" becomes "Roma 12 b"; a digit at the very start also gets a space before it, so
		// "5A" becomes " 5 A".
		for(int i=0; i<buf.length();i++)
		{
			ch = buf.charAt(i);
			if(ITA_AddressTerm.isPunctuation(ch))
			{
				lastCharWasPunctuation = true;
				lastCharWasDigit = false;
			}
			else if(ITA_AddressTerm.isDigit(ch))
			{
				if(!lastCharWasPunctuation && !lastCharWasDigit)
				{
					buf.insert(i, ' ');
					i++;
				}	
				lastCharWasDigit = true;
				lastCharWasPunctuation = false;
			}
			else if(lastCharWasDigit)
			{
				buf.insert(i, ' ');
				i++;
				// The inserted space counts as punctuation, so the next character is not split off
				// again.
				lastCharWasPunctuation = true;
				lastCharWasDigit = false;
			}
			else
			{
				lastCharWasPunctuation = false;
				lastCharWasDigit = false;
			}
		}
		return buf.toString();
	}
	
    
	/** This method replaces full stops not following a number with a whitespace, or drops them if isNewCase is false.*/
	public String replaceFullStops(String instring, boolean isNewCase)
	{
		if (instring == null) return null;
		
		StringBuffer newString = new StringBuffer(instring.length());
		StringBuffer oldString = new StringBuffer(instring);
		char ch;
		boolean isNumber = false;

		for (int i=0; i< oldString.length(); i++)
		{
			ch = oldString.charAt(i);
			// isNumber survives spaces, so "12 ." keeps its stop, while any other non-digit resets
			// it.
			if(ITA_AddressTerm.isDigit(ch))
				isNumber = true;
			else if(ch != ' ')
				isNumber = false;
			if (ch == '.' && !isNumber)
			{
				// With isNewCase false the stop is dropped instead, joining the pieces around it.
				if(isNewCase)
					newString.append(" ");
			}
			else
				newString.append(ch);
		}
		return (newString == null?null:newString.toString());
	}
	
	
	/**
	 * Decides whether the house number tokens belong to the street name. They do when the street's
	 * last word is a month and the number begins with a four-digit token, or when that word or the
	 * last two words form a pre-number street word. They also do when the street ends in a single
	 * letter after a street type. Tokens up to the first one holding a digit are then appended to
	 * the street, and the rest become the new house number.
	 */
	private void reCheckHnr()
	{
		boolean reCheck = false;
		LinkedList hnrList = null;
		LinkedList strList = null;
		String lastTerm = null;

		if(getHnr() == null || getHnr().length() == 0)	return;
		
		hnrList = StringUtilities.tokensToList(new StringTokenizer(getHnr(), getDelimiters(), true));
		
		if(getStreet()  == null || getStreet().trim().length() <= 0) return;
		
		// Tokenized without returning delimiters, so the list holds words only and lastTerm is the
		// last word.
		strList = StringUtilities.tokensToList(new StringTokenizer(getStreet(), getDelimiters()));
		lastTerm = (String)strList.getLast();
		
		if(hnrList == null || lastTerm == null)	return;
		
		if(ITA_AddressTerm.isMonth(lastTerm))
		{
			String num = (String)hnrList.getFirst();
			if(StringUtilities.isNumeric(num) && num.length() == 4)
				reCheck = true;
		}
			
		else if(ITA_AddressTerm.isPreNumStreetWord(lastTerm))
			reCheck = true;
		else if(strList.size() > 1 && ITA_AddressTerm.isPreNumStreetWord(((String)strList.get(strList.size()-2)) + " " + lastTerm))
		{
			reCheck  =true;
		}
		else if(lastTerm.length() == 1 && Character.isLetter(lastTerm.charAt(0)) && strList.size() > 1)
    	{	
    		String term = (String)strList.get(strList.size()-2);
    		if(ITA_ThoroughfareTypes.isStreetType(term))
    			reCheck = true;
    	}

		if(reCheck)
		{
			int pos = getFirstNumericIndex(hnrList);
			if(pos > -1)
			{
				for(int i=0;i<=pos;i++)
					appendStreet((String)hnrList.get(i));
				// Clears the number first; with no tokens left after pos it stays null.
				setHnr(null);
				for(int i=pos+1;i<hnrList.size();i++)
					appendHnr((String)hnrList.get(i));
				streetWithNumbers = true;
			}	
		}		
	}
	
	/**
	 * Index of the first token that is numeric or contains a digit, or -1.
	 */
	private int getFirstNumericIndex(LinkedList list)
	{
		if(list == null || list.size() == 0) return -1;
		String term = null;
		
		for(int i=0;i < list.size();i++)
		{
			term = (String)list.get(i);
			if(StringUtilities.isNumeric(term) || StringUtilities.hasNumeric(term))
				return i;
		}
		
		return -1;
		
	}
	   
	/**
	 * Null drops the buffer; any other value starts a new buffer holding that text.
	 */
	protected void setHnr(String hnr)
	{
		if(hnr == null)
		{
			hnrBuf = null;
			return;
		}
		hnrBuf = new StringBuffer(hnr.length());
		hnrBuf.append(hnr);
	}
	
	/**
	 * Acts only when the street holds just street types, ignoring spaces and allowing punctuation
	 * or common terms after a type. The pre address is then moved in front of the street; failing
	 * that, the post address is re-parsed with seperateStreetName on cleared buffers.
	 */
	private void reCheckStreetName()
	{
		StringTokenizer st = null;
		if(getStreet() == null || getStreet().length() <= 0 ) return;
		
		st = new StringTokenizer(getStreet(), getDelimiters(), true);
		boolean streetTypeOnly = false;
        while(st.hasMoreTokens())
        {
        	String temp = st.nextToken();
        	if(temp.equals(" "))	continue;
        	else if(ITA_ThoroughfareTypes.isStreetType(temp))
        		streetTypeOnly = true;
        	else if(streetTypeOnly && (ITA_AddressTerm.isPunctuation(temp) || ITA_AddressTerm.isCommonTerm(temp)))
        		continue;
        	else
        	{
        		streetTypeOnly = false;
        		break;
        	}
        }
        if(streetTypeOnly)
        {
        	// try to save the beginning part containing comma or street type and put back after parsing street name.
        	if (getPreAddress() != null && getPreAddress().length() > 0)
        	{
        		insertStreet(getPreAddress());
        		setPreAddress(null);
        	}
        	else if(getPostAddress() != null && getPostAddress().length() > 0)
			{
        		String savedPreAddress = getPreAddress();
        		String savedPostAddress = getPostAddress();
        		String savedHnr = getHnr();
        		String savedStreet = getStreet();
        		// Nulled buffers are recreated by the append helpers, so the nested call fills
        		// fresh pre address, street and post address text.
        		setPreAddress(null);
        		setPostAddress(null);
        		setStreet(null);
        		LinkedList list = StringUtilities.tokensToList(new StringTokenizer(savedPostAddress , getDelimiters(), true));
        		seperateStreetName(list);
        		// The re-parse is rejected if it found no street or produced its own pre address,
        		// and the saved values are put back; otherwise the saved type text goes in front
        		// of the new street.
        		if(getStreet() == null || getStreet().trim().length() <= 0 || (getPreAddress() != null && getPreAddress().trim().length() > 0))
        		{
        			setPreAddress(savedPreAddress);
        			setStreet(savedStreet);
        			setHnr(savedHnr);
        			setPostAddress(savedPostAddress);
        		}
        		else
        			insertStreet(savedStreet);
			}
        }
	}
	
	protected String getStreet()
	{
		if(this.strBuf != null && this.strBuf.length() > 0)
		{
			return this.strBuf.toString();
		}
		return null;
	}

	protected void setStreet(String street)
	{
		if(street == null)
		{
			strBuf = null;
			return;
		}
		strBuf = new StringBuffer(street.length());
		strBuf.append(street);
	}
	
	/**
	 * True only when num, as given, is exactly len ASCII digits; spaces are not digits, so both
	 * the trimmed and the raw length must equal len.
	 */
	public static boolean isValidNumberFormat(String num, int len){
	       boolean bRc = true;

	       if((num == null) || (num.trim().length() == 0))
	           return false;

	       if(num.trim().length() == len){
	           for(int i=0;i < num.length();i++){
	               char ch = num.charAt(i);
	               if ((ch < '0') || (ch > '9')){
	                   bRc = false;
	                   break;
	               }
	           }
	       } else
	           bRc = false;

	       return bRc;
	}

	/**
	 * Removes the first post box phrase. It matches "Casella", optional punctuation, optional
	 * "Postale", optional punctuation, then a number, or "CP", optional punctuation, then a
	 * number. The tokens from the keyword to the number go; a keyword without its number is passed
	 * over.
	 */
	private void removeJunk(LinkedList listOfTokens)
	{
		int start=0, end=0;
		for(int i=0;i<listOfTokens.size();i++)
		{
			String term = (String)listOfTokens.get(i);
			if (term.equalsIgnoreCase("Casella"))
			{
				start = i;
				int n=i+1;
				if (n  < listOfTokens.size())
				{
					if (ITA_AddressTerm.isPunctuation((String)listOfTokens.get(n)))
						n++;
					if (n  < listOfTokens.size())
					{
						if (((String)listOfTokens.get(n)).equalsIgnoreCase("Postale"))
							n++;
						else if (StringUtilities.isNumeric((String)listOfTokens.get(n)))
						{
							end = n;
							break;
						}
						if (n  < listOfTokens.size())
						{
							if (ITA_AddressTerm.isPunctuation((String)listOfTokens.get(n)))
								n++;
							if (n  < listOfTokens.size())
							{
								if (StringUtilities.isNumeric((String)listOfTokens.get(n)))
								{
									end = n;
									break;
								}
							}
						}
					}
				}
			}
			else if (term.equalsIgnoreCase("CP"))
			{
				start = i;
				int n=i+1;
				if (n  < listOfTokens.size())
				{
					if (ITA_AddressTerm.isPunctuation((String)listOfTokens.get(n)))
						n++;
					if (n  < listOfTokens.size() )
					{
						if (StringUtilities.isNumeric((String)listOfTokens.get(n)))
						{
							end = n;
							break;
						}
					}
				}
			}
			if (end > 0)
				break;
		}
		// end stays 0 when no complete phrase was found.
		if ((start < 0) || (end <= 0) || (start > end))
			return;
		for (int i=start; i<=end; i++)
		{	
			// Removing at start each time shifts the next token down, so end-start+1 removals
			// clear the whole phrase.
			listOfTokens.remove(start);
		}
	}
}
