package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoDataRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_Zip4DataRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

public class USA_InternalPostalCandidate extends InternalPostalCandidate
{

	/**
	 * setPostInfoRecord must be called before getPoint, getMatchLevel, getAreaName1, getAreaName3
	 * or getCensusBlock without a zip4 record, since they dereference this record.
	 */
	private USA_PostInfoDataRecord m_postInfoRecord = null;
	private USA_Zip4DataRecord m_zip4Record = null;
	private String m_matchedZip4 = null;
	private int m_dictNum = 0;

	public void setPostInfoRecord(USA_PostInfoDataRecord record)
	{
		m_postInfoRecord = record;
		// Values below 10000 are padded to five digits, e.g. 2134 becomes "02134"; larger values
		// print as they are.
		int zip5 = record.getZip5();
		if (zip5 > 9999)
			setPostCode1(Integer.toString(zip5));
		else
			setPostCode1(StringUtilities.intToLeadingZeroString(5, zip5));
	}

	public USA_PostInfoDataRecord getPostInfoRecord()
	{
		return m_postInfoRecord;
	}

	public void setZip4Record(USA_Zip4DataRecord record)
	{
		m_zip4Record = record;
	}

	public void setMatchedZip4(String zip4)
	{
		m_matchedZip4 = zip4;
	}

	public String getPostCode2()
	{
		// A matched zip4 takes precedence over the stored post code 2.
		if (m_matchedZip4 != null)
			return m_matchedZip4;
		else
			return super.getPostCode2();
	}

	/**
	 * Get the point.
	 *
	 * @return a DirectPosition.
	 */
	public DirectPosition getPoint()
	{
		// Zip4 offsets are applied only when the base record is not a point ZIP; a point ZIP uses
		// zero offsets even if a zip4 record is set.
		if (m_zip4Record != null &&
			(!m_postInfoRecord.isPointZip()))
		{
			return
				m_postInfoRecord.createPointFromOffsets(
					m_zip4Record.getLongitudeOffset(),
					m_zip4Record.getLatitudeOffset());
		}
		else
		{
			// In the point case, the base record contains the point.
			// NOTE: We don't need to get the zip-4 offsets, obviously,
			// in that case.
			DirectPosition pos = m_postInfoRecord.createPointFromOffsets(0L, 0L);
			// A null point becomes a default DirectPosition, so this branch never returns null.
			return pos != null ? pos : new DirectPosition();
		}
	}

	/**
	 * Get the match level.  This is either the vanilla zip5 match,
	 * or, if the zip4 matches, the precision of the zip4 point.
	 */
	public int getMatchLevel()
	{
		// Point ZIPs always report 12, which buildPrecisionCode turns into "Z6", whatever zip4
		// record is set.
		if (m_postInfoRecord.isPointZip())
			return 12;
		else if (m_zip4Record != null)
			return m_zip4Record.getPrecision();
		else
			return m_postInfoRecord.getPrecision();
	}

	/**
	 * Get the AreaName1.
	 * This is the state from the base zip5 record or the state abbreviation
	 * derived from the FIPS code if one is present in the base zip5 record.
	 */
	public String getAreaName1()
	{
		// A non-negative state FIPS indexes STATE_ABBREVIATIONS; a negative one falls back to the
		// stored area name.
		if (m_postInfoRecord.getStateFIPS() >= 0)
			return USA_CandidateConstants.STATE_ABBREVIATIONS[
				m_postInfoRecord.getStateFIPS()];
		else
			return m_postInfoRecord.getAreaName1();
	}

	/**
	 * Get the AreaName3.
	 * This is the city string from the zip5/zip9 record
	 */
	public String getAreaName3()
	{
		return m_postInfoRecord.getAreaName3();
	}

	/**
	 * Get the Census Block.
	 * This is from the zip4 record if present, else it is the FIPS code of
	 * the base zip5 record.
	 */
	public String getCensusBlock()
	{
		if (m_zip4Record != null)
			return m_zip4Record.getCensusBlock();
		else
			return m_postInfoRecord.getFIPS();
	}

	public void setDictionary(int dictNum)
	{
		m_dictNum = dictNum;
	}

	public int getDictionaryNumber()
	{
		return m_dictNum;
	}

	public void scorePostCode1(Address input)
	{
		// Always equals this candidate's record score.
		setPostCode1Score(1.0);
	}

	public void scorePostCode2(Address input)
	{
		// Input without a zip4 scores 1.0; input with a zip4 scores 1.0 only when a zip4 record
		// was matched, else 0.0.
		if (input.getPostCode2() != null)
		{
			if (m_zip4Record != null)
				setPostCode2Score(1.0);
			else
				setPostCode2Score(0.0);
		}
		else
			setPostCode2Score(1.0);
	}

	public CandidateAddress toCandidateAddress(Address handlerInputAddress, IConstraints constraints)
		throws MapMarkerInternalException
	{
		CandidateAddress addr = super.toCandidateAddress(handlerInputAddress, 
				constraints);
		String fips = getCensusBlock();
		// CENSUS_BLOCK is added only when a block or FIPS value exists.
		if (fips != null)
			addr.addKeyValueToAdditionalFields(
				"CENSUS_BLOCK",
				fips);
		return addr;
	}

	public String buildPrecisionCode(CandidateAddress candidate)
	{

		// Precision 3 gives Z1, 4 gives Z2, 5 gives Z3, 12 gives Z6 and 0 gives Z0; any other
		// precision yields an empty string.
		int matchPrecision = candidate.getLocationPrecision();
		if (matchPrecision == 3)
			return "Z1";
		else
			if (matchPrecision == 4)
				return "Z2";
			else
				if (matchPrecision == 5)
					return "Z3";
				else
					if (matchPrecision == 12)
						return "Z6";
					else
						if (matchPrecision == 0)
							return "Z0";
						else
							return "";
	}

}
