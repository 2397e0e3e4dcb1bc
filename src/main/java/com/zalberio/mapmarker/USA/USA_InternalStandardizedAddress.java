package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalStandardizedAddress;
import com.zalberio.mapmarker.common.ParsedNumber;

public class USA_InternalStandardizedAddress extends InternalStandardizedAddress implements ICandidate
{

	private char m_recordType = ' ';

	/**
	 * Default Constructor, do not modify.
	 */
	public USA_InternalStandardizedAddress()
	{
		super();
	}

	/**
	 * Constructor initializing the base class
	 * @param theBase
	 */
	public USA_InternalStandardizedAddress(Address theBase)
	{
		super(theBase);
		// The record type is copied only from another USA_InternalStandardizedAddress; otherwise
		// it stays blank.
		if (theBase instanceof USA_InternalStandardizedAddress)
			this.m_recordType = (((USA_InternalStandardizedAddress)theBase)).m_recordType;
	}

	/**
	 * Converts the internal class into a <code>CandidateAddress</code>
	 * 
	 * @return a CandidateAddress
	 * @throws MapMarkerInternalException
	 */
	public CandidateAddress toCandidateAddress(Address handlerInputAddress, 
			IConstraints constraints) throws MapMarkerInternalException
	{
		USA_IConstraints constr = USA_Constraints.convertFromConstraints(constraints);
		CandidateAddress retAddress =
			new CandidateAddress(this);

		// Set the formatted street address and the formatted location address 
		// from the candidate if the record type is a cassList record
		if (m_recordType == 'P')
		{
			// For 'P' records the input must be a USA_ParsedAddress, or this cast throws.
			boolean isMilitaryCandidate = ((USA_ParsedAddress)handlerInputAddress).isMilitary();

			retAddress.setFormattedStreetAddress(USA_CandidateUtils.getFormattedStreetAddress(retAddress,
			  m_recordType,/* pass in the original record type */
			  /*numAndCryptoString*/ null,
			  /*isFractional*/false,
			  /*theLastLine*/null,
			  /*isCassListZip4*/ false,
			  /*base*/null,
			  /*pUnitPart2*/null,
			  isMilitaryCandidate,/* To get military range */
			  new ParsedNumber(handlerInputAddress.getAddressNumber()),
			  false));
		}
		else
		{
			// Other record types use the input's main address as the formatted street line.
			retAddress.setFormattedStreetAddress(getInputAddress().getMainAddress());
		}
		// The location line is formatted for every record type, after the street line has been
		// set.
		retAddress.setFormattedLocationAddress(
			USA_CandidateUtils.getFormattedLocationAddress(retAddress));

		// If in CASS mode then copy the place name and generic fields from the input
		if (constr.isCassMode())
		{
			// In CASS mode the place name is copied even when null, while generic fields 3 and 4
			// are copied only when set, so existing values are not replaced with null.
			retAddress.setPlaceName(handlerInputAddress.getPlaceName());

			if (handlerInputAddress.getGenericField3() != null)
				retAddress.setGenericField3(handlerInputAddress.getGenericField3());

			if (handlerInputAddress.getGenericField4() != null)
				retAddress.setGenericField4(handlerInputAddress.getGenericField4());

			// Add a DPV code if appropriate
			if (constr.isDpvMode())
				retAddress.addKeyValueToAdditionalFields("DPV_FN1", "A1");
		}

		return retAddress;
	}

	/**
	 * Declared as part of the ICandidate interface
	 */
	public boolean isCloseMatch()
	{
		// Standardized addresses always count as close matches, unlike the other internal
		// candidates in this package.
		return true;
	}

	/**
	 * Setter for the record type
	 * @param rt RecordType to set
	 */
	public void setRecordType(char rt)
	{
		this.m_recordType = rt;
	}
}
