package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

/**
 * Splits an input address into the words of its fields, for one country and language.
 */
public interface ICGGEParser {

	/** Loads the configuration of the country and language; false when its soundex has none. */
	boolean init(String country, String language);

	ICGGESoundex getSoundex();

	/** The parses of the address, the most likely first; at least one. */
	ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer);

	/** The words of a field's text, weighted. */
	AddressWord[] splitIntoWeightedWords(String str, FieldType type);

	/** The text of a field from its words. */
	String reconstructFieldValue(AddressWord[] words);

	/** One word with its soundex and attributes. */
	AddressWord convertToAddressWord(String word, ICGGESoundex soundex);
}
