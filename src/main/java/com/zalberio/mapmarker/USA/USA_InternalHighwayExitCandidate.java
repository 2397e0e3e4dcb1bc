package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * Highway exit candidate. The highway parts and state are held by the superclass, while exit ID,
 * city, ZIP code and location are kept here.
 */
public class USA_InternalHighwayExitCandidate 
extends USA_HighwayExitAddress implements ICandidate
{
	private String m_exitID = null;

	private String m_hwySufNum = null;

	private String m_city = null;
	private String m_zipCode = null;

	private DirectPosition m_location = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalberio.mapmarker.common.ICandidate#isCloseMatch()
	 */
	public boolean isCloseMatch()
	{
		return false;
	}

	public USA_InternalHighwayExitCandidate()
	{
		super();
	}

	public USA_InternalHighwayExitCandidate(
		String exitID,
		String hwyPreType,
		String hwyName,
		String hwyPostType,
		String hwyDir,
		String hwyExitNum,
		String hwyExitName,
		String city,
		String state,
		String zipCode,
		DirectPosition location)
	{
		super(hwyPreType, hwyName, hwyPostType, hwyDir, hwyExitNum, hwyExitName, state);
		m_exitID = exitID;
		m_city = city;
		m_zipCode = zipCode;
		m_location = location;

	}

	/**
	 * Wraps x and y in a new DirectPosition and delegates to the other constructor.
	 */
	public USA_InternalHighwayExitCandidate(
		String exitID,
		String hwyPreType,
		String hwyName,
		String hwyPostType,
		String hwyDir,
		String hwyExitNum,
		String hwyExitName,
		String city,
		String state,
		String zipCode,
		double x,
		double y)
	{
		this(
			exitID,
			hwyPreType,
			hwyName,
			hwyPostType,
			hwyDir,
			hwyExitNum,
			hwyExitName,
			city,
			state,
			zipCode,
			new DirectPosition(x, y));
	}

	/**
	 * Prepares the internal class for the sink
	 *
	 * @param handlerInputAddress
	 * @param constraints
	 * @return a <code>com.zalberio.mapmarker.CandidateAddress</code>
	 * loaded with the appropriate data to be sent to the client
	 * @throws com.zalberio.mapmarker.MapMarkerInternalException
	 */
	public CandidateAddress toCandidateAddress(Address handlerInputAddress, IConstraints constraints)
		throws MapMarkerInternalException
	{
		// Builds a new CandidateAddress from this object's fields only; neither argument is read.
		CandidateAddress address = new CandidateAddress();
		// Generic field 1 holds the exit ID, generic field 2 the exit number and generic field 3
		// the exit name.
		address.setGenericField1(m_exitID);
		address.setPreThoroughfareType(getHwyPreType());
		address.setMainAddress(getHwyName());
		// The highway name serves as both the main address and the formatted street address.
		address.setFormattedStreetAddress(getHwyName());
		address.setPostThoroughfareType(getHwySufType());
		address.setPreDirectional(getHwyDir());
		address.setGenericField2(getHwyExitNum());
		address.setGenericField3(getHwyExitName());
		// The city goes to area name 3 and the state to area name 1.
		address.setAreaName3(m_city);
		address.setAreaName1(getState());
		address.setPostCode1(m_zipCode);
		address.setLocation(m_location);
		// Highway exit results always report location precision 7.
		address.setLocationPrecision(7);
		return address;
	}

	/**
	 * The parameter shares the field's name, so the field must be written through this.
	 */
	public void setExitID(String m_exitID)
	{
		this.m_exitID = m_exitID;
	}

	public String getExitID()
	{
		return m_exitID;
	}

	/**
	 * Returns the hwySufNum.
	 * @return String
	 */
	public String getHwySufNum()
	{
		return m_hwySufNum;
	}

	/**
	 * Sets the hwySufNum.
	 * @param hwySufNum The hwySufNum to set
	 */
	public void setHwySufNum(String hwySufNum)
	{
		this.m_hwySufNum = hwySufNum;
	}

	/**
	 * Returns the city.
	 * @return String
	 */
	public String getCity()
	{
		return m_city;
	}

	/**
	 * Sets the city.
	 * @param city The city to set
	 */
	public void setCity(String city)
	{
		this.m_city = city;
	}

	/**
	 * Returns the zipCode.
	 * @return String
	 */
	public String getZipCode()
	{
		return m_zipCode;
	}

	/**
	 * Sets the zipCode.
	 * @param zipCode The zipCode to set
	 */
	public void setZipCode(String zipCode)
	{
		this.m_zipCode = zipCode;
	}

	/**
	 * Sets the location.
	 * @param location The location to set
	 */
	public void setLocation(DirectPosition location)
	{
		this.m_location = location;
	}
	
	public DirectPosition getLocation()
	{
		return m_location;
	}

}
