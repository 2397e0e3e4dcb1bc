package com.zalberio.mapmarker.CZE.address;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

public class CZE_ParsedAddress extends ParsedAddress
{
    private boolean m_isCISDOMPresent;
    private boolean m_isCISORPresent;

	/**
	 * @return the probableCISOR
	 */
	public String getProbableCISOR()
	{
		return probableCISOR;
	}
	/**
	 * @param probableCISOR the probableCISOR to set
	 */
	public void setProbableCISOR(String probableCISOR)
	{
		this.probableCISOR = probableCISOR;
		if(!StringUtilities.isEmpty(probableCISOR))
			setCISORPresent(true);
	
	}
	/**
	 * @return the probablePISOR
	 */
	public String getProbablePISOR()
	{
		return probablePISOR;
	}
	/**
	 * @param probablePISOR the probablePISOR to set
	 */
	public void setProbablePISOR(String probablePISOR)
	{
		// As with CISOR, a non-empty value sets the PISOR flag, and nothing here ever resets it.
		this.probablePISOR = probablePISOR;
		if(!StringUtilities.isEmpty(probablePISOR))
			setPISORPresent(true);
	}
	private boolean m_isPISORPresent;
	private String probableCISDOM = null;
	private String probableCISOR = null;
	private String probablePISOR = null;
	/**
     * @param country
     * @param language
     */
    public CZE_ParsedAddress(String country, String language)
    {
        super(country, language);
    }

    /**
     * copy
     * 
     * @param pAddr
     */
    public void copy(CZE_ParsedAddress pAddr)
    {
        // Copies the base state and then the three flags; the three probable strings are not
        // copied.
        super.copy(pAddr);
        m_isCISDOMPresent = pAddr.m_isCISDOMPresent;
        m_isCISORPresent = pAddr.m_isCISORPresent;
        m_isPISORPresent = pAddr.m_isPISORPresent;
    }

    /**
     * @return true if CISDOM is present otherwise false
     */
    public boolean isCISDOMPresent()
    {
        return m_isCISDOMPresent;
    }

    /**
     * @param value
     *            true if CISDOM is present
     */
    public void setCISDOMPresent(boolean value)
    {
        m_isCISDOMPresent = value;
    }

    /**
     * @return true if CISOR is present
     */
    public boolean isCISORPresent()
    {
        return m_isCISORPresent;
    }

    /**
     * @param value
     *            true if CISOR is present
     */
    public void setCISORPresent(boolean value)
    {
        m_isCISORPresent = value;
    }
    /**
     * @return true if PISOR is present
     */
	public boolean isPISORPresent()
	{
		return m_isPISORPresent;
	}
	public String getProbableCISDOM()
	{
		return probableCISDOM;
	}
	public void setProbableCISDOM(String probableCISDOM)
	{
		// A non-empty value sets the CISDOM flag; null or empty leaves the flag unchanged.
		this.probableCISDOM = probableCISDOM;
		if(!StringUtilities.isEmpty(probableCISDOM))
			setCISDOMPresent(true);
	}
	public void setPISORPresent(boolean isPISORPresent)
	{
		this.m_isPISORPresent = isPISORPresent;
	}
}
