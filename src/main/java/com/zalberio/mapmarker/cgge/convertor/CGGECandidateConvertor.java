package com.zalberio.mapmarker.cgge.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * The default candidate convertor: copies the fields of a scored candidate to a
 * CandidateAddress, places it on its street (interpolated on the range that holds the input
 * number, else in the middle of the street) and gives its score and close match flag.
 */
public class CGGECandidateConvertor {

	protected String m_country;
	protected String m_language;

	public void init(String country, String language) {
		m_country = country;
		m_language = language;
	}

	public CandidateAddress covertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager,
			GeocodeOptions options) throws Exception {
		return convertCandidate(scoringAddress, dataManager, new CGGEFormatter(), options.getConstraints());
	}

	/**
	 * The candidate of a street address (intersections are converted by the handler): its
	 * fields, match flags, house number and location.
	 */
	protected CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager,
			CGGEFormatter formatter, IConstraints constraints) throws Exception {
		CandidateAddress cand = new CandidateAddress();
		copyAddressFields(cand, scoringAddress, formatter, dataManager, false);
		copyMatchFlags(cand, scoringAddress, false);
		InternalScoringRange range = scoringAddress.getMatchedRange();
		AddressNumber number = matchedNumber(scoringAddress);
		if (range != null && number != null) {
			cand.setAddressNumber(getMatchedAddressNumber(range, number,
					(AddressNumberScore) scoringAddress.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE)));
			interpolate(cand, scoringAddress, dataManager, range, constraints);
		}
		else {
			cand.setLocation(interpolate(scoringAddress.getInternalAddress().getRecord().getCoordinates(), 0.5));
			cand.setLocationPrecision(CandidateAddress.STREET_LEVEL_SHAPE_PATH);
		}
		doS3(cand, dataManager, scoringAddress, true);
		cand.setFormattedStreetAddress((cand.getAddressNumber() != null ? cand.getAddressNumber() + " " : "") + cand.getMainAddress());
		cand.addKeyValueToAdditionalFields("SCORE", String.valueOf(Math.round(100 * scoringAddress.getCombinedScore())));
		if (scoringAddress.isCloseMatch()) {
			cand.setCloseMatch();
		}
		setPrecisionCode(cand);
		return cand;
	}

	/** Gives the candidate its precision code (RESULT_CODE) from its location precision and match flags. */
	public void setPrecisionCode(CandidateAddress cand) {
		cand.addKeyValueToAdditionalFields(CandidateAddress.KEY_PRECISION_CODE, InternalCandidateAddress.buildPrecisionCodeFromCandidate(cand));
	}

	/** The candidate of a street found by reverse geocoding: its fields, at its point nearest to the location. */
	public ReverseGeocodeCandidateAddress convertToReverseGeocodeCandidateAddress(InternalStreetAddress streetAddress,
			IDataManager dataManager, GeocodeOptions options, IReverseGeocodeConstraints constraints) {
		CGGEFormatter formatter = new CGGEFormatter();
		Address source = new AddressImpl();
		source.setCountry(m_country);
		source.setMainAddress(formatter.formatField(FieldType.STREET_NAME_FIELD_TYPE, streetAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), -1));
		source.setPostCode1(formatter.formatField(FieldType.POST_CODE_FIELD_TYPE, streetAddress.getField(FieldType.POST_CODE_FIELD_TYPE), -1));
		source.setAreaName1(formatter.formatField(FieldType.AREA_NAME_1_FIELD_TYPE, streetAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE), -1));
		source.setAreaName2(formatter.formatField(FieldType.AREA_NAME_2_FIELD_TYPE, streetAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE), -1));
		source.setAreaName3(formatter.formatField(FieldType.AREA_NAME_3_FIELD_TYPE, streetAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE), -1));
		source.setAreaName4(formatter.formatField(FieldType.AREA_NAME_4_FIELD_TYPE, streetAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE), -1));
		ReverseGeocodeCandidateAddress cand = new ReverseGeocodeCandidateAddress(source, streetAddress.getDataSetInfo().getNumber(),
				streetAddress.getDistance());
		cand.setLocation(streetAddress.getLocation());
		cand.setLocationPrecision(CandidateAddress.STREET_LEVEL_INTERPOLATED);
		cand.setCoordSysString(dataManager.getCoordSysString(streetAddress.getDataSetInfo().getNumber() - 1));
		cand.setFormattedStreetAddress(source.getMainAddress());
		return cand;
	}

	public String getCountry() {
		return m_country;
	}

	public String getLanguage() {
		return m_language;
	}

	/**
	 * The number the range was matched by: the input's, or the one the matcher took for it (such
	 * as the number of a building named in the input).
	 */
	private static AddressNumber matchedNumber(InternalScoringAddress scoringAddress) {
		AddressNumberScore score = (AddressNumberScore) scoringAddress.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		return score != null && score.getInputAddressNumber() != null ? score.getInputAddressNumber()
				: scoringAddress.getInputAddressNumber();
	}

	/** The house number the candidate gives: the input number found on the range. */
	protected String getMatchedAddressNumber(InternalScoringRange range, AddressNumber inputNum, AddressNumberScore addrNumScore) {
		return inputNum.toString();
	}

	/** Places the candidate on its range, as far along it as the input number lies. */
	protected void interpolate(CandidateAddress candAddr, InternalScoringAddress scoringAddress, IDataManager dataManager,
			InternalScoringRange scoringRange, IConstraints constraints) throws Exception {
		DirectPosition[] line = scoringRange.getRange().getPoints().toArray(new DirectPosition[0]);
		candAddr.setLocation(interpolate(line, scoringRange.fraction(matchedNumber(scoringAddress).getHnrNumber1())));
		candAddr.setLocationPrecision(line.length > 1 ? CandidateAddress.STREET_LEVEL_INTERPOLATED
				: CandidateAddress.ADDRESS_POINT_PRECISION);
	}

	/**
	 * True, and the candidate marked HASGEOM, when doS3 asks for it and the candidate lies on a
	 * street geometry (an S3 candidate) rather than on an address point.
	 */
	protected boolean doS3(CandidateAddress cand, IDataManager dataManager, InternalScoringAddress scoringAddress, boolean doS3)
			throws Exception {
		boolean s3 = doS3 && CandidateS3Determinator.isS3(dataManager, scoringAddress);
		if (s3) {
			cand.getAdditionalFields().put("HASGEOM", "true");
		}
		return s3;
	}

	/** Sets the match flag of each field of the candidate that matched the input. */
	protected void copyMatchFlags(CandidateAddress candAddr, InternalScoringAddress scoringAddr, boolean isIntersection) {
		handleStreetNameMatchFlags(scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE), candAddr, isIntersection);
		if (matched(scoringAddr, FieldType.ADDRESS_NUMBER_FIELD_TYPE)) {
			candAddr.setAddressNumberMatched();
		}
		if (matched(scoringAddr, FieldType.POST_CODE_FIELD_TYPE)) {
			candAddr.setPostalCode1Matched();
		}
		if (matched(scoringAddr, FieldType.POST_CODE_EX_FIELD_TYPE)) {
			candAddr.setPostalCode2Matched();
		}
		if (matched(scoringAddr, FieldType.AREA_NAME_1_FIELD_TYPE)) {
			candAddr.setAreaName1Matched();
		}
		if (matched(scoringAddr, FieldType.AREA_NAME_2_FIELD_TYPE)) {
			candAddr.setAreaName2Matched();
		}
		if (matched(scoringAddr, FieldType.AREA_NAME_3_FIELD_TYPE)) {
			candAddr.setAreaName3Matched();
		}
		if (matched(scoringAddr, FieldType.AREA_NAME_4_FIELD_TYPE)) {
			candAddr.setAreaName4Matched();
		}
	}

	private static boolean matched(InternalScoringAddress scoringAddr, FieldType type) {
		FieldScore score = scoringAddr.getFieldScore(type);
		return score != null && score.m_matched;
	}

	protected void handleStreetNameMatchFlags(FieldScore score, CandidateAddress candAddr, boolean isIntersection) {
		if (score != null && score.m_matched) {
			candAddr.setStreetNameMatched();
		}
	}

	/** Copies the street, post code and area names (formatted) and the coordinate system. */
	protected void copyAddressFields(CandidateAddress candAddr, InternalScoringAddress scoringAddr, CGGEFormatter formatter,
			IDataManager dataManager, boolean intersection) throws DataFetchException, CGGEInternalException {
		candAddr.setCountry(m_country);
		FieldScore street = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		candAddr.setMainAddress(formatter.formatField(FieldType.STREET_NAME_FIELD_TYPE,
				scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE), street == null ? -1 : street.m_matchedAltIndex));
		candAddr.setPostCode1(formatter.formatField(FieldType.POST_CODE_FIELD_TYPE, scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE), -1));
		candAddr.setPostCode2(formatter.formatField(FieldType.POST_CODE_EX_FIELD_TYPE,
				scoringAddr.getField(FieldType.POST_CODE_EX_FIELD_TYPE), -1));
		candAddr.setAreaName1(formatter.formatField(FieldType.AREA_NAME_1_FIELD_TYPE, scoringAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE), -1));
		candAddr.setAreaName2(formatter.formatField(FieldType.AREA_NAME_2_FIELD_TYPE, scoringAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE), -1));
		candAddr.setAreaName3(formatter.formatField(FieldType.AREA_NAME_3_FIELD_TYPE, scoringAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE), -1));
		candAddr.setAreaName4(formatter.formatField(FieldType.AREA_NAME_4_FIELD_TYPE, scoringAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE), -1));
		int dictionary = scoringAddr.getInternalAddress().getDataSetInfo().getNumber() - 1;
		if (dictionary < 0 || dictionary >= dataManager.getDictionaryCount()) {
			throw new DataFetchException("No dictionary " + (dictionary + 1) + " for " + m_country);
		}
		candAddr.setCoordSysString(dataManager.getCoordSysString(dictionary));
	}

	/** The point at a fraction of the length of a line (its only point for a point). */
	public static DirectPosition interpolate(DirectPosition[] line, double fraction) {
		if (line == null || line.length == 0) {
			return null;
		}
		double length = 0;
		for (int i = 1; i < line.length; i++) {
			length += distance(line[i - 1], line[i]);
		}
		double target = length * fraction;
		for (int i = 1; i < line.length; i++) {
			double d = distance(line[i - 1], line[i]);
			if (target <= d && d > 0) {
				double t = target / d;
				return new DirectPosition(line[i - 1].getX() + t * (line[i].getX() - line[i - 1].getX()),
						line[i - 1].getY() + t * (line[i].getY() - line[i - 1].getY()));
			}
			target -= d;
		}
		return new DirectPosition(line[line.length - 1].getX(), line[line.length - 1].getY());
	}

	private static double distance(DirectPosition a, DirectPosition b) {
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}
}
