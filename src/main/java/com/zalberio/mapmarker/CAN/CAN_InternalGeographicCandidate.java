package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Locale;

/**
  Extensions to InternalGeographicCandidate specific to Candian geography.

 */
public class CAN_InternalGeographicCandidate extends InternalGeographicCandidate {

    /**
     * Static, so one scorer is shared by every Canadian geographic candidate.
     */
    private static StringScorer m_geoScorer = null;
    static
    {
        StringBuffer buf = new StringBuffer();
        // letters with accents used in French city names
        buf.append("& c ; \u00E7 ");
        buf.append("& n ; \u00F1 ");
        buf.append("& a ; \u00E0 , \u00E1 , \u00E4 , \u00E2 ");
        buf.append("& e ; \u00E9 , \u00E8 , \u00EB , \u00EA ");
        buf.append("& i ; \u00EC , \u00ED , \u00EE , \u00EF ");
        buf.append("& o ; \u00F2 , \u00F3 , \u00F4 , \u00F6 ");
        buf.append("& u ; \u00F9 , \u00FA , \u00FB , \u00FC ");
        
        m_geoScorer = new StringScorer(true, new Locale("ca", "CA"), buf.toString());
    }

    private boolean m_usingAltCityNameScore;
    private String m_charsToIgnore;

    public CAN_InternalGeographicCandidate() {
        super();
        setCountry("CAN");
    }

    @Override
    public StringScorer getStringScorer() {
        return m_geoScorer;
    }

    @Override
    public void setStringScorer(StringScorer scorer) {
        // Replaces the static scorer, so this affects all instances, not just this one.
        m_geoScorer = scorer;
    }

    @Override
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) {
        CandidateAddress candidate = super.toCandidateAddress(input, constraints);
        // AreaName1 is upper-cased without a null check, so it must be set before conversion.
        candidate.setAreaName1(this.getAreaName1().toUpperCase());
        if(getAreaName3()!=null)
            candidate.setAreaName3(getAreaName3().toUpperCase());
        candidate.setFormattedLocationAddress(getFormattedLocationAddress());
        return candidate;
    }
    
    /**
     * @return returns FormattedLocationAddress - in <b>Canadian</b> format
     */
    public String getFormattedLocationAddress() {
        StringBuffer str=new StringBuffer(); // Formatted Location Address
        String tmp;
        if ((tmp=this.getAreaName3())!=null) {
            str.append(tmp);
            str.append(' ');
        }
        if ((tmp=this.getAreaName1())!=null) {
            str.append(tmp);
            str.append(' ');
        }
        // delete last space
        int len = str.length();
        if (len != 0)
            str.deleteCharAt(len - 1);
        return str.toString();
    }
    /**
     * Builds a string from all of the information in the object.  Useful for diagnosing
     * problems, but not intended for anything more than that.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("\nCAN_InternalGeographicCandidate:");

        buffer.append(super.toString());
        buffer.append("\n\tusing alt cityName score? ");
        buffer.append(getUsingAltCityNameScore());
        buffer.append('\n');

        return buffer.toString();
    }

    /**
     * Does a raw address match score between the given address and this object.  This
     * is the main scoring method, and scoring methods for individual parts
     * of an address will be called from here.
     * <P>
     * Accommodation for English and French characters will be made here.<P>
     *
     * @param inputAddress The address to compare to.
     * @param charsToIgnore String of characters which should be ignored in the input address
     * @see com.zalberio.mapmarker.common.Address
     * @see com.zalberio.mapmarker.common.StringScorer
     */
    @Override
    public void scoreCandidate(Address inputAddress, String charsToIgnore) {
        // Stored for scoreAreaName3, which reads it instead of taking a parameter, so it must be
        // set first.
        m_charsToIgnore = charsToIgnore;

        scoreAreaName1(inputAddress);
        scoreAreaName3(inputAddress);
        scoreCountry(inputAddress);        
    }

    /**
     * A larger result means a better candidate; o2 must be a CAN_InternalGeographicCandidate or
     * the cast throws ClassCastException.
     */
    public int compareTo(Object o2) {
        CAN_InternalGeographicCandidate candidate2 = (CAN_InternalGeographicCandidate) o2;
        // A close match always outranks a non-close match before any score is compared.
        if (isCloseMatch() == candidate2.isCloseMatch()) {
            // they're equal in similarity, continue with the tests
        }
        else {
            if (isCloseMatch() == true) {
                return 1;
            }
            else {
                return -1;
            }
        }

        if (getCombinedScore() > candidate2.getCombinedScore())
            return 1;
        if (getCombinedScore() < candidate2.getCombinedScore())
            return -1;

        if (getAreaName1Score() > candidate2.getAreaName1Score())
            return 1;
        if (getAreaName1Score() < candidate2.getAreaName1Score())
            return -1;

        if (getAreaName3Score() > candidate2.getAreaName3Score())
            return 1;
        if (getAreaName3Score() < candidate2.getAreaName3Score())
            return -1;

        if (getCountryScore() > candidate2.getCountryScore())
            return 1;
        if (getCountryScore() < candidate2.getCountryScore())
            return -1;

        if (getPrecision() > candidate2.getPrecision())
            return 1;
        if (getPrecision() < candidate2.getPrecision())
            return -1;
        
        // On a full tie, a match on the primary city name outranks one that needed an alternate
        // name.
        if (getUsingAltCityNameScore()) {
            if (candidate2.getUsingAltCityNameScore())
                 ; // Do nothing
            else
                return -1;
        }
        else {
            if (candidate2.getUsingAltCityNameScore())
                return 1;
        }
            
        // otherwise order by user dictionary priority
        return candidate2.getUserDictionaryPriority() -getUserDictionaryPriority();
    }

    public void scoreAreaName3(Address inputAddress) {
        setAreaName3Score(getStringScorer().scoreString(getAreaName3(), inputAddress.getAreaName3(), m_charsToIgnore));

        double tempScore = 0.0;
        // if the city is not a perfect match, try the alternate city names
        if (getAreaName3Score() != 1.0 && getGeoInfoRecord() != null && getGeoInfoRecord().getAltAreaName3() != null) {
            String altCitybuf = getGeoInfoRecord().getAltAreaName3();
            StringWithTokens altCityTokens = new StringWithTokens(altCitybuf, ";");
            StringWithTokens.TokenIterator tokIterator = altCityTokens.iterator();
            while (tokIterator.hasNext()) {
                String altCity = tokIterator.next();
                tempScore = getStringScorer().scoreString(altCity, inputAddress.getAreaName3(), m_charsToIgnore);
                // Only a strictly higher score replaces the current one, so the flag is set only
                // when an alternate name beats the primary.
                if (tempScore > getAreaName3Score()) {
                    setUsingAltCityNameScore(true);
                    setAreaName3Score(tempScore);
                }
            }

        }        
    }

    public boolean getUsingAltCityNameScore() {
        return m_usingAltCityNameScore;
    }

    public void setUsingAltCityNameScore(boolean flag) {
        m_usingAltCityNameScore = flag;
    }

}
