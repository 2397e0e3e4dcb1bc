package com.zalberio.mapmarker.GBR.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GBR.GBR_Utils;
import com.zalberio.mapmarker.GBR.dp.builder.reader.AB_Fields;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * GBR-specific candidate conversion. It overrides the generic address number, match flag, S3,
 * interpolation and field copy steps.
 */
public class GBR_CandidateConverter extends CGGECandidateConvertor {
	
    private static final String BNG_COORDINATE = "epsg:27700";
    
    /**
	 * In case of AB layer , we could have infinite ranges Eg:1
	 * To Infinite We have to return the lower limit of the range
	 * 
	 */
	@Override
	protected String getMatchedAddressNumber(InternalScoringRange range, AddressNumber inputNum,AddressNumberScore addrNumScore) {
		
		// Returns the range's lower bound whatever the input number was. A range with no from
		// value yields null.
		AddressNumber rangeNum = range.getFrom();
        return rangeNum == null ? null : rangeNum.toString();
	}
	
	/**
	 * Before copying the match flags, a post code match is dropped when the candidate's
	 * post code ex word is missing or shorter than 3 characters. Afterwards the address number
	 * and dependent street match flags are recalculated.
	 */
	@Override
	protected void copyMatchFlags(CandidateAddress candAddr, InternalScoringAddress scoringAddr, boolean isIntersection) {
		FieldScore score=scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		
		if(score!=null && score.m_matched)  {
			InternalFieldValue candValue = scoringAddr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);

	        // When the post code matched an alternate value, the post code ex word is taken from
	        // that same alternate index, so both parts come from one alternate.
	        AddressWord word = score.m_matchedAltIndex >= 0 ?
	                           candValue.getAlternateValues()[score.m_matchedAltIndex][0] :
	                           candValue.getFieldValue()[0];
	        
	        //incomplete post code ex: do not treat the post code as matched
	        if(word==null || word.getWordLength() < 3)
	        	score.m_matched=false;
		}
		
		// Order matters here. The post code flag must be cleared before super copies the flags,
		// and the recalculations read flags that super has just set on candAddr.
		super.copyMatchFlags(candAddr, scoringAddr, isIntersection);
		recalculateAddressNumberMatch(candAddr, scoringAddr);
        checkDependentStreet(candAddr, scoringAddr, isIntersection);
    }
	
	/**
     * In GBR , we are ignoring the Address Number Match. For some of the ranges , Address Number will be missing. 
     * For such ranges if all the range fields match we should consider the Address Number as matched.
	 * @param candAddr
	 * @param scoringAddr
	 * 
     */
    void recalculateAddressNumberMatch(CandidateAddress candAddr, InternalScoringAddress scoringAddr) {
    	// consider all other fields which requires Exact Match rather than Ignoring
        if( !candAddr.doesAddressNumberMatch() ) {
            final FieldScore addrNumScore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

            // This applies only when the candidate has no address number of its own and its range
            // fields match exactly.
            if( ( addrNumScore == null || !addrNumScore.m_candidateFieldPresent ) && hasExactRangeMatch(scoringAddr))
                candAddr.setAddressNumberMatched();
        }
    }

    
    /**
     * If the street name failed, the candidate's DEPENDENT_STREET score decides the street match
     * flags instead.
     */
    void checkDependentStreet(CandidateAddress candAddr, InternalScoringAddress scoringAddr, boolean isIntersection){

    	if( candAddr.doesStreetNameMatch() )
            return;
    	if (candAddr.getAdditionalFieldForKey("DEPENDENT_STREET")!=null){
    		
    	for( FieldType ft : scoringAddr.getFieldScores().keySet() ) {
            final String fn = ft.getName();

            if( !"DEPENDENT_STREET".equals(fn))
                continue;

            final FieldScore fs = scoringAddr.getFieldScore(ft);

            handleStreetNameMatchFlags(fs,candAddr,isIntersection);
            // Only the first field type named DEPENDENT_STREET is used.
            return;
        	}
    	}
    }

   
    /**
     * Checks whether the available range fields (range place name, sub building name and,
     * without an address number, firm name) of the candidate all match.
     * @param scoredAddr
     * @return true if at least one range field is available and none of them fails to match
     */
    boolean hasExactRangeMatch(InternalScoringAddress scoredAddr){
        
    	FieldScore score = null;
    	boolean atLeastOneRangeFieldAvailable=false;
    	
    	score = scoredAddr.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
    	if(!isMissingField(score)){
    		atLeastOneRangeFieldAvailable=true;
			// A place name that is present but unmatched fails the whole check at once.
			if(!score.m_matched) return false;
    	}
    	
    	//If one more range field is available, it also should match
        final FieldType subBuildingFieldType = getSubBuildingFieldType(scoredAddr);
        if( subBuildingFieldType != null ) {
            score = scoredAddr.getFieldScore(subBuildingFieldType);

            if(!isMissingField(score)){
            	// An unmatched sub building is tolerated only when a place name is present and its
            	// score is below 0.5. For example, a matched place name with a sub building at 0.3
            	// still passes.
            	if( ! score.m_matched && (!atLeastOneRangeFieldAvailable || !considerInputAsMissing(score)))
                return false;   
            	atLeastOneRangeFieldAvailable=true;
            }
        }
        
       //firm name is only checked when no other range field and no address number is available
        if( !atLeastOneRangeFieldAvailable && !hasAddressNumber(scoredAddr)) {
            final FieldType firmNameFieldType = getFirmNameFieldType(scoredAddr);
            if( firmNameFieldType != null ){
                score = scoredAddr.getFieldScore(firmNameFieldType);
            	if(!isMissingField(score)){
                	if(! score.m_matched && (!atLeastOneRangeFieldAvailable || !considerInputAsMissing(score)))
                        return false;  
                	atLeastOneRangeFieldAvailable=true;
                }
            }
        }
        // This is false when no range field is present, so missing data never counts as an exact
        // match.
        return atLeastOneRangeFieldAvailable;
    }

    private boolean hasAddressNumber(final InternalScoringAddress addr) {
        // Only the first range's from value is looked at.
        if( addr.getRangeCount() > 0 ) {
            final InternalScoringRange range = addr.getRangeAt(0);

            return range.getFrom() != null; // as long as we have a from, we have an address number
        }
        return false;
    }

    FieldType getSubBuildingFieldType(final InternalScoringAddress addr) {
        return addr.getDataSetInfo().getMetaData().getFieldForName(AB_Fields.SUB_BUILDING_NAME);
    }
    FieldType getFirmNameFieldType(final InternalScoringAddress addr) {
        return addr.getDataSetInfo().getMetaData().getFieldForName(AB_Fields.FIRM_NAME);
    }
    
    /**
     * A field is missing if it has no score or the candidate does not have it
     * @param score
     * @return
     */
    private boolean isMissingField(FieldScore score ){
    	return score==null || ! score.m_candidateFieldPresent;
    }
    
    /**
     * If certainty value is below half, then will consider it as missing field 
     * @param score
     * @return
     */
    private boolean considerInputAsMissing(FieldScore score ){
    	// A null score, or a value such as 0.4, counts as missing. A value of exactly 0.5 does
    	// not.
    	return ( score==null || score.m_value<0.5);
    }
   
    /*
     * S3 candidate UPRN validation:
     * if a street matched candidate is scored as an S3 candidate, its UPRN is verified that whether 
     * all records within its range share the same UPRN.
     * If YES, it will be rejected as an S3 candidate.
     */
    @Override
	protected boolean doS3(CandidateAddress cand, IDataManager dataManager, InternalScoringAddress scoringAddress,boolean doS3) 
	throws Exception {
    	boolean needS3 = super.doS3(cand, dataManager, scoringAddress,doS3);
		// The UPRN lookup runs only for S3 candidates with a qualifying post code. Rejecting the
		// candidate also removes its HASGEOM flag.
		if(shouldCheckAllRangesHasSameUPRN(needS3,scoringAddress) && GBR_Utils.doesAllRangesHasSameUPRN(scoringAddress,dataManager)){
				needS3=false;
				cand.getAdditionalFields().remove("HASGEOM");
		}
		return needS3;
		
	}
    
	/**
	 * UPRN check is needed if current candidate is an S3 as well as one of two other conditions:
	 * <li>a) no PostCode field score 
	 * <li>OR (||) b) PostCode score >= 0.9
	 */
	protected boolean shouldCheckAllRangesHasSameUPRN(boolean isS3cand, InternalScoringAddress scoringAddress){
		if(!isS3cand)
			return false;
		boolean hasPCFieldscore=scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE)!=null;
		//if no PostCode field score, return TRUE
		if(hasPCFieldscore && scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE).m_value < 0.9)
			return false;
		return true;
	}

    /**
     * For street addresses requested in British National Grid, the stored BNG point is used
     * instead of interpolating.
     */
   @Override
   protected void interpolate(CandidateAddress candAddr,InternalScoringAddress scoringAddress, IDataManager dataManager, 
           InternalScoringRange scoringRange, IConstraints constraints) throws Exception {
		String[] coordinates = null;
		boolean isCoordSysConverted = false;
    	final CoordSys toSys = constraints.getClientCoordinateSystemObject();
    	final String isBNGCoordSys = CoordSysUtilities.getSRSName(toSys);
    	// This needs address type 1 and a client system whose SRS name equals epsg:27700, ignoring
    	// case.
    	if(scoringAddress.getAddressType() == 1 && isBNGCoordSys.equalsIgnoreCase(BNG_COORDINATE)){
    		coordinates=getBNGCoordinatesFromAdditioanlFields(scoringAddress,scoringRange,dataManager,getBNGLongtitueFieldType(scoringAddress));
			isCoordSysConverted = assignBNGCoordSysToWGS(candAddr, scoringRange, constraints, coordinates); 
    	}
        // uses scoringRange for interpolation
    	if( ! isCoordSysConverted )
    		super.interpolate(candAddr, scoringAddress, dataManager, scoringRange, constraints);
    }
    
   
    /**
     * These static fields are not read. The field types are resolved from each address's own
     * metadata on every call.
     */
    private static FieldType BNG_LONGITUDE = null;
    private static FieldType BNG_LATITUDE = null;
    private String[] getBNGCoordinatesFromAdditioanlFields(InternalScoringAddress candAddress,InternalScoringRange scoringRange,IDataManager manager,FieldType additionalFieldKey) throws DataFetchException{

        final FieldType bngLongitude = getBNGLongtitueFieldType(candAddress);
        final FieldType bngLatitude = getBNGLatitudeFieldType(candAddress);

        final InternalAddress add = scoringRange.getInternalAddress();
        final AdditionalFields addFields =  manager.getAdditionalFields(add);
        if(addFields!=null){ 
        	Map<FieldType,String> field = new HashMap<FieldType,String>();
        	field =addFields.getAdditionalFields();
	        if(field != null){
	        	// Index 0 holds X from LONGITUDE_BNG_X and index 1 holds Y from LATITUDE_BNG_Y.
	        	String[] coordinates = new String[2];
	            coordinates[0] = field.get(bngLongitude);
	            coordinates[1] = field.get(bngLatitude);
	            return coordinates;
	        }
        }
        return null;
    }

    
    FieldType getBNGLongtitueFieldType(final InternalScoringAddress addr) {
        return addr.getDataSetInfo().getMetaData().getFieldForName(AB_Fields.LONGITUDE_BNG);
    }
    FieldType getBNGLatitudeFieldType(final InternalScoringAddress addr) {
        return addr.getDataSetInfo().getMetaData().getFieldForName(AB_Fields.LATITUDE_BNG);
    }
    
	private boolean assignBNGCoordSysToWGS(final CandidateAddress candAddr,InternalScoringRange scoringRange, IConstraints constraints,String[] coordinates){
		// Any missing value returns false so the caller interpolates instead. A non-numeric value
		// makes Double.parseDouble throw NumberFormatException.
		if(coordinates == null || coordinates[0]==null || coordinates[1]==null)
			return false;
		DirectPosition point = new DirectPosition();
		
	    point.setX(Double.parseDouble(coordinates[0]));
	    point.setY(Double.parseDouble(coordinates[1]));
	    // The point stays in BNG with no transformation. Only the coordinate system string marks
	    // it as epsg:27700.
	    candAddr.setCoordSysString(BNG_COORDINATE);
		candAddr.setLocation(point);
        candAddr.setLocationPrecision(16);
	    return true;
	}
	 

    /**
     * The post code ex score is set from the post code alternate match before the fields are copied.
     */
    @Override
    protected void copyAddressFields(CandidateAddress candAddr, InternalScoringAddress scoringAddr, CGGEFormatter formatter, IDataManager dataManager, boolean intersection) throws DataFetchException,CGGEInternalException{
    	// Must run before super so the post code ex score it sets is seen while the fields are
    	// copied.
    	checkPC(scoringAddr);
    	super.copyAddressFields(candAddr, scoringAddr,formatter,dataManager,intersection);
    }
    
    /**
     * If the post code matched an alternate value, sets a matching post code ex score.
     * @param scoringAddr
     */
	private void checkPC(ScoringItem scoringAddr) {
		FieldScore pcScore=scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		// Only post codes that matched an alternate get a post code ex score, fixed at 1.0.
		if(pcScore!=null && pcScore.m_matchedAltIndex>=0){
			FieldScore score =new FieldScore();
			score.m_value=1.0;
			score.m_matchedAltIndex=getBestAltPCUnit(pcScore,scoringAddr);
			scoringAddr.setFieldScore(FieldType.POST_CODE_EX_FIELD_TYPE, score);
		}
	}
	
	private int getBestAltPCUnit(FieldScore pcScore,ScoringItem scoringAddr){
		// The alternate index is kept only if the post code matched or the input holds a full post
		// code. Otherwise -1 selects the primary value.
		if(pcScore.m_matched || GBR_Utils.hasFullPostCode(scoringAddr.getInternalAddress()))
			return pcScore.m_matchedAltIndex;
		return -1;
	}
	
	/**
	* Copies the POBOX_MATCH_IN_PROGRESS flag from the scoring address to the constraints if not set there.
	*/
	@Override
	protected CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager,CGGEFormatter formatter, IConstraints constraints)throws Exception{
		// Only ever sets the flag to "true" and never clears it in the constraints.
		if("true".equals(scoringAddress.getAdditionalInfo("POBOX_MATCH_IN_PROGRESS")) 
				&& !"true".equals(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS")))
			constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "true");
		
		return super.convertCandidate(scoringAddress, dataManager, formatter,constraints);
	}
}
