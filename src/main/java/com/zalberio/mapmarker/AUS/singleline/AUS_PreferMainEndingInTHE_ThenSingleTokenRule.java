package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Prefers the parse in which exactly one token of the main address follows
 * "THE", either because THE is the pre-address and the main is a single token,
 * or because THE appears in the main followed by a single token.
 * 
 * If both or neither parse have exactly one token after THE, they are treated as equal.
 *
 */
public class AUS_PreferMainEndingInTHE_ThenSingleTokenRule implements Comparator<IAddressParsing> {

    public AUS_PreferMainEndingInTHE_ThenSingleTokenRule() {

    }

    /**
     * Negative puts o1 first. Only a count of exactly one matters, so 0 vs 2, or 2 vs 3, compare
     * as equal.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        int numTokensAfterThe1 = countTokensAfterThe(o1);
        int numTokensAfterThe2 = countTokensAfterThe(o2);
       
		if (numTokensAfterThe1 == 1 && numTokensAfterThe2 != 1) {
		    return -1;
		} else if (numTokensAfterThe1 != 1 && numTokensAfterThe2 == 1) {
		    return 1;
		} else {
		    return 0;
		}
    }


	/**
	 * Counts the number of tokens in the main text that appear after THE, or
	 * returns 0 if the main is empty, has a single token, ends in THE, or
	 * doesn't have THE in it at all. If the pre-address is THE, all main
	 * tokens are counted.
	 * 
	 * @param o1 the parsing whose first parsed address is examined
	 * @return the number of main tokens following THE
	 */
	private int countTokensAfterThe(IAddressParsing o1) {
    	Address parse1 = SingleLineUtils.getFirstParsedAddress(o1);
    	
        String main = parse1.getMainAddress();
		if (StringUtilities.isEmpty(main)) {
		    return 0;
		}
		
		// The count is taken before any token is consumed, and the loop below uses it as the
		// total.
		StringTokenizer st = new StringTokenizer(main);
		int count = st.countTokens();
		
		//Trivial case, THE is the pre-address, so every main token follows it
		if (StringUtilities.equalStrings("THE", parse1.getPreAddress())) {
		    return count;
		}
		
		// Without a THE pre-address, a one-token main cannot hold THE followed by anything, so it
		// counts as none.
		if (count < 2) {
		    return 0;
		}
		
		int curToken = 0;
		while (st.hasMoreTokens()) {
		    curToken++;
		    // The first THE wins and case is ignored. For example, "ST THE MALL" gives 3 - 2 = 1.
		    if (("THE").equalsIgnoreCase(st.nextToken())) {
			    //the number of tokens after the THE
		        return count - curToken;
		    }
		}
		
		//No THE in main
		return 0;
	}

}
