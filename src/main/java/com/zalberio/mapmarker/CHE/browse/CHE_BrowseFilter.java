/*
 * Narrows browse candidates for the CHE locale against the input address. Candidates sharing a
 * street-based identifier are first removed from the caller's list; each remaining candidate is
 * then rebuilt with only those segments whose area names and postcode 1 score well enough.
 * filterSegment builds an AN3 and an AN4 score by trying geoinfo short and full names, alternate
 * area names, aliased localities (from the segment's geoinfo and from records fetched by postcode
 * through CHE_DataManager), the geoinfo full city name and alternate language names, with most
 * later stages skipped once AN3 is exact. Pruning uses either the exact-match flags of the
 * repackaged match preferences or the FieldScores thresholds, and candidates left without segments
 * are dropped.
 */
package com.zalberio.mapmarker.CHE.browse;

import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalBrowseAddress;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.browse.EMEA_BrowseFilter;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * CHE_BrowseFilter is an extension of <code>EMEA_BrowseFilter</code>.
 * 
 */
public class CHE_BrowseFilter extends EMEA_BrowseFilter {

    @Override
    public List filterAddresses(IConstraints constraints, Address pa, List candidates) throws MatcherException {
        // A null or empty list is handed back as the same reference, without deduplication or
        // scoring.
        if (candidates == null || candidates.isEmpty()) {
            return candidates;
        }

        // Deduplication edits the caller's list in place before scoring, so it shrinks even though
        // a new list is returned.
        removeDuplicateAddresses(candidates);

        return filterCandidates(constraints, pa, candidates);
    }

    /** Remove any candidates sharing the same street based identifier */
    private void removeDuplicateAddresses(List candidates) {
        // The first candidate with a given identifier is kept and later ones are removed; equality
        // comes from StreetBasedIdentifier's equals and hashCode.
        Set set = new HashSet(candidates.size());
        for (Iterator iter = candidates.iterator(); iter.hasNext();) {
            CHE_InternalBrowseAddress cheBrowseAddress = (CHE_InternalBrowseAddress) iter.next();
            CHE_InternalBrowseAddress.StreetBasedIdentifier identifier = cheBrowseAddress.getStreetBasedIdentifier();
            if (set.contains(identifier)) {
                iter.remove();
            } else {
                set.add(identifier);
            }
        }
    }

    /** 
     * Apply scoring to filter out unwanted candidates.
     * 
     * <p>Only segments with an area name and PC1 that adequately match those in the 
     * supplied address will be kept, and only candidates with at least one such
     * segment.</p> 
     */
    private List filterCandidates(IConstraints constraints, Address pa, List candidates) {
        // The thresholds and the scorer are created once here and shared by every segment of every
        // candidate.
        FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();

        StringScorer scorer = ((CoreHandler)constraints.getHandler()).getScoringHelper().makeStringScorer();

        List filteredCandidates = new ArrayList(candidates.size());
        for (Iterator iter = candidates.iterator(); iter.hasNext();) {
            CHE_InternalBrowseAddress address = (CHE_InternalBrowseAddress) iter.next();
            CHE_InternalBrowseAddress filteredAddress = filterAddress(address, pa, thresholds, constraints, scorer);
            if (filteredAddress != null) {
                filteredCandidates.add(filteredAddress);
            }
        }
        return filteredCandidates;
    }

    private CHE_InternalBrowseAddress filterAddress(InternalBrowseAddress address, Address inputAddress, FieldScores thresholds, IConstraints constraints, StringScorer scorer) {
        // A fresh browse address is built from each candidate and receives its vendor code and
        // only the segments that pass filterSegment; the cast assumes the handler's browse helper
        // produces CHE_InternalBrowseAddress objects.
        CHE_InternalBrowseAddress filteredAddress = (CHE_InternalBrowseAddress) constraints.getHandler().getBrowseHelper().makeBrowseAddress(address);
        filteredAddress.setVendorCode(address.getVendorCode());
        int segmentCount = address.getSegmentCount();
        for (int i = 0; i < segmentCount; i++) {
            Segment segment = address.getSegmentAt(i);
            int dictNum = filteredAddress.getDictionaryNumber();
            Segment filteredSegment = filterSegment(segment, dictNum, inputAddress, thresholds, constraints, scorer);
            if (filteredSegment != null) {
                filteredAddress.addSegment(filteredSegment);
            }
        }
        // A candidate whose every segment was pruned yields null and is left out of the result.
        if (filteredAddress.getSegmentCount() > 0) {
            return filteredAddress;
        }
        return null;
    }

    /**
     * Returns the segment itself when both the area-name and postcode 1 checks pass, otherwise
     * null; the segment may have its left area name 4 overwritten along the way.
     */
    private Segment filterSegment(Segment segment, int dictNum, Address inputAddress, FieldScores thresholds, IConstraints constraints, StringScorer scorer) {

        /*
         * Repackage the constraints into match preferences.
         */
        IMatchPreferences constants = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, inputAddress);

        // Both scores start at 1 so that a field with nothing to compare does not restrict the
        // segment; throughout, a score of exactly 1 is treated as an exact match.
        double an3Score = 1;
        double an4Score = 1;

        /*
         * Geoinfo  address components available?
         */
        EMEA_GeoInfoRecord geoinfo = (EMEA_GeoInfoRecord) segment.getGeoInfoRecord();
        String an3 = inputAddress.getAreaName3();
        String an4 = inputAddress.getAreaName4();

        // The area-name scoring runs only when the input has AN3 or AN4; with a geoinfo record the
        // richer name sources are used, otherwise the segment's own area names.
        if (!CHE_AddressUtils.isEmpty(an3) || !CHE_AddressUtils.isEmpty(an4)) {
            if (geoinfo != null) {
                String shortNameFromGeoInfo = geoinfo.getAreaName3Short();
                // With a short name available, input AN3 is scored against the short name and
                // input AN4 against the geoinfo's full AN3 name.
                if (!CHE_AddressUtils.isEmpty(shortNameFromGeoInfo)) {
                    /*
                     * Compare AN3 and AN4 against short names
                     */
                    an3Score = scorer.scoreString(an3, shortNameFromGeoInfo);
                    an4Score = scorer.scoreString(an4, geoinfo.getAreaName3());
                } else { 
                    /*
                     * Compare AN3 and AN4 to long/short names in any order
                     */
                    an3Score = scorer.scoreString(an3, geoinfo.getAreaName3());
                    an4Score = scorer.scoreString(an4, geoinfo.getAreaName4());
                    // An exact AN3 with no AN4 input also counts AN4 as exact, and an exact
                    // non-empty AN4 forces AN3 to 1, so a correct AN4 alone lets the segment pass
                    // the AN3 test below.
                    if (CHE_AddressUtils.isEmpty(an4)) {
                        if (an3Score == 1) {
                            an4Score = 1;
                        }
                    } else if (an4Score == 1) {
                        an3Score = 1;
                    }
                }

                /*
                 * If not exact, compare against alt names
                 */
                if (geoinfo.getAltAreaName3() != null && (an3Score != 1 || an4Score != 1)) {
                    // Alternate names are held in a single slash-separated string; each part is
                    // trimmed before scoring.
                    String[] tokens = geoinfo.getAltAreaName3().split("/");
                    double score;
                    // Tracks whether the best-scoring alias for AN3 was left unchanged by
                    // common-word removal; it starts true and is updated only when an alias raises
                    // the AN3 score.
                    boolean shortIsSameAsFull = true; 
                    if (!CHE_AddressUtils.isEmpty(an3)) {
                        if (an3Score != 1) {
                            for (int ani = 0; ani < tokens.length; ani++) {
                                String fullAlias = tokens[ani].trim();
                                // AN3 is compared against the alias with common words removed,
                                // falling back to the full alias when removal returns null; equal
                                // lengths mean nothing was removed.
                                String shortAlias = CHE_ParsePostAddressRule.removeCommonWords(fullAlias);
                                if (shortAlias == null) {
                                    shortAlias = fullAlias;
                                }
                                score = scorer.scoreString(an3, shortAlias);
                                if (an3Score < score) {
                                    shortIsSameAsFull = (shortAlias.length() == fullAlias.length());	                            
                                    an3Score = score;
                                    if (an3Score == 1) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!CHE_AddressUtils.isEmpty(an4)) {
                        if (an4Score != 1) {
                            for (int ani = 0; ani < tokens.length; ani++) {
                                // AN4 is compared against the full trimmed aliases and keeps the
                                // highest score, stopping at the first exact match.
                                score = scorer.scoreString(an4, tokens[ani].trim());
                                an4Score = an4Score < score ? score : an4Score;
                                if (an4Score == 1) {
                                    break;
                                }
                            }
                        }
                    }
                    // Without AN4 input, the AN4 score is lifted to the AN3 score; when an exact
                    // AN3 match is required this happens only if the winning alias was not
                    // shortened. With AN4 input, a better AN4 score lifts AN3 instead.
                    if (CHE_AddressUtils.isEmpty(an4)) {
                        if (an3Score > an4Score) {
                            /*
                             * If exact match required in an3 then need to be sure that we have the full alias
                             */
                            if (constants.getExactMatchAreaName3()) {
                                if (shortIsSameAsFull) { 
                                    an4Score = an3Score;
                                }
                            } else {
                                an4Score = an3Score;
                            }
                        }
                    } else {
                        if (an4Score > an3Score) {
                            an3Score = an4Score;
                        }
                    }
                }

                /*
                 * Compare against AliasedLocality names.
                 */
                if (an3Score != 1) {
                    String locality = geoinfo.getAliasedLocality(); 
                    if (!CHE_AddressUtils.isEmpty(locality)) {
                        // The aliased locality replaces both scores only when it improves the AN3
                        // score, keeping AN3 and AN4 from the same source.
                        double[] scores = calculateAn3An4Scores(scorer, an3, an4, locality);
                        if (an3Score < scores[0]) {
                            an3Score = scores[0];
                            an4Score = scores[1];
                        }
                    }

                    /*
                     * Compare aliased locality names across all data for a segment: 
                     * lookup the data using postcodes and compare locality to any alias slots.
                     */
                    if (an3Score != 1) {

                        // Aliased-locality records are fetched by the geoinfo AN3 name plus
                        // postcode 1; the right-side postcode is queried only when the left one is
                        // present and differs from it, ignoring case.
                        String leftPostCode1 = segment.getLeftPostCode1();
                        String rightPostCode1 = segment.getRightPostCode1();
                        List geoRecords = null;
                        boolean isLeftRightPostCode1Same = true;

                        if (!CHE_AddressUtils.isEmpty(leftPostCode1)) {
                            geoRecords = CHE_DataManager.getGeoInfoAlias(geoinfo.getAreaName3(), leftPostCode1, dictNum);
                            isLeftRightPostCode1Same = leftPostCode1.equalsIgnoreCase(rightPostCode1);
                        }
                        if (!isLeftRightPostCode1Same && !CHE_AddressUtils.isEmpty(rightPostCode1)) {
                            List rightList = CHE_DataManager.getGeoInfoAlias(geoinfo.getAreaName3(), rightPostCode1, dictNum);
                            // Right-side records are appended to the left-side list when both
                            // exist; otherwise the right-side list is used as is.
                            if (geoRecords != null && rightList != null) {
                                geoRecords.addAll(rightList);
                            } else {
                                geoRecords = rightList;
                            }
                        }
                        if (geoRecords != null) {
                            String bestArea = null;

                            for (int ai = 0; ai < geoRecords.size(); ai++) {
                                locality = ((EMEA_GeoInfoRecord) geoRecords.get(ai)).getAliasedLocality();
                                if (!CHE_AddressUtils.isEmpty(locality)) {
                                    double[] scores = calculateAn3An4Scores(scorer, an3, an4, locality);
                                    if (an3Score < scores[0]) {
                                        an3Score = scores[0];
                                        an4Score = scores[1];
                                        bestArea = locality;
                                        bestArea = locality;
                                        if (an3Score == 1) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // The aliased locality that gave the best AN3 score is written into
                            // the segment's left area name 4, so the returned segment carries the
                            // matched alias.
                            if (bestArea != null && (bestArea.length() > 0)) {
                                segment.setLeftAreaName4(bestArea);
                            }
                        }
                    }
                }

                /*
                 * Compare full city name from geoinfo with an4, or an3 if an4 is empty.
                 * This allows matching against full city names when only short 
                 * city names are available in an3.
                 */
                if (an3Score != 1) {
                    String an4FromGeoInfo = geoinfo.getAreaName4();
                    // Only a geoinfo AN4 name that exists and differs from its AN3 name is tried;
                    // it is compared with input AN4, or with AN3 when AN4 is empty, and may raise
                    // both scores, e.g. a short input AN3 can still match the full city name here.
                    if (!CHE_AddressUtils.isEmpty(an4FromGeoInfo) && !an4FromGeoInfo.equals(geoinfo.getAreaName3())) {
                        String fullTownName = CHE_AddressUtils.isEmpty(an4) ? an3 : an4;
                        if(!CHE_AddressUtils.isEmpty(fullTownName))
                        {
                            double tempScore = scorer.scoreString(fullTownName, an4FromGeoInfo);
                            if (an3Score < tempScore) {
                                an3Score = tempScore;
                            }
                            if (an4Score < tempScore) {
                                an4Score = tempScore;
                            }
                        }
                    }
                }

                //multi lingual data support
                if (an3Score != 1) {
                    /*
                     * Parse the information of alternate language and match the
                     * input String with a part of it.
                     */
                    String altLangName = geoinfo.getAltLanguageNames();
                    String candAltTownTemp = null;
                    String tempAltLangName = null;
                    double tempScore = 0;

                    // no point doing more if altLanguageNames is empty
                    if ((altLangName != null) && (altLangName.length() != 0)) {
                        // Each slash-separated alternate-language name is upper-cased and stripped
                        // of common words before being scored against AN3 only, stopping at the
                        // first exact match.
                        StringTokenizer tokens = new StringTokenizer(altLangName, "/");

                        while (tokens.hasMoreTokens()) {
                            tempAltLangName = (tokens.nextToken()).toUpperCase();
                            candAltTownTemp = CHE_AddressTerm.removeCommonWords(tempAltLangName, false);
                            if (tempAltLangName != null) {
                                tempScore = scorer.scoreString(an3, candAltTownTemp);
                                if (an3Score < tempScore) {
                                    an3Score = tempScore;
                                }
                                if (an3Score == 1) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (CHE_AddressUtils.isEmpty(an3)) {
                // With no geoinfo record and an empty AN3 (so only AN4 was given), the area names
                // do not restrict the segment.
                an3Score = 1;
                an4Score = 1;
            } else {

                /*
                 * If we are here then an3 contains information but
                 * there is no geoinfo record associated with this hit.
                 */
                double[] scores = calculateAn3An4Scores(scorer, an3, an4, segment.getLeftAreaName3());
                // Without geoinfo, AN3 and AN4 are scored against the segment's left area name 3,
                // and the right side replaces both scores only if it gives a better AN3 score.
                an3Score = scores[0];
                an4Score = scores[1];

                /*
                 * Did we get an exact match in the left side?
                 */
                if (an3Score != 1) {
                    /*
                     * Check the right side of the segment as well.
                     */
                    scores = calculateAn3An4Scores(scorer, an3, an4, segment.getRightAreaName3());
                    if (an3Score < scores[0]) {
                        an3Score = scores[0];
                        an4Score = scores[1];
                    }
                }

                /*
                 * Compare against AliasedLocality names
                 */
                if (an3Score != 1) {

                    /*
                     * Compare aliased locality names across all data for a segment: 
                     * lookup the data using postcodes and compare locality to any alias slots.
                     */
                    String leftPostCode1 = segment.getLeftPostCode1();
                    String rightPostCode1 = segment.getRightPostCode1();
                    List geoRecords = null;
                    boolean isLeftRightPostCode1Same = true;

                    if (!CHE_AddressUtils.isEmpty(leftPostCode1)) {
                        // This lookup is keyed by the segment's own left and right AN3 names
                        // rather than a geoinfo name, and unlike the branch above it does not
                        // record the matched locality on the segment.
                        geoRecords = CHE_DataManager.getGeoInfoAlias(segment.getLeftAreaName3(), leftPostCode1, dictNum);
                        isLeftRightPostCode1Same = leftPostCode1.equalsIgnoreCase(rightPostCode1);
                    }
                    if (!isLeftRightPostCode1Same && !CHE_AddressUtils.isEmpty(rightPostCode1)) {
                        List rightList = CHE_DataManager.getGeoInfoAlias(segment.getRightAreaName3(), rightPostCode1, dictNum);
                        if (geoRecords != null && rightList != null) {
                            geoRecords.addAll(rightList);
                        } else {
                            geoRecords = rightList;
                        }
                    }
                    if (geoRecords != null) {
                        for (int ai = 0; ai < geoRecords.size(); ai++) {
                            String locality = ((EMEA_GeoInfoRecord) geoRecords.get(ai)).getAliasedLocality();
                            if (!CHE_AddressUtils.isEmpty(locality)) {
                                scores = calculateAn3An4Scores(scorer, an3, an4, locality);
                                if (an3Score < scores[0]) {
                                    an3Score = scores[0];
                                    an4Score = scores[1];
                                }
                            }
                        }
                    }
                }
            }
        } else {
            /*
             * If an3 and an4 are both empty then the area names do not restrict
             * the candidates. 
             */
            an3Score = an4Score = 1;
        }

        /*
         * Prune this candidate if we are beneath the relevant 
         * threshold for the area name fields.
         */
        if (constants.getExactMatchAreaName3()) {
            // Only the AN3 score decides this pruning; the AN4 score influences it above but is
            // not tested here.
            if (an3Score != 1) {
                return null;
            }
        } else {
            if (an3Score < thresholds.getAreaName3()) {
                return null;
            }
        }

        /*
         * Compare PostalCode1
         */
        double postcode1Score = 1;
        // An empty input postcode 1 leaves the score at 1; otherwise the left postcode is scored
        // first and the right one only if the left is not exact, keeping the higher score.
        String postcode1 = inputAddress.getPostCode1();
        if (!CHE_AddressUtils.isEmpty(postcode1)) {
            double score = scorer.scoreString(postcode1, segment.getLeftPostCode1());
            postcode1Score = score;
            if (postcode1Score != 1) {
                score = scorer.scoreString(postcode1, segment.getRightPostCode1());
                postcode1Score = postcode1Score < score ? score : postcode1Score;
            }
        }

        /*
         * Prune this candidate if we are beneath the relevant 
         * threshold for the postcode field.
         */
        if (constants.getExactMatchPostalCode1()) {
            // With exact matching required, a postcode scoring below 1 on both sides prunes the
            // segment; otherwise the score is checked against the postcode 1 threshold.
            if (postcode1Score != 1) {
                return null;
            }
        } else {
            if (postcode1Score < thresholds.getPostalCode1()) {
                return null;
            }
        }

        return segment;
    }

    /**
     * Compare AN3 and AN4 to a city's short and full name.
     * @return double array (length 2) containing (in order) the AN3 score and AN4 score
     */
    private double[] calculateAn3An4Scores(StringScorer scorer, String an3, String an4, String town) {
        // An empty town leaves both scores at 0, which fails any positive threshold.
        double an3Score = 0;
        double an4Score = 0;
        if (!CHE_AddressUtils.isEmpty(town)) {
            // Common words are removed to get the short town name; if nothing remains, the full
            // name is used, so shortTown and town then have equal lengths.
            String shortTown = CHE_ParsePostAddressRule.removeCommonWords(town);
            if (CHE_AddressUtils.isEmpty(shortTown)) {
                shortTown = town;
            }
            an3Score = scorer.scoreString(an3, shortTown);
            // AN4 is scored against the full name only when the short name actually differs;
            // otherwise an empty AN4 counts as exact (1) and a non-empty AN4 scores 0, e.g. AN4
            // "Bern" against a town with no removable words gives 0.
            if (shortTown.length() != town.length()) {
                an4Score = scorer.scoreString(an4, town);
            } else {
                if (CHE_AddressUtils.isEmpty(an4)) {
                    an4Score = 1;
                } else {
                    an4Score = 0;
                }
            }
        }
        return new double[]{an3Score, an4Score};
    }
}
