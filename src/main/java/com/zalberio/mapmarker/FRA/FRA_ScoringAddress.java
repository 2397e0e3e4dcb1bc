package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * The French input address as the street candidates score themselves against it
 * (FRA_StreetCandidateAddress).
 */
public class FRA_ScoringAddress extends ScoringAddress
{
    public FRA_ScoringAddress(Address address)
    {
        super(address);
    }

    /**
     * Scores the candidate's main address. When the input's thoroughfare type was put in front of
     * its main address (typeInserted != 0, rule 8 of FRA_StreetSingleAddressGeocoder) the
     * candidate may hold its name with or without that type, so the better of both is taken.
     */
    public double scoreMainAddress(String candidateMainAddress, int typeInserted)
    {
        double score = scoreMainAddress(candidateMainAddress);
        String main = getMainAddress();
        int blank = main == null ? -1 : main.indexOf(' ');
        if (typeInserted != 0 && blank > 0)
        {
            score = Math.max(score, doScore(candidateMainAddress, main.substring(blank + 1), null));
        }
        return score;
    }

    /** Scores the input's pre-address against the candidate's. */
    public double scorePreAddress(StreetCandidateAddress candidate)
    {
        return scorePreAddress(candidate.getPreAddress());
    }

    /**
     * Scores two thoroughfare types: any of the names of one type (CHEMIN, CHE, CH) count as the
     * same type.
     */
    public double scoreThoroughfareType(String inputType, String candidateType)
    {
        FRA_ThoroughfareTypes.KeyInfo inputKey = FRA_ThoroughfareTypes.lookupByTypeName(inputType);
        FRA_ThoroughfareTypes.KeyInfo candidateKey = FRA_ThoroughfareTypes.lookupByTypeName(candidateType);
        if (inputKey != null && candidateKey != null
            && inputKey.getPreferredTypeName().equals(candidateKey.getPreferredTypeName()))
        {
            return 1;
        }
        return scoreItems(inputType, candidateType);
    }

    /** Scores two strings with the scorer of this address, without caching. */
    public double scoreItems(String first, String second)
    {
        return doScore(first, second, null);
    }
}
