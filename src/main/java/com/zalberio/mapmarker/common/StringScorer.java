package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Utility class that returns a score between 0 and 1 representing how closely
 * two Strings match. Makes the following assumptions/allowances:
 * <ul>
 * <li>character order is generally the same</li>
 * <li>characters matched a short distance apart in the two Strings still
 * count as matches, with a small penalty for the displacement</li>
 * <li>consecutive pairs of swapped characters get extra credit</li>
 * </ul>
 *
 * String1 is regarded as the "candidate" and String2 the "standard".
 * Identical Strings score 1.0.
 * <p>
 * Multi-word Strings are scored word by word, each word of one String being
 * matched against the best scoring word of the other. Additional collation
 * rules may be supplied to the constructor to adjust character comparison.
 */

public class StringScorer {
    private static final ResourceBundle messages = ResourceBundle
            .getBundle("com.zalberio.mapmarker.common.CommonStrings");

    private final static String cannotResetRulesKey = "ex_StringScorer_cannot_reset_rules";

    private final boolean useCollationKeys;
    private final boolean charArrayMode;
    private final Collator strongCollator;
    private Collator weakCollator;

    private final CollatorKeyCache collationKeyCache;

    /**
     * Constructor
     *
     * @param useCollationKeys
     *            if <code>true</code> compares words by the collation keys of
     *            the primary-strength collator; if <code>false</code> compares
     *            the characters pairwise with collators
     */
    public StringScorer(boolean useCollationKeys) {
        this(useCollationKeys, Locale.ENGLISH);
    }

    /**
     * Constructor
     *
     * @param useCollationKeys
     *            if <code>true</code> compares words by the collation keys of
     *            the primary-strength collator; if <code>false</code> compares
     *            the characters pairwise with collators
     * @param locale
     *            locale to use for collator
     */
    public StringScorer(boolean useCollationKeys, Locale locale) {
        this(useCollationKeys, locale, null);
    }

    public StringScorer(boolean useCollationKeys, Locale locale,
            String additionalRules) {
        this(useCollationKeys, locale, additionalRules, false);
    }

    /**
     * Full Constructor
     *
     * @param useCollationKeys
     *            if <code>true</code> compares words by the collation keys of
     *            the primary-strength collator; if <code>false</code> compares
     *            the characters pairwise with collators
     * @param locale
     *            locale to use for collator
     * @param additionalRules
     *            Rules to add to the rules from <code>locale</code>
     * @param charArrayMode
     *            if <code>true</code> compares strings as character arrays
     */
    public StringScorer(boolean useCollationKeys, Locale locale,
            String additionalRules, boolean charArrayMode) {
        this.useCollationKeys = useCollationKeys;
        this.charArrayMode = charArrayMode;
        // In this mode the collators and key cache stay null; compareStringsDetailed returns
        // through compareCharArrays before touching them.
        if (this.charArrayMode) {
            strongCollator = null;
            weakCollator = null;
            collationKeyCache = null;
        } else {
            // SECONDARY strength treats accent differences as different, and PRIMARY compares base
            // letters only. The pairwise scoring relies on this difference to tell accent
            // mismatches from real ones.
            strongCollator = Collator.getInstance(locale);
            strongCollator.setDecomposition(Collator.FULL_DECOMPOSITION);
            strongCollator.setStrength(Collator.SECONDARY);

            weakCollator = Collator.getInstance(locale);
            weakCollator
                    .setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            weakCollator.setStrength(Collator.PRIMARY);

            // Extra rules are appended to the weak collator's rules. On a ParseException the error
            // is logged and the locale's weak collator is kept. The replacement uses
            // FULL_DECOMPOSITION, unlike the CANONICAL_DECOMPOSITION set above.
            if (additionalRules != null && additionalRules.trim().length() != 0) {
                RuleBasedCollator baseCollator = (RuleBasedCollator) weakCollator;
                RuleBasedCollator newCollator = null;
                try {
                    newCollator = new RuleBasedCollator(baseCollator.getRules()
                            + additionalRules);
                } catch (ParseException ex) {
                    String msg = messages.getString(cannotResetRulesKey);
                    MMJLog.getLog().error(msg, ex);
                }

                if (newCollator != null) {
                    newCollator
                            .setDecomposition(Collator.FULL_DECOMPOSITION);
                    newCollator.setStrength(Collator.PRIMARY);
                    weakCollator = newCollator;
                }
            }
            // Built after any rule replacement, so cached keys come from the collator actually
            // used for comparison.
            collationKeyCache = new CollatorKeyCache(
                    (RuleBasedCollator) weakCollator);
        }
    }

    public StringScorer() {
        this(false);
    }

    /**
     * Returns a numeric score from 0.0 to 1.0 for the similarity of two
     * strings. A null string scored against a non-null one scores zero; two
     * null strings score 1.0.
     *
     * @param s1
     *            the first String
     * @param s2
     *            the second String
     * @param chTreatAsNull
     *            string of characters to remove before scoring (e.g. " " causes
     *            "mary ellen" scored with "maryellen" to be scored as 1.0)
     * @return the String similarity score
     */
    public double scoreString(String s1, String s2, String chTreatAsNull) {
        return scoreString(s1, s2, chTreatAsNull, false);
    }

    /**
     * Returns a numeric score from 0.0 to 1.0 for the similarity of two
     * strings. A null string scored against a non-null one scores zero; two
     * null strings score 1.0.
     *
     * @param s1
     *            the first String
     * @param s2
     *            the second String
     * @param chTreatAsNull
     *            string of characters to remove before scoring (e.g. " " causes
     *            "mary ellen" scored with "maryellen" to be scored as 1.0)
     * @param noBoost
     *            if true, no boost is applied to the score of short strings
     * @return the String similarity score
     */
    public double scoreString(String s1, String s2, String chTreatAsNull,
            boolean noBoost) {
        if (chTreatAsNull == null || chTreatAsNull.length() == 0)
            return scoreString(s1, s2, noBoost);

        // Stripping happens only when both strings are non-null; null inputs fall through to the
        // null rules of the main overload.
        if (s1 != null && s2 != null) {
            s1 = StringUtilities.stripString(s1, chTreatAsNull);
            s2 = StringUtilities.stripString(s2, chTreatAsNull);
        }

        return scoreString(s1, s2, noBoost);
    }

    /**
     * Returns a numeric score from 0.0 to 1.0 for the similarity of two
     * strings. A null string scored against a non-null one scores zero; two
     * null strings score 1.0.
     *
     * @param s1
     *            the first String
     * @param s2
     *            the second String
     * @return the String similarity score
     */
    public double scoreString(String s1, String s2) {
        return scoreString(s1, s2, false);
    }

    /**
     * Returns a numeric score from 0.0 to 1.0 for the similarity of two
     * strings. A null string scored against a non-null one scores zero; two
     * null strings score 1.0.
     *
     * @param candidate
     *            the first String
     * @param standard
     *            the second String
     * @param noBoost
     *            if true, no boost is applied to the score of short strings
     * @return the String similarity score
     */
    public double scoreString(String candidate, String standard,
            boolean noBoost) {
        double score = 0.0;
        double numerator = 0;
        double denominator = 0;

        // Both null scores 1.0 and exactly one null scores 0.
        if (candidate == null || standard == null) {
            if (candidate == null && standard == null) {
                return 1.0;
            }
            return 0;
        }

        if (candidate.equals(standard))
            return 1.0;

        int nc1 = candidate.length();
        int nc2 = standard.length();
        StringTokenizer st1 = new StringTokenizer(candidate);
        StringTokenizer st2 = new StringTokenizer(standard);
        int nc1Words = st1.countTokens();
        int nc2Words = st2.countTokens();

        // weight added per word position
        final double tokenRelativeWeight = 0.1;
        // Arguments are swapped here, so the standard is the source for single-word comparison.
        if (nc1Words == 1 && nc2Words == 1)
            return compareStringsDetailed(standard, candidate, noBoost);

        // special case: here we deal with case where one of the strings has a
        // single space in it that should be removed.
        if (nc1Words == 1 && nc2Words == 2 && nc1 == nc2 - 1) {
            String noSpaceStandard = StringUtilities.stripString(standard, " ");

            if (candidate.equals(noSpaceStandard))
                return (1.0 + (nc1 + 2.0) / (nc2 + 2.0) + 1.0 + 1.0) / 4.0;

            return compareStrings(candidate, noSpaceStandard);
        }

        // special case: here we deal with case where one of the strings has a
        // single space in it that should be removed.
        if (nc1Words == 2 && nc2Words == 1 && nc2 == nc1 - 1) {
            String noSpaceCandidate = StringUtilities
                    .stripString(candidate, " ");

            if (standard.equals(noSpaceCandidate))
                return (1.0 + (nc2 + 2.0) / (nc1 + 2.0) + 1.0 + 1.0) / 4.0;
            return compareStrings(standard, noSpaceCandidate);
        }

        // special case: here we deal with case where one of the strings has a
        // single dash in it that should be removed.
        if (nc1Words == 1 && nc2Words == 2 && nc1 == nc2
                && candidate.indexOf('-') > 0) {
            String noDashCandidate = StringUtilities.stripString(candidate, "-");
            String noDashSpaceStandard = StringUtilities.stripString(standard,
                    "- ");

            if (noDashCandidate.equals(noDashSpaceStandard))
                return (1.0 + (nc1 + 2.0) / (nc2 + 2.0) + 1.0 + 1.0) / 4.0;

            return compareStrings(noDashCandidate, noDashSpaceStandard);
        }

        // special case: here we deal with case where one of the strings has a
        // single dash in it that should be removed.
        if (nc1Words == 2 && nc2Words == 1 && nc2 == nc1
                && standard.indexOf('-') > 0) {
            String noDashSpaceCandidate = StringUtilities.stripString(
                    candidate, " -");
            String noDashStandard = StringUtilities.stripString(standard, "-");

            if (noDashStandard.equals(noDashSpaceCandidate))
                return (1.0 + (nc2 + 2.0) / (nc1 + 2.0) + 1.0 + 1.0) / 4.0;
            return compareStrings(noDashStandard, noDashSpaceCandidate);
        }

        // The string with fewer words drives the outer loop; each of its words takes the
        // best-scoring word of the other.
        if (nc1Words > nc2Words) {
            int st1WordCount = 1;
            int st2WordCount;
            double dScore;

            while (st2.hasMoreTokens()) {
                st2WordCount = 1;
                dScore = 0.0;

                int bestMatchWordCount = 1;
                st1 = new StringTokenizer(candidate);
                String cs2 = st2.nextToken();

                while (st1.hasMoreTokens()) {
                    String cs1 = st1.nextToken();

                    double dTempScore = compareStrings(cs2, cs1);

                    // Strict greater-than keeps the earliest word on ties. A word that scores 0
                    // everywhere keeps position 1.
                    if (dTempScore > dScore) {
                        dScore = dTempScore;
                        bestMatchWordCount = st2WordCount;
                    }

                    st2WordCount++;
                }

                // A word whose best match lies elsewhere pays in position weight. Word 1 matched
                // perfectly at word 3 adds 1.0 + 0.1 = 1.1 to the numerator and 1.0 + 0.3 = 1.3 to
                // the denominator, which alone scores 0.846.
                if (bestMatchWordCount > st1WordCount) {
                    denominator += 1.0 + bestMatchWordCount
                            * tokenRelativeWeight;
                    numerator += dScore + st1WordCount * tokenRelativeWeight;
                } else {
                    denominator += 1.0 + st1WordCount * tokenRelativeWeight;
                    numerator += dScore + bestMatchWordCount
                            * tokenRelativeWeight;
                }

                st1WordCount++;
            }
        } else {
            int st1WordCount = 1;
            int st2WordCount;
            double dScore;

            while (st1.hasMoreTokens()) {
                st2WordCount = 1;
                dScore = 0.0;

                int bestMatchWordCount = 1;
                st2 = new StringTokenizer(standard);
                String cs1 = st1.nextToken();

                while (st2.hasMoreTokens()) {
                    String cs2 = st2.nextToken();

                    double dTempScore = compareStrings(cs2, cs1);

                    if (dTempScore > dScore) {
                        dScore = dTempScore;
                        bestMatchWordCount = st2WordCount;
                    }

                    st2WordCount++;

                    // The early exit is taken only in this branch; the branch above always scans
                    // every word.
                    if (dScore == 1.0)
                        break; // a perfect match needs no further search

                }

                if (bestMatchWordCount > st1WordCount) {
                    denominator += 1.0 + bestMatchWordCount
                            * tokenRelativeWeight;
                    numerator += dScore + st1WordCount * tokenRelativeWeight;
                } else {
                    denominator += 1.0 + st1WordCount * tokenRelativeWeight;
                    numerator += dScore + bestMatchWordCount
                            * tokenRelativeWeight;
                }

                st1WordCount++;
            }
        }

        // for each word missed relative to the other, the numerator is cut
        // down by this fraction
        final double missedWordPenalty = 0.25;
        // Two missing words leave 0.75 * 0.75 = 0.5625 of the numerator.
        int nWordDifference = Math.abs(nc1Words - nc2Words);
        for (int i = 0; i < nWordDifference; ++i)
            numerator *= (1.0 - missedWordPenalty);

        // The denominator is 0 only when the outer string has no tokens, as with empty or
        // whitespace-only input. Unequal strings like " " and "" therefore score 0.
        if (denominator == 0)
            score = 0.0;
        else
            score = numerator / denominator;

        return score;
    }

    /**
     * To be called for similarity scoring only when one string is not null and
     * the other string is not null and the two strings are not equal. No need
     * for extra, fast tests involving equality or null-ness.
     *
     * @param s1
     *            the first string
     * @param s2
     *            the second string
     * @return the similarity score from 0, no matches, through 1.0.
     */
    public double scoreNonNullNonEqualStrings(String s1, String s2) {
        // Callers must pass non-null, unequal strings, since neither is checked here.
        double score = 0.0;
        double numerator = 0;
        double denominator = 0;

        StringTokenizer st1 = new StringTokenizer(s1);
        StringTokenizer st2 = new StringTokenizer(s2);
        int nc1Words = st1.countTokens();
        int nc2Words = st2.countTokens();

        // weight added per word position
        final double tokenRelativeWeight = 0.1;
        // A single-word pair scores (0.1 + s)/1.1. That is never below 0.091, and s = 1 gives 1.0.
        if (nc1Words == 1 && nc2Words == 1)
            return (tokenRelativeWeight + compareStrings(s2, s1))
                    / (1.0 + tokenRelativeWeight);

        if (nc1Words > nc2Words) {
            int st1WordCount = 1;
            int st2WordCount;
            double dScore;

            while (st2.hasMoreTokens()) {
                st2WordCount = 1;
                dScore = 0.0;

                int bestMatchWordCount = 1;
                st1 = new StringTokenizer(s1);
                String cs2 = st2.nextToken();

                while (st1.hasMoreTokens()) {
                    String cs1 = st1.nextToken();

                    double dTempScore = compareStrings(cs2, cs1);

                    if (dTempScore > dScore) {
                        dScore = dTempScore;
                        bestMatchWordCount = st2WordCount;
                    }

                    st2WordCount++;
                }

                if (bestMatchWordCount > st1WordCount) {
                    denominator += 1.0 + bestMatchWordCount
                            * tokenRelativeWeight;
                    numerator += dScore + st1WordCount * tokenRelativeWeight;
                } else {
                    denominator += 1.0 + st1WordCount * tokenRelativeWeight;
                    numerator += dScore + bestMatchWordCount
                            * tokenRelativeWeight;
                }

                st1WordCount++;
            }
        } else {
            int st1WordCount = 1;
            int st2WordCount;
            double dScore;

            while (st1.hasMoreTokens()) {
                st2WordCount = 1;
                dScore = 0.0;

                int bestMatchWordCount = 1;
                st2 = new StringTokenizer(s2);
                String cs1 = st1.nextToken();

                while (st2.hasMoreTokens()) {
                    String cs2 = st2.nextToken();

                    double dTempScore = compareStrings(cs2, cs1);

                    if (dTempScore > dScore) {
                        dScore = dTempScore;
                        bestMatchWordCount = st2WordCount;
                    }

                    st2WordCount++;
                }

                if (bestMatchWordCount > st1WordCount) {
                    denominator += 1.0 + bestMatchWordCount
                            * tokenRelativeWeight;
                    numerator += dScore + st1WordCount * tokenRelativeWeight;
                } else {
                    denominator += 1.0 + st1WordCount * tokenRelativeWeight;
                    numerator += dScore + bestMatchWordCount
                            * tokenRelativeWeight;
                }

                st1WordCount++;
            }
        }

        // for each word missed relative to the other, the numerator is
        // multiplied by this factor
        final double missedWordFactor = 0.9;
        // The penalty here is milder than in scoreString: two missing words leave 0.9 * 0.9 = 0.81
        // of the numerator.
        int nWordDifference = Math.abs(nc1Words - nc2Words);
        for (int i = 0; i < nWordDifference; ++i)
            numerator *= missedWordFactor;

        if (denominator == 0)
            score = 0.0;
        else
            score = numerator / denominator;

        return score;
    }

    /**
     * Assigns a score to the similarity of strings sSource and sTarget, with
     * the boost for short strings applied.
     *
     * @param sSource
     *            the first string
     * @param sTarget
     *            the second string
     * @return a score representing how much sSource matches sTarget.
     */
    private double compareStrings(String sSource, String sTarget) {
        return compareStringsDetailed(sSource, sTarget, false);
    }

    private double compareStringsDetailed(String sSource, String sTarget,
            boolean noBoost) {
        double score = 0.0;
        if (sSource.equals(sTarget)) {
            return 1.0;
        } else if (charArrayMode) {
            return compareCharArrays(sSource, sTarget, noBoost);

        } else if (strongCollator.equals(sSource, sTarget)) {
            return 1.0; // this will actually trap many fuzzy matches
        } else if (useCollationKeys && weakCollator.equals(sSource, sTarget)) {
            return 1.0; // this will actually trap many fuzzy matches
        } else if (useCollationKeys) {
            return compareCollationKeys(sSource, sTarget, noBoost);
        } else {
            int nsc = sSource.length();
            int ntc = sTarget.length();

            boolean[] scMatched = new boolean[nsc]; // starts out with all false
            // entries
            boolean[] tcMatched = new boolean[ntc]; // starts out with all false
            // entries

            // our search space is larger when working with longer strings
            int nMaxDist = (nsc > ntc) ? (nsc / 2) - 1 : (ntc / 2) - 1;
            if (nMaxDist < 2)
                nMaxDist = 2;

            for (int i = 0; i < nsc; ++i) {
                int iMinJ = i - nMaxDist;
                if (iMinJ < 0)
                    iMinJ = 0;
                int iMaxJ = i + nMaxDist;
                if (iMaxJ > ntc)
                    iMaxJ = ntc;

                char ch1 = sSource.charAt(i);
                String s1 = String.valueOf(ch1);
                // The window is [i - nMaxDist, i + nMaxDist) clipped to the target. The first
                // unclaimed equal or primary-equal character wins, and tcMatched keeps a target
                // character from being claimed twice.
                for (int j = iMinJ; j < iMaxJ; ++j) {
                    if (tcMatched[j])
                        continue;

                    char ch2 = sTarget.charAt(j);

                    if (ch2 == ch1) {
                        tcMatched[j] = true;
                        scMatched[i] = true;
                        break; // each source character is matched at most once
                    } else if (weakCollator.equals(String.valueOf(ch2), s1)) {
                        tcMatched[j] = true;
                        scMatched[i] = true;
                        break;
                    }
                }
            }

            int nTranspositions = 0;
            int nMatches = 0;
            int j = -1;
            int nAccentMismatches = 0;
            for (int i = 0; i < nsc; ++i) {
                if (scMatched[i]) {
                    // Pairs the k-th matched source character with the k-th matched target
                    // character. Every source match marked exactly one target, so both counts are
                    // equal and j stays below ntc.
                    ++j;
                    // advance j to the next matched target character
                    while (j < ntc && !tcMatched[j])
                        ++j;

                    ++nMatches;
                    char c1 = sSource.charAt(i);
                    char c2 = sTarget.charAt(j);

                    // Characters equal at SECONDARY strength differ only at the tertiary level,
                    // such as case, and are ignored. Characters equal only at PRIMARY strength
                    // count as accent mismatches. Any other pairing counts toward transpositions.
                    if (c1 != c2) {
                        String s1 = String.valueOf(c1);
                        String s2 = String.valueOf(c2);
                        if (!strongCollator.equals(s1, s2)) {
                            if (weakCollator.equals(s1, s2)) {
                                if (!useCollationKeys)
                                    nAccentMismatches++;
                            } else {
                                ++nTranspositions;
                            }
                        }
                    }

                }
            }

            // Integer division: a swapped pair leaves two mismatched positions and so makes one
            // transposition, while a single odd mismatch rounds down to zero.
            nTranspositions /= 2; // transpositions are counted as pairs of
                                    // characters

            // 2.0 is added to each matched-fraction numerator and denominator;
            // 0.01 avoids division by zero when there are no matches
            if (nMatches == 0 && nTranspositions == 0 && nAccentMismatches == 0)
                score = 0.0;
            else {
                // Example: "martha" against "marhta" matches all 6 characters with 1
                // transposition, giving (8/8 + 8/8 + 5.01/6.01 + 6.01/6.01)/4 = 0.958.
                final double pctMatchedCandCh = (nMatches + 2.0)
                        / (nsc + 2.0);
                final double pctMatchedTargCh = (nMatches + 2.0)
                        / (ntc + 2.0);
                final double pctUnscrambledMatchedCandCh = (nMatches - nTranspositions + 0.01)
                        / (nMatches + 0.01);
                final double pctUnscrambledMatchedTargCh = (nMatches
                        - nAccentMismatches + 0.01)
                        / (nMatches + 0.01);

                score = (pctMatchedCandCh + pctMatchedTargCh
                        + pctUnscrambledMatchedCandCh + pctUnscrambledMatchedTargCh) / 4.0;
            }
        }
        return score;
    }

    /**
     * Scores two strings by aligning the collation keys of their characters.
     *
     * @param sSource
     *            the candidate string
     * @param sTarget
     *            the target string
     * @param noBoost
     *            if true, no boost is applied to the score of short strings
     * @return score
     * @pre !sSource.equals(sTarget)
     */
    private double compareCollationKeys(String sSource, String sTarget,
            boolean noBoost) {
        int[] candChColKey = collationKeyCache.getCollationKeyArray(sSource);
        int[] targChColKey = collationKeyCache.getCollationKeyArray(sTarget);

        int nsc = candChColKey.length;
        int ntc = targChColKey.length;

        // our search space is larger when working with longer strings
        int nMaxDist = (nsc > ntc) ? nsc / 2 : ntc / 2;
        if (nMaxDist < 2)
            nMaxDist = 2;

        int[] candidateCharMatchPositions = new int[nsc];
        int[] targetCharMatchPositions = new int[ntc];

        final int MARKER = -99;

        Arrays.fill(candidateCharMatchPositions, MARKER);
        Arrays.fill(targetCharMatchPositions, MARKER);

        // Runs to the longer length, and the i < nsc tests stop candidate indexing past its end.
        // The same position is tried first, then the nearest offset, left before right at each
        // distance. Each target slot is claimed once, and MARKER is negative so scoreAlignment
        // reads it as unmatched.
        for (int i = 0; i < nsc || i < ntc; ++i) {
            if (i < nsc && i < ntc && targetCharMatchPositions[i] == MARKER
                    && candChColKey[i] == targChColKey[i]) {
                candidateCharMatchPositions[i] = i;
                targetCharMatchPositions[i] = i;
                continue;
            }

            for (int j = 1; j <= nMaxDist; ++j) {
                if (i - j < ntc
                        && i < nsc
                        && (i - j) >= 0
                        && targetCharMatchPositions[i - j] == MARKER
                        && candChColKey[i] == targChColKey[i - j]) {
                    candidateCharMatchPositions[i] = i - j;
                    targetCharMatchPositions[i - j] = i;
                    break;
                } else if (i + j < ntc && i < nsc && (i + j) < ntc
                        && targetCharMatchPositions[i + j] == MARKER
                        && candChColKey[i] == targChColKey[i + j]) {
                    candidateCharMatchPositions[i] = i + j;
                    targetCharMatchPositions[i + j] = i;
                    break;
                }
            }
        }

        return scoreAlignment(candidateCharMatchPositions, nsc, ntc, sSource,
                sTarget, noBoost);
    }

    /**
     * @param candidateCharMatchPositions
     *            for each source char, the matched target position or a
     *            negative marker
     * @param nsc
     *            number of source chars
     * @param ntc
     *            number of target chars
     * @param sSource
     *            the source string
     * @param sTarget
     *            the target string
     * @param noBoost
     *            if true, no boost is applied to the score of short strings
     * @return the alignment score from 0 for no match to 1.0 for a perfect
     *         match
     */
    private double scoreAlignment(final int[] candidateCharMatchPositions,
            final int nsc, final int ntc, final String sSource,
            final String sTarget, boolean noBoost) {

        double score;
        double matchesRelToCand = 0;
        double distanceSum = 0;
        double swaps = 0;

        for (int i = 0; i < nsc; i++) {
            // A candidate character matched one place ahead whose successor is matched one place
            // behind is an adjacent swap. The pair is left out of matches and distance and counted
            // once in swaps.
            if (i < nsc - 1
                    && candidateCharMatchPositions[i] == (i + 1)
                    && candidateCharMatchPositions[i + 1] == i) {
                swaps++;
                i++; // skip past this char since already evaluated
                continue;
            } else if (candidateCharMatchPositions[i] >= 0) {
                if (i != candidateCharMatchPositions[i])
                    distanceSum += Math.abs(i
                            - candidateCharMatchPositions[i]);
                matchesRelToCand++;
            }
        }

        // each swapped pair counts as one and a half matches
        swaps += swaps * 0.50;

        // Any match implies both lengths are positive, so this guard keeps the divisions defined.
        // "ab" against "ba" gives swaps 1.5 and a score of (1.5/2 + 1.5/2)/2 = 0.75.
        if (matchesRelToCand == 0 && swaps == 0)
            score = 0;
        else
            score = (((matchesRelToCand + swaps) / (double) nsc) + ((matchesRelToCand + swaps) / (double) ntc))
                    / 2.0;

        score -= distanceSum * 0.01; // small penalty for each position a
        // matched character is displaced

        if (!noBoost) {
            // Boost for short, equal-length words that miss by one character and share their first
            // one. Comparing "cat" with "cap" gives 2 matches and nsc - 1 = 2, so the base score
            // (2/3 + 2/3)/2 = 0.667 rises to (1 + 0.667)/2 = 0.833. With nsc 0 the length test
            // fails before charAt(0) is reached.
            if (nsc < 5 && nsc == ntc && nsc - 1 == matchesRelToCand + swaps
                    + distanceSum && sSource.charAt(0) == sTarget.charAt(0))
                score = (1.0 + score) / 2.0;
        }
        return score;
    }

    /**
     * Scores two strings by aligning their characters.
     *
     * @param sSource
     *            the candidate string
     * @param sTarget
     *            the target string
     * @param noBoost
     *            if true, no boost is applied to the score of short strings
     * @return the transposition score for {@code sSource} to get {@code sTarget}
     * @pre !sSource.equals(sTarget)
     */
    private double compareCharArrays(String sSource, String sTarget,
            boolean noBoost) {
        char[] candidateCharArray = sSource.toCharArray();
        char[] targetCharArray = sTarget.toCharArray();

        int lenCand = candidateCharArray.length;
        int lenTarg = targetCharArray.length;

        // our search space is larger when working with longer strings
        int nMaxDist = (lenCand > lenTarg) ? lenCand / 2 : lenTarg / 2;
        if (nMaxDist < 2)
            nMaxDist = 2;

        int[] candidateCharMatchPositions = new int[lenCand];
        int[] targetCharMatchPositions = new int[lenTarg];

        final int MARKER = -99;

        Arrays.fill(candidateCharMatchPositions, MARKER);
        Arrays.fill(targetCharMatchPositions, MARKER);

        // Same alignment as compareCollationKeys but on raw characters with no collator, so case
        // and accent differences never match.
        for (int i = 0; i < lenCand || i < lenTarg; i++) {
            if (i < lenCand && i < lenTarg
                    && targetCharMatchPositions[i] == MARKER
                    && candidateCharArray[i] == targetCharArray[i]) {
                candidateCharMatchPositions[i] = i;
                targetCharMatchPositions[i] = i;
                continue;
            }

            for (int j = 1; j <= nMaxDist; j++) {
                if ((i - j) < lenTarg && i < lenCand && (i - j) >= 0
                        && targetCharMatchPositions[i - j] == MARKER
                        && candidateCharArray[i] == targetCharArray[i - j]) {
                    candidateCharMatchPositions[i] = i - j;
                    targetCharMatchPositions[i - j] = i;
                    break;
                } else if ((i + j) < lenTarg && i < lenCand
                        && (i + j) < lenTarg
                        && targetCharMatchPositions[i + j] == MARKER
                        && candidateCharArray[i] == targetCharArray[i + j]) {
                    candidateCharMatchPositions[i] = i + j;
                    targetCharMatchPositions[i + j] = i;
                    break;
                }
            }
        }

        return scoreAlignment(candidateCharMatchPositions, lenCand, lenTarg,
                sSource, sTarget, noBoost);
    }
}
