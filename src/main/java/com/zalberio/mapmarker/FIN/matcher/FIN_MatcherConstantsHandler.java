package com.zalberio.mapmarker.FIN.matcher;

import com.zalberio.mapmarker.FIN.FIN_FieldScores;
import com.zalberio.mapmarker.FIN.FIN_InternalMatcherConstants;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

public class FIN_MatcherConstantsHandler {

    /**
     * Gets the field browse thresholds for the country.
     *
     * @param properties the properties file containing the field browse threshold values
     * @return FieldScores FIN representation
     */
	public static FIN_FieldScores getFieldBrowseThresholds(Properties properties) {
		// The generic thresholds are read first and then wrapped, so FIN gets the same browse
		// values as the shared matcher.
		FieldScores fieldScores = MatcherConstantsHandler
				.getFieldBrowseThresholds(properties);
		return new FIN_FieldScores(fieldScores);
	}

    /**
     * Gets the current InternalMatcherConstants object for the address matcher
     * level, extended with the FIN specific common scores and the exemption cut-off.
     *
     * @param properties the properties file containing the internal matcher constant values
     * @return FIN InternalMatcherConstants
     */
	public static FIN_InternalMatcherConstants getAddressInternalMatcherConstants(
			Properties properties) {

		InternalMatcherConstants constants = MatcherConstantsHandler
				.getAddressInternalMatcherConstants(properties);
		// The FIN object starts from the generic address constants. The steps below only add the
		// FIN specific scores on top.
		FIN_InternalMatcherConstants FINConstants = new FIN_InternalMatcherConstants(
				constants);

		// The setters below change these two score objects directly. They must be the ones held by
		// FINConstants, or the values would not reach the caller.
		FIN_FieldScores matched = FINConstants.getFINMatched();
		FIN_FieldScores blank = FINConstants.getFINBlank();

		// Each common score comes in a pair: a MATCH_ key for matched fields and a BLANK_MATCH_
		// key for blank fields.
		matched.setPreMainCommon(MatcherConstantsHandler.getMatcherConstant(
				"MATCH_PRE_MAIN_ADDRESS_COMMON", properties));
		blank
				.setPreMainCommon(MatcherConstantsHandler
						.getMatcherConstant(
								"BLANK_MATCH_PRE_MAIN_ADDRESS_COMMON",
								properties));

		matched.setPreAddressCommon(MatcherConstantsHandler
				.getMatcherConstant("MATCH_PRE_ADDRESS_COMMON", properties));
		blank.setPreAddressCommon(MatcherConstantsHandler.getMatcherConstant(
				"BLANK_MATCH_PRE_ADDRESS_COMMON", properties));

		matched.setPostAddressCommon(MatcherConstantsHandler
				.getMatcherConstant("MATCH_POST_ADDRESS_COMMON_SCORE",
						properties));
		blank.setPostAddressCommon(MatcherConstantsHandler.getMatcherConstant(
				"BLANK_MATCH_POST_ADDRESS_COMMON_SCORE", properties));

		FINConstants.setExemptionCutOff(MatcherConstantsHandler
				.getMatcherConstant("MATCH_ADDRESS_SCORE_EXEMPTION_CUTOFF",
						properties));

		return FINConstants;
	}

    /**
     * Gets the current InternalMatcherConstants for the postal matcher level.
     * @param properties the properties file containing the constant values
     * @return InternalMatcherConstants
     */
	public static InternalMatcherConstants getPostalInternalMatcherConstants(
			Properties properties) {

		// The postal and geographic levels have no FIN specific values, so the generic constants
		// are returned unchanged.
		return MatcherConstantsHandler
				.getPostalInternalMatcherConstants(properties);
	}

    /**
     * Gets the current InternalMatcherConstants for the geographic matcher level.
     * @param properties the properties file containing the internal matcher constant values
     * @return InternalMatcherConstants
     */
	public static InternalMatcherConstants getGeographicInternalMatcherConstants(
			Properties properties) {

		return MatcherConstantsHandler
				.getGeographicInternalMatcherConstants(properties);
	}
}
