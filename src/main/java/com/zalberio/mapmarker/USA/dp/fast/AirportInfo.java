package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Stores data for a single airport read from a dictionary file. Use the
 * vairous accessor methods to get at the data.
 */
public class AirportInfo  {

    /**
     * Plain holder with no validation. Each field holds whatever AirportDataReader decoded.
     */
    private String m_name;
    private String m_locationID;
    /**
     * True means private use. AirportFetcher turns this into PR or PU.
     */
    private boolean m_bUsePrivate;
    private String m_owner;
    /**
     * Signed. Negative values come only from elevation code 0 and reach no lower than -255.
     */
    private int m_elevation;
    /**
     * Congestion level, hub size and tower type use the character with value 0 to mean none.
     */
    private char m_congestionLevel;
    /**
     * Null when no service level is coded.
     */
    private String m_serviceLevel;
    /**
     * Each enplanement count is 0 when its code says none. Only this count can be read from four
     * bytes.
     */
    private int m_lrgCertEnp;
    private int m_commEnp;
    private int m_airTaxiEnp;
    private int m_foreignEnp;
    private int m_inTranEnp;
    private char m_hubSize;
    private char m_towerType;
    /**
     * Derived by the reader from m_FIPS rather than read from the file.
     */
    private String m_State;
    /**
     * Combined state and county FIPS, for example 48201. The reader takes FIPS / 1000 as the state
     * index.
     */
    private int m_FIPS;
    private int m_ID;
    /**
     * Raw stored integers. They are scaled by the metadata factors only in AirportFetcher.convert.
     */
    private int m_x;
    private int m_y;
    private int m_recNo;

    /**
     * Sets the name of the airport.
     *
     * @param name  the name of the airport.
     */
    public void setName(String name) {
        this.m_name = name;
    }
    /**
     * Retrieves the name of the airport.
     *
     * @return  the name of the airport.
     */
    public String getName() {
        return(m_name);
    }
    /**
     * Retrieves the classification code for the airport, which is always
     * "D59".
     *
     * @return the airport's classification code.
     */
    public String getCFCC() {
        // Constant for every airport, so there is no field or setter for it.
        return("D59");
    }
    /**
     * Sets the airport's location ID code.
     *
     * @param locationID  the airport's location ID code.
     */
    public void setLocationID(String locationID) {
        this.m_locationID = locationID;
    }
    /**
     * Retrieves the airport's location ID code.
     *
     * @return  the airport's location ID code.
     */
    public String getLocationID() {
        return(m_locationID);
    }
    /**
     * Sets the 'use private' flag.
     *
     * @param useState  the 'use private' flag.
     */
    public void setUsePrivate(boolean useState) {
        this.m_bUsePrivate = useState;
    }
    /**
     * Retrieves the 'use private' flag.
     *
     * @return  the 'use private' flag.
     */
    public boolean isUsePrivate() {
        return(m_bUsePrivate);
    }
    /**
     * Sets the airport's owner.
     *
     * @param owner  the airport's owner.
     */
    public void setOwner(String owner) {
        this.m_owner = owner;
    }
    /**
     * Retrieves the airport's owner.
     *
     * @return  the airport's owner.
     */
    public String getOwner() {
        return(m_owner);
    }
    /**
     * Sets the airport's elevation.
     *
     * @param elevation  the airport's elevation. May be negative.
     */
    public void setElevation(int elevation) {
        this.m_elevation = elevation;
    }
    /**
     * Retrieves the airport's elevation.
     *
     * @return  the airport's elevation. May be negative.
     */
    public int getElevation() {
        return(m_elevation);
    }
    /**
     * Sets the airport's congestion level, one of 'M', 'O', 'S' or 'U',
     * or the character 0 if there is none.
     *
     * @param congestionLevel  the congestion level.
     */
    public void setCongestionLevel(char congestionLevel) {
        this.m_congestionLevel = congestionLevel;
    }
    /**
     * Retrieves the airport's congestion level, one of 'M', 'O', 'S' or 'U',
     * or the character 0 if there is none.
     *
     * @return  the congestion level.
     */
    public char getCongestionLevel() {
        return(m_congestionLevel);
    }
    /**
     * Sets the airport's service level.
     *
     * @param serviceLevel  the airport's service level.
     */
    public void setServiceLevel(String serviceLevel) {
        this.m_serviceLevel = serviceLevel;
    }
    /**
     * Retrieves the airport's service level.
     *
     * @return  the airport's service level.
     */
    public String getServiceLevel() {
        return(m_serviceLevel);
    }
    /**
     * Sets the airport's Large Certified Enplanements.
     *
     * @param lrgCertEnp  the number of enplanements.
     */
    public void setLrgCertEnp(int lrgCertEnp) {
        this.m_lrgCertEnp = lrgCertEnp;
    }
    /**
     * Retrieves the airport's Large Certified Enplanements.
     *
     * @return  the number of enplanements.
     */
    public int getLrgCertEnp() {
        return(m_lrgCertEnp);
    }
    /**
     * Sets the airport's Commuter Enplanements.
     *
     * @param commEnp  the number of commuter enplanements.
     */
    public void setCommEnp(int commEnp) {
        this.m_commEnp = commEnp;
    }
    /**
     * Retrieves the airport's Commuter Enplanements.
     *
     * @return  the number of commuter enplanements.
     */
    public int getCommEnp() {
        return(m_commEnp);
    }
    /**
     * Sets the airport's AirTaxi Enplanements.
     *
     * @param airTaxiEnp  the number of AirTaxi enplanements.
     */
    public void setAirTaxiEnp(int airTaxiEnp) {
        this.m_airTaxiEnp = airTaxiEnp;
    }
    /**
     * Retrieves the airport's AirTaxi Enplanements.
     *
     * @return  the number of AirTaxi enplanements.
     */
    public int getAirTaxiEnp() {
        return(m_airTaxiEnp);
    }
    /**
     * Sets the airport's Foreign Enplanements.
     *
     * @param foreignEnp  the number of Foreign enplanements.
     */
    public void setForeignEnp(int foreignEnp) {
        this.m_foreignEnp = foreignEnp;
    }
    /**
     * Retrieves the airport's Foreign Enplanements.
     *
     * @return  the number of Foreign enplanements.
     */
    public int getForeignEnp() {
        return(m_foreignEnp);
    }
    /**
     * Sets the airport's InTran Enplanements.
     *
     * @param inTranEnp  the number of InTran enplanements.
     */
    public void setInTranEnp(int inTranEnp) {
        this.m_inTranEnp = inTranEnp;
    }
    /**
     * Retrieves the airport's InTran Enplanements.
     *
     * @return  the number of InTran enplanements.
     */
    public int getInTranEnp() {
        return(m_inTranEnp);
    }
    /**
     * Sets the airport's Hub Size.
     *
     * @param hubSize  the airport's hub size.
     */
    public void setHubSize(char hubSize) {
        this.m_hubSize = hubSize;
    }
    /**
     * Retrieves the airport's Hub Size.
     *
     * @return  the airport's hub size.
     */
    public char getHubSize() {
        return(m_hubSize);
    }
    /**
     * Sets the airport's Tower Type.
     *
     * @param towerType  the airport's tower type.
     */
    public void setTowerType(char towerType) {
        this.m_towerType = towerType;
    }
    /**
     * Retrieves the airport's Tower Type.
     *
     * @return  the airport's tower type.
     */
    public char getTowerType() {
        return(m_towerType);
    }
    /**
     * Sets the airport's 2 character state code.
     *
     * @param state the 2 character state code
     */
    public void setState(String state) {
        this.m_State = state;
    }
    /**
     * Retrieves the airport's 2 character state code.
     *
     * @return  the airport's 2 character state state code.
     */
    public String getState() {
        return(m_State);
    }
    /**
     * Sets the airport's combined state and county FIPS code.
     *
     * @param FIPSCode the combined state and county FIPS code
     */
    public void setFIPS(int FIPSCode) {
        this.m_FIPS = FIPSCode;
    }
    /**
     * Retrieves the airport's combined state and county FIPS code.
     *
     * @return  the combined state and county FIPS code
     */
    public int getFIPS() {
        return(m_FIPS);
    }
    /**
     * Sets the airport's ID code.
     *
     * @param ID the airport's ID code
     */
    public void setID(int ID) {
        this.m_ID = ID;
    }
    /**
     * Retrieves the airport's ID code
     *
     * @return  the airport's ID code.
     */
    public int getID() {
        return(m_ID);
    }
    /**
     * Sets the airport's X coordinate.
     *
     * @param x the airport's X coordinate
     */
    public void setX(int x) {
        this.m_x = x;
    }
    /**
     * Retrieves the X coordinate.
     *
     * @return          the airport's X coordinate.
     */
    public int getX() {
        return(m_x);
    }
    /**
     * Sets the airport's Y coordinate.
     *
     * @param y the airport's Y coordinate
     */
    public void setY(int y) {
        this.m_y = y;
    }
    /**
     * Retrieves the Y coordinate.
     *
     * @return          the airport's Y coordinate.
     */
    public int getY() {
        return(m_y);
    }
    /**
     * Sets the airport's record number.
     *
     * @param recNo the encoded recordnumber
     */
    public void setRecNo(int recNo) {
        // Read from one or two bytes, so the value is at most 65535.
        this.m_recNo = recNo;
    }
    /**
     * Retrieves the airport's record number.
     *
     * @return  the encoded record number.
     */
    public int getRecNo() {
        return(m_recNo);
    }
}
