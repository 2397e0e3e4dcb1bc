package com.zalberio.mapmarker.cgge.address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A candidate being scored: its fields, the score of each field against the input, and the
 * combined street, postal and overall scores (0 to 1).
 */
public class InternalScoringAddress extends ScoringItem {

	private double m_combinedStreetScore;
	private double m_combinedPostalScore;
	private double m_combinedScore;
	private boolean m_closeMatch;
	private final List<InternalScoringRange> m_ranges = new ArrayList<InternalScoringRange>();
	private ParsedAddress m_parsedAddress;
	private InternalScoringRange m_matchedRange;
	private final Map<String, String> m_additionalInfo = new HashMap<String, String>();
	private AddressNumber m_inputAddressNumber;
	private boolean m_isS3;
	private List<AddressWord> m_searchWords;
	private int m_dictionaryUsagePriority;
	private InternalAddress m_secondaryStreetAddress;

	public InternalScoringAddress() {
		super(null);
	}

	public InternalScoringAddress(InternalAddress internalAddress) {
		super(internalAddress);
	}

	/** The dictionary words that found the candidate (null when a helper did not retrieve it). */
	public List<AddressWord> getSearchWords() {
		return m_searchWords;
	}

	public void addSearchWord(AddressWord word) {
		if (m_searchWords == null) {
			m_searchWords = new ArrayList<AddressWord>();
		}
		m_searchWords.add(word);
	}

	/** The priority of the candidate's dictionary: its number among the country's, the lower first. */
	public int getDictionaryUsagePriority() {
		return m_dictionaryUsagePriority;
	}

	public void setDictionaryUsagePriority(int priority) {
		m_dictionaryUsagePriority = priority;
	}

	/** The record of a second street the candidate is found with, or null. */
	public InternalAddress getSecondaryStreetAddress() {
		return m_secondaryStreetAddress;
	}

	public void setSecondaryStreetAddress(InternalAddress address) {
		m_secondaryStreetAddress = address;
	}

	public void setSearchWords(List<AddressWord> searchWords) {
		m_searchWords = searchWords;
	}

	/** 1 for a street address (its record names a street), 0 for any other. */
	public int getAddressType() {
		return getInternalAddress() != null && getInternalAddress().getRecord().getField(FieldType.STREET_NAME_FIELD_TYPE) != null ? 1 : 0;
	}

	public String getAdditionalInfo(String key) {
		return m_additionalInfo.get(key);
	}

	public void setAdditionalInfo(String key, String value) {
		m_additionalInfo.put(key, value);
	}

	/** The house number of the input this candidate was scored for, or null. */
	public AddressNumber getInputAddressNumber() {
		return m_inputAddressNumber;
	}

	public void setInputAddressNumber(AddressNumber number) {
		m_inputAddressNumber = number;
	}

	/** True when the candidate lies on a street range (an S3 candidate). */
	public boolean isS3() {
		return m_isS3;
	}

	public void setIsS3(boolean isS3) {
		m_isS3 = isS3;
	}

	public int getRangeCount() {
		return m_ranges.size();
	}

	public InternalScoringRange getRangeAt(int index) {
		return m_ranges.get(index);
	}

	public void addRange(InternalScoringRange range) {
		m_ranges.add(range);
	}

	/** The parse of the input the candidate was scored against. */
	public ParsedAddress getParsedAddress() {
		return m_parsedAddress;
	}

	public void setParsedAddress(ParsedAddress parsedAddress) {
		m_parsedAddress = parsedAddress;
	}

	/** Replaces the ranges of the candidate. */
	public InternalScoringRange[] getRanges() {
		return m_ranges.toArray(new InternalScoringRange[m_ranges.size()]);
	}

	public void setRanges(InternalScoringRange[] ranges) {
		m_ranges.clear();
		m_ranges.addAll(java.util.Arrays.asList(ranges));
	}

	/** The range that holds the input house number, or null. */
	public InternalScoringRange getMatchedRange() {
		return m_matchedRange;
	}

	public void setMatchedRange(InternalScoringRange range) {
		m_matchedRange = range;
	}

	public double getCombinedStreetScore() {
		return m_combinedStreetScore;
	}

	public void setCombinedStreetScore(double score) {
		m_combinedStreetScore = score;
	}

	public double getCombinedPostalScore() {
		return m_combinedPostalScore;
	}

	public void setCombinedPostalScore(double score) {
		m_combinedPostalScore = score;
	}

	public double getCombinedScore() {
		return m_combinedScore;
	}

	public void setCombinedScore(double score) {
		m_combinedScore = score;
	}

	public boolean isCloseMatch() {
		return m_closeMatch;
	}

	public void setCloseMatch(boolean closeMatch) {
		m_closeMatch = closeMatch;
	}
}
