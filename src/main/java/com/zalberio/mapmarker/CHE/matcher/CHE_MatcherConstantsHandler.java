package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.CHE.CHE_FieldScores;
import com.zalberio.mapmarker.CHE.CHE_InternalMatcherConstants;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

/**
 * This class reads the Matcher Constant info from a Properties object
 * and creates the CHE field scores and internal matcher constants.
 */
public class CHE_MatcherConstantsHandler
{
	/**
	 * Wraps the core browse thresholds in CHE_FieldScores. Unlike the address constants, this
	 * method sets no extra fields itself.
	 */
	public static CHE_FieldScores getFieldBrowseThresholds(Properties fieldValues)
	{
		FieldScores core_fs = MatcherConstantsHandler.getFieldBrowseThresholds(fieldValues);
		return new CHE_FieldScores(core_fs);
	}

	public static CHE_InternalMatcherConstants getAddressInternalMatcherConstants(Properties fieldValues)
	{
		InternalMatcherConstants core_imc = MatcherConstantsHandler.getAddressInternalMatcherConstants(fieldValues);
		// The wrapper must exist before the matched and blank score objects are read, because both
		// are taken from imc.
		CHE_InternalMatcherConstants imc = new CHE_InternalMatcherConstants(core_imc);

		// The new structures becomes the MATCHED structure
		// At this point it has all the MatchedFieldScores information from the parent class
		CHE_FieldScores matchedFieldScores = imc.getCHEMatched();
		CHE_FieldScores blankFieldScores = imc.getCHEBlank();

		// Fill in the new fields in the field score object
		matchedFieldScores.setPreMainCommon(MatcherConstantsHandler.getMatcherConstant("MATCH_PRE_MAIN_ADDRESS_COMMON", fieldValues));
		// Each added field reads a matched value and a blank value, and the blank key is the
		// matched key prefixed with BLANK_.
		blankFieldScores.setPreMainCommon(MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PRE_MAIN_ADDRESS_COMMON", fieldValues));

		matchedFieldScores.setPreAddressCommon(MatcherConstantsHandler.getMatcherConstant("MATCH_PRE_ADDRESS_COMMON", fieldValues));
		blankFieldScores.setPreAddressCommon(MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PRE_ADDRESS_COMMON", fieldValues));

		// These two keys end in _SCORE, unlike the pre-address keys, so the property names must
		// match exactly.
		matchedFieldScores.setPostAddressCommon(MatcherConstantsHandler.getMatcherConstant("MATCH_POST_ADDRESS_COMMON_SCORE", fieldValues));
		blankFieldScores.setPostAddressCommon(MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_POST_ADDRESS_COMMON_SCORE", fieldValues));

		// Set the exemption cutoff
		imc.setExemptionCutOff(MatcherConstantsHandler.getMatcherConstant("MATCH_ADDRESS_SCORE_EXEMPTION_CUTOFF", fieldValues));

		return imc;
	}

	/**
	 * Postal and geographic constants get no CHE extensions and come back from the core handler
	 * unchanged.
	 */
	public static InternalMatcherConstants getPostalInternalMatcherConstants(Properties fieldValues)
	{
		return MatcherConstantsHandler.getPostalInternalMatcherConstants(fieldValues);
	}

	public static InternalMatcherConstants getGeographicInternalMatcherConstants(Properties fieldValues)
	{
		return MatcherConstantsHandler.getGeographicInternalMatcherConstants(fieldValues);
	}

}
