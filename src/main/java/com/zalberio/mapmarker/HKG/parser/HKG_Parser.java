package com.zalberio.mapmarker.HKG.parser;

import com.zalberio.mapmarker.HKG.HKG_Utils;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * The HKG parser handles non-Chinese addresses. Chinese addresses get an empty
 * result from this parser.
 *
 *
 */
public class HKG_Parser extends CGGEParser1 {


    /**
     * parse the InputAddress with the base class. For Chinese addresses
     * an empty ParsedAddress is returned instead.
     *
     * @param inputAdrs The InputAddress object
     * @param scorer
     * @return ParsedAddress[] Array containing one ParsedAddress
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAdrs, ICGGEScorer scorer)
    {
        // Chinese addresses are left to HKG_ZH_Parser. A one-element array holding an empty result
        // is returned, so callers can read element 0 in either branch.
        if (HKG_Utils.isChineseLangAddress(inputAdrs)) {
            ParsedAddress[] parsedAdrs = new ParsedAddress[1];
            parsedAdrs[0] = new ParsedAddress(null, null);
            return parsedAdrs;
        } else {
            // Non-Chinese addresses go through the default CGGE parse unchanged.
            return super.parse(inputAdrs, scorer);
        }
    }


}
