package com.zalberio.mapmarker.USA;

/**
 * The USA_HighwayExitParsedAddress contains methods to help parse
 * highway exit addresses and to provide information on that parsing
 */

public class USA_HighwayExitParsedAddress extends USA_HighwayExitAddress
{
    /**
     * The exit suffix exists only on the parsed form, not on the base class; all three found flags
     * start false.
     */
    private String m_hwyExitSuf = null;

    /**
     * These flags are independent of the field values; the setters for names and numbers never
     * change them, so the parser must set them explicitly.
     */
    private boolean m_exitFound = false;
    private boolean m_nameFound = false;
    private boolean m_dirFound = false;

    public USA_HighwayExitParsedAddress()
    {
    	super();
    }

    public USA_HighwayExitParsedAddress(String hwyPreType, String hwyName,
                                        String hwySufType, String hwyDir,
                                        String hwyExitNum, String hwyExitName,
                                        String state)
    {
        super(hwyPreType, hwyName,
              hwySufType, hwyDir,
              hwyExitNum, hwyExitName,
              state);
    }

    /**
     * Updates the attributes of this USA_HighwayExitParsedAddress with those of
     * the one passed as a parameter
     *
     * @param address the USA_HighwayExitParsedAddress to use in updating this
     *                object's attributes
     */

    public void copy(USA_HighwayExitParsedAddress address)
    {
    	// Overwrites every field, including the suffix and all three flags, with the other
    	// object's values; the references are shared, not copied. A null argument throws
    	// NullPointerException.
    	setHwyPreType(address.getHwyPreType());
    	setHwyName(address.getHwyName());
    	setHwySufType(address.getHwySufType());
    	setHwyDir(address.getHwyDir());
    	setHwyExitNum(address.getHwyExitNum());
    	setHwyExitName(address.getHwyExitName());
    	setHwyExitSuf(address.getHwyExitSuf());
    	setState(address.getState());
		m_exitFound = address.hasExit();
		m_nameFound = address.hasName();
		m_dirFound = address.hasDir();
    }

	/**
	 * Sets the exit address suffix of this highway exit address
	 *
	 * @param hwyExitSuf String representing the suffix to set
	 */

    public void setHwyExitSuf(String hwyExitSuf)
    {
    	m_hwyExitSuf = hwyExitSuf;
    }

	/**
     * Returns the exit address suffix of this highway exit address
     *
     * @return String representing the suffix
     */

	public String getHwyExitSuf()
	{
		return m_hwyExitSuf;
	}

	/**
	 * Sets the flag indicating if an exit was properly parsed out of the original
	 * user-provided input address
	 *
	 * @param exitFound true if an exit was parsed, false if no exit was parsed
	 */

	public void setExitFound(boolean exitFound)
	{
		m_exitFound = exitFound;
	}

	/**
	 * Indicates if an exit was parsed out of the original user-provided input
	 * address (do not use getHwyExitName to determine this as this could be an
	 * empty string)
	 *
	 * @return true if an exit was parsed, false if no exit was parsed
	 */

	public boolean hasExit()
	{
		return m_exitFound;
	}

	/**
	 * Sets the flag indicating if an exit name was parsed out of the original
	 * user-provided input address
	 *
	 * @param nameFound true if a name was parsed, false otherwise
	 */

	public void setNameFound(boolean nameFound)
	{
		m_nameFound = nameFound;
	}

	/**
	 * Indicates if an exit name was parsed out of the original user-provided
	 * input address
	 *
	 * @return true if a name was parsed, false otherwise
	 */

	public boolean hasName()
	{
		return m_nameFound;
	}

	/**
	 * Sets the flag indicating if a direction was parsed out of the original
	 * user-provided input address
	 *
	 * @param dirFound true if a direction was parsed, false otherwise
	 */

	public void setDirFound(boolean dirFound)
	{
		m_dirFound = dirFound;
	}

	/**
	 * Indicates if a direction was parsed out of the original user-provided
	 * input address
	 *
	 * @return true if a direction was parsed, false otherwise
	 */

	public boolean hasDir()
	{
		return m_dirFound;
	}

    /**
     * Omits the exit suffix and the found flags; null fields print as "null".
     */
    public String toString()
    {
        StringBuffer string = new StringBuffer();

        string.append("Highway Pre Type: " + getHwyPreType() + "\n");
        string.append("Highway Name: " + getHwyName() + "\n");
        string.append("Highway Suf Type: " + getHwySufType() + "\n");
        string.append("Highway Exit Name: " + getHwyExitName() + "\n");
        string.append("Highway Exit Number: " + getHwyExitNum() + "\n");
        string.append("Highway Direction: " + getHwyDir() + "\n");
        string.append("Highway State: " + getState() + "\n");

        return string.toString();
    }
}
