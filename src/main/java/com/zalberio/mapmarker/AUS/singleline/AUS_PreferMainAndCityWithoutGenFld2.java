/*
 * Comparator rule that favours a parsing with both a main address and a city (AreaName3), judged
 * on the first parsed address, in two stages. First, when both parsings have a main address and a
 * city, the one whose generic field 2 holds a listed street suffix wins. Next, if that stage is
 * skipped or ties, and exactly one parsing has generic field 2, the one with main, city and no
 * generic field 2 wins. Two parsings from reverse splits always compare equal.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class AUS_PreferMainAndCityWithoutGenFld2 implements Comparator<IAddressParsing>
{
    /**
     * Two-letter codes, matched exactly and case-sensitively against the whole of generic field 2.
     */
    private static final Set<String> LEGAL_STREET_SUFFIXES;
    static {
        HashSet<String> tmp = new HashSet<String>(11);
        tmp.add("CN");
        tmp.add("DE");
        tmp.add("EX");
        tmp.add("LR");
        tmp.add("ML");
        tmp.add("UP");
        tmp.add("IN");
        tmp.add("OF");
        tmp.add("ON");
        tmp.add("OP");
        tmp.add("OT");
        LEGAL_STREET_SUFFIXES = Collections.unmodifiableSet(tmp);
    }
    public int compare(IAddressParsing ia1, IAddressParsing ia2)
    {
        // no preference when both parsings come from reverse splits
        if (ia1.getSplit().isFromReverseSplit() && ia2.getSplit().isFromReverseSplit()) {
            return 0;
        }

        boolean bGenFld2_1 = hasGenericField2(ia1);
        boolean bGenFld2_2 = hasGenericField2(ia2);
        boolean bCity1     = hasCity(ia1);
        boolean bCity2     = hasCity(ia2);
        boolean bMain1     = hasMain(ia1);
        boolean bMain2     = hasMain(ia2);

        boolean blike1 = bMain1 && bCity1 && !bGenFld2_1;
        boolean blike2 = bMain2 && bCity2 && !bGenFld2_2;

        // The suffix stage runs before the generic-field stage, so a listed suffix outweighs
        // having no generic field 2. If ia1 has main, city and no field 2, and ia2 has main, city
        // and field 2 "ON", the suffix stage returns 1 and ia2 ranks first.
        boolean bCheckSuffix = bMain1 && bMain2 && bCity1 && bCity2;
        // both have main and city: prefer the one whose generic field 2 is a legal street suffix
        if (bCheckSuffix) {
            boolean bLikeSuffix1 = hasSuffixInGenericField2(ia1);
            boolean bLikeSuffix2 = hasSuffixInGenericField2(ia2);
            if (bLikeSuffix1 && !bLikeSuffix2) {
                return -1;
            }
            else if (!bLikeSuffix1 && bLikeSuffix2) {
                return 1;
            }
        }

        // Entered only when exactly one parsing has generic field 2. In that case blike can be
        // true only for the parsing without it, and that parsing ranks first if it also has a main
        // address and a city.
        if (bGenFld2_1 != bGenFld2_2) {
            if (blike1 && !blike2) {
                return -1;
            }
            else if (blike2 && !blike1) {
                return 1;
            }
        }
        return 0;
    }

    private boolean hasGenericField2(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        return !StringUtilities.isEmpty(parse1.getGenericField2());
    }

    private boolean hasCity(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        return !StringUtilities.isEmpty(parse1.getAreaName3());
    }

    private boolean hasMain(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        return !StringUtilities.isEmpty(parse1.getMainAddress());
    }

    private boolean hasSuffixInGenericField2(IAddressParsing parsing)
    {
        Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
        return !StringUtilities.isEmpty(parse1.getGenericField2()) && LEGAL_STREET_SUFFIXES.contains(parse1.getGenericField2());
    }

}
