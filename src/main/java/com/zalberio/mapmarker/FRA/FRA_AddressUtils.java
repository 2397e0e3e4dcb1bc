package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

/**
 * This class provides utility methods for address operations
 *
 */
public class FRA_AddressUtils {
	private final static double CLOSE_MATCH_SCORE = 1.0;

	private FRA_AddressUtils() {
	}

	/**
     * This method creates a string containing the street address elements of the
     * given address.
     * 
     * @param addr the address
     * @param bAppendAddressNumber whether to append the address number
     * @return the formatted street address
     */
    public static String getFormattedStreetAddress(final Address addr, final boolean bAppendAddressNumber) {
        // A null field adds nothing. For example, pre "rue", main "Victor Hugo" and number "12"
        // give "rue Victor Hugo 12".
        StringBuffer buf = new StringBuffer(40);
        if (addr.getPreAddress() != null) {
        	String preAddress = addr.getPreAddress();
            buf.append(preAddress);
            // A space follows the pre-address unless it ends in '-', so a hyphenated prefix joins
            // the main address directly.
            if (buf.length() > 0 && buf.charAt(buf.length() - 1) != '-') {
                buf.append(' ');
            }
        }
        final String newMainAddress = addr.getMainAddress();
        if (newMainAddress != null) {
        	buf.append(newMainAddress);
        }
        final String postAddr = addr.getPostAddress();
        if (postAddr != null && postAddr.length() != 0) {
            // The post-address and post-directional are appended with no separator before them.
            buf.append(postAddr);
        }
        final String postDir = addr.getPostDirectional();
        if (postDir != null) {
            buf.append(postDir);
        }
        if (bAppendAddressNumber && addr.getAddressNumber() != null) {
            // The number always goes last, with exactly one space added unless the text already
            // ends in a space.
            if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ') {
                buf.append(' ');
            }
            buf.append(addr.getAddressNumber());
        }
        return buf.toString().trim();
    }

    /**
     * This method is used to check if the input address prefix and suffix match the
     * respective fields in the candidate address.
     * 
     * @param input the input address
     * @param addr the candidate address
     * @return true if the address is a prefix and suffix closematch
     */
    static public boolean isPrefixAndSuffixCloseMatch(final Address input, final InternalCandidateAddress addr) {
        boolean isCloseMatch = true;
        // An empty input prefix or suffix always counts as matched. Otherwise the candidate's
        // score must equal exactly 1.0.
        final boolean preMatch = isEmpty(input.getPreAddress()) ||
           addr.getPreAddressScore() == CLOSE_MATCH_SCORE;
        final boolean postMatch = isEmpty(input.getPostAddress()) ||
            addr.getPostAddressScore() == CLOSE_MATCH_SCORE;
        
        if (!preMatch || !postMatch) {
        	isCloseMatch = false;
        }
        return isCloseMatch;
    }

    /**
     * @param s the string
     * @return true if the string is null or 0 length
     */
    static public boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }
}
