/*
 * Compares the token counts of the two split main addresses. It prefers the shorter one only when
 * it has at least two tokens and is a case-sensitive substring of the longer one. In every other
 * case, including equal counts, the result is 0.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * Prefer the parse where the split means that the main address has fewer tokens.
 * If one of the splits is within the other prefer the shortest. e.g. Peruskoulunkatu 2, 80200
 */
public class FIN_PreferShorterMainInSplit implements Comparator<IAddressParsing> {

    public int compare(IAddressParsing ap1, IAddressParsing ap2) {
        StringWithTokens toks1 = new StringWithTokens(ap1.getSplit().getAddress().getMainAddress());
        StringWithTokens toks2 = new StringWithTokens(ap2.getSplit().getAddress().getMainAddress());
        boolean bSplit1MainContains2 = false;
        boolean bSplit2MainContains1 = false;
    
        if (toks1.size() == toks2.size())
            return 0;

        // Only the containment in the direction of the longer side is tested. Both main addresses
        // must be non-empty, so an empty main address never wins through this rule.
        if ((toks1.size() > toks2.size()) && (! StringUtilities.isEmpty(ap1.getSplit().getAddress().getMainAddress()))
                && (!StringUtilities.isEmpty(ap2.getSplit().getAddress().getMainAddress())))
            bSplit1MainContains2 = ap1.getSplit().getAddress().getMainAddress().contains(ap2.getSplit().getAddress()
                    .getMainAddress());
        else if (!StringUtilities.isEmpty(ap2.getSplit().getAddress().getMainAddress())
                && !StringUtilities.isEmpty(ap1.getSplit().getAddress().getMainAddress()))
            bSplit2MainContains1 = ap2.getSplit().getAddress().getMainAddress().contains(ap1.getSplit().getAddress()
                    .getMainAddress());

        // For example, if "Peruskoulunkatu 2" has 2 tokens and "Peruskoulunkatu 2 80200" has 3,
        // the first is contained in the second and wins. A one-token main address never wins this
        // way.
        if ((toks1.size() < toks2.size()) && (toks1.size() > 1) && bSplit2MainContains1)
            return -1;
        if ((toks2.size() < toks1.size()) && (toks2.size() > 1) && bSplit1MainContains2)
            return 1;

        return 0;
    }
}
