package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * Street candidate of a Canadian dictionary: it keeps the street name as the
 * postal data wrote it, the dictionary type, and whether it is a post office
 * box or an address point street.
 */
public class CAN_StreetCandidateAddress extends StreetCandidateAddress
{
	private String m_originalName;
	private boolean m_POBox;
	private boolean m_APCandidate;
	private CAN_DataDictionary.DICTIONARY_TYPE m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.STANDARD;
	private double m_rawMainAddressScore;

	public CAN_StreetCandidateAddress()
	{
	}

	public CAN_StreetCandidateAddress(Address addr)
	{
		super(addr);
	}

	/**
	 * Keeps the main address score as the dictionary name gave it, before the
	 * candidate adjusts its scores.
	 */
	public void score(ScoringAddress input)
	{
		super.score(input);
		m_rawMainAddressScore = getMainAddressScore();
	}

	public double getRawMainAddressScore()
	{
		return m_rawMainAddressScore;
	}

	public String getOriginalName()
	{
		return m_originalName;
	}

	public void setOriginalName(String originalName)
	{
		m_originalName = originalName;
	}

	public boolean isPOBox()
	{
		return m_POBox;
	}

	public void setPOBox(boolean POBox)
	{
		m_POBox = POBox;
	}

	public boolean isAPCandidate()
	{
		return m_APCandidate;
	}

	public void setAPCandidate(boolean APCandidate)
	{
		m_APCandidate = APCandidate;
	}

	public CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType()
	{
		return m_dictionaryType;
	}

	public void setDictionaryType(CAN_DataDictionary.DICTIONARY_TYPE dictionaryType)
	{
		m_dictionaryType = dictionaryType;
	}
}
