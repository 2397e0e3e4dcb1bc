package com.zalberio.mapmarker.PRT.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * Parser for PRT addresses: a full post code (NNNN-NNN) also gives its four-digit prefix in
 * generic field 4, so that the matcher can match candidates that only know the prefix.
 */
public class PRT_Parser extends CGGEParser1 {

	private static final int FULL_POSTALCODE_LENGTH = 8;

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
		AddressWord[] postCode = parsedAddresses[0].getField(FieldType.POST_CODE_FIELD_TYPE);
		String text = getStringFromAddressWordArray(postCode);
		if (text != null && text.length() == FULL_POSTALCODE_LENGTH) {
			parsedAddresses[0].setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, getAddressWords(getInitialFourDigitPC(postCode)));
		}
		return parsedAddresses;
	}

	/** The words run together; null for no words. */
	public String getStringFromAddressWordArray(AddressWord[] words) {
		if (words == null || words.length == 0) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (AddressWord word : words) {
			text.append(word.getWord());
		}
		return text.toString();
	}

	/** The first four characters of the post code when they are digits, else null. */
	public String getInitialFourDigitPC(AddressWord[] words) {
		String text = getStringFromAddressWordArray(words);
		return text != null && text.matches("[0-9]{4}.*") ? text.substring(0, 4) : null;
	}
}
