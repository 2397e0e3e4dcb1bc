package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.List;

/**
 * An area (post code or area name) of a dictionary found for input words: the words of its
 * value, the dictionary words that matched, their mean quality and the records in the area.
 */
public class DictionaryAreaTermItem {

	public AddressWord[] m_areaWords;
	private final FieldType m_fieldType;
	private final String m_value;
	private final DictionaryAddressWord[] m_matchedWords;
	public final double m_quality;
	private final List<Integer> m_recordIds;

	public DictionaryAreaTermItem(FieldType fieldType, String value, AddressWord[] areaWords,
			DictionaryAddressWord[] matchedWords, double quality, List<Integer> recordIds) {
		m_fieldType = fieldType;
		m_value = value;
		m_areaWords = areaWords;
		m_matchedWords = matchedWords;
		m_quality = quality;
		m_recordIds = recordIds;
	}

	public FieldType getFieldType() {
		return m_fieldType;
	}

	public String getValue() {
		return m_value;
	}

	public DictionaryAddressWord[] getMatchedWords() {
		return m_matchedWords;
	}

	public int getMatchedWordCount() {
		return m_matchedWords == null ? 0 : m_matchedWords.length;
	}

	public AddressWord[] getAreaAddressWords() {
		return m_areaWords;
	}

	public double getQuality() {
		return m_quality;
	}

	public List<Integer> getRecordIds() {
		return m_recordIds;
	}

	@Override
	public String toString() {
		return m_fieldType + "=" + m_value + "(" + m_quality + ")";
	}
}
