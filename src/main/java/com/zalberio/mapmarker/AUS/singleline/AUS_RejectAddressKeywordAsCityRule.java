package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Prevents words in the unit number area from being taken as the the city.
 *
 */
public class AUS_RejectAddressKeywordAsCityRule implements Comparator<IAddressParsing> {

    /**
     * Matching is exact and case-sensitive, so only upper-case forms such as "LEVEL" hit. The set
     * cannot change after class load.
     */
    static Set<String> keywordSet = null;
    static {
        Set<String> temp = new HashSet<String>();
        temp.add("LVL");
        temp.add("LEVEL");
        temp.add("FLAT");
		temp.add("UNIT");
		keywordSet = Collections.unmodifiableSet(temp);
    }
    
    /**
     * Signs are reversed from the prefer rules, so the parse whose city is a keyword sorts after
     * the other.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasKeyword1 = hasKeywordAsCity(o1); 
        boolean hasKeyword2 = hasKeywordAsCity(o2);
		if (hasKeyword1 && !hasKeyword2) {
		    return 1;
		} else if (!hasKeyword1 && hasKeyword2) {
		    return -1;
		} else {
		    return 0;
		}
    }

    /**
     * Checks whether the city (area name 3) of the first parsed address is a keyword.
     * 
     * @param o1 the parsing to examine
     * @return true if the city is one of the keywords
     */
	private boolean hasKeywordAsCity(IAddressParsing o1) {
		// Only area name 3 is examined, not the other area names.
		Address parse1 = SingleLineUtils.getFirstParsedAddress(o1);
		
		//If the city is a keyword from the keyword set, reject it.
        if (!StringUtilities.isEmpty(parse1.getAreaName3())
                && keywordSet.contains(parse1.getAreaName3())) {
            return true;
        } 
        
		return false;
	}
}
