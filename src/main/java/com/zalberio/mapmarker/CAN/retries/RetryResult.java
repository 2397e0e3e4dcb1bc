package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;

/**
 * The outcome of an AbstractRetry: whether it applied, the parsed address from before it (to put
 * back if the retry finds nothing), and whether the search and the candidates' parse changed.
 */
public class RetryResult
{
	private static final RetryResult NON_APPLY = new RetryResult(false, null, false, false);

	private final boolean m_applied;
	private final CAN_ParsedAddress m_originalAddress;
	private final boolean m_searchChanged;
	private final boolean m_parseChanged;

	private RetryResult(boolean applied, CAN_ParsedAddress originalAddress, boolean searchChanged, boolean parseChanged)
	{
		m_applied = applied;
		m_originalAddress = originalAddress;
		m_searchChanged = searchChanged;
		m_parseChanged = parseChanged;
	}

	public static RetryResult makeNonApplyResult()
	{
		return NON_APPLY;
	}

	public static RetryResult makeApplyResult(CAN_ParsedAddress originalAddress, boolean searchChanged, boolean parseChanged)
	{
		return new RetryResult(true, originalAddress, searchChanged, parseChanged);
	}

	public boolean isApplied()
	{
		return m_applied;
	}

	public CAN_ParsedAddress getOriginalAddress()
	{
		return m_originalAddress;
	}

	public boolean isSearchChanged()
	{
		return m_searchChanged;
	}

	public boolean isParseChanged()
	{
		return m_parseChanged;
	}
}
