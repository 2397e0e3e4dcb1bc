package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Scoring helpers for France: the French collation rules and the titles that start street
 * names after a person ("RUE DU GENERAL LECLERC").
 */
public class FRA_ScoringHelper implements IScoringHelper
{
    private static final String COLLATION_RULES =
            "& a ; \u00e0 , \u00e2 , \u00e4 "
            + "& c ; \u00e7 "
            + "& e ; \u00e9 , \u00e8 , \u00ea , \u00eb "
            + "& i ; \u00ee , \u00ef "
            + "& o ; \u00f4 , \u00f6 "
            + "& u ; \u00f9 , \u00fb , \u00fc ";

    private static final Set<String> m_namedStreetPrefixes = new HashSet<String>(Arrays.asList(
            "GENERAL", "GAL", "MARECHAL", "MAL", "PRESIDENT", "PDT", "DOCTEUR", "DR", "PROFESSEUR",
            "PR", "COLONEL", "CAPITAINE", "CDT", "COMMANDANT", "LIEUTENANT", "AMIRAL", "ABBE",
            "CARDINAL", "MONSEIGNEUR", "MGR", "SERGENT", "ADJUDANT", "MAITRE"));

    public static String getCollationRules()
    {
        return COLLATION_RULES;
    }

    /**
     * True when the word (upper case, no accents) is a title that starts a street named after a
     * person, so the words after it are a proper name.
     */
    public static boolean isCommonNamedStreetPrefix(String str)
    {
        return str != null && m_namedStreetPrefixes.contains(str.trim().toUpperCase());
    }

    public StringScorer makeStringScorer()
    {
        return new StringScorer(true);
    }

    /**
     * The French scoring address, ignoring the characters of the street matcher constants.
     */
    public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler)
    {
        ScoringAddress scoreAddress = new FRA_ScoringAddress(addr);
        scoreAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
        return scoreAddress;
    }

    public Address makeParsedAddressCopy(Address addr)
    {
        return new AddressImpl(addr);
    }
}
