package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

/**
 * Scoring helpers for Sweden: the collation rules (the Swedish letters score as their base
 * letter, as in Finland), the string scorer built on them
 * and the first normalised character used to order the dictionary keys.
 */
public class SWE_ScoringHelper implements IScoringHelper {

    /**
     * Collation rules; getCollationRules returns them as they are.
     */
    private static final String COLLATION_RULES =
            "& a ; \u00e0 , \u00e1 , \u00e2 , \u00e3 , \u00e4 , \u00e5 , \u00e6 "
            + "& c ; \u00e7 "
            + "& e ; \u00e9 , \u00e8 , \u00eb , \u00ea "
            + "& i ; \u00ec , \u00ed , \u00ee , \u00ef "
            + "& n ; \u00f1 "
            + "& o ; \u00f2 , \u00f3 , \u00f4 , \u00f5 , \u00f6 , \u00f8 "
            + "& u ; \u00f9 , \u00fa , \u00fb , \u00fc ";

    private static final StringScorer m_stringScorer =
            new StringScorer(true, new Locale("sv", "SE"), COLLATION_RULES.toUpperCase());

    private static final SWELanguageSoundex m_soundex = new SWELanguageSoundex();

    public static StringScorer getStringScorer() {
        return m_stringScorer;
    }

    public static String getCollationRules() {
        return COLLATION_RULES;
    }

    /**
     * The first character of the soundex key of the string, upper-cased: the Swedish letters
     * fold to their base letter, so keys sort by it.
     */
    public static char getFirstNormChar(String s) {
        MiSoundexKey key = (MiSoundexKey) m_soundex.getSoundex(s);
        return Character.toUpperCase(key.getFirstChar());
    }

    public StringScorer makeStringScorer() {
        return m_stringScorer;
    }

    /**
     * The Swedish scoring address, ignoring the characters of the street matcher constants.
     */
    public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler) {
        ScoringAddress scoreAddress = new SWE_ScoringAddress(addr);
        scoreAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
        return scoreAddress;
    }

    public Address makeParsedAddressCopy(Address addr) {
        return new AddressImpl(addr);
    }
}
