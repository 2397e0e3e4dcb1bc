/*
 * Puts first the parsing whose first parsed address has a post-directional ending in a directional
 * word, and returns 0 when both or neither do.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parsing whose post-directional ends in a directional word.
 */
class PreferDirectionalInPostDirOverCityRule implements Comparator<IAddressParsing> {

    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean bPostDirInAP1 = isPostDirInAP(o1);
        boolean bPostDirInAP2 = isPostDirInAP(o2);

        if (bPostDirInAP1 && !bPostDirInAP2)
            return -1;

        if (!bPostDirInAP1 && bPostDirInAP2)
            return 1;

        return 0;
    }

    private boolean isPostDirInAP(IAddressParsing parsing) {

        String postDirValue = parsing.getParse()[0].getPostDirectional();
        if (StringUtilities.isEmpty(postDirValue))
            return false;

        // For a multi-word value only the word after the last space is checked with
        // CAN_Directionals; a space at index 0 leaves the whole value as the word.
        final int lastIdx =  postDirValue.lastIndexOf(' ');

        final String lastWord = (lastIdx > 0) ?
            postDirValue.substring(lastIdx + 1) : postDirValue;

        return CAN_Directionals.isDirectional(lastWord);
    }
}
