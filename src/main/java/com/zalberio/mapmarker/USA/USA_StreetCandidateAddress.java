/*
 * Holds one US street candidate and scores it field by field against the input in a
 * ScoringAddress. score converts the candidate's constraints, fixes the unused generic scores, and
 * scores country and main address. It then hands thoroughfare types and directionals to two
 * private helpers that tolerate a type or directional moved between the pre and post positions.
 * Matching flags record swaps, missing input parts, directional changes and the input's address
 * category. The input must be a USA_ScoringAddress, because score casts it partway through.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.parser.USA_Directionals;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;

/**
 *
 * USA container class for street candidate matching
 * 
 */
public class USA_StreetCandidateAddress extends StreetCandidateAddress
{
	// parsed values
	private boolean m_bPMBOnSecondLine = false;
	private boolean m_bUnitOnSecondLine = false;
	/**
	 * A non-null primary street name marks this candidate as an alias; see isAlias.
	 */
	private String m_primaryStreetName;
	private String m_originalStreetName;

	/**
	 * One scorer shared by all instances, with the same settings as the one in USA_ScoringAddress.
	 */
	private static final StringScorer m_scorer = new StringScorer(true,java.util.Locale.ENGLISH, null, true);
	
	public USA_StreetCandidateAddress(){
		super();

	}

	public USA_StreetCandidateAddress(Address rhs)
	{
		super(rhs);
		
		// The USA-only fields are copied only when the source is itself a
		// USA_StreetCandidateAddress; otherwise they keep their defaults.
		if (rhs instanceof USA_StreetCandidateAddress) {
			setPrimaryStreetName(((USA_StreetCandidateAddress)rhs).getPrimaryStreetName());
			setOriginalStreetName(((USA_StreetCandidateAddress)rhs).getOriginalStreetName());
			setPMBOnSecondLine(((USA_StreetCandidateAddress)rhs).getPMBOnSecondLine());
			setUnitOnSecondLine(((USA_StreetCandidateAddress)rhs).getUnitOnSecondLine());
		}
	}
	
	/**
	 * The replacement happens before storing, so readers of the primary name see the substituted
	 * value. Passing null clears alias status.
	 */
	public void setPrimaryStreetName(String a_primaryStreetName)
	{
		// substitute subtle difference in name
		if ( "CALLE UN".equals(a_primaryStreetName) )
			a_primaryStreetName = "CALLE UNION";
		
		m_primaryStreetName = a_primaryStreetName;
	}
	
	public String getPrimaryStreetName()
	{
		return m_primaryStreetName;
	}
	
	public boolean isAlias(){
		return m_primaryStreetName != null;
	}
	
	public void setOriginalStreetName(String a_OriginalStreetName){
		m_originalStreetName = a_OriginalStreetName;
	}
	
	public String getOriginalStreetName(){
		return m_originalStreetName;
	}
	
	public StringScorer getStringScorer(){ return m_scorer; }

	/**
	 * The primary street name is printed only for aliases, and the original name only when set.
	 */
	public String toString(){

		StringBuffer sb = new StringBuffer();
		String banana = System.getProperty("line.separator");
		
		sb.append("USA_StreetCandidateAddress:");
		sb.append(banana);
		sb.append(super.toString());
		sb.append(banana);
		sb.append("IsAlias: ");
		sb.append(isAlias());
		sb.append(banana);
		
		if (isAlias()) {
			sb.append("PrimaryStreetName: ");
			sb.append(getPrimaryStreetName());
			sb.append(banana);
		}
		
		if (getOriginalStreetName() != null) {
			sb.append("OriginalStreetName: ");
			sb.append(getOriginalStreetName());
			sb.append(banana);
		}
		
		return sb.toString();
	}
	
	/**
	 * Scores this candidate against the given scoring address.
	 * @param a_scoringAddress
	 */
	public void score(ScoringAddress a_scoringAddress)
	{
		// The candidate's own constraints decide DPV and cardinal-rule behaviour in the
		// directional scoring below.
		USA_IConstraints usa_iconstraints = USA_Constraints.convertFromConstraints(getConstraints());
		
		setGenericField1Score(1); // not used for this country
		setGenericField2Score(1); // not used for this country
		setGenericField3Score(1); // not used for this country
		setGenericField4Score(1); // not used for this country

		setPreAddressScore(1);
		setPostAddressScore(1);
		// Exact comparison with "USA": any other country string scores 0.
		setCountryScore(a_scoringAddress.getCountry().equals("USA") ? 1 : 0);
		// For a USA_ScoringAddress, this call applies its ordinal-suffix and leading-zero
		// adjustments before scoring.
		setMainAddressScore(a_scoringAddress.scoreMainAddress(getMainAddress()));

		scoreThoroughfareTypes(a_scoringAddress);		
		scoreDirectionals(a_scoringAddress, usa_iconstraints.isDpvMode(), usa_iconstraints.isCardinalRuleSet());
				
		// Any other ScoringAddress subclass fails this cast with a ClassCastException, after the
		// scores above have already been set.
		USA_ScoringAddress usaScoringAddress = (USA_ScoringAddress)a_scoringAddress;
		
		// give 90% when the street name is numbered with an ordinal
		// while the candidate's pre type is RR
		if ( usaScoringAddress.isNumberedStreetWithOrdinal() && "RR".equals(getPreThoroughfareType()) && getMainAddressScore() == 1 ){
			setMainAddressScore(0.9);
		}
		// flag the address category
		if ( usaScoringAddress.isPOBox() ){
			setMatchingFlag(USA_InternalCandidateAddress.INPUT_PO_BOX);
		}
		else if ( usaScoringAddress.isRR() || usaScoringAddress.isHC()){
			setMatchingFlag(USA_InternalCandidateAddress.INPUT_RR_OR_HC);
		}
		else if (usaScoringAddress.isMilitary()){
			setMatchingFlag(USA_InternalCandidateAddress.INPUT_MILITARY);
		}
		// Generic fields 3 and 4 and the second-line flags are taken from the input and replace
		// the candidate's own values.
		setGenericField3(usaScoringAddress.getGenericField3());
		setGenericField4(usaScoringAddress.getGenericField4());
		
		setPMBOnSecondLine(usaScoringAddress.getPMBOnSecondLine());
		setUnitOnSecondLine(usaScoringAddress.getUnitOnSecondLine());
		
		// These replace the placeholder scores of 1 set at the start. They run after the copy
		// above, so they see the input's values.
		setGenericField3Score(a_scoringAddress.scoreGenericField3(getGenericField3()));
		setGenericField4Score(a_scoringAddress.scoreGenericField4(getGenericField4()));
		setIsScored(true);
	}
	
	private void scoreThoroughfareTypes(ScoringAddress a_scoringAddress)
	{
		// prescore and postscore are the input's types, and prescored and postscored are the
		// candidate's; the comparisons below ignore letter case.
		String prescore = a_scoringAddress.getPreThoroughfareType();
		String postscore = a_scoringAddress.getPostThoroughfareType();
		
		String prescored = getPreThoroughfareType();
		String postscored = getPostThoroughfareType();
		
		// These flags are set whenever the input lacks a type, whichever branch follows.
		if (prescore == null) setMatchingFlag(USA_InternalCandidateAddress.INPUT_NO_PRETYPE);
		if (postscore == null) setMatchingFlag(USA_InternalCandidateAddress.INPUT_NO_POSTTYPE);

		// Both addresses have only a pre type: post scores 1, and pre scores 1 or 0 depending on
		// equality. The next branch does the same for post types.
		if ((prescore != null && prescored != null) && (postscore == null && postscored == null))
		{
			setPostThoroughfareTypeScore(1);
			if (!prescore.equalsIgnoreCase(prescored)){
				setPreThoroughfareTypeScore(0.0);
			}
			else{
				setPreThoroughfareTypeScore(1.0);				
			}
		}
		else if ((postscore != null && postscored != null) && (prescore == null && prescored == null))
		{
			setPreThoroughfareTypeScore(1);
			if (!postscore.equalsIgnoreCase(postscored)){
				setPostThoroughfareTypeScore(0.0);
			}
			else{
				setPostThoroughfareTypeScore(1);
			}
		}
		else if ((prescore != null && postscore == null) && (prescored == null && postscored != null))
		{		
			// The input has only a pre type and the candidate only a post type. Example: input pre
			// "AVE" against candidate post "AVE" scores 1 on both and sets PRE_POST_TYPE_SWAP;
			// unequal values score 0 on both. The next branch is the mirror case.
			if (!prescore.equalsIgnoreCase(postscored)){
				setPreThoroughfareTypeScore(0.0);
				setPostThoroughfareTypeScore(0.0);
			}
			else{
				setPreThoroughfareTypeScore(1.0);
				setPostThoroughfareTypeScore(1.0);
				setMatchingFlag(USA_InternalCandidateAddress.PRE_POST_TYPE_SWAP);
			}
		}
		else if ((prescore == null && postscore != null) && (prescored != null && postscored == null))
		{		
			if (!postscore.equalsIgnoreCase(prescored)){
				setPostThoroughfareTypeScore(0.0);
				setPreThoroughfareTypeScore(0.0);
			}
			else{
				setPostThoroughfareTypeScore(1);
				setPreThoroughfareTypeScore(1);
				setMatchingFlag(USA_InternalCandidateAddress.PRE_POST_TYPE_SWAP);
			}
		}
		else
		{
			// Fallback, scored per side. A type that only the input has scores 0 when the
			// candidate has a type on the other side, when its main address is a directional, or
			// when the type ends in HWY or RTE; otherwise 0.25. Differing types score 0, two
			// missing types score 1, and the rest, a candidate-only type or equal types, score
			// 0.75.
			if (prescore != null && prescored == null) {
				
				if ( (postscored != null) || (USA_Directionals.isDirectional(getMainAddress())) ){
					setPreThoroughfareTypeScore(0.0);
				}
				else if (prescore.endsWith("HWY") || prescore.endsWith("RTE")) {
					setPreThoroughfareTypeScore(0.0);
				}
				else{
					setPreThoroughfareTypeScore(0.25);
				}
			}				
			else if (prescore != null && prescored != null && (!prescore.equalsIgnoreCase(prescored)))
				setPreThoroughfareTypeScore(0.0);
			else if (prescore == null && prescored == null)				
				setPreThoroughfareTypeScore(1.0);
			else
				setPreThoroughfareTypeScore(0.75);
			
			// Same rules as the pre side, with the candidate's pre type as the blocking
			// opposite-side type.
			if (postscore != null && postscored == null){
			
				if ( (prescored != null) || (USA_Directionals.isDirectional(getMainAddress())) ){
					setPostThoroughfareTypeScore(0.0);
				}
				else if (postscore.endsWith("HWY") || postscore.endsWith("RTE")) {
					setPostThoroughfareTypeScore(0.0);
				}
				else {
					setPostThoroughfareTypeScore(0.25);
				}
			}
			else if (postscore != null && postscored != null && (!postscore.equalsIgnoreCase(postscored)))
				setPostThoroughfareTypeScore(0.0);
			else if (postscore == null && postscored == null)
				setPostThoroughfareTypeScore(1.0);
			else
				setPostThoroughfareTypeScore(0.75);
		
		}
	}
	
	private void scoreDirectionals(ScoringAddress a_scoringAddress, boolean a_bDpv, boolean a_bCardinalRuleFeatureSet)
	{
		String prescoringdir = a_scoringAddress.getPreDirectional();
		String postscoringdir = a_scoringAddress.getPostDirectional();
		
		String prescoreddir = getPreDirectional();
		String postscoreddir = getPostDirectional();
		
		double postScore = 0.0;
		
		if (prescoringdir == null) setMatchingFlag(USA_InternalCandidateAddress.INPUT_NO_PREDIR);
		if (postscoringdir == null) setMatchingFlag(USA_InternalCandidateAddress.INPUT_NO_POSTDIR);
		
		if (prescoringdir == null && postscoringdir == null && prescoreddir == null && postscoreddir == null)
		{
			setPreDirectionalScore(1.0);
			setPostDirectionalScore(1.0);
			return;
		}
		else if ((prescoringdir != null && prescoreddir != null) ||
			(postscoringdir != null && postscoreddir != null))
		{
			// A directional on the same side of both addresses means both sides are compared in
			// place, with no swap check.
			setPreDirectionalScore(compareDirectionals(prescoringdir, prescoreddir, a_bDpv, a_bCardinalRuleFeatureSet));
			setPostDirectionalScore(compareDirectionals(postscoringdir, postscoreddir, a_bDpv, a_bCardinalRuleFeatureSet));
		}
		else
		{
			// No side pairs up, so a directional on one side of the input is tried against the
			// other side of the candidate. postScore reaches 2.0 only when that comparison returns
			// 1.0, for example input pre "N" with candidate post "N". A DPV-mode mismatch also
			// returns 1.0 and so also counts as a swap, and the comparison can set flags even when
			// no swap follows.
			if (prescoringdir != null && postscoreddir != null)
				postScore = 1.0 + compareDirectionals(prescoringdir, postscoreddir, a_bDpv, a_bCardinalRuleFeatureSet);
			else
				if (postscoringdir != null && prescoreddir != null)
					postScore = 1.0 + compareDirectionals(postscoringdir, prescoreddir, a_bDpv, a_bCardinalRuleFeatureSet);
			
			if (postScore == 2.0)
			{
				setPreDirectionalScore(1.0);
				setPostDirectionalScore(1.0);
				setMatchingFlag(USA_InternalCandidateAddress.PRE_POST_DIRECTIONAL_SWAP);
			}
			else
			{
				// Without a swap, both sides are compared in place, so a directional present on
				// only one address scores 0.5 on that side.
				setPreDirectionalScore(compareDirectionals(prescoringdir, prescoreddir, a_bDpv, a_bCardinalRuleFeatureSet));
				setPostDirectionalScore(compareDirectionals(postscoringdir, postscoreddir, a_bDpv, a_bCardinalRuleFeatureSet));
			}
		}
	}
	
	/**
	 * Returns 1.0 when fieldExists is false for both or the values are equal, 0.5 when only one
	 * exists, and 0.75 for compass neighbours such as "N" and "NE". Other pairs score 1.0 with
	 * DPV_CHANGE_DIRECTIONAL or 0.0 with INVALID_DIRECTIONAL_CHANGE. An input value outside the
	 * eight compass points matches none of the clauses and scores 0.75.
	 */
	private double compareDirectionals(String scoringdir, String scoreddir, boolean a_bDpv, boolean a_bCardinalRuleFeatureSet)
	{
		if (!fieldExists(scoringdir) && !fieldExists(scoreddir))
			return 1.0;
		if (fieldExists(scoringdir) && fieldExists(scoreddir))
		{
			if (scoringdir.equals(scoreddir))
				return 1.0;
			if (scoringdir.equals("N") && (!scoreddir.equals("NE") && !scoreddir.equals("NW")) ||
				scoringdir.equals("NE") && (!scoreddir.equals("N") && !scoreddir.equals("E")) ||
				scoringdir.equals("E") && (!scoreddir.equals("NE") && !scoreddir.equals("SE")) ||
				scoringdir.equals("SE") && (!scoreddir.equals("E") && !scoreddir.equals("S")) ||
				scoringdir.equals("S") && (!scoreddir.equals("SE") && !scoreddir.equals("SW")) ||
				scoringdir.equals("SW") && (!scoreddir.equals("S") && !scoreddir.equals("W")) ||
				scoringdir.equals("W") && (!scoreddir.equals("SW") && !scoreddir.equals("NW")) ||
				scoringdir.equals("NW") && (!scoreddir.equals("W") && !scoreddir.equals("N"))
			)
			{
				// in DPV mode without the cardinal rule set, a mismatched direction counts as missing
				if (a_bDpv && !a_bCardinalRuleFeatureSet)
				{
					setMatchingFlag(USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL);
					return 1.0;					
				}
				else
				{
					setMatchingFlag(USA_InternalCandidateAddress.INVALID_DIRECTIONAL_CHANGE);
					return 0.0;	
				}
			}
			else
				return 0.75;
		}
		return 0.5;
	}
		
	/**
	 * score overwrites this from the input, and the copy constructor copies it.
	 */
	public void setPMBOnSecondLine(boolean a_bPMBOnSecondLine){
		m_bPMBOnSecondLine = a_bPMBOnSecondLine;
	}
	
	public boolean getPMBOnSecondLine(){
		return m_bPMBOnSecondLine;
	}
	
	public void setUnitOnSecondLine(boolean a_bUnitOnSecondLine){
		m_bUnitOnSecondLine = a_bUnitOnSecondLine;
	}
	
	public boolean getUnitOnSecondLine(){
		return m_bUnitOnSecondLine;
	}
}
