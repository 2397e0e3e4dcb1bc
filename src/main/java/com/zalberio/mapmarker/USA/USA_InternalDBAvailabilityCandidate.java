package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

/**
 * Candidate that carries database availability flags instead of an address; it is never a close
 * match.
 */
public class USA_InternalDBAvailabilityCandidate implements ICandidate
{
	/**
	 * Database availability flags, passed back to the caller when
	 * <code>toCandidateAddress</code> is called.
	 */
	private int m_dbFlags = 0;

	/**
	 * Used to determine if the street database is available.
	 */
	public final static short STREET_DB = 1;
	
	/**
	 * Used to determine if the centroid database is available.
	 */
	public final static short CENTROID_DB = 2;
	
	/**
	 * Used to determine if the user dictionary is available.
	 */
	public final static short USER_DB = 4;

	/**
	 * Used to determine not only if all databases are avaialable, but also
	 * useful as a getter method to tell what mode in which each engine is
	 * running (street, centroid only, and whether or not the user dictionary is
	 * being used).
	 */
	public final static short ALL_DB = (short)(STREET_DB | CENTROID_DB | USER_DB);

	public USA_InternalDBAvailabilityCandidate()
	{
	}

	/**
	 * Expected to be a combination of STREET_DB, CENTROID_DB and USER_DB; the value is not
	 * checked.
	 */
	public void setDBFlags(int dbFlags)
	{
		m_dbFlags = dbFlags;
	}

	public int getDBFlags()
	{
		return m_dbFlags;
	}

	public CandidateAddress toCandidateAddress(Address handlerInputAddress, IConstraints constraints)
	{
		CandidateAddress addr = new CandidateAddress();
		addr.setCountry("USA");
		// The flags travel as a decimal string in generic field 1, e.g. STREET_DB | USER_DB gives
		// "5".
		addr.setGenericField1(String.valueOf(m_dbFlags));
		return addr;
	}

	public boolean isCloseMatch()
	{
		return false;
	}
}
