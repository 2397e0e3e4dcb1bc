package com.zalberio.mapmarker.CHE.ITA;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_Abbreviations;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_AddressTerm;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.StringTokenizer;

public class ITA_ScoringAddress extends EMEA_ScoringAddress {
    
    public static final String PRE_MAIN_ADDRESS_COMMON = "pre_main_address_common";

    /**
     * This is the score given to a thoroughfare type that is present but unconfirmed. It also
     * marks a type score as good enough to keep without trying a transposition.
     */
    public static final double THOROUGHFARE_TYPE_THRESHOLD = 0.99;

    public ITA_ScoringAddress(Address addr) {
        super(addr);
    }

    @Override
    public double scorePostAddress(String parsedAddress) {
        double score = 0;
        // first get the score of post address
        score = scoreItems(parsedAddress, getPostAddress());

        // ensuing checking post address against all others
        if (score != 1d && parsedAddress != null) {
            // if it wasnt a perfect match, also compare it against the pre
            // address
            double postscore = scoreItems(parsedAddress, getPreAddress());

            if (postscore > score) {
                score = postscore;
            }
        }
        // When both strings contain a numeric or Roman-number token, an imperfect score is boosted
        // by 21% and capped at 1. For example, 0.7 becomes 0.847, and 0.85 becomes 1.
        if(score != 1d){
        		String str1 = parsedAddress;
                String str2 = getPostAddress();
                if (str1!= null && str1.trim().length() > 0 && str2 != null && str2.trim().length() > 0){
	            	boolean romanTermExistInStr1 = false;
	            	boolean romanTermExistInStr2 = false;
	            	
	            	StringTokenizer st1 = new StringTokenizer(str1," ", false);
	            	String temp = null;
	            	
	            	//look for a numeric or roman number token in each string
	            	while (romanTermExistInStr1==false && st1.hasMoreTokens()){
	            		temp = st1.nextToken();
	            		if (StringUtilities.isNumeric(temp)){
	            			romanTermExistInStr1 = true;
	            		}
	            		else if (ITA_AddressTerm.isRomanNumber(temp)){
		        			romanTermExistInStr1 = true;
		        		}
	            	}
	            	temp = null;
	            	StringTokenizer st2 = new StringTokenizer(str2," ", false);
	            	while (romanTermExistInStr2==false && st2.hasMoreTokens()){
	            		temp = st2.nextToken();
	            		if (StringUtilities.isNumeric(temp)){
	            			romanTermExistInStr2 = true;
	            		}
	            		if (ITA_AddressTerm.isRomanNumber(temp)){
	            			romanTermExistInStr2 = true;
	            		}	            		
	            	}
	            	if (romanTermExistInStr2 && romanTermExistInStr1 ){
	            		score *= 1.21; //forward matching, a numeric token must be matched
	            		if (score > 1){
	            			score = 1;
	            		}
	            	}
                }
            }  
        	
        return score;
    }

    /**
     * scoreMainAddress overloaded, to compute map score taking account of char
     * dependencies when abbreviations present.
     */
    public double scoreMainAddress(StreetCandidateAddress cand) {
        double score = 0;

        // If the candidate main address contains an abbreviation there is a
        // reduction in significant characters, so only the first characters
        // are scored.
        String parsedMainAddress = getMainAddress();
        String candidateMainAddress = cand.getMainAddress();
        boolean hasCandidateMainAddressAbbrevation = ITA_Abbreviations.hasAbbreviation(candidateMainAddress);
        if (hasCandidateMainAddressAbbrevation) {
            score = scoreItems(parsedMainAddress.substring(0, 1), candidateMainAddress.substring(0, 1));
        } else {
            score = scoreItems(parsedMainAddress.toUpperCase(), candidateMainAddress.toUpperCase());
        }
        return score;
    }

    /**
     * scorePreAddress overriden for ITA.
     *
     * @param cand
     * @return
     */
    public double scorePreAddress(StreetCandidateAddress cand) {
        double preAddressScore = 0.0;
        String parsedPreAddress = getPreAddress();
        String candPreAddress = cand.getPreAddress();
        // An empty string on either side gives a fixed 0.8. A null falls through to the normal
        // scoring below.
        if (parsedPreAddress != null && parsedPreAddress.length() == 0
                || candPreAddress != null && candPreAddress.length() == 0) {
            //A null scores a penalty and an empty string does not!
            preAddressScore = 0.8;
        } else { // logic for initial matching
            double scorepreAddr = scoreItems(candPreAddress, parsedPreAddress);
            if (scorepreAddr != 1.0) {
                // extra logic for initial matching of input pre-address and the common words      
                String str1 = (String) (getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON));
                String str2 = getPreAddress();
                if (str1 != null && str2 != null && candPreAddress == null) {
                    // get the first common word from the "pre_main_address_common"
                    StringTokenizer st = new StringTokenizer(str1);
                    str1 = (st.nextToken()).toUpperCase();

                    // test if the first common word's 1st char == 1st char of inputed Pre_Address
                    if ((String.valueOf(str1.charAt(0))).equals(String
                            .valueOf(str2.charAt(0)))) {
                        // the 1st common word is a single char
                        if (str1.length() == 1) {
                            scorepreAddr = 1.0;
                        } else {
                            // if the "." at the end of 1st common word
                            if (str1.endsWith(".")) {
                                if (str1.length() == 2) {

                                    scorepreAddr = 1.0;
                                } else {
                                    scorepreAddr = .75 * scoreItems(str1,
                                            str2);
                                } // end if
                            } // end this is the end of test for the "."
                        } // end of if and else, is = "."
                    } // end this is the end of test for the 1st char
                } else {
                    // This is the mirror case: the candidate has a pre address and the input has
                    // none. The candidate pre address is compared against the first common word.
                    str1 = candPreAddress;
                    str2 = (String) (getAdditionalFields()
                            .get(PRE_MAIN_ADDRESS_COMMON));
                    if (str1 != null && str2 != null
                            && getPreAddress() == null) {
                        // get the first common word from the
                        // "pre_main_address_common"
                        StringTokenizer st = new StringTokenizer(str2);
                        str2 = st.nextToken();

                        // test if the first common word's 1st char == 1st char
                        // of the candidate pre address
                        if ((String.valueOf(str1.charAt(0))).equals(String
                                .valueOf(str2.charAt(0)))) {
                            if (str2.length() == 1) {
                                scorepreAddr = 1.0;
                            } else {
                                // if the "." at the end of 1st common word
                                if (str2.endsWith(".")) {
                                    if (str2.length() == 2) {
                                        scorepreAddr = 1.0;
                                    } else {
                                        scorepreAddr = .75 * scoreItems(str1,
                                                str2);
                                    } // end if
                                } // end this is the end of test for the "."
                            } // end of if and else, is = "."
                        } // end this is the end of test for the 1st char
                    } // end not null
                } // end if
            } // end if score != 1.0   

            // This is the same numeric or Roman-token boost as in scorePostAddress, but 15%. For
            // example, 0.8 becomes 0.92, and 0.9 is capped at 1.
            if (scorepreAddr != 1d) {
                String str1 = candPreAddress;
                String str2 = getPreAddress();
                if (str1 != null && str1.trim().length() > 0 && str2 != null && str2.trim().length() > 0) {
                    boolean romanTermExistInStr1 = false;
                    boolean romanTermExistInStr2 = false;

                    StringTokenizer st1 = new StringTokenizer(str1, " ", false);
                    String temp = null;

                    //look for a numeric or roman number token in each string
                    while (romanTermExistInStr1 == false && st1.hasMoreTokens()) {
                        temp = st1.nextToken();
                        if (StringUtilities.isNumeric(temp)) {
                            romanTermExistInStr1 = true;
                        } else if (ITA_AddressTerm.isRomanNumber(temp)) {
                            romanTermExistInStr1 = true;
                        }
                    }
                    temp = null;
                    StringTokenizer st2 = new StringTokenizer(str2, " ", false);
                    while (romanTermExistInStr2 == false && st2.hasMoreTokens()) {
                        temp = st2.nextToken();
                        if (StringUtilities.isNumeric(temp)) {
                            romanTermExistInStr2 = true;
                        }
                        if (ITA_AddressTerm.isRomanNumber(temp)) {
                            romanTermExistInStr2 = true;
                        }
                    }
                    if (romanTermExistInStr2 && romanTermExistInStr1) {
                        scorepreAddr *= 1.15; //forward matching, a numeric token must be matched
                        if (scorepreAddr > 1) {
                            scorepreAddr = 1;
                        }
                    }
                }
            }

            preAddressScore = scorepreAddr;
            // 2nd logic  - for alternate combinations
            if (preAddressScore != 1.0) {
                String parsedPreAddressFull = CHE_InternalCandidateAddress.getFormattedPreAddress(this);
                String candidatePreAddressFull = CHE_InternalCandidateAddress.getFormattedPreAddress(cand);
                double score = scoreItems(parsedPreAddressFull, candidatePreAddressFull);
                if (score > preAddressScore && score > .9)
                {
                    preAddressScore = score;
                }
            }
        }

        return preAddressScore;
    }

    /**
     * scoreThoroughFareType
     */
    public void scoreThoroughfareType(ScoringAddress input, ITA_StreetCandidateAddress cand) {
        // A score of -1 on both types marks the recursive call made after a transposition. That
        // call cannot switch again, so the recursion is at most one level deep.
        boolean canSwitch = cand.getPreThoroughfareTypeScore() != -1 || cand.getPostThoroughfareTypeScore() != -1;
        String parsedPreType = input.getPreThoroughfareType();
        String candPreType = getPreThoroughfareType();
        String parsedPostType = input.getPostThoroughfareType();
        String candPostType = getPostThoroughfareType();
        
        //For matching purposes, "no thoroughfare type" is considered the same as null
        if (parsedPreType != null && parsedPreType.length() == 0) parsedPreType = null;
        if (candPreType != null && candPreType.length() == 0) candPreType = null;
        if (parsedPostType != null && parsedPostType.length() == 0) parsedPostType = null;
        if (candPostType != null && candPostType.length() == 0) candPostType = null;
        
        // When the input has no types, a candidate "via" scores 1 and any other candidate type
        // scores the threshold. Candidate types that are absent keep their previous scores.
        if (parsedPreType == null && parsedPostType == null) {
        	//handle the case: via candPreType/candPostType
        	if(candPreType != null) {
        		if(candPreType.equalsIgnoreCase("via")) cand.setPreThoroughfareTypeScore(1);
        		else cand.setPreThoroughfareTypeScore(THOROUGHFARE_TYPE_THRESHOLD);
        	}
        	if(candPostType != null) {
        		if(candPostType.equalsIgnoreCase("via")) cand.setPostThoroughfareTypeScore(1);
        		else cand.setPostThoroughfareTypeScore(THOROUGHFARE_TYPE_THRESHOLD);
        	}
            return;
        }

        if (candPreType != null) {
            cand.setPreThoroughfareTypeScore(input.scorePreThoroughfareType(candPreType));
        }
        if (candPostType != null) {
            cand.setPostThoroughfareTypeScore(input.scorePostThoroughfareType(candPostType));
        }
        
        if(cand.getPreThoroughfareTypeScore() < 1 && parsedPreType != null) {
        }
        // A candidate type with no input counterpart is never scored below the threshold.
        if(cand.getPreThoroughfareTypeScore() < THOROUGHFARE_TYPE_THRESHOLD && parsedPreType == null && candPreType != null) {
        	cand.setPreThoroughfareTypeScore(THOROUGHFARE_TYPE_THRESHOLD);
        }
        if(cand.getPostThoroughfareTypeScore() < 1 && parsedPostType != null) {
        }
        
        // Check for a transposition.
        double savedPreTypeScore = cand.getPreThoroughfareTypeScore();
        double savedPostTypeScore = cand.getPostThoroughfareTypeScore();
        // A transposition is tried only when a type score is below the threshold and a post type
        // exists on either side. The input pre and post types are swapped for the retry and always
        // restored afterwards.
        if (canSwitch && 
            (savedPreTypeScore < THOROUGHFARE_TYPE_THRESHOLD || savedPostTypeScore < THOROUGHFARE_TYPE_THRESHOLD)&&
            (candPostType != null || parsedPostType != null)) {
            // switch and try again
            input.setPreThoroughfareType(parsedPostType);
            input.setPostThoroughfareType(parsedPreType);
            cand.setPreThoroughfareTypeScore(-1);
            cand.setPostThoroughfareTypeScore(-1);
            scoreThoroughfareType(input, cand);
            double newPreTypeScore = cand.getPreThoroughfareTypeScore();
            double newPostTypeScore = cand.getPostThoroughfareTypeScore();
            // restore the right order
            input.setPreThoroughfareType(parsedPreType);
            input.setPostThoroughfareType(parsedPostType);
            // The swapped scores are kept unless either of them fell. Even then they are kept when
            // the swap brings one score up to the threshold while both original scores were below
            // it.
            if (newPreTypeScore < savedPreTypeScore || newPostTypeScore < savedPostTypeScore) {
                if (!((newPreTypeScore >= THOROUGHFARE_TYPE_THRESHOLD || newPostTypeScore >=THOROUGHFARE_TYPE_THRESHOLD) &&
            			(savedPreTypeScore < THOROUGHFARE_TYPE_THRESHOLD && savedPostTypeScore < THOROUGHFARE_TYPE_THRESHOLD) )) {
                // Restore the saved scores for the right order.
                	cand.setPreThoroughfareTypeScore(savedPreTypeScore);
                	cand.setPostThoroughfareTypeScore(savedPostTypeScore);
                }
            }
        }

    }

} // end ITA_ScoringAddress
