package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 *  If StationInformation exists and starts "STN", "STATION" or "RPO" then it is better than null
 *  If StationInformation exist, both start with "STN", "STATION" or "RPO" then
 *      a) if one has more words, then it is better
 *      b) or if they have the same number of words, then they are equal
 *  If StationInformation exist, one starts with "STN", "STATION" or "RPO" and the other does not, then
 *      the first one is better
 */
class PreferExplicitStationInfoRule implements Comparator<IAddressParsing> {

    /**
     * Casts to CAN_ParsedAddress, so a parse of another type throws ClassCastException.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Only the first parsed address of each parsing is compared.
        CAN_ParsedAddress parsed1 = (CAN_ParsedAddress)o1.getParse()[0];
        CAN_ParsedAddress parsed2 = (CAN_ParsedAddress)o2.getParse()[0];
        final String station1 = parsed1.getStationInformation();
        final String station2 = parsed2.getStationInformation();
        final boolean bExplicitStation1 = startsWithStation(station1);
        final boolean bExplicitStation2 = startsWithStation(station2);
        // isEmpty below covers both values, but the null checks that follow catch only null. A
        // null station beats a non-explicit one and loses to an explicit one. An empty string is
        // not null here, so it ties with a non-explicit station.
        if (StringUtilities.isEmpty(station1) && StringUtilities.isEmpty(station2))
            return 0;
        if (station1 == null) {
            if (bExplicitStation2)
                return 1;
            return -1;
        }
        if (station2 == null) {
            if (bExplicitStation1)
                return -1;
            return 1;
        }
        if (bExplicitStation1 && bExplicitStation2) {
            StringTokenizer tokenizer1 = new StringTokenizer(station1);
            StringTokenizer tokenizer2 = new StringTokenizer(station2);
            // More words wins, e.g. "STN A" (two tokens) beats "STN" (one). An equal count falls
            // through to 0.
            if (tokenizer1.countTokens() > tokenizer2.countTokens())
                return -1;
            if(tokenizer1.countTokens() < tokenizer2.countTokens())
                return 1;
        } else if (bExplicitStation1)
            return -1;
        else if (bExplicitStation2)
            return 1;
        return 0;
    }

    /**
     * Case-sensitive prefix match, so a value like "STNX" also counts as explicit.
     */
    private boolean startsWithStation(String str) {
        if (str != null)
            return (str.startsWith("STATION") || str.startsWith("STN") || str.startsWith("RPO"));
        else
            return false;
    }
}
