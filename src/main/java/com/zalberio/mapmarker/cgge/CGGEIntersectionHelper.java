/*
 * Decides whether a scored intersection match is strong enough to short-circuit, and caps how many
 * intersection candidates are used, with thresholds read from a per-country properties bundle.
 * init loads the bundle and overrides a default only for keys that are present, so every other
 * method works with defaults even if init never loads anything. shortCircuitIntersection first
 * requires the close-match flag, then the intersection's combined street score and, in a middle
 * band, each candidate's own street score, and finally the combined and postal scores against one
 * of two threshold pairs chosen by input layout.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

public class CGGEIntersectionHelper implements ICGGEIntersectionHelper
{
//********************************************************************************
// private constants key to pull out of the intersection config file
//********************************************************************************
    private static final String KEY_ALLOW_SHORT_CIRCUIT = "allowShortCircuit";

    /**
     * Keys are looked up as-is in the bundle; a missing or empty value leaves the matching field
     * at its default.
     */
    private static final String KEY_COMBINED_SCORE_THRESHOLD = "combinedScoreThreshold";
    private static final String KEY_SINGLE_LINE_COMBINED_SCORE_THRESHOLD = "singleLineCombinedScoreThreshold";
    private static final String KEY_COMBINED_POSTAL_SCORE_THRESHOLD = "combinedPostalScoreThreshold";
    private static final String KEY_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD = "singleLineCombinedPostalScoreThreshold";
    private static final String KEY_COMBINED_STREET_SCORE_THRESHOLD = "combinedStreetScoreThreshold";
    private static final String KEY_COMBINED_STREET_SCORE_MINIMUM = "combinedStreetScoreMinimum";
    private static final String KEY_SINGLE_COMBINED_STREET_SCORE_THRESHOLD = "singleCombinedStreetScoreThreshold";
    private static final String KEY_SINGLE_COMBINED_STREET_SCORE_MINIMUM = "singleCombinedStreetScoreMinimum";
    private static final String KEY_ALLOW_MISSING_STREET_TYPE = "allowMissingStreetType";

    private static final String KEY_MAX_CANDIDATES = "maxCandidates";

//********************************************************************************
// private constants used when the key has not been defined
//********************************************************************************
    private static final double DEFAULT_COMBINED_SCORE_THRESHOLD = .94;
    /**
     * Single-line defaults are lower than the separate-field ones (0.86 vs .94, 0.83 vs .98), so
     * single-line input can short-circuit on weaker scores.
     */
    private static final double DEFAULT_SINGLE_LINE_COMBINED_SCORE_THRESHOLD = 0.86;
    private static final double DEFAULT_COMBINED_POSTAL_SCORE_THRESHOLD = .98;
    private static final double DEFAULT_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD = 0.83;
    private static final double DEFAULT_COMBINED_STREET_SCORE_THRESHOLD = .98;
    private static final double DEFAULT_COMBINED_STREET_SCORE_MINIMUM = .96;
    private static final double DEFAULT_SINGLE_COMBINED_STREET_SCORE_THRESHOLD = .98;
    private static final double DEFAULT_SINGLE_COMBINED_STREET_SCORE_MINIMUM = .94;

    private static final boolean DEFAULT_ALLOW_MISSING_STREET_TYPE = true;

//********************************************************************************
//	private member variables initialized to default values, always valid
//********************************************************************************
    private boolean m_bAllowShortCircuit = true;

    /**
     * These fields start at the defaults and are only overwritten by init, so
     * shortCircuitIntersection and computeCandidateCountForIntersection are usable before or
     * without init.
     */
    private double m_combinedScoreThreshold = DEFAULT_COMBINED_SCORE_THRESHOLD;
    private double m_singleLineCombinedScoreThreshold = DEFAULT_SINGLE_LINE_COMBINED_SCORE_THRESHOLD;
    private double m_combinedPostalScoreThreshold = DEFAULT_COMBINED_POSTAL_SCORE_THRESHOLD;
    private double m_singleLineCombinedPostalScoreThreshold = DEFAULT_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD;
    private double m_combinedStreetScoreThreshold = DEFAULT_COMBINED_STREET_SCORE_THRESHOLD;
    private double m_combinedStreetScoreMinimum = DEFAULT_COMBINED_STREET_SCORE_MINIMUM;
    private double m_singleCombinedStreetScoreThreshold = DEFAULT_SINGLE_COMBINED_STREET_SCORE_THRESHOLD;
    private double m_singleCombinedStreetMinimum = DEFAULT_SINGLE_COMBINED_STREET_SCORE_MINIMUM;
    private boolean m_bAllowMissingStreetType = true;

    /**
     * Integer.MAX_VALUE as the default means computeCandidateCountForIntersection returns its
     * input unchanged unless maxCandidates is configured.
     */
    private double m_maxCandidates = Integer.MAX_VALUE;

    @Override
    public void init(String country,String language) throws CGGEInternalException
    {
        Properties prop;
        try
        {
            // For country "USA" the bundle path is built by buildPropertiesName; a load failure
            // returns with every field still at its default.
            prop = CGGEResourceBundle.getBundle(buildPropertiesName(country),language);
        }
        catch(CGGEInternalException CGGEIEx)
        {
            //bundle could not be loaded, so defaults will be used
            return;
        }

        String value = prop.getProperty(KEY_ALLOW_SHORT_CIRCUIT);
        // An absent or empty value keeps short-circuiting on; any other value enables it only if
        // Boolean.parseBoolean accepts it as true, so a value like "yes" turns it off.
        m_bAllowShortCircuit = StringUtilities.isEmpty(value) || Boolean.parseBoolean(value);

        try
        {
            // Fields are assigned one at a time, so if a later value fails to parse, the ones
            // before it have already taken their configured values.
            value = prop.getProperty(KEY_COMBINED_SCORE_THRESHOLD);
            if (!StringUtilities.isEmpty(value))
                m_combinedScoreThreshold = Double.parseDouble(value);

            value = prop.getProperty(KEY_SINGLE_LINE_COMBINED_SCORE_THRESHOLD);
            if (!StringUtilities.isEmpty(value))
                m_singleLineCombinedScoreThreshold = Double.parseDouble(value);

            value = prop.getProperty(KEY_COMBINED_POSTAL_SCORE_THRESHOLD);
            if (!StringUtilities.isEmpty(value))
                m_combinedPostalScoreThreshold = Double.parseDouble(value);

            value = prop.getProperty(KEY_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD);
            if (!StringUtilities.isEmpty(value))
                m_singleLineCombinedPostalScoreThreshold = Double.parseDouble(value);

            value = prop.getProperty(KEY_COMBINED_STREET_SCORE_THRESHOLD);
            if (!StringUtilities.isEmpty(value))
                m_combinedStreetScoreThreshold = Double.parseDouble(value);

            value = prop.getProperty(KEY_COMBINED_STREET_SCORE_MINIMUM);
            if (!StringUtilities.isEmpty(value))
                m_combinedStreetScoreMinimum = Double.parseDouble(value);

            value = prop.getProperty(KEY_SINGLE_COMBINED_STREET_SCORE_THRESHOLD);
            if (!StringUtilities.isEmpty(value))
                m_singleCombinedStreetScoreThreshold = Double.parseDouble(value);

            value = prop.getProperty(KEY_SINGLE_COMBINED_STREET_SCORE_MINIMUM);
            if (!StringUtilities.isEmpty(value))
                m_singleCombinedStreetMinimum = Double.parseDouble(value);

            value = prop.getProperty(KEY_ALLOW_MISSING_STREET_TYPE);
            if (!StringUtilities.isEmpty(value))
                m_bAllowMissingStreetType = Boolean.parseBoolean(value);

            value = prop.getProperty(KEY_MAX_CANDIDATES);
            // Parsed with Integer.parseInt, so a value such as "10.5" throws and is reported as a
            // CGGEInternalException.
            if (!StringUtilities.isEmpty(value))
                m_maxCandidates = Integer.parseInt(value);
        }
        catch(NumberFormatException NFEx)
        {
            // A malformed number is not silently replaced by a default; it fails init.
            throw new CGGEInternalException(NFEx);
        }
    }

    /**
     * The country code appears twice, e.g. "USA" gives
     * "/com/zalberio/mapmarker/USA/config/USA_IntersectionHelper".
     */
    private static String buildPropertiesName(String country)
    {
        StringBuilder sb = new StringBuilder("/com/zalberio/mapmarker/");
        sb.append(country);
        sb.append("/config/");
        sb.append(country);
        sb.append("_IntersectionHelper");

        return sb.toString();
    }

    @Override
    public boolean shortCircuitIntersection(InternalIntersectionScoringAddress intersection,ParsedAddress parsed)
    {
        //obey the config flag
        if (!m_bAllowShortCircuit)
            return false;

        // Street scores are checked before the combined and postal scores, and nothing passes
        // unless the intersection is flagged as a close match.
        if (intersection.isCloseMatch() && evaluateIntersectionStreetScores(intersection))
        {
            // Separate postal fields need combined > .94 and postal > .98 by default, e.g. 0.95
            // and 0.99 pass; single-line input instead needs postal > 0.83 and combined > 0.86,
            // e.g. 0.85 and 0.90 pass. Both comparisons are strict, so a score equal to its
            // threshold fails.
            if (parsed.isSeperatePostAddressFields())
            {
                //postal info comes in separately
                if (intersection.getCombinedScore() > m_combinedScoreThreshold &&
                        intersection.getCombinedPostalScore() > m_combinedPostalScoreThreshold)
                    return true;
            }
            else if (intersection.getCombinedPostalScore() > m_singleLineCombinedPostalScoreThreshold
                      &&
                      intersection.getCombinedScore() > m_singleLineCombinedScoreThreshold)
                return true;
                
        }

        return false;
    }

    /**
     * Two tiers: above the threshold (.98) the intersection passes on its own; strictly between
     * the minimum (.96) and the threshold, e.g. 0.97, both candidates must pass
     * evaluateStreetScore; at .96 or below it fails.
     */
    private boolean evaluateIntersectionStreetScores(InternalIntersectionScoringAddress intersection)
    {
        if (intersection.getCombinedStreetScore() > m_combinedStreetScoreThreshold)
            return true;

        if (intersection.getCombinedStreetScore() > m_combinedStreetScoreMinimum)
        {
            if (evaluateStreetScore(intersection.getFirstCandidate()) &&
                    evaluateStreetScore(intersection.getSecondCandidate()))
                return true;
        }

        return false;
    }

    /**
     * Unlike the intersection-level checks, these comparisons use >=, so a candidate scoring
     * exactly .98 passes outright and exactly .94 enters the missing-word path.
     */
    private boolean evaluateStreetScore(InternalScoringAddress address)
    {
        if (address.getCombinedStreetScore() >= m_singleCombinedStreetScoreThreshold)
            return true;

        if (address.getCombinedStreetScore() >= m_singleCombinedStreetMinimum && m_bAllowMissingStreetType) {
            // 1st condition met: score is matching based on minimum permitted threshold
            // 2nd condition met: at most one address word is missing from the matched candidate

            final int totalStreetWords = address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue().length;
            // The count of matched street words comes from the field score's matched-word list,
            // while the total comes from the street name field's word array.
            final int matchedStreetWords = address.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_matchedCandWords.size();

            // For a street name of 2 words with 1 matched, the difference is 1 and the unmatched
            // word is tested; with 2 matched the difference is 0, getUnmatchedWord returns null
            // and the candidate fails.
            if (totalStreetWords - matchedStreetWords <= 1) {
                // Only the first unmatched word is examined, and it must have the 0x200 attribute
                // bit set for the candidate to pass.
                AddressWord unmatchedWord = getUnmatchedWord(address);
                // 3rd condition met: missing word is a street type
                if (unmatchedWord != null && (unmatchedWord.getAttributes() & 0x200) != 0)
                    return true;
            }
        }

        return false;
    }

    /**
     * Scans street name word indices in order and returns the first index not in the matched list,
     * e.g. words [0,1] with matched {0} returns the word at index 1.
     */
    private AddressWord getUnmatchedWord(InternalScoringAddress address) {
        for (int i = 0; i < address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue().length; i++) {
            if (!address.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_matchedCandWords.contains(i)) {
                return address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue()[i];
            }
        }
        // Reached when every street name word index is matched, or when the field has no words.
        return null;
    }

    @Override
    public int computeCandidateCountForIntersection(int candidateCount)
    {
        // With maxCandidates configured as 10, 25 candidates gives 10 and 4 gives 4; the
        // comparison is done in double and cast back to int.
        return (int) Math.min(candidateCount,m_maxCandidates);
    }
}
