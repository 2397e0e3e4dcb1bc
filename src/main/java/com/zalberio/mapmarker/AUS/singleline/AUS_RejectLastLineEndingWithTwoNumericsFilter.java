package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Filters out splits whose last line ends with two numeric tokens, unless
 * both tokens are the same four-digit number.
 *
 */
public class AUS_RejectLastLineEndingWithTwoNumericsFilter implements IAddressSplitFilter {

    /**
     * Returns true to keep the split. A null last line, or one of fewer than two tokens, is always
     * kept.
     */
    public boolean accept(IAddressSplit split, IConstraints constraints) {
        String postAddr = split.getAddress().getPostAddress();
        
        if (postAddr != null) {
            StringWithTokens swt = new StringWithTokens(postAddr);
    
            if ( swt.size() > 1 ) {
                String lastToken = swt.getLastToken();
                // Only the last two tokens are inspected. Earlier tokens do not matter.
                String nextToLastToken = swt.getToken(swt.size() - 2);
                
                if (AUS_StringUtilities.isNumber(lastToken) && AUS_StringUtilities.isNumber(nextToLastToken)) {
                    //We have to check one specific case, 4 digits repeated could
                    //also just be a coincidence: 1010 1010, 1020 1020
                    if ( lastToken.length() == 4
                            && lastToken.equalsIgnoreCase( nextToLastToken ) ) {
                        return true;
                    }
                    return false;
                }
            }
        }

        return true;
    }

}
