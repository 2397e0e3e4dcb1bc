/*
 * Wraps a matched street candidate and holds the scoring, range choice and output building for one
 * candidate address. Scoring runs first: computeScores fills scores and station text, and
 * findBestRange picks a segment side and address range through RangeMatch objects, falling back to
 * place-name and closest-range searches. When no house range decides the side,
 * determineClosestSegmentSideWithoutHouse compares left and right segment attributes.
 * toCandidateAddress then reads the chosen side, range, scores and cached unit and station fields
 * to build the output: formatted lines, match flags, a result code, census fields and, for
 * MLD_POINTS dictionaries, a PBKEY. The reverse-geocoding overloads reuse the same range and
 * census logic.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.CAN.parser.SaintReplacer;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.core.IPOBoxHandler;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Keeps its own unit type and value, scored-field flags and a side-determined flag, and uses -1 as
 * "side unknown" for both the matched and the closest segment side. Most methods cast the segment,
 * ranges and street candidate to their CAN_ subclasses, so every collaborator passed in must be of
 * those types.
 */
public class CAN_InternalCandidateAddress extends InternalCandidateAddress
{

	//locally caches the segment side since data manager can set the segment side for multi-unit matches

	private static final int SEGMENT_SIDE_UNKNOWN = -1;

	/**
	 * Set by determineClosestSegmentSideWithoutHouse; isSegmentSideDetermined also reports true
	 * when either side value is no longer -1, even if this flag is false.
	 */
	private boolean m_bSegmentSideDetermined;

	/**
	 * Becomes true once postal scores were assigned, either from a side scorer or from a
	 * RangeMatch whose LDU matched, so scorePostalInformation does not score again.
	 */
	private boolean m_bPostalCodesScored;
	/**
	 * Becomes true once area-name scores were assigned, either from a side scorer or from any
	 * RangeMatch transfer, so scoreAreaNames does not score again.
	 */
	private boolean m_bAreaNamesScored;
	/**
	 * True when the city score came from an alternate name; toCandidateAddress then blanks the
	 * city position of the result code unless the alternate came from a municipality record.
	 */
	private boolean m_bAreaName3ScoreBasedOnAlternate;
	/**
	 * Starts true and is cleared by computeScores only when the input has neither a unit type nor
	 * a unit value; while false, input units are not copied to the output and assignPbkey ignores
	 * the range's matching unit.
	 */
	private boolean m_bInputHasUnit = true;
	/**
	 * Filled as a side effect of building the formatted street for an area name 1 of QC, and later
	 * reused by fixOutputTypes, so the street must be formatted before the output types are fixed.
	 */
	private String m_qcPreTypeName = null;
	private String m_qcPostTypeName = null;
	/**
	 * Local unit fields read by the formatter; filled from the input in toCandidateAddress or from
	 * a range unit in RangeMatch.transferAsBestRange.
	 */
	private String m_unitType = null;
	private String m_unitValue = null;
	/**
	 * Input postal code parts, captured just before buildPrecisionCode; which of them are null
	 * decides how the Z position of the result code is earned.
	 */
	private String m_FSA = null;
	private String m_LDU = null;
	
	/**
	 * City-score bar used by the second test in isPerfectMatchExcludingCity: a score must be
	 * strictly above 0.75.
	 */
	public final static double AREANAME3_THRESHOLD  = 0.75;
	public final static double POSTALCODE1_THRESHOLD = 0.75;
	public final static double POSTALCODE2_THRESHOLD = 0.90;

	
	/**
	 * Copied from the parsed input at the start of toCandidateAddress; isPOBox and the CP
	 * main-address rule read them.
	 */
	private boolean m_isInputEnglishPOBox;
	private boolean m_isInputFrenchPOBox;
	/**
	 * Station text taken from the scoring address in computeScores, possibly with a trailing city
	 * overlap removed, and appended near the end of the formatted street.
	 */
	private String m_outputStationInfo;
	
	/**
	 * When set, toCandidateAddress replaces the main address with PR on both this object and the
	 * output.
	 */
	private boolean m_isFrenchGD;
	
	// from one-line we need to get he rr_num to insert it in the right 
	// place when the streetinfo is embedded in the city field.
	private String m_additionalRRNumber;
	
	/**
	 * Best range seen so far while scanning both segment sides; the winner is copied into this
	 * object by transferAsBestRange.
	 */
	private RangeMatch m_bestRangeMatch;
	/**
	 * When non-null, getAreaName3 returns this municipality or alternate name instead of the
	 * inherited value.
	 */
	private String m_outputAreaName3;

	/**
	 * Set only when the place-name search accepts a range; getAddressNumber then reports that
	 * range's start number.
	 */
	private boolean m_isPlaceNameMatch;
	/**
	 * Set by fixSingleLineUnitType; stops toCandidateAddress from copying the input unit type to
	 * the output.
	 */
	private boolean m_ignoreInputUnitType;
	private static final double PERFECT_SCORE = 1.0;
	/**
	 * Set by matchAddressNumber when it moves the reverse-geocode side away from a side with no
	 * area data; isFromCorrectStreetSide then returns false.
	 */
	private boolean m_bOverrodeReverseGeocodeSegmentSide = false;
	/**
	 * Set in toCandidateAddress for an S4 result that has no address number, so the formatter uses
	 * the input's combined number instead.
	 */
	private boolean m_adjustS4;
	/**
	 * Starts from the street candidate's score in the constructor and may be raised to 1.0 by the
	 * directional-in-city rescoring of computeScores.
	 */
	private double m_postDirectionalScore = 0;	
	/**
	 * Copied from the winning RangeMatch; when true the city position of the result code is kept
	 * even for alternate-based city scores.
	 */
	private boolean m_bAreaName3ScoreMuniAlternate = false;
	/**
	 * Set for a dual address outside a PO box match; isPOBox then returns false and the station
	 * text is left out of the formatted street.
	 */
	private boolean m_ignoreStation;
	
	/**
	 * Keys looked up in the parsed input's additional fields; their values are compared with
	 * "true".
	 */
	public static final String FRENCH_PO_BOX = "FRENCH_PO_BOX";
	public static final String ENGLISH_PO_BOX = "ENGLISH_PO_BOX";
	
	
	
	
	
	/**
	 * Wraps a fresh street candidate, so getters that delegate to it report that candidate's
	 * default state.
	 */
	public CAN_InternalCandidateAddress()
	{
		this(new CAN_StreetCandidateAddress());
	}

	/**
	 * Both sides start at -1 so isSegmentSideDetermined reports false until a range match, side
	 * determination or the data manager sets a side.
	 */
	public CAN_InternalCandidateAddress(CAN_StreetCandidateAddress addr)
	{
		super(addr);
		
		//need to be set here to SEGMENT_SIDE_UNKNOWN (-1)
		setSegmentSide (SEGMENT_SIDE_UNKNOWN);
		setClosestSegmentSide (SEGMENT_SIDE_UNKNOWN);
		
		// take over the post directional score of the street candidate
		setPostDirectionalScore(addr.getPostDirectionalScore());
	}

	/**
	 * Delegates to the wrapped street candidate; the cast requires it to be a
	 * CAN_StreetCandidateAddress, which both constructors supply.
	 */
	public boolean isAPCandidate()
	{
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).isAPCandidate();
	}

	public CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType()
	{
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getDictionaryType ();
	}

	/**
	 * Builds the output candidate after scoring is done: it reads the PO box and dual-address
	 * state, fixes the main address, unit and match flags, geocodes the point, adds candidate
	 * ranges, builds the result code, and adds census, type, segment and PBKEY data. The input
	 * must be a CAN_ParsedAddress and the constraints' handler must supply a CAN_DataManager when
	 * a postal fallback is needed.
	 */
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
			throws MapMarkerInternalException
	{
		// Passed on to setGeocodedPoint only.
		int debugLevel = DebugLevel.getDebugLevel(1);

		CandidateAddress candidate = new CandidateAddress(this);

		// The cast throws ClassCastException for any other Address subtype.
		CAN_ParsedAddress canInput		 = (CAN_ParsedAddress) input;
			
		// These fields must be filled before getFormattedStreetAddress and isPOBox are called
		// below, since both read them.
		m_isInputEnglishPOBox		= canInput.isEnglishPOBox();
		m_isInputFrenchPOBox		= canInput.isFrenchPOBox();
		m_isFrenchGD				= canInput.isFrenchGD();
		m_additionalRRNumber		= canInput.getAdditionalRouteServiceNumber();
		
		boolean is_DualAddrCase = false;
		// The dual-address state is known only when the handler implements IPOBoxHandler;
		// otherwise it stays false.
		if( constraints.getHandler() instanceof IPOBoxHandler )
		{
			is_DualAddrCase = ( (IPOBoxHandler) constraints.getHandler() ).isDualAddress();
		}

		// Boolean.valueOf accepts only "true" in any letter case, so a missing key (default
		// "false") or any other text means no PO box match is running.
		final boolean POB_MatchInProgress = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false"));

		if( is_DualAddrCase && POB_MatchInProgress == false )
		{
			// Probably not the POBox Geocode but Box Geocode
			m_ignoreStation = true;
		}

		// Check for FrenchPOBox.
		final String checkBox = canInput.getAdditionalFieldForKey(FRENCH_PO_BOX);
		// Boolean.valueOf(checkBox) is true only for "true" in any case; all four conditions must
		// hold, so a French box flag outside a dual PO box match has no effect here.
		final boolean frenchDualAddress = checkBox != null &&
			Boolean.valueOf(checkBox) &&
			is_DualAddrCase &&
			POB_MatchInProgress;

		// Main address is set on both objects so that the formatter on this object and the output
		// agree.
		if ( isInputFrenchPOBox() || frenchDualAddress )
		{
			setMainAddress("CP");
			candidate.setMainAddress("CP");
		}

		// Check for EnglishPOBox.
		final boolean englishBox = canInput.getAdditionalFieldForKey(ENGLISH_PO_BOX) != null &&
			"true".equals(canInput.getAdditionalFieldForKey(ENGLISH_PO_BOX));
						
		// These markers are read and removed again by buildPrecisionCode, which turns
		// PO_BOX_VALIDATED into result code B2 and PO_BOX_GENERAL into B1; a matched range number
		// of 0 or more counts as validated.
		if(POB_MatchInProgress &&
		   (is_DualAddrCase || frenchDualAddress || isInputEnglishPOBox() || isInputFrenchPOBox() || englishBox) )
		{
			if( getMatchedRangeNumber() >= 0 )
			{
				candidate.addKeyValueToAdditionalFields("PO_BOX_VALIDATED", "");
				
			}
			else
			{
				// PO Box failed validation, but city level match.
				candidate.addKeyValueToAdditionalFields("PO_BOX_GENERAL", "");
			}			
			
		}
		
		if (isFrenchGD())
		{
			setMainAddress("PR");
			candidate.setMainAddress("PR");
		}
		
		// Output city is upper-cased; the internal value used for formatting is not changed.
		if (candidate.getAreaName3() != null)
			candidate.setAreaName3(candidate.getAreaName3().toUpperCase());
	

		// Input unit data is kept only for candidates with an address number; without one, generic
		// field 4 is cleared so stray unit text does not appear.
		if (candidate.getAddressNumber() != null)
		{
			// The unit type is skipped when fixSingleLineUnitType found it repeated as the first
			// word of the city, or when the input had no unit at all.
			if (! m_ignoreInputUnitType && m_bInputHasUnit && input.getUnitType() != null && input.getUnitType().length() != 0 ) 
			{
				candidate.setUnitType(input.getUnitType());
				setUnitType(input.getUnitType());										
			}

			if (m_bInputHasUnit && input.getUnitValue() != null && input.getUnitValue().length() != 0 )
			{
				candidate.setUnitValue(input.getUnitValue());
				setUnitValue(input.getUnitValue());		
			}
		}
		else
		{
			// intentionally set GF4 to null if there is
			// no address number. This will remove the junk, like suite
			// number.
			candidate.setGenericField4(null);
		}

		// For an area name 1 of QC whose main address is just a directional, the last token of the
		// original name replaces it when that name has two or more tokens and its last token is
		// also a directional.
		if (getAreaName1() != null && getAreaName1().equalsIgnoreCase("QC")
		    && getOriginalName() != null
		    && CAN_Directionals.isDirectional(candidate.getMainAddress()) )
		{
			StringWithTokens toks = new StringWithTokens(getOriginalName() );
			String last = toks.getLastToken();
			if( toks.size() > 1 && CAN_Directionals.isDirectional( last ) )
			{
				candidate.setMainAddress( last );
			}

		}

		// Passing generic field 4 here turns off the dash unit format and appends that field after
		// the unit.
		candidate.setFormattedStreetAddress(getFormattedStreetAddress(candidate.getGenericField4()));

		candidate.setFormattedLocationAddress(getFormattedLocationAddress());

		candidate.setSourceStreetID(this.getStreetOffset());

		if (this.fromUserDictionary())
		{
			candidate.setFromUserDictionary();
		}

		// Priority is reported one higher, so priority 0 appears as dictionary number 1.
		candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

		if (this.isCloseMatch())
		{
			candidate.setCloseMatch();
		}

		// Exact comparison: only a score of exactly 1.0 sets the flag.
		if (getCountryScore() == 1.0)
		{
			candidate.setCountryMatched();
		}

		// An empty input number counts as matched; a non-empty one matches only with an
		// address-number score of exactly 1.0.
		final ParsedNumber num = new ParsedNumber(input.getAddressNumber());

		if (!num.isEmpty())
		{
			if (getAddressNumberScore() == 1.0)
			{
				candidate.setAddressNumberMatched();
			}
			
		}
		else
		{
			candidate.setAddressNumberMatched();
		}

		// Prefix and suffix are always flagged as matched for this address type.
		candidate.setStreetPrefixAndSuffixMatched();

		// Same rule for each field below: a field missing from the input, or a score of exactly
		// 1.0, sets the matched flag.
		if (!fieldExists(input.getMainAddress()) || getMainAddressScore() == 1.0)
		{
			candidate.setStreetNameMatched();
		}

		if (!fieldExists(input.getPreDirectional()))
		{
			candidate.setPreDirectionalMatched();
		}

		if (!fieldExists(input.getPostDirectional()))
		{
			candidate.setPostDirectionalMatched();
        }


		// A perfect directional score sets the flag even when the input had that directional.
		if (getPreDirectionalScore() == 1.0)
		{
			candidate.setPreDirectionalMatched();
		}

		if (getPostDirectionalScore() == 1.0)
		{
			candidate.setPostDirectionalMatched();
		}

		// The thoroughfare type counts as matched only when both the pre-type and the post-type
		// pass.
		boolean bPreTypeMatched = (!fieldExists(input.getPreThoroughfareType())
				|| getPreThoroughfareTypeScore() == 1.0);

		boolean bPostTypeMatched = (!fieldExists(input.getPostThoroughfareType())
				|| getPostThoroughfareTypeScore() == 1.0);

		if (bPreTypeMatched && bPostTypeMatched)
		{
			candidate.setThoroughfareTypeMatched();
			}

		// A postal code part that the parser had to fix never counts as matched, even with a
		// perfect score, unless the input had no such part.
		if (!fieldExists(input.getPostCode1())
			|| ( !canInput.fixedPostCode1() && getPostCode1Score() == 1.0 ) )
		{
			candidate.setPostalCode1Matched();
		}

		if (!fieldExists(input.getPostCode2())
			|| ( !canInput.fixedPostCode2() && getPostCode2Score() == 1.0 ) )
		{
			candidate.setPostalCode2Matched();
		}

		if (!fieldExists(input.getAreaName1()) || getAreaName1Score() == 1.0)
		{
			candidate.setAreaName1Matched();
		}

		if (!fieldExists(input.getAreaName2()) || getAreaName2Score() == 1.0)
		{
			candidate.setAreaName2Matched();
		}

		if (!fieldExists(input.getAreaName3()) || getAreaName3Score() == 1.0)
		{
			candidate.setAreaName3Matched();
		}

		if (!fieldExists(input.getAreaName4()) || getAreaName4Score() == 1.0)
		{
			candidate.setAreaName4Matched();
		}

		if (!fieldExists(input.getPlaceName()) || getPlaceNameScore() == 1.0)
		{
			candidate.setPlaceNameMatched();
		}

		// When the candidate has no place name, the input's place name is copied so it still
		// appears in the output.
		if (fieldExists(input.getPlaceName())  &&  !fieldExists(candidate.getPlaceName()))
		{
			candidate.setPlaceName(input.getPlaceName());
        }
 
		ResourceBundle bundle = loadResourceBundleForLocale(constraints.getClientLocale());
		// Must run before buildPrecisionCode, which reads the location precision it sets.
		setGeocodedPoint(candidate, debugLevel, constraints, bundle);

		// A maximum of 0 skips the range list; left ranges are reported with side 1 and right
		// ranges with side 2.
		int maxRanges = constraints.getMaxRanges();
		candidate.setNumberOfReturnableRanges(maxRanges);

		final Segment segment = getSegment();

		if (maxRanges != 0)
		{
        	final int numLeftRanges  = segment.getRangeCount(0);
			final int numRightRanges = segment.getRangeCount(1);

			for (int i = 0; i < numLeftRanges; i++)
			{
				final Range range = segment.getRangeAt(i, 0);              										
    			CandidateRange candRange =
					((CAN_Range) range).toCandidateRange(num, 1, constraints, segment);
    			candidate.addCandidateRange(candRange);
			}

			for (int i = 0; i < numRightRanges; i++)
			{
				final Range range = segment.getRangeAt(i, 1);              															
                CandidateRange candRange =
					((CAN_Range) range).toCandidateRange(num, 2, constraints, segment);
    			candidate.addCandidateRange(candRange);
			}
		}
      
		// Captured before buildPrecisionCode, whose Z rule depends on which input postal parts
		// were present.
		m_FSA = input.getPostCode1();
		m_LDU = input.getPostCode2();
		// For a two-character precision such as S5, index 7 of the result code is the city letter:
		// "S5HPNTSCZA" becomes "S5HPNTS-ZA" when a perfect city score came from a geo-info
		// alternate and not from a municipality alternate; B1 and B2 codes are left as they are.
		String geores = buildPrecisionCode(candidate);
			if( !geores.startsWith("B")             &&
		        isAreaName3ScoreBasedOnAlternate() &&
					!m_bAreaName3ScoreMuniAlternate &&
			    getAreaName3Score() == PERFECT_SCORE
				)
			{
				// blank out the city match position of the result code
				StringBuffer sb = new StringBuffer(geores);
				sb.setCharAt(7, '-');
				geores = sb.toString();
			}

		candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        				
	
		// Census fields are chosen by segment side, so they depend on the side set during range
		// matching.
		assignOutputCensusFields(candidate);
			   
		fixOutputTypes(candidate);
      
		populateSegmentId(candidate);

		// For an S4 candidate without an address number, output the input number instead.
		if (candidate.getPrecisionCode().startsWith("S4") &&
				StringUtilities.isEmpty(candidate.getAddressNumber()) &&
				getInputNumber() != null &&
			    ! StringUtilities.isEmpty(getInputNumber().getCombinedAddressNumber()))
		{
			// The S4 street line is rebuilt here without generic field 4, now with the input
			// number because m_adjustS4 is set.
			m_adjustS4 = true;
			candidate.setFormattedStreetAddress(getFormattedStreetAddress());
			candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
		}

		// Assign StreetDataType
		candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

		// Assign input match score
		candidate.addKeyValueToAdditionalFields("INPUT_MATCH_SCORE", String.valueOf(inputMatchScore));
		
		// PBKEY is added only for MLD_POINTS dictionaries and only when a range is available.
		if(getDictionaryType() == CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS)
			assignPbkey(candidate);
        
		return candidate;
	}

	// Removes the trailing part of initialString that matches the start of
	// overlapString. The overlap is only removed when it begins at a word start
	// in initialString and ends at a word end in overlapString.
	static String removeOverlap( String initialString, String overlapString )
	{
		// An empty string on either side returns initialString unchanged.
		if( StringUtilities.isEmpty( overlapString ) ||
			StringUtilities.isEmpty( initialString ) )
		{
			return initialString;
		}
		// Start positions are tried from the left, so the longest tail that matches is removed
		// first; regionMatches ignores case. Example: initialString "STN A OTTAWA" and
		// overlapString "OTTAWA SOUTH" match at position 6, a space precedes it and a space
		// follows "OTTAWA" in the overlap, so "STN A" is returned.
		for( int i = 0; i < initialString.length(); i++ )
		{
			// loop over start-position I of the words
			int regionLength = initialString.length() - i;
			if( overlapString.regionMatches(
					true, 0, initialString, i, regionLength ) )
			{
			if( i == 0 || !Character.isLetter( initialString.charAt( i - 1 ) ) )
				{
				// The end must be a word end in overlapString: a tail of "OTTAWA" against
				// "OTTAWAVILLE" fails because 'V' is a letter, and the scan moves on.
				if( overlapString.length() == regionLength ||
					!Character.isLetter( overlapString.charAt( regionLength ) ) )
					{
						// break the overlap at a word start.
						return initialString.substring( 0, i ).trim();
					}
				}
			}
		}
		return initialString;
	}



	/**
	 * True when address and additional-field scores are both perfect, or when the address, postal
	 * code 1, area names 1, 2 and 4 are perfect and the city score is above 0.75; a city score of
	 * 0.8 passes the second test, 0.75 does not.
	 */
	public boolean isPerfectMatchExcludingCity()
	{
		if (getCombinedAddressScore() ==      CAN_InternalCandidateAddress.PERFECT_SCORE       &&
		    getCombinedAdditionalFieldScore() == CAN_InternalCandidateAddress.PERFECT_SCORE)
		{
			return true;
		}
		if (getCombinedAddressScore() ==      CAN_InternalCandidateAddress.PERFECT_SCORE  &&
		    getPostCode1Score() ==   CAN_InternalCandidateAddress.PERFECT_SCORE  &&
		    getAreaName1Score() ==   CAN_InternalCandidateAddress.PERFECT_SCORE  &&
			getAreaName2Score() ==   CAN_InternalCandidateAddress.PERFECT_SCORE  &&
			getAreaName3Score() >  CAN_InternalCandidateAddress.AREANAME3_THRESHOLD  &&
			getAreaName4Score() == CAN_InternalCandidateAddress.PERFECT_SCORE  )
		{
			return true;
		}
		return false;
	}

	/**
	 * Delegates to the wrapped street candidate; a null result makes the formatter build the
	 * street from its parts.
	 */
	public String getOriginalName()
	{
				
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getOriginalName();
	}

	/**
	*	Get the formatted street address, using the original name if there is one
	*	@return The formatted street address.
	*/
	public String getFormattedStreetAddress()
	{
		return getFormattedStreetAddress(true, null);
	}

	protected String getFormattedStreetAddress(String genericField4)
	{
		return getFormattedStreetAddress(true, genericField4);
	}
	
	/**
	*	Get the formatted street address, excluding the original name
	*	@return The formatted street address without original name.
	*/
	public String getFormattedStreetIgnoreOriginalName()
	{
		return getFormattedStreetAddress(false, null);
	}

	/**
	 * Builds the street line in this order: number (or unit-number), original name or directional,
	 * pre-type, name, post-type and post directional, then unit and generic field 4, station text
	 * and route service data; the trailing space is trimmed.
	 */
	private String getFormattedStreetAddress(boolean bUseOriginalName, String genericField4)
	{
		String originalName = null;
		if (bUseOriginalName)
			originalName = getOriginalName();

		StringBuffer str = new StringBuffer();
		boolean isQC = false;
		if (getAreaName1() != null && getAreaName1().equalsIgnoreCase("QC"))
			isQC = true;
		// need special handling for "#" unitType.
		boolean bUseDashUnitFormat = false;
		// Dash format applies only for unit type "#" with a value and no generic field 4: unit
		// value 5 and number 100 give "5-100 …" and the unit is not repeated at the end.
		if( getUnitType() != null &&
			getUnitValue() != null &&
			getUnitType().equals("#") &&
			genericField4 == null
			)
            {
			bUseDashUnitFormat = true;
		}

		String temp = getAddressNumber();
		if (m_adjustS4)
			temp = getInputNumber().getCombinedAddressNumber();
		// PO box numbers are not placed first; they are written after the street name further
		// down.
		if (temp != null && !isPOBox())
		{
			if( bUseDashUnitFormat    )
			{
				str.append(getUnitValue());
				str.append('-');
			}
			str.append(temp);
			str.append(' ');
		}

		// An original name replaces the directional, types, street name and post directional
		// entirely.
		if (originalName != null)
		{
			str.append(originalName);
			str.append(' ');
		}
		else
		{
			String tempStreet = getMainAddress();

			String tempreDirectional = getPreDirectional();
			if (tempreDirectional != null)
			{
				// The pre directional is expanded to its full name when a full name is known;
				// otherwise it is written as given.
				String expanded = CAN_Directionals.getFullName(tempreDirectional);
				if (expanded != null)
					str.append(expanded);
				else
					str.append(tempreDirectional);
				str.append(' ');
			}

			String ttype = getPreThoroughfareType();

			// A type with no entry in the thoroughfare table is left out of the line.
			if( ttype != null && ttype.length() != 0 )
			{
				CAN_NewThoroughfareTypes.KeyInfo info =
					CAN_NewThoroughfareTypes.lookupByPreferredName( ttype );

				if( info != null )
				{
					boolean done = false;
					// For QC a special proper name is preferred and kept in m_qcPreTypeName for
					// fixOutputTypes; without one, the ordinary proper name is used.
					if (isQC)
					{
						String tmp = info.getProperTypeName();
						
						m_qcPreTypeName = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName (tmp);
						if (m_qcPreTypeName != null)
						{
							str.append(m_qcPreTypeName);
							str.append(' ');
							done = true;
						}
					}
					if (!done)
					{
						str.append(info.getProperTypeName());
						str.append(' ');
					}
					
				}
			}

			if( tempStreet != null )
			{
				// The street name passes through SaintReplacer before being written.
				str.append( SaintReplacer.replace( tempStreet ) );				
				str.append(' ');

				// For a PO box the number follows the street name, using the input number when
				// m_adjustS4 is set.
				if( isPOBox() )
				{
					temp = getAddressNumber();
					if (m_adjustS4)
						temp = getInputNumber().getCombinedAddressNumber();
					if( temp != null )
					{
						str.append(temp);
						str.append(' ');
					}
				}
			}


			ttype = getPostThoroughfareType();
			if( ttype != null && ttype.length() != 0 )
			{
				CAN_NewThoroughfareTypes.KeyInfo info =
					CAN_NewThoroughfareTypes.lookupByPreferredName( ttype );

				if( info != null )
				{
					boolean done = false;
					// Same QC rule as for the pre-type, stored in m_qcPostTypeName.
					if (isQC)
					{
						String tmp = info.getProperTypeName();
						
						m_qcPostTypeName = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName (tmp);
						if (m_qcPostTypeName != null)
						{
							str.append(m_qcPostTypeName);
							str.append(' ');
							done = true;
						}
					}
					if (!done)
					{
						str.append(info.getProperTypeName());
						str.append(' ');
					}
				}
			}
			
			// The post directional is written as stored, without expansion.
			temp = getPostDirectional();
			if (temp != null)
			{
				str.append(temp);
				str.append(' ');
			}
		}

		// appropriately add unit_value toward the end.
		// also note when not using original name for the street.
		if( ! bUseDashUnitFormat )
		{
			String unitType = getUnitType();
			String unitVal = getUnitValue();
			// Floor values MAIN and GROUND are written before the type, giving "MAIN FL"; other
			// units write the type first, as in "APT 5".
			if (!StringUtilities.isEmpty(unitType) && "FL".equals(unitType) && unitVal != null &&
					(("MAIN".equals(unitVal.trim())) ||
							("GROUND".equals(unitVal.trim())))) {
				// floor names go before the unit type
				str.append(unitVal);
				str.append(' ');
				str.append(unitType);
				str.append(' ');
			} else {
				if (unitType != null) {
					str.append(unitType);
					str.append(' ');
				}
				if (unitVal != null) {
					str.append(unitVal);
					str.append(' ');
				}
			}
			if (genericField4 != null)
			{
				str.append (genericField4);
				str.append (' ');
			}
		}

		// Append the station information unless it is to be ignored.
		if( !StringUtilities.isEmpty( getOutputStationInfo()) && ! m_ignoreStation )
		{
			str.append(getOutputStationInfo());
			str.append(' ');
		}

		// add rr_num
		if( getAdditionalRRNumber() != null &&
			getAdditionalRRNumber().length() > 0        )
            {
			CAN_Range bestRange = (CAN_Range) getRange();
			if( bestRange != null )
            {
				// there is only one rr_num here, so add it only if the range has it.
			
				String type = ((CAN_Range) getRange()).getRouteServiceType();
				String num =  ((CAN_Range) getRange()).getRouteServiceNumber();
				if( num != null && num.length() > 0 && num.equals( getAdditionalRRNumber() ) )
				{
					str.append( type );            
					str.append(' ');
					str.append( num );
					str.append (' ');
            }
			}
			}
        return str.toString().trim();
        }


	/**
	 * Joins area name 3, area name 1, postal code 1 and postal code 2 with single spaces, skipping
	 * nulls; the last space is removed, so all nulls give an empty string.
	 */
	public String getFormattedLocationAddress()
	{
		StringBuffer str = new StringBuffer();
		String tmp;

		if ((tmp = getAreaName3()) != null)
		{
			str.append(tmp);
			str.append(' ');
		}

		if ((tmp = getAreaName1()) != null)
		{
			str.append(tmp);
			str.append(' ');
		}

		if ((tmp = getPostCode1()) != null)
		{
			str.append(tmp);
			str.append(' ');
		}

		if ((tmp = getPostCode2()) != null)
		{
			str.append(tmp);
			str.append(' ');
		}

		int len = str.length();
		if (len != 0)
		{
			str.deleteCharAt(len - 1);
		}

		return str.toString();
	}

	/**
	 * Falls back to the segment's left area name 1, then its right one, when the inherited value
	 * is null; with no segment the null is returned.
	 */
	public String getAreaName1()
	{
		//look at the winning range; if we have an areaName1 there use it, if not we will get it from the segment
		String areaName1 = super.getAreaName1();

		if (areaName1 == null)
		{
			Segment segment = getSegment();

			if (segment != null)
			{

				//If we get here, we have no areaName1 in the range.. lets check the segment

				String left = segment.getLeftAreaName1();
				if (left != null)
				{
					return left;
				}
				else
					return segment.getRightAreaName1();
			}
		}

		return areaName1;
	}

	/**
	 * The municipality or alternate name picked during range matching or reverse geocoding takes
	 * precedence over the inherited city.
	 */
	public String getAreaName3()
	{
		if( m_outputAreaName3 != null )
		{
			return m_outputAreaName3;
		}
		else
		{
			return super.getAreaName3();
		}
	}

	/**
	 * Looks up the matched range on the matched side; when that gives null and a closest range
	 * number is known, the closest range on the closest side is used.
	 */
	private Range getRange()
	{
		Range rng = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide ());
		
		if (rng == null && getClosestRangeNumber () >= 0)
		{
			rng = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide () );
			
		}
		
		return rng;
	}

	/**
	 * The LDU comes from the chosen range, since ranges split by area can differ from the segment;
	 * no range gives null.
	 */
	public String getPostCode2()
	{
		Range rng = getRange();

		if(rng != null)
		{
			//If ranges are split by area, then the winning range may be
			//at a different area than the segment was located

			//get from winning range

			return ((CAN_Range) rng).getLDU();

		}
		else
		{
			//no winning range
			return null;//null to be consistent with other calls
		}

	}

	// This method looks at a intersection or base point segment of a dictionary and determines what is the left or right 
	// side of the street that should be populated in the internal candidate. Attributes used are areaName1, areaName3,
	// AlternateCity and Postal code. Result is stored in the internal candidate and set scores for these fields for 
	// scoring output.
	private void determineClosestSegmentSideWithoutHouse (ScoringAddress parsedAddress)
	{
		// Picks a side in stages: shared geo-info record and postal code means left; only one side
		// having area name 3 picks that side; otherwise left and right are scored and compared.
		CAN_Segment segment = (CAN_Segment) getSegment();
	
		// The geo-info records are compared by reference, so both sides must hold the same record
		// object, and left and right postal code 1 must also be equal.
		if (segment.getLeftGeoInfoRecord () != null && segment.getLeftGeoInfoRecord () == segment.getRightGeoInfoRecord ())
		{			
			
			// no ambiguity if both sides are from the same geo info record and postal code
			if( segment.getLeftPostCode1 () != null && segment.getLeftPostCode1 ().equals( segment.getRightPostCode1 ()))			
			{
            setClosestSegmentSide (0);
				setSegmentSideDetermined(true );
			}			
		}
         
		// This test runs even after the first one, so an area name 3 present on one side only
		// overrides the earlier left choice.
		if (segment.getLeftAreaName3() == null && segment.getRightAreaName3 () != null)
		{
			setClosestSegmentSide (1);
			setSegmentSideDetermined(true);
		}
		
		else if (segment.getLeftAreaName3() != null && segment.getRightAreaName3 () == null)
		{
			setClosestSegmentSide (0);
			setSegmentSideDetermined(true);
		}
		
		// Any side set above, or earlier by the data manager, ends the search without assigning
		// scores; scoreAreaNames and scorePostalInformation then score with a fresh scorer.
		if (isSegmentSideDetermined())
		{
			return;
		}
			
		// get the scores first from the left side
		setClosestSegmentSide (0);
		
		CAN_SegmentAttributeScorer leftScorer = new CAN_SegmentAttributeScorer (getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(),
				getAlternateAreaName3Collection() );	
		
		leftScorer.score( parsedAddress );
		

		// The left side wins outright only with a perfect FSA and a perfect city that did not come
		// from an alternate.
		if (leftScorer.getPostalCode1Score() == PERFECT_SCORE &&
				leftScorer.getAreaName3Score() == PERFECT_SCORE &&
					leftScorer.isAreaName3ScoreBasedOnAlternate() == false) 
		{
			setSegmentSideDetermined(true);
			assignPostalCodeScores (leftScorer);
			assignAreaNameScores (leftScorer);
			return;
		}
			
		// now check right side
		setClosestSegmentSide (1);
	
		
		CAN_SegmentAttributeScorer rightScorer = new CAN_SegmentAttributeScorer (getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(),
				getAlternateAreaName3Collection() );	
		
		rightScorer.score( parsedAddress );
		
        if (rightScorer.getPostalCode1Score() == PERFECT_SCORE &&
				rightScorer.getAreaName3Score() == PERFECT_SCORE &&
					rightScorer.isAreaName3ScoreBasedOnAlternate() == false ) {
			setSegmentSideDetermined(true);
			assignPostalCodeScores (rightScorer);
			assignAreaNameScores (rightScorer);
			return;
		}

		// we check the municipality score first, then the postal code score.
		// preferably picks the side that does not match on an alternate, but both may.
		boolean bUseLeft = false;
		boolean bUseRight = false;
		
		// Tie-break: the higher city score wins; at equal city scores a non-alternate match beats
		// an alternate one, then the higher FSA score wins, with left winning full ties. Example:
		// both cities 0.8, left via alternate and right not, so right is used.
		setClosestSegmentSide (SEGMENT_SIDE_UNKNOWN);
		
		if (leftScorer.getAreaName3Score() == rightScorer.getAreaName3Score ())   
		{
			
			if (leftScorer.isAreaName3ScoreBasedOnAlternate () == false && rightScorer.isAreaName3ScoreBasedOnAlternate () == true)
				bUseLeft = true;
			else if (leftScorer.isAreaName3ScoreBasedOnAlternate () == true && rightScorer.isAreaName3ScoreBasedOnAlternate () == false)
				bUseRight = true;
			
			else if( leftScorer.getPostalCode1Score() >= rightScorer.getPostalCode1Score() )
				//use left if (a) both scores are equal or (b) left score is greater than right score
				//left score could equal right score with 0.0 for both
				bUseLeft = true;
			else
				//right side score is greater than left
				bUseRight = true;
		}		
		else if (leftScorer.getAreaName3Score() > rightScorer.getAreaName3Score ())   
		{
			bUseLeft = true;
		}
		
		else bUseRight = true;
			
		
		// One of the two sides is always chosen by the branches above, so the side is marked
		// determined.
		setSegmentSideDetermined(true);
		
		if (bUseLeft)
		{
			setClosestSegmentSide (0);			
			assignPostalCodeScores (leftScorer);
			assignAreaNameScores (leftScorer);
		}

		if( bUseRight )
		{			
			setClosestSegmentSide (1);
			assignPostalCodeScores (rightScorer);
			assignAreaNameScores (rightScorer);
		}
}

	protected void setSegmentSideDetermined(boolean flag)
	{
		m_bSegmentSideDetermined = flag;
	}

	/**
	 * A side set directly, for example by the data manager on multi-unit matches, counts as
	 * determined even though the flag was never set.
	 */
	protected boolean isSegmentSideDetermined()
	{
		//handle the case where we explicitely set the segment side via the data manager
		
		if (m_bSegmentSideDetermined == false && ( getSegmentSide () != SEGMENT_SIDE_UNKNOWN || getClosestSegmentSide () != SEGMENT_SIDE_UNKNOWN))
			return true;
		
		return m_bSegmentSideDetermined;
	}

	protected void setPostalCodesScored(boolean flag)
	{
		m_bPostalCodesScored = flag;
	}

	protected boolean arePostalCodesScored()
	{
		return m_bPostalCodesScored;
	}


	protected void setAreaNamesScored(boolean flag)
	{
		m_bAreaNamesScored = flag;
	}
	
	
	protected boolean areAreaNamesScored()
	{
		return m_bAreaNamesScored;
	}
	
	/**
	 * Settles the side first, then scores the area names only when neither side determination nor
	 * a range transfer already did.
	 */
	public void scoreAreaNames( ScoringAddress scoringAddress )
	{
	
		if (!isSegmentSideDetermined())
			determineClosestSegmentSideWithoutHouse (scoringAddress); 
		if( !areAreaNamesScored() )
		{
			
			CAN_SegmentAttributeScorer scorer = new CAN_SegmentAttributeScorer (getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(),
					getAlternateAreaName3Collection() );
			scorer.scoreAreaNames( scoringAddress );
			assignAreaNameScores( scorer );
		}


	}

	/**
	 * Same order as scoreAreaNames, but for the postal code parts.
	 */
	public void scorePostalInformation(ScoringAddress scoringAddress)
	{
			
		if (!isSegmentSideDetermined())
			determineClosestSegmentSideWithoutHouse (scoringAddress );

		if( !arePostalCodesScored() )
		{
			CAN_SegmentAttributeScorer scorer = new CAN_SegmentAttributeScorer (getPostCode1(), getPostCode2(), getAreaName1(), getAreaName3(),
					getAlternateAreaName3Collection() );

			scorer.scorePostalCodes( scoringAddress );	
			assignPostalCodeScores( scorer );
		}
	}

	protected void setAreaName3ScoreBasedOnAlternate(boolean flag)
	{
		m_bAreaName3ScoreBasedOnAlternate = flag;
	}

	public boolean isAreaName3ScoreBasedOnAlternate()
	{
		return m_bAreaName3ScoreBasedOnAlternate;
	}
	
	
	/**
	 * The matched side takes precedence over the closest side; with neither known, or no geo-info
	 * record, an empty list is returned.
	 */
	protected Collection<String> getAlternateAreaName3Collection()
	{
		CAN_GeoInfoRecord geoInfo = null;	
		
		if (getSegmentSide () == 0)
			geoInfo = (CAN_GeoInfoRecord) ((CAN_Segment) getSegment()).getLeftGeoInfoRecord ();
		else if( getSegmentSide () == 1)
			geoInfo = (CAN_GeoInfoRecord) ((CAN_Segment) getSegment()).getRightGeoInfoRecord ();
		//handle the case when getSegmentSide == -1
		else if (getClosestSegmentSide () == 0)					
			geoInfo = (CAN_GeoInfoRecord) ((CAN_Segment) getSegment()).getLeftGeoInfoRecord ();
		else if (getClosestSegmentSide () == 1)
			geoInfo = (CAN_GeoInfoRecord) ((CAN_Segment) getSegment()).getRightGeoInfoRecord ();
		
		if (geoInfo != null) return geoInfo.getAlternateAreaName3s();
		
		return  Collections.emptyList ();
		
	}
	
	
	/**
	 * Copies city and area name 1 scores and the alternate flag, and marks the area names as
	 * scored.
	 */
	private void assignAreaNameScores (CAN_SegmentAttributeScorer scorer)
	{		
		setAreaName1Score (scorer.getAreaName1Score ());
		setAreaName3Score (scorer.getAreaName3Score ());
		setAreaName3ScoreBasedOnAlternate (scorer.isAreaName3ScoreBasedOnAlternate ());
		setAreaNamesScored( true );
	}
	
	/**
	 * Copies both postal code scores and marks them as scored.
	 */
	private void assignPostalCodeScores (CAN_SegmentAttributeScorer scorer)
	{	
		setPostCode1Score (scorer.getPostalCode1Score ());
		setPostCode2Score (scorer.getPostalCode2Score ());
		setPostalCodesScored( true );
	}
	
	
	public void setPostDirectionalScore(double score)
	{
		m_postDirectionalScore = score;
	}
	
	public double getPostDirectionalScore()
	{
		return m_postDirectionalScore;
	}
	
	/**
	 * Scores through the parent, then for single-line input strips a repeated city from the
	 * station text, handles a unit type repeated in the city, and retries the city score with the
	 * post directional in front.
	 */
	public void computeScores(ScoringAddress scoringAddress, String charsToIgnore)
	{		
		// The unit flag is cleared only when both unit type and unit value are empty or null.
		if ((scoringAddress.getUnitType() == null || scoringAddress.getUnitType().length() == 0) && (scoringAddress.getUnitValue() == null || scoringAddress.getUnitValue().length() == 0))
			m_bInputHasUnit = false;
		
		super.computeScores(scoringAddress, charsToIgnore);
		
		m_outputStationInfo = ((CAN_ScoringAddress)scoringAddress).getStationInformation();
				
		// Trimming runs only when the city was not matched exactly from the primary name, since
		// the city text may then still sit at the end of the station text.
		if (((CAN_ScoringAddress) scoringAddress).isSingleLine() &&
				(getAreaName3Score() < PERFECT_SCORE || isAreaName3ScoreBasedOnAlternate()))
		{
			m_outputStationInfo =
				removeOverlap( getOutputStationInfo(), getAreaName3() );
			fixSingleLineUnitType((CAN_ScoringAddress) scoringAddress);
		}
		
		// Example: with input directional N whose full name is NORTH, a candidate city NORTH BAY
		// and input city BAY, the input city is scored as NORTH BAY; a higher score replaces the
		// city score, clears the alternate flag and makes the post directional score 1.0.
		if (((CAN_ScoringAddress) scoringAddress).isSingleLine() &&
			!StringUtilities.isEmpty(scoringAddress.getPostDirectional()) &&
			getPostDirectionalScore() != PERFECT_SCORE &&
			getAreaName3Score() != PERFECT_SCORE )
		{
			// if city starts with "<expanded-directional> " or "<directional> ", then try adding the normalized directional in front of
			// original input area name 3, then rescoring the area name 3.
			String inputDirectional = scoringAddress.getPostDirectional();
			String expandedDirectional = CAN_Directionals.getFullName(inputDirectional);
			if (expandedDirectional == null)
				expandedDirectional = inputDirectional;
			String candidateCity = getAreaName3();
			if (candidateCity != null &&
			    (candidateCity.startsWith( expandedDirectional + ' ' ) ||
				 candidateCity.startsWith( inputDirectional + ' ' )))				
			{
				// instead of making copy of scoringAddress, use it. just save and restore original AreaName3 value.
				String originalCity = scoringAddress.getAreaName3();
				scoringAddress.setAreaName3( expandedDirectional + ' ' + originalCity );
				double updatedCityScore = scoringAddress.scoreAreaName3( getAreaName3() );
				if( updatedCityScore > getAreaName3Score() )
				{
					setAreaName3ScoreBasedOnAlternate( false );
					setAreaName3Score( updatedCityScore );
					setPostDirectionalScore( PERFECT_SCORE );
				}
				// Restored so the caller's scoring address is left as it was given.
				scoringAddress.setAreaName3( originalCity ); // original value restored.
			}
		}
	}
	

	/* 
	Ignore the input unit type when the input has a unit type but no unit value and the
	first word of the candidate's area name 3 is that same unit type.
	*/
	private void fixSingleLineUnitType (CAN_ScoringAddress scoringAddress)
	{
		if (StringUtilities.isEmpty(getAreaName3()))
			return;
		
		String canUnitType = getUnitType();
		String inputUnitVal = scoringAddress.getUnitValue();
		String inputUnitType = scoringAddress.getUnitType();

		if (StringUtilities.isEmpty(inputUnitVal) && !StringUtilities.isEmpty(inputUnitType)
				 && StringUtilities.isEmpty(canUnitType))
		{
			// The first word is the text up to the first space, or the whole city when there is
			// none; the input unit type must equal that word's unit abbreviation.
			int spaceIdx = getAreaName3().indexOf(' ');
			
			String firstWord;
			if ( spaceIdx > 0)
			{
				firstWord = getAreaName3().substring(0, spaceIdx);
			}
			else
				firstWord = getAreaName3();
			
			CAN_UnitType unitTypeFromArea3 = CAN_UnitTypes.getUnitType(firstWord);
			if (unitTypeFromArea3 != null && inputUnitType.equals(unitTypeFromArea3.getAbbreviation()))
			{
				m_ignoreInputUnitType = true;
			
			}
		}
	}

	
	/**
	 * Pre directional score comes from the street candidate, while the post directional score uses
	 * the local field.
	 */
	public double getPreDirectionalScore()
	{
		return getStreetCandidateAddress().getPreDirectionalScore ();
	}
	
	/**
	 * A single base range with bounds 0-0 is taken first; otherwise number matching, then
	 * place-name matching, then the closest range. An address suffix adds one matched field when
	 * at least one was matched: 1 becomes 2.
	 */
	public void findBestRange(ScoringAddress parsedAddress)
	{
		ParsedNumber pn = parsedAddress.getParsedAddressNumber();
		boolean ruralMatch = checkForRuralBaseRange( (CAN_ScoringAddress)parsedAddress );
		if (ruralMatch)
		{
			// A rural base range does not contain the input number, so its matched-field count is
			// reset to 0 when a number was given.
			if (pn != null && ! pn.isEmpty() )
				setCntAddressNumberFieldsMatched(0);
		}
		
		else
		{
			chooseBestRange( (CAN_ScoringAddress) parsedAddress );
		
		}
		int cnt = getCntAddressNumberFieldsMatched();
		if (pn != null && pn.getAddressSuffix() != null && cnt > 0)
		{
			cnt++;
			setCntAddressNumberFieldsMatched(cnt);
		}
		
	}

	/**
	 * Runs only with an input place name; the best range on either side is accepted only with a
	 * place-name score of at least 0.76, otherwise no range is chosen here.
	 */
	private void chooseBestRangeByPlaceName(CAN_ScoringAddress scoringAddress)
	{
		if (StringUtilities.isEmpty(scoringAddress.getPlaceName()))
			return;
		Segment segment = getSegment();

		if (segment == null)
		{
			return;
		}

		m_bestRangeMatch = null;

		chooseBestRangeByPlaceName(scoringAddress, 0);
		chooseBestRangeByPlaceName(scoringAddress, 1);
		
		
		if ( m_bestRangeMatch != null && m_bestRangeMatch.getPlaceNameScore () >= 0.76 )
		{	
			m_bestRangeMatch.transferAsBestRange();
			m_isPlaceNameMatch = true;
		}
		else m_bestRangeMatch = null;
	}
	
	/**
	 * Each range's place score is its own place name, raised by any unit whose place name scores
	 * higher; that unit is marked on the range as its matching unit. Number fields are passed as
	 * 0.
	 */
	private void chooseBestRangeByPlaceName(CAN_ScoringAddress scoringAddress, int side)
	{
		Segment segment = getSegment();
		int rangeCount = segment.getRangeCount(side);
		
		for(int i = 0; i < rangeCount; i++)
		{
		
			CAN_Range range = (CAN_Range)segment.getRangeAt(i, side);
			double bestPlaceScore = 0;
			//check the range first

			if (!StringUtilities.isEmpty(range.getPlaceName ()))
			{				
				bestPlaceScore = scoringAddress.scorePlaceName (range.getPlaceName ());
			}
			
			int bestUnit = -1;
			//now check the units if any
			int unitCount = range.getRangeUnitCount ();
			
			for(int j = 0; j < unitCount; j++)
			{
				CAN_RangeUnit unit = (CAN_RangeUnit) range.getRangeUnitAt(j);
				if (!StringUtilities.isEmpty(unit.getPlaceName ()))
				{				
					double unitPlaceScore = scoringAddress.scorePlaceName (unit.getPlaceName ());
					if (unitPlaceScore > bestPlaceScore)
					{
						bestPlaceScore = unitPlaceScore;
						bestUnit = j;
					}
				
				}
			}
			
			if (bestUnit >= 0)
				range.setMatchingRangeUnit (bestUnit);
			
			RangeMatch match = new RangeMatch(range, side, i, 0, scoringAddress);
			if(m_bestRangeMatch == null || match.isBetterThan(m_bestRangeMatch))
				m_bestRangeMatch = match;
		
		}
	}
	
	// return true if place name match
	public boolean isPlaceNameMatch ()
	{
		return m_isPlaceNameMatch;
	}
	
	/**
	 * Accepts one left range and no right ranges with pure numeric bounds 0-0, or two left ranges
	 * and no right ranges where the first has those bounds; the chosen range is transferred with
	 * one number field matched.
	 */
	private boolean checkForRuralBaseRange (CAN_ScoringAddress parsedAddress)
	{
		CAN_Segment seg = (CAN_Segment) getSegment();
		
		if (seg.getRangeCount (0) == 1 && seg.getRangeCount (1) == 0)
		{
			CAN_Range range = (CAN_Range)seg.getRangeAt(0, 0);
			//make sure the range has number  == 0
			if (range.getParsedFrom ().isPureNumeric() && range.getParsedTo ().isPureNumeric() &&
						range.getParsedFrom ().getAddressNumber () == 0 &&
							range.getParsedTo().getAddressNumber() == 0)
			{
			  	RangeMatch rMatch = new RangeMatch(range, 0, 0,1, parsedAddress);
					rMatch.transferAsBestRange();
				return true;
			}
		}
		
		else if (seg.getRangeCount (0) == 2 && seg.getRangeCount (1) == 0)
		{
			CAN_Range baseRange = null;
			for(int i = 0; i < 2; i++)
			{
				CAN_Range range = (CAN_Range)seg.getRangeAt(i, 0);
				if (range.getParsedFrom ().isPureNumeric() && range.getParsedTo ().isPureNumeric() &&
						range.getParsedFrom ().getAddressNumber () == 0 &&
							range.getParsedTo().getAddressNumber() == 0 && i == 0)
				{
					baseRange = range;				
				}
			}
			
			if (baseRange != null)
			{
			  	RangeMatch rMatch = new RangeMatch(baseRange, 0, 0,1, parsedAddress);
					rMatch.transferAsBestRange();
					return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Number matching on both sides first; when no range contains the number, place-name matching
	 * runs, and if that leaves no range matched the parent's closest-range search is used.
	 */
	private void chooseBestRange(CAN_ScoringAddress scoringAddress)
	{
		Segment segment = getSegment();

		if (segment == null)
		{
			return;
		}

		checkSegmentSide(scoringAddress, 0);
		checkSegmentSide(scoringAddress, 1);
		if (m_bestRangeMatch != null)
		{
			m_bestRangeMatch.transferAsBestRange();
		}	
		else
		{
			// no matches, check for a place name match		
			chooseBestRangeByPlaceName(scoringAddress);			
			if (!getRangeMatchedFlag())
			{
				super.findClosestRange();
			}
		}
	}

	/**
	 * Without an input number nothing is checked. A range with parity 0 accepts any number;
	 * otherwise its parity must equal the input number's parity code.
	 */
	private void checkSegmentSide(CAN_ScoringAddress scoringAddress, int side)
	{
		if (super.isInputNumberNull())
		{
			return;
		}
		Segment segment = getSegment();
		int rangeCount = segment.getRangeCount(side);
		
		for(int i = 0; i < rangeCount; i++)
		{		
			CAN_Range range = (CAN_Range)segment.getRangeAt(i, side);
		
			if (range.getOddEven () == 0 || range.getOddEven () == scoringAddress.getParsedAddressNumber().isRangeOddEvenBoth()) 
			{
				// A positive count means the number lies in the range; a range that misses gets
				// its offset from the number computed instead.
				int numberFieldsMatched = range.isNumberInRange(scoringAddress.getParsedAddressNumber());
				if (numberFieldsMatched > 0)
				{
					//look for a unit matching the unit value if there is one					
					range.findMatchingRangeUnit (scoringAddress.getParsedUnitValue(), scoringAddress.getUnitType(), scoringAddress.getPostCode2());

					//a number fields matched, higher number the better one segment side is
					RangeMatch match = new RangeMatch(range, side, i, numberFieldsMatched, scoringAddress);
					// The first match is kept on a tie because isBetterThan needs a strict win, so
					// left ranges beat equal right ranges.
					if(m_bestRangeMatch == null || match.isBetterThan(m_bestRangeMatch))
						m_bestRangeMatch = match;
				}
				else
					range.computeOffsetFromRange(scoringAddress.getParsedAddressNumber ());
			}
		}
	}

    
	

	/**
	 * A place-name match has no matched number, so the chosen range's start number is reported
	 * instead.
	 */
	public String getAddressNumber()
	{
		if (isPlaceNameMatch()) 
			return getRange().getParsedFrom().getCombinedAddressNumber();
		return super.getAddressNumber();
	}
	
	
	
	public void setUnitType(String unitType)
	{
		m_unitType = unitType;
	}

	public String getUnitType()
	{
		return m_unitType;
	}
	
	public void setUnitValue(String unitValue)
	{
		m_unitValue = unitValue;
	}

	public String getUnitValue()
	{
		return m_unitValue;
	}

	/**
	 * With several ranges on a side the span runs from the lowest low end to the highest high end
	 * over all ranges. The step is 2 only when every range has the same non-zero parity: ranges
	 * 2-10 and 12-30, both even, use lowest 2, highest 30 and step 2.
	 */
	protected double getHouseNumberPercentage(int segmentSide, int rangeNumber, ParsedNumber targetHouse)
	{
		int rangeCount = getSegment().getRangeCount(segmentSide);



		if (rangeCount == 1)
		{
			return super.getHouseNumberPercentage(segmentSide, rangeNumber, targetHouse);
		}

		int divisionFactor;
		List ranges = getSegment().getRanges(segmentSide);

		Range r = (Range) ranges.get(0);
		int oddEven = r.getOddEven();

		if (oddEven == 0)
		{
			//parity is unspecified, so the numbers increment by 1
			divisionFactor = 1;
		}
		else
		{
			//the numbers are either all even or all odd, so they increment by 2
			divisionFactor = 2;
		}

		ParsedNumber lowestHouseNumber = ((Range) ranges.get(0)).getParsedRange().getLowEndpoint();
		ParsedNumber highestHouseNumber = ((Range) ranges.get(0)).getParsedRange().getHighEndpoint();

		//Need to loop through all of the ranges
		for (int i = 0; i < rangeCount; i++)
		{
			r = (Range) ranges.get(i);

			//If we haven't determined definitively that we are
			//odd or even and all ranges are the same then figure it out
			if (divisionFactor != 1 && r.getOddEven() != oddEven)
			{
				//It's possible to have both odd and even numbers in data so we can't just
				//say we have every number..  However, we should go up by 1 instead of 2
				divisionFactor = 1;
			}

			//get the lowest house number
			ParsedNumber currentLow = r.getParsedRange().getLowEndpoint();
			if (lowestHouseNumber.compareTo(currentLow) > 0)
			{
				lowestHouseNumber = currentLow;
			}

			//now get the highest house number
			ParsedNumber currentHigh = r.getParsedRange().getHighEndpoint();
			if (highestHouseNumber.compareTo(currentHigh) < 0)
			{
				highestHouseNumber = currentHigh;
			}
		}

		long totalAddresses = highestHouseNumber.computeDifference(lowestHouseNumber, divisionFactor);
		long targetAddressPosition = targetHouse.computeDifference(lowestHouseNumber, divisionFactor);

		return calculateSegmentPercentage(totalAddresses, targetAddressPosition);
	}

	/**
	 * Builds a result code from a two-character precision prefix (1 gives S5, 2 S4, 3 S1, 5 S3, 0
	 * S0, 17 S7, 16 S8, 18 SC; other values add no prefix), then H, P, N, T, S, C and Z for
	 * matched parts or '-' for each miss, then U for user dictionary or A.
	 */
	public String buildPrecisionCode(CandidateAddress cand)
	{
		StringBuffer tempGeoResult = new StringBuffer();
		
				
		if (cand.getLocationPrecision() == 1)
			tempGeoResult.append ("S5");
		else if (cand.getLocationPrecision() == 2)
			tempGeoResult.append ("S4");
		else if (cand.getLocationPrecision() == 3)
			tempGeoResult.append ("S1");
		else if (cand.getLocationPrecision() == 5)
			tempGeoResult.append ("S3");
		else if (cand.getLocationPrecision() == 0)
			tempGeoResult.append ("S0");
		else if (cand.getLocationPrecision() == 17)
			tempGeoResult.append ("S7");
		else if (cand.getLocationPrecision() == 16)
			tempGeoResult.append ("S8");
		else if (cand.getLocationPrecision() == 18)
			tempGeoResult.append ("SC");

	
		if( cand.doesAddressNumberMatch() )
			tempGeoResult.append("H");
		else
			tempGeoResult.append("-");
		if( cand.doesPreDirectionalMatch() )
			tempGeoResult.append('P');
		else
			tempGeoResult.append('-');
		
		if( cand.doesStreetNameMatch() )
			tempGeoResult.append('N');
		else
			tempGeoResult.append('-');
		if( cand.doesThoroughfareTypeMatch() )
			tempGeoResult.append('T');
		else
			tempGeoResult.append('-');
		
		if( cand.doesPostDirectionalMatch() )
			tempGeoResult.append('S');
		else
			tempGeoResult.append('-');
		if( cand.doesAreaName3Match() )
			tempGeoResult.append("C");
		else
			tempGeoResult.append("-" );
		// Z is earned when the input had no postal code and the candidate has both parts, when the
		// input had only the FSA and it matched while the candidate has an LDU, or when both input
		// parts matched.
		if( ( m_FSA == null && m_LDU == null && cand.getPostCode1() != null && cand.getPostCode2() != null) ||
			( m_FSA != null && m_LDU == null && cand.doesPostalCode1Match() && cand.getPostCode2() != null) ||
			( m_FSA != null && m_LDU != null && cand.doesPostalCode1Match() && cand.doesPostalCode2Match()))
			{
				tempGeoResult.append("Z");
			}
			else
			tempGeoResult.append("-" );        
			
			if (cand.fromUserDictionary())
			{
				tempGeoResult.append("U");
			}
			else
			{
				tempGeoResult.append("A");
			}
					
		// For PO box results the normal code is kept under LEGACY_RESULT_CODE, the marker is
		// removed, and B1 (general) or B2 (validated) is returned instead; general wins when both
		// markers exist.
		boolean poboxGeneral = cand.getAdditionalFieldForKey("PO_BOX_GENERAL") != null;
		boolean poboxValidated = cand.getAdditionalFieldForKey("PO_BOX_VALIDATED") != null;
		if (poboxGeneral || poboxValidated)
		{		
			// We need to retain the actual result code so dont change CandidateAddress.precisionCode.
			cand.getAdditionalFields().put("LEGACY_RESULT_CODE", tempGeoResult.toString());
			if (poboxGeneral)
			{
				cand.getAdditionalFields().remove("PO_BOX_GENERAL");
				return "B1";
			}
			else
			{
				cand.getAdditionalFields().remove("PO_BOX_VALIDATED");
				return "B2";		
			}
		}
	
		 
		return tempGeoResult.toString();
	}
		
	public boolean isInputFrenchPOBox()
	{
		return m_isInputFrenchPOBox;
	}
	
   public boolean isFrenchGD()
   {
	   return m_isFrenchGD;
   }
	
	public boolean isInputEnglishPOBox()
	{
		return m_isInputEnglishPOBox;
	}

	/**
	 * For a dual address outside a PO box match this always returns false.
	 */
	public boolean isPOBox()
	{
		if (m_ignoreStation) return false;
		return isInputFrenchPOBox() || isInputEnglishPOBox() || ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).isPOBox();
	}

	private String getOutputStationInfo()
	{
		return m_outputStationInfo;
	}

	public String getAdditionalRRNumber()
	{
		return m_additionalRRNumber;
	}
	
	private void setOutputAreaName3( String outputAreaName3 )
	{
		m_outputAreaName3 = outputAreaName3;
	}
	
	
	/**
	 * When the parent leaves precision 0, the data manager tries to add postal information; a new
	 * location is converted from WGS84 into the client's coordinate system. A DataAccessException
	 * leaves the candidate with precision 0.
	 */
	public void setGeocodedPoint(CandidateAddress addr, int debugLevel, IConstraints constraints, ResourceBundle bundle)
	{
		super.setGeocodedPoint( addr, debugLevel, constraints, bundle);
		
		if (addr.getLocationPrecision() == 0)
		{
			try
            {
				CAN_DataManager dm = ((CAN_DataManager) constraints.getHandler ().getDataManager());
				dm.addPostInfoTo(addr, constraints, this.getDictionaryPriority());
				
				if (addr.getLocationPrecision () != 0)
				{
					addr.setLocation( CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), addr.getLocationPoint ()) );
					addr.setCoordSysString( MidevConversionUtils.getSRSname (constraints.getClientCoordinateSystemObject()) );
					
				}
            }
            catch (DataAccessException e)
            {
	            // leave the candidate without a location
            }	
			
		}
	}
	
	/**
	 * QC type names found while formatting win; otherwise a known pre-type becomes its output form
	 * and a known post-type its proper name, and unknown types are left as they are.
	 */
	private void fixOutputTypes(Address output)
	{
		if (m_qcPreTypeName != null)
			output.setPreThoroughfareType(m_qcPreTypeName);
		else if (!StringUtilities.isEmpty(output.getPreThoroughfareType()))
		{
			CAN_NewThoroughfareTypes.KeyInfo info =
				CAN_NewThoroughfareTypes.lookupByPreferredName( output.getPreThoroughfareType() );
			
			if (info != null)
				output.setPreThoroughfareType(CAN_NewThoroughfareTypes.getPreTypeForOutput(info.getProperTypeName()));

		}

		if (m_qcPostTypeName != null)
			output.setPostThoroughfareType(m_qcPostTypeName);
		else if (!StringUtilities.isEmpty(output.getPostThoroughfareType()))
		{
			CAN_NewThoroughfareTypes.KeyInfo info =
				CAN_NewThoroughfareTypes.lookupByPreferredName(output.getPostThoroughfareType());

			if( info != null )
				output.setPostThoroughfareType( info.getProperTypeName() );
		}

	}
	
	/**
	 * Census data follows the matched side, then the closest side; with neither known, a shared
	 * record is built from both sides.
	 */
	void assignOutputCensusFields( Address output )
	{
		CAN_CensusInfo census;
		CAN_Segment cs = (CAN_Segment) getSegment();

		
		if( getSegmentSide() == 0 )
        census = cs.getLeftCensusInfo();
		else if (getSegmentSide() == 1)
        census = cs.getRightCensusInfo();
		else if( getClosestSegmentSide() == 0 )
			census = cs.getLeftCensusInfo();
		else if( getClosestSegmentSide() == 1 )
			census = cs.getRightCensusInfo();
		else
			census = CAN_CensusInfo.makeShared( cs.getLeftCensusInfo(), cs.getRightCensusInfo() );
		
		if( census != null )
        census.output( output );
	}
	
	//REVERSE GEOCODING
	
	public ReverseGeocodeCandidateAddress toCandidateAddress (ReverseGeocodeLocation location,
																IReverseGeocodeConstraints constraints) throws MapMarkerInternalException
	{
		// After the parent builds the reverse-geocode candidate, a municipality record on the
		// chosen range supplies the city, preferring the accented name; the location line is then
		// rebuilt with it.
		ReverseGeocodeCandidateAddress candidate = super.toCandidateAddress( location, constraints );
		
		Range range = getRange();
		if( range != null && range instanceof CAN_Range )
		{
			MunicipalityRecord muniRec = ( (CAN_Range) range ).getMunicipalityRecord();		
			if( muniRec != null )
			{
				m_outputAreaName3 = muniRec.getMunicipalityWithAccents();
				if( m_outputAreaName3 == null )
					m_outputAreaName3 = muniRec.getMunicipality();
				if( m_outputAreaName3 != null )
				{
					candidate.setAreaName3( m_outputAreaName3 );
					candidate.setFormattedLocationAddress( getFormattedLocationAddress() );
				}
			}

		}
		
		fixOutputTypes( candidate );
		assignOutputCensusFields( candidate );
		if(getDictionaryType() == CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS)
			assignPbkey(candidate);
		return candidate;
	}

	/**
	 * When no number matched and the chosen side has neither area name 3 nor a geo-info record,
	 * the closest side is moved to the other side and the override is recorded; any side other
	 * than 0 is treated as right.
	 */
	public void matchAddressNumber (ReverseGeocodeLocation location,
													 IReverseGeocodeConstraints constraints)
	{
		super.matchAddressNumber(location, constraints);
		if (getAddressNumber () == null)
		{
			//if we didn't match numbers, make sure we don't have any open ranges that we could take advantage of
			if (getSegmentSide () == 0)
			{
				
				if (StringUtilities.isEmpty( getSegment().getLeftAreaName3()) && ((CAN_Segment) getSegment()).getLeftGeoInfoRecord () == null)
				{
					//we are left side and we can't be considered left side
					setSegmentSide (SEGMENT_SIDE_UNKNOWN);
					setClosestSegmentSide (1);
					m_bOverrodeReverseGeocodeSegmentSide = true;
				}
			}
			else
			{
				if (StringUtilities.isEmpty(getSegment().getRightAreaName3()) && ((CAN_Segment) getSegment()).getRightGeoInfoRecord () == null)
				{
					//we are right side and have no record
					setSegmentSide (SEGMENT_SIDE_UNKNOWN);
					setClosestSegmentSide (0);
					m_bOverrodeReverseGeocodeSegmentSide = true;
				}
			}
   	}
		
	}

	/**
	 * A side moved by matchAddressNumber is never reported as correct.
	 */
	public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location,
                                           IReverseGeocodeConstraints constraints)
	{
		if (m_bOverrodeReverseGeocodeSegmentSide)
			return false;

		return super.isFromCorrectStreetSide(location, constraints);
	}

	public double getRawMainAddressScore()
	{
		return ((CAN_StreetCandidateAddress) getStreetCandidateAddress()).getRawMainAddressScore ();
	}
	/**
	 * The unit's PBKEY is used when the input had a unit, the range has a matching unit and that
	 * unit has a key; otherwise the range's key is used. With no range no PBKEY is added.
	 */
	void assignPbkey( Address address)
	{
		Segment segment = getSegment();
		segment.getRangeCount(0);
		String pbkey = "";
		
		CAN_Range range = (CAN_Range) getRange();
		
		if ( range == null )
			return;
		
		CAN_RangeUnit unit = null; 
		
		if (m_bInputHasUnit && range.hasMatchingRangeUnit())
			unit = (CAN_RangeUnit) range.getRangeUnitAt(range.getMatchingRangeUnit ());
		
		if (unit != null && unit.getPbkey () != null)
		{
			pbkey = unit.getPbkey ();
		}
		else
		{
			pbkey = range.getPbkey ();
		}
		
		address.getAdditionalFields().put( "PBKEY", pbkey );
	}
	
	
	/**
	 * Evaluates one range on one side against the input, counts matched and ignored fields and
	 * ranks itself against another match; the winner writes its side, range, scores and unit into
	 * the outer candidate.
	 */
	private class RangeMatch
	{
		private CAN_Range m_range;
		private int m_segmentSide;
		private int m_rangeNumber;
		private int m_numberFieldsMatched;
		private long m_numberOfAddresses;
		
		private boolean m_bFSAMatched;
		private boolean m_bAreaName1Matched;
		private boolean m_bNoInputAreaName3;
		private double m_areaName3Score;
		private boolean m_bAreaName3ScoreBasedOnMuniRecord;
		private boolean m_bAreaName3MuniScoreBasedOnAlternate;
		private boolean m_bAreaName3GeoInfoScoreBasedOnAlternate;
		private boolean m_bAreaName3ScoreBasedOnAreaName2;

		private boolean m_bRouteServiceTypeMatched;
		private boolean m_bRouteServiceNumberMatched;
		
		private boolean m_bLDUMatched;
		private boolean m_bNoInputPlaceName;
		private double  m_placeNameScore;
		
		
		private String m_outputAreaName3;
		/**
		 * Input fields that are absent are counted as ignored and added to the matched count, so
		 * missing input does not lower a range's rank.
		 */
		private int m_fieldsMatched;
		private int m_fieldsIgnored;
		private boolean m_matchedUnitFromLDU;
		private String m_rangeMatchUnitType;
		private String m_rangeMatchUnitValue;
		
		/**
		 * A segment or geo-info city score must beat the municipality score by more than 0.1 to
		 * replace it.
		 */
		private static final double MUNI_TO_SEGMENT_DELTA = 0.1;
		/**
		 * Area name 2 scores below 0.80 are dropped, and one that is kept must beat the
		 * municipality score by more than 0.25.
		 */
		private static final double AREANAME2_THRESHOLD_SCORE = 0.80;
		private static final double AREANAME2_SCORE_DELTA = 0.25;
		/**
		 * isBetterThan uses its full tie-break list only when both matches reach this count.
		 */
		private static final int MAX_FIELDS_MATCHED = 7;//don't forget to change here if more factors incorporated when picking the best range
		
		/**
		 * The steps run in this order because scoreAreaName3 and checkLDU read m_bFSAMatched from
		 * evalateSegmentFields, and countMatchedFields needs every flag and ignored count.
		 */
		private RangeMatch(CAN_Range range, int segmentSide, int rangeNumber, int numberFieldsMatched, CAN_ScoringAddress scoringAddress)
		{
			m_range = range;
			m_segmentSide = segmentSide;
			m_rangeNumber = rangeNumber;
			m_numberFieldsMatched = numberFieldsMatched;
			m_numberOfAddresses = m_range.computeAddressesInRange();
			
			evalateSegmentFields(scoringAddress);
			evaluateRangeFields(scoringAddress);
			scoreAreaName3(scoringAddress);
			checkLDU(scoringAddress);
			scorePlaceName(scoringAddress);
			countMatchedFields();
			determineMatchedUnitFromLDU(range,scoringAddress);
		}

		/**
		 * With no input unit at all but a matching unit on the range, unit type "#" and the
		 * range's unit value are kept; transferAsBestRange applies them only when that unit covers
		 * exactly one unit.
		 */
		private void determineMatchedUnitFromLDU(CAN_Range range, CAN_ScoringAddress scoringAddress)
		{    
			if(StringUtilities.isEmpty(scoringAddress.getUnitValue())
					&& StringUtilities.isEmpty(scoringAddress.getUnitType()) && range.hasMatchingRangeUnit())
			{
				m_matchedUnitFromLDU = true;
				m_rangeMatchUnitType = "#";
				m_rangeMatchUnitValue = range.getUnitValue( new ParsedNumber("") );
			}
					
    }

		/**
		 * More matched fields always win. On equal counts a fixed list of tests decides, and the
		 * first test this match wins returns true; a full tie returns false, so the earlier match
		 * is kept.
		 */
		private boolean isBetterThan(RangeMatch that)
		{
			if(m_fieldsMatched > that.m_fieldsMatched)
				return true;
			
      if(m_fieldsMatched == that.m_fieldsMatched && m_fieldsMatched == MAX_FIELDS_MATCHED) 
      {

					if(m_range.hasMatchingRangeUnit() && ! that.m_range.hasMatchingRangeUnit())
						return true;
					if(m_bAreaName3ScoreBasedOnMuniRecord && !that.m_bAreaName3ScoreBasedOnMuniRecord)
						return true;
					if(m_bAreaName3ScoreBasedOnMuniRecord && that.m_bAreaName3ScoreBasedOnMuniRecord &&
							!m_bAreaName3MuniScoreBasedOnAlternate && that.m_bAreaName3MuniScoreBasedOnAlternate)
						return true;
					if(! m_bAreaName3ScoreBasedOnMuniRecord && !that.m_bAreaName3ScoreBasedOnMuniRecord &&
							!m_bAreaName3GeoInfoScoreBasedOnAlternate && that.m_bAreaName3GeoInfoScoreBasedOnAlternate)
						return true;
					if(!m_bAreaName3ScoreBasedOnAreaName2 && that.m_bAreaName3ScoreBasedOnAreaName2)
						return true;
					if(m_numberFieldsMatched > that.m_numberFieldsMatched)
						return true;
					// A narrower range wins: 100-120 beats 100-198 when all earlier tests tie.
					if(m_numberOfAddresses < that.m_numberOfAddresses)
						return true;
					//this is the case where the input has a places name and this range is place name most
	                // specific but the one we are comparing against is not. 
					if( CAN_InternalCandidateAddress.this.getSegment().isHouseSegment() &&
					        ! StringUtilities.isEmpty(  m_range.getPlaceName()  ) && 
							    StringUtilities.isEmpty( that.m_range.getPlaceName()    ) ) 
						return true;
										
       }
			else if (m_fieldsMatched == that.m_fieldsMatched)
				{
					// Below the maximum count, a matched FSA, then a higher city score, a matching
					// unit and a higher place score are tested before number fields and range
					// size.
					if(m_bFSAMatched && !that.m_bFSAMatched)
						return true;
					if(!m_bNoInputAreaName3 && m_areaName3Score > that.m_areaName3Score)
						return true;
					if(m_range.hasMatchingRangeUnit() && ! that.m_range.hasMatchingRangeUnit())
						return true;
					if( !m_bNoInputPlaceName && (m_placeNameScore > that.m_placeNameScore)
							) 
							return true;

					if(m_numberFieldsMatched > that.m_numberFieldsMatched)
						return true;
					if(m_numberOfAddresses < that.m_numberOfAddresses)
						return true;
					//this is the case where the input has a places name and this range is place name most
					// specific but the one we are comparing against is not. 
					if( CAN_InternalCandidateAddress.this.getSegment().isHouseSegment() &&
							! StringUtilities.isEmpty(  m_range.getPlaceName()  ) && 
							StringUtilities.isEmpty( that.m_range.getPlaceName()    ) ) 

							return true;

				}
			
			return false;
		}
		
        public double getPlaceNameScore() 
        {
	        return m_placeNameScore;
        }

		
		/**
		 * Only perfect results raise outer scores to 1; unmatched area name 1 and postal scores
		 * are left as they were. Postal codes are marked scored only when the LDU matched, while
		 * area names are always marked scored.
		 */
		private void transferAsBestRange()
		{
			CAN_InternalCandidateAddress.this.setSegmentSide(m_segmentSide);
			CAN_InternalCandidateAddress.this.setMatchedRangeNumber(m_rangeNumber);
			CAN_InternalCandidateAddress.this.setCntAddressNumberFieldsMatched(m_numberFieldsMatched);
			CAN_InternalCandidateAddress.this.setAreaName3Score(m_areaName3Score);
			CAN_InternalCandidateAddress.this.setAreaNamesScored( true );
			CAN_InternalCandidateAddress.this.setOutputAreaName3( m_outputAreaName3 );
			if(m_bAreaName1Matched)
				CAN_InternalCandidateAddress.this.setAreaName1Score(1);
                     
            if(m_bFSAMatched)
				CAN_InternalCandidateAddress.this.setPostCode1Score(1);
			
			if(m_bLDUMatched)
            {
                    CAN_InternalCandidateAddress.this.setPostCode2Score(1);
				CAN_InternalCandidateAddress.this.setPostalCodesScored( true );
            }
				CAN_InternalCandidateAddress.this.setPlaceNameScore(m_placeNameScore);
			
			// The alternate flag is set for a municipality alternate, an area name 2 match or a
			// geo-info alternate that was used; it is never cleared here.
			if(m_bAreaName3ScoreBasedOnMuniRecord && m_bAreaName3MuniScoreBasedOnAlternate)
				CAN_InternalCandidateAddress.this.setAreaName3ScoreBasedOnAlternate(true);
			else if(m_bAreaName3ScoreBasedOnAreaName2)
				CAN_InternalCandidateAddress.this.setAreaName3ScoreBasedOnAlternate(true);
			else if(! m_bAreaName3ScoreBasedOnMuniRecord && m_bAreaName3GeoInfoScoreBasedOnAlternate)
				CAN_InternalCandidateAddress.this.setAreaName3ScoreBasedOnAlternate(true);
			
			CAN_InternalCandidateAddress.this.m_bAreaName3ScoreMuniAlternate = m_bAreaName3MuniScoreBasedOnAlternate;
									
			if (m_matchedUnitFromLDU && m_range.hasMatchingRangeUnit())
			{
				RangeUnit unit = m_range.getRangeUnitAt (m_range.getMatchingRangeUnit());
				if (unit != null && unit.getNumberOfUnits() == 1)
				{		
					
					CAN_InternalCandidateAddress.this.setUnitType(m_rangeMatchUnitType );
					CAN_InternalCandidateAddress.this.setUnitValue(m_rangeMatchUnitValue );
					
				}
			}			
		}
	 
		/**
		 * FSA and area name 1 are compared exactly, case included, with the segment's value on
		 * this side; any side other than 0 reads the right side.
		 */
		private void evalateSegmentFields(CAN_ScoringAddress scoringAddress)
		{
			if(CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getPostCode1()))
			{
				String FSA;
				if(m_segmentSide == 0)
					FSA = CAN_InternalCandidateAddress.this.getSegment().getLeftPostCode1();
				else
					FSA = CAN_InternalCandidateAddress.this.getSegment().getRightPostCode1();
				m_bFSAMatched = scoringAddress.getPostCode1().equals(FSA);
			}
			else
				m_fieldsIgnored++;
			if(CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getAreaName1()))
			{
				String areaName1;
				if(m_segmentSide == 0)
					areaName1 = CAN_InternalCandidateAddress.this.getSegment().getLeftAreaName1();
				else
					areaName1 = CAN_InternalCandidateAddress.this.getSegment().getRightAreaName1();
				m_bAreaName1Matched = scoringAddress.getAreaName1().equals(areaName1);
			}
			else
				m_fieldsIgnored++;
		}
		
		/**
		 * Route service type and number are compared exactly with the range's values; absent input
		 * fields count as ignored.
		 */
		private void evaluateRangeFields(CAN_ScoringAddress scoringAddress)
		{
			if(CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getRouteServiceType()))
				m_bRouteServiceTypeMatched = scoringAddress.getRouteServiceType().equals(m_range.getRouteServiceType());
			else
				m_fieldsIgnored++;
			if(CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getRouteServiceNumber()))
				m_bRouteServiceNumberMatched = scoringAddress.getRouteServiceNumber().equals(m_range.getRouteServiceNumber());
			else
				m_fieldsIgnored++;
		}
		
		/**
		 * Tries the municipality record, the geo-info record, the segment's area name 3 and then
		 * area name 2, stopping at the first perfect score; otherwise the municipality score is
		 * kept unless another source beats it by its delta. Example: municipality 0.70 and segment
		 * 0.85 give 0.85, while municipality 0.80 and segment 0.85 keep 0.80.
		 */
		private void scoreAreaName3(CAN_ScoringAddress scoringAddress)
		{
			if(CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getAreaName3()))
			{
				//have to take the highest score to prevent false positives, only accuracy is concerned.
				//to save time, only get another score if the give one is not perfect.
				double muniScore = getAreaName3ScoreForMuniRecord(scoringAddress);
				if(muniScore == PERFECT_SCORE)
				{
					m_areaName3Score = muniScore;
					m_bAreaName3ScoreBasedOnMuniRecord = true;
					return;
				}
				
				double geoInfoScore = getAreaName3ScoreForGeoInfo(scoringAddress);
				if(geoInfoScore == PERFECT_SCORE)
				{
					m_areaName3Score = geoInfoScore;

					return;
				}

				double areaName3Score = scoringAddress.scoreAreaName3(m_segmentSide == 0 ? CAN_InternalCandidateAddress.this.getSegment().getLeftAreaName3() :
					                 																										CAN_InternalCandidateAddress.this.getSegment().getRightAreaName3());
				if(areaName3Score == PERFECT_SCORE)
				{
					m_areaName3Score = areaName3Score;
	
					return;
				}
				double areaName2Score = 0;
				// Area name 2 is tried only when the FSA matched or the input has no FSA.
				if(m_bFSAMatched   || scoringAddress.getPostCode1() == null)
				{
					String areaName2 = m_segmentSide == 0 ? CAN_InternalCandidateAddress.this.getSegment().getLeftAreaName2() :
																																				CAN_InternalCandidateAddress.this.getSegment().getRightAreaName2();
					areaName2Score = scoringAddress.scoreAreaName3(areaName2);
					if(areaName2Score == PERFECT_SCORE)
					{
						m_areaName3Score = areaName2Score;
						m_bAreaName3ScoreBasedOnAreaName2 = true;
						return;
					}
					if(areaName2Score < AREANAME2_THRESHOLD_SCORE)
						areaName2Score = 0;
				}
				double bestScore = max(muniScore, max(geoInfoScore, max(areaName3Score, areaName2Score)));
				//if equal take the first as near side preference
				if(bestScore == muniScore) // we don't subtract muni score in this case
				{
					m_areaName3Score = muniScore;
					m_bAreaName3ScoreBasedOnMuniRecord = true;
					return;
				}

				if(bestScore == areaName3Score && areaName3Score - muniScore > MUNI_TO_SEGMENT_DELTA)
				{
					m_areaName3Score = areaName3Score;
					return;
				}

				if(bestScore == geoInfoScore && geoInfoScore - muniScore > MUNI_TO_SEGMENT_DELTA)
				{
					m_areaName3Score = geoInfoScore;
					return;
				}

				if(bestScore == areaName2Score && areaName2Score - muniScore > AREANAME2_SCORE_DELTA)
				{
					m_areaName3Score = areaName2Score;
					m_bAreaName3ScoreBasedOnAreaName2 = true;
					return;
				}

				//all smaller than the delta, just take the muni score
				m_areaName3Score = muniScore;
				m_bAreaName3ScoreBasedOnMuniRecord = true;
			}
			
			else
			{
				m_bNoInputAreaName3 = true;
				m_fieldsIgnored++;
			}
		}
		
		/**
		 * Scores the municipality name and, if not perfect, each alternate whose FSA is null or
		 * equal to the input FSA, stopping at a perfect score; a perfect valid alternate becomes
		 * the output city. Without a record the score is 0.
		 */
		private double getAreaName3ScoreForMuniRecord(CAN_ScoringAddress scoringAddress)
		{
			double bestScore = 0;
			MunicipalityRecord muniRecord = m_range.getMunicipalityRecord();
			if(muniRecord != null)
			{
				m_outputAreaName3 = muniRecord.getMunicipalityWithAccents();
				if( m_outputAreaName3 == null )
					m_outputAreaName3 = muniRecord.getMunicipality();

				bestScore = scoringAddress.scoreAreaName3(muniRecord.getMunicipality());
				
				if(bestScore < PERFECT_SCORE)
				{
					Collection alternates = muniRecord.getAlternates();
					if(alternates != null)
					{
						Iterator altsIterator = alternates.iterator();
						while(bestScore < PERFECT_SCORE && altsIterator.hasNext())
						{
							AlternateItem alt = (AlternateItem) altsIterator.next();
							if(alt.getFSA() == null || alt.getFSA().equals(scoringAddress.getPostCode1()))
							{
								double tempScore = scoringAddress.scoreAreaName3(alt.getAlternate());
								if(tempScore > bestScore)
								{
									bestScore = tempScore;
									m_bAreaName3MuniScoreBasedOnAlternate = true;
								}
								if( bestScore == PERFECT_SCORE && alt.isAlternateValid())
								{
									m_outputAreaName3 = alt.getAlternate();
									m_bAreaName3MuniScoreBasedOnAlternate = true;
								}

							}
						}
					}
				}
			}
			return bestScore;
		}
		
		/**
		 * Scores the side's geo-info city, then its alternates until one is perfect; the alternate
		 * flag records that an alternate raised the score.
		 */
		private double getAreaName3ScoreForGeoInfo(CAN_ScoringAddress scoringAddress)
		{
			double bestScore = 0;
			CAN_GeoInfoRecord geoInfo = (CAN_GeoInfoRecord) (m_segmentSide == 0 ?
				((CAN_Segment) CAN_InternalCandidateAddress.this.getSegment()).getLeftGeoInfoRecord() :
				((CAN_Segment) CAN_InternalCandidateAddress.this.getSegment()).getRightGeoInfoRecord());
			
			if(geoInfo != null)
			{
				bestScore = scoringAddress.scoreAreaName3(geoInfo.getAreaName3());
				
				if(bestScore < PERFECT_SCORE)
				{
					Collection alternates = geoInfo.getAlternateAreaName3s();
					if(alternates != null)
					{
						Iterator altsIterator = alternates.iterator();
						while(bestScore < PERFECT_SCORE && altsIterator.hasNext())
						{
							double tempScore = scoringAddress.scoreAreaName3((String) altsIterator.next());
							if(tempScore > bestScore)
							{
								m_bAreaName3GeoInfoScoreBasedOnAlternate = true;
								bestScore = tempScore;
							}
						}
					}
				}
			}
			return bestScore;
		}
		
		/**
		 * The LDU is checked only after an FSA match; the range LDU is tried first, then the LDU
		 * from the matching unit when there is one.
		 */
		private void checkLDU(CAN_ScoringAddress scoringAddress)
		{
			if(m_bFSAMatched && CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getPostCode1()))
			{
				if(CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getPostCode2()))
				{
                    
					m_bLDUMatched = scoringAddress.getPostCode2().equals(m_range.getRangeLDU());
					if(! m_bLDUMatched && m_range.hasMatchingRangeUnit())
						m_bLDUMatched = scoringAddress.getPostCode2().equals(m_range.getLDU());
				}
				else
					m_fieldsIgnored++;
            }
            else
				m_fieldsIgnored++;
		}
		
		/**
		 * Without an input place name the place score stays 0 and the field counts as ignored.
		 */
		private void scorePlaceName(CAN_ScoringAddress scoringAddress)
		{
				if (CAN_InternalCandidateAddress.this.fieldExists(scoringAddress.getPlaceName()))
					m_placeNameScore = scoringAddress.scorePlaceName(m_range.getPlaceName());
				else
				{
					m_fieldsIgnored++;
					m_bNoInputPlaceName = true;
				}		
		}
		
		/**
		 * City, LDU and route number count only together with area name 1, FSA and route type.
		 * Example: area name 1 and FSA matched, city 1.0, LDU not, and no place name or route data
		 * in the input gives 3 matched plus 3 ignored, so 6.
		 */
		private void countMatchedFields()
		{
			if(m_bAreaName1Matched)
			{
				m_fieldsMatched++;
				if( m_areaName3Score == PERFECT_SCORE ) 
					m_fieldsMatched++;
			}
			if(m_bFSAMatched)
			{
				m_fieldsMatched++;
				if(m_bLDUMatched)
					m_fieldsMatched++;
			}
			if(  m_placeNameScore == PERFECT_SCORE)
				m_fieldsMatched++;
			if(m_bRouteServiceTypeMatched)
			{
				m_fieldsMatched++;
				if(m_bRouteServiceNumberMatched)
					m_fieldsMatched += 1;
			}
			m_fieldsMatched += m_fieldsIgnored;
		}
		
		/**
		 * Equal values return the first argument.
		 */
		private double max(double d1, double d2)
		{
			if(d1 >= d2)
				return d1;
			return d2;
		}
	}



}
