/*
 * Combines two street-segment candidates into one intersection candidate. The constructor averages
 * the two candidates' address scores and additional-field scores, and carries a dictionary bonus
 * if either candidate has one. hasIntersection searches the two segments for a shared point. When
 * it finds one, it records the point, which point of each segment matched, approximate house
 * numbers and the closeMatch flag. toCandidateAddress returns null until such a search has
 * succeeded. equals and compareTo rank intersections by the averaged scores and the bonus, and use
 * house-number availability to break ties.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * Implements raw Comparable, so compareTo and equals cast their argument straight to this class.
 */
public class InternalIntersectionCandidateAddress implements ICandidate,Comparable{
	
	
	

    /**
     * The output CandidateAddress is copied from this first candidate, and its segment supplies
     * the coordinate-system text.
     */
    private InternalCandidateAddress candidate1;
    private InternalCandidateAddress candidate2;
    /**
     * Starts false and becomes true only when findIntersection finds a matching point pair.
     */
    private boolean closeMatch;
    /**
     * Copy of the matching point taken from candidate1's segment, not candidate2's.
     */
    private DoublePoint intersectionPoint;
    private double combinedAddressScore;
    private double combinedAdditionalFieldsScore;
    /**
     * The low or high number of a range on candidate1's segment, chosen by candidate1PointIndex.
     * It stays null when no match is found or when either segment lacks a range.
     */
    private ParsedNumber approximateHouseNumberForStreet1;
    private ParsedNumber approximateHouseNumberForStreet2;
    
    /**
     * Position of the matching point in each segment. The endpoint pass sets 0 or 1 (1 meaning the
     * last point), and the full scan sets a raw list index. assignHouseNumbers only checks whether
     * each index is 0.
     */
    private int candidate1PointIndex,candidate2PointIndex;
    /**
     * Set in the constructor to the OR of both candidates' bonuses; applyDictionaryBonus can
     * overwrite it later.
     */
    private boolean dictionaryBonus;    

    public InternalIntersectionCandidateAddress(InternalCandidateAddress first,
            InternalCandidateAddress second) {
        candidate1 = first;
        candidate2 = second;
        closeMatch = false;
        // Example: scores 0.9 and 0.7 give 0.8; the additional-fields score is averaged the same
        // way.
        combinedAddressScore = (first.getCombinedAddressScore() + second.getCombinedAddressScore()) / 2.0;
        combinedAdditionalFieldsScore = (first.getCombinedAdditionalFieldScore() + second.getCombinedAdditionalFieldScore()) / 2.0;        
        applyDictionaryBonus(first.hasDictionaryBonus() || second.hasDictionaryBonus()); 
    }


    public boolean isCloseMatch() {
        return closeMatch;
    }


    /**
     * Gets the CombinedAddressScore for this Address
     * 
     * @return A double that represents the combined address score for this
     *         address.
     */
    public double getCombinedAddressScore() {
        return combinedAddressScore;
    }


    /**
     * Gets the AdditionalFieldsScore for this Address
     * 
     * @return A double that represents the additional fields score for this
     *         address.
     */
    public double getCombinedAdditionalFieldsScore() {
        return combinedAdditionalFieldsScore;
    }


	/**
     * Determines if this is a valid intersection.
     * 
     * @return Returns true if a valid intersection exists.
     */
    public boolean hasIntersection() {
        // Re-runs the search on every call and overwrites the match state each time it succeeds.
        return findIntersection(); 
    }
    
    public void applyDictionaryBonus(boolean flag){
    	dictionaryBonus=flag;
    }
    
    public boolean hasDictionaryBonus(){
    	return dictionaryBonus;
    }

    /**
     * First tries the four endpoint pairs in the order first/first, first/last, last/first,
     * last/last, and stops at the first pair within tolerance. If none match and both segments
     * carry ranges in slot 0 or 1, it returns false. Otherwise it compares every point of segment
     * 1 with every point of segment 2. A segment with no points gives false straight away.
     */
    private boolean findIntersection() {
    	DoublePoint[] s1=new DoublePoint[2];
    	DoublePoint[] s2=new DoublePoint[2];
    	Segment seg1=candidate1.getSegment();
    	Segment seg2=candidate2.getSegment();
    	int segsize1=seg1.getSegmentPointCount();
    	int segsize2=seg2.getSegmentPointCount();
    	if(segsize1!=0 && segsize2!=0) {    		
    		s1[0]=(DoublePoint)seg1.getSegmentPoints().get(0); 
    		s1[1]=(DoublePoint)seg1.getSegmentPoints().get(segsize1-1);
    		s2[0]=(DoublePoint)seg2.getSegmentPoints().get(0);
    		s2[1]=(DoublePoint)seg2.getSegmentPoints().get(segsize2-1);
    		for(int i=0;i<2;i++)
    			for(int j=0;j<2;j++)
	    			if(isValidPointIntersection(s1[i],s2[j])){
	    				candidate1PointIndex=i;
	    				candidate2PointIndex=j;
	    				closeMatch=true;
	    				intersectionPoint=new DoublePoint(s1[i]);
	    	    		assignHouseNumbers();
	    				return true;
	    			}
    		// The full point-by-point scan is reached only when at least one segment has a zero
    		// range count in both slots 0 and 1.
    		if(seg1.getRangeCount(0)!=0 || seg1.getRangeCount(1)!=0)
    			if(seg2.getRangeCount(0)!=0 || seg2.getRangeCount(1)!=0)
    				return false;
    		// The nested loops make this scan quadratic in the point counts, and the first
    		// matching pair in segment-1 order wins.
    		Object[] segPoints1 = seg1.getSegmentPoints().toArray();
            Object[] segPoints2 = seg2.getSegmentPoints().toArray();
            for (int i = 0; i < segPoints1.length; i++) {
            	DoublePoint pt1 = (DoublePoint) segPoints1[i];
            	for (int j = 0; j < segPoints2.length; j++) {
                if (isValidPointIntersection( pt1, (DoublePoint) segPoints2[j])) {
                    candidate1PointIndex = i;
                    candidate2PointIndex = j;
                    closeMatch = true;
                    intersectionPoint = new DoublePoint(pt1);
                    //-- Stores the house numbers for the segment intersections
                    assignHouseNumbers();
                    return true;
                    }
                }	
            }
    	}
		return false;
	}

    
    /**
     * Ties return x. Used to pick the smaller compression factor, which yields the larger
     * tolerance.
     */
    private long min(long x,long y){
    	if(x<=y)
    		return x;
    	else
    		return y;
    }


    /**
     * Picks one range per segment: position 0 of slot 0, or of slot 1 when that is null. If either
     * segment has neither, the method returns and leaves the numbers unset. A range whose low and
     * high numbers are equal is replaced by position 1 of the same slot when that slot holds more
     * than one range. Point index 0 then takes the range's low number, and any other index takes
     * the high number.
     */
    private void assignHouseNumbers() {
        
        int rangeIndex = 0;
        int rangeIndex2 = 0;
        Segment segment1 = candidate1.getSegment();
        Segment segment2 = candidate2.getSegment();
        Range range1 = segment1.getRangeAt(0, 0);
        Range range2 = segment2.getRangeAt(0, 0);
        if (range1 == null) {
            rangeIndex = 1;
            range1 = segment1.getRangeAt(0, rangeIndex);
        }
        if (range2 == null) {
            rangeIndex2 = 1;
            range2 = segment2.getRangeAt(0, rangeIndex2);
        }
        if (range1 == null || range2 == null) {
            return;// There is nothing much that we can do, since we don't have <b>any range</b> information
        }
        if (range1.getHighNumber() == range1.getLowNumber() && segment1.getRangeCount(rangeIndex) > 1) {//If there are no ranges here, then it could be that 
            //there are other ranges, but the 1st point lies on the 2 nodes
            range1 = segment1.getRangeAt(1, rangeIndex);
        }
        if (range2.getHighNumber() == range2.getLowNumber() && segment2.getRangeCount(rangeIndex2) > 1) {//If there are no ranges here, then it could be that 
            //there are other ranges, but the 1st point lies on the 2 nodes
            range2 = segment2.getRangeAt(1, rangeIndex2);
        }
        // both street have ranges
        if (candidate1PointIndex == 0) {
            approximateHouseNumberForStreet1 = range1.getLowNumber();
        } else {
            approximateHouseNumberForStreet1 = range1.getHighNumber();
        }
        if (candidate2PointIndex == 0) {
            approximateHouseNumberForStreet2 = range2.getLowNumber();
        } else {
            approximateHouseNumberForStreet2 = range2.getHighNumber();
        }

    }


    /**
     * Checks if two points intersect.
     * 
     * @param p1
     *            The first DoublePoint.
     * @param p2
     *            The second DoublePoint.
     * @return true if the points intersect.
     */
    protected boolean isValidPointIntersection(DoublePoint p1, DoublePoint p2) {
        // Tolerance stays zero on each axis unless both segments have compressed point data with
        // positive factors. Without that, points need exactly equal coordinates to match.
        double thresholdX = 0.0;
        double thresholdY = 0.0;
        ICompressedSegment csegment1 = candidate1.getSegment().getSegmentPointsAsCompressed();
        ICompressedSegment csegment2 = candidate2.getSegment().getSegmentPointsAsCompressed();
        if((csegment1 != null) && (csegment2 != null)){
        // Takes the smaller factor of the two segments, so the coarser segment sets the tolerance;
        // min works on longs, so the factor is a whole number held in a double.
        double factor1X=min(candidate1.getSegment().getSegmentPointsAsCompressed().getXFactor(),
                candidate2.getSegment().getSegmentPointsAsCompressed().getXFactor());
        double factor1Y=min(candidate1.getSegment().getSegmentPointsAsCompressed().getYFactor(),
                candidate2.getSegment().getSegmentPointsAsCompressed().getYFactor());
        if(factor1X>0  && factor1Y>0 ){
        	// Tolerance is 1/f + 1/f²; for example, f = 100 gives 0.01 + 0.0001 = 0.0101.
        	thresholdX = (1/factor1X) + (1/(factor1X*factor1X));
        	thresholdY = (1/factor1Y) + (1/(factor1Y*factor1Y));
        }
        }
        double diffX = Math.abs(p1.x - p2.x);
        double diffY = Math.abs(p1.y - p2.y);
        // Each axis difference must be within its own tolerance, so this is a box test rather than
        // a distance test.
        if (diffX <= thresholdX && diffY <= thresholdY) {
            return true;
        }
        return false;
    }


    /**
     * Converts the InternalIntersectionCandidateAddress to a CandidateAddress
     * 
     * @throws MapMarkerInternalException
     */
    public CandidateAddress toCandidateAddress(Address address,IConstraints aConstraints) throws MapMarkerInternalException {
        // Returns null unless an earlier findIntersection call matched a point.
        if(!closeMatch)
            return null;
        // Starts from a copy of candidate1 and clears its street-specific parts, because the
        // combined street text is set further down.
        CandidateAddress candidate = new CandidateAddress(candidate1);
        //Reset values
        candidate.setPostAddress(null);
        candidate.setPreAddress(null);
        candidate.setPostThoroughfareType(null);
        candidate.setPreThoroughfareType(null);
        candidate.setAddressNumber((String)null);//We will use our approximation number
        candidate.setPreDirectional(null);
        candidate.setPostDirectional(null);
        
        //Postal Codes
        if((address.getPostCode1() != null)
        && (address.getPostCode1().length() != 0)){
            if(address.getPostCode1().equals(candidate1.getPostCode1())
            && address.getPostCode1().equals(candidate2.getPostCode1()))
                candidate.setPostalCode1Matched();
        }
        else candidate.setPostalCode1Matched();//No PostCode given
        
        if((address.getPostCode2() != null)
        && (address.getPostCode2().length() != 0)){
        	if(address.getPostCode2().equals(candidate1.getPostCode2())
            && address.getPostCode2().equals(candidate2.getPostCode2()))
                candidate.setPostalCode2Matched();
        }
        else candidate.setPostalCode2Matched();//No PostCode given

        //Locality
        if((address.getAreaName1() != null)
        && (address.getAreaName1().length() != 0)){
            if(address.getAreaName1().equals(candidate1.getAreaName1())
            && address.getAreaName1().equals(candidate2.getAreaName1()))
                candidate.setAreaName1Matched();
        }
        else candidate.setAreaName1Matched();//No AreaName1 given
        
        if((address.getAreaName2() != null)
        && (address.getAreaName2().length() != 0)){
            if(address.getAreaName2().equals(candidate1.getAreaName2())
            && address.getAreaName2().equals(candidate2.getAreaName2()))
                candidate.setAreaName2Matched();
        }
        else candidate.setAreaName2Matched();//No AreaName2 given
        
        if((address.getAreaName3() != null)
        && (address.getAreaName3().length() != 0)){
            if(address.getAreaName3().equals(candidate1.getAreaName3())
            && address.getAreaName3().equals(candidate2.getAreaName3()))
                candidate.setAreaName3Matched();
        }
        else candidate.setAreaName3Matched();//No AreaName3 given
        
        if((address.getAreaName4() != null)
        && (address.getAreaName4().length() != 0)){
            if(address.getAreaName4().equals(candidate1.getAreaName4())
            && address.getAreaName4().equals(candidate2.getAreaName4()))
                candidate.setAreaName4Matched();
        }
        else candidate.setAreaName4Matched();//No AreaName4 given

        //Country
        if((address.getCountry() != null)
        && (address.getCountry().length() != 0)){
        	if((candidate1.getCountryScore()==1.0)
        	&& (candidate2.getCountryScore()==1.0))
            	candidate.setCountryMatched();
        }

        //Assign our approximation numbers
        if (approximateHouseNumberForStreet1 != null) {
        	candidate1.setAddressNumber(approximateHouseNumberForStreet1);        	
        }
        if (approximateHouseNumberForStreet2 != null) {
        	candidate2.setAddressNumber(approximateHouseNumberForStreet2);        	
        }
        
        //Streetname and Thoroughfare Types
        candidate.setFormattedStreetAddress(candidate1.getFormattedStreetAddress()+ " && " + candidate2.getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(candidate1.getFormattedLocationAddress());
        candidate.setMainAddress(candidate.getFormattedStreetAddress());
        // Each matched flag below is set only when every listed score on both candidates is
        // exactly 1.0.
        if((candidate1.getMainAddressScore()==1.0)
        &&(candidate2.getMainAddressScore()==1.0))	candidate.setStreetNameMatched();

        if((candidate1.getPostAddressScore()==1.0)
        && (candidate2.getPostAddressScore()==1.0)
        && (candidate1.getPreAddressScore()==1.0)
        && (candidate2.getPreAddressScore()==1.0))
        	candidate.setStreetPrefixAndSuffixMatched();
        if((candidate1.getPreThoroughfareTypeScore()==1.0)
        && (candidate2.getPreThoroughfareTypeScore()==1.0)
        && (candidate1.getPostThoroughfareTypeScore()==1.0)
        && (candidate2.getPostThoroughfareTypeScore()==1.0))
        	candidate.setThoroughfareTypeMatched();
        if((candidate1.getPreDirectionalScore()==1.0)
        && (candidate2.getPreDirectionalScore()==1.0))
        	candidate.setPreDirectionalMatched();
        if((candidate1.getPostDirectionalScore()==1.0)
        && (candidate2.getPostDirectionalScore()==1.0))
        	candidate.setPostDirectionalMatched();
        
        candidate.setCloseMatch();
        // The raw intersection point is stored first because the next line reads it back and
        // passes it through CoordConvertor.transformPointFromWGS84 with the client coordinate
        // system.
        candidate.setLocation(intersectionPoint);
        candidate.setLocation(CoordConvertor.transformPointFromWGS84(aConstraints.getClientCoordinateSystem(), candidate.getLocation()));
        candidate.setLocationPrecision(6);
        // Coordinate-system text comes from candidate1's segment, and falls back to the client
        // system's SRS name when that is null.
        candidate.setCoordSysString(candidate1.getSegment().getCoordSysInfo());
        // If candidate1.getSegment().getCoordSysInfo() is null, then try taking the clientCoordsys itself.
        if(candidate.getCoordSysString()==null && aConstraints.getClientCoordinateSystem()!=null)
        	candidate.setCoordSysString(aConstraints.getClientCoordinateSystem().getSrsName());	
        
        //Check for user dictionary flag.
        if(candidate1.fromUserDictionary() || candidate2.fromUserDictionary()) {
        	candidate.setFromUserDictionary();
        }
        
        //This parameter is used by the Output Module to build MapInfo intersection strings, not all the intersections 
        candidate.getAdditionalFields().put(CandidateAddress.INTERSECTION_OUTPUT_STRING, candidate.getFormattedStreetAddress());
        //set the precision code
        String precisionCode=buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields(CandidateAddress.KEY_PRECISION_CODE, precisionCode);
        
        return candidate;
    }

    
    public boolean isSameIntersection(InternalIntersectionCandidateAddress other) {
    	// Requires the same point by DoublePoint.equals plus compatible house numbers.
    	if(this.intersectionPoint.equals(other.intersectionPoint) && this.areHouseNumbersCompatible(other))
    		return true;
    	else
    		return false;

    }
    
    //Method to check equality of the score part and the bonus part
	public boolean equals(Object obj){
		// Compares only the two averaged scores and the dictionary bonus. Streets, point and house
		// numbers are ignored, so different intersections with equal scores are equal.
		InternalIntersectionCandidateAddress oo=(InternalIntersectionCandidateAddress)obj;
	    	if(this.getCombinedAddressScore()==oo.getCombinedAddressScore()
	    	&& this.getCombinedAdditionalFieldsScore()==oo.getCombinedAdditionalFieldsScore()
	    	&& this.hasDictionaryBonus()==oo.hasDictionaryBonus())
	    		return true;
	    	else
	    		return false;
	}

	//Method to check the house numbers
	private boolean isCompatibleWith(Object obj){
	    InternalIntersectionCandidateAddress oo = (InternalIntersectionCandidateAddress)obj;
	    return areHouseNumbersCompatible(oo);
	}

	public int compareTo(Object obj){
		int HouseNoComp=0;	//the comparison on house number
		InternalIntersectionCandidateAddress oo=(InternalIntersectionCandidateAddress)obj;
		// With equal scores and bonus, compatible house numbers give 0. Otherwise the side that
		// has both house numbers ranks higher.
		if(this.isCompatibleWith(oo))	HouseNoComp=1;	//1 means they are compatible
		if(this.equals(oo)){
		  if(HouseNoComp!=0)	return  0;	//Return 0 if the score and bonus parts are equal as well as the house numbers
		  // If neither side has both numbers, control falls through to the score comparison, which
		  // for equal scores ends in the bonus branch.
		  if(HouseNoComp==0 && this.getApproximateHouseNumberforStreet1()!=null && this.getApproximateHouseNumberforStreet2()!=null) 
			  return 1;	//For the case of incompatible house numbers, just give preference to the instance which is closer
		  if(HouseNoComp==0 && oo.getApproximateHouseNumberforStreet1()!=null && oo.getApproximateHouseNumberforStreet2()!=null) 
			  return -1;	//For the case of incompatible house numbers, just give preference to the instance which is closer
		}
		// Ascending order: a higher combined address score compares greater, and the
		// additional-fields score decides next.
		double thisCompScore=this.getCombinedAddressScore();
		double objCompScore=oo.getCombinedAddressScore();
		if(thisCompScore==objCompScore){
			double thisAddScore=this.getCombinedAdditionalFieldsScore();
			double objAddScore=oo.getCombinedAdditionalFieldsScore();
			if(thisAddScore==objAddScore){
				// With all scores equal, this returns 1 only when this side alone has the bonus;
				// every other case, including both having it, returns -1.
				if(this.hasDictionaryBonus() && !oo.hasDictionaryBonus())	return 1;
			    else	return -1;
			}
			else if(thisAddScore<objAddScore)
				return -1;
			else
				return 1;
			
		}
		else if(thisCompScore<objCompScore)	return -1;
		else return 1;
	}
    
    public String toString(){
        StringBuffer rv = new StringBuffer();
        rv.append("InternalIntersectionCandidateAddress:");
        rv.append("\nIntersection Point: " + this.intersectionPoint.toString());
        rv.append("\nCloseMatch? " + this.isCloseMatch());
        rv.append("\nCombinedAddressScore: " + this.getCombinedAddressScore());
        rv.append("\nCombinedAdditionalFieldsScore: " + this.getCombinedAdditionalFieldsScore());
        rv.append("\nAddress 1: " + this.candidate1.toString());
        rv.append("\nAddress 2: " + this.candidate2.toString());
        rv.append("\nFromUserDictionary: ");
        rv.append("\nAddress 1: " + this.candidate1.fromUserDictionary());
        rv.append("\nAddress 2: " + this.candidate2.fromUserDictionary());
        return rv.toString();        
    }


    public InternalCandidateAddress getCandidate1() {
        return candidate1;
    }


    public InternalCandidateAddress getCandidate2() {
        return candidate2;
    }


    public DirectPosition getIntersectionPoint() {
        // Builds a new DirectPosition on each call, or returns null while no point is set.
        return (intersectionPoint == null) ? null : new DirectPosition(intersectionPoint.x, intersectionPoint.y);
    }


    public void setIntersectionPoint(DoublePoint intersectionPoint) {
        this.intersectionPoint = intersectionPoint;
    }


    public void setCombinedAddressScore(double combinedAddressScore) {
        this.combinedAddressScore = combinedAddressScore;
    }


    public void setCombinedAdditionalFieldsScore(double combinedAdditionalFieldsScore) {
        this.combinedAdditionalFieldsScore = combinedAdditionalFieldsScore;
    }


    public boolean streetsHaveHouseNumbers() {
        // True only when both streets received an approximate number.
        if((this.getApproximateHouseNumberforStreet1() != null) && (this.getApproximateHouseNumberforStreet2() != null)) return true;
        else return false;
    }
    
    private boolean areHouseNumbersCompatible(InternalIntersectionCandidateAddress addr){
        // Compatible when, for at least one street, both instances agree on whether a number
        // exists; the values themselves are not compared. Example: if this has both numbers and
        // the other has none, both streets disagree and the result is false. If the other has only
        // street 1's number, street 1 agrees and the result is true.
        if ((approximateHouseNumberForStreet1 != null) && (addr.approximateHouseNumberForStreet1 != null)
            || (approximateHouseNumberForStreet1 == null) && (addr.approximateHouseNumberForStreet1 == null)
            || (approximateHouseNumberForStreet2 != null) && (addr.approximateHouseNumberForStreet2 != null)
            || (approximateHouseNumberForStreet2 == null) && (addr.approximateHouseNumberForStreet2 == null)) {
            return true;
        }
        return false;

    }
    
    //Approximate house number for candidate1
    public String getApproximateHouseNumberforStreet1(){
    	// Returns the text from ParsedNumber.getCombinedAddressNumber, or null when no number was
    	// assigned.
    	if(approximateHouseNumberForStreet1==null) return null;
    	else return approximateHouseNumberForStreet1.getCombinedAddressNumber();
    }
    
    //Approximate house number for candidate2
    public String getApproximateHouseNumberforStreet2(){
    	if(approximateHouseNumberForStreet2==null) return null;
    	else return approximateHouseNumberForStreet2.getCombinedAddressNumber();

    }
    
    //Calculates the PrecisionCode for the intersections
    public String buildPrecisionCode(CandidateAddress cand){
    	final String precisionType="SX"; 
    	StringBuffer precisionCode=new StringBuffer();
    	precisionCode.append(precisionType);
    	return precisionCode.toString();
    }

	
}
