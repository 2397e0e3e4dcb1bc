/*
 * Wraps one geographic record as a match candidate for an input address, scores how well its names
 * and country match, ranks it against other candidates, and turns it into a CandidateAddress for
 * the client. setGeoInfoRecord must be called first, because the area-name getters, centroid and
 * precision all read straight from that record. scoreCandidate fills the four area-name scores and
 * the country score with one StringScorer, which is created on first use unless set earlier. The
 * combined score, close-match status and dictionary flags are set from outside and are then read
 * by compareTo, toCandidateAddress and toString.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.util.DoublePoint;

/**
 * compareTo casts its argument to this class, so comparing with any other type throws
 * ClassCastException; a better candidate compares as greater, so an ascending sort puts the best
 * candidate last.
 */
public class InternalGeographicCandidate implements ICandidate, Comparable 
{
    private String country = null;

    private double areaName1Score = 0.0;
    private double areaName2Score = 0.0;
    private double areaName3Score = 0.0;
    private double areaName4Score = 0.0;
    private double countryScore   = 0.0;
    private double combinedScore  = 0.0;

    /**
     * Starts as true, so a candidate counts as a close match until setCloseMatchStatus(false) is
     * called.
     */
    private boolean closeMatch = true;
    
    private boolean userDictionary = false;
    
    /**
     * While this is null, the area-name getters, getCentroid and getPrecision throw
     * NullPointerException, and so do scoring, toString and toCandidateAddress, which call them.
     */
    private GeoInfoRecord geoInfoRecord = null;
    
    /**
     * Read through getStringScorer, which creates a default instance if this is still null.
     */
    private StringScorer stringScorer;
    
    /**
     * Starts false; setDictionaryBonus only ever turns it on, and nothing here turns it off again.
     */
    private boolean dictionaryBonus;
    
    /**
     * Both priorities are only stored and returned here; compareTo does not use them.
     */
    private int dictionaryPriority;
    
    private int userDictionaryPriority;
   
    public String getAreaName1()
    {
        return geoInfoRecord.getAreaName1();
    }
    
    public String getAreaName2()
    {
        return geoInfoRecord.getAreaName2();
    }
    
    public String getAreaName3()
    {
        return geoInfoRecord.getAreaName3();
    }
    
    public String getAreaName4()
    {
       return geoInfoRecord.getAreaName4();
    }
    
    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getCountry()
    {
         return country;
    }
    
    public DoublePoint getCentroid()
    {
        return geoInfoRecord.getPoint();
    }
    
    public int getPrecision()
    {
      return geoInfoRecord.getPrecision();
    }

    public void setAreaName1Score(double score)
    {
        areaName1Score = score;
    }
    
    public double getAreaName1Score()
    {
        return areaName1Score;
    }
    
    public void setAreaName2Score(double score)
    {
        areaName2Score = score;
    }
    
    public double getAreaName2Score()
    {
        return areaName2Score;
    }
    
    public void setAreaName3Score(double score)
    {
        areaName3Score = score;
    }
    
    public double getAreaName3Score()
    {
        return areaName3Score;
    }
    
    public void setAreaName4Score(double score)
    {
        areaName4Score = score;
    }
    
    public double getAreaName4Score()
    {
        return areaName4Score;
    }
    
    public void setCountryScore(double score)
    {
        countryScore = score;
    }
    
    public double getCountryScore()
    {
        return countryScore;
    }
    
    public void setCombinedScore(double score)
    {
        combinedScore = score;
    }
    
    public double getCombinedScore()
    {
        return combinedScore;
    }
    
    public void setCloseMatchStatus(boolean match)
    {
        closeMatch = match;
    }
    
    public boolean isCloseMatch()
    {
        return closeMatch;
    }
    
    public boolean fromUserDictionary()
    {
        return userDictionary;
    }
    
    public void setFromUserDictionary()
    {
        userDictionary = true;
    }
    
    
    public void setGeoInfoRecord(GeoInfoRecord gir)
    {
        this.geoInfoRecord = gir;
    }
    
    public GeoInfoRecord getGeoInfoRecord()
    {
        return geoInfoRecord;
    }

   
    /**
     * Fills the four area-name scores and then the country score; the combined score is left
     * unchanged and must be set separately with setCombinedScore.
     */
    public void scoreCandidate(Address address, String language)
    {
        scoreAreaName1(address);
        scoreAreaName2(address);
        scoreAreaName3(address);
        scoreAreaName4(address);

        scoreCountry  (address);
    }

    /**
     * Scores the record's primary name against the address; if that is not an exact 1.0 and an
     * alternate name exists, the alternate is scored too and the higher result is kept, e.g.
     * primary 0.6 and alternate 0.9 give 0.9, while an alternate of 0.4 leaves 0.6.
     */
    public void scoreAreaName1(Address address)
    {
        setAreaName1Score(getStringScorer().scoreString(getAreaName1(), address.getAreaName1()));
        if (getAreaName1Score() != 1.0)
        {
          if (   this.geoInfoRecord != null                                             
              && this.geoInfoRecord.getAltAreaName1() != null)
          {
            // Try the alt name
            double altScore = getStringScorer().scoreString(this.geoInfoRecord.getAltAreaName1(), address.getAreaName1());
            if (altScore > getAreaName1Score())
            {
              setAreaName1Score(altScore);
            }
          }
        }
    }

    /**
     * Same primary-then-alternate rule as level 1, applied to the record's second-level name and
     * alternate.
     */
    public void scoreAreaName2(Address address)
    {
        setAreaName2Score(getStringScorer().scoreString(getAreaName2(), address.getAreaName2()));
        if (getAreaName2Score() != 1.0)
        {
          if (   this.geoInfoRecord != null                                             
              && this.geoInfoRecord.getAltAreaName2() != null)
          {
            // Try the alt name
            double altScore = getStringScorer().scoreString(this.geoInfoRecord.getAltAreaName2(), address.getAreaName2());
            if (altScore > getAreaName2Score())
            {
              setAreaName2Score(altScore);
            }
          }
        }
    }
    
    /**
     * Same primary-then-alternate rule, applied to the third-level name.
     */
    public void scoreAreaName3(Address address)
    {
        setAreaName3Score(getStringScorer().scoreString(getAreaName3(), address.getAreaName3()));
        if (getAreaName3Score() != 1.0)
        {
          if (   this.geoInfoRecord != null                                             
              && this.geoInfoRecord.getAltAreaName3() != null)
          {
            // Try the alt name
            double altScore = getStringScorer().scoreString(this.geoInfoRecord.getAltAreaName3(), address.getAreaName3());
            if (altScore > getAreaName3Score())
            {
              setAreaName3Score(altScore);
            }
          }
        }
    }
    
    /**
     * Same primary-then-alternate rule, applied to the fourth-level name.
     */
    public void scoreAreaName4(Address address)
    {
        setAreaName4Score(getStringScorer().scoreString(getAreaName4(), address.getAreaName4()));
        if (getAreaName4Score() != 1.0)
        {
          if (   this.geoInfoRecord != null                                             
              && this.geoInfoRecord.getAltAreaName4() != null)
          {
            // Try the alt name
            double altScore = getStringScorer().scoreString(this.geoInfoRecord.getAltAreaName4(), address.getAreaName4());
            if (altScore > getAreaName4Score())
            {
              setAreaName4Score(altScore);
            }
          }
        }
    }
    
    /**
     * The country has no alternate name, and it comes from setCountry rather than from the record,
     * so it must be set before scoring.
     */
    public void scoreCountry(Address address)
    {
        setCountryScore(getStringScorer().scoreString(getCountry(), address.getCountry()));
    }


    /**
     * Keys are tried in this order: close-match status, then the dictionary bonus when both are
     * close matches, then combined score, the four area-name scores, the country score, precision,
     * and finally the bonus again. For example, a close match with combined 0.7 beats a non-close
     * one with combined 0.9, because the first key settles it.
     */
    public int compareTo(Object obj)
    {
        InternalGeographicCandidate geoCand = (InternalGeographicCandidate) obj;
        
        if (isCloseMatch() != geoCand.isCloseMatch())
        {
            if (isCloseMatch()) return 1;
            else return -1;
        }
        else
            if (isCloseMatch() && geoCand.isCloseMatch())
            {
                //DictionaryEntries
                if ( hasDictionaryBonus() != geoCand.hasDictionaryBonus() )
                {
                    if (hasDictionaryBonus() ) return 1;
                    else return -1;
                }
            }
        
        if        (getCombinedScore() > geoCand.getCombinedScore() ) return 1;
        else if   (getCombinedScore() < geoCand.getCombinedScore())  return -1;
        else
        {
            if    (getAreaName1Score() > geoCand.getAreaName1Score()) return 1;
            else if (getAreaName1Score() < geoCand.getAreaName1Score()) return -1;
            else 
            {
                if    (getAreaName2Score() > geoCand.getAreaName2Score()) return 1;
                else if (getAreaName2Score() < geoCand.getAreaName2Score()) return -1;
                else
                {
                    if    (getAreaName3Score() > geoCand.getAreaName3Score()) return 1;
                    else if (getAreaName3Score() < geoCand.getAreaName3Score()) return -1;
                    else
                    {
                        if    (getAreaName4Score() > geoCand.getAreaName4Score()) return 1;
                        else if (getAreaName4Score() < geoCand.getAreaName4Score()) return -1;
                        else
                        {
                            if    (getCountryScore() > geoCand.getCountryScore()) return 1;
                            else if (getCountryScore() < geoCand.getCountryScore()) return -1;
                            else
                            {
                                // A larger precision value ranks higher once every score is tied.
                                if    (getPrecision() > geoCand.getPrecision()) return 1;
                                else if (getPrecision() < geoCand.getPrecision()) return -1;
                                //DictionaryEntries
                                else
                                {
                                	// Two close matches with different bonuses have already
                                	// returned above, so this step only separates non-close
                                	// candidates; two close matches that reach this point always
                                	// have equal bonuses.
                                	if ( hasDictionaryBonus() != geoCand.hasDictionaryBonus() )
                                	{
                                		if (hasDictionaryBonus() ) return 1;
                                		else return -1;
                                	}
                                	else
                                		return 0;                                	
                                }                      
                            }
                        }
                    }
                }
            }
        }
    }

     /**
      * Copies the names and country, then sets a match flag for each score that equals exactly
      * 1.0. The centroid is converted from WGS84 into the client's coordinate system, and the
      * precision code is derived from the precision stored on the result.
      */
     public CandidateAddress toCandidateAddress(Address originalAddress, IConstraints constraints)
     {
        CandidateAddress candAddress = new CandidateAddress();
 		
 		candAddress.setAreaName1(this.getAreaName1());
		candAddress.setAreaName2(this.getAreaName2());
		candAddress.setAreaName3(this.getAreaName3());
		candAddress.setAreaName4(this.getAreaName4());
		candAddress.setCountry  (this.getCountry());
		
		if (this.isCloseMatch())
		{
            candAddress.setCloseMatch();
		}
		
		// Only an exact 1.0 counts as matched; a score of 0.99 leaves the flag unset.
		if (this.getCountryScore() == 1.0)
		{
            candAddress.setCountryMatched();
		}
		
		if (this.getAreaName1Score() == 1.0)
		{
            candAddress.setAreaName1Matched();
		}
		
		if (this.getAreaName2Score() == 1.0)
		{
            candAddress.setAreaName2Matched();
		}
		
		if (this.getAreaName3Score() == 1.0)
		{
            candAddress.setAreaName3Matched();
		}
		
		if (this.getAreaName4Score() == 1.0)
		{
            candAddress.setAreaName4Matched();
		}
		
		if (this.getCountryScore() == 1.0)
		{
            candAddress.setCountryMatched();
		}
		// A missing centroid becomes a default DoublePoint instead of being passed to the
		// coordinate conversion.
		if(this.getCentroid() != null){
            candAddress.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystem(),this.getCentroid()));
		}
		else
		{
			candAddress.setLocation(new DoublePoint());
		}
        // This must come before buildPrecisionCode, which reads the precision back from
        // candAddress rather than from this candidate.
        candAddress.setLocationPrecision(this.getPrecision());
		
		// The coordinate-system name is added only when the constraints supply a client coordinate
		// system.
		if(constraints.getClientCoordinateSystem() != null)
            candAddress.setCoordSysString(constraints.getClientCoordinateSystem().getSrsName());
		
		if (this.fromUserDictionary())
		{
            candAddress.setFromUserDictionary();
		}
		
		// Now set the precision flag		
		String precisionFlag = buildPrecisionCode(candAddress);
		// Stored under CandidateAddress.KEY_PRECISION_CODE; an empty flag is stored as well.
		candAddress.addKeyValueToAdditionalFields(CandidateAddress.KEY_PRECISION_CODE, precisionFlag);
		
        return candAddress;
    }



    /**
     * Builds a multi-line, tab-indented dump of the names, every score, the flags and the
     * centroid; it calls the record-backed getters, so it needs the geographic record to be set.
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("\nInternalGeographicCandidate:");
        buff.append("\n\tCountry: ");
        buff.append(getCountry());
        buff.append("\n\tAreaName1: ");
        buff.append(getAreaName1());
        buff.append("\n\tAreaName2: ");
        buff.append(getAreaName2());
        buff.append("\n\tAreaName3: ");
        buff.append(getAreaName3());
        buff.append("\n\tAreaName4: ");
        buff.append(getAreaName4());
        buff.append("\n\tScores: ");
        buff.append("\n\t\tCombinedScore: ");
        buff.append(getCombinedScore());
        buff.append("\n\t\t\tAreaName1Score: ");
        buff.append(getAreaName1Score());
        buff.append("\n\t\t\tAreaName2Score: ");
        buff.append(getAreaName2Score());
        buff.append("\n\t\t\tAreaName3Score: ");
        buff.append(getAreaName3Score());
        buff.append("\n\t\t\tAreaName4Score: ");
        buff.append(getAreaName4Score());
        buff.append("\n\t\t\tCountryScore: ");
        buff.append(getCountryScore());        
        buff.append("\n\tCloseMatch? ");
        buff.append(isCloseMatch());
        buff.append("\n\tCentroid: ");
        buff.append((getCentroid() == null ? "No centroid" : getCentroid().toString()));
        buff.append("\n\tPrecision: ");
        buff.append(getPrecision());
        buff.append("\n\tFromUserDictionary? ");
        buff.append(fromUserDictionary());
      //DictionaryEntries
        buff.append("\n\tHasDictionaryBonus? ");
        buff.append(hasDictionaryBonus());
        return buff.toString();
    }
    
    
    public void setStringScorer(StringScorer stringScorer)
    {
        this.stringScorer = stringScorer;
    }

    /**
     * The instance created here is kept, so later calls and all five scoring methods share it;
     * call setStringScorer before scoring to use a different one.
     */
    public StringScorer getStringScorer()
    {
        if( stringScorer == null )
        {
            stringScorer = new StringScorer();
        }
        
        return stringScorer;
    }

    /**
     * Maps precision 8 to 11 onto G1 to G4, e.g. 10 gives "G3"; any other value, such as 7 or 12,
     * leaves the flag empty.
     */
    public String buildPrecisionCode(CandidateAddress candidateAddress)
     {
         String precisionFlag = "";
         int precisionValue = candidateAddress.getLocationPrecision();
         
         if (precisionValue == 8)
         {
             precisionFlag = "G1";
         }
         else if (precisionValue == 9)
         {
             precisionFlag = "G2";
         }
         else if (precisionValue == 10)
         {
             precisionFlag = "G3";
         }         
         
         else if (precisionValue == 11)
         {
          precisionFlag = "G4";          
         }
         return precisionFlag;
     }
   		
	//DictionaryEntries
	public void setDictionaryBonus()
	{
	  this.dictionaryBonus = true;
	}
	
	public boolean hasDictionaryBonus()
	{
	  return this.dictionaryBonus;
	}
	
	/**
	 * Stored for callers only; no method here reads it apart from its getter.
	 */
	public void setDictionaryPriority(int newDictionaryPriority)
	{
	  this.dictionaryPriority = newDictionaryPriority;
	}

	public int getDictionaryPriority()
	{
	  return this.dictionaryPriority;
	}
	
	/**
	 * Stored for callers only, like the dictionary priority; the ranking never reads it.
	 */
	public void setUserDictionaryPriority(int newUserDictionaryPriority)
	{
	  this.userDictionaryPriority = newUserDictionaryPriority;
	}

	public int getUserDictionaryPriority()
	{
	  return this.userDictionaryPriority;
	}	

}
