/*
 * Wraps a USA parsed address as the input side of matching, adding US-specific flags and scoring
 * rules. Most flag getters and setters forward to the wrapped USA_ParsedAddress, while the CASS
 * flag, expanded city name, removed-types flag and county pre-type flag are held on this object.
 * Area name and thoroughfare types are copied once at construction, and the simple score methods
 * compare candidate values against those copies. scoreMainAddress briefly rewrites the stored main
 * address to absorb ordinal-suffix and leading-zero differences, delegates to the inherited
 * scorer, then puts the original back.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

/**
 * USA logical container for a parsed and potentially
 * scored address.
 * 
 */

public class USA_ScoringAddress extends ScoringAddress {
	// string scorer
	private static final StringScorer m_scorer = new StringScorer(true,java.util.Locale.ENGLISH, null, true);

	// parsed primitive values
	private String m_expandedCityName = null;

/////////////////////////////////////////////////////////////////////////////////////////////

	private String m_areaName1;
	private String m_preType;
	private String m_postType;

  	/**
  	 * CASS mode lives on this object, not on the wrapped address; it turns off leading-zero
  	 * trimming in scoreMainAddress and is passed on to the inherited scorer.
  	 */
  	private boolean m_isCASS;
  	private boolean m_bRemovedTypes;
  	private boolean m_MustHaveCountyPreType;

 ////////////////////////////////////////////////////////////////////////////////////////////
  
	public USA_ScoringAddress(){
		// Starts from an empty USA_ParsedAddress and leaves the cached area name and types null,
		// so the three simple score methods then return 1 only for a null candidate value.
		super(new USA_ParsedAddress(), false, false, false);
	}

	public USA_ScoringAddress(Address a_USAParsedAddress){
		// Any other Address is copied into a new USA_ParsedAddress, because the accessors below
		// cast getAddress() to that type.
		super(a_USAParsedAddress instanceof USA_ParsedAddress?a_USAParsedAddress:new USA_ParsedAddress(a_USAParsedAddress), false, false, false);
		
		// These three fields are assigned only here, so the score methods below compare against
		// the values the address had at construction.
		m_areaName1 = getAreaName1();
		m_preType = getPreThoroughfareType();
		m_postType = getPostThoroughfareType();
	}
	
	/**
	 * Returns the one static scorer shared by every instance, built with the same arguments that
	 * USA_ScoringHelper.makeStringScorer uses.
	 */
	public StringScorer getStringScorer(){ return m_scorer; }
	
	public ParsedNumber getParsedAddressNumber(){
		ParsedNumber pn = super.getParsedAddressNumber();
		// Only a missing number is replaced, and only for RR or HC; for every other address kind a
		// null stays null, so callers must handle it.
		if ( pn == null ){
			
			// RR and HC addresses have no address number; use 0 so that
			// addresses that also have 0 for an address number can be matched.
			if ( (isHC() || isRR()) ){
				return new ParsedNumber(0L);
			}
		}

		return pn;
	}

	public boolean isUniqueZip(){
		return ((USA_ParsedAddress)getAddress()).isUniqueZip();
	}
	
	public boolean isUniqueZipCityStateZipMatch(){
		return ((USA_ParsedAddress)getAddress()).isUniqueZipCityStateZipMatch();
	}

	public boolean isHC(){
		return ((USA_ParsedAddress)getAddress()).isHC();
	}

	public void setHC(boolean a_value){
		((USA_ParsedAddress)getAddress()).setIsHC(a_value);
	}
	
	public boolean isRR(){
		return ((USA_ParsedAddress)getAddress()).isRR();
	}
	
	public void setRR(boolean a_value){
		((USA_ParsedAddress)getAddress()).setIsRR(a_value);
	}

	public boolean isPR(){
		return ((USA_ParsedAddress)getAddress()).getIsPR();
	}
	
	public void setPR(boolean a_value){
		((USA_ParsedAddress)getAddress()).setIsPR(a_value);
	}
	
	public boolean isGD(){
		return ((USA_ParsedAddress)getAddress()).isGeneralDelivery();
	}

	public void setGD(boolean a_value){
		((USA_ParsedAddress)getAddress()).setIsGeneralDelivery(a_value);
	}
	
	public boolean isPOBox(){
		return ((USA_ParsedAddress)getAddress()).isPOBox();
	}
	
	public void setPOBox(boolean a_value){
		((USA_ParsedAddress)getAddress()).setIsPOBox(a_value);
	}
	
	public boolean isZipMove(){
		return ((USA_ParsedAddress)getAddress()).isZipMove();
	}
	
	public boolean isCass(){
		return m_isCASS;
	}

	public void setCass(boolean a_value){
		m_isCASS = a_value;
	}

	public boolean isMilitary(){
		return ((USA_ParsedAddress)getAddress()).isMilitary();
	}

	public void setMilitary(boolean a_value){
		((USA_ParsedAddress)getAddress()).setIsMilitary(a_value);
	}

	public String getExpandedCityName(){
		return m_expandedCityName;
	}
	
	public void setExpandedCityName(String a_name){
		m_expandedCityName = a_name;
	}
	
	public boolean isNumberedRoad(){
		return ((USA_ParsedAddress)getAddress()).isNumberedRoad();
	}

	public boolean isNumberedStreetWithOrdinal(){
		return ((USA_ParsedAddress)getAddress()).isNumberedStreetWithOrdinal();
	}

	public void setPMBOnSecondLine(boolean a_bPMBOnSecondLine){
		((USA_ParsedAddress)getAddress()).setPMBOnSecondLine(a_bPMBOnSecondLine);
	}

	public boolean getPMBOnSecondLine(){
		return ((USA_ParsedAddress)getAddress()).getPMBOnSecondLine();
	}

	public void setUnitOnSecondLine(boolean a_bUnitOnSecondLine){
		((USA_ParsedAddress)getAddress()).setUnitOnSecondLine(a_bUnitOnSecondLine);
	}

	public boolean getUnitOnSecondLine(){
		return ((USA_ParsedAddress)getAddress()).getUnitOnSecondLine();
	}

	/**
	 * Exact, case-sensitive comparison with the construction-time value: 1 when equal or both
	 * null, otherwise 0. The two type scorers below follow the same rule.
	 */
	public double scoreAreaName1(String stringToBeScored){
		return m_areaName1 == null ? (stringToBeScored == null ? 1 : 0) : m_areaName1.equals(stringToBeScored) ? 1 : 0;
	}

	
	public double scorePreThoroughfareType(String stringToBeScored){
		return m_preType == null ? (stringToBeScored == null ? 1 : 0) : m_preType.equals(stringToBeScored) ? 1 : 0;
	}
	
	public double scorePostThoroughfareType(String stringToBeScored){
		return m_postType == null ? (stringToBeScored == null ? 1 : 0) : m_postType.equals(stringToBeScored) ? 1 : 0;
	}

	public double scoreMainAddress(String a_mainAddressToBeScored){
	
		// A null candidate skips every adjustment below and goes straight to the inherited scorer.
		if (a_mainAddressToBeScored == null )
			return 	scoreMainAddress(a_mainAddressToBeScored,isCass());
		
		boolean overriddenName = false;
		String savedMainAddress = getMainAddress();
		int lengthOfSavedMainAddress = 0;
		
		if ( savedMainAddress != null ){
			lengthOfSavedMainAddress = savedMainAddress.length();
		}
		// remember length of saved address and length of 
		// candidate to be matched plus ourselves for later comparison
		int lengthOfCandidate = a_mainAddressToBeScored.length();

		// see if saved address is numbered road like "42"
		
		if ( (isNumberedRoad() || isNumberedStreetWithOrdinal()) && lengthOfSavedMainAddress > 0 &&
		   // candidate can have difference of only two characters
		   ((lengthOfCandidate - lengthOfSavedMainAddress) == 2) )
		{
 			// grab last character and compare with last character of candidate
 			char lastCharOfSavedMainAddress = a_mainAddressToBeScored.charAt(lengthOfSavedMainAddress);
			
			// The character tested is the candidate's, at the index just past the stored name.
			// Example: stored "42", candidate "42ND" gives a length difference of 2 and 'N' at
			// index 2, so the stored name becomes "42ND" for scoring; 'T', 'R' and 'S' append TH,
			// RD and ST the same way.
			if ( lastCharOfSavedMainAddress == 'N' ){
				StringBuffer nd = new StringBuffer(savedMainAddress);
				nd.append("ND");
				overriddenName = true;
				setMainAddress(nd.toString());
			}
			else if( lastCharOfSavedMainAddress == 'T' ){
				StringBuffer th = new StringBuffer(savedMainAddress);
				th.append("TH");
				overriddenName = true;
				setMainAddress(th.toString());
			}
			else if( lastCharOfSavedMainAddress == 'R' ){
				StringBuffer rd = new StringBuffer(savedMainAddress);
				rd.append("RD");
				overriddenName = true;
				setMainAddress(rd.toString());
			}
			else if( lastCharOfSavedMainAddress == 'S' ){
				StringBuffer st = new StringBuffer(savedMainAddress);
				st.append("ST");
				overriddenName = true;
				setMainAddress(st.toString());
			}
		}
		
		// examine the opposite relationship
		// reverse of earlier condition where saved address
		// was twoo characters longer
		
		if ( !overriddenName && (isNumberedRoad() || isNumberedStreetWithOrdinal()) && lengthOfCandidate > 0 &&
			( (lengthOfSavedMainAddress - lengthOfCandidate) == 2) && savedMainAddress != null)
		{
			// Mirror case, where the stored name is two characters longer. Example: stored "42ND",
			// candidate "42": index 2 of the stored name is 'N', so it is cut to "42". Runs only
			// if the step above did not already change the name.
			char lastCharOfSavedMainAddress = savedMainAddress.charAt(lengthOfCandidate);
			if( lastCharOfSavedMainAddress == 'N' || lastCharOfSavedMainAddress == 'T' ||
					lastCharOfSavedMainAddress == 'R' || lastCharOfSavedMainAddress == 'S' )
			{
				overriddenName = true;
				setMainAddress(savedMainAddress.substring(0, lengthOfCandidate));
			}
		}
		
		// skip if CASSMode
		// the main address may have been overridden above
		// so re-query the obj for the next test
		String currentMainAddress = getMainAddress();
		
		// Outside CASS mode, strips leading zeros but keeps the last character: "007" becomes "7"
		// and "000" becomes "0". The first character is dropped whatever follows it, so "0A1"
		// becomes "A1". This works on the name as already changed by the ordinal steps.
		if ( !isCass() && (currentMainAddress != null) && currentMainAddress.length() > 1 && currentMainAddress.startsWith("0") ){
			int offset = 1;
			char[] thisChar = currentMainAddress.toCharArray();
			int i = offset;
			
			while(i < thisChar.length - 1 && thisChar[i] == '0')
				i++;
			
			int newLen = thisChar.length - i;
			StringBuffer newString = new StringBuffer(newLen);
			newString.append(thisChar, i, newLen);
			overriddenName = true;
			setMainAddress(newString.toString());
		}
	
		// Scores against whatever main address is stored now, adjusted or not.
		double result = scoreMainAddress(a_mainAddressToBeScored,isCass());

		// take back the trivial overridden name
		if (overriddenName)
			setMainAddress(savedMainAddress);
		
		return result;
	}
	
	/**
	 * Null on both sides is a match (1.0); a null on only one side, or any difference including
	 * letter case, scores 0.0.
	 */
	public double scoreUnitType(String a_candidateUnitType){
		String unitType = getUnitType();
		
		if (a_candidateUnitType == null && unitType == null){
			return 1.0;	
		}
		else if (a_candidateUnitType == null){
			return 0.0;
		}
		else if (unitType == null){
			return 0.0;
		}
		else if (a_candidateUnitType.equals(unitType)){
			return 1.0;
		}

		return 0.0;
	}
	
/**
 * These two flags are only stored and read back here; USA_ScoringHelper sets the removed-types
 * flag from the constraints' retry setting.
 */
public void setRemovedTypes(boolean a_bRemovedTypes){ m_bRemovedTypes = a_bRemovedTypes;} 	
public boolean getRemovedTypes(){return m_bRemovedTypes; }
public void setMustHaveCountyPreType(boolean a_b){ m_MustHaveCountyPreType = a_b; }
public boolean getMustHaveCountyPreType(){ return m_MustHaveCountyPreType; }
	
	public String toString(){
		// Appends one line per flag after the inherited text, using the platform line separator,
		// and ends with an empty line.
		StringBuffer sb = new StringBuffer(super.toString());
		String strBanana = System.getProperty("line.separator");

		sb.append(strBanana);
		sb.append("CassMode? ");
		sb.append(isCass());
		sb.append(strBanana);
		sb.append("General Delivery? ");
		sb.append(isGD());
		sb.append(strBanana);
		sb.append("Highway constract? ");
		sb.append(isHC());
		sb.append(strBanana);
		sb.append("Military? ");
		sb.append(isMilitary());
		sb.append(strBanana);
		sb.append("Numbered road? ");
		sb.append(isNumberedRoad());
		sb.append(strBanana);
		sb.append("PO Box? ");
		sb.append(isPOBox());
		sb.append(strBanana);
		sb.append("PR? ");
		sb.append(isPR());
		sb.append(strBanana);
		sb.append("Rural Route? ");
		sb.append(isRR());
		sb.append(strBanana);
		sb.append("Unique zip? ");
		sb.append(isUniqueZip());
		sb.append(strBanana);
		sb.append("Unique zip city/state match? ");
		sb.append(isUniqueZipCityStateZipMatch());
		sb.append(strBanana);
		sb.append("Zipmove? ");
		sb.append(isZipMove());
		sb.append(strBanana);
		sb.append("PMB second line? ");
		sb.append(getPMBOnSecondLine());
		sb.append(strBanana);
		sb.append("Removed types? ");
		sb.append(getRemovedTypes());
		sb.append(strBanana);
		sb.append("Unit second line? ");
		sb.append(getUnitOnSecondLine());
		sb.append(strBanana);sb.append(strBanana);
		
		return sb.toString();
	}
	
}
