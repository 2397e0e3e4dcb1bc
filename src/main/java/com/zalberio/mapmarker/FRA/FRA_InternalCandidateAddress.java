package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.FRA.parser.FRA_Directionals;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;

/**
 * Class to be used internally within the FRA data-provider.
 * This class adds to the {@link InternalCandidateAddress} class the ability to manage the ambiguous
 * house number case and to manage errors on territory Locations.
 */
public class FRA_InternalCandidateAddress extends InternalCandidateAddress implements FRATerritory {

    /**
     * Constructs an empty FRA_InternalCandidateAddress.
     */
    public FRA_InternalCandidateAddress(){
        super(); 
    }

    /**
     * Constructs a FRA_InternalCandidadeAddress from a standard Address.
     *
     * @param addr the standard Address from from which to copy objects into this FRA_InternalCandidateAddress.
     *
     */
    public FRA_InternalCandidateAddress(Address addr){
        // Only these five fields are copied from an FRA source. The swap, S4, PO box, AreaName4
        // and per-side postcode state start at their defaults.
        super(addr); 
        if(addr instanceof FRA_InternalCandidateAddress){
            FRA_InternalCandidateAddress fraAddr = (FRA_InternalCandidateAddress)addr; 
            m_preservedInputNumber = fraAddr.m_preservedInputNumber;
            m_matchType = fraAddr.m_matchType;
            m_numAddrNumberFields = fraAddr.m_numAddrNumberFields;
            m_numAddrNumberFieldsMatched = fraAddr.m_numAddrNumberFieldsMatched;    
            m_matchedAliasIndex = fraAddr.m_matchedAliasIndex;
        }
    }

    /**
     * Segments are created as FRA_Segment, which the FRA_Segment casts in this class depend on.
     */
    protected Segment makeSegment(Segment orig){ return new FRA_Segment(orig); }

    protected Segment makeSegment(){ return new FRA_Segment(); }

    /**
     * Create a CandidateAddress from the information in this FRA_InternalCandidateAddress.
     *
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) 
        throws MapMarkerInternalException
    {
        prepareForConvert();
        
        m_poBox = Boolean.valueOf(constraints.getCustomString(
            "POBOX_MATCH_IN_PROGRESS", "false")).booleanValue(); 
        //// determine post-directional match (before we change things)
        boolean bPostDirMatched = true;
        // This is read before the parent conversion changes any scores. A missing input
        // post-directional counts as matched.
        if (fieldExists(input.getPostDirectional())) {
            double dScore = getPostDirectionalScore();
            bPostDirMatched = (dScore == 1.0);
        }
        
        ////Preserve the input number.
        m_preservedInputNumber = null; 
        boolean bInputAlphaMismatch = false;  //input AN doesn't agree with candidate
        ParsedNumber candParsedNumber, inputParsedNumber; 
        //match type of none is the case 
        //where we lied about an exact match, and are returning a 
        //fake address number ...
        //We need to be very careful not to preserve lied-about numbers
        if( (candParsedNumber = getParsedAddressNumber() ) != null
        && (inputParsedNumber = input.getParsedAddressNumber() ) != null
        && !inputParsedNumber.isPureNumeric() //candidate input must have all elements
        && candParsedNumber.getAddressNumber() == inputParsedNumber.getAddressNumber()){ //int parts match
            //non-numeric is where we worry
            if(StringUtilities.isNumeric(candParsedNumber.getCombinedAddressNumber())){
                //numeric parts match the input
                //suffix parts don't
                Range range;
                if ((range = getMatchedOrClosestRange()) != null) {
                    //just because matchtype is BOTH does not mean the ranges agree
                    if(inputParsedNumber.getSuffixNumber() == 0) {
                        // The input has no second number, so its non-numeric part has no match in
                        // a purely numeric candidate.
                        bInputAlphaMismatch = true;
                    }
                    else if(m_matchType == MATCH_BOTH) {
                        //we have two ranges, which occur on same street
                        inputParsedNumber.setNumberSeparator("-");
                        m_preservedInputNumber = inputParsedNumber; 
                    }
                }
            }
            else if(!candParsedNumber.equals(inputParsedNumber)){
                //alpha parts don't match the input
                bInputAlphaMismatch = true; 
            }
        }

        // innerScoreAreaNames flagged AreaName1 and AreaName2 as matched crosswise. The input's
        // two fields are swapped back before the parent builds the candidate from it.
        if(m_swappedAN1AN2){
            //Need to swap back
            String an1 = input.getAreaName1();
            input.setAreaName1(input.getAreaName2());
            input.setAreaName2(an1);
        }
        
        boolean 
            bManagedPreTypeScore = false; 
        
        // A score of exactly 0.75 is raised to 1.0 only for the parent conversion, then put back
        // after it. This keeps the stored score unchanged for later ranking.
        if(wasLDTreatedAsNoInput()){
            /* the thoroughfare was excluded due to LD.
             * must set 1.0 for processing to continue below.
             */
            if(this.getPreThoroughfareTypeScore() == 0.75){

                setPreThoroughfareTypeScore(1.0);
                bManagedPreTypeScore = true; //flag is used below
            }
        }
        

        // This must run after the area-name swap and the score change above. The steps after it
        // edit the returned candidate, so they must follow it.
        CandidateAddress candidate = super.toCandidateAddress(input, constraints); 
        
        if(bManagedPreTypeScore){
            setPreThoroughfareTypeScore(0.75);
        }
        

        //must action this AFTER candidate is created ...
        if(m_preservedInputNumber != null){
            candidate.setAddressNumber(m_preservedInputNumber); //as is 
        }
        else{
            //this may be a dual hit that had no match
            //(scenario is same number appears two times on same street)
            //need to check against what was given, not against what was found

            //handle the exact match address number
            if(!candidate.doesAddressNumberMatch() 
                && candParsedNumber != null
                && bInputAlphaMismatch == false
                ) {
                ParsedNumber candPN = candidate.getParsedAddressNumber();
                if (candPN != null) {
                    if (candPN.getAddressNumber()== candParsedNumber.getAddressNumber()){
                        //looks like numeric parts matched ...
                        if(m_matchType != MATCH_NONE ){
                            candidate.setAddressNumberMatched();

                            StringBuilder sb = new StringBuilder(candidate.getPrecisionCode()); 
                            // Only a 10-character code whose third character is '-' is rewritten,
                            // with that character set to 'H'. The result goes into the RESULT_CODE
                            // additional field, not into the code itself.
                            if(sb.length() == 10 && sb.charAt(2) == '-'){
                                sb.setCharAt(2, 'H'); 
                                candidate.getAdditionalFields().put("RESULT_CODE", sb.toString()); 
                            }
                        }
                    }
                }
            }
        }

        if(bPostDirMatched){
            //we need to place the street directional
            StringBuilder sb = new StringBuilder(candidate.getPrecisionCode()); 

            // Likewise, a 10-character code with '-' in the seventh position gets 'S' there when
            // the post-directional matched.
            if(sb.length() == 10){
                if(sb.charAt(6) == '-'){
                    sb.setCharAt(6, 'S'); 
                    candidate.getAdditionalFields().put("RESULT_CODE", sb.toString()); 

                }
            }
        }

        // m_matchedAliasIndex was recorded against getAreaName3Alternates(). The
        // original-alternates array must be index-aligned with it for this lookup to return the
        // matching name.
        if(m_matchedAliasIndex != -1){
            String[] aliases = this.getOriginalAreaName3Alternates();

            if(aliases != null){
                candidate.setGenericField3(aliases[m_matchedAliasIndex]); 
            }
        }

        // The candidate's area names are replaced with the untransformed ones. This runs after the
        // alias name is set, and GenericField3 is not touched.
        prepareForReturn(candidate);

        // adjust number for S4
        
        if( candidate.getPrecisionCode().startsWith("S4")
            && StringUtilities.isEmpty(candidate.getAddressNumber()) 
            && getInputNumber() != null 
            && !StringUtilities.isEmpty(getInputNumber().getCombinedAddressNumber())){

            // The flag must be set before calling getFormattedStreetAddress, which then uses the
            // input number. This applies to S4 precision with no candidate number but an input
            // number.
            m_adjustS4 = true;

            candidate.setFormattedStreetAddress(this.getFormattedStreetAddress());
            candidate.setAddressNumber(this.getInputNumber().getCombinedAddressNumber()); 
        }


        candidate.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode()); 

        return candidate; 
    }

    /**
     * Empty street fields count as matched. Empty location fields and a number missing its prefix
     * or suffix do not.
     */
    protected boolean getMatchFlagForEmptyStreetFields(){
        return true; 
    }

    protected boolean getMatchFlagForEmptyLocationFields(){
        return false; 
    }

    protected boolean getMatchFlagForAddressNumberMissingPrefixOrSuffix(){
        return false; 
    }
    

    ////////////////////////// scoreAddressNumber /////////////////////
    
    /**
     * Score an address number
     *
     * @param parsedAddress a ScoringAddress containing the address number to score.
     */
    public void scoreAddressNumber(ScoringAddress parsedAddress){
        // a multi address number (e.g. "12-16") is scored in two parts
        String firstPart = null, secondPart = null; 
        ParsedNumber secondMatchedNumber = null; 
        int secondMatchedRange =-1, secondSegmentSide = -1; 
        ParsedNumber parsedAddressNumber = parsedAddress.getParsedAddressNumber();  

        if(parsedAddressNumber != null) { 
            String sep = null; 
            if(parsedAddressNumber.hasSuffixSeparator()){
                sep = parsedAddressNumber.getSuffixSeparator(); 
            }
            else if(parsedAddressNumber.hasNumberSeparator()){
                sep = parsedAddressNumber.getNumberSeparator(); 
            }
            if(sep != null){
                String combined = parsedAddressNumber.getCombinedAddressNumber();
                int sepidx; 
                int 
                    rangeNum, side; 

                // The separator must occur in the combined number, otherwise indexOf gives -1 and
                // substring throws. For "12-16" with separator "-", firstPart is "12" and
                // secondPart is "16".
                sepidx = combined.indexOf(sep); 
                firstPart = combined.substring(0, sepidx); 
                secondPart = combined.substring(sepidx + sep.length()); 
                // A trailing separator with nothing after it, as in "12-", leaves parsedAddress
                // untouched, so the whole number is scored once below as a single number.
                if(secondPart.length() > 0){
                    parsedAddress.setAddressNumber(secondPart); 

                    (parsedAddress.getParsedAddressNumber()).setIgnoreLeadingZeros(true); 

                    //scores the second part of the address number ...
                    super.scoreAddressNumber(parsedAddress); 

                    m_numAddrNumberFields =  super.getInputNumber().getNumFields(); 
                    m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched(); 

                    if( (rangeNum = this.getMatchedRangeNumber()) >= 0 
                        && (side = this.getSegmentSide()) >= 0){
                        m_matchType = MATCH_SECOND; 

                        secondMatchedRange = rangeNum; 
                        secondSegmentSide = side; 

                        // The matched number is saved before the state is cleared, so the
                        // MATCH_BOTH branch below can still join it with the first part's match.
                        secondMatchedNumber = this.getSegment().getRangeAt(secondMatchedRange, secondSegmentSide).getMatchedRangeNumber(); 
                        
                    }
                    
                    ////just clear out all the data
                    setInputNumber(null);
                    // Every field the parent scoring sets is reset here. If any were left, the
                    // first-part scoring would start from the second part's match.
                    setCntAddressNumberFieldsMatched(0); 

                    setMatchedRangeNumber(-1); 
                    setSegmentSide(-1); //this matters - not a duplicate for second-of-scc-number

                    //destroy everything for the second part of the address number
                    setClosestRange(-1); 
                    setClosestSegmentSide(-1); 
                    setMatchingFlag(0);
                    if(secondMatchedRange >= 0 && secondSegmentSide >= 0){
                        //destroy the range number parsed
                        getSegment().getRangeAt(secondMatchedRange, secondSegmentSide).setMatchedRangeNumber(null); 
                    }

                    // From here parsedAddress holds only the first part. The original parsed
                    // number is put back after scoring.
                    parsedAddress.setAddressNumber(firstPart); 

                }
            }
        }

        
        //score against the FIRST part (or all of a single address number ...)
        
        if(parsedAddress.getParsedAddressNumber() != null){
            (parsedAddress.getParsedAddressNumber()).setIgnoreLeadingZeros(true); 
        }
        super.scoreAddressNumber(parsedAddress); 
        
        if(getInputNumber() != null){                                    
            // The counts accumulate across both parts. For "12-16" they hold the fields of "16"
            // plus those of "12", so a partial match lowers the matched/total ratio.
            m_numAddrNumberFields +=  getInputNumber().getNumFields(); 
            m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched(); 

            int rangeNum, side; 
            if( (rangeNum = this.getMatchedRangeNumber()) >= 0 
                && (side = this.getSegmentSide()) >= 0){

                if(m_matchType == MATCH_SECOND){
                    if(secondMatchedRange == rangeNum && secondSegmentSide == side){
                        // Both parts fell in the same range on the same side. The range's matched
                        // number becomes the two joined with '-', e.g. "12" and "16" give "12-16".
                        m_matchType = MATCH_BOTH; 

                        if(secondMatchedNumber != null){
                            Range r = getSegment().getRangeAt(secondMatchedRange, secondSegmentSide); 
                            //combine them ...
                            String combinedNumber = r.getMatchedRangeNumber().getCombinedAddressNumber(); 
                            combinedNumber = combinedNumber + '-' + secondMatchedNumber.getCombinedAddressNumber();
                            r.setMatchedRangeNumber(new ParsedNumber(combinedNumber)); 
                        }
                    }
                    else{
                        //// BOTH DIFFERENT MEANS ERROR ... sort to the end
                        m_matchType = MATCH_BOTH_DIFFERENT; 
                        // An extra unmatched field is counted, so a split match scores below any
                        // match where the counts agree.
                        m_numAddrNumberFields++; 
                    }   
                }
                else{
                    //matched just one number
                    m_matchType = MATCH_FIRST; 
                }
            }

            // Only the second part matched. The input number, matched range and side are rebuilt
            // from the second part, so later comparison works against what actually matched.
            if(m_matchType == MATCH_SECOND){
                //set up , so compare can be used
                ParsedNumber spn = new ParsedNumber(secondPart);
                setInputNumber(spn);
                
                setSegmentSide(secondSegmentSide); //this matters - not a duplicate for second-of-scc-number
                setMatchedRangeNumber(secondMatchedRange); 

                Range r = getSegment().getRangeAt(secondMatchedRange, secondSegmentSide);
                r.setMatchedRangeNumber(spn);

                //// Remove MatchClose so that displayResultCode will show 'H'
                setClosestSegmentSide(-1);
                setClosestRange(-1); 
            }

            //restore the address with its number
            parsedAddress.setAddressNumber(parsedAddressNumber); 
        }

        // A place name with no street and no number counts as a full number match, because there
        // is no number to miss.
        if(!StringUtilities.isEmpty(parsedAddress.getPlaceName())
        && StringUtilities.isEmpty(parsedAddress.getMainAddress())
        && StringUtilities.isEmpty(parsedAddress.getAddressNumber())
        ){
            setAddressNumberScore(1.0); 
            return; //no number + placename
        }

    }

    /**
     * Produces the postcode followed by the original town name.
     */
    public String getFormattedLocationAddress(){
        StringBuffer buf = new StringBuffer(50);
        // The postcode and the untransformed town name are joined by one space when a postcode is
        // present.
        String postCode = getPostCode1();
        if(postCode != null){
            buf.append(postCode);
        }
        if(buf.length() > 0){
            buf.append(' ');
        }
        buf.append(getOriginalAreaName3());
        return buf.toString();
    }

    /**
     * Return the Address fields.
     *
     * Default implementation displays NAD then thoroughfare.
     */
    public String getFormattedStreetAddress(){
        StringBuffer buf = new StringBuffer(100);

        // For a PO box, only the main address and number are output.
        if(m_poBox){
            buf.append(getMainAddress()); 
            buf.append(' ');
        }

        String num; 

        // The number shown comes from the S4 input number first, then the preserved input number,
        // then the candidate's own number.
        if(m_adjustS4){
            num = this.getInputNumber().getCombinedAddressNumber(); 
        }
        else if(m_preservedInputNumber != null){
            num = m_preservedInputNumber.getCombinedAddressNumber(); 
        }
        else {
            num = getAddressNumber(); 
        }
        
        if(num != null){
            buf.append(num).append(' ');
        }

        if(m_poBox) return buf.toString().trim(); //deal with separator above

        String temp = getPreDirectional();
        if(temp != null){
            buf.append(FRA_Directionals.getFullName(temp)); 
            buf.append(' ');
        }
        FRA_ThoroughfareTypes.KeyInfo streetTypeKey;
        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPreThoroughfareType());
        String streetType = null;
        if(streetTypeKey != null){
            streetType = streetTypeKey.getProperTypeName();
        }

        if(streetType != null){
            buf.append(streetType).append(' '); 
        }
        buf.append(getMainAddress());

        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPostThoroughfareType());

        String postStreetType = null;
        if(streetTypeKey != null){
            postStreetType = streetTypeKey.getProperTypeName();
        }

        if(postStreetType != null){
            buf.append(' ').append(postStreetType);
        }

        //POST DIRECTIONAL
        temp=getPostDirectional();
        if(temp!=null){ 
            // No space is added after a trailing '-'.
            if (buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
            buf.append(FRA_Directionals.getFullName(temp)); 
        }

        return buf.toString(); 
    }

   /**
    * Compare two FRA_InternalCandidateAddresss objects.
    * @param o1 first FRA_InternalCandidateAddress object
    * @param o2 second FRA_InternalCandidateAddress object
    * @return a positive value if the first candidate is the better one, a negative value
    *         if the second is, 0 if they rank the same
    */
    public int compare(Object o1, Object o2){
        double
        score1, score2; 

        FRA_InternalCandidateAddress 
            cand1 = (FRA_InternalCandidateAddress)o1, 
            cand2 = (FRA_InternalCandidateAddress)o2; 

        // Equal candidates compare as 0 before any score is read.
        if(cand1.equals(cand2)){  //prevents us from having 2 = compares
            return 0; 
        }

        boolean 
            bCand1Match, bCand2Match; 
        
        // Ranking runs close match, then perfect match, then combined score, then the individual
        // field scores. A positive result means cand1 ranks better.
        bCand1Match= cand1.isCloseMatch();
        bCand2Match= cand2.isCloseMatch();

        if(!bCand1Match && bCand2Match){
            return -1; //first is behind
        }

        if(bCand1Match && !bCand2Match){
            return 1; 
        }

        //CHECK THE PERFECT MATCH, dont just look at number 1.0
        bCand1Match = cand1.isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();
        if(!bCand1Match && bCand2Match){
            return -1; //first is behind
        }

        if(bCand1Match && !bCand2Match){
            return 1; 
        }
        
        ////// combined score
        score1 = cand1.getCombinedAddressScore(); 
        score2 = cand2.getCombinedAddressScore(); 

        if(score1 != score2){
            return (score1 < score2)? - 1 : 1; 
        }

        //////// CONTINUE TO RANK BY PIECES / OTHER if scores match

        ////// Place Name 
        score1 = cand1.getPlaceNameScore();
        score2 = cand2.getPlaceNameScore();
        if(score1 > score2){
            return 1; 
        }
        
        if(score1 < score2){
            return -1; 
        }
        int cb; 

        if((cb = pickWinner(cand1.getCombinedAdditionalFieldScore(), cand2.getCombinedAdditionalFieldScore())) != 0) return cb; 

        // Town
        if((cb = pickWinner(cand1.getAreaName3Score(), cand2.getAreaName3Score())) != 0) return cb; 

        // Postal Code
        score1 = cand1.getPostCode1Score();
        score2 = cand2.getPostCode1Score();
        if(score1 != score2){
            if(score1 < score2) {
                return -1; 
            } 
            else {
                return 1; 
            }
        }

        // Main address
        score1 = cand1.getMainAddressScore();
        score2 = cand2.getMainAddressScore();
        if(score1 != score2){
            if(score1 < score2) {
                return -1; 
            } 
            else {
                return 1; 
            }
        }

        //Address Number
        score1 = cand1.getAddressNumberScore(); 
        score2 = cand2.getAddressNumberScore();
        //Addr number Matched or not...
        if((cb = pickWinner(score1, score2)) != 0) return cb; 

        // Handle close matches at the same distance
        if(score1 != 1.0 && score2 != 1.0){
            if(cand1.hasClosestRange() && cand2.hasClosestRange()){
                Range cand1Closest = cand1.getSegment().getRangeAt(cand1.getClosestRangeNumber(), cand1.getClosestSegmentSide()); 
                Range cand2Closest = cand2.getSegment().getRangeAt(cand2.getClosestRangeNumber(), cand2.getClosestSegmentSide()); 
                long cand1Offset = cand1Closest.getRangeOffset();                                
                long cand2Offset = cand2Closest.getRangeOffset();                                

                if(cand1Offset < cand2Offset){
                    return 1; //cand1 first
                }
                else if(cand1Offset > cand2Offset) {
                    return -1; //cand2 first
                }
                else{
                    return compareUserDictionaryPriority(cand1, cand2); 
                }
            }
            else if(cand1.hasClosestRange()){   
                
                    return 1; 
            }
            else if(cand2.hasClosestRange()){
                return -1; 
            }
            // A town score taken from AreaName4 ranks below one from the town name itself.
            if (!cand1.m_scoredAN3againstAN4 && cand2.m_scoredAN3againstAN4){
                return 1;
            }
            else if (cand1.m_scoredAN3againstAN4 && !cand2.m_scoredAN3againstAN4){
                return -1;
            }

            return compareUserDictionaryPriority(cand1, cand2);
        }

        return compareUserDictionaryPriority(cand1, cand2);
    }

    private int pickWinner(double score1, double score2){
        if(score1 < score2) {
            return -1; 
        } 
        if(score1 > score2){
            return 1; 
        }
          
        return 0; 

    }

     /**
      * This is the final tie-break: the lower user dictionary priority value ranks better.
      */
     private int compareUserDictionaryPriority(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2){
       
        // only check the user dictionary priority if all other scores
        //are identical.
        if (candidate1.getUserDictionaryPriority() < candidate2.getUserDictionaryPriority()) {
                return 1;
        } else if (candidate2.getUserDictionaryPriority() < candidate1.getUserDictionaryPriority()) {
                return -1;
        }
        return 0;
     }

    /**
     * Does the object equal this object?
     */
    public boolean equals(Object obj){
        // obj must be an InternalCandidateAddress; the cast throws a ClassCastException otherwise.
        InternalCandidateAddress cand  = (InternalCandidateAddress)obj; 

        if(super.equals(obj)){

            // Previous test is not enough to establish a complete matching on
            // the prethoroughfare type if the returned prethoroughfare type scores are different.
            // Let's do more testing on this field.
            if (this.getPreThoroughfareTypeScore() == 0.0 && cand.getPreThoroughfareTypeScore() == 0.0 &&
                this.getPreThoroughfareType() != null && cand.getPreThoroughfareType() != null) {
                if (this.getPreThoroughfareType().equalsIgnoreCase(cand.getPreThoroughfareType())) {
                    return (this.getUserDictionaryPriority() == cand.getUserDictionaryPriority());
                }
                else return false;
            }
            return (this.getUserDictionaryPriority() == cand.getUserDictionaryPriority());
        }
        return false; 

    }


    //Areas may have isolated offsets to left and right (side 0 is left, side 1 is right)

    public void scorePostalInformation(ScoringAddress scoringAddress) { 
            // based on the chosen segment side.
            int chosenSide = chooseBestSegmentSide();

        
            // A known side (0 left, 1 right) is scored once. Otherwise both sides are scored, and
            // whichever ends with the closest side set decides which side the parent scored.
            if (chosenSide == 0 || chosenSide == 1) {

                // Score normally within the selected side.

                super.scorePostalInformation(scoringAddress);

            } else {

                // Try scoring the left side, and then the right side, and choose
                // the better of the two sides.
                setClosestSegmentSide(0);
                super.scorePostalInformation(scoringAddress);
                m_leftPostcode1Score = getPostCode1Score();
                setClosestSegmentSide(1);
                // After this call the closest side is 1 and the PostCode1 score is the right
                // side's, as the parent left them.
                super.scorePostalInformation(scoringAddress);
                m_rightPostcode1Score = getPostCode1Score();

                // Check if one side matches and the other does not match.
                if (m_leftPostcode1Score == 1.0 && m_rightPostcode1Score != 1.0) {
                    setClosestSegmentSide(0);
                    setPostCode1Score(m_leftPostcode1Score);
                    m_segmentSidePickedFromPostCode = true;
                } else if (m_rightPostcode1Score == 1.0 && m_leftPostcode1Score != 1.0) {
                    // The closest side is already 1 and the right score already stored, so only
                    // the flag needs setting.
                    m_segmentSidePickedFromPostCode = true;
                } else {
                    // Both sides or neither scored a perfect postcode, so the side stays
                    // undecided. The PostCode1 score keeps the right side's value until
                    // scoreAreaNames overwrites it.
                    setClosestSegmentSide(-1);
                }
            }
        }


        public void scoreAreaNames(ScoringAddress scoringAddress) {
            // based on the chosen segment side.
            int chosenSide = chooseBestSegmentSide();

            // Both sides are compared when the side came from a postcode tie-break or is still
            // unknown. A side picked from the postcode can therefore still lose on town name.
            if (m_segmentSidePickedFromPostCode || (chosenSide != 0 && chosenSide != 1)) { 
                
                double leftAreaName1Score = 0.0,
                    leftAreaName2Score = 0.0,
                    leftAreaName3Score = 0.0,
                    leftAreaName4Score = 0.0;
                int leftMatchedAliasIndex = -1;
                
                double rightAreaName1Score = 0.0,
                    rightAreaName2Score = 0.0,
                    rightAreaName3Score = 0.0,
                    rightAreaName4Score = 0.0;
                int rightMatchedAliasIndex = -1;
                
                boolean scoredLeft = false;
                boolean scoredRight = false;
                
                // Try scoring the chosen side first
                if (chosenSide == 0) {
                    innerScoreAreaNames(scoringAddress);
                    // The early exit needs a perfect town match on the primary name, not on an
                    // alternate. An alias match still has the other side tried.
                    if (getAreaName3Score() == 1.0 && m_matchedAliasIndex < 0) {
                        
                        // We got a 1.0 match for area name 3, no need to try scoring
                        // the right side of the segment.  Stop now.
                        return;

                    } else {
                    
                        // We haven't got a 1.0 yet, so we're going to save the score
                        // to compare to the right side.
                        leftAreaName1Score = getAreaName1Score();
                        leftAreaName2Score = getAreaName2Score();
                        leftAreaName3Score = getAreaName3Score();
                        leftAreaName4Score = getAreaName4Score();
                        leftMatchedAliasIndex = m_matchedAliasIndex;
                        
                        scoredLeft = true;
                    
                    }
                } else if (chosenSide == 1) {
                    innerScoreAreaNames(scoringAddress);
                    if (getAreaName3Score() == 1.0 && m_matchedAliasIndex < 0) {
                        
                        // We got a 1.0 match for area name 3, no need to try scoring
                        // the left side of the segment.  Stop now.
                        return;

                    } else {
                    
                        // We haven't got a 1.0 yet, so we're going to save the score
                        // to compare to the left side.
                        rightAreaName1Score = getAreaName1Score();
                        rightAreaName2Score = getAreaName2Score();
                        rightAreaName3Score = getAreaName3Score();
                        rightAreaName4Score = getAreaName4Score();
                        rightMatchedAliasIndex = m_matchedAliasIndex;
                        
                        scoredRight = true;
                    
                    }
                }
                
                // Score whichever side hasn't been scored yet.
                if (!scoredLeft) {
                    setClosestSegmentSide(0);
                    m_matchedAliasIndex = -1;
                    innerScoreAreaNames(scoringAddress);
                    leftAreaName1Score = getAreaName1Score();
                    leftAreaName2Score = getAreaName2Score();
                    leftAreaName3Score = getAreaName3Score();
                    leftAreaName4Score = getAreaName4Score();
                    leftMatchedAliasIndex = m_matchedAliasIndex;
                }
                if (!scoredRight) {
                    setClosestSegmentSide(1);
                    m_matchedAliasIndex = -1;
                    innerScoreAreaNames(scoringAddress);
                    rightAreaName1Score = getAreaName1Score();
                    rightAreaName2Score = getAreaName2Score();
                    rightAreaName3Score = getAreaName3Score();
                    rightAreaName4Score = getAreaName4Score();
                    rightMatchedAliasIndex = m_matchedAliasIndex;
                }
                
                // Now pick the better side, using a composite score of the
                // city-level address elements.

                final boolean chooseLeft;

                // We first check area name 3 if it's a perfect match.
                if (leftAreaName3Score == 1.0 && rightAreaName3Score != 1.0) {

                    chooseLeft = true;

                } else if (leftAreaName3Score != 1.0 && rightAreaName3Score == 1.0) {

                    chooseLeft = false;

                } else if (leftAreaName3Score - rightAreaName3Score > SCORING_LEFT_RIGHT_TOWN_THRESHHOLD) {
                    
                    // If the town score is better by more than SCORING_LEFT_RIGHT_TOWN_THRESHHOLD,
                    // then we choose that side.
                    chooseLeft = true;
                    
                } else if (rightAreaName3Score - leftAreaName3Score > SCORING_LEFT_RIGHT_TOWN_THRESHHOLD) {
                    
                    chooseLeft = false;
                    
                // If the left post code or the right postcode had a perfect score,
                // it's more likely to be the correct side to choose.
                } else if (m_leftPostcode1Score == 1.0 && m_rightPostcode1Score != 1.0) {

                    chooseLeft = true;

                } else if (m_leftPostcode1Score != 1.0 && m_rightPostcode1Score == 1.0) {

                    chooseLeft = false;

                } else {
                    
                    double composite1 =   leftAreaName1Score +
                                        leftAreaName2Score +
                                        leftAreaName3Score +
                                        leftAreaName4Score +
                                        m_leftPostcode1Score;
                    
                    double composite2 =   rightAreaName1Score +
                                        rightAreaName2Score +
                                        rightAreaName3Score +
                                        rightAreaName4Score +
                                        m_rightPostcode1Score;

                    // This is the last resort, and ties go left. For example, left 1.0+0+0.7+0+0.5
                    // = 2.2 beats right 0+0+0.8+0+0.5 = 1.3.
                    chooseLeft = composite1 >= composite2;
                    
                }
                
                // The winning side's scores overwrite whatever the last scoring pass left,
                // including the PostCode1 score.
                if (chooseLeft) {
                    setClosestSegmentSide(0);
                    setAreaName1Score(leftAreaName1Score);
                    setAreaName2Score(leftAreaName2Score);
                    setAreaName3Score(leftAreaName3Score);
                    setAreaName4Score(leftAreaName4Score);
                    m_matchedAliasIndex = leftMatchedAliasIndex;
                    setPostCode1Score(m_leftPostcode1Score);
                } else {
                    setClosestSegmentSide(1);
                    setAreaName1Score(rightAreaName1Score);
                    setAreaName2Score(rightAreaName2Score);
                    setAreaName3Score(rightAreaName3Score);
                    setAreaName4Score(rightAreaName4Score);
                    m_matchedAliasIndex = rightMatchedAliasIndex;
                    setPostCode1Score(m_rightPostcode1Score);
                }

            } else {

                // Score normally within the selected side.

                innerScoreAreaNames(scoringAddress);
            }
        }

        private static final double SCORING_LEFT_RIGHT_TOWN_THRESHHOLD = .2;

        private void innerScoreAreaNames(ScoringAddress scoringAddress){
            super.scoreAreaNames(scoringAddress);
            
            // Check to see if we should swap AreaName1 with AreaName2.
            boolean an1Exists = this.fieldExists(scoringAddress.getAreaName1());
            boolean an2Exists = this.fieldExists(scoringAddress.getAreaName2());
            // The swap is tried only when exactly one of the input's AreaName1 and AreaName2 is
            // given. The cross-score must also beat a score of at most 0.8 by at least 0.2
            // (SWAP_AN1AN2_THRESHHOLD).
            if(an1Exists ^ an2Exists)
            {    
                // Match AreaName1(2) against AreaName2(1) and take it if its score
                // is better by at least the threshold.
                double dSavedAreaNameScore = an1Exists? this.getAreaName1Score() : this.getAreaName2Score();
                if (dSavedAreaNameScore <= 0.8) {
                    double dAreaNameScore = 
                        an1Exists? scoringAddress.scoreAreaName1(this.getAreaName2()) : scoringAddress.scoreAreaName2(this.getAreaName1()); 

                    // If the new score exceeds the old score by a sufficiently large margin,
                    // swap areaNames 1 and 2 in the final candidate address.
                    if ((dAreaNameScore - dSavedAreaNameScore) >= SWAP_AN1AN2_THRESHHOLD)
                    {
                        // The field present in the input takes the new score, the other one 0.0.
                        this.setAreaName1Score(an1Exists? 0.0 : dAreaNameScore);
                        this.setAreaName2Score(an2Exists? 0.0 : dAreaNameScore);
                        m_swappedAN1AN2 = true;
                    }
                }
            }
        
            double dAreaName3Score = getAreaName3Score(); 
            if(dAreaName3Score != 1.0){

                // Ensure that any alternate town spellings score as well.
                scoreAltAreaNames(scoringAddress);
                // Re-fetch since the alt score will be set here.
                dAreaName3Score = getAreaName3Score(); 

                if(dAreaName3Score != 1.0)
                {
                    // Try the town name without its CEDEX suffix.
                    String areaName3 = this.getAreaName3();
                    // The town is retried without its " CEDEX" suffix, e.g. "LYON CEDEX 03"
                    // becomes "LYON". The suffix must not start the name (i > 0), and the new
                    // score must be strictly higher.
                    if (areaName3 != null && areaName3.contains(" CEDEX")) {
                        int i = areaName3.indexOf(" CEDEX");
                        if (i > 0) {
                            String an3 = areaName3.substring(0, i);
                            double an3Score = scoringAddress.scoreAreaName3(an3);
                            if (an3Score > dAreaName3Score) {
                                setAreaName3Score(an3Score); 
                            }
                        }
                    }
                }

                // If AreaName4 exists, it might contain the town name.
                if(dAreaName3Score != 1.0) {
                    if (!StringUtilities.isEmpty(this.getAreaName4())) {
                        double dG4mScoreAsG3m = scoringAddress.scoreAreaName3(this.getAreaName4());
                        // AreaName4 is used as the town only when it scores above 0.85
                        // (minScoreConsidered). The flag set here makes compare rank such a
                        // candidate lower.
                        if (dG4mScoreAsG3m > dAreaName3Score && dG4mScoreAsG3m > minScoreConsidered) {
                            setAreaName3Score(dG4mScoreAsG3m);
                            m_scoredAN3againstAN4 = true;
                        }
                    }
                }
            }
            if (scoringAddress.hasAdditionalFields()) {
                String inputSecondaryTown = (String) scoringAddress.getAdditionalFields().get("SECONDARY_INPUT_TOWN");
                // The secondary town from the parser's additional fields is scored against this
                // candidate's town. It feeds the additional-field score, not the town score.
                if (inputSecondaryTown != null) {
                    double altTownScore = scoringAddress.scoreAreaName3(this.getAreaName3(), inputSecondaryTown);
                    setAdditionalParserFieldsScore(altTownScore);
                }
            }
        }

        // Try to improve the Area Name 3 score using the alternate town names.
        private void scoreAltAreaNames(ScoringAddress scoringAddress)
        {
            String[] altTowns = this.getAreaName3Alternates();
            if (altTowns != null)
                scoreAltAreaName3(scoringAddress, altTowns);
        }
        
        private void scoreAltAreaName3(ScoringAddress scoringAddress,
                String[] altTowns) {
            double score;
            double dAreaName3Score = getAreaName3Score(); 
            // The loop stops once a perfect score is found. Only a strictly better score replaces
            // the current one, so among equal scores the first alternate's index is kept.
            for(int i = 0; i < altTowns.length && dAreaName3Score != 1.0; i++) {
                score = scoringAddress.scoreAreaName3(altTowns[i]); 
                if(score > dAreaName3Score){
                    dAreaName3Score = score; 
                    setAreaName3Score(dAreaName3Score); 
                    m_matchedAliasIndex = i;
                }
            }

        }

        public boolean isSwappedAN1AN2(){
            return m_swappedAN1AN2;    
        }
        void setIsScoredAN3AgainstAN4(boolean flag){
            m_scoredAN3againstAN4 = flag;   
        }

        public boolean isScoredAN3againstAN4(){
            return m_scoredAN3againstAN4;    
        }

        /**
         * Convert a nullable string to a non-null string.
         */
        protected static String noNulls(String in){
            return (in == null) ? "" : in;
        }

        /**
         * Crude PreThoroughfareType + PreAddress + MainAddress +
         * PostAddress + PostThoroughfareType
         */
        public static String reconstructAddress(Address pa){
            StringBuffer buff = new StringBuffer(); 
            String tmp = noNulls(pa.getPreThoroughfareType()); 

            if(tmp.length() > 0) buff.append(tmp + " ");
            
            tmp = noNulls(pa.getPreAddress());
            if(tmp.length() > 0) buff.append(tmp + " ");
            tmp = noNulls(pa.getMainAddress());
            if(tmp.length() > 0) buff.append(tmp + " ");
            tmp = noNulls(pa.getPostAddress());
            if(tmp.length() > 0) buff.append(tmp);
            tmp = noNulls(pa.getPostThoroughfareType());
            if(tmp.length() > 0) buff.append(tmp);
            return buff.toString(); 

        }

        /**
         * This follows compare's convention: a positive result means this candidate ranks better.
         */
        public int compareTo(Object o1){
            return compare(this, o1);
        }

        ///// AreaName Accessors ... handle the left right problem

        /**
         * Gets the Candidate Address AreaName1 field.
         *
         * @return A string containing the data in the Candidate Address AreName1 field.
         */
        public String getAreaName1(){
            String areaName1 = super.getAreaName1(); 
            if(areaName1 == null){
                Segment segment = getSegment(); 
                if(segment != null){
                    String left = segment.getLeftAreaName1(); 
                    String right= segment.getRightAreaName1(); 
                    return pickLeftOrRight(left,right); 
                }
            }

            return areaName1;
        }

        /**
         * Gets the Candidate Address AreaName2 field.
         *
         * @return A string containing the data in the Candidate Address AreName2 field.
         */
        public String getAreaName2(){
            String areaName2 = super.getAreaName2(); 
            if(areaName2 == null){
                Segment segment = getSegment(); 
                if(segment != null){
                    String left = segment.getLeftAreaName2(); 
                    String right= segment.getRightAreaName2(); 
                    return pickLeftOrRight(left,right); 
                }
            }

            return areaName2;
        }

        /**
         * Gets the Candidate Address AreaName3 field.
         *
         * @return A string containing the data in the Candidate Address AreName3 field.
         */
        public String getAreaName3(){
            String areaName3 = super.getAreaName3(); 
            if(areaName3 == null){
                Segment segment = getSegment(); 
                if(segment != null){
                    String left = segment.getLeftAreaName3(); 
                    String right= segment.getRightAreaName3(); 
                    return pickLeftOrRight(left,right); 
                }
            }

            return areaName3;
        }

        /**
         * Gets the Candidate Address AreaName4 field.
         *
         * @return A string containing the data in the Candidate Address AreName4 field.
         */
        public String getAreaName4(){
            String areaName4 = super.getAreaName4(); 
            if(areaName4 == null){
                Segment segment = getSegment(); 
                if(segment != null){
                    String left = segment.getLeftAreaName4(); 
                    String right= segment.getRightAreaName4(); 
                    return pickLeftOrRight(left,right); 
                }
            }

            return areaName4;
        }

    /**
     * Returns areaName 1 that has not been transformed.
     */
    private String getOriginalAreaName1(){
        // With no segment this returns "", unlike getAreaName1, which returns null.
        String originalAreaName1 = "";
        FRA_Segment segment = (FRA_Segment)getSegment();
        if( segment != null){

            return pickLeftOrRight(
                            segment.getLeftOriginalAreaName1(), 
                            segment.getRightOriginalAreaName1() ); 
        }
        return originalAreaName1;
    }

    /**
     * Returns areaName 2 that has not been transformed.
     */
    private String getOriginalAreaName2(){
        String originalAreaName2 = "";
        FRA_Segment segment = (FRA_Segment)getSegment();
        if( segment != null){

            return pickLeftOrRight(
                            segment.getLeftOriginalAreaName2(), 
                            segment.getRightOriginalAreaName2() ); 
        }
        return originalAreaName2;
    }

    /**
     * Returns areaName 3 that has not been transformed.
     */
    private String getOriginalAreaName3(){
        String originalAreaName3 = "";
        FRA_Segment segment = (FRA_Segment)getSegment();
        if( segment != null){

            return pickLeftOrRight(
                            segment.getLeftOriginalAreaName3(), 
                            segment.getRightOriginalAreaName3() ); 
        }
        return originalAreaName3;
    }

    /**
     * Returns areaName 4 that has not been transformed.
     */
    private String getOriginalAreaName4(){
        String originalAreaName4 = "";
        FRA_Segment segment = (FRA_Segment)getSegment();
        if( segment != null){

            return pickLeftOrRight(
                            segment.getLeftOriginalAreaName4(), 
                            segment.getRightOriginalAreaName4() ); 
        }
        return originalAreaName4;
    }

        /**
         * Gets postCode1.
         *
         * @return A string containing the data in the CandidateAddress PostCode1 field,
         *         taken from the segment side if it is not set.
         */
        public String getPostCode1(){
            String postCode1 = super.getPostCode1(); 
            if(postCode1 == null){
                Segment segment = getSegment(); 
                if(segment != null){
                    String left = segment.getLeftPostCode1(); 
                    String right= segment.getRightPostCode1(); 
                    return pickLeftOrRight(left,right); 
                }
            }

            return postCode1;
        }

        /**
         * @return the alternate town names of the best segment side, or null
         */
        private String[] getAreaName3Alternates(){
            FRA_GeoInfoRecord geoinfo = getGeoInfoRecord(); 
            if(geoinfo != null){
                return geoinfo.getAltAreaName3Array(); 
            }
            return null; 
        }

        /**
         * @return the original alternate town names of the best segment side, or null
         */
        private String[] getOriginalAreaName3Alternates(){
            	FRA_GeoInfoRecord geoinfo = getGeoInfoRecord(); 
                if(geoinfo != null){
                    return geoinfo.getOriginalAltAreaName3Array(); 
                }
            return null; 
        }

        /**
         * @return the geo info record of the best segment side, or null
         */
        private FRA_GeoInfoRecord getGeoInfoRecord(){
            FRA_Segment segment = (FRA_Segment)getSegment(); 
            if(segment != null){
                int segmentSide = getBestSegmentSide(); 

                // A side of -1 gives no geo info record, so alternates are null and no alias
                // scoring happens.
                if(segmentSide == 0){
                    return segment.getLeftGeoInfoRecord();   
                }
                if(segmentSide == 1){
                    return segment.getRightGeoInfoRecord(); 
                }
            }
            return null; 
        }


        private String pickLeftOrRight(String left, String right){
            int segmentSide = getBestSegmentSide(); 

            if(segmentSide == 0){
                return left; 
            }
            if(segmentSide == 1){
                return right; 
            }
                
            // When the side is unknown, a value is returned only if the sides agree or only one
            // side has it. Differing values give null.
            if(left != null && right != null){
                if(!left.equals(right)){
                    return null; // sides disagree
                }
                else{
                    return left; //equal   
                }
            }
            else if(left != null){
                return left; 
            }
            else if(right != null){
                return right;   
            }
            else{
                return null; 
            }
        }

        /**
         * Returns the matched segment side, else the closest one, else -1.
         */
        private int getBestSegmentSide(){
            // The matched side takes precedence over the closest side. Any value other than 0 or 1
            // becomes -1.
            int segmentSide = getSegmentSide(); 
            if (segmentSide != 0 && segmentSide != 1) {
                segmentSide = getClosestSegmentSide(); 
                if (segmentSide != 0 && segmentSide != 1) {
                    segmentSide = -1; 
                }
            }
            return segmentSide; 
        }

        /**
         * Choose the best segment side using some heuristics.  Set the resulting
         * best segment side as the closest segment side.
         */
        private int chooseBestSegmentSide(){
            int bestSegmentSide = getBestSegmentSide();
            if (bestSegmentSide != 0 && bestSegmentSide != 1) {
                FRA_Segment segment = (FRA_Segment)getSegment(); 
                if (segment != null) {
                    
                    boolean leftEmpty = segment.getLeftAreaName1() == null &&
                                        segment.getLeftAreaName2() == null &&
                                        segment.getLeftAreaName3() == null &&
                                        segment.getLeftPostCode1() == null;
                    boolean rightEmpty = segment.getRightAreaName1() == null &&
                                        segment.getRightAreaName2() == null &&
                                        segment.getRightAreaName3() == null &&
                                        segment.getRightPostCode1() == null;

                    // A side with no area names 1–3 and no postcode loses to the other. If both
                    // are empty, left is used.
                    if (leftEmpty && rightEmpty) {
                        // Use left segment side by default.
                        bestSegmentSide = 0;
                    } else if (rightEmpty) {
                        // Use left segment side since right is completely empty.
                        bestSegmentSide = 0;
                    } else if (leftEmpty) {
                        // Use right segment side since left is completely empty.
                        bestSegmentSide = 1;
                    } else {
                        // There's some data on both the left side and the right side,
                        // so let's do something more intelligent.
                        
                        // Use the left side if it has a town name and the right doesn't.
                        // Use the right side if it has a town name and the left doesn't.
                        
                        boolean leftHasTownName = !StringUtilities.isEmpty(segment.getLeftAreaName3());
                        boolean rightHasTownName = !StringUtilities.isEmpty(segment.getRightAreaName3());
                        
                        if (!leftHasTownName && rightHasTownName) {
                            bestSegmentSide = 1;
                        } else if (leftHasTownName && !rightHasTownName) {
                            bestSegmentSide = 0;
                        }
                        
                        // When both sides have a town name and all area names and postcode are
                        // equal, the side with more ranges wins, and ties go left. If the town
                        // names differ, the side stays -1.
                        if (bestSegmentSide != 0 && bestSegmentSide != 1) {
                            
                            // If the left side and right side share the area names,
                            if (StringUtilities.equalStrings(segment.getLeftAreaName1(), segment.getRightAreaName1()) &&
                                    StringUtilities.equalStrings(segment.getLeftAreaName2(), segment.getRightAreaName2()) &&
                                    StringUtilities.equalStrings(segment.getLeftAreaName3(), segment.getRightAreaName3()) &&
                                    StringUtilities.equalStrings(segment.getLeftAreaName4(), segment.getRightAreaName4()) &&
                                    StringUtilities.equalStrings(segment.getLeftPostCode1(), segment.getRightPostCode1())) {
                                
                                // Use the side with more addresses assigned to it.
                                if (segment.getRangeCount(1) > segment.getRangeCount(0)) {
                                    bestSegmentSide = 1;
                                } else {
                                    bestSegmentSide = 0;
                                }
                            }
                        }
                        
                    }
                    
                    // The result is stored as the closest side, so later getBestSegmentSide calls
                    // and pickLeftOrRight use it.
                    if (bestSegmentSide == 0 || bestSegmentSide == 1) {
                        setClosestSegmentSide(bestSegmentSide);
                    }
                }
            }
            return bestSegmentSide;
        }


        private Range getMatchedOrClosestRange(){
            int segSide = -1,
                rangeNum= -1; 

            // The range number comes from the matched range if there is one, otherwise from the
            // closest one. It indexes that side's range list.
            if(hasMatchingRange()) {
                segSide = getSegmentSide(); 
                rangeNum = getMatchedRangeNumber(); 
            }
            else if (hasClosestRange()){
                segSide = getClosestSegmentSide(); 
                rangeNum = getClosestRangeNumber(); 
            }
            else{
                return null; 
            }

            List rangeList = getSegment().getRanges(segSide); 
            if(rangeList != null && rangeList.size() >  0){
                return (Range)rangeList.get(rangeNum); 
            }
            return null; 
        }

    /**
     * Create a ReverseGeocodeCandidateAddress from the information in this FRA_InternalCandidateAddress.
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, 
                IReverseGeocodeConstraints constraints) throws MapMarkerInternalException{
        prepareForConvert();

        ReverseGeocodeCandidateAddress result = super.toCandidateAddress(location, constraints); 

        prepareForReturn(result);

        return result; 
    }

    /**
     * A non-empty GenericField1 becomes the main address and is cleared, so the parent conversion
     * sees the name in the main address field.
     */
    private void prepareForConvert(){
        String primaryName = this.getGenericField1(); 
        if(!StringUtilities.isEmpty(primaryName)) {
            this.setMainAddress(primaryName); 
            this.setGenericField1(null); 
        }
    }

    /**
     * The candidate gets the untransformed area names and the proper names of the thoroughfare
     * types. Types that are not found are left as they were.
     */
    private void prepareForReturn(Address candidate){
        candidate.setAreaName1(this.getOriginalAreaName1());
        candidate.setAreaName2(this.getOriginalAreaName2());
        candidate.setAreaName3(this.getOriginalAreaName3());
        candidate.setAreaName4(this.getOriginalAreaName4());
        // adjust the pre and post thoroughfare types to their proper names
        FRA_ThoroughfareTypes.KeyInfo streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPreThoroughfareType());
        if(streetTypeKey != null){
            candidate.setPreThoroughfareType(streetTypeKey.getProperTypeName());
        }
        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPostThoroughfareType());
        if(streetTypeKey != null){
            candidate.setPostThoroughfareType(streetTypeKey.getProperTypeName());
        }
    }

///////////////////////////////////////////////////////

    private ParsedNumber m_preservedInputNumber = null; 

    /**
     * m_matchType records which parts of a split number matched. MATCH_NONE also marks a number
     * that was not actually matched.
     */
    public static int
        MATCH_NONE = 0, 
        MATCH_FIRST = 1, 
        MATCH_SECOND = 2,
        MATCH_BOTH_DIFFERENT = 3, 
        MATCH_BOTH = 4; 

    private int m_matchType = MATCH_NONE; 

    private int m_numAddrNumberFields = 0, 
                m_numAddrNumberFieldsMatched = 0; 

    private int m_matchedAliasIndex = -1;
    private static double minScoreConsidered = 0.85; // want to take only strong scores , othwerwise you will get alot of false positives

    private static double 
        SORTING_STREET_THRESHHOLD_NOTOWN_PERFECTPOST = .25,
        SORTING_TOWN_THRESHHOLD = .5, 
        SORTING_TOWN_THRESHHOLD_PERFECTPOST = .4,
        SORTING_STREET_THRESHHOLD = .5, 
        SORTING_STREET_THRESHHOLD_PERFECTSTREET = .3,
        SORTING_STREET_THRESHHOLD_PERFECTSTREET_PERFECTPOST = .1, 
        SORTING_POSTCODE_THRESHHOLD = .5; 


    private static double 
        FAR_BETTER_DIFF = .48, 
        CLOSE_DIFF = .20; 

    private static int 
        FAR_BETTER_POSTCODE_DIFF = 1000, 
        CLOSE_POSTCODE_DIFF = 100; 

    /**
     * Set when only one side's postcode scored a perfect match, which picked the segment side.
     */
    private boolean m_segmentSidePickedFromPostCode = false;
    private double m_leftPostcode1Score = 0.0;
    private double m_rightPostcode1Score = 0.0;

    private static final double SWAP_AN1AN2_THRESHHOLD = 0.2; 
    private boolean m_swappedAN1AN2 = false;
    private boolean m_scoredAN3againstAN4 = false; 
    private boolean m_adjustS4 = false; 
    private boolean m_poBox = false; 
                                        
    /**  
      * Returns true if input landmark was exlcuded from consideration during geocoding
      */
    public boolean wasLDTreatedAsNoInput(){
        // The street candidate must be an FRA_StreetCandidateAddress; the cast throws otherwise.
        return ((FRA_StreetCandidateAddress)this.getStreetCandidateAddress()).wasLDTreatedAsNoType(); 
    }

}
