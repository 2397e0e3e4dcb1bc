/*
 * Exposes the protected fields of UserCandidateRange through getters and renders them as text.
 * toString prints the range fields, the unit counts, then each range unit, by copying it into a
 * UniversalUserCandidateRangeUnit and appending its own toString.
 */
package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.common.Address;

import java.util.Map;

// this is a wrapper for passing around UserCandidateRange
public class UniversalUserCandidateRange extends UserCandidateRange
{

	public UniversalUserCandidateRange()
	{
		super();
	}

	public UniversalUserCandidateRange(UserCandidateRange range)
	{
		super();
		// Fills this wrapper from an existing range through the inherited copy.
		copy(range);
	}

	// get methods various elements for candidate ranges.

	public Map getAdditionalFields()
	{
		return m_additionalFields;
	}
	public String getLowAddressNumber()
	{
		return m_lowAddressNumber;
	}
	public String getHighAddressNumber()
	{
		return m_highAddressNumber;
	}
	public String getStreetSide()
	{
		return m_streetSide;
	}
	public String getRangeType()
	{
		return m_rangeType;
	}
	public Address getRangeAddress()
	{
		return m_rangeAddress;
	}

	public String toString()
	{
		String lineSep = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer(512);

		buffer.append(lineSep);
		buffer.append("\tlowAddressNumber:");
		buffer.append(getLowAddressNumber());
		buffer.append(lineSep);
		buffer.append("\thighAddressNumber:");
		buffer.append(getHighAddressNumber());
		buffer.append(lineSep);
		buffer.append("\tstreetSide:");
		buffer.append(getStreetSide());
		buffer.append(lineSep);
		buffer.append("\trangeType:");
		buffer.append(getRangeType());
		buffer.append(lineSep);
		buffer.append("\trangeAddress:");
		// Appends the Address's toString, or "null" if no range address was set.
		buffer.append(getRangeAddress());

		int numPossible = getTotalPossibleRangeUnits();
		buffer.append(lineSep);
		buffer.append("\ttotalPossibleRangeUnits:");
		buffer.append(numPossible);

		int numReturned = getRangeUnitCount();
		buffer.append(lineSep);
		buffer.append("\trangeUnitCount:");
		buffer.append(numReturned);

		// Loops over the returned units (getRangeUnitCount), which is not necessarily
		// getTotalPossibleRangeUnits. Each unit is written on a new tab-prefixed line.
		for (int j = 0; j < numReturned; j++)
		{
			buffer.append(lineSep);
			buffer.append("\tRangeUnit:");
			buffer.append(j);

			UserCandidateRangeUnit rangeUnit = getRangeUnitAt(j);
			// this is a candidate range Unit returned from the geocode.
			buffer.append(lineSep);
			buffer.append("\t");

			UniversalUserCandidateRangeUnit uRangeUnit =
				new UniversalUserCandidateRangeUnit();
			uRangeUnit.copy(rangeUnit);
			buffer.append(uRangeUnit.toString());
		}

		return buffer.toString();
	}

}
