package com.zalberio.mapmarker.FIN.browse;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_InternalBrowseAddress;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FIN_BrowseFilter implements IBrowseFilter, Comparator {

    /**
     * Copy of the input address
     */
    private Address m_inputAddr = null;


    /**
     * Filters the candidate addresses
     * @param constraints input constraints wrapper
     * @param pa input partial address
     * @param candidates list of the candidate addresses
     * @return  list of the filtered address list
     * @throws MatcherException
     */
    public List filterAddresses(IConstraints constraints, Address pa, List candidates) throws MatcherException {
        // A null or empty list is returned as the same reference, without deduplication or
        // filtering.
        if (candidates == null || candidates.isEmpty()) {
            return candidates;
        }

        // This edits the caller's list in place. Whatever it removes is gone from the list passed
        // in, not only from the result.
        removeDuplicateAddresses(candidates);

        return filterCandidates(constraints, pa, candidates);
    }

    /**
     * This function removes the duplicate addresses from candidate list
     * @param candidates list of candidate addresses
     */
    private void removeDuplicateAddresses(List candidates) {
        // Duplicates are judged by the equals and hashCode of StreetBasedIdentifier. The first
        // candidate with a given identifier is kept and later ones are dropped, so list order
        // decides which one survives.
        Set set = new HashSet(candidates.size());
        for (Iterator iter = candidates.iterator(); iter.hasNext();) {
            // The cast assumes every candidate is a FIN_InternalBrowseAddress. Any other type
            // throws ClassCastException.
            FIN_InternalBrowseAddress FINBrowseAddress = (FIN_InternalBrowseAddress) iter.next();
            FIN_InternalBrowseAddress.StreetBasedIdentifier identifier = FINBrowseAddress.getStreetBasedIdentifier();
            if (set.contains(identifier)) {
                iter.remove();
            } else {
                set.add(identifier);
            }
        }
    }

    /**
     * Filters the candidate addresses
     * @param constraints
     * @param pa the original instructions about the address we're searching for.
     * @param candidates the list of candidates.
     * @return a list of candidate addresses, non-null, maybe empty
     */
    private List filterCandidates(IConstraints constraints, Address pa, List candidates) {
        // The thresholds are used only where the matching exact-match preference is off. Otherwise
        // a score must be exactly 1.
        FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();
        StringScorer scorer = ((CoreHandler) constraints.getHandler()).getScoringHelper().makeStringScorer();
        List filteredCandidates = new ArrayList(candidates.size());

        for (Iterator i = candidates.iterator(); i.hasNext();) {
            FIN_InternalBrowseAddress address = (FIN_InternalBrowseAddress) i.next();

            // A null result means no segment of the candidate passed, and the candidate is left
            // out.
            FIN_InternalBrowseAddress filteredAddress = filterAddress(address, pa, thresholds, constraints, scorer);

            if (filteredAddress != null) {
                filteredCandidates.add(filteredAddress);
            }
        }

        return filteredCandidates;
    }

    /**
     * Creates a BrowseAddress with the same field values as address. The BrowseAddress has gone through additional
     * consistency checking on any segments relative to inputAddress.
     * @param address the candidate address
     * @param inputAddress
     * @param thresholds
     * @param constraints
     * @param scorer
     * @return null if address did not pass muster.
     */
    private FIN_InternalBrowseAddress filterAddress(InternalBrowseAddress address,
                                             Address inputAddress,
                                             FieldScores thresholds,
                                             IConstraints constraints,
                                             StringScorer scorer) {
        // Segments that pass are added to this new address in postal-code priority order.
        FIN_InternalBrowseAddress filteredAddress = (FIN_InternalBrowseAddress) constraints.getHandler().getBrowseHelper().makeBrowseAddress(address);

		// Sort the segments for FIN to give priority to postal code
		m_inputAddr = inputAddress;

        List listOfSegments = new ArrayList();
        for (int i = 0, count = address.getSegmentCount(); i < count; i++) {
            Segment segment = address.getSegmentAt(i);
            // This yields the same value for every segment and is passed to the alias lookups.
            int dictNum = filteredAddress.getDictionaryNumber();
            segment = filterSegment(segment, dictNum,  inputAddress, thresholds, constraints, scorer);
            if (segment != null) {
                listOfSegments.add(segment);
            }
        }

		// The list is never null here. With no surviving segments, nothing is sorted or added.
		if (listOfSegments != null && listOfSegments.size() > 0) {
			// Collections.sort is stable, so segments the comparator ranks equal keep their
			// original order.
			Collections.sort(listOfSegments, this);
			for (int index=0; index < listOfSegments.size();index++) {
            	filteredAddress.addSegment((Segment)listOfSegments.get(index));
			}
		}

        // A candidate with no passing segment is dropped.
        if (filteredAddress.getSegmentCount() > 0) {
        	return filteredAddress;
        } else {
        	return null;
        }
    }

    /**
     * Returns the segment when it passes the area name 3, postal code 1 and area name 2 gates,
     * checked in that order. The first failure returns null. May set left area name 4 on the
     * segment as a side effect.
     */
    private Segment filterSegment(Segment segment,
    		int dictNum,
                                  Address inputAddress,
                                  FieldScores thresholds,
                                  IConstraints constraints,
                                  StringScorer scorer) {
        // The constraints are repackaged for every segment, even though the inputs are the same
        // each time.
        IMatchPreferences constants = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, inputAddress);
        EMEA_GeoInfoRecord geoinfo = (EMEA_GeoInfoRecord)segment.getGeoInfoRecord();
        String an3 = inputAddress.getAreaName3();
        String an4 = inputAddress.getGenericField1();

        String charsToIgnore = constraints.getHandler().
                getMatcherConstants().
                getStreetMatcherConstants().
                getCharsToIgnore();

        // A numeric generic field is treated as absent, so it is not scored as a town name.
        if (an4 != null && StringUtilities.isNumeric(an4)) {
	    an4 = null;
        }

    double areaName3Score = 0;
    double areaName4Score = 0;
    // With no town given in the input, every segment counts as a full area match.
    if (FIN_AddressUtils.isEmpty(an3) && FIN_AddressUtils.isEmpty(an4)) {
      // If both AR3 and GF are null then assume full match
      areaName3Score = 1;
      areaName4Score = 1;
    } else {
      if (geoinfo != null) {
        String shortNameFromGeoInfo = geoinfo.getAreaName3Short();
        if (FIN_AddressUtils.isEmpty(shortNameFromGeoInfo)) {
          /**
           * SPECIAL HANDLING FOR BROWSE MODE
           * If there is a value in generic field we use it for an3 aswell
           * because an3 alias has all the information
           */
          areaName3Score = scorer.scoreString(an3, geoinfo.getAreaName3(), charsToIgnore);
          areaName4Score = scorer.scoreString(an4, geoinfo.getAreaName3(), charsToIgnore);
          // When only an3 is given, a perfect an3 score also makes an4 perfect. When an4 is given,
          // a perfect an4 makes an3 perfect.
          if (FIN_AddressUtils.isEmpty(an4)) {
            if (areaName3Score == 1) {
              areaName4Score = 1;
            }
          } else {
            if (areaName4Score == 1){
              areaName3Score = 1;
            }
          }
        } else {
          /**
           * Try using the short version of an3 as this is the
           * field we to match against
           */
          areaName3Score = scorer.scoreString(FIN_AddressTerm.removeCommonTerms(an3), shortNameFromGeoInfo);
          // Check generic 1 name against long vesion of area_name3
          areaName4Score = scorer.scoreString(an4, geoinfo.getAreaName3());
        }
        // This turns false when the best an3 score came from an alias that removeCommonTerms
        // shortened. Exact area-name-3 mode uses it below.
        boolean exactMatchAN3 = true;
        if (geoinfo.getAltAreaName3() != null) {
          // An3/An4 are already very good if either have perfect match
          if (areaName3Score != 1 || areaName4Score != 1) {
            // Scores were not valid also trying using the Aliased values
            String[] altAreaName3 = geoinfo.getAltAreaName3().split("/");
            if (!FIN_AddressUtils.isEmpty(an3) && areaName3Score != 1) {
              for (int j = 0; j < altAreaName3.length; j++) {
                String alternateName = altAreaName3[j].trim();
                String shortAlternateName = FIN_AddressTerm.removeCommonTerms(alternateName);
                if (shortAlternateName == null) {
                  shortAlternateName = alternateName;
                }
                double alternateScore = scorer.scoreString(an3, shortAlternateName);
                if (areaName3Score < alternateScore) {
                  areaName3Score = alternateScore;
                  // A length change shows that common terms were stripped, so the match was not
                  // against the full alias.
                  exactMatchAN3 = (shortAlternateName.length() == alternateName.length());
                  if (areaName3Score == 1) {
                    break;
                  }
                }
              }
            }
            if (!FIN_AddressUtils.isEmpty(an4) && areaName4Score != 1) {
              for (int j = 0; j < altAreaName3.length; j++) {
                double alternateScore = scorer.scoreString(an4, altAreaName3[j]);
                areaName4Score = (areaName4Score < alternateScore) ? alternateScore : areaName4Score;
                if (areaName4Score == 1) {
                  break;
                }
              }
            }
            // Finally if we don't get valid matches for both we need to swith the scores
            if (FIN_AddressUtils.isEmpty(an4)) {
              /**
               * Special logic added for unmatched cases
               * if an3 match score is higher then an4 score set
               * an4 score same as an3 score
               */
              if (areaName3Score > areaName4Score) {
                // In exact area-name-3 mode, the an3 score is copied to an4 only when the alias
                // matched without stripping.
                if (constants.getExactMatchAreaName3()) {
                  /**
                   * If an3 is an alias of someplace else then we cannot allow
                   * matching for Exact Areaname3 always
                   */
                  if (exactMatchAN3) {
                    areaName4Score = areaName3Score;
                  }
                } else {
                  areaName4Score = areaName3Score;
                }
              }
            } else if (areaName4Score > areaName3Score)
              areaName3Score = areaName4Score;
          }
        }
        // Fallback: an aliased locality can raise the scores, but both scores are replaced only
        // when the an3 score improves.
        if (areaName3Score != 1) {
          String locality = geoinfo.getAliasedLocality();
          double scores[];
          if (!FIN_AddressUtils.isEmpty(locality)) {
            scores = calculateAn3An4Scores(scorer, an3, an4, locality);
            if (areaName3Score < scores[0]) {
              areaName3Score = scores[0];
              areaName4Score = scores[1];
            }
          }
          if (areaName3Score != 1) {
            List temp = null;
            String leftPostCode = segment.getLeftPostCode1();
            String rightPostCode = segment.getRightPostCode1();
            /**
             * Fetch alias from DB for the post code associated
             */
            boolean sameLeftRight1 = true;
            if (!FIN_AddressUtils.isEmpty(leftPostCode)) {
              // The left lookup passes the name with diacritics removed. The right lookup below
              // passes it unchanged.
              temp = FIN_DataManager.getGeoInfoAlias(FIN_AddressTerm.removeDiacritics(geoinfo.getAreaName3()), leftPostCode, dictNum);
              sameLeftRight1 = leftPostCode.equalsIgnoreCase(rightPostCode);
            }
            if (!(sameLeftRight1) && !FIN_AddressUtils.isEmpty(rightPostCode)) {
              List temp2 = FIN_DataManager.getGeoInfoAlias(geoinfo.getAreaName3(), rightPostCode, dictNum);
              if (temp != null && temp2 != null) {
                // Right-side aliases are appended to the list returned for the left side.
                temp.addAll(temp2);
              } else {
                temp = temp2;
              }
            }
            if (temp != null) {
              // Reset so that only an alias that actually raised the score gets written back.
              locality = null;
              for (int cnt = 0; cnt < temp.size(); cnt++) {
                String alias = ((EMEA_GeoInfoRecord) temp.get(cnt)).getAliasedLocality();
                if (!FIN_AddressUtils.isEmpty(alias)) {
                  scores = calculateAn3An4Scores(scorer, an3, an4, alias != null ? alias.toUpperCase() : null);
                  if (scores[0] > areaName3Score) {
                    areaName3Score = scores[0];
                    areaName4Score = scores[1];
                    locality = alias;
                    if (areaName3Score == 1) {
                      break;
                    }
                  }
                }
              }
              if (locality != null && locality.length() > 0) {
                // This writes the winning alias into the segment that is returned.
                segment.setLeftAreaName4(locality);
              }
            } // temp
          } // areaName3Score != 1)
        } // areaName3Score != 1)
        // A distinct official area name 4 can only raise the scores. Input an4 is preferred to an3
        // when both are present.
        if (areaName3Score != 1) {
          /**
           * Check if area_Name4 is valid. If it not same as area_name3 and
           * looks similar to user input then it must represent the official
           * name of the town.
           */
          String areaName4InDB = geoinfo.getAreaName4();
          if (FIN_AddressUtils.isEmpty(areaName4InDB) == false &&!areaName4InDB.equals(geoinfo.getAreaName3())){
            String userInputTown = (FIN_AddressUtils.isEmpty(an4)) ? an3 : an4;
            if (FIN_AddressUtils.isEmpty(userInputTown) == false){
              double tempScore = scorer.scoreString(userInputTown, areaName4InDB);
              if (areaName3Score < tempScore)
                areaName3Score = tempScore;
              if (areaName4Score < tempScore)
                areaName4Score = tempScore;
            }
          }
        }
      } else if (FIN_AddressUtils.isEmpty(an3)) { // segment record
        /**
         * Case were no answer also ignore
         * This is unlikely case as for valid comaprison am3 should be non null
         */
        areaName3Score = 1;
        areaName4Score = 1;
      } else {
        /**
         * There is an3 specified but still result returned
         * Now we must ensure atleast one of the DB fields left/right area name 3
         * exist in input.
         */
        double scores[] = calculateAn3An4Scores(scorer, an3, an4, segment.getLeftAreaName3());
        areaName3Score = scores[0];
        areaName4Score = scores[1];
        if (areaName3Score != 1) {
          scores = calculateAn3An4Scores(scorer, an3, an4, segment.getRightAreaName3());
          if (areaName3Score < scores[0]) {
            areaName3Score = scores[0];
            areaName4Score = scores[1];
          }
        }
        if (areaName3Score != 1) {
          List temp = null;
          String leftPostCode = segment.getLeftPostCode1();
          String rightPostCode = segment.getRightPostCode1();
          boolean sameLeftRight1 = true;
          // As above, the right postal code is looked up only when the left one is present and
          // differs.
          if (FIN_AddressUtils.isEmpty(leftPostCode) == false) {
            temp = FIN_DataManager.getGeoInfoAlias(segment.getLeftAreaName3(), leftPostCode,dictNum);
            sameLeftRight1 = leftPostCode.equalsIgnoreCase(rightPostCode);
          }
          if (!(sameLeftRight1) && FIN_AddressUtils.isEmpty(rightPostCode) == false) {
            List temp2 = FIN_DataManager.getGeoInfoAlias(segment.getRightAreaName3(), rightPostCode,dictNum);
            if (temp != null && temp2 != null) {
              temp.addAll(temp2);
            } else {
              temp = temp2;
            }
          }
          if (temp != null) {
            String locality = null;
            for (int cnt = 0; cnt < temp.size(); cnt++) {
              String tempStr = ((EMEA_GeoInfoRecord) temp.get(cnt)).getAliasedLocality();
              if (FIN_AddressUtils.isEmpty(tempStr) == false) {
                scores = calculateAn3An4Scores(scorer, an3, an4, tempStr);
                if (areaName3Score < scores[0]) {
                  areaName3Score = scores[0];
                  areaName4Score = scores[1];
                  locality = tempStr;
                  if (areaName3Score == 1) {
                    break;
                  }
                }
              }
            }
            if (locality != null && locality.length() > 0) {
              segment.setLeftAreaName4(locality);
            }
          } // temp
        }
      }
    }

    // The area name 2 score stays 0 when the input gives none. It is also scored against null when
    // the segment has no geo info record.
    double areaName2Score = 0;
    String an2Input = inputAddress.getAreaName2();
    String an2Dictionary = geoinfo != null ? geoinfo.getAreaName2() : null;
    if (an2Input != null) {
      areaName2Score = scorer.scoreString(an2Input, an2Dictionary);
    }

    if (constants.getExactMatchAreaName3()) {
      if (areaName3Score != 1) {
        return null;
      }
    } else {
      if (areaName3Score < thresholds.getAreaName3()) {
        return null;
      }
    }

    double pc1Score = 0;
    // An empty input postal code passes both the exact and the threshold check.
    if (FIN_AddressUtils.isEmpty(inputAddress.getPostCode1())) {
      pc1Score = 1;
    } else {
      pc1Score = scorer.scoreString(inputAddress.getPostCode1(), segment.getLeftPostCode1());
      if (pc1Score != 1) {
        // Keeps the better of the left and right postal code scores.
        pc1Score = (pc1Score < scorer.scoreString(inputAddress.getPostCode1(), segment.getRightPostCode1())) ? scorer.scoreString(inputAddress.getPostCode1(), segment.getRightPostCode1()) : pc1Score;
      }
    }

    if (constants.getExactMatchPostalCode1()) {
      if (pc1Score != 1) {
        return null;
      }
    } else {
      if (pc1Score < thresholds.getPostalCode1()) {
        return null;
      }
    }

    // In exact mode, an input without area name 2 keeps a score of 0 and is rejected. In threshold
    // mode it is not checked.
    if (constants.getExactMatchAreaName2()) {
      if (areaName2Score != 1) {
        return null;
      }
    } else {
      if (inputAddress.getAreaName2() != null && areaName2Score < thresholds.getAreaName2()) {
        return null;
      }
    }

    return segment;
  }


  /**
   * calculate An3 and An4 scores and returns the value
   * @param scorer
   * @param an3
   * @param an4
   * @param areaName3
   * @return
   */
  private double[] calculateAn3An4Scores(StringScorer scorer, String an3, String an4, String areaName3) {
    // Returns {an3 score, an4 score}, index 0 and 1. An empty areaName3 yields {0, 0}.
    double areaName3Score = 0;
    double areaName4Score = 0;
      if (FIN_AddressUtils.isEmpty(areaName3) == false) {
        String shortLocality = FIN_AddressTerm.removeCommonTerms(areaName3);
        String shortAn3 = FIN_AddressTerm.removeCommonTerms(an3);
        // If stripping common terms leaves nothing, the full locality and the raw an3 are compared
        // instead.
        if (FIN_AddressUtils.isEmpty(shortLocality)){
          shortLocality = areaName3;
          shortAn3 = an3;
        } else {
          shortAn3 = FIN_AddressTerm.removeCommonTerms(shortAn3);
        }
        areaName3Score = scorer.scoreString(shortAn3, shortLocality);
        // When the locality was shortened, an4 is scored against the full name. When an4 is empty
        // and nothing was stripped, an4 defaults to 1.
        if (shortLocality.length() != areaName3.length()) {
          /**
           * Match date of the alias
           */
          areaName4Score = scorer.scoreString(an4, areaName3);
        } else if (FIN_AddressUtils.isEmpty(an4)) {
          /**
           * Positive default value for AN3 and AN4, on the assumption if so
           * that if only AN3 is specified then it will match
           */
          areaName4Score = 1;
        } else {
          areaName4Score = scorer.scoreString(an4, shortLocality);
        }
      }
    return new double[] {areaName3Score, areaName4Score};
  }

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
	    // For now give priority to postal code
		Segment arg0St = (Segment)arg0;
		// Relies on m_inputAddr being set by filterAddress before the sort.
		Segment arg1St = (Segment)arg1;
		Address input = m_inputAddr;

		// Use input post address to priortize the segments
		String sourcePostOutward = FIN_ParsePostAddressRule.getOutwardSortingCode(input.getPostCode1());

	    String destPostOutward0 = FIN_ParsePostAddressRule.getOutwardSortingCode(arg0St.getLeftPostCode1());
	    String destPostOutward1 = FIN_ParsePostAddressRule.getOutwardSortingCode(arg1St.getLeftPostCode1());

	    // Ordering applies only when both segments share the input's outward sorting code. The
	    // segment whose full left postal code equals the input's comes first.
	    if (destPostOutward0 != null
	    	&& destPostOutward1 != null 
	    	&& destPostOutward0.equalsIgnoreCase(sourcePostOutward) 
	    	&& destPostOutward1.equalsIgnoreCase(sourcePostOutward)) {
	    	if ((arg0St.getLeftPostCode1() != null)
			    && arg0St.getLeftPostCode1().equalsIgnoreCase(input.getPostCode1())) {
	    		return ((arg1St.getLeftPostCode1() != null)
	    			&& arg1St.getLeftPostCode1().equalsIgnoreCase(input.getPostCode1())) ? 0 : -1;
	    	} else if ((arg1St.getLeftPostCode1() != null)
		    	&& arg1St.getLeftPostCode1().equalsIgnoreCase(input.getPostCode1())) {
	    		return 1;
	    	}
	    }

	    // All other pairs compare equal, so under the stable sort they keep their current order.
	    return 0;
    }
}
