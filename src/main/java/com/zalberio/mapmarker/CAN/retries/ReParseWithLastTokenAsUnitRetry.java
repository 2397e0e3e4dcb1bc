/*
 * Retries a Canadian parse by rewriting the last word of the raw main address as a unit and
 * parsing again, when the first parse found no unit, post type, post directional or XSECT_POBOX
 * field. apply checks the parse, hasCoveredPostType confirms a non-highway street type just before
 * the last word (skipping one directional), and modifyLastTokenAsUnitValue edits the tokens in
 * place. The edited text goes through the handler's parse handler, and the new parse replaces the
 * old one unless both carry a pre thoroughfare type.
 */
package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ReParseWithLastTokenAsUnitRetry extends AbstractRetry {
	/**
	 * Preferred type names that hasCoveredPostType rejects, so a trailing number after a highway
	 * or route type is left alone.
	 */
	private static final Set<String> HWY_TYPES;
	
	static {
		Set<String> hwyTypes = new HashSet<String>();
		hwyTypes.add("HWY");
		hwyTypes.add("RTE");
		HWY_TYPES = Collections.unmodifiableSet(hwyTypes);
	}
	
	public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa) throws MapMarkerInternalException {
		if(
			spa.getPostThoroughfareType() != null ||
			spa.getAdditionalFieldForKey("XSECT_POBOX") != null ||
			spa.getPostDirectional() != null ||
			spa.getUnitType() != null ||
			spa.getUnitValue() != null
		)
			return RetryResult.makeNonApplyResult();
		
		final Address inputAddress = constraints.getHandler().getInputAddress();
		final boolean bHadHouseNumber = spa.getAddressNumber() != null;
		StringWithTokens tokens = new StringWithTokens(inputAddress.getMainAddress());
		// The minimum sizes leave room for a house number, a name word, the type and the last
		// word: 123 MAIN ST 5 has four tokens and passes, while MAIN ST 5 passes only without a
		// house number. The && order means tokens are edited only after the size and type checks
		// pass.
		if(
			!(tokens.size() > (bHadHouseNumber ? 3 : 2) && hasCoveredPostType(tokens, bHadHouseNumber) &&
			modifyLastTokenAsUnitValue(tokens))
		) {
			return RetryResult.makeNonApplyResult();
		}
		
		Address updatedInputAddress = new AddressImpl(inputAddress);
		updatedInputAddress.setMainAddress(tokens.toString());
		final String originalPreType = spa.getPreThoroughfareType();
		
		constraints.getHandler().getParseHandler().getParsedAddresses(updatedInputAddress,constraints);
		
		final CAN_ParsedAddress updatedParsedAddress = (CAN_ParsedAddress)constraints.getHandler().getParsedAddress();
		
		// When both the old and new parses have a pre thoroughfare type, the original is put back
		// on the handler and the retry reports no change.
		if(originalPreType == null || updatedParsedAddress.getPreThoroughfareType() == null) {
			setSearchParsedAddress(constraints.getHandler(),updatedParsedAddress);
			setParsedAddress(constraints.getHandler(),updatedParsedAddress);
			return RetryResult.makeApplyResult(spa, true, true);
		}
		else {
			setSearchParsedAddress(constraints.getHandler(),spa);
			setParsedAddress(constraints.getHandler(),spa);
			return RetryResult.makeNonApplyResult();
		}

	}
	
	private boolean hasCoveredPostType(StringWithTokens tokens, boolean bHadHouseNumber) {
		String token = tokens.getToken(tokens.size() - 2).toUpperCase();
		if(CAN_Directionals.isDirectional(token) && tokens.size() > (bHadHouseNumber ? 4 : 3))
			token = tokens.getToken(tokens.size() - 3).toUpperCase();
		
		CAN_NewThoroughfareTypes.KeyInfo typeInfo = CAN_NewThoroughfareTypes.lookupByTypeName(token);
		return typeInfo != null && !HWY_TYPES.contains(typeInfo.getPreferredTypeName());
	}
	
	/**
	 * A numeric last word gets # inserted before it, so 123 MAIN ST 5 becomes 123 MAIN ST # 5.
	 * Otherwise prefixes of three or more characters are tried as unit types, longest first, and
	 * the first match splits the word: APT5 becomes APT 5 if APT is a known unit type.
	 */
	private boolean modifyLastTokenAsUnitValue(StringWithTokens tokens) {
		String lastToken = tokens.getToken(tokens.size() - 1).toUpperCase();
		if(StringUtilities.isNumeric(lastToken)) {
			tokens.insert(tokens.size() - 1,"#");
			return true;
		}
		int length = lastToken.length();
		if(length > 2) {
			for(int i = length - 1; i > 2; i--) {
				String partial = lastToken.substring(0, i);
				CAN_UnitType unit = CAN_UnitTypes.getUnitType(partial);
				if(unit != null) {
					tokens.insert(tokens.size() - 1,partial);
					tokens.setToken(tokens.size() - 1, lastToken.substring(i));
					return true;
				}
			}
		}
		return false;
	}

}
