package com.zalberio.mapmarker.cgge.scorer;

import com.zalberio.mapmarker.cgge.address.AddressWord;

/**
 * Scores two words against each other: 1 for the same word, less for a similar one, 0 for none.
 */
public interface ICGGEScorer {

	double scoreAddressWords(AddressWord candidateWord, AddressWord inputWord);

	/** Scores an input number against a candidate's: 1 for the same number, else 0. */
	double scoreNumber(Integer inputNumber, int candidateNumber);
}
