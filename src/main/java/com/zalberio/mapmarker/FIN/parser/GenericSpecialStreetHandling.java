package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic special street handling, driven by the streets listed in
 * FIN_GenericSpecialStreets.xml.
 */

public final class GenericSpecialStreetHandling implements ISpecialStreetHandling {

	private SpecialStreetHandlingHelper m_helper;
	
	private GenericSpecialStreetHandling(SpecialStreetInfo info) {
		
		this.m_helper = new SpecialStreetHandlingHelper(info);
		
	}
	
	/**
	 * Get a list of all generic special street handlers
	 */
	
	public static List getgenericSpecialStreetHandlers()  
	{
		
		// Reads the resource on every call and returns one handler per Street element, in file
		// order. The list is empty when the file has no streets, and a read or parse failure
		// surfaces as a RuntimeException.
		List infos = SpecialStreetInfoParser.parseStreets("FIN_GenericSpecialStreets.xml", GenericSpecialStreetHandling.class);
		List handlers = new ArrayList(infos.size());
		if (infos.size() > 0 ) {
			for(int i=0; i<infos.size(); i ++) {
				SpecialStreetInfo info =(SpecialStreetInfo)infos.get(i);
                handlers.add(new GenericSpecialStreetHandling(info));
			}
		}	

		return handlers;

	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.FIN.parser.ISpecialStreetHandling#handle(com.zalberio.mapmarker.common.Address, java.lang.String[])
	 * Split the main address in parsed Address object into street name and house number according to the street name(for tokens) and key words provided
	 * If there is no valid address number in pa, take the next valid value after key words as number.  
	 */
	
	public boolean handle(Address pa, String[] tokens) {
		
		//simple check
		if (!m_helper.simpleCheck(pa, tokens)){
			return false;
		}
		
		//Check according to the hypothesis that tokens may contains keywords
		
		boolean isQualified = false;		
		int endPos =1;
		boolean concatNumber = true;  //Some address numbers starts behind their key words, while others don't. Assume they don't first.
		// tokens[0] is the street name, which simpleCheck already matched. The keyword phrase is
		// built from tokens[1] onward, one token at a time.
		StringBuffer toCheck = new StringBuffer(tokens[1]);
		
		// The loop runs to tokens.length inclusive so the full phrase is still tested once more.
		// On that last pass nothing is appended.
		for(int i = 2; i <= tokens.length; i ++) {
			
			//This is a special case: the address number starts behind its key word. 
			if (m_helper.contains(""))
			{
				isQualified = true;
				concatNumber = false;
				endPos = i-1;
				break;
			}
			
			// Keywords are stored upper-cased, so the phrase is upper-cased before the lookup. For
			// ["X","A","B","5"], "A" is tried at i=2 and "A B" at i=3. A hit at i=3 gives endPos
			// 3, so the house number search starts at "5".
			if (m_helper.contains(toCheck.toString().toUpperCase())) {
				isQualified = true;
                endPos = i;
				break;
			}
			if (i != tokens.length)
			  toCheck.append(" "+tokens[i]);
			
		}
		
		if (isQualified) {
			String firstKeyWord = tokens[0];
			if (concatNumber)
				pa.setMainAddress(firstKeyWord +" " +toCheck.toString());
			else 
				pa.setMainAddress(firstKeyWord);
			
			// A valid number already on the address wins over any token that follows the keyword.
			if (pa.getAddressNumber() !=null && FIN_ParseMainAddressRule.isValidHouseNumber(pa.getAddressNumber()))
				return true;
			
			if (tokens.length > endPos) {
				for(int i = endPos; i < tokens.length; i ++) {
					if (FIN_ParseMainAddressRule.isValidHouseNumber(tokens[i])) {
						pa.setAddressNumber(tokens[i]);
						return true;
					}
				}
			}
			// The address still counts as handled when no token after the keyword is a valid house
			// number.
			return true;
			
		}		
		// A false result leaves the address untouched.
		return false;
	}

}
