package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles some street names especially.
 * The street name is normalised and split into tokens, street type suffixes
 * are replaced by their proper names, and the tokens are then passed to the
 * registered special street handlers until one of them handles the address.
 */
public final class FIN_SpecialStreetsHandling {
	
	/**
	 * Handlers are tried in order: the generic handlers from the properties file first, then
	 * Tie_SpecialStreetHandling. The first one that returns true ends the search.
	 */
	private static final List SPECIAL_HANLDINGS = new ArrayList(7);
	static{
		//add the generic handlings based on properties file 
		final List genericHandlers =   GenericSpecialStreetHandling.getgenericSpecialStreetHandlers();
		SPECIAL_HANLDINGS.addAll(genericHandlers);
		
		SPECIAL_HANLDINGS.add(new Tie_SpecialStreetHandling());
	}
	
	private FIN_SpecialStreetsHandling(){
	}

	/**
	 * 
	 * @param pa
	 *            the Address has been parsed
	 * @param streetName
	 *            the street name to handle
	 * @see ISpecialStreetHandling#handle(Address, String[])
	 * @return true if one of the handlers handled the street
	 */
	public static boolean handleSpecialStreet(final Address pa, String streetName) {
		
		if(streetName == null) {
			return false;
		}
			
		// Every ASCII punctuation character becomes a space.
		streetName = replaceUnwantedChars(streetName.trim());
		streetName = splitHyphen(streetName.trim());
		
		
		String[] tokens = streetName.split(" +");
		StringBuffer buffer = new StringBuffer();
		buffer.append(tokens[0]);
		// A street type token is glued to the token before it, so "X T", where T is a listed type,
		// becomes "XT".
		for(int i=1; i<tokens.length;i++){
			String term = tokens[i];
			if(FIN_ThoroughfareTypes.isStreetType(term)){
				buffer.append(term);
			}else {
			  buffer.append(" " + term);
			}
		}
		tokens = buffer.toString().split(" ");
		buffer = null;
		//No space, search for a number among it
		if(tokens.length == 1){
			tokens = splitNumberFromWord(streetName);
			if(tokens!=null){
				tokens[0] = tokens[0]+tokens[1].trim();
				tokens[1] = "";	
			}
		}
		if(tokens == null || tokens.length < 1){
			return false;
		}
			
		StringBuffer  buf = new StringBuffer();
		boolean flag = false;
		for(int i = 0; i< tokens.length; i++){
			int len = tokens[i].length();
			// Tokens longer than three characters first try their last two characters as a street
			// type suffix. If nothing has matched yet, the last character is tried. flag carries
			// across tokens, so after one match, later tokens only get the two-character try.
			if(len > 3){
				buf.delete(0, buf.length());
				flag = getProperName(tokens, buf, len - 2,flag,i);
			}
			
			if(!flag && len > 0){
			 buf.delete(0, buf.length());
			 flag = getProperName(tokens, buf, len - 1,flag,i);	
			}
			
		}
		
		for(int index = 0; index < SPECIAL_HANLDINGS.size(); index++){
			final ISpecialStreetHandling handling = (ISpecialStreetHandling) SPECIAL_HANLDINGS.get(index);
			if(handling.handle(pa, tokens)){
				// if done nothing to do 
				return true;	
			}else {
				continue;
			}
		}
		return false;
	}

	/**
	 * Replaces the part of tokens[i] from index len with its proper name when one exists. Returns
	 * true if it matched or if flag was already true.
	 */
	private static boolean getProperName(String[] tokens,StringBuffer buf,int len,boolean flag,int i ){
		int length = tokens[i].length();
		final String temp = tokens[i].substring(len,length);
		buf.append(tokens[i].substring(0, len));
		if(FIN_ThoroughfareTypes.lookupProperName(temp) != null) {
			buf.append(FIN_ThoroughfareTypes.lookupProperName(temp));
			flag = true;
		}else{
			buf.append(temp);
		}
		tokens[i] = buf.toString();
		return flag;
		
	}
	
	public static String replaceUnwantedChars(String str){
		final String expression = "\\p{Punct}"; // matches any punctuation
		str = str.replaceAll(expression, " ");
		return str;
	}


	/**
	 * Method splitNumberFromWord.
	 * Find the number in the word and splits it.
	 * 	word - word/street Name splits the number from word.
	 * return[0] - before number both in case number before or after string
	 * return[1] - number in string.
	 * @return String[] if a number was found, otherwise null
	 */
	private static String[] splitNumberFromWord(String word)
	{
		// Examples: "Tie12" gives ["Tie", "12"], "12Tie" gives ["12", "Tie"] and "12" gives ["",
		// "12"]. The leading-digit scan never reaches the last character.
		String[] ret = null;
		if(word == null) {
			return null;
		}
		boolean flag = false;
		word = word.trim();
		int len = word.length();
		int pos = -1;
		for (int i = len-1; i > -1; i--)
		{
			char ch = word.charAt(i);
			if (ch>='0' && ch<='9')
			{
				pos = i;
				flag = true;
			} else {
				break;
			}
		}
		if (!flag)
		{
			for (int i=0; i<len-1; i++)
			{
				char ch = word.charAt(i);
				if (ch>='0' && ch<='9')
				{
					pos = i+1;
				} else break;
			}
		}
		if (pos!=-1)
		{
			ret = new String[2];
			ret[0] = word.substring(0, pos); 
			ret[1] = word.substring(pos);
		} 
		return ret;
	}
	
	/**
	 * Inserts a space before the first hyphen unless the hyphen starts the string: "A-B" becomes
	 * "A -B".
	 */
	private static String splitHyphen(String str){
		int index = str.indexOf('-');
		if(index > 0) {
			final StringBuffer buf = new StringBuffer();
			buf.append(str.substring(0,index));
			buf.append(" ");
			buf.append(str.substring(index));
			str = buf.toString();
		}
		return str;
	}
}
