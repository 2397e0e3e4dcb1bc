package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_InternalCandidateConstants;
import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;

/**
 * Census areas (dissemination area, metropolitan area, subdivision and tract)
 * of one side of a street segment, written to the output address as
 * additional fields.
 */
public class CAN_CensusInfo
{
	private final String m_DA;
	private final String m_CMA;
	private final String m_CSD;
	private final String m_CT;
	private boolean m_left;
	private boolean m_right;

	/**
	 * @param left true for the left side of the segment, false for the right side
	 */
	public CAN_CensusInfo(String da, String cma, String csd, String ct, boolean left)
	{
		m_DA = da;
		m_CMA = cma;
		m_CSD = csd;
		m_CT = ct;
		m_left = left;
		m_right = !left;
	}

	/**
	 * @return the census values both sides share, written to the fields of both
	 *         sides, or null if either side is missing or they share none
	 */
	public static CAN_CensusInfo makeShared(CAN_CensusInfo left, CAN_CensusInfo right)
	{
		if (left == null || right == null)
			return null;
		String da = same(left.m_DA, right.m_DA);
		String cma = same(left.m_CMA, right.m_CMA);
		String csd = same(left.m_CSD, right.m_CSD);
		String ct = same(left.m_CT, right.m_CT);
		if (da == null && cma == null && csd == null && ct == null)
			return null;
		CAN_CensusInfo shared = new CAN_CensusInfo(da, cma, csd, ct, true);
		shared.m_right = true;
		return shared;
	}

	private static String same(String a, String b)
	{
		return a != null && a.equals(b) ? a : null;
	}

	public void output(Address output)
	{
		HashMap fields = output.getAdditionalFields();
		if (fields == null)
			fields = new HashMap();
		if (m_left)
		{
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_LEFT_DA, m_DA);
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_LEFT_CMA, m_CMA);
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_LEFT_CSD, m_CSD);
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_LEFT_CT, m_CT);
		}
		if (m_right)
		{
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_RIGHT_DA, m_DA);
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_RIGHT_CMA, m_CMA);
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_RIGHT_CSD, m_CSD);
			put(fields, CAN_InternalCandidateConstants.CAN_CENSUS_RIGHT_CT, m_CT);
		}
		output.setAdditionalFields(fields);
	}

	private static void put(HashMap fields, String key, String value)
	{
		if (value != null)
			fields.put(key, value);
	}
}
