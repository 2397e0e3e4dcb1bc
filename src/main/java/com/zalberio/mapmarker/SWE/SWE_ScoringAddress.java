package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SWE_ScoringAddress extends ScoringAddress {

    /**
     * Upper-case spellings with and without Ä. The set cannot be modified.
     */
    public final static Set<String> VAGEN_TYPES;

    static {
        HashSet<String> tmp = new HashSet<>(4);
        tmp.add("VAG");
        tmp.add("VAGEN");
        tmp.add("VÄGEN");
        tmp.add("VÄG");
        VAGEN_TYPES = Collections.unmodifiableSet(tmp);
    }


    public SWE_ScoringAddress(Address addr) {
        this(addr, null, null, null);
    }

    public SWE_ScoringAddress(Address addr, Map mainAddrCache, Map areaNamesCache, Map generalCache) {
        // The main address uses mainAddrCache and the four area names use areaNamesCache. Every
        // other field uses generalCache. All three are null from the one-argument constructor.
        super(addr, generalCache, generalCache, generalCache, generalCache,
              mainAddrCache, generalCache, generalCache, generalCache,
              areaNamesCache, areaNamesCache, areaNamesCache, areaNamesCache);
    }


    /**
     * Takes a string for a mailing address area name 3 and compares it with the area
     * name 3 in this Address object. It returns a value from 0-1 indicating the confidence
     * of a match.
     * If either area name 3 is null, a score of 0 is returned; otherwise the default
     * scoring is used.
     *
     * @param input the area name 3 to compare.
     * @return a value from 0-1.
     */
    public double scoreAreaName3(String input) {
        if (input == null || (getAreaName3() == null)) {
            return 0.0;
        } else {
            return super.scoreAreaName3(input);
        }
    }

    public double scoreAreaName4(String input) {
        if (input == null || (getAreaName4() == null)) {
            return 0.0;
        } else {
            return super.scoreAreaName4(input);
        }

    }

    /**
     * Both sides absent gives 1.0. Only this side absent gives 0.0. A null input against a present
     * directional gives 1.0. Otherwise the values must be equal after expansion.
     */
    public double scorePreDirectional(String input) {
        if (getPreDirectional() == null && StringUtilities.isEmpty(input)) {
            return 1.0;
        } else if (getPreDirectional() == null) {
            return 0.0;
        } else if (input != null) {
            if (StringUtilities.equalStrings(
                SWE_AddressUtils.expandDirectional(input),
                SWE_AddressUtils.expandDirectional(getPreDirectional()))
               ) {
                return 1.0;
            }

            return 0.0;
        } else {
            return 1.0;
        }
    }

    /**
    * Returns SWE's string scorer.
    */
    public StringScorer getStringScorer() {
        return SWE_ScoringHelper.getStringScorer();
    }

    public double scorePreThoroughfareType(String input) {
    return scoreSWEThoroughfareType( getPreThoroughfareType(), input);
    }

    public double scorePostCode1(String input)
    {
        String myPostcode = this.getPostCode1();

        if (myPostcode == null) {
            if (input == null)
                return 1.0;
            else
                return 0.0;
        }

        if (input == null) {
            return 0.0;
        }

        if (myPostcode.equals(input)) {
            return 1.0;
        }

        // Truncated postcodes (eg 18 or 3333) are matched partially - for eg
        // "3333" against 33339, the other way round, or 18 against 18355.

        // Strategy is to make the shorter one comparable to the longer one by
        // multiplying by 10.
        // Then scale the digit at 10^4, 10^3, 10^2 and 10^1 resp by .26, .23,
        // .20, and .17 since the left to right position is significant.  For eg 18 is
        // a partial match to 18355 but not 11858.
        // The last digit is scaled by .14 when it matches.

        try {
            // Worked examples: "18" pads to 18000. Against 18355 only the first two digits agree,
            // giving .26+.23 = .49. Against 11858 only the first digit agrees, giving .26. "3333"
            // pads to 33330 and scores .86 against 33339. Codes of five or more digits are not
            // scaled. Non-numeric codes fall back to the base scoring.
            int value1 = Integer.parseInt(myPostcode);
            int numZeros = 5 - myPostcode.length();


            while(numZeros-- > 0) {
                value1 *= 10;
            }

            int value2 = Integer.parseInt(input);
            numZeros = 5 - input.length();

            while(numZeros-- > 0) {
                value2 *= 10;
            }

            return ((value1/10000) == (value2/10000) ? .26 : 0)
              + ((value1%10000)/1000 == (value2%10000)/1000 ? .23 : 0)
              + ((value1%1000)/100 == (value2%1000)/100 ? .20 : 0)
              + ((value1%100)/10 == (value2%100)/10 ? .17 : 0)
              + (value1%10 == value2%10 ? .14 : 0);
        } catch (NumberFormatException e) {
            return super.scorePostCode1(input);
        }
    }

    public double scorePostThoroughfareType(String input) {
    return scoreSWEThoroughfareType( getPostThoroughfareType(), input);
    }

    /**
     * Halving applies only to non-exact scores where both types are present. Example: 0.6 with
     * different first letters becomes 0.3. Shared street types then override any non-exact score
     * to 1.0.
     */
    private double scoreSWEThoroughfareType(String sourceTTStr, String targetTTStr) {

    	double score = getStringScorer().scoreString(sourceTTStr, targetTTStr);

        // Halve the score when the first letters differ
        if (score < 1.0 && targetTTStr != null && sourceTTStr != null &&
                !targetTTStr.isEmpty() && !sourceTTStr.isEmpty() &&
                (targetTTStr.charAt(0) != sourceTTStr.charAt(0)))  {
                score = score/2;
                }

    	if (score != 1.0 && SWE_AddressUtils.isSharedStreetTypes(sourceTTStr, targetTTStr)) {
    	    return 1.0;
    	}

    	return score;
    }


  /**
   * For a non-exact base score, rescoring against the "street_suffix" additional field replaces it
   * whenever both values are present, even if the new score is lower.
   */
  public double scorePostAddress(String postAddress){
    double score = 0.0;
    score = super.scorePostAddress(postAddress);
    if (score != 1.0) {
      HashMap fields = this.getAdditionalFields();
      if (fields != null) {
        String inputPostAddr = (String)fields.get("street_suffix");
        if (postAddress != null && inputPostAddr != null) {
          score = super.doScore(postAddress, inputPostAddr, null);
          inputPostAddr = null;
        }
      }
    }
    return score;
  }

}
