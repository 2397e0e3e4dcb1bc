/*
 * Scores, ranks and converts one candidate match for an input address. Its text fields and several
 * field scores live in a wrapped StreetCandidateAddress, while the segment's ranges, the chosen
 * matched or closest range and the remaining field scores live here. computeScores runs first:
 * scoreAddressNumber picks a range by house number (right side, then left side, then the closest
 * range), and the place, postal, area and unit scoring that follows reads getters whose values
 * depend on that choice. compareTo then orders candidates, with better candidates comparing
 * greater, and toCandidateAddress builds the public result, placing its point by house points,
 * neighbouring point houses or interpolation along the segment. The reverse-geocoding methods work
 * the other way, projecting a location onto the segment to find its side, an interpolated number,
 * a distance and a result code.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.geometry.SegmentGeometryUtils;
import com.zalberio.mapmarker.utils.geometry.SplitSegment;
import com.zalberio.unit.Distance;
import com.zalberio.util.DoublePoint;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Comparable is used in raw form, so compareTo accepts any Object and casts it to this class;
 * equals makes the same cast, so both expect another InternalCandidateAddress as their argument.
 */
public class InternalCandidateAddress implements Address, ICandidate, Comparable, IReverseGeocodeCandidate 
{
    /**
     * How well the candidate matches the fields of the input, from 0 to 100; made by
     * buildInputMatchScore.
     */
    protected int inputMatchScore;

    /**
     * Code of the data vendor of the dictionary the candidate came from.
     */
    private String vendorCode;

    
    /**
     * Fallback house number, returned by getAddressNumber and getParsedAddressNumber when no range
     * supplies one; it is null when unset or after setAddressNumber is given null.
     */
    private ParsedNumber addressNumber;  
    /**
     * Holds the street text fields, the charsToIgnore setting, the dictionary number and the
     * scores for pre, main and post address, thoroughfare types, directionals, country and generic
     * fields; most accessors of this class forward to it.
     */
    private StreetCandidateAddress streetCandidateAddress;
    /**
     * Holds the ranges for side 0 (left) and side 1 (right), the shape points, any house points
     * and per-side postal and area values; every range index kept in this class is an index into
     * one of its per-side lists.
     */
    private Segment segment;
    /**
     * Set by callers through setCloseMatchFlag; it is the first key of compareTo and is copied to
     * the output by toCandidateAddress.
     */
    private boolean closeMatch;
    /**
     * Bit set of match flags; it starts as the street candidate's flags whenever that candidate is
     * set, and setMatchingFlag ORs further bits in.
     */
    private int matchingFlags;
    /**
     * Parsed house number of the input, taken by scoreAddressNumber; the range search, the
     * closest-range search, the address-number score and the formatted street address all read it.
     */
    private ParsedNumber inputNumber;
    /**
     * True once scoreAddressNumber sees no input number, which makes the range searches return at
     * once and the address-number score 0; findBestPlaceNameMatch clears it when a place match
     * picks a range.
     */
    private boolean inputNumberNull;
    /**
     * Parsed unit value of the input, passed to the matched or closest range when a unit is looked
     * up or its value returned.
     */
    private ParsedNumber inputUnitId;
    /**
     * Index, into the segment's range list for segmentSide, of the range that held the input
     * number; -1 means no range matched.
     */
    private int matchedRangeNumber;
    /**
     * Highest count of number parts matched by any range so far; checkSegmentSides only takes a
     * new range outright when it beats this count, and scoreAddressNumber divides it by the
     * input's part count.
     */
    private int cntAddressNumberFieldsMatched;
    /**
     * Side of the matched range, 0 for left and 1 for right, -1 when nothing matched; it also
     * decides which side's postal codes and area names the getters return.
     */
    private int segmentSide;
    /**
     * Index of the range nearest the input number, looked for only when no range matched; -1 when
     * none was found.
     */
    private int closestRangeNumber;
    /**
     * Side of closestRangeNumber; the side-dependent getters fall back to it when segmentSide is
     * neither 0 nor 1.
     */
    private int closestSegmentSide;
    /**
     * Stored only through setCombinedAddressScore; compareTo ranks by it and isPerfectMatch needs
     * it to be exactly 1.0.
     */
    private double combinedAddressScore;
    private double combinedAdditionalFieldScore;
 
    /**
     * Per-field scores filled by scoreAreaNames, scorePostalInformation and scorePlaceName;
     * compareTo uses postal code 1, place name and postal code 2, in that order, as tie breakers
     * after the combined scores.
     */
    private double areaName1Score;
    private double areaName2Score;
    private double areaName3Score;
    private double areaName4Score;
    private double postCode1Score;
    private double postCode2Score;
    private double placeNameScore;
    /**
     * Stored only through its setter; any non-zero value makes hasAdditionalFields true, and a
     * value of exactly 2.0 is what toCandidateAddress takes as a directional match.
     */
    private double additionalParserFieldsScore;
    
    /**
     * True when the range was chosen by place name rather than by number; the number getters then
     * return the range's from number instead of its matched number.
     */
    private boolean houseNumberFromPlaceMatch;
    /**
     * True when findBestPlaceNameMatch picked a range unit by place; computeScores then skips
     * scoreUnitType so the unit-type score of 1.0 stays, and getUnitValue returns that unit's high
     * value.
     */
    private boolean rangeUnitMatched;
    /**
     * scoreAddressNumber sets it between 0.0 and 1.0; exactly 1.0 is the full match that
     * compareTo, getFormattedStreetAddress and toCandidateAddress test for.
     */
    private double addressNumberScore;
    /**
     * Base name of the resource bundle loaded by loadResourceBundleForLocale; it is a public
     * non-final field, so assigning it changes which bundle is loaded.
     */
    public String commonStrings = "com.zalberio.mapmarker.common.CommonStrings";
    /**
     * Set by scoreUnitType, or to 1.0 when a range unit was matched by place name.
     */
    private double unitTypeScore;
    /**
     * Set only by setDictionaryBonus and never cleared; compareTo uses it between two close
     * matches and again in each final tie break.
     */
    private boolean dictionaryBonus;
    /**
     * Last tie breaker in compareTo: when everything else is equal, the candidate with the smaller
     * value ranks higher.
     */
    private int userDictionaryPriority;
    
	/**
	 * pointHouseSet marks pointHouse as a cached answer of isPointHouseCandidate, so the segment
	 * checks run at most once per candidate unless setPointHouseCondition supplies the answer.
	 */
	private boolean pointHouseSet;
	private boolean pointHouse;
	/**
	 * House number recorded when isPointHouseCandidate answers true.
	 */
	private ParsedNumber pointHouseParsedNumber;
	/**
	 * Optional second house number; when set, setGeocodedPoint places the point at the mean of the
	 * two numbers' positions along the side.
	 */
	private ParsedNumber secondHNRangedAddress;
	
    /**
     * Construct an InternalCandidateAddress
     */
    public InternalCandidateAddress()
    {
        super();
        // setStreetCandidateAddress also loads matchingFlags from the new, empty street candidate.
        setStreetCandidateAddress(new StreetCandidateAddress() );
        // init sets the four range indexes to -1, so hasMatchingRange and hasClosestRange start
        // false.
        init();
        segment = new Segment();
    }

    /**
     * Construct an InternalCandidateAddress using an existing address instance.
     * 
     * @param address The address to copy the data from.
     */
    public InternalCandidateAddress(Address address)
    {
        super();
        // Three sources are handled: another internal candidate is copied field by field, a street
        // candidate is wrapped as it is, and any other address is converted into a new street
        // candidate.
        if(address instanceof InternalCandidateAddress)
        {
            // The street candidate is shared by reference, not copied, so text-field setters on
            // either candidate write to the same object; this call also loads its flags, which the
            // copied flags below then replace.
            setStreetCandidateAddress(((InternalCandidateAddress)address).getStreetCandidateAddress());
            
            setAreaName1Score(((InternalCandidateAddress)address).getAreaName1Score());
            setAreaName2Score(((InternalCandidateAddress)address).getAreaName2Score());
            setAreaName3Score(((InternalCandidateAddress)address).getAreaName3Score());
            setAreaName4Score(((InternalCandidateAddress)address).getAreaName4Score());
            setPlaceNameScore(((InternalCandidateAddress)address).getPlaceNameScore());
            setAdditionalParserFieldsScore(((InternalCandidateAddress)address).getAdditionalParserFieldsScore());
            setPostCode1Score(((InternalCandidateAddress)address).getPostCode1Score());
            setPostCode2Score(((InternalCandidateAddress)address).getPostCode2Score());
            
            setCloseMatchFlag(((InternalCandidateAddress)address).isCloseMatch());
            setMatchingFlags(((InternalCandidateAddress)address).getMatchingFlags());
            setCombinedAddressScore(((InternalCandidateAddress)address).getCombinedAddressScore());
            setCombinedAdditionalFieldScore(((InternalCandidateAddress)address).getCombinedAdditionalFieldScore());
            setMatchedRangeNumber(((InternalCandidateAddress)address).getMatchedRangeNumber());
            setCntAddressNumberFieldsMatched(((InternalCandidateAddress)address).getCntAddressNumberFieldsMatched());
            // The matched and closest range indexes and sides are copied. The input number, unit
            // state, dictionary fields and point-house state are not copied, and init is not
            // called on this path.
            setSegmentSide(((InternalCandidateAddress)address).getSegmentSide());
            setClosestRange(((InternalCandidateAddress)address).getClosestRangeNumber());
            setClosestSegmentSide(((InternalCandidateAddress)address).getClosestSegmentSide());
            
            // A new Segment is built from the source's; addressNumberScore and
            // houseNumberFromPlaceMatch are not copied and start at their defaults, so a copy
            // compared before rescoring has an address-number score of 0.
            setSegment(new Segment( ((InternalCandidateAddress)address).getSegment() ));
        }
        else if(address instanceof StreetCandidateAddress)
        {
            // The given street candidate is stored by reference, not copied.
            setStreetCandidateAddress((StreetCandidateAddress)address);
            segment = new Segment();
            init();
        }
        else
        {
            // Any other Address is converted through the StreetCandidateAddress constructor before
            // being wrapped.
            setStreetCandidateAddress(new StreetCandidateAddress(address));
            segment = new Segment();
            init();
        }
    }
    
    /**
     * Resets only the four range indexes to -1, the value that hasMatchingRange, hasClosestRange
     * and getRangeMatchedFlag read as none; the matched-part count and the scores are left
     * untouched.
     */
    protected void init()
    {
    	matchedRangeNumber     = -1;
        segmentSide            = -1;
        closestRangeNumber     = -1;
        closestSegmentSide     = -1;
    }
    
    protected void setStreetCandidateAddress(StreetCandidateAddress newStreetCandidateAddress)
    {    
        streetCandidateAddress = newStreetCandidateAddress;
        // Replacing the street candidate also replaces matchingFlags with its flags, dropping any
        // bits set on this candidate before.
        setMatchingFlags(streetCandidateAddress.getMatchingFlags());
    }
    
    protected StreetCandidateAddress getStreetCandidateAddress()
    {
        return streetCandidateAddress;
    }
    
    public void setGenericField1(String value)
    {
        streetCandidateAddress.setGenericField1(value);
    }
    
    public String getGenericField1()
    {
        return streetCandidateAddress.getGenericField1();
    }
    
    public void setGenericField2(String value)
    {
        streetCandidateAddress.setGenericField2(value);
    }
    
    public String getGenericField2()
    {
        return streetCandidateAddress.getGenericField2();
    }
    
    public void setGenericField3(String value)
    {
        streetCandidateAddress.setGenericField3(value);
    }
    
    public String getGenericField3()
    {
        return streetCandidateAddress.getGenericField3();
    }
    
    public void setGenericField4(String value)
    {
        streetCandidateAddress.setGenericField4(value);
    }
    
    public String getGenericField4()
    {
        return streetCandidateAddress.getGenericField4();
    }

    public void setPlaceName(String placeName)
    {
        streetCandidateAddress.setPlaceName(placeName);
    }
    
    public void setPreAddress(String preAddress)
    {
        streetCandidateAddress.setPreAddress(preAddress);
    }
    
    public String getPreAddress()
    {
        return streetCandidateAddress.getPreAddress();
    }

    public void setPreDirectional(String preDirectional)
    {
        streetCandidateAddress.setPreDirectional(preDirectional);
    }
    
    public String getPreDirectional()
    {
        return streetCandidateAddress.getPreDirectional();
    }

    public void setPreThoroughfareType(String preThoroughfareType)
    {
        streetCandidateAddress.setPreThoroughfareType(preThoroughfareType);
    }

    public String getPreThoroughfareType()
    {
        return streetCandidateAddress.getPreThoroughfareType();
    }

    public void setMainAddress(String mainAddress)
    {
        streetCandidateAddress.setMainAddress(mainAddress);
    }
    
    public String getMainAddress()
    {
        return streetCandidateAddress.getMainAddress();
    }

    public void setPostThoroughfareType(String postThoroughfareType)
    {
        streetCandidateAddress.setPostThoroughfareType(postThoroughfareType);
    }
    
    public String getPostThoroughfareType()
    {
        return streetCandidateAddress.getPostThoroughfareType();
    }

    public void setPostDirectional(String postDirectional)
    {
        streetCandidateAddress.setPostDirectional(postDirectional);
    }
    
    public String getPostDirectional()
    {
        return streetCandidateAddress.getPostDirectional();
    }

    public void setPostAddress(String postAddress)
    {
        streetCandidateAddress.setPostAddress(postAddress);
    }
    
    public String getPostAddress()
    {
        return streetCandidateAddress.getPostAddress();
    }

    /**
     * The setters for postal codes, area names, place name and unit values write to the street
     * candidate, but the matching getters further down look at the matched or closest range side
     * first, so a value set here can be hidden by the segment's value.
     */
    public void setPostCode1(String postCode1)
    {
        streetCandidateAddress.setPostCode1(postCode1);
    }
    
    public void setPostCode2(String postCode2)
    {
        streetCandidateAddress.setPostCode2(postCode2);
    }
    
    public void setAreaName1(String areaName1)
    {
        streetCandidateAddress.setAreaName1(areaName1);
    }
    
    public void setAreaName2(String areaName2)
    {
        streetCandidateAddress.setAreaName2(areaName2);
    }
    
    public void setAreaName3(String areaName3)
    {
        streetCandidateAddress.setAreaName3(areaName3);
    }
    
    public void setAreaName4(String areaName4)
    {
        streetCandidateAddress.setAreaName4(areaName4);
    }

    public void setUnitValue(String unitValue)
    {
    	streetCandidateAddress.setUnitValue(unitValue);
    }

    public void setUnitType(String unitType)
    {
    	streetCandidateAddress.setUnitType(unitType);
    }

    public void flush()
    {
        streetCandidateAddress.flush();
    }
    
    public void setAdditionalFields(HashMap value)
    {
        streetCandidateAddress.setAdditionalFields(value);
    }
    
    public HashMap getAdditionalFields()
    {
        return streetCandidateAddress.getAdditionalFields();
    }
    
    public String getAdditionalFieldForKey(String key)
    {
        return streetCandidateAddress.getAdditionalFieldForKey(key);
    }
    
    /**
     * A null value clears the fallback number; any other string is parsed into a new ParsedNumber.
     */
    public void setAddressNumber(String value)
    {
        if(value!=null)
            this.addressNumber = new ParsedNumber(value);
        else
            this.addressNumber = null;
    }
    
    public void setAddressNumber(ParsedNumber value)
    {
        addressNumber = value;
    }
    
    public void setAddressID(String addressId)
    {
        streetCandidateAddress.setAddressID(addressId);
    }
    
    public String getAddressID()
    {
        return streetCandidateAddress.getAddressID();
    }
    
    public void setCountry(String country)
    {
        streetCandidateAddress.setCountry(country);
    }
    
    public String getCountry()
    {
        return streetCandidateAddress.getCountry();
    }


    //
    // Return -1 if this < candidateAddress, 
    //         1 if this > candidateAddress, 
    //         0 if both are equal by the dictionary rules
/*
    Sort algorithm
    If the candidate is a close match according to the Close Match Thresholds, and the other is not, the close match is ranked above the not-close match.
    If both are close matches and only one has the dictionary bonus, that one is ranked first.
    If neither or both are close matches according to the Close Match Thresholds, and one is a Perfect Match, the perfect match is ranked first.
    If neither or both are close matches according to the Close Match Thresholds, and neither or both are perfect matches, the one with the highest Combined Address score is ranked highest.
    If both have the same Combined Address Scores, then the one with the highest Combined Additional Field Score is ranked highest.
    If both have equal Combined Additional Field Scores, then the highest Postal Code 1 Score is ranked highest.
    If both have equal values for Postal Code 1 Scores, then the highest Place Name Score is ranked highest.
    If both have equal values for Place Name Scores, the highest Postal Code 2 Score is ranked highest.
    If both have equal values for Postal Code 2 Scores, the highest Main Address Score wins.
    If both have equal Main Address Scores and either has a full Address Number Score, candidates are sorted by size of Matched Range (if any), (smaller sizes ranked higher) then by the dictionary rule.
    Otherwise, if both have a Closest Range, the one with the smaller range offset is ranked higher, then the dictionary rule is applied.
    If only one has a Closest Range, it is ranked higher; if neither has one, the dictionary rule is applied.
*/         
    public int compareTo(Object obj)
    {
        // A positive result means this candidate ranks above the argument; each decided case
        // returns -1 or 1, and the final tie breaks return the difference of user dictionary
        // priorities, so with priority 1 here and 3 there the result is 2 and this candidate ranks
        // higher.
        InternalCandidateAddress candidateAddress = (InternalCandidateAddress)obj;    
        boolean isCloseMatch1 = this.isCloseMatch();
        boolean isCloseMatch2 = candidateAddress.isCloseMatch();
        if(!isCloseMatch1 && isCloseMatch2)
        {
            return -1;    
        }
        else if(isCloseMatch1 && !isCloseMatch2)
        {
            return 1;
        }
        else if(isCloseMatch1 && isCloseMatch2)
        {
            // both are close matches: the dictionary bonus decides.
            if (this.hasDictionaryBonus() != candidateAddress.hasDictionaryBonus())
            {
                if (this.hasDictionaryBonus()) {
                    return 1;
                }
                else 
                {
                    return -1;
                }
            }
        }

        // Reached when the close-match step did not decide: neither candidate is close, or both
        // are and share the same bonus state.
        boolean isPerfectMatch1 = this.isPerfectMatch();
        boolean isPerfectMatch2 = candidateAddress.isPerfectMatch();

        // The perfect-match test, both combined scores exactly 1.0, runs even when both candidates
        // are close matches with equal bonus.
        if(!isPerfectMatch1 && isPerfectMatch2)
        {
            return -1;    
        }
        else if(isPerfectMatch1 && !isPerfectMatch2)
        {
            return 1;
        }

        // Scores are compared with exact double equality, so 0.9 against 0.90000001 is decided
        // here by the larger combined score and never reaches the tie breakers below.
        double d1 = this.getCombinedAddressScore();
        double d2 = candidateAddress.getCombinedAddressScore();            
        if(d1 == d2)
        {
            d1 = this.getCombinedAdditionalFieldScore();
            d2 = candidateAddress.getCombinedAdditionalFieldScore();            
            if(d1 < d2)
            {
                return -1;    
            }
            else if(d1 > d2)
            {
                return 1;        
            }
            else
            {
                d1 = this.getPostCode1Score();
                d2 = candidateAddress.getPostCode1Score();            
                if(d1 < d2)
                {
                    return -1;    
                }
                else if(d1 > d2)
                {
                    return 1;        
                }
                else
                {
                    d1 = this.getPlaceNameScore();
                    d2 = candidateAddress.getPlaceNameScore();
                    if(d1 < d2)
                    {
                        return -1;    
                    }
                    else if(d1 > d2)
                    {
                        return 1;        
                    }
                    else
                    {
                        d1 = this.getPostCode2Score();
                        d2 = candidateAddress.getPostCode2Score();
                        if(d1 < d2)
                        {
                            return -1;    
                        }
                        else if(d1 > d2)
                        {
                            return 1;        
                        }
                        else
                        {
                            d1 = this.getMainAddressScore();
                            d2 = candidateAddress.getMainAddressScore();
                            if(d1 < d2)
                            {
                                return -1;    
                            }
                            else if(d1 > d2)
                            {
                                return 1;        
                            }
                            else
                            {
                                //
                                // If either address number matched exactly, rank by the matched range.
                                //
                                boolean thisAddressNumberMatched = (this.getAddressNumberScore() == 1.0);
                                // Only exactly 1.0 counts as full; a score of 0.95, given when the
                                // range's prefix or suffix is absent from the input, does not, and
                                // such pairs go on to the closest-range test below.
                                boolean candidateAddressNumberMatched = (candidateAddress.getAddressNumberScore() == 1.0);
                                // Once either number matched fully, every branch inside returns,
                                // so the closest-range test is reached only when neither score is
                                // exactly 1.0.
                                if (thisAddressNumberMatched || candidateAddressNumberMatched)
                                {
                                    // candidates are sorted by size of Matched Range (if any), 
                                    // (smaller sizes ranked higher), then with the dictionary rule.
                                    if (this.hasMatchingRange() && candidateAddress.hasMatchingRange())
                                    {
                                        // smaller ranges sort higher.
                                        Range thisRange =this.getSegment().getRangeAt(this.getMatchedRangeNumber(), this.getSegmentSide());
                                        // Each range is taken from its own candidate's segment at
                                        // that candidate's matched side and index.
                                        Range candidateRange = candidateAddress.getSegment().getRangeAt(candidateAddress.getMatchedRangeNumber(), candidateAddress.getSegmentSide());
                                        long thisAddr = thisRange.computeAddressesInRange(); 
                                        long candidateAddr = candidateRange.computeAddressesInRange(); 
                                        // Fewer addresses rank higher: a range of 5 addresses
                                        // beats one of 50, returning 1 for this candidate.
                                        if (thisAddr < candidateAddr) 
                                        {
                                            return 1;
                                        }
                                        else  if (thisAddr > candidateAddr)
                                        {
                                            return -1;
                                        }
                                        else 
                                        {
                                            // tie breaker
                                            if (this.hasDictionaryBonus() != candidateAddress.hasDictionaryBonus()) 
                                            {
                                                if (this.hasDictionaryBonus()) 
                                                    return 1;
                                                else 
                                                    return -1;
                                            }
                                            else  // tie breaker
                                                return candidateAddress.getUserDictionaryPriority() - this.getUserDictionaryPriority();
                                        }
                                        
                                    }
                                    else if (this.hasMatchingRange())
                                    {
                                        // When only one of the two has a matched range, that one
                                        // ranks higher, whichever of them had the full score.
                                        return 1; // bigger
                                    }
                                    else if (candidateAddress.hasMatchingRange())
                                    {
                                        return -1; // bigger
                                    }
                                    else
                                    {
                                        // tie breaker.
                                        if (this.hasDictionaryBonus() != candidateAddress.hasDictionaryBonus()) 
                                        {
                                            if (this.hasDictionaryBonus()) 
                                                return 1;
                                            else 
                                                return -1;
                                        }
                                        else // tie breaker
                                            return candidateAddress.getUserDictionaryPriority() - this.getUserDictionaryPriority();

                                    }
                                }
                                                                        
                                // Closest ranges are compared by getRangeOffset, the smaller
                                // ranking higher; unlike the matched-range branch, the sizes of
                                // the ranges play no part.
                                if(this.hasClosestRange() && candidateAddress.hasClosestRange())
                                {
                                    Range thisRange =this.getSegment().getRangeAt(this.closestRangeNumber, this.closestSegmentSide);
                                    Range candidateRange = candidateAddress.getSegment().getRangeAt(candidateAddress.closestRangeNumber, candidateAddress.closestSegmentSide);
                                    long thisAddr = thisRange.getRangeOffset(); 
                                    long candidateAddr = candidateRange.getRangeOffset(); 
                                    if(thisAddr < candidateAddr)
                                    {
                                        // higher ranking
                                        return 1;
                                    }
                                    else if(thisAddr > candidateAddr)
                                    {
                                        // lower rank
                                        return -1;
                                    }
                                    else
                                    {
                                        // equal offsets: apply the dictionary rule.
                                        if (this.hasDictionaryBonus() != candidateAddress.hasDictionaryBonus()) 
                                        {
                                            if (this.hasDictionaryBonus()) 
                                                return 1;
                                            else
                                                return -1;
                                        }
                                        else 
                                        {
                                            // tie breaker
                                            return candidateAddress.getUserDictionaryPriority() - this.getUserDictionaryPriority();
                                        }
                                    }
                                }
                                else if(this.hasClosestRange() ^ candidateAddress.hasClosestRange())
                                {
                                    if(this.hasClosestRange())
                                    {
                                        // closer to a range, higher rank.
                                        return 1;
                                    }
                                    else 
                                    {
                                        // closer to a range, higher rank.
                                        return -1;
                                    }
                                }
                                else 
                                {
                                    // neither has a closest range: apply the dictionary rule.
                                    if (this.hasDictionaryBonus() != candidateAddress.hasDictionaryBonus()) 
                                    {
                                        if (this.hasDictionaryBonus()) 
                                            return 1;
                                        else
                                            return -1;
                                    }
                                    else 
                                    {
                                        // tie breaker
                                        return candidateAddress.getUserDictionaryPriority() - this.getUserDictionaryPriority();
                                    }
                                }
                            }        
                        }                
                    }
                }
            }
        }
        else if(d1 < d2)
        {
            return -1;    
        }
        else
        {
            return 1;        
        }
    }



    public boolean equals(Object obj)
    {
        // Equality is by scores and range shape, not by address text: every field score must match
        // exactly, matched ranges must hold the same number of addresses and closest ranges the
        // same offset, so two candidates on different streets with identical scores are equal.
        InternalCandidateAddress candAddr = (InternalCandidateAddress)obj;
        
        if (candAddr.getCombinedAddressScore() != getCombinedAddressScore()) return false;
        if (candAddr.getCombinedAdditionalFieldScore() != getCombinedAdditionalFieldScore()) return false;
        if (candAddr.isCloseMatch() != isCloseMatch()) return false;
        if (candAddr.getRangeMatchedFlag() != getRangeMatchedFlag()) return false;
        if (candAddr.getMainAddressScore() != getMainAddressScore()) return false;
        if (candAddr.getAddressNumberScore() != getAddressNumberScore()) return false;
        if (candAddr.getPostCode1Score() != getPostCode1Score()) return false;
        if (candAddr.getPostCode2Score() != getPostCode2Score()) return false;
        if (candAddr.getPostThoroughfareTypeScore() != getPostThoroughfareTypeScore()) return false;
        if (candAddr.getPreThoroughfareTypeScore() != getPreThoroughfareTypeScore()) return false;
        if (candAddr.getPostAddressScore() != getPostAddressScore()) return false;
        if (candAddr.getPreAddressScore() != getPreAddressScore()) return false;
        if (candAddr.getAdditionalParserFieldsScore() != getAdditionalParserFieldsScore()) return false;
        if (candAddr.getCountryScore() != getCountryScore()) return false;
        if (candAddr.getAreaName1Score() != getAreaName1Score()) return false;
        if (candAddr.getAreaName2Score() != getAreaName2Score()) return false;
        if (candAddr.getAreaName3Score() != getAreaName3Score()) return false;
        if (candAddr.getAreaName4Score() != getAreaName4Score()) return false;
        
        if (candAddr.getGenericField1Score() != getGenericField1Score()) return false;
        if (candAddr.getGenericField2Score() != getGenericField2Score()) return false;
        if (candAddr.getGenericField3Score() != getGenericField3Score()) return false;
        if (candAddr.getGenericField4Score() != getGenericField4Score()) return false;
        
        if (candAddr.getPlaceNameScore() != getPlaceNameScore()) return false;
        

        // Both matched: the range sizes are compared; exactly one matched: not equal; neither
        // matched: control goes on to the closest-range check.
        if (this.hasMatchingRange() && candAddr.hasMatchingRange()) {
            Range thisRange =this.getSegment().getRangeAt(this.matchedRangeNumber, this.segmentSide);
            Range candidateRange = candAddr.getSegment().getRangeAt(candAddr.matchedRangeNumber, candAddr.segmentSide);
            if (thisRange.computeAddressesInRange() != candidateRange.computeAddressesInRange()) return false;
        }
        else if (this.hasMatchingRange() || candAddr.hasMatchingRange()) {
            return false;                            
        }
        boolean candClosestRange = candAddr.hasClosestRange();
        boolean thisClosestRange = this.hasClosestRange();
        // The closest-range states must agree, and when both have one, the offsets of those ranges
        // must be equal.
        if (candClosestRange != thisClosestRange) return false;
        if (candClosestRange && thisClosestRange)
        {
            Range thisRange =candAddr.getSegment().getRangeAt(candAddr.closestRangeNumber, candAddr.closestSegmentSide);
            Range candidateRange = this.getSegment().getRangeAt(this.closestRangeNumber, this.closestSegmentSide);                 
            if (thisRange.getRangeOffset() != candidateRange.getRangeOffset()) 
                return false;
        }
        
        
        return true;
    }
    
    
    
   public void computeScores(ScoringAddress address, String charsToIgnore) 
   {        
        // The order of the calls below matters: scoreAddressNumber chooses the matched or closest
        // range, and the place, postal and area scorers read getters whose values come from that
        // range and its side; charsToIgnore is stored on the street candidate before any of them
        // runs.
        streetCandidateAddress.setCharsToIgnore(charsToIgnore);
        scoreAddressNumber(address);
        scorePlaceName(address);
        scorePostalInformation(address);
        scoreAreaNames(address);

        // if the unit was matched as part of the range, the unit type is already scored by the range unit.
        if (!rangeUnitMatched) 
            scoreUnitType(address);
   }
    
    
    public void scoreAddressNumber(ScoringAddress address) 
    {
        // The input number and unit are kept on the candidate because getAddressNumber,
        // getUnitValue, the formatted street address and later interpolation read them after
        // scoring.
        inputNumber = address.getParsedAddressNumber();
        // A missing input number sets inputNumberNull, which makes both range searches return at
        // once and gives an address-number score of 0.
        if(inputNumber==null)
            inputNumberNull = true; 
        
        inputUnitId = address.getParsedUnitValue();

        // Right side then left side are searched for a range holding the number; the closest range
        // is looked for only when neither side matched.
        findBestRange(address);

        // look up the range unit on the matched or closest range.
        if (!hasMatchingRange()) 
        {       
            if (hasClosestRange()) 
            {
                // With only a closest range, its unit is looked for there: first an exact unit
                // match, then, failing that, the closest unit.
                Range currentRange = getSegment().getRangeAt(closestRangeNumber, closestSegmentSide);
                currentRange.findMatchingRangeUnit(inputUnitId, address.getUnitType());                
                if (!currentRange.hasMatchingRangeUnit()) {
                    currentRange.findClosestRangeUnit(address);    
                }        
            }
        }
        else
        {   // there is a range match, but maybe no rangeUnit match.. find closest.
            // With a matched range, checkSegmentSides may already have recorded an exact unit
            // match on it, so only the closest unit is looked for when none was found.
            Range currentRange = getSegment().getRangeAt(matchedRangeNumber, segmentSide);

            if (currentRange != null && !currentRange.hasMatchingRangeUnit()) 
            {
                currentRange.findClosestRangeUnit(address);    
            }                        
        }       
        
        // compute addressScore.
        int addressFieldsMatched = getCntAddressNumberFieldsMatched(); // integer counter
        if(inputNumberNull || inputNumber == null) 		
        {
            addressNumberScore = 0;        
        }
        else
        {
            // Worked cases: 2 parts with 1 matched give 0.5; a hyphenated number of 3 parts with 1
            // matched gives 1.0; a number with a separator, 3 parts and 2 matched gives 1.0; 2 of
            // 2 matched on a range whose prefix or suffix is absent from the input gives 0.95.
            int fields = inputNumber.getNumFields();
            if(fields==0) // is 0 = blank address number.
            {
                addressNumberScore = 1.0;            
            }
            // high matched the step count.
            else if(addressFieldsMatched > fields)
            {
                addressNumberScore = 1.0;        
            }
            // dash number - only 
            else if (fields == 3 && inputNumber.isHyphenatedNumber() && (addressFieldsMatched == 1))
			{
				addressNumberScore = 1.0;
			}
            else if (inputNumber.hasSeparator() && (addressFieldsMatched == inputNumber.getNumFields() - 1)) 
			{
				addressNumberScore = 1.0;				
			} 
            else 
            {
                // The ratio reaches 1.0 only when all parts matched, since counts above the part
                // count were already given 1.0 above.
                addressNumberScore = (double)addressFieldsMatched / (double)fields;
                if ((addressFieldsMatched == fields) && this.hasMatchingRange()) 
                {
                    // lower the score when the range's prefix or suffix is absent from the input number.
	                Range currRange =this.getSegment().getRangeAt(matchedRangeNumber, segmentSide);
	                if (currRange != null) 
	                {
	                    ParsedRangeScore parsedRangeScore = currRange.getParsedRangeScore();
	                    if (parsedRangeScore != null) 
	                    {
	                        if ((!StringUtilities.isEmpty(parsedRangeScore.getAbsentStringForInputNumber()))
	                                && (parsedRangeScore.isPrefixAbsentFromInputNumber()
	                                        || parsedRangeScore.isSuffixAbsentFromInputNumber())) 
	                        {
	                                // Only the full-match case is lowered, so such a candidate
	                                // ends at 0.95 and no longer counts as an exact address-number
	                                // match in compareTo, the formatted address or the output
	                                // flags.
	                                addressNumberScore *= .95;
	                        }
	                    }
	                }
                }
            }
        }        
    }    
    
    

    /**
     * For the given side, check to see if the house number matches one of the ranges for this side of the street.  If it does,
     * the saved highest number of matched fields is set and the matched range number and side are set.
     * 
     * @param side The side of the street to check.
     */
    public void checkSegmentSides(ScoringAddress address, int side)
    {
           // Without an input number nothing is searched and the range indexes keep their values.
           if (inputNumberNull || inputNumber == null)
               return;

           Range bestRange = null;  // needed for ties.
           double bestPlaceScore = 0.0;         
           // Place scores under 0.80 are treated as 0, so only a place score of at least 0.80 can
           // decide the last tie break below.
           double rangeMin = getPlaceInRangeMinimum();
           Segment currentSegment = getSegment();
           if (currentSegment == null)
               return;
           
           // This local unit is parsed from the raw unit text of the input, not taken from the
           // inputUnitId field, and is passed with the unit type to each range that holds the
           // number.
           ParsedNumber inputUnitId = new ParsedNumber(address.getUnitValue());
           String inputUnitType = address.getUnitType();
           List rangeList = currentSegment.getRanges(side);
           int inputOddEvenCode = inputNumber.isRangeOddEvenBoth();
           int cntRanges = rangeList.size();
           for(int k=0; k<cntRanges; k++)
           {
                Range currRange = (Range)rangeList.get(k);
                // A range coded 0 accepts any input; a range coded 1 or 2 accepts an input with
                // the same code or with 0, and rejects only an input carrying the other of those
                // two codes.
                int rangeOddEvenCode = currRange.getOddEven();
                
                // skip ranges whose odd/even code excludes the input number.
                if (!(rangeOddEvenCode == 0
                        || (rangeOddEvenCode == 2 && inputOddEvenCode != 1)
                        || (rangeOddEvenCode == 1 && inputOddEvenCode != 2)))
                    continue;
                
                // find the count of fields in a number that were matched.
                int matchCount = currRange.isNumberInRange(inputNumber);
                
                // check the unitId / unitType.
                if (matchCount>0)
                {
                    // Units are only checked on ranges that hold the number, so their unit match
                    // state can take part in the tie breaks below.
                    if(inputUnitId != null)
                        currRange.findMatchingRangeUnit(inputUnitId, inputUnitType);
                }
                
                double placeScore = address.scorePlaceName(currRange.getPlaceName());
                // the range minimum - make sure we are reporting match based on the prev match score.
                if(placeScore < rangeMin)
                    placeScore = 0.0;
                    
                // the count of matched address fields is greater at this point than the other records.
                if(matchCount > getCntAddressNumberFieldsMatched())
                {
                    // The count carries over between the two calls made by findBestRange, so a
                    // left-side range must match more parts than the best right-side range to take
                    // over outright; with an equal count it only wins through the tie breaks.
                    setCntAddressNumberFieldsMatched(matchCount);
                    setMatchedRangeNumber(k);
                    bestRange = currRange;
                    bestPlaceScore = placeScore;
                    setSegmentSide(side);
                }
                else if((matchCount > 0) && (matchCount == getCntAddressNumberFieldsMatched()))
                {
                    if (bestRange == null) // set the bestRange from the previous count.
                    {
                        // On a tie with a range chosen in the earlier side's call, bestRange is
                        // rebuilt from the stored side and index, and its place score is taken
                        // without the 0.80 floor.
                        bestRange = (Range)currentSegment.getRanges(getSegmentSide()).get(getMatchedRangeNumber());
                        bestPlaceScore = address.scorePlaceName(bestRange.getPlaceName());
                    }
                    // A tied range replaces the best when it holds fewer addresses; failing that,
                    // when it has a unit match the best lacks; then when only its matched unit
                    // also matched the type; then when its place score is higher. With no unit
                    // matches, tied ranges of 50 and 10 addresses end with the 10-address range.
                    long currentCount = currRange.computeAddressesInRange();
                    long bestCount = bestRange.computeAddressesInRange();
                    
                    if(currentCount < bestCount)
                    {
                        setMatchedRangeNumber(k);
                        bestRange = currRange;
                        bestPlaceScore = placeScore;
                        setSegmentSide(side);
                    }
                    else 
                    if (currRange.hasMatchingRangeUnit() && (!bestRange.hasMatchingRangeUnit()))
                    {
                        /* the current range has a unit match and the best range does not. */
                        setMatchedRangeNumber(k);
                        bestRange = currRange;
                        bestPlaceScore = placeScore;
                        setSegmentSide(side);
                    }
                    else
                    if (currRange.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit()
                            && currRange.getRangeUnitAt(currRange.getMatchingRangeUnit()).getTypeMatched()
                            && !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched())
                    {
                        /* both have a unit match: prefer the one whose unit type matched. */
                        setMatchedRangeNumber(k);
                        bestRange = currRange;
                        bestPlaceScore = placeScore;
                        setSegmentSide(side);
                    }
                    else if(placeScore > bestPlaceScore)
                    {
                        setMatchedRangeNumber(k);
                        bestRange = currRange;
                        setSegmentSide(side);
                        bestPlaceScore = placeScore;
                    }
                }   
           }          
    }
    
    public void findClosestRange()
    {
        // Without an input number the closest indexes keep their previous values, -1 after init.
        if(inputNumberNull || inputNumber == null)
            return;
            
        Segment currentSegment = getSegment();
        // left side of street first.
        int sideCount = currentSegment.getRangeCount(0);
        List rLeftList = currentSegment.getRanges(0);
       
        long shortestSoFar = Long.MAX_VALUE;
        long candidate;
        // Parity filtering here is stricter than in checkSegmentSides: a range coded 1 or 2 is
        // skipped unless the input has exactly that code, so an input coded 0 can only be near
        // ranges coded 0.
        int inputOddEvenCode = inputNumber.isRangeOddEvenBoth();
        
        for(int k=0; k<sideCount; k++)
        {
            Range currRange = (Range)rLeftList.get(k);
            int rangeOddEvenCode = currRange.getOddEven();
            
            if((rangeOddEvenCode != 0) && (inputOddEvenCode != rangeOddEvenCode))
                continue;
            
            // The strict < keeps the first range at the smallest offset, so on equal offsets a
            // left-side range wins over a right-side one and a lower index over a higher one.
            candidate = currRange.computeOffsetFromRange(inputNumber);
            if(candidate < shortestSoFar)
            {
                shortestSoFar = candidate;
                closestRangeNumber = k;
                closestSegmentSide = 0;
            }
        }
        
        // now the right side
        sideCount = currentSegment.getRangeCount(1);
        List rRightList = currentSegment.getRanges(1);
        for(int k=0; k<sideCount; k++)
        {
            Range currRange = (Range)rRightList.get(k);
            int rangeOddEvenCode = currRange.getOddEven();
            
            if((rangeOddEvenCode != 0) && (inputOddEvenCode != rangeOddEvenCode))
                continue;
            
            candidate = currRange.computeOffsetFromRange(inputNumber);
            if(candidate < shortestSoFar)
            {
                shortestSoFar = candidate;
                closestRangeNumber = k;
                closestSegmentSide = 1;
            }
        }
    }
    
    public boolean hasMatchingRange()
    {
        // Both the side and the index must be valid; after init both are -1, so this starts false.
        if (segmentSide == 0 || segmentSide == 1) 
        {
            if(matchedRangeNumber >= 0)
                return true;
        }
            
        return false;
    }
    
    public boolean hasClosestRange()
    {
        if (closestSegmentSide == 0 || 
        		closestSegmentSide == 1)
		{
            if(closestRangeNumber >= 0)
                return true;
        }
  
        return false;            
    }
    
    /**
     * Specifies the minimum score that a range/street can be for the address when a 
     * range has been matched.
     * 
     * @return min score for place name in place name within a range
     */
    protected double getPlaceInRangeMinimum()
    {
        return 0.80;
    }
    
    /**
     * Specifies the minimum score that a range/street can be for the address to be considered a candidate.
     */
    protected double getPlaceMinimum()
    {
        return 0.50;
    }
    
    /**
     * scorePlaceName calls this when no range held the house number: a single-number range, or a
     * unit on one, is picked by how well its place name matches the input, and becomes the matched
     * range so the number comes from the place.
     */
    protected void findBestPlaceNameMatch(ScoringAddress address)
    {   
        Segment currentSegment = getSegment();
        double bestScore = 0.0;
        double rangeMin = getPlaceMinimum();
        
        // With no segment, placeNameScore is left as it was.
        if (currentSegment == null)
            return;
            
        for(int sideTypeOrdinal = 0; sideTypeOrdinal < 2; sideTypeOrdinal++)
        {
            int cntRanges;
            List currRanges = currentSegment.getRanges(sideTypeOrdinal);
            cntRanges = currRanges.size();
            
            for(int k=0; k<cntRanges; k++)
            {
                // A range whose from and to numbers differ is skipped entirely, including its
                // units.
                Range currRange = (Range)currRanges.get(k);
                // only single-number ranges are considered.
                if (!currRange.getParsedFrom().equals(currRange.getParsedTo())) continue;
               
                double placeScore = address.scorePlaceName(currRange.getPlaceName());
               
                // the range minimum - make sure we are reporting match based on the prev match score.
                if(placeScore < rangeMin)
                    placeScore = 0.0;
                    
                // Worked case: single-number ranges scoring 0.4, 0.7 and 0.9 in that order give 0
                // (below 0.50), then 0.7, then 0.9, leaving the third range matched with a place
                // score of 0.9.
                if(placeScore > bestScore)
                {
                    bestScore = placeScore;
                    setSegmentSide(sideTypeOrdinal);
                    setMatchedRangeNumber(k);
                    houseNumberFromPlaceMatch = true;

                    // Clearing inputNumberNull marks the number as supplied by the place match;
                    // rangeUnitMatched is cleared because a whole range, not a unit, is now the
                    // best.
                    inputNumberNull = false;
                    rangeUnitMatched = false;                   
                }
                
                // check all the range units.
                if (currRange.getRangeUnitCount() > 0) 
                {
                    // set the range / side used to match!
                    List currentUnitList = currRange.getRangeUnits();
                    int cntUnit = currentUnitList.size();
                    for(int k1=0; k1<cntUnit; k1++)
                    {
                        RangeUnit rangeUnit = (RangeUnit)currentUnitList.get(k1);
                        String unitPlace = rangeUnit.getPlaceName();
                        double unitScore = address.scorePlaceName(unitPlace);

                        // Unit place scores are not held to the 0.50 minimum, but must be above 0.
                        // Because the test is >=, a unit that ties the best score replaces it, as
                        // does a later unit with the same score.
                        if(unitScore > 0.0 && unitScore >= bestScore)
                        {
			                bestScore = unitScore;
			                setSegmentSide(sideTypeOrdinal);
			                setMatchedRangeNumber(k);
	                        // The unit index is stored on the range itself, where getUnitValue
	                        // reads it back through getMatchingRangeUnit.
	                        currRange.setMatchingRangeUnit(k1);
	                        houseNumberFromPlaceMatch = true;

			                // and adjust the unit type score.
			                rangeUnitMatched = true;
			                
			                inputNumberNull = false;
			                // A unit picked by place counts as a full unit-type match, which
			                // computeScores keeps by skipping scoreUnitType.
			                unitTypeScore = 1.0;
                        }
                    }                      
                }                    
            } 
        }
        // 0.0 when no range or unit reached its minimum.
        placeNameScore = bestScore;
    }     
        
    protected void scorePlaceName(ScoringAddress address)
    {
        // An empty input place name leaves placeNameScore unchanged and makes no place search.
        String place = address.getPlaceName();
        if(place == null || place.length()==0)
            return;
        // A number match fixes the range, so only its place name is scored; otherwise the place
        // name may itself choose a range.
        if(hasMatchingRange())
            setPlaceNameScore(address.scorePlaceName(getPlaceName()));
        else
            findBestPlaceNameMatch(address);
    }
    
    
    public void scorePostalInformation(ScoringAddress address)
    {
        // score postal code 1 and 2.
        postCode1Score = address.scorePostCode1(getPostCode1());
        // Both postal getters return the matched or closest side's codes from the segment, so
        // these scores depend on the range chosen by scoreAddressNumber.
        postCode2Score = address.scorePostCode2(getPostCode2());
                
    }


    public void scoreAreaNames(ScoringAddress address)
    {
            // score the area names.
            areaName1Score = address.scoreAreaName1(getAreaName1());
            // Like the postal scores, these read the side-dependent area-name getters, which fall
            // back to the street's values when the segment has none.
            areaName2Score = address.scoreAreaName2(getAreaName2());
            areaName3Score = address.scoreAreaName3(getAreaName3());
            areaName4Score = address.scoreAreaName4(getAreaName4());                    
    }

    
    public void scoreUnitType(ScoringAddress address) 
    {
    	// getUnitType reads the unit type of the matched or closest range, or null when there is
    	// neither.
    	unitTypeScore = address.scoreUnitType(getUnitType());
    }
        
    /**
     * Method : isMatchingFlagSet
     * Purpose: Test to see if a matched flag has been set.
     * Returns: true if flag is set, false if it is not
     * Exceptions: none
     */
    public boolean isMatchingFlagSet(int flagToCheck)
    {
        // Every bit of the mask must be set: with flags 6 (binary 110), a mask of 4 gives true and
        // a mask of 12 gives false; a mask of 0 gives true.
        if((matchingFlags & flagToCheck) == flagToCheck)
            return true;
        else
            return false;
    }
    
    /**
     * Method : isPerfectMatch
     * Purpose: to determine if a candidate is a perfect match.
     * Returns: true if perfect, else false. 
     */
    public boolean isPerfectMatch()
    {
        // Both combined scores must be exactly 1.0; 0.999 in either is not perfect.
        if ((getCombinedAddressScore() == 1.0) && (getCombinedAdditionalFieldScore() == 1.0)) 
        {
            return true;
		}
        return false;
    }

    /**
     * Method : setSegment()
     * Purpose: Set the segment information
     * Returns: nothing
     */
    public void setSegment(Segment segmentInstance)
    {
        // Replaces the segment without touching the range indexes, which then refer to the new
        // segment's lists.
        this.segment = segmentInstance;
    }
    
    public void setPreThoroughfareTypeScore(double score)
    {
        streetCandidateAddress.setPreThoroughfareTypeScore(score);
    }
    
    public void setPreAddressScore(double score)
    {
        streetCandidateAddress.setPreAddressScore(score);
    }
    
    public void setMainAddressScore(double score)
    {
        streetCandidateAddress.setMainAddressScore(score);
    }
    
    public void setPostAddressScore(double score)
    {
        streetCandidateAddress.setPostAddressScore(score);
    }
    
    public void setPostThoroughfareTypeScore(double score)
    {
        streetCandidateAddress.setPostThoroughfareTypeScore(score);
    }
    
    public void setAreaName1Score(double score)
    {
        this.areaName1Score = score;
    }
    
    public void setAreaName2Score(double score)
    {
        this.areaName2Score = score;
    }
    
    public void setAreaName3Score(double score)
    {
        this.areaName3Score = score;
    }
    
    public void setAreaName4Score(double score)
    {
        this.areaName4Score = score;
    }
    
    public void setCountryScore(double score)
    {
        streetCandidateAddress.setCountryScore(score);
    }
    
    public void setPostCode1Score(double score)
    {
        this.postCode1Score = score;
    }
    
    public void setPostCode2Score(double score)
    {
        this.postCode2Score = score;
    }
    
    public void setPlaceNameScore(double score)
    {
        this.placeNameScore = score;
    }
    
    public void setUnitTypeScore(double score)
    {
        unitTypeScore = score;
    }
    
    public void setCombinedAddressScore(double score)
    {
        this.combinedAddressScore = score;
    }    
        
    public void setCombinedAdditionalFieldScore(double score)
    {
        combinedAdditionalFieldScore = score;
    }

    public void setCloseMatchFlag(boolean closeMatch)
    {
        this.closeMatch = closeMatch;
    }    
    
    public void setGenericField1Score(double score)
    {
        streetCandidateAddress.setGenericField1Score(score);
    }    
    
    public void setGenericField2Score(double score)
    {
        streetCandidateAddress.setGenericField2Score(score);
    }    
    
    public void setGenericField3Score(double score)
    {
        streetCandidateAddress.setGenericField3Score(score);
    }    
    
    public void setGenericField4Score(double score)
    {
        streetCandidateAddress.setGenericField4Score(score);
    }        

    public void setAdditionalParserFieldsScore(double additionalParserFieldsScore)
    {
        this.additionalParserFieldsScore = additionalParserFieldsScore;
    }    
    
    public boolean hasAdditionalFields()
    {
        // A non-zero parser field score here answers true before the street candidate is asked.
        if (additionalParserFieldsScore != 0.0)
            return true;
            
        return streetCandidateAddress.hasAdditionalFields();
    }
    
    public void setMatchedRangeNumber(int value)
    {
        matchedRangeNumber = value;
    }
    
    public void setCntAddressNumberFieldsMatched(int value)
    {
        cntAddressNumberFieldsMatched = value;
    }
    
    public void setSegmentSide(int value)
    {
        segmentSide = value;
    }
    
    public void setClosestRange(int value)
    {
        closestRangeNumber = value;
    }
    
    public void setClosestSegmentSide(int value)
    {
        closestSegmentSide = value;
    }
    
    public void setMatchingFlags(int value)
    {
        this.matchingFlags = value;
    }
    
    public void setMatchingFlag(int flag)
    {
        // ORs the bits in; setMatchingFlags replaces all of them.
        this.matchingFlags |= flag;
    }    
    
    public void setInputNumber(ParsedNumber value)
    {
    	inputNumber = value;
    	// Also clears inputNumberNull, so a number set here is used by the getters even if scoring
    	// had found none.
    	inputNumberNull = false;
    }
    
    public void setCharsToIgnore(String s)
    {
        // Passes through to the street candidate; computeScores sets the same value directly
        // before scoring.
        applyCharsToIgnore(s);
    }

    public void setStreetOffset(long value)
    {
        streetCandidateAddress.setStreetOffset(value);
    }
    
    private void applyCharsToIgnore(String s)
    {
        streetCandidateAddress.setCharsToIgnore(s);
    }

    public Segment getSegment()
    {
        return segment;
    }
    

    public double getAddressNumberScore()
    {
        return this.addressNumberScore;
    }
    
    protected void setAddressNumberScore(double addressNumberScore)
    {
        this.addressNumberScore = addressNumberScore; 
    }
    
    public double getPreDirectionalScore()
    {
        return streetCandidateAddress.getPreDirectionalScore();
    }
    
    public double getPreThoroughfareTypeScore()
    {
        return streetCandidateAddress.getPreThoroughfareTypeScore();         
    }
    
    public double getPreAddressScore()
    {
        return streetCandidateAddress.getPreAddressScore();
    }
    
    public double getMainAddressScore()
    {
        return streetCandidateAddress.getMainAddressScore();
    }
    
    public double getPostAddressScore()
    {
        return streetCandidateAddress.getPostAddressScore();
    }
    
    
    public double getPostThoroughfareTypeScore()
    {
        return streetCandidateAddress.getPostThoroughfareTypeScore();
    }
    
    public double getPostDirectionalScore()
    {
        return streetCandidateAddress.getPostDirectionalScore();
    }
    
    public double getAreaName1Score()
    {
        return this.areaName1Score;
    }
    
    public double getAreaName2Score()
    {
        return this.areaName2Score;
    }
    
    public double getAreaName3Score()
    {
        return this.areaName3Score;
    }
    
    public double getAreaName4Score()
    {
        return this.areaName4Score;
    }
    
    public double getCountryScore()
    {
        return streetCandidateAddress.getCountryScore();        
    }
    
    public double getPlaceNameScore()
    {
        return placeNameScore;
    }
    
    public double getPostCode1Score()
    {
        return postCode1Score;
    }

    public double getPostCode2Score()
    {
        return postCode2Score;
    }
    
    public double getUnitTypeScore()
    {
        return unitTypeScore;
    }
   
    public double getCombinedAdditionalFieldScore()
    {
        return combinedAdditionalFieldScore;
    }
    
    public double getCombinedAddressScore()
    {
        return combinedAddressScore;
    }

    public boolean isCloseMatch()
    {
        return closeMatch;
    }
    
    public double getGenericField1Score()
    {
        return streetCandidateAddress.getGenericField1Score();
    }
    
    public double getGenericField2Score()
    {
        return streetCandidateAddress.getGenericField2Score();
    }

    public double getGenericField3Score()
    {
        return streetCandidateAddress.getGenericField3Score();
    }
    
    public double getGenericField4Score()
    {
        return streetCandidateAddress.getGenericField4Score();
    }

    public double getAdditionalParserFieldsScore()
    {
        return additionalParserFieldsScore;
    }

    public int getCntAddressNumberFieldsMatched()
    {
        return cntAddressNumberFieldsMatched;
    }

    public int getMatchedRangeNumber()
    {
        return matchedRangeNumber;
    }
    
    public int getClosestRangeNumber()
    {
        return closestRangeNumber;
    }
    
    public int getMatchingFlags()
    {
        return matchingFlags;
    }
    
    public ParsedNumber getInputNumber()
    {
        return inputNumber;
    }
    
    public int getSegmentSide()
    {
        return segmentSide;
    }
    
    public int getClosestSegmentSide()
    {
        return closestSegmentSide;
    }
    
    public boolean getRangeMatchedFlag()
    {
        // Only the index is tested, not the side, so this can differ from hasMatchingRange; equals
        // compares this flag between candidates.
        if (getMatchedRangeNumber() < 0)
            return false;
        
        return true;
    }
    
    public String getAddressNumber()
    {
        // The range paths are only taken when there is a non-empty input number; otherwise the
        // fallback number below is used.
        if(!inputNumberNull && inputNumber != null && !inputNumber.isEmpty())
        {
            if (hasMatchingRange()) 
            {
                Range currentRange = null;

                List tmpList = segment.getRanges(segmentSide);
                if ((tmpList != null) && (tmpList.size() > 0)) 
                {
                    currentRange = (Range)tmpList.get(matchedRangeNumber);
                }
                if(currentRange != null)
                {
                    // For a place match the range covers one number, so its from number is the
                    // answer; for a number match the range's matched number is returned.
                    if(houseNumberFromPlaceMatch)
                        return currentRange.getParsedFrom().getCombinedAddressNumber();
                    else
                        return currentRange.getMatchedRangeNumber().getCombinedAddressNumber();
                }                    
            }    
            else if (hasClosestRange()) 
            {
                Range currentRange = null;
    
                List tmpList = segment.getRanges(closestSegmentSide);
                if ((tmpList != null) && (tmpList.size() > 0)) {
                    currentRange = (Range)tmpList.get(closestRangeNumber);
                }
                if(currentRange != null)
                {
                    ParsedNumber parsedNumber = currentRange.getClosestAddressNumber(inputNumber);
                    return parsedNumber.getCombinedAddressNumber();
                }
            }
            else
            {
                // no range at all: use the street candidate's address number.
                return streetCandidateAddress.getAddressNumber();
            }
        }
        // Reached when there is no usable input number or a range path found no range object; the
        // street candidate is consulted only when an input number exists but neither a matched nor
        // a closest range does.
        if(addressNumber != null)
        {
            return addressNumber.getCombinedAddressNumber();
        }
        return null;
    }
    
    public ParsedNumber getParsedAddressNumber()
    {        
        // Unlike getAddressNumber, a matched range is used even without an input number, which
        // lets a place match or a reverse-geocoded range supply the number; the closest range
        // still needs the input number.
        if (hasMatchingRange()) 
        {
            Range currentRange = null;

            List tmpList = segment.getRanges(segmentSide);
            if ((tmpList != null) && (tmpList.size() > 0)) 
            {
                currentRange = (Range)tmpList.get(matchedRangeNumber);
            }
            if(currentRange != null)
            {
                if(houseNumberFromPlaceMatch)
                    return currentRange.getParsedFrom();
                else
                    return currentRange.getMatchedRangeNumber();
            }                    
        }
        else if(!inputNumberNull && inputNumber != null)
        {
            if (hasClosestRange()) 
            {
                Range currentRange = null;
    
                List tmpList = segment.getRanges(closestSegmentSide);
                if ((tmpList != null) && (tmpList.size() > 0)) {
                    currentRange = (Range)tmpList.get(closestRangeNumber);
                }
                if(currentRange != null)
                {
                    return currentRange.getClosestAddressNumber(inputNumber);
                }
            }
        }

        // if we are here, it could be that the input number was null
        // and we fall back to the stored address number.
        return addressNumber;
    }

    public String getPostCode1()
    {
        // The matched side wins over the closest side, and the street's value is used only when
        // neither side is set; a null from the segment is returned as it is, unlike the area-name
        // getters, which fall back to the street.
        if(segmentSide == 1)
        {
            return segment.getRightPostCode1();
        }
        else if(segmentSide == 0)
        {
            return segment.getLeftPostCode1();
        }
        else if(closestSegmentSide == 1)
        {
            return segment.getRightPostCode1();
        }
        else if(closestSegmentSide == 0)
        {
            return segment.getLeftPostCode1();
        }
        return streetCandidateAddress.getPostCode1();
    }

    public String getPostCode2()
    {
        if(segmentSide == 1)
        {
            return segment.getRightPostCode2();
        }
        else if(segmentSide == 0)
        {
            return segment.getLeftPostCode2();
        }
        else if(closestSegmentSide == 1)
        {
            return segment.getRightPostCode2();
        }
        else if(closestSegmentSide == 0)
        {
            return segment.getLeftPostCode2();
        }
        return streetCandidateAddress.getPostCode2();        
    }
    
    public String getAreaName1()
    {
        String value = null;
        // Same side order as getPostCode1, but a null from the segment falls back to the street
        // candidate's value.
        if(segmentSide == 1)
        {
            value = segment.getRightAreaName1();
        }
        else if(segmentSide == 0)
        {
            value = segment.getLeftAreaName1();
        }
        else if(closestSegmentSide == 1)
        {
            value = segment.getRightAreaName1();
        }
        else if(closestSegmentSide == 0)
        {
            value = segment.getLeftAreaName1();
        }
        if(value==null)
        {
            value = streetCandidateAddress.getAreaName1();
        }
        return value;
    }
    
    public String getAreaName2()
    {
        String value = null;
        if(segmentSide == 1)
        {
            value = segment.getRightAreaName2();
        }
        else if(segmentSide == 0)
        {
            value = segment.getLeftAreaName2();
        }
        else if(closestSegmentSide == 1)
        {
            value = segment.getRightAreaName2();
        }
        else if(closestSegmentSide == 0)
        {
            value = segment.getLeftAreaName2();
        }
        if(value==null)
        {
            value = streetCandidateAddress.getAreaName2();
        }
        return value;
    }

    public String getAreaName3()
    {
        String value = null;
        if(segmentSide == 1)
        {
            value = segment.getRightAreaName3();
        }
        else if(segmentSide == 0)
        {
            value = segment.getLeftAreaName3();
        }
        else if(closestSegmentSide == 1)
        {
            value = segment.getRightAreaName3();
        }
        else if(closestSegmentSide == 0)
        {
            value = segment.getLeftAreaName3();
        }
        if(value==null)
        {
            value = streetCandidateAddress.getAreaName3();
        }
        return value;
    }
    
    public String getAreaName4()
    {
        String value = null;
        if(segmentSide == 1)
        {
            value = segment.getRightAreaName4();
        }
        else if(segmentSide == 0)
        {
            value = segment.getLeftAreaName4();
        }
        else if(closestSegmentSide == 1)
        {
            value = segment.getRightAreaName4();
        }
        else if(closestSegmentSide == 0)
        {
            value = segment.getLeftAreaName4();
        }
        if(value==null)
        {
            value = streetCandidateAddress.getAreaName4();
        }
        return value;
    }
    
    
    /**
     * Retrieves the unit value that is part of this address.  If the address matched a given range, that 
     * data is retrieved from the matched range unit or the matched range.  Otherwise it is retrieved from the
     * closest range record, if any.
     *  
     * @return java.lang.String - The value of the unit for this address, or null.
     */
    public String getUnitValue()
    {
    	if (hasMatchingRange()) 
    	{
			Range currentRange = null;
			
			List tmpList = segment.getRanges(segmentSide);
			if ((tmpList != null) && (tmpList.size() > 0)) 
			{
			    currentRange = (Range)tmpList.get(matchedRangeNumber);
			}
			if (currentRange != null) 
			{
				if (rangeUnitMatched) 
				{
					// a range unit was matched... just return that value
	                int rangeUnitNumber = currentRange.getMatchingRangeUnit();
	                // A unit picked by place is reported by its high value.
	                ParsedNumber highUnit = ((RangeUnit)currentRange.getRangeUnits().get(rangeUnitNumber)).getParsedHighUnit();
	                return highUnit.getCombinedAddressNumber();
				}
				// Without a unit picked by place, the range works out its unit value from the
				// input unit.
				return currentRange.getUnitValue(inputUnitId);
			}		
		}
    	else if (hasClosestRange())
    	{
			Range currentRange = null;
			
			List tmpList = segment.getRanges(closestSegmentSide);
			if ((tmpList != null) && (tmpList.size() > 0)) 
			{
			    currentRange = (Range)tmpList.get(closestRangeNumber);
			}
			if (currentRange != null) 
			{
				return currentRange.getUnitValue(inputUnitId); 
			}		
    	}    	

		// return null.
		return null;
    }

    
    /**
     * Retrieves the unit type that is part of this address, from the matched range or, failing that,
     * from the closest range record.
     * 
     * @return java.lang.String - The type of the unit for this address, or null.
     */
    public String getUnitType()
    {
    	if (hasMatchingRange()) 
    	{
			Range currentRange = null;
			List tmpList = segment.getRanges(segmentSide);
			if ((tmpList != null) && (tmpList.size() > 0)) 
			{
			    currentRange = (Range)tmpList.get(matchedRangeNumber);
			}
			if (currentRange != null) 
			{
				return currentRange.getUnitType();
			}		
		}
    	else if (hasClosestRange())  // should return closest range
    	{
			Range currentRange = null;
			List tmpList = segment.getRanges(closestSegmentSide);
			if ((tmpList != null) && (tmpList.size() > 0)) 
			{
			    currentRange = (Range)tmpList.get(closestRangeNumber);
			}
			if (currentRange != null) 
			{
				return currentRange.getUnitType(); 
			}		
    	}    		

    	return null;
    }


    public String getPlaceName()
    {
    	String placeName = null;
    	
        if (hasMatchingRange()) 
        {
            Range currentRange = null;
            List tmpList = segment.getRanges(segmentSide);
            if ((tmpList != null) && (tmpList.size() > 0)) 
            {
                currentRange = (Range)tmpList.get(matchedRangeNumber);
            }
            if (currentRange != null) 
            {
            	placeName = currentRange.getPlaceName();
            }
        }
        else if (hasClosestRange()) 
        {
            Range currentRange = null;
            List tmpList = segment.getRanges(closestSegmentSide);
            if ((tmpList != null) && (tmpList.size() > 0)) 
            {
                currentRange = (Range)tmpList.get(closestRangeNumber);
            }
            if (currentRange != null) 
            {
                placeName = currentRange.getPlaceName();   
            }
        }

        // A range with no place name falls back to the street's place name.
        if(placeName==null)
        {            
            placeName = streetCandidateAddress.getPlaceName();
        }

        return placeName;
    }
    
    protected ParsedNumber getInputUnitId()
    {
        return inputUnitId;
    }
    
    protected void setInputUnitId(ParsedNumber inputUnitId)
    {
        this.inputUnitId = inputUnitId;
    }
    
    protected boolean isInputNumberNull()
    {
        return this.inputNumberNull;
    }
    
    protected void setInputNumberNull(boolean inputNumberNull)
    {
        this.inputNumberNull = inputNumberNull;
    }
    
    /**
     * Builds a formatted string based on all the pieces of the address as these pieces would be associated with a 
     * street address.
     * 
     * @return java.lang.String - The formatted string 
     */
    public String getFormattedStreetAddress()
    {
        StringBuffer mainBuffer = new StringBuffer();

        // With a full number match the input's own number is shown; otherwise the number comes
        // from getAddressNumber, which is the matched or closest range's number when the input had
        // one.
        if(getAddressNumberScore() == 1.0 && !inputNumberNull)
        {
        	// a full match shows the input number.
	       	mainBuffer.append(inputNumber.getCombinedAddressNumber());
	       	mainBuffer.append(" ");        	    
        }
        else
        {
            String parsedAddressValue = getAddressNumber();
            if(parsedAddressValue!=null)
            {
                mainBuffer.append(parsedAddressValue);
                mainBuffer.append(" ");
            }
        }
        
        // Parts are joined with single spaces and null parts skipped: a number of 12, a main
        // address of MAIN and a post thoroughfare type of ST give 12 MAIN ST once the trailing
        // space is removed.
        String value = getPreAddress();
        if(value!=null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getPreThoroughfareType();
        if (value!=null) {    
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getMainAddress();
        if(value!=null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }
        
        value = getPostThoroughfareType();
        if (value!=null){    
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getPostAddress();
        if(value!=null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getUnitValue();
        if(value!=null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getUnitType();
        if(value!=null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }
                
        // remove last character
        int len = mainBuffer.length();
        // The trailing space after the last part is dropped; with no parts at all the result is an
        // empty string.
        if(len != 0)
            mainBuffer.deleteCharAt(len-1);
            
        return mainBuffer.toString();

    }
    
    /**
     * Builds a formatted string based on all the pieces of the address as these pieces would be associated with a 
     * location address.
     * 
     * @return java.lang.String - The formatted string 
     */
    public String getFormattedLocationAddress()
    {
        StringBuffer mainBuffer = new StringBuffer();

        // The order is area name 3, area name 1, postal code 1, postal code 2; area names 2 and 4
        // are not included.
        String value = getAreaName3();
        if(value != null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getAreaName1();
        if(value != null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }

        value = getPostCode1();
        if(value != null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }
        
        value = getPostCode2();
        if(value != null)
        {
            mainBuffer.append(value);
            mainBuffer.append(" ");
        }
        
        int len = mainBuffer.length();
        if(len != 0)
            mainBuffer.deleteCharAt(len-1);
            
        return mainBuffer.toString();
        
    }
	
    public String getCharsToIgnore()
    {
        return streetCandidateAddress.getCharsToIgnore();
    }
    
    public long getStreetOffset()
    {
        return streetCandidateAddress.getStreetOffset();
    }

    public void setDictionaryPriority(int value)
    {
        streetCandidateAddress.setDictionaryNumber(value);
    }
    
    public int getDictionaryPriority()
    {
        return streetCandidateAddress.getDictionaryNumber();
    }    
    
	public void setUserDictionaryPriority(int value)
	{
	    this.userDictionaryPriority = value;
	}
	
	public int getUserDictionaryPriority()
	{
	    return userDictionaryPriority;
	}
	
	public boolean fromUserDictionary()
	{
	    return streetCandidateAddress.fromUserDictionary();
	}   
    
    public String toString()
    {
        // Dumps the scores, formatted addresses, range indexes and flags using the platform line
        // separator; it runs the formatting getters, so it reflects the current range choice.
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("InternalCandidateAddress strings:");
        buffer.append(lineSeparator);
        
        buffer.append(getStreetCandidateAddress().toString());
        buffer.append(lineSeparator);
        buffer.append("\taddressNUmberScore: ");
        buffer.append(getAddressNumberScore());
        buffer.append(lineSeparator);
        buffer.append("\tplaceNameScore=");
        buffer.append(getPlaceNameScore());
        buffer.append(lineSeparator);
        buffer.append("\tcombinedAddressScore=");
        buffer.append(getCombinedAddressScore());
        buffer.append(lineSeparator);
        buffer.append("\tadditionalParserFields=");
        buffer.append(additionalParserFieldsScore);
        buffer.append(lineSeparator);
        buffer.append("\tcombinedAdditionalFieldScore=");
        buffer.append(combinedAdditionalFieldScore);
        buffer.append(lineSeparator);
        
        buffer.append("\tareaNames:");
        buffer.append(lineSeparator);        
        buffer.append("\t\t1=");
        buffer.append(areaName1Score);
        buffer.append(", 2=");
        buffer.append(areaName2Score);
        buffer.append(", 3=");
        buffer.append(areaName3Score);
        buffer.append(", 4=");
        buffer.append(areaName4Score);
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);        
        buffer.append("\tpostCode1=");
        buffer.append(postCode1Score);
        buffer.append(", postCode2=");
        buffer.append(postCode2Score);
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);
        
        buffer.append(lineSeparator);
        buffer.append("formattedStreetAddress:=");
        buffer.append(getFormattedStreetAddress());
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);
        
        buffer.append("formattedLocationAddress:=");
        buffer.append(getFormattedLocationAddress());
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);
        
        buffer.append("segmentOffset: ");
        buffer.append(getSegmentOffset());
        buffer.append(lineSeparator);
        
        buffer.append("flags:");
        buffer.append(lineSeparator);
        buffer.append("\tcloseMatch=");
        buffer.append(closeMatch);
        buffer.append(lineSeparator);
        buffer.append("\tmatchingFlags=");
        buffer.append(getMatchingFlags());
        buffer.append(lineSeparator);
        
        buffer.append("Range matching information:");
        buffer.append(lineSeparator);
        buffer.append("\tsegmentSide: ");
        buffer.append(segmentSide);
        buffer.append(lineSeparator);

        buffer.append("\tmatchedRange=");
        buffer.append(matchedRangeNumber);
        buffer.append(lineSeparator);
        buffer.append("\tclosest side: ");
        buffer.append(closestSegmentSide);
        buffer.append(lineSeparator);

        buffer.append("\tclosestRange=");
        buffer.append(closestRangeNumber);
        buffer.append(lineSeparator);
        if(segment != null)
        {
            buffer.append(segment.toString());
        }
        buffer.append(lineSeparator);
        buffer.append(lineSeparator);

		buffer.append("fromUserDictionary="); 
		buffer.append(streetCandidateAddress.fromUserDictionary());
		buffer.append(lineSeparator);

        buffer.append("hasDictionaryBonus=");
        buffer.append(this.hasDictionaryBonus());
        buffer.append(lineSeparator);
		buffer.append("userDictionaryPriority="); 
		buffer.append(getUserDictionaryPriority());
		buffer.append(lineSeparator);
		
        buffer.append("dictionaryPriority=");
        buffer.append(getDictionaryPriority());
        buffer.append(lineSeparator);
		
        return buffer.toString();
    }

    protected double calculateSegmentPercentage(long cntAddresses, long addressOffset)
    {
        // An empty count gives 0.50; otherwise offset over count, so an offset of 14 in a count of
        // 19 gives about 0.737.
        if(cntAddresses == 0)
            return .50;

        return (double)addressOffset / (double)cntAddresses;
    }    

    /**
     * Places a number along one whole side: the chosen range's internal offset is added to the
     * address counts of the ranges before it in list order, then divided by the side's total count
     * less one.
     */
    protected double getHouseNumberPercentage(int rangeSegmentSide, int rangeNumber, ParsedNumber inputParsedNumber)
    {        
        Range currRange;    
        int sideCheck;
            
        Segment currentSegment = getSegment();
        sideCheck = currentSegment.getRangeCount(rangeSegmentSide);
        List rsideCheckList = currentSegment.getRanges(rangeSegmentSide);
        
        // compute the addressCount for the list.
        long addrCount = 0;
        long addrOffset = -1;


        for(int k=0; k<sideCheck; k++)
        {
            currRange = (Range)rsideCheckList.get(k);
            
            if(k == rangeNumber)
            {        
                long offset =
                currRange.computeOffsetInRange(inputParsedNumber);
                // Worked case: ranges of 10 and 10 addresses, rangeNumber 1 and an offset of 4
                // inside it give addrOffset 14; the total of 20 less 1 is 19, so the result is
                // 14/19, about 0.737.
                addrOffset = offset + addrCount;
            }

            addrCount += currRange.computeAddressesInRange();
            
        }

        // A side holding one single-address range gives a count of 0, which
        // calculateSegmentPercentage turns into 0.50.
        long cntAddr = addrCount-1;
        return calculateSegmentPercentage(cntAddr, addrOffset);
    }
        
    /**
     * The first case that applies places the point: a house segment uses only the range's house
     * point; a point-house candidate uses the first shape point; a lone shape point is used as it
     * is; several points are interpolated along the side or between neighbouring point houses;
     * with no points only an exact point house can place it.
     */
    public void setGeocodedPoint(CandidateAddress geocodedAddress,
                                 int debugLevel,
                                 IConstraints constraints,
                                 ResourceBundle resourceBundle)
    {
        DoublePoint geocodedPoint = null;
        // This local segment hides the field; both name the same object.
        Segment segment = getSegment();
        int cntSegmentPoints = segment.getSegmentPointCount();
        
        DirectPosition housePoint;
        if(segment.isHouseSegment())
        {
            housePoint = getAddressNumberHousePoint();
            if(housePoint!=null)
            {
                geocodedAddress.setLocation(housePoint);
                geocodedAddress.setLocationPrecision(16);
            }
        }
        else if(isPointHouseCandidate(constraints))
        {
            geocodedAddress.setLocation(segment.getSegmentPointAt(0));
            // The point-house case gets precision 16 only when a matched or closest range backs
            // the number; without one it gets 2.
            if (hasMatchingRange() || hasClosestRange()) 
            {
                geocodedAddress.setLocationPrecision(16);    
            }
            else 
            {
                geocodedAddress.setLocationPrecision(2);    
		    }
	    }
        else if(cntSegmentPoints == 1)
        {
            geocodedAddress.setLocation(segment.getSegmentPointAt(0));
            geocodedAddress.setLocationPrecision(1);
        }
        else if(cntSegmentPoints != 0)   // address Point Activity.  
        {
            // The matched side and index are used when set, else the closest ones; if either is
            // still -1, the point is interpolated along the shape path alone, with no house number
            // involved.
            int useSide = getSegmentSide();
            if (useSide < 0)
                useSide = getClosestSegmentSide();
                        
            int rangeNumberUsed = this.getMatchedRangeNumber();
            if (rangeNumberUsed < 0)
                rangeNumberUsed = this.getClosestRangeNumber();
                                
            if (useSide < 0 || rangeNumberUsed < 0) 
            {
                geocodedPoint = Interpolator.interpolateShapePath(segment.getSegmentPoints());
                geocodedAddress.setLocation(geocodedPoint);                

                if (geocodedAddress.getLocation() != null)
                    geocodedAddress.setLocationPrecision(2);                
            }
            else           
            {        
                double percentage;
                List searchSegmentPoints;
                
                // A null list means point-house interpolation is off or has nothing to use, and
                // plain interpolation along the side follows.
                List pointHouseCandidates = findAllPointHouseCandidates(constraints);                
                if (pointHouseCandidates == null) // point house interpolation is *not* used.
                {
                    ParsedNumber parsedRangeNumberUsed = getParsedAddressNumber();                    
                    percentage = getHouseNumberPercentage(useSide, rangeNumberUsed, parsedRangeNumberUsed);

                    // With a second number, the two positions are averaged: 0.2 and 0.6 give 0.4.
                    if (getSecondHNRangedAddress() != null) 
                    {
                        double totalPercentage = percentage;                        
                        double secondPercentage = getHouseNumberPercentage(useSide, rangeNumberUsed, getSecondHNRangedAddress());                        
                        totalPercentage += secondPercentage;
                        percentage = totalPercentage / 2.0;
                        
                    }
                    searchSegmentPoints = segment.getSegmentPoints();                    
                    
                    
                    // useSide 0, the left side, is passed as the boolean side argument, together
                    // with the corner and street offsets from the constraints.
                    geocodedPoint = Interpolator.interpolate(searchSegmentPoints,
                                                             (useSide == 0),
                                                             percentage,
                                                             constraints.getCornerOffsetAsDistance(),
                                                             constraints.getStreetOffsetAsDistance());
                    geocodedAddress.setLocation(geocodedPoint);
                                                
                    if (geocodedAddress.getLocation() != null)
                        geocodedAddress.setLocationPrecision(1);
                }
                else
                {
                    // An exact point house for the number wins; otherwise the other point houses
                    // are filtered to this side and range and used as neighbours.
                    DirectPosition exactPointHouse = findExactPointHouse(pointHouseCandidates);
                    if (exactPointHouse != null) {
                        geocodedAddress.setLocation(exactPointHouse);
                        geocodedAddress.setLocationPrecision(16);                    
                    }
                    else {
                        // keep only the point houses on this side and segment, then interpolate between them.
                        filterPointCandidates(pointHouseCandidates, useSide);
                        interpolateUsingPointHouses(geocodedAddress, pointHouseCandidates, constraints, useSide, rangeNumberUsed);
                    }
                }                        
            }        
        }
        
        else if(cntSegmentPoints == 0)            
        {
            // address Point Activity.  
            List pointHouseCandidates = findAllPointHouseCandidates(constraints);                
            // With no shape points there is nothing to interpolate on, so only an exact point
            // house sets a location.
            if (pointHouseCandidates != null) 
            {
                DirectPosition exactPointHouse = findExactPointHouse(pointHouseCandidates);
                if (exactPointHouse != null) 
                {
                    geocodedAddress.setLocation(exactPointHouse);
                    geocodedAddress.setLocationPrecision(16);
                }
            }
        }
                                            
        // Only a non-zero precision triggers the conversion of the location from WGS84 to the
        // client's coordinate system, whose name is then recorded on the result.
        if(geocodedAddress.getLocationPrecision() != 0)
        {
            CoordSys coordSys = constraints.getClientCoordinateSystem();
            DoublePoint point = CoordConvertor.transformPointFromWGS84(coordSys, geocodedAddress.getLocation());
            geocodedAddress.setLocation(point);
            geocodedAddress.setCoordSysString(coordSys.getSrsName());
        }
    }
      
        
    /*
     * Method : toCandidateAddress
     * Purpose: Used to convert an InternalCandidateAddress instance into
     *          a CandidateAddress instance that is based primarily on the
     *          parsed and matched values in the InternalCandidateAddress instance.  
     * Returns: CandidateAddress instance based on the information contained
     *          in the InternalCandidateAddress instance and explicitly set
     *          geometry and ranges.
     */
    public CandidateAddress toCandidateAddress(Address address, IConstraints constraints) 
    throws MapMarkerInternalException
    {
        // Builds the public result: copies this candidate, sets the formatted strings and ids,
        // sets a matched flag for each input field that is blank or scored exactly 1.0, places the
        // point, adds the segment's ranges and finally the precision code, which reads the flags
        // and the precision and so must come last.
        int debugLevel =  DebugLevel.getDebugLevel(DebugLevel.COMPONENT_GEOCODABLES);
        ResourceBundle resourceBundle = loadResourceBundleForLocale(constraints.getClientLocale());        

        CandidateAddress geocodedAddress = new CandidateAddress(this);                    
        geocodedAddress.setFormattedStreetAddress(getFormattedStreetAddress());            
        geocodedAddress.setFormattedLocationAddress(getFormattedLocationAddress());
        geocodedAddress.setSourceStreetID(getStreetOffset());
        if (getSegment() != null)
        {
            geocodedAddress.setSegmentID(getSegment().getSegmentId());
        }
            
        if(fromUserDictionary())
        {
            geocodedAddress.setFromUserDictionary();
        }
        // The reported dictionary number is the priority plus one, so priority 0 is reported as 1.
        int num = 1 + getDictionaryPriority();
        geocodedAddress.setConfiguredDictionaryNumber(num);        

        if(isCloseMatch())
        {
            geocodedAddress.setCloseMatch();    
        }
            
		// set the match strings that are tied to a binary yes no matched.    
		if(getCountryScore() == 1.0)
		{
		    geocodedAddress.setCountryMatched();
		}
		 
        // These are parsed from the caller's address, not from this candidate's stored input, and
        // are also passed to every range converted below.
        ParsedNumber inputParsedNumber = new ParsedNumber(address.getAddressNumber());
        ParsedNumber inputUnitId = new ParsedNumber(address.getUnitValue());
        // The number counts as matched when the input has none, or when it has one and the score
        // is exactly 1.0; a score of 0.95 leaves it unmatched.
        if (!inputParsedNumber.isEmpty() && getAddressNumberScore() == 1.0 || 
                inputParsedNumber.isEmpty())
		{
                geocodedAddress.setAddressNumberMatched();
		}
		// Both flags must hold for the prefix-and-suffix flag: prefix is decided from the post
		// address and suffix from the pre address, each true when that input field is blank or its
		// score is exactly 1.0.
		boolean prefix = false;
		boolean suffix = false;
		if(!fieldExists(address.getPostAddress()) || getPostAddressScore() == 1.0)
            prefix = true;
		if(!fieldExists(address.getPreAddress()) || getPreAddressScore() == 1.0)
            suffix = true;
		if(prefix && suffix)
		{
            geocodedAddress.setStreetPrefixAndSuffixMatched();    		    
		}
		if(!fieldExists(address.getMainAddress()) || getMainAddressScore() == 1.0)    
		{
            geocodedAddress.setStreetNameMatched();
		}
		
		// the fields may exist, and the score may be 0...
		boolean preDirectional = !fieldExists(address.getPreDirectional());
        if (!preDirectional) {
			if (getAdditionalParserFieldsScore() == 2.0) {
                preDirectional = true;
            } else {
                preDirectional = false;
            }
        }
			
        boolean postDirectional = !fieldExists(address.getPostDirectional());
        if (!postDirectional) {
			if (getAdditionalParserFieldsScore() == 2.0) {
                postDirectional = true;
            } else {
                postDirectional = false;
            }
        }
			
		if (preDirectional) {
    		geocodedAddress.setPreDirectionalMatched();
        }
        
	    if (postDirectional) {
			geocodedAddress.setPostDirectionalMatched();
        }

        // Both thoroughfare types must pass, each by being absent from the input or scoring
        // exactly 1.0, before the thoroughfare-type flag is set.
        boolean preThoroughfare = !fieldExists(address.getPreThoroughfareType());
        if (!preThoroughfare) {
			if (getPreThoroughfareTypeScore() == 1.0) {
                preThoroughfare = true;
            } else {
                preThoroughfare = false;
            }
        }

        boolean postThoroughfare = !fieldExists(address.getPostThoroughfareType());
        if (!postThoroughfare) {
			if (getPostThoroughfareTypeScore() == 1.0) {
                postThoroughfare = true;
            } else {
                postThoroughfare = false;
            }
        }
        if (preThoroughfare && postThoroughfare) {
            geocodedAddress.setThoroughfareTypeMatched();
        }
		
		// The postal, area and place flags follow the same rule: blank input or a score of exactly
		// 1.0.
		if(!fieldExists(address.getPostCode1()) || getPostCode1Score() == 1.0)
		{
            geocodedAddress.setPostalCode1Matched();   
		}
			
		if(!fieldExists(address.getPostCode2()) || getPostCode2Score() == 1.0)
		{
            geocodedAddress.setPostalCode2Matched();
		}

		if(!fieldExists(address.getAreaName1()) || getAreaName1Score() == 1.0)
		{
            geocodedAddress.setAreaName1Matched();
		}
            
		if(!fieldExists(address.getAreaName2()) || getAreaName2Score() == 1.0)
		{
            geocodedAddress.setAreaName2Matched();
		}
		    
		if(!fieldExists(address.getAreaName3()) || getAreaName3Score() == 1.0)
		{
            geocodedAddress.setAreaName3Matched();
		}
		    
		if(!fieldExists(address.getAreaName4()) || getAreaName4Score() == 1.0)
		{
            geocodedAddress.setAreaName4Matched();
		}

		if(!fieldExists(address.getPlaceName()) || getPlaceNameScore() == 1.0)
		{
            geocodedAddress.setPlaceNameMatched();
		}
            
		// compute the location of the match.
		// this is where we determine what point geometry to create
		// and set it for the given record.
		setGeocodedPoint(geocodedAddress, debugLevel, constraints, resourceBundle);

		// set the ranges values
		int rangeReturnCount = constraints.getMaxRanges();
		// The maximum is recorded on the result, but whenever it is non-zero the loops below add
		// every range of both sides.
		geocodedAddress.setNumberOfReturnableRanges(rangeReturnCount);
		if (rangeReturnCount != 0) 
		{
            Segment segment = getSegment();
            int leftCount = segment.getRangeCount(0);
            int rightCount = segment.getRangeCount(1);
            
            for (int k = 0; k < leftCount; k++) 
            {
                Range currRange = segment.getRangeAt(k, 0);
                // Left ranges are converted with side code 1 and right ranges with side code 2.
                CandidateRange newRange = currRange.toCandidateRange(inputParsedNumber, 1, inputUnitId, constraints);
                geocodedAddress.addCandidateRange(newRange);
            }

            // right side
            for (int k = 0; k < rightCount; k++) 
            {
                Range currRange = segment.getRangeAt(k, 1);
				CandidateRange newRange = currRange.toCandidateRange(inputParsedNumber, 2, inputUnitId, constraints);
				geocodedAddress.addCandidateRange(newRange);
         	}
		}
        // Built last, after setGeocodedPoint has set the precision and the flags above are in
        // place.
        String precision_code = buildPrecisionCode(geocodedAddress);
        geocodedAddress.addKeyValueToAdditionalFields(CandidateAddress.KEY_PRECISION_CODE, precision_code);
        
        return geocodedAddress;
        
    }
        


    public ResourceBundle loadResourceBundleForLocale(Locale clientLocale)
    {
    	return MapMarkerResourceLoader.loadForLocale(clientLocale, commonStrings);
    }    

    public boolean fieldExists(String value)
    {
        // Whitespace-only values count as absent, so a field of two spaces is treated like a
        // missing one.
        if(value == null || value.trim().length() == 0)
            return false;
        else
            return true;
    }
    
    public long getSegmentOffset()
    {
    	// -1 stands for no segment.
    	if (segment != null)
    		return segment.getSegmentOffset();
    	return -1;
    }

    public String buildPrecisionCode(CandidateAddress address)
    {
        // Instance form of the static builder, which needs only the result candidate.
        return buildPrecisionCodeFromCandidate(address);
    }

    /**
     * The precision code reads only the candidate, so a caller without an internal candidate
     * (a cgge convertor) builds it here.
     */
    public static String buildPrecisionCodeFromCandidate(CandidateAddress address)
    {
        StringBuffer mmp_code = new StringBuffer();

		// Precisions 1, 2, 16 and 17 get a two-character prefix plus eight match characters;
		// precisions 3, 4, 5, 6 and 8 to 11 return a two-character code alone; any other precision
		// gets no prefix, only the eight characters.
		int locationPrecision = address.getLocationPrecision();        

        if(locationPrecision == 1)
            mmp_code.append("S5");
        else if(locationPrecision == 2)
            mmp_code.append("S4");
        else if(locationPrecision == 6)
        {
             return "SX";
        }
        else if(locationPrecision == 3)
        {
            return "Z1";
        }
        else if(locationPrecision == 4)
        {
            return "Z2";
        }
        else if(locationPrecision == 5)
        {
            return "Z3";
        }
        else if(locationPrecision == 8)
        {
            return "G1";
        }
        else if(locationPrecision == 9)
        {
            return "G2";
        }
        else if(locationPrecision == 10)
        {
            return "G3";
        }
        else if(locationPrecision == 11)
        {
            return "G4";
        }
        else if(locationPrecision == 17)
            mmp_code.append("S7");
        else if(locationPrecision == 16)
            mmp_code.append("S8");

        // H needs precision 1 as well as the number match, so results placed at precision 2, 16 or
        // 17 show '-' here.
        if (address.doesAddressNumberMatch() && locationPrecision == 1) 
        {
            mmp_code.append('H');
        } 
        else 
        {
            mmp_code.append('-');
        }

        if (address.doesPreDirectionalMatch()) 
        {
            mmp_code.append('P');
        } 
        else 
        {
            mmp_code.append('-');
        }

        if (address.doesStreetNameMatch() && address.doStreetPrefixAndSuffixMatch()) 
        {
            mmp_code.append('N');
        } 
        else 
        {
            mmp_code.append('-');
        }

        if (address.doesThoroughfareTypeMatch()) 
        {
            mmp_code.append('T');
        } 
        else 
        {
            mmp_code.append('-');
        }

        if (address.doesPostDirectionalMatch()) 
        {
            mmp_code.append('S');
        } 
        else 
        {
            mmp_code.append('-');
        }

        if (address.doesAreaName3Match()) 
        {
            mmp_code.append("C");
        } 
        else 
        {
            mmp_code.append("-");
        }

        if (address.doesPostalCode1Match()) 
        {
            mmp_code.append("Z");
        } 
        else 
        {
            mmp_code.append("-");
        }

        if (address.fromUserDictionary()) 
        {
            mmp_code.append("U");
        } 
        else 
        {
            mmp_code.append("A");
        }
        
        // Worked case: precision 1 with every flag set and not from a user dictionary gives
        // S5HPNTSCZA; the same with only the street name unmatched gives S5HP-TSCZA.
        return mmp_code.toString();
    }  
    
	/**
	 * Places a point for a range the caller picked: the range is found on the segment by its low
	 * and high numbers, this candidate is pointed at it for setGeocodedPoint, and the former side
	 * and index are put back afterwards; null when no range matches.
	 */
	public CandidateAddress reinterpolate(Address address, CandidateRange range, IConstraints constraints) 
	throws MapMarkerInternalException 
		{
		ResourceBundle resourceBundle = loadResourceBundleForLocale(constraints.getClientLocale());
		CandidateAddress geocodedAddress = new CandidateAddress();

		Segment segment= getSegment();
        ParsedNumber lowRangeAddress = new ParsedNumber(range.getLowAddress());
        ParsedNumber highRangeAddress = new ParsedNumber(range.getHighAddress());
        ParsedNumber currentInputAddressNumber = address.getParsedAddressNumber();
		// A pure numeric input number is clamped to the range: for a range of 100 to 198, 90
		// becomes 100 and 250 becomes 198; with no input number the low end is used.
		if (currentInputAddressNumber == null) {
            currentInputAddressNumber = lowRangeAddress;
        } else if ((currentInputAddressNumber.isPureNumeric()) && (highRangeAddress.isPureNumeric()) && (lowRangeAddress.isPureNumeric())) {
 			long inputAddress = currentInputAddressNumber.getAddressNumber();
			if (inputAddress <= lowRangeAddress.getAddressNumber()) {
                currentInputAddressNumber = lowRangeAddress;
            } else if (inputAddress >= highRangeAddress.getAddressNumber()) {
                currentInputAddressNumber = highRangeAddress;
            }
 		}
		
		int requestedRangeCount = constraints.getMaxRanges();
        // -1 asks for all ranges on both sides; any other value caps how many leading ranges of
        // each side are searched, so 0 searches none and the method returns null.
        if (requestedRangeCount == -1) 
        {
            requestedRangeCount = 0;
            Segment currentSegment = getSegment();
            if (currentSegment != null)
            {
            	requestedRangeCount = currentSegment.getRangeCount(0) +
	            		currentSegment.getRangeCount(1);
            }
        }
        
        int rangeNumber = -1;
        int rangeSegmentSide = 0;

        int maxCount = Math.min(requestedRangeCount, segment.getRangeCount(0));
        int currentCount = maxCount;

        Range currentRange;
        Range matchRange = null;

        for (int k = 0; k < currentCount; k++) 
        {
            currentRange = segment.getRangeAt(k, 0);
			// Both ends must equal the requested range's ends; the left side is searched first and
			// the first match wins.
			if (currentRange.getLowNumber().equals(lowRangeAddress)) 
			{
				if (currentRange.getHighNumber().equals(highRangeAddress)) 
				{
					matchRange = currentRange;
					rangeSegmentSide = 0; // left side match
					rangeNumber = k;
					break;
				}
			}
        }

        // check for a right side match.
        if(rangeNumber<0){
			maxCount = Math.min(requestedRangeCount, segment.getRangeCount(1));
            currentCount = maxCount;
            for (int k = 0; k < currentCount; k++) 
            {
                currentRange = segment.getRangeAt(k, 1);
				if (currentRange.getLowNumber().equals(lowRangeAddress)) 
				{
					if (currentRange.getHighNumber().equals(highRangeAddress)) 
					{
						matchRange = currentRange;
						rangeSegmentSide = 1; // right side match
						rangeNumber = k;
						break;
					}
				}
            }
        }

        if (rangeNumber<0)
            return null;
		
		int oldSegmentSide = getSegmentSide();
        int oldSegmentNumber = getMatchedRangeNumber();
        // The range's current matched number is kept so it can be re-applied after geocoding.
        ParsedNumber oldRangeNumber = matchRange.getMatchedRangeNumber();
        
		setSegmentSide(rangeSegmentSide);
		setMatchedRangeNumber(rangeNumber);

	    ParsedNumber numberToTest = currentInputAddressNumber;
	    // A number outside the range is replaced by the range's closest number before it is
	    // applied; the second call's result is not used.
	    if(matchRange.isNumberInRange(numberToTest)==0)
	    {
	        // it's not within the range, compute...
	        ParsedNumber newValue = matchRange.getClosestAddressNumber(numberToTest);
	        matchRange.isNumberInRange(newValue);
	    }       
	    
	    // geocodePoint. 
        this.setGeocodedPoint(geocodedAddress, 0, constraints, resourceBundle);

        
        // Unlike toCandidateAddress, no match flags are set on this result before the code is
        // built.
        String precision_code=buildPrecisionCode(geocodedAddress);
        geocodedAddress.addKeyValueToAdditionalFields(CandidateAddress.KEY_PRECISION_CODE, precision_code);
            	        
		// Restores the candidate so its earlier range choice still holds for later calls; the
		// closest-range fields were never changed.
		setSegmentSide(oldSegmentSide);
		setMatchedRangeNumber(oldSegmentNumber);
		if(oldRangeNumber!=null)
			matchRange.isNumberInRange(oldRangeNumber);
		
		return geocodedAddress;	
			        
	}

    
	public void findBestRange(ScoringAddress address) {
		// find the best house number match.
		checkSegmentSides(address, 1);
		// Side 1 is searched before side 0, so on equal part counts a left range must win a tie
		// break to replace a right one.
		checkSegmentSides(address, 0);
		
		if (!hasMatchingRange()) {
            findClosestRange();
        }

	}
	
	public void setDictionaryBonus() {
		dictionaryBonus = true;
	}
	
	public boolean hasDictionaryBonus() {
		return this.dictionaryBonus;
	}

    public boolean isHouseNumberFromPlaceMatch()
    {
        return houseNumberFromPlaceMatch;
    }
    
	protected void setPointHouseCondition(boolean pointHouseCondition) 
	{
		// Marks the answer as cached, so isPointHouseCandidate returns it without checking the
		// segment.
		pointHouseSet = true;
		this.pointHouse = pointHouseCondition;
	}
	
	protected boolean isPointHouseSet() 
	{
		return pointHouseSet;
	}

	protected boolean isPointHouse() 
	{
		return pointHouse;
	}

	protected ParsedNumber getPointHouseParsedNumber() 
	{
		return pointHouseParsedNumber;
	}
	
    public boolean isPointHouseCandidate(IConstraints constraints) 
    {
        // The answer is computed once and cached, including a false caused by a missing number,
        // since pointHouseSet is set before any test.
        if (pointHouseSet)
            return pointHouse;

        pointHouseSet = true;
        pointHouse = false;
        if (getParsedAddressNumber() == null)
            return false; 
        
        Segment segment = getSegment();
        if (segment.isHouseSegment()) 
        {
            pointHouseParsedNumber = getParsedAddressNumber();
            pointHouse = true;
            return true;
        }
        
        int cntLeftReturnedRanges = segment.getRangeCount(0);
        int cntRightReturnedRanges = segment.getRangeCount(1);
        // Ranges on both sides rule it out; otherwise it needs exactly one range on one side
        // holding a single address, plus a segment whose shape points all coincide.
        if (cntLeftReturnedRanges > 0 && cntRightReturnedRanges > 0 ) 
        {
            return false;
        }
        
        if (cntLeftReturnedRanges == 1 && cntRightReturnedRanges ==0)
        {
            if (segment.getRangeAt(0, 0).computeAddressesInRange() == 1 &&
                    this.checkForSingleSegmentPoint())
            {
                pointHouseParsedNumber = getParsedAddressNumber();
                pointHouse = true;
                return true;
            }
        }
        else 
        {
            if (cntLeftReturnedRanges == 0 && cntRightReturnedRanges == 1 && 
                    segment.getRangeAt(0, 1).computeAddressesInRange() == 1)                
            {
                if (this.checkForSingleSegmentPoint()) 
                {
                    // On the right side the range's low number is recorded, where the left-side
                    // case records the candidate's own number.
                    pointHouseParsedNumber = segment.getRangeAt(0, 1).getLowNumber();
                    pointHouse = true;
                    return true;
                }                    
            }               
        }
        return false;
    }
    
	public void setSecondHNRangedAddress(ParsedNumber address) {
		this.secondHNRangedAddress = address;
	}
	
	public ParsedNumber getSecondHNRangedAddress() 
	{
		return this.secondHNRangedAddress;
	}
	
	protected boolean checkForSingleSegmentPoint() 
	{
		// checks whether all segment points share the same lat/long
        if (getSegment().getSegmentPointCount() == 0) {
            return false;
        }
		List points = getSegment().getSegmentPoints();
		if ((points == null) || points.isEmpty()) 
		{
			return false;
		}
		// Consecutive points are compared and the loop stops at the second distinct one: [p, p, p]
		// gives 1 and true, while [p, q, p] stops at 2 and gives false.
		int cntUniquePoints = 0;
		DoublePoint first;
		DoublePoint next;
		Iterator it = points.iterator();
		if (it.hasNext()) 
		{
			cntUniquePoints ++;
			first = (DoublePoint)it.next();
			while (it.hasNext() && cntUniquePoints <= 1) 
			{
				next = (DoublePoint)it.next();
				if (!next.equals(first)) {
					cntUniquePoints ++;
				}
				first = next;
			}
		} 
		else 
		{
			return false;
		}
		
		return (cntUniquePoints == 1);
	}

	protected DirectPosition findExactPointHouse(List pointHouseList) 
	{
		// The first record whose number equals this candidate's number gives the position; records
		// without a number are passed over.
		ParsedNumber currentNumber = getParsedAddressNumber();
		if (currentNumber != null) 
		{
			Iterator it = pointHouseList.iterator();
			PointHouseRecord record;
			ParsedNumber match;
			while (it.hasNext()) 
			{
				record = (PointHouseRecord)it.next();
				match = record.getAddressNumber();
				if (match != null) {
                    if (currentNumber.equals(match)) {
                        return new DirectPosition(record.getPoint().x, record.getPoint().y);
                    }
                }
			}
		}
		return null;
	}

	protected List findAllPointHouseCandidates(IConstraints constraints) 
	{
		// null means point-house interpolation is off, there is no number, the handler has no
		// results, there is only one result, or no same-street result is a point house.
		if (!constraints.getUseAddressPointInterpolation()) 
		{
			return null;
		}
        if (this.getParsedAddressNumber() == null) {
            return null;
        }
		List pointHouses = null;
		if ((constraints.getHandler() != null) && (constraints.getHandler().getMatchResults() != null)) 
		{
			List cands = constraints.getHandler().getMatchResults();
			if (cands.size() > 1) 
			{
				InternalCandidateAddress candidate;
				Iterator it = cands.iterator();
				while (it.hasNext()) 
				{
					candidate = (InternalCandidateAddress)it.next();
					// This also fixes the other candidate's cached point-house answer; this
					// candidate can itself be among the results and add its own records.
					if (candidate.isPointHouseCandidate(constraints)) 
					{
						if (sameStreet(candidate)) 
						{
							if (pointHouses == null) 
							{
								pointHouses = new ArrayList();
							}
							pointHouses.addAll(collectPointHouseRecords(candidate));
						}
					}
				}
			}
		}
		return pointHouses;
	}
	
	private List collectPointHouseRecords(InternalCandidateAddress candidate) 
	{
		List pointHouseRecords = new LinkedList();
		Segment segment = candidate.getSegment();
		if (segment.isHouseSegment()) 
		{
			// The parity filter uses this candidate's number, not the other candidate's: a range
			// coded 0 is kept, as is one with exactly the same code.
			int oddEvenBoth = getParsedAddressNumber().isRangeOddEvenBoth();
			int count = segment.getRangeCount(0);
			Range range;
			for (int i = 0; i < count; i++) 
			{
				range = segment.getRangeAt(i, 0);
				if ((range.getOddEven() == 0) || (range.getOddEven() == oddEvenBoth)) 
				{
					PointHouseRecord record =
                        new PointHouseRecord(range.getParsedFrom(), segment.getHousePoint(range.getRangeNumber()));
					pointHouseRecords.add(record);
				}
			}
			count = segment.getRangeCount(1);
			for (int i = 0; i < count; i++) 
			{
				range = segment.getRangeAt(i, 1);
				if ((range.getOddEven() == 0) || (range.getOddEven() == oddEvenBoth)) 
				{
					PointHouseRecord record =
                        new PointHouseRecord(range.getParsedFrom(), segment.getHousePoint(range.getRangeNumber()));
					pointHouseRecords.add(record);
				}
			}
		} 
		else 
		{
			// A point house on a plain segment adds one record: its number at its first shape
			// point.
			PointHouseRecord record = new PointHouseRecord(candidate.getParsedAddressNumber(), 
					segment.getSegmentPointAt(0));
			pointHouseRecords.add(record);
		}
		return pointHouseRecords;
	}

	protected void filterPointCandidates(List pointCandidates, int segmentSide) 
	{
		// Records are kept only if they have a number, share the input's parity code, fall inside
		// some range of this side (low at most, high at least the number) and lie on the segment's
		// geometry; a missing input number empties the list.
		ParsedNumber inputNumber = getParsedAddressNumber();
		if (inputNumber == null) 
		{
			pointCandidates.clear();
			return;
		}

		List segmentPoints = getSegment().getSegmentPoints();
		Iterator candidateIt = pointCandidates.iterator();
		PointHouseRecord candidateRecord;
		ParsedNumber candidateNumber;
		while (candidateIt.hasNext()) 
		{
			candidateRecord = (PointHouseRecord)candidateIt.next();
			candidateNumber = candidateRecord.getAddressNumber();
			if (candidateNumber == null) 
			{
				candidateIt.remove();
				continue;
			}
			if (inputNumber.isRangeOddEvenBoth() != candidateNumber.isRangeOddEvenBoth()) 
			{
				candidateIt.remove();
				continue;
			}
			
			// check candidate against ranges
			List matchRanges = getSegment().getRanges(segmentSide);
			Iterator rangeIt = matchRanges.iterator();
			Range check;
			ParsedNumber low;
			ParsedNumber high;
			boolean included = false;
			while (rangeIt.hasNext()) 
			{
				check = (Range)rangeIt.next();
				low = check.getLowNumber();
				high = check.getHighNumber();
				if ((low.compareTo(candidateNumber) <= 0) && (high.compareTo(candidateNumber) >= 0)) 
				{
					included = true;
					break;
				}
			}
			if (!included) 
			{
				candidateIt.remove();
				continue;
			}
			
			// check point house is in the segment.
			if (!SegmentGeometryUtils.intersects(segmentPoints, candidateRecord.getPoint()))
			{
				candidateIt.remove();
			}

		}
	}
	
	protected boolean sameStreet(InternalCandidateAddress candidate) 
	{
		// Street identity is decided by the two street candidates alone.
		return getStreetCandidateAddress().sameStreet(candidate.getStreetCandidateAddress());
	}

	/**
	 * Places the number between the nearest point houses below and above it on this side,
	 * splitting the shape at their points and interpolating along the piece between; with no
	 * neighbour left after filtering it interpolates along the whole side instead.
	 */
	protected void interpolateUsingPointHouses(CandidateAddress geocodedAddress,
			List pointHouseCandidates, IConstraints constraints, int segmentSide, int matchedRange) 
	{
		ParsedNumber underOrEqual = null;
		long underDifference = Long.MAX_VALUE;
		ParsedNumber overOrEqual = null;
		long overDifference = Long.MAX_VALUE;
		long difference;
		DoublePoint higherPoint = null;
		DoublePoint lowerPoint = null;
		ParsedNumber addressNumber = getParsedAddressNumber();
		Iterator it = pointHouseCandidates.iterator();
		PointHouseRecord record;
		ParsedNumber currentNumber;
		while (it.hasNext()) 
		{
			record = (PointHouseRecord)it.next();
			currentNumber = record.getAddressNumber();
			// Only strictly greater numbers count as above, so an equal number falls into the
			// lower group; with houses 100, 110 and 120 and an input of 104, 100 is the lower
			// neighbour and 110 the upper.
			if (currentNumber.compareTo(addressNumber) > 0) 
			{
				difference = currentNumber.computeDifference(addressNumber, 1);
				if (difference < overDifference) 
				{
					overDifference = difference;
					overOrEqual = currentNumber;
					higherPoint = record.getPoint();
				}
			} 
			else 
			{
				difference = currentNumber.computeDifference(addressNumber, 1);
				if (difference < underDifference) 
				{
					underDifference = difference;
					underOrEqual = currentNumber;
					lowerPoint = record.getPoint();
				}
			}
		}
		
		// Filtering can leave no records, in which case both neighbours are null.
		if ((underOrEqual == null) && (overOrEqual == null)) 
		{
			// no neighbouring point house: interpolate along the whole segment
			double housePercentage = getHouseNumberPercentage(segmentSide, matchedRange, getParsedAddressNumber());
			DoublePoint point = Interpolator.interpolate(getSegment().getSegmentPoints(),
                    (segmentSide == 0),
                    housePercentage,
                    constraints.getCornerOffsetAsDistance(),
                    constraints.getStreetOffsetAsDistance());
			geocodedAddress.setLocation(point);
			if (geocodedAddress.getLocation() != null) 
			{
				geocodedAddress.setLocationPrecision(1);
			}
		} 
		else 
		{
			// Ascending means every range on the side runs in direction 0; it decides which piece
			// of the split shape lies towards the lower numbers.
			boolean ascending = checkAscending(getSegment().getRanges(segmentSide));
			List segmentPoints = getSegment().getSegmentPoints();
			List point;
			SplitSegment split1, split2;
			ParsedNumber lowHouse = null;
			ParsedNumber highHouse = null;
			Distance startOffset = null;
			Distance cornerOffset = constraints.getCornerOffsetAsDistance();
			if (underOrEqual == null) 
			{
				// out of last point house, flip it away from the next house number
				split1 = SegmentGeometryUtils.split(segmentPoints, higherPoint);
				if (ascending) 
				{
					lowHouse = findLowestHouseOnSide(segmentSide);
					highHouse = overOrEqual;
					point = split1.getSegment1();
					SegmentGeometryUtils.applyCornerOffset(point, cornerOffset, true, false);
				} 
				else 
				{
					lowHouse = overOrEqual;
					highHouse = findLowestHouseOnSide(segmentSide);
					point = split1.getSegment2();
					SegmentGeometryUtils.applyCornerOffset(point, cornerOffset, false, true);
				}
			} 
			else if (overOrEqual == null) 
			{
				// out of top point house, flip it away from the next house number
				split1 = SegmentGeometryUtils.split(segmentPoints, lowerPoint);
				if (ascending) 
				{
					lowHouse = underOrEqual;
					highHouse = findHighestHouseOnSide(segmentSide);
					point = split1.getSegment2();
					SegmentGeometryUtils.applyCornerOffset(point, cornerOffset, false, true);
				} 
				else 
				{
					highHouse = underOrEqual;
					lowHouse = findHighestHouseOnSide(segmentSide);
					point = split1.getSegment1();
					SegmentGeometryUtils.applyCornerOffset(point, cornerOffset, true, false);
				}
			} 
			else 
			{
				// Both neighbours: the shape is cut at the lower point, then that piece again at
				// the higher point; if the second cut gives no piece, the whole remainder is used
				// with the side's highest number as its far end and the corner offset applied.
				split1 = SegmentGeometryUtils.split(segmentPoints, lowerPoint);
				if (ascending) 
				{
					lowHouse = underOrEqual;
					split2 = SegmentGeometryUtils.split(split1.getSegment2(), higherPoint);
					point = split2.getSegment1();
					if (point == null) 
					{
						point = split1.getSegment2();
						highHouse = findHighestHouseOnSide(segmentSide);
						SegmentGeometryUtils.applyCornerOffset(point, cornerOffset, false, true);
					} 
					else 
					{
                        highHouse = overOrEqual;
                    }
				} 
				else 
				{
					highHouse = underOrEqual;
					split2 = SegmentGeometryUtils.split(split1.getSegment1(), higherPoint);
					point = split2.getSegment2();
					if (point == null) 
					{
						point = split1.getSegment1();
						lowHouse = findHighestHouseOnSide(segmentSide);
						SegmentGeometryUtils.applyCornerOffset(point, cornerOffset, true, false);
					} 
					else 
					{
                        lowHouse = overOrEqual;
                    }
				}
			}
			
			double percentage = computeHousePercentage(lowHouse, highHouse, addressNumber);
			// startOffset stays null, so no corner offset is passed to the interpolation; where
			// one is used, it was applied to the piece above.
			DoublePoint point1 = Interpolator.interpolate(point,
					(segmentSide == 0),
					percentage,
					startOffset,
					constraints.getStreetOffsetAsDistance());
			geocodedAddress.setLocation(point1);
			
			if (geocodedAddress.getLocation() != null) 
			{
				geocodedAddress.setLocationPrecision(17);
			}
		}
	}

	protected boolean checkAscending(List ranges) 
	{
		// An empty list counts as ascending.
		Iterator it = ranges.iterator();
		Range current;
		while (it.hasNext()) 
		{
			current = (Range)it.next();
			// any range not running in direction 0 makes the side non-ascending
			if (current.getRangeDirection() != 0) 
			{
				return false;
			}
		}
		return true;
	}
	
	protected ParsedNumber findLowestHouseOnSide(int segmentSide) 
	{
		// Lowest of the ranges' low numbers by ParsedNumber order; null for a side with no ranges.
		ParsedNumber lowest = null;
		Iterator it = getSegment().getRanges(segmentSide).iterator();
		Range current;
		while (it.hasNext()) 
		{
			current = (Range)it.next();
			if (lowest == null) 
			{
				lowest = current.getLowNumber();
			} 
			else 
			{
				if (lowest.compareTo(current.getLowNumber()) > 0) 
				{
					lowest = current.getLowNumber();
				}
			}
		}
		return lowest;
	}
	
	protected ParsedNumber findHighestHouseOnSide(int segmentSide) 
	{
		// Highest of the ranges' high numbers by ParsedNumber order; null for a side with no
		// ranges.
		ParsedNumber highest = null;
		Iterator it = getSegment().getRanges(segmentSide).iterator();
		Range current;
		while (it.hasNext()) 
		{
			current = (Range)it.next();
			if (highest == null) 
			{
				highest = current.getHighNumber();
			} 
			else 
			{
				if (highest.compareTo(current.getHighNumber()) < 0) 
				{
					highest = current.getHighNumber();
				}
			}
		}
		return highest;
	}
	
	protected double computeHousePercentage(ParsedNumber low, ParsedNumber high, ParsedNumber percent) 
	{
		// The input's distance from low divided by the distance from low to high gives the
		// fraction along the piece between them.
		long housePlace = percent.computeDifference(low, 1);
		long houseZone = low.computeDifference(high, 1);
		return (double)housePlace / (double)houseZone;
	}

    protected DirectPosition getAddressNumberHousePoint()
    {
        int rangeNumber;
        Segment segment = getSegment();
        if(!segment.isHouseSegment())
            return null;
        // The house point is looked up by the number the range reports through getRangeNumber, not
        // by its index in the side list.
        if(hasMatchingRange())
        {
            rangeNumber = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide()).getRangeNumber();
        }
        else if(hasClosestRange())
        {
            rangeNumber = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide()).getRangeNumber();
        }
        else
        {
            // -1 means neither a matched nor a closest range, and no point is returned.
            rangeNumber = -1;
        }
            
        if(rangeNumber >= 0)
            return segment.getHousePoint(rangeNumber);
        else
            return null;
    }
    

    /**
     * Copies the source segment identifier of this candidate to the output candidate.
     */
    protected void populateSegmentId(CandidateAddress candidate)
    {
        if (getSegment() != null)
        {
            candidate.setSegmentID(getSegment().getSegmentId());
        }
    }

    /**
     * Moves a house point onto the nearest centerline of the matched segments, then back towards
     * the house by the centerline offset of the constraints. Coordinates are WGS84 degrees.
     * Returns null when no matched segment has a line to project onto.
     */
    public DirectPosition getCenterlineOffsetLocation(DirectPosition point, List<InternalCandidateAddress> candidates, IConstraints constraints)
    {
        // The nearest segment is picked by squared distance in degrees, not meters, among this
        // candidate's segment and those of the given candidates.
        double[] best = null;
        List segments = new ArrayList();
        segments.add(getSegment());
        if (candidates != null)
        {
            for (Iterator it = candidates.iterator(); it.hasNext();)
            {
                Object next = it.next();
                if (next instanceof InternalCandidateAddress)
                    segments.add(((InternalCandidateAddress) next).getSegment());
            }
        }
        for (Iterator it = segments.iterator(); it.hasNext();)
        {
            Segment segment = (Segment) it.next();
            // Segments with fewer than two points, or none at all, are passed over.
            double[] nearest = segment == null ? null : nearestPointOnLine(segment.getSegmentPoints(), point.getX(), point.getY());
            if (nearest != null && (best == null || nearest[2] < best[2]))
                best = nearest;
        }
        if (best == null)
            return null;
        double metersPerDegree = 111320.0;
        // Degrees become meters at 111,320 m per degree, longitude scaled by the cosine of the
        // latitude: at latitude 60 a longitude step of 0.001 is about 55.7 m.
        double dx = (point.getX() - best[0]) * metersPerDegree * Math.cos(Math.toRadians(best[1]));
        double dy = (point.getY() - best[1]) * metersPerDegree;
        double toHouse = Math.sqrt(dx * dx + dy * dy);
        com.zalberio.midev.unit.LinearUnit unit = MidevConversionUtils.getLinearUnit(constraints.getCenterlineOffsetUnit());
        // Without a known unit the offset is taken as meters.
        double offset = constraints.getCenterlineOffset() * (unit == null ? 1.0 : unit.getMetersPerUnit());
        // A house on the line or a non-positive offset gives the centerline point itself.
        if (toHouse == 0.0 || offset <= 0.0)
            return new DirectPosition(best[0], best[1]);
        // The point moves from the centerline towards the house by the offset but not past it: 20
        // m to the house and a 5 m offset give ratio 0.25, while a 30 m offset gives 1.0 and
        // returns the house itself.
        double ratio = Math.min(offset, toHouse) / toHouse;
        return new DirectPosition(best[0] + (point.getX() - best[0]) * ratio, best[1] + (point.getY() - best[1]) * ratio);
    }

    /**
     * Returns {x, y, squared distance} of the point of the line nearest to (x, y), or null for a
     * line of fewer than two points.
     */
    private static double[] nearestPointOnLine(List points, double x, double y)
    {
        if (points == null || points.size() < 2)
            return null;
        double[] best = null;
        for (int i = 1; i < points.size(); i++)
        {
            DoublePoint a = (DoublePoint) points.get(i - 1);
            DoublePoint b = (DoublePoint) points.get(i);
            double vx = b.x - a.x;
            double vy = b.y - a.y;
            double len2 = vx * vx + vy * vy;
            // t is the projection onto each piece clamped to [0, 1], 0 for a zero-length piece:
            // for the piece (0,0)-(10,0) and the point (3,4), t is 0.3, the nearest point (3,0)
            // and the squared distance 16.
            double t = len2 == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, ((x - a.x) * vx + (y - a.y) * vy) / len2));
            double px = a.x + t * vx;
            double py = a.y + t * vy;
            double d2 = (x - px) * (x - px) + (y - py) * (y - py);
            // The strict < keeps the first piece on equal distances.
            if (best == null || d2 < best[2])
                best = new double[] {px, py, d2};
        }
        return best;
    }

    /**
     * Returns {fraction of the line's length before the nearest point, side} for (x, y), the side
     * being SEGMENT_SIDE_LEFT or SEGMENT_SIDE_RIGHT looking along the line, or null for a line of
     * fewer than two points.
     */
    private static double[] positionAlongLine(List points, double x, double y)
    {
        if (points == null || points.size() < 2)
            return null;
        double total = 0.0, before = 0.0, bestD2 = Double.MAX_VALUE, cross = 0.0;
        for (int i = 1; i < points.size(); i++)
        {
            DoublePoint a = (DoublePoint) points.get(i - 1);
            DoublePoint b = (DoublePoint) points.get(i);
            double vx = b.x - a.x;
            double vy = b.y - a.y;
            double len2 = vx * vx + vy * vy;
            double t = len2 == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, ((x - a.x) * vx + (y - a.y) * vy) / len2));
            double d2 = (x - a.x - t * vx) * (x - a.x - t * vx) + (y - a.y - t * vy) * (y - a.y - t * vy);
            if (d2 < bestD2)
            {
                bestD2 = d2;
                // before is the length walked to the nearest point; for the line (0,0)-(10,0) and
                // the point (3,4) it is 3 of 10, giving a fraction of 0.3.
                before = total + t * Math.sqrt(len2);
                // The cross product of the piece direction with the vector to the point is
                // positive when the point lies to the left in an x-right, y-up plane: here 10
                // times 4 is 40, so left; a point exactly on the line gives 0 and is reported as
                // right.
                cross = vx * (y - a.y) - vy * (x - a.x);
            }
            total += Math.sqrt(len2);
        }
        // A line of zero total length gives a fraction of 0.0; the side constant is returned as a
        // double and cast back to int by the callers.
        return new double[] {total == 0.0 ? 0.0 : before / total, cross > 0.0 ? Segment.SEGMENT_SIDE_LEFT : Segment.SEGMENT_SIDE_RIGHT};
    }

    /**
     * Reverse geocoding: sets the segment side the location lies on and, when that side has a
     * numeric range, the address number at the location's place along the segment, interpolated
     * between the range's ends and kept on the parity of its first number.
     */
    public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
    {
        Segment segment = getSegment();
        DirectPosition p = location.getPositionPoint();
        // Without a segment or a line of at least two points nothing changes.
        double[] along = segment == null ? null : positionAlongLine(segment.getSegmentPoints(), p.getX(), p.getY());
        if (along == null)
            return;
        int side = (int) along[1];
        // The side is set even when no numeric range is found on it.
        setSegmentSide(side);
        for (int i = 0; i < segment.getRangeCount(side); i++)
        {
            Range range = segment.getRangeAt(i, side);
            ParsedNumber from = range.getParsedFrom();
            ParsedNumber to = range.getParsedTo();
            if (from == null || to == null || !from.isPureNumeric() || !to.isPureNumeric())
                continue;
            long low = from.getAddressNumber();
            // Worked case: a range of 100 to 198 at fraction 0.3 gives 100 + round(29.4) = 129, an
            // odd step from 100, so it moves to 128; a range of 199 to 101 at 0.3 gives 199 +
            // round(-29.4) = 170, which moves to 171.
            long number = low + Math.round((to.getAddressNumber() - low) * along[0]);
            if ((number - low) % 2 != 0)
                number += (to.getAddressNumber() >= low) ? -1 : 1;
            ParsedNumber found = new ParsedNumber(number);
            // The first numeric range on the side is used and the search stops; the number is
            // stored on the range, its index becomes the matched index and the number becomes this
            // candidate's fallback number.
            range.setMatchedRangeNumber(found);
            setMatchedRangeNumber(i);
            setAddressNumber(found);
            return;
        }
    }

    /**
     * @return true when the location lies on the segment side this candidate matched
     */
    public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
    {
        Segment segment = getSegment();
        DirectPosition p = location.getPositionPoint();
        double[] along = segment == null ? null : positionAlongLine(segment.getSegmentPoints(), p.getX(), p.getY());
        // False when there is no line to measure the location against.
        return along != null && (int) along[1] == getSegmentSide();
    }

    /** The distance in meters of the last reverse geocoding result made by toCandidateAddress. */
    private double m_distance;

    public double getDistance()
    {
        return m_distance;
    }

    /**
     * Converts this candidate into a reverse geocoding result: its location is the point of the
     * segment nearest to the searched location, and its distance is measured from there in meters.
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location,
                                                             IReverseGeocodeConstraints constraints)
        throws MapMarkerInternalException
    {
        DirectPosition searched = location.getPositionPoint();
        Segment segment = getSegment();
        double[] nearest = segment == null ? null : nearestPointOnLine(segment.getSegmentPoints(), searched.getX(), searched.getY());
        // A single-point segment has no line, so that point is used with a squared distance of
        // zero.
        if (nearest == null && segment != null && segment.getSegmentPointCount() == 1)
        {
            DirectPosition single = segment.getSegmentPointAt(0);
            nearest = new double[] {single.getX(), single.getY(), 0.0};
        }
        double meters = 0.0;
        if (nearest != null)
        {
            // Same flat conversion as getCenterlineOffsetLocation: 0.001 degrees of latitude is
            // about 111.3 m.
            double dx = (searched.getX() - nearest[0]) * 111320.0 * Math.cos(Math.toRadians(nearest[1]));
            double dy = (searched.getY() - nearest[1]) * 111320.0;
            meters = Math.sqrt(dx * dx + dy * dy);
        }
        // Stored so getDistance reports the result made last; with no point at all the distance is
        // 0.
        m_distance = meters;
        ReverseGeocodeCandidateAddress cand = new ReverseGeocodeCandidateAddress(this, 1 + getDictionaryPriority(),
                new com.zalberio.midev.unit.Length(meters, com.zalberio.midev.unit.LinearUnit.METER));
        cand.setFormattedStreetAddress(getFormattedStreetAddress());
        cand.setFormattedLocationAddress(getFormattedLocationAddress());
        if (fromUserDictionary())
            cand.setFromUserDictionary();
        if (nearest != null)
        {
            cand.setLocation(new DirectPosition(nearest[0], nearest[1]));
            // Precision 1 for a single shape point, 2 for a point on a line; no location or
            // precision is set when nothing was found.
            cand.setLocationPrecision(segment.getSegmentPointCount() == 1 ? 1 : 2);
        }
        cand.getAdditionalFields().put("RESULT_CODE", buildRGResultCode(location, constraints));
        return cand;
    }

    /**
     * @return the result code of a reverse geocoding result: RS8 for a house point, RS5 for a
     * number interpolated on a range, RS4 for a street
     */
    protected String buildRGResultCode(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
    {
        // A house segment gives RS8 whatever the range state.
        if (getSegment() != null && getSegment().isHouseSegment())
            return "RS8";
        return hasMatchingRange() ? "RS5" : "RS4";
    }

    /**
     * Sets inputMatchScore to the weighted mean, as a percentage, of this candidate's scores for
     * the fields the input holds, each field weighted by its matched-field constant.
     */
    public void buildInputMatchScore(ScoringAddress input, FieldScores constants)
    {
        double weighted = 0.0;
        double weights = 0.0;
        String[] values = { input.getAddressNumber(), input.getMainAddress(), input.getAreaName1(),
                            input.getAreaName2(), input.getAreaName3(), input.getAreaName4(),
                            input.getPostCode1(), input.getPostCode2() };
        double[] fieldWeights = { constants.getAddressNumber(), constants.getMainAddress(), constants.getAreaName1(),
                                  constants.getAreaName2(), constants.getAreaName3(), constants.getAreaName4(),
                                  constants.getPostalCode1(), constants.getPostalCode2() };
        double[] scores = { getAddressNumberScore(), getMainAddressScore(), getAreaName1Score(),
                            getAreaName2Score(), getAreaName3Score(), getAreaName4Score(),
                            getPostCode1Score(), getPostCode2Score() };
        // The three arrays line up by index; a field counts only when the input has non-blank text
        // for it, so fields missing from the input neither raise nor lower the result.
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] != null && values[i].trim().length() > 0)
            {
                weighted += fieldWeights[i] * scores[i];
                weights += fieldWeights[i];
            }
        }
        // Worked case: an input with only a number and a main address, weights 40 and 60 and
        // scores 1.0 and 0.5 give (40 + 30) / 100, so 70; an input with none of these fields gives
        // 0.
        inputMatchScore = (weights > 0.0) ? (int) Math.round(100.0 * weighted / weights) : 0;
    }

    public String getVendorCode()
    {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode)
    {
        this.vendorCode = vendorCode;
    }
}
