package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.AddressWord;

import java.util.List;

/**
 * A word of a dictionary found for an input word: the dictionary's own word (the same object for
 * every find, so it compares by identity), the input word searched, the word typed with the field
 * it was found in, how well it matches the input word (0..1) and the records whose field holds it.
 */
public class DictionaryAddressWord {

	private final String m_dictionaryWord;
	private final AddressWord m_searchWord;
	private final AddressWord m_addressWord;
	private final double m_quality;
	private final List<Integer> m_recordIds;

	public DictionaryAddressWord(String dictionaryWord, AddressWord searchWord, AddressWord addressWord, double quality,
			List<Integer> recordIds) {
		m_dictionaryWord = dictionaryWord;
		m_searchWord = searchWord;
		m_addressWord = addressWord;
		m_quality = quality;
		m_recordIds = recordIds;
	}

	public String getDictionaryWord() {
		return m_dictionaryWord;
	}

	/** The input word this word was found for. */
	public AddressWord getSearchWord() {
		return m_searchWord;
	}

	public AddressWord getAddressWord() {
		return m_addressWord;
	}

	public double getQuality() {
		return m_quality;
	}

	public List<Integer> getRecordIds() {
		return m_recordIds;
	}

	@Override
	public String toString() {
		return m_dictionaryWord + "(" + m_quality + ")";
	}
}
