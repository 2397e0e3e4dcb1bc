package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
* This rule disfavours PRT as post thoroughfare type when the other parse has a different
* post thoroughfare type and the main address of the PRT parse ends in a street type word.
* It only applies when the PRT parse's main address is a single word or both main addresses
* have more than one word.
 */

public class AvoidPRTasTypeWhenMainEndsWithPostTypeWordRule implements Comparator<IAddressParsing> {

	/**
	 * Main "KING" with type ST is preferred over main "KING ST" with type PRT, because the PRT
	 * side's main ends in a street type word.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2){
		CAN_ParsedAddress parsed1 = (CAN_ParsedAddress) o1.getParse()[0];
		CAN_ParsedAddress parsed2 = (CAN_ParsedAddress) o2.getParse()[0];
		String main1 = parsed1.getMainAddress();
		String main2 = parsed2.getMainAddress();
		String postType1 = parsed1.getPostThoroughfareType();
		String postType2 = parsed2.getPostThoroughfareType();

		// Past this point, both mains and both post types are non-empty and the mains differ. The
		// post types differ, one of them is PRT, and at least one main has two or more words.
		if (!doRule(main1, main2, postType1, postType2))
			return 0;

		StringWithTokens toks1 = new StringWithTokens(main1);
		StringWithTokens toks2 = new StringWithTokens(main2);
		// PRT is matched case-sensitively here, while doRule ignores case.
		if ((toks1.size() == 1 || (toks1.size()>1 && toks2.size()>1)) && parsed1.getPostThoroughfareType()!=null && parsed2.getPostThoroughfareType().equals("PRT") &&
				CAN_NewThoroughfareTypes.isStreetType(toks2.getLastToken())){
			return -1;
		}
		if ((toks2.size() == 1 || (toks1.size()>1 && toks2.size()>1)) && parsed2.getPostThoroughfareType()!=null && parsed1.getPostThoroughfareType().equals("PRT") &&
				CAN_NewThoroughfareTypes.isStreetType(toks1.getLastToken())){
			return 1;
		}
		return 0;
	}

	private boolean doRule(String main1, String main2, String postType1, String postType2) {
		if (StringUtilities.isEmpty(main1) || StringUtilities.isEmpty(main2) || StringUtilities.isEmpty(postType1) || StringUtilities.isEmpty(postType2) ||
				main1.equalsIgnoreCase(main2))
			return false;

		// The rule applies only when exactly one side is PRT.
		if (postType1.equals(postType2) || (!("PRT").equalsIgnoreCase(postType1) && !("PRT").equalsIgnoreCase(postType2)))
			return false;

		StringWithTokens toks1 = new StringWithTokens(main1);
		StringWithTokens toks2 = new StringWithTokens(main2);

		// Two single-word mains are never ranked by this rule.
		if (toks1.size()>= 2 || toks2.size() >= 2)
			return true;
		return false;
	}
}
