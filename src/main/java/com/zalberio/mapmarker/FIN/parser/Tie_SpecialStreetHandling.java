package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * Special street handling for the street listed in Tie_SpecialStreets.xml.
 */

public final class Tie_SpecialStreetHandling implements ISpecialStreetHandling {

	private SpecialStreetHandlingHelper m_helper;
	
    public Tie_SpecialStreetHandling(){
		
		SpecialStreetInfo info = SpecialStreetInfoParser.parseSingleStreet("Tie_SpecialStreets.xml", getClass());
		this.m_helper = new SpecialStreetHandlingHelper(info);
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
		StringBuffer toCheck = new StringBuffer(tokens[1]);
		
		for(int i = 2; i <= tokens.length; i ++) {
			
			if (m_helper.contains(toCheck.toString().toUpperCase())) {
				isQualified = true;
                endPos = i;
				break;
			}
			if (i != tokens.length)
			  toCheck.append(" "+tokens[i]);
			
		}
		
		if (isQualified) {
			pa.setMainAddress(tokens[0] +toCheck.toString());
			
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
			return true;
			
		}		
		return false;
	}

}
