/*
 * Supplies the shared parse-rule adapter with the Australian pattern generator, keyword stores and
 * matrix analyser, and adjusts parsed addresses afterwards. processManualFieldUpdates first moves
 * a post-thoroughfare type into an empty main address. It then swaps any remaining
 * post-thoroughfare type for its abbreviation from the "street" keyword store. Last, it moves a
 * leading "st " from the main address onto the pre-address. The constructor flag only changes the
 * strictness level given to the analyser.
 */
package com.zalberio.mapmarker.addressparser.AUS;

import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.addressparser.MI_ParseRuleAdapter;
import com.zalberio.mapmarker.addressparser.analyser.RegexAddressMatrixAnalyser;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStore;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStoreCollection;
import com.zalberio.mapmarker.addressparser.keywords.KeywordType;
import com.zalberio.mapmarker.addressparser.patterngen.RegexPatternGenerator;
import com.zalberio.mapmarker.common.Address;

/**
 * This class is responsible for getting the Patterns, Matrix and Keywords for Australia.
 * 
 * 
 */
public class AUS_MI_ParseRuleAdapter extends MI_ParseRuleAdapter {
	/**
	 * Fixed at construction and read only by setAnalyserLevels, where true lowers the strictness
	 * level from 2 to 1.
	 */
	private boolean _dataConstruction = false;
	
	/**
	 * Default constructor 
	 */
	public AUS_MI_ParseRuleAdapter() {
		
	}
	
	/**
	 * Public constructor 
	 */
	public AUS_MI_ParseRuleAdapter(boolean dataConstruction) {
		this._dataConstruction = dataConstruction;
	}

	@Override
	protected RegexPatternGenerator initRegexPatternGenerator() {
		return AUS_RegexPatternGenerator.getInstance();
	}
	
	@Override
	protected KeywordStoreCollection initKeywordStoreCollection() {
		return AUS_KeywordStoreCollection.getInstance();
	}
	
	@Override
	protected RegexAddressMatrixAnalyser initMatrixAnalyser() {
		final RegexAddressMatrixAnalyser matrixAnalyser = AUS_RegexAddressMatrixAnalyser.getInstance();
		
		setAnalyserLevels(matrixAnalyser);
		
		return matrixAnalyser;
	}
	
	@Override
	protected String getAddressTokenParserField(final Address unrefinedAddress) {
		return unrefinedAddress.getMainAddress();
	}

	@Override
	protected void processManualFieldUpdates(Address originalParsedAddress, Address newlyParsedAddress) {
		// This runs before abbreviation and nulls the post-thoroughfare type, so the main address
		// keeps the unabbreviated word and the abbreviation step then skips the emptied field.
		if (usePostThoroughFareAsMainAddress(originalParsedAddress)) {
			originalParsedAddress.setMainAddress(originalParsedAddress.getPostThoroughfareType());
			originalParsedAddress.setPostThoroughfareType(null);
		}
		
		abbreviatePostThoroughFareType(originalParsedAddress);
		
		// This runs last, so it also sees a main address that was just filled from the
		// post-thoroughfare type.
		removeSaintToPreAddress(originalParsedAddress);
	}

	private void removeSaintToPreAddress(Address originalParsedAddress) {
		String mainAddress = originalParsedAddress.getMainAddress();

		// The lowercase check matches "St ", "ST " and "st ". For example, "St Kilda" with no
		// pre-address ends as pre-address "ST" and main address "Kilda". An existing pre-address
		// "X" becomes "X ST".
		boolean mainAddressStartsWithSaint = mainAddress != null && mainAddress.toLowerCase().startsWith("st ");
		
		if (mainAddressStartsWithSaint && mainAddress.length() != 2) {
			String existingPreAddress = originalParsedAddress.getPreAddress() == null ? "" : originalParsedAddress.getPreAddress();
			originalParsedAddress.setPreAddress((existingPreAddress + " ST").trim());
			
			// Dropping the first two characters and trimming removes the saint token and the space
			// after it.
			originalParsedAddress.setMainAddress(mainAddress.substring(2, mainAddress.length()).trim());
		}
	}
	
	private void abbreviatePostThoroughFareType(Address originalParsedAddress) {
		String postThoroughfareType = originalParsedAddress.getPostThoroughfareType();
		if (!AUS_StringUtilities.isEmpty(postThoroughfareType)) {
			// The full type word is looked up in the inherited "street" keyword store and replaced
			// by that keyword's abbreviation.
			final KeywordStore streetKeywordStore = _keywordStoreCollection.getKeywordStore("street");
			final KeywordType keyword = streetKeywordStore.getKeyword(postThoroughfareType);
			
			originalParsedAddress.setPostThoroughfareType(keyword.getAbbreviation());
		}
	}

	private boolean usePostThoroughFareAsMainAddress(Address address) {
		return AUS_StringUtilities.isEmpty(address.getMainAddress()) && !AUS_StringUtilities.isEmpty(address.getPostThoroughfareType());
	}

	@Override
	protected String[] getAddressAttributeCopyList() {		
		return new String[] {
				"GenericField1",
				"GenericField2",
				"GenericField3",
				"GenericField4",
				"PreAddress",
				"MainAddress",
				"AddressNumber",
				"PreThoroughfareType",
				"PostThoroughfareType",
				"PreDirectional",
				"PostDirectional",
				"UnitType",
				"UnitValue"
		};
	}
	
	/**
	 * Both modes use rule level 2; only strictness differs, 1 for data construction and 2
	 * otherwise.
	 */
	private void setAnalyserLevels(final RegexAddressMatrixAnalyser analyser) {
		if (_dataConstruction) {
			/*
			 * Lower strictness level for data construction.
			 */
			analyser.setStrictnessLevel(1);
			analyser.setRuleLevel(2);
		} else {
			analyser.setStrictnessLevel(2);
			analyser.setRuleLevel(2);
		}
	}

}
