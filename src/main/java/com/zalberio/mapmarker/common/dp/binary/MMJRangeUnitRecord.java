package com.zalberio.mapmarker.common.dp.binary;

/**
 * MMJRangeUnitRecord contains data about the units of a range
 */
public class MMJRangeUnitRecord extends 
    AbstractMMJAlternateDataRecord
{
    /**
     * Plain holder for one unit range. All four values are kept as the given strings and start as
     * null. They are not parsed or checked, so nothing keeps the low unit below the high unit.
     */
    private String lowUnit = null;
    private String highUnit = null;
    private String unitType = null;
    private String placeName = null;

    /**
     * set the low unit value for this unit
     * @param lowUnit the low unit value for this record
     */
    public void setLowUnit(String lowUnit)
    {
        this.lowUnit = lowUnit;
    }

    /**
    * returns the low unit value for this unit
    * @return the low unit value for this record
    */
    public String getLowUnit()
    {
        return this.lowUnit;
    }

    /**
     * Sets the high unit number for this unit
     * @param highUnit the high unit number
     */
    public void setHighUnit(String highUnit)
    {
        this.highUnit = highUnit;
    }

    /**
     * gets the high unit number for this unit
     * @return the high unit number for this unit
     */
    public String getHighUnit()
    {
        return this.highUnit;
    }

    /**
     * Sets the unit type for this unit
     * @param unitType the unit type for this unit
     */
    public void setUnitType(String unitType)
    {
        this.unitType = unitType;
    }

    /**
     * gets the unit type for this unit
     * @return the unit type for this unit
     */
    public String getUnitType()
    {
        return this.unitType;
    }

    /**
     * set the place name for this unit
     * @param placeName the place name for this unit
     */
    public void setPlaceName(String placeName)
    {
        this.placeName = placeName;
    }

    /**
     * gets the place name for this unit
     * @return the place name
     */
    public String getPlaceName()
    {
        return this.placeName;
    }

}
