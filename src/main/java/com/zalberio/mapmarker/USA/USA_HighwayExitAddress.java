/*
 * Holds the highway, exit and state strings that identify a USA highway exit address, each with a
 * plain getter and setter. The class is abstract, so only subclasses are instantiated.
 */
package com.zalberio.mapmarker.USA;

/**
 * The USA_HighwayExitAddress represents the set of elements it takes to uniquely define
 * a USA address for highway exit geocoding
 */

public abstract class USA_HighwayExitAddress
{
    /**
     * Every field defaults to null, and the setters accept null.
     */
    private String m_hwyPreType;
    private String m_hwyName;
    private String m_hwySufType;
    private String m_hwyDir;
    private String m_hwyExitNum;
    private String m_hwyExitName;
    private String m_state;

    /**
     * Leaves every part null so that callers can fill the parts in through the setters.
     */
    public USA_HighwayExitAddress()
    {
        this(null, null, null, null, null, null, null);
    }

    /**
     * Stores each value exactly as given, with no trimming, validation or null checks.
     */
    public USA_HighwayExitAddress(String hwyPreType, String hwyName,
                                  String hwySufType, String hwyDir,
                                  String hwyExitNum, String hwyExitName,
                                  String state)
    {
        m_hwyPreType = hwyPreType;
        m_hwyName = hwyName;
        m_hwySufType = hwySufType;
        m_hwyDir = hwyDir;
        m_hwyExitNum = hwyExitNum;
        m_hwyExitName = hwyExitName;
        m_state = state;
    }

    public void setHwyPreType(String hwyPreType)
    {
        m_hwyPreType = hwyPreType;
    }

    public String getHwyPreType()
    {
        return m_hwyPreType;
    }

    public void setHwyName(String hwyName)
    {
        m_hwyName = hwyName;
    }

    public String getHwyName()
    {
        return m_hwyName;
    }

    public void setHwySufType(String hwySufType)  {
        m_hwySufType = hwySufType;
    }

    public String getHwySufType()
    {
        return m_hwySufType;
    }

    public void setHwyDir(String hwyDir)
    {
        m_hwyDir = hwyDir;
    }

    public String getHwyDir()
    {
        return m_hwyDir;
    }

    public void setHwyExitNum(String hwyExitNum)
    {
        m_hwyExitNum = hwyExitNum;
    }

    public String getHwyExitNum()
    {
        return m_hwyExitNum;
    }

    public void setHwyExitName(String hwyExitName)
    {
        m_hwyExitName = hwyExitName;
    }

    public String getHwyExitName()
    {
        return m_hwyExitName;
    }

    public void setState(String state)
    {
        m_state = state;
    }

    public String getState()
    {
        return m_state;
    }
}
