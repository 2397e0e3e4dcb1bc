/*
 * Carries the attributes of one matched airport record and turns them into a CandidateAddress. The
 * setters store most values as given, but three single-character codes keep only their first
 * character, and a NUL character in that position becomes null. toCandidateAddress maps the name,
 * state, codes and location onto the candidate's standard fields. It writes the identifier and
 * numeric values into the candidate's additional fields under the KEY_ constants and carries the
 * close-match flag across.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * The USA_InternalAirportCandidate holds the attributes of a matched airport
 * and converts them into a CandidateAddress
 */

public class USA_InternalAirportCandidate implements ICandidate
{
    /**
     * Text fields start as empty strings rather than null, so an unset field reaches the candidate
     * as "". The three fields set through checkForNullChar can later become null.
     */
    private String m_airportName = "";
    private String m_locId = "";
    private String m_CFCC = "";
    private String m_use = "";
    private String m_ownerName = "";
    private String m_congesLev = "";
    private String m_servLev = "";
    private String m_hubSize = "";
    private String m_towerType = "";
    private String m_state = "";
    private String m_FIPSCnty = "";
    /**
     * Coordinates start at 0.0 and numeric fields at 0. An unset number is therefore written out
     * as "0", which cannot be told apart from a real zero.
     */
    private float m_X = (float)0.0;
    private float m_Y = (float)0.0;
    private int m_id = 0;
    private int m_elevation = 0;
    private int m_lrgCertEnp = 0;
    private int m_commEnp = 0;
    private int m_airTaxiEnp = 0;
    private int m_foreignEnp = 0;
    private int m_inTranEnp = 0;
    private int m_recNo = 0;
    /**
     * Only setCloseMatch changes this flag, and only to true; nothing in this class resets it.
     */
    private boolean m_closeMatchFlag = false;

    /**
     * These are the keys under which toCandidateAddress stores values in the candidate's
     * additional fields. They are public, so other code can use the same names.
     */
    public static final String KEY_LOC_ID = "LOC_ID";
    public static final String KEY_FIPS_CNTY = "FIPS_CNTY";
    public static final String KEY_ID = "ID";
    public static final String KEY_ELEVATION = "ELEVATION";
    public static final String KEY_LRG_CERT_ENP = "LRG_CERT_ENP";
    public static final String KEY_COMM_ENP = "COMM_ENP";
    public static final String KEY_AIR_TAXI_ENP = "AIR_TAXI_ENP";
    public static final String KEY_FOREIGN_ENP = "FOREIGN_ENP";
    public static final String KEY_IN_TRAN_ENP = "IN_TRAN_ENP";
    public static final String KEY_IREC_NO = "IREC_NO";

    public void setAirportName(String airportName)
    {
        m_airportName = airportName;
    }

    public String getAirportName()
    {
        return m_airportName;
    }

    public void setLocId(String locId)
    {
        m_locId = locId;
    }

    public String getLocId()
    {
        return m_locId;
    }

    public void setCFCC(String CFCC)
    {
        m_CFCC = CFCC;
    }

    public String getCFCC()
    {
        return m_CFCC;
    }

    public void setUse(String use)
    {
        m_use = use;
    }

    public String getUse()
    {
        return m_use;
    }

    public void setOwnerName(String ownerName)
    {
        m_ownerName = ownerName;
    }

    public String getOwnerName()
    {
        return m_ownerName;
    }

    /**
     * Keeps only the first character: "AB" stores "A", and a value starting with '\0' stores null.
     * The argument must be non-null and at least one character long, otherwise the call throws.
     */
    public void setCongesLev(String congesLev)
    {
        m_congesLev = checkForNullChar(congesLev.charAt(0));
    }

    public String getCongesLev()
    {
        return m_congesLev;
    }

    public void setServLev(String servLev)
    {
        m_servLev = servLev;
    }

    public String getServLev()
    {
        return m_servLev;
    }

    /**
     * Follows the same first-character rule and the same non-null, non-empty precondition as
     * setCongesLev.
     */
    public void setHubSize(String hubSize)
    {
        m_hubSize = checkForNullChar(hubSize.charAt(0));
    }

    public String getHubSize()
    {
        return m_hubSize;
    }

    /**
     * Follows the same first-character rule and precondition as setCongesLev.
     */
    public void setTowerType(String towerType)
    {
        m_towerType = checkForNullChar(towerType.charAt(0));;
    }

    public String getTowerType()
    {
        return m_towerType;
    }

    public void setState(String state)
    {
        m_state = state;
    }

    public String getState()
    {
        return m_state;
    }

    public void setFIPSCnty(String FIPSCnty)
    {
        m_FIPSCnty = FIPSCnty;
    }

    public String getFIPSCnty()
    {
        return m_FIPSCnty;
    }

    public void setX(float X)
    {
        m_X = X;
    }

    public float getX()
    {
        return m_X;
    }

    public void setY(float Y)
    {
        m_Y = Y;
    }

    public float getY()
    {
        return m_Y;
    }

    public void setId(int id)
    {
        m_id = id;
    }

    public int getId()
    {
        return m_id;
    }

    public void setElevation(int elevation)
    {
        m_elevation = elevation;
    }

    public int getElevation()
    {
        return m_elevation;
    }

    public void setLrgCertEnp(int lrgCertEnp)
    {
        m_lrgCertEnp = lrgCertEnp;
    }

    public int getLrgCertEnp()
    {
        return m_lrgCertEnp;
    }

    public void setCommEnp(int commEnp)
    {
        m_commEnp = commEnp;
    }

    public int getCommEnp()
    {
        return m_commEnp;
    }

    public void setAirTaxiEnp(int airTaxiEnp)
    {
        m_airTaxiEnp = airTaxiEnp;
    }

    public int getAirTaxiEnp()
    {
        return m_airTaxiEnp;
    }

    public void setForeignEnp(int foreignEnp)
    {
        m_foreignEnp = foreignEnp;
    }

    public int getForeignEnp()
    {
        return m_foreignEnp;
    }

    public void setInTranEnp(int inTranEnp)
    {
        m_inTranEnp = inTranEnp;
    }

    public int getInTranEnp()
    {
        return m_inTranEnp;
    }

    public void setRecNo(int recNo)
    {
        m_recNo = recNo;
    }

    public int getRecNo()
    {
        return m_recNo;
    }

    public void setCloseMatch()
    {
        m_closeMatchFlag = true;
    }

    public boolean isCloseMatch()
    {
        return m_closeMatchFlag;
    }

    /**
     * Builds a new candidate on each call and does not read theAddress or aConstraintsObj. The
     * airport name fills both MainAddress and FormattedStreetAddress. Area names 1 to 4 take the
     * state, CFCC, use and owner name, and generic fields 1 to 4 take the congestion, service, hub
     * and tower codes.
     */
    public CandidateAddress toCandidateAddress(Address theAddress, IConstraints aConstraintsObj)
        throws MapMarkerInternalException
    {
        CandidateAddress returnCandidate = new CandidateAddress();

        returnCandidate.setCountry("USA"); 
        returnCandidate.setMainAddress(getAirportName());
        returnCandidate.setFormattedStreetAddress(getAirportName());
        returnCandidate.setAreaName1(getState());
        returnCandidate.setAreaName2(getCFCC());
        returnCandidate.setAreaName3(getUse());
        returnCandidate.setAreaName4(getOwnerName());
        // X and Y are passed to DirectPosition in that order.
        returnCandidate.setLocation(new DirectPosition(getX(), getY()));
        returnCandidate.setGenericField1(getCongesLev());
        returnCandidate.setGenericField2(getServLev());
        returnCandidate.setGenericField3(getHubSize());
        returnCandidate.setGenericField4(getTowerType());
        returnCandidate.addKeyValueToAdditionalFields(KEY_LOC_ID, getLocId());
        returnCandidate.addKeyValueToAdditionalFields(KEY_FIPS_CNTY, getFIPSCnty());
        // Integers become decimal strings through String.valueOf; for example, an elevation of
        // 1234 is stored as "1234".
        returnCandidate.addKeyValueToAdditionalFields(KEY_ID, String.valueOf(getId()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_ELEVATION, String.valueOf(getElevation()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_LRG_CERT_ENP, String.valueOf(getLrgCertEnp()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_COMM_ENP, String.valueOf(getCommEnp()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_AIR_TAXI_ENP, String.valueOf(getAirTaxiEnp()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_FOREIGN_ENP, String.valueOf(getForeignEnp()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_IN_TRAN_ENP, String.valueOf(getInTranEnp()));
        returnCandidate.addKeyValueToAdditionalFields(KEY_IREC_NO, String.valueOf(getRecNo()));
        // The flag is passed on only when it is set, because the candidate is marked through a
        // no-argument setCloseMatch.
        if(isCloseMatch())
        {
            returnCandidate.setCloseMatch();
        }

        return returnCandidate;
    }

    /**
     * Maps the NUL character to null and any other character to a one-character string; for
     * example, 'C' becomes "C".
     */
    private String checkForNullChar(char testChar)
    {
        if(testChar == '\0')
        {
            return null;
        }
        else
        {
            return String.valueOf(testChar);
        }
    }

    /**
     * Produces a multi-line dump of every field between asterisk rules, in which a null field
     * prints as "null".
     */
    public String toString()
    {
        StringBuffer  string = new StringBuffer();

        string.append("*********************************************************************\n");
        string.append("Airport Name = "+getAirportName()+"\n");
        string.append("Loc Id = "+getLocId()+"\n");
        string.append("CCFC = "+getCFCC()+"\n");
        string.append("Use = "+getUse()+"\n");
        string.append("Owner Name = "+getOwnerName()+"\n");
        string.append("Congestion Level = "+getCongesLev()+"\n");
        string.append("Service Level = "+getServLev()+"\n");
        string.append("Hub Size = "+getHubSize()+"\n");
        string.append("Tower Type = "+getTowerType()+"\n");
        string.append("State = "+getState()+"\n");
        string.append("FIPS County = "+getFIPSCnty()+"\n");
        string.append("X Coord = "+getX()+"\n");
        string.append("Y Coord = "+getY()+"\n");
        string.append("ID = "+getId()+"\n");
        string.append("Elevation = "+getElevation()+"\n");
        string.append("Large Cert Enp = "+getLrgCertEnp()+"\n");
        string.append("Comm Enp = "+getCommEnp()+"\n");
        string.append("Air Taxi Enp = "+getAirTaxiEnp()+"\n");
        string.append("Foreign Enp = "+getForeignEnp()+"\n");
        string.append("In Tran Enp = "+getInTranEnp()+"\n");
        string.append("Record Number = "+getRecNo()+"\n");
        string.append("*********************************************************************");

        return string.toString();
    }
}
