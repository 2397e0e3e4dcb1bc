package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * This rule disfavours a parse whose main address ends in a saint variation,
 * when both parses agree on whether they have a post thoroughfare type.
 * A trailing ST that is also the parsed post thoroughfare type does not count.
 */
class AvoidEndingWithSaintRule implements Comparator<IAddressParsing>{
	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// Only the first parse of each side is consulted.
		boolean hasType1 = !StringUtilities.isEmpty(o1.getParse()[0].getPostThoroughfareType());
		boolean hasType2 = !StringUtilities.isEmpty(o2.getParse()[0].getPostThoroughfareType());
		// When only one side has a post type, this rule gives no preference.
		if (hasType1!=hasType2){
			return 0;
		}
		
		boolean endsInSaint1 = mainEndsInSaint(o1);
		boolean endsInSaint2 = mainEndsInSaint(o2);
		if(endsInSaint1 && !endsInSaint2){
			return 1;
		}
		if(!endsInSaint1 && endsInSaint2){
			return -1;
		}
		return 0;
	}
	
	private boolean mainEndsInSaint(IAddressParsing parsing){
		//Main address
		String mainAddress = parsing.getSplit().getAddress().getMainAddress();
		if(!StringUtilities.isEmpty(mainAddress)){
			int lastIdx = mainAddress.lastIndexOf(' ');
			String lastWord;
			// A main address with no space is taken whole as its last word.
			if(lastIdx > 0){
				lastWord = mainAddress.substring(lastIdx+1);
			} else {
				lastWord = mainAddress;
			}
			lastWord = lastWord.toUpperCase(); 
			Address[] parses = parsing.getParse();
			// In "MAIN ST" with post type ST, the ST is the type, not a saint.
			if (lastWord.equalsIgnoreCase("ST") && parses!=null && parses.length>0 && lastWord.equalsIgnoreCase(parses[0].getPostThoroughfareType())){
				return false;
			}
			return AddressUtils.isSaintVariation(lastWord);
		}
		return false;
	}
}
