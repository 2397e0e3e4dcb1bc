/*
 * Rejects a split when the first token of its post-address, upper-cased, is one of four PO box
 * words, and accepts every other split, including one with a null post-address. accept upper-cases
 * the text and reject does the set lookup.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Filters out splits whose last line begins with one of certain PO box
 * words (POST, LOCKED, PRIVATE, BAG).
 *
 */
public class AUS_RejectLastLineStartingWithSpecificPOBoxWordsFilter implements IAddressSplitFilter {

    /**
     * Filled in the static block and then replaced by a read-only view, so the set cannot change
     * after class loading.
     */
    private static Set<String> POB_FIRSTWORDS = new HashSet<String>();
    static {
        POB_FIRSTWORDS.add("POST");
        POB_FIRSTWORDS.add("LOCKED");
        POB_FIRSTWORDS.add("PRIVATE");
        POB_FIRSTWORDS.add("BAG");
        POB_FIRSTWORDS = Collections.unmodifiableSet(POB_FIRSTWORDS);
    }
    
    public boolean accept(IAddressSplit split, IConstraints constraints) {
        String postAddr = split.getAddress().getPostAddress();
        if (postAddr != null) {
            // The set holds only upper-case words, so upper-casing first makes the match
            // case-insensitive; "Locked Bag 5" gives first token "LOCKED" and is rejected.
            String postAddrUpper = postAddr.toUpperCase();
            if ( reject(postAddrUpper) )
                return false;
        }
        return true;
    }
    
    private boolean reject(String postaddr) {
        StringWithTokens toks = new StringWithTokens( postaddr );
        // Only the first token counts, so "5 POST" is kept.
        if ( POB_FIRSTWORDS.contains(toks.getFirstToken()) )
            return true;
        return false;
    }

}
