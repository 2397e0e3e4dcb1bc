package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.ScoringAddress;

import java.util.Collection;

/**
 * Scores the postal code and area names of one side of a segment against the
 * input. The city may also match one of the side's alternate city names.
 */
public class CAN_SegmentAttributeScorer
{
	private final String m_postCode1;
	private final String m_postCode2;
	private final String m_areaName1;
	private final String m_areaName3;
	private final Collection<String> m_alternateAreaName3s;

	private double m_postalCode1Score;
	private double m_postalCode2Score;
	private double m_areaName1Score;
	private double m_areaName3Score;
	private boolean m_areaName3ScoreBasedOnAlternate;

	public CAN_SegmentAttributeScorer(String postCode1, String postCode2, String areaName1, String areaName3,
			Collection<String> alternateAreaName3s)
	{
		m_postCode1 = postCode1;
		m_postCode2 = postCode2;
		m_areaName1 = areaName1;
		m_areaName3 = areaName3;
		m_alternateAreaName3s = alternateAreaName3s;
	}

	public void score(ScoringAddress input)
	{
		scorePostalCodes(input);
		scoreAreaNames(input);
	}

	public void scorePostalCodes(ScoringAddress input)
	{
		m_postalCode1Score = input.scorePostCode1(m_postCode1);
		m_postalCode2Score = input.scorePostCode2(m_postCode2);
	}

	/**
	 * An alternate city is used only when it scores better than the side's own city.
	 */
	public void scoreAreaNames(ScoringAddress input)
	{
		m_areaName1Score = input.scoreAreaName1(m_areaName1);
		m_areaName3Score = input.scoreAreaName3(m_areaName3);
		m_areaName3ScoreBasedOnAlternate = false;
		if (m_alternateAreaName3s != null)
		{
			for (String alternate : m_alternateAreaName3s)
			{
				double score = input.scoreAreaName3(alternate);
				if (score > m_areaName3Score)
				{
					m_areaName3Score = score;
					m_areaName3ScoreBasedOnAlternate = true;
				}
			}
		}
	}

	public double getPostalCode1Score()
	{
		return m_postalCode1Score;
	}

	public double getPostalCode2Score()
	{
		return m_postalCode2Score;
	}

	public double getAreaName1Score()
	{
		return m_areaName1Score;
	}

	public double getAreaName3Score()
	{
		return m_areaName3Score;
	}

	public boolean isAreaName3ScoreBasedOnAlternate()
	{
		return m_areaName3ScoreBasedOnAlternate;
	}
}
