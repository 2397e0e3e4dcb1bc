package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * An instance of this class is used to represent a single, valid Geographic
 * address candidate. This class computes scores for the candidate. MapMarker
 * uses the candidate with the highest combined score as the correct
 * address and return it to the user.
 */

public class DEU_InternalGeographicCandidate extends EMEA_InternalGeographicCandidate{	
    private int     m_code;
    private boolean m_isAccentedAdavantagetoCandidate = false;
    private boolean m_isAPCandidate;
	
    public DEU_InternalGeographicCandidate() {
        StringBuffer buf = new StringBuffer();
        buf.append("& a ; \u00E4 , ae ");
        buf.append("& e ; \u00EB ");
        buf.append("& o ; \u00F6 , oe ");
        buf.append("& u ; \u00FC , ue ");
        // The rule text pairs each umlaut with its base vowel and, except for ë, with the vowel
        // followed by E. It is uppercased because scoreCandidate compares uppercased area names.
        setStringScorer(new StringScorer(true, new Locale("de","DE"),buf.toString().toUpperCase()));
    }
	
    /** @param  isAPCandidate If this is an address plus candidate, pass true */
    public DEU_InternalGeographicCandidate(boolean isAPCandidate) {
        this();
        m_isAPCandidate = isAPCandidate;
    }	
   
	

    public void setCode(int code) {
        m_code = code;
    }

    public int getCode() {
        return m_code;
    } 

    public boolean isAccentedAdvantage() {
	return m_isAccentedAdavantagetoCandidate;
    }	
    
    /** Convert to a candidate address.
     *
     * @param inputAddress
     * @see com.zalberio.mapmarker.CandidateAddress
     */
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
        CandidateAddress candidate = super.toCandidateAddress(inputAddress,constraints);
        // add the code as GenericField4
        int intCode = getCode();	
        // A code of zero or below leaves GenericField4 as the superclass set it.
        if (intCode > 0) {
            StringBuffer temp = new StringBuffer(8);
            temp.append(intCode);
            // Only one '0' is ever prepended: 1234567 becomes "01234567", but 123 becomes "0123".
            // Codes of eight or more digits are kept as they are.
            if (temp.length() < 8) {
                temp.insert(0, '0');
            }

            candidate.setGenericField4( temp.toString() );
	}

	// For German addresses, there is a special case when there are two area names in the hierarchy
	// and the returned precision is high. In this case both areas are returned, rather than
	// just the top one. Dual name entries that do not get a high precision get null
	// as area name 4.
	String areaName3 = getAreaName3();
	String areaName4 = getAreaName4();
	
	// Area name 4 is cleared on every candidate unless it is present and the precision is exactly
	// 11, even if the superclass filled it in.
	if (areaName4 != null && getPrecision() == 11) {
					   candidate.setAreaName3(areaName3);
					   candidate.setAreaName4(areaName4);
	}
	else {
					   candidate.setAreaName3(areaName3);
		candidate.setAreaName4(null);
	}
        return candidate;
    }
    
    public boolean isAPCandidate() {
        return m_isAPCandidate;
    }
    
    public String toString() {
        return "\nDEU_InternalGeographicCandidate:" + super.toString(); 
    }

    
    /**
     * This method scores a given candidate against the input. The scoring method used
     * is defined by the locale.
     * @param inputAddress   the address being scored
     */
    public void scoreCandidate(Address inputAddress, String charsToIgnore) {
        StringScorer scorer = getStringScorer();
        double highScore = 0;
        String pAreaName3 = inputAddress.getAreaName3();
        String cAreaName3 = getAreaName3();
        String pAreaName4 = inputAddress.getAreaName4() == null ? null :
                            inputAddress.getAreaName4().toUpperCase();

        String cAreaName4 = getAreaName4() == null ? null :
                            getAreaName4().toUpperCase();

        if (cAreaName3 != null){
            cAreaName3 = cAreaName3.toUpperCase();
        }
  
		if (pAreaName3 != null){
			// Score AreaName3
			highScore = scorer.scoreString(pAreaName3.toUpperCase(), cAreaName3, charsToIgnore);

			// Alternative names are '/'-separated, and the loop stops at the first perfect score.
			// A perfect match through an alternative drops to 0.999 when its diacritics differ
			// from the input, so a candidate matching the exact spelling still ranks higher.
			if (highScore != 1.0) {
                // Examine MI_ALT field.
                String altAreaName = getGeoInfoRecord().getAltAreaName3();
                if (altAreaName != null) {
                    StringTokenizer st = new StringTokenizer(altAreaName, "/");
                    boolean done = false;
                    while(!done && st.hasMoreTokens()) {
                            String altArea = st.nextToken();
                            double score = scorer.scoreString(pAreaName3, altArea, charsToIgnore);
                            highScore = (score > highScore ? score : highScore);
                            if(highScore==1.0){
                                done = true;
                                //check that the param area has same diacritics as the alternative
                                if(!(DEU_AddressUtils.doesAccentedStringMatched(pAreaName3, altArea))){
                                    highScore = 0.999;
                                }
                            }                            
                    }
                }
            }
                
            setAreaName3Score(highScore);
        }
        
        // Retry with digits in the input area name replaced by blanks
        if(getAreaName3Score() != 1.0){
            double newHighScore = 0.0;
            String pTestAgainst = (pAreaName3 != null) ? pAreaName3 : ((pAreaName4 != null) ? pAreaName4 : null);
            if(pTestAgainst != null && StringUtilities.hasNumeric(pTestAgainst)){
                StringBuffer newTestAgainst = new StringBuffer(pTestAgainst.length());
                for(int i=0; i<pTestAgainst.length(); i++){
                    if(StringUtilities.isNumeric(pTestAgainst.substring(i, i+1))){
                        newTestAgainst.append(" ");
                    }else{
                        newTestAgainst.append(pTestAgainst.charAt(i));
                    }
                }
                newHighScore = scorer.scoreString(cAreaName3, newTestAgainst.toString(), charsToIgnore);
            }
            
            if(newHighScore > getAreaName3Score()){
                if(pAreaName3 != null){
                    setAreaName3Score(newHighScore);
                }else if (pAreaName4 != null){
                    setAreaName4Score(newHighScore);
                }
            }
        }

		// Reset so that when neither branch below runs, the area 4 score is stored as 0.
		highScore = 0.0;

		// If an AreaName4 is present, Score AreaName4
		if (pAreaName4 != null) {
	
            highScore = scorer.scoreString(pAreaName4, cAreaName4, charsToIgnore);
	
			if (highScore != 1.0) {
				// Examine MI_ALT field.
				String altAreaName = getGeoInfoRecord().getAltAreaName4();
				if (altAreaName != null) {
					StringTokenizer st = new StringTokenizer(altAreaName, "/");
					boolean done = false;
					while(!done && st.hasMoreTokens()) {
						String altArea = st.nextToken();
						double score = scorer.scoreString(pAreaName4, altArea, charsToIgnore);
						highScore = (score > highScore ? score : highScore);

						if(highScore==1.0){
							done = true;
						}

					}
				}
			}
		}
		else if (getAreaName3Score() != 1.0 && cAreaName4 != null && pAreaName3 != null) {
			// CandidateAddress has 2 areas AreaName3
			//     and User has no AreaName4
			// Score User AreaName3 with CandidateAddress AreaName4 CANDIDATE FIELD
	        highScore = scorer.scoreString(pAreaName3.toUpperCase(), cAreaName4.toUpperCase(), charsToIgnore);
			if (highScore != 1.0) {
				// Examine MI_ALT field.
				String altAreaName = getGeoInfoRecord().getAltAreaName4();
				if (altAreaName != null) {
					StringTokenizer st = new StringTokenizer(altAreaName, "/");
					boolean done = false;
					while(!done && st.hasMoreTokens()) {
						String altArea = st.nextToken();
						double score = scorer.scoreString(pAreaName3, altArea, charsToIgnore);
						highScore = (score > highScore ? score : highScore);

						if(highScore==1.0){
							done = true;
						}

					}
				}
			}

			// A tie goes to the else branch, so an area 4 match at least as good as area 3
			// replaces the area 3 score.
			if(getAreaName3Score() > highScore) {
				// AreaName3 score is higher than AreaName4  -- this is what we expect
			}
			else {
				// AreaName4 (CAND) score is higher than AreaName3, so we penalize AreaName3
				// to make sure AreaName4 is seen to be potentially closer match
				if (highScore < 1.0) {
					// Imperfect matches lose 10%: 0.8 becomes 0.72. The area 4 score is then
					// zeroed so the same match is not counted twice.
					setAreaName3Score(highScore * 0.9);
				} else {
					setAreaName3Score(highScore);
				}
				highScore = 0.0;
			}
		}

		// This keeps compareTo from always choosing 2-area name when we have none from user.
		setAreaName4Score(highScore);
		
        // Area names that differ only by vowels get a minimum score.
        if (getAreaName3Score() < 0.81 ) {
            if ( DEU_AddressTerm.areOnlyVowelsDifferent(pAreaName3, cAreaName3) ){
                setAreaName3Score(0.81);
            }
            else if ( DEU_AddressTerm.areOnlyVowelsDifferent(pAreaName3, cAreaName4) ) {
                setAreaName3Score(0.81);
            }
        }
		// A perfect score that equals neither uppercased candidate name came through an
		// alternative name or the scorer's vowel equivalences. This flag is only ever set, never
		// cleared. At equal precision, compare ranks a flagged candidate lower.
		if(getAreaName3Score() == 1.0){
			String areaname3 = pAreaName3.toUpperCase();
			if (  (!(areaname3.equals(cAreaName3))) && (!(areaname3.equals(cAreaName4))) ){
				m_isAccentedAdavantagetoCandidate = true;
				
			}



		}
		

        highScore = 0;
        highScore = scorer.scoreString(inputAddress.getAreaName1(), 
                                          getAreaName1(),charsToIgnore);
        setAreaName1Score(highScore);

        highScore = 0;
        highScore = scorer.scoreString(inputAddress.getAreaName2(), 
                                          getAreaName2(),charsToIgnore);
        setAreaName2Score(highScore);

        // The country always scores fully.
        setCountryScore(1);
    }

 
    /**
     * A positive result means candidate1 ranks higher. The keys are, in order: close match,
     * combined score, area 1 to 4 scores, country score and precision. The accented-advantage flag
     * is used last.
     */
    public int compare(Object o1, Object o2) {
        DEU_InternalGeographicCandidate candidate1 = (DEU_InternalGeographicCandidate) o1;
        DEU_InternalGeographicCandidate candidate2 = (DEU_InternalGeographicCandidate) o2;
   
        // The two candidates differ in close-match status, and the close match wins.
        if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch()) {
            if (candidate1.isCloseMatch()) {
                return 1;
            } else {
                return -1;
            }
        }
        if(candidate1.getCombinedScore() > candidate2.getCombinedScore()) {
            return 1;
        }
        if(candidate1.getCombinedScore() < candidate2.getCombinedScore()) {
            return -1;
        }
        if (candidate1.getAreaName1Score() > candidate2.getAreaName1Score()) {
            return 1;
        }
        if (candidate1.getAreaName1Score() < candidate2.getAreaName1Score()) {
            return -1;
        }
        if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score()) {
            return 1;
        }
        if (candidate1.getAreaName2Score() < candidate2.getAreaName2Score()) {
            return -1;
        }
        if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score()) {
            return 1;
        }
        if (candidate1.getAreaName3Score() < candidate2.getAreaName3Score()) {
            return -1;
        }
        if (candidate1.getAreaName4Score() > candidate2.getAreaName4Score()) {
            return 1;
        }
        if (candidate1.getAreaName4Score() < candidate2.getAreaName4Score()) {
            return -1;
        }
        if (candidate1.getCountryScore() > candidate2.getCountryScore()) {
            return 1;
        } else if (candidate2.getCountryScore() > candidate1.getCountryScore()) {
            return -1;
        }
		// Precision 10 outranks any other precision, whatever their numeric order.
		if (candidate1.getPrecision() == 10 && candidate2.getPrecision() != 10){
			return 1;
		}
		if (candidate1.getPrecision() != 10 && candidate2.getPrecision() == 10){
			return  -1;
		}

        if (candidate1.getPrecision() > candidate2.getPrecision()) {
			// When Areaname4 is scored at 0, we prefer areaname3.
			// So if candidate1 is an areaname3, then 
			// a higher precision of areaname3 should not count in the sort process.
			
			if (candidate1.getPrecision() == 11 && candidate1.getAreaName4Score() == 0 ){
				return -1;
			}		
            return 1;
        } else if (candidate1.getPrecision() < candidate2.getPrecision()) {
			// When Areaname4 is scored at 0, we prefer areaname3.
			// So if candidate2 is an areaname 3, then same approach as above.
			
			if (candidate2.getPrecision() == 11 && candidate2.getAreaName4Score() == 0){
				return 1;
			}		
            return -1;
        } else {
			// The precisions are equal here. The candidate without the accented advantage wins.
			if (candidate1.isAccentedAdvantage() == false && candidate2.isAccentedAdvantage() == true){
				return 1;
			}

			if (candidate1.isAccentedAdvantage() == true && candidate2.isAccentedAdvantage() == false){
				return -1;
			}	
        }
        return 0;
    }

    public int compareTo(Object o1){
      // This object is passed as the first argument, so a positive result means this candidate
      // ranks higher.
      return compare(this, o1);
    }    
}
