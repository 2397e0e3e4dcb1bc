/*
 * Scores and converts Finnish geographic (area-level) candidates. The constructor sets up a string
 * scorer with a Finnish locale and rules that treat accented letters as equal to their base
 * letters. scoreCandidate compares the parsed area names with this record's names, also tries each
 * name with common terms removed, and scoreAltAreaName3 may raise the area-3 scores using
 * alternative-language names. toCandidateAddress then turns those scores into matched flags, where
 * only a score of exactly 1 counts, and adds the location, precision and result code.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Locale;
import java.util.StringTokenizer;

public class FIN_InternalGeographicCandidate extends EMEA_InternalGeographicCandidate {
	
	private String m_possibleLocality;
	/**
	 * doesAreaName3PerfectMatched also accepts this score as a perfect match when
	 * m_possibleLocality is set.
	 */
	private final static double LOCALITY_PERFECT_MATCHED_SCORE = 0.999999d;
	private final static double EXACT_CLOSE_MATCH_SCORE = 1d;

	public FIN_InternalGeographicCandidate() {
		super();
		StringBuffer buf = new StringBuffer();
        buf.append("& c ; \u00e7 ");
        buf.append("& n ; \u00f1 ");
        buf.append("& a ; \u00e0 , \u00e1 , \u00e4 , \u00e2 , \u00e3, \u00e5, ae ,\u00e4e");
        buf.append("& e ; \u00e9 , \u00e8 , \u00eb , \u00ea ");
        buf.append("& i ; \u00ec , \u00ed , \u00ee , \u00ef ");
        buf.append("& o ; \u00f2 , \u00f3 , \u00f4 , \u00f6, \u00f5 ");
        buf.append("& u ; \u00f9 , \u00fa , \u00fb , \u00fc ");
        // The rule string lists, for each base letter, the accented forms that count as that
        // letter. It is uppercased to match the uppercased text being compared.
        setStringScorer(new StringScorer(true, new Locale("fi", "FI"), buf.toString().toUpperCase()));

	}

	@Override
	public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
		EMEA_GeoInfoRecord geoInfoRecord = (EMEA_GeoInfoRecord) getGeoInfoRecord();
		CandidateAddress candidate = new CandidateAddress();
		candidate.setAreaName1(getAreaName1());
		candidate.setAreaName2(getAreaName2());
		candidate.setAreaName3(getAreaName3());
		candidate.setAreaName4(getAreaName4());
		candidate.setCountry(getCountry());
		if (isCloseMatch()) {
			candidate.setCloseMatch();
		}
		
		if (inputAddress.getAreaName3() != null
				&& getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setAreaName3Matched();
		}
		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setCountryMatched();
		}

		String areaName3 = getAreaName3();
		int precesion = getPrecision();
		String areaName4 = getAreaName4();
		// When precision is 11 and area name 4 is present, area name 4 goes into the area-3 slot
		// and the record's aliased locality becomes area name 4. Otherwise area name 3 is only
		// uppercased.
		if (areaName4 != null && precesion == 11
				) { 
			candidate.setAreaName3(areaName4.toUpperCase());
			candidate.setAreaName4(geoInfoRecord.getAliasedLocality().toUpperCase());
		} else if (areaName3 != null) {
			candidate.setAreaName3(areaName3.toUpperCase());
		}
		candidate.setCountry(getCountry());
		if (isCloseMatch()) {
			candidate.setCloseMatch();
		}
		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setCountryMatched();
		}
		if (inputAddress.getAreaName1() != null
				&& getAreaName1Score() == EXACT_CLOSE_MATCH_SCORE
				) {
			candidate.setAreaName1Matched();
		}

		if (inputAddress.getAreaName2() != null
				&& getAreaName2Score() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setAreaName2Matched();
		}

		if (inputAddress.getAreaName3() != null
				&& getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setAreaName3Matched();
		}

		if (inputAddress.getAreaName4() != null
				&& getAreaName4Score() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setAreaName4Matched();
		}
		if (getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE
				) {
			candidate.setAreaName3Matched();
		}
		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE
				) {
			candidate.setCountryMatched();
		}

		// The centroid is converted from WGS84 into the client's coordinate system from the
		// constraints. With no centroid, an empty DirectPosition is used and no SRS name is set.
		if (getCentroid() != null) {
			CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
			candidate.setLocation(CoordConvertor.transformPointFromWGS84(
					clientCoordSys, getCentroid()));
			candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
		} else {
			candidate.setLocation(new DirectPosition());
		}
		candidate.setLocationPrecision(precesion);
		// The precision code is built after the location precision is set on the candidate, so it
		// must come after setLocationPrecision.
		String geores = EMEA_InternalGeographicCandidate
				.buildPrecisionCode(candidate);
		candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
		candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

		return candidate;
	}

	@Override
	public String toString() {
		return "\nFIN_InternalGeographicCandidate:" + super.toString();
	}

	@Override
	public void scoreCandidate(Address parsedAddress, String charsToIgnore) {

		String parsed[] = new String[5];
		String areaNames[] = new String[3];

		parsed[0] = null;
		parsed[1] = parsedAddress.getAreaName1();
		parsed[2] = parsedAddress.getAreaName2();
		parsed[3] = parsedAddress.getAreaName3();

		for (int i = 0; i <= 4; ++i) {
			if (parsed[i] != null) {				
				parsed[i] = parsed[i].toUpperCase();
			}
		}
		
		String candAN3 = getAreaName3();
		String candAN4 = FIN_AddressTerm.removeCommonTerms(getAreaName4());

		areaNames[0] = null;
		areaNames[1] = getAreaName1();
		areaNames[2] = getAreaName2();

		StringScorer scorer = getStringScorer();
		for (int i = 1; i <= 4; ++i) {
			if (i <= 2) {
				double firstScore = 0d;
				double secondScore = 0d;
								
				firstScore = scorer.scoreString(parsed[i], areaNames[i],
						charsToIgnore);
				secondScore = scorer.scoreString(parsed[i], 
						FIN_AddressTerm.removeCommonTerms(areaNames[i]),
						charsToIgnore);																				
								
				if (secondScore > firstScore) {
					setAreaNameScore(i, secondScore);
				} else {
					setAreaNameScore(i, firstScore);
				}
			} else {

				double firstScore = 0d;
				double secondScore = 0d;		
				
				firstScore = scorer.scoreString(parsed[i], candAN3.toUpperCase(),
						charsToIgnore);
				
				secondScore = scorer.scoreString(parsed[i], candAN4,
						charsToIgnore);									
				// score against area name 3 or area name 4, then the alternative names
				if (secondScore > firstScore) {
					scoreAltAreaName3(parsed[i], i, secondScore, charsToIgnore);
				} else {
					scoreAltAreaName3(parsed[i], i, firstScore, charsToIgnore);
				}

			}
		}
		scoreCountry(parsedAddress);
	}

	public boolean doesAreaName3PerfectMatched() {
		boolean flag = false;
		if (getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE) {
			flag = true;
		} else if (m_possibleLocality != null) {
			if (getAreaName3Score() == LOCALITY_PERFECT_MATCHED_SCORE) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Only runs the alternative names when the best score so far is below 1. The names are split
	 * on '/', each is uppercased and scored, and the highest score is kept; for example, with
	 * "A/B", if B scores 0.9 against a current 0.8, 0.9 is stored. Without a geo record, the given
	 * score is stored unchanged.
	 */
	public void scoreAltAreaName3(String parsedAreaName, int AreaNameToScore,
			double highscore, String charsToIgnore) {
		GeoInfoRecord record = getGeoInfoRecord();
		if (record != null) {
			String altAreaName3 = ((EMEA_GeoInfoRecord) record).getAltLanguageNames();
			if (highscore != 1d) {
				if (altAreaName3 != null) {
					StringTokenizer tokens = new StringTokenizer(altAreaName3,
							"/", false);
					while (tokens.hasMoreTokens()) {
						String altAreaName3Token = tokens.nextToken().toUpperCase();
						double tempScore = getStringScorer().scoreString(
								parsedAreaName, altAreaName3Token, charsToIgnore);
						if (tempScore > highscore) {
							highscore = tempScore;
						}
					}

				}
			}
		}
		setAreaNameScore(AreaNameToScore, highscore);
	}
}
