/*
 * Holds thirteen independent boolean flags, one per address part (number, post codes 1 and 2, area
 * names 1 to 4, street name, type and directional, place name), plus matchOnAllStreetFields and
 * matchOnInputFields. The no-argument constructor leaves every flag false. The copy constructor
 * takes every flag from any FieldsMatching, giving an independent snapshot: booleans are copied by
 * value, so later changes to either object do not reach the other. No flag is tied to another in
 * this class.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.FieldsMatching;

/**
 * The fields that a candidate must match for it to be returned. Every flag starts false.
 */
public class GeocodeMatchFields implements FieldsMatching
{
    private boolean matchOnAddressNumber;
    private boolean matchOnPostCode1;
    private boolean matchOnPostCode2;
    private boolean matchOnAreaName1;
    private boolean matchOnAreaName2;
    private boolean matchOnAreaName3;
    private boolean matchOnAreaName4;
    /**
     * Kept apart from the street name, type and directional flags; nothing in this class sets or
     * reads them together.
     */
    private boolean matchOnAllStreetFields;
    private boolean matchOnStreetName;
    private boolean matchOnStreetType;
    private boolean matchOnStreetDirectional;
    private boolean matchOnPlaceName;
    private boolean matchOnInputFields;

    /**
     * Every flag keeps Java's default of false, so a new instance requires no field to match.
     */
    public GeocodeMatchFields()
    {
    }

    /**
     * Copies the values of another instance.
     */
    public GeocodeMatchFields(FieldsMatching other)
    {
        // Copies field by field through the FieldsMatching getters, so any implementation is
        // accepted; a null source throws NullPointerException on this first call.
        this.matchOnAddressNumber = other.isMatchOnAddressNumber();
        this.matchOnPostCode1 = other.isMatchOnPostCode1();
        this.matchOnPostCode2 = other.isMatchOnPostCode2();
        this.matchOnAreaName1 = other.isMatchOnAreaName1();
        this.matchOnAreaName2 = other.isMatchOnAreaName2();
        this.matchOnAreaName3 = other.isMatchOnAreaName3();
        this.matchOnAreaName4 = other.isMatchOnAreaName4();
        this.matchOnAllStreetFields = other.isMatchOnAllStreetFields();
        this.matchOnStreetName = other.isMatchOnStreetName();
        this.matchOnStreetType = other.isMatchOnStreetType();
        this.matchOnStreetDirectional = other.isMatchOnStreetDirectional();
        this.matchOnPlaceName = other.isMatchOnPlaceName();
        this.matchOnInputFields = other.isMatchOnInputFields();
    }

    public boolean isMatchOnAddressNumber()
    {
        return matchOnAddressNumber;
    }

    /**
     * Each setter changes only its own flag, e.g. setMatchOnAddressNumber(true) leaves the other
     * twelve as they were.
     */
    public void setMatchOnAddressNumber(boolean matchOnAddressNumber)
    {
        this.matchOnAddressNumber = matchOnAddressNumber;
    }

    public boolean isMatchOnPostCode1()
    {
        return matchOnPostCode1;
    }

    public void setMatchOnPostCode1(boolean matchOnPostCode1)
    {
        this.matchOnPostCode1 = matchOnPostCode1;
    }

    public boolean isMatchOnPostCode2()
    {
        return matchOnPostCode2;
    }

    public void setMatchOnPostCode2(boolean matchOnPostCode2)
    {
        this.matchOnPostCode2 = matchOnPostCode2;
    }

    public boolean isMatchOnAreaName1()
    {
        return matchOnAreaName1;
    }

    public void setMatchOnAreaName1(boolean matchOnAreaName1)
    {
        this.matchOnAreaName1 = matchOnAreaName1;
    }

    public boolean isMatchOnAreaName2()
    {
        return matchOnAreaName2;
    }

    public void setMatchOnAreaName2(boolean matchOnAreaName2)
    {
        this.matchOnAreaName2 = matchOnAreaName2;
    }

    public boolean isMatchOnAreaName3()
    {
        return matchOnAreaName3;
    }

    public void setMatchOnAreaName3(boolean matchOnAreaName3)
    {
        this.matchOnAreaName3 = matchOnAreaName3;
    }

    public boolean isMatchOnAreaName4()
    {
        return matchOnAreaName4;
    }

    public void setMatchOnAreaName4(boolean matchOnAreaName4)
    {
        this.matchOnAreaName4 = matchOnAreaName4;
    }

    public boolean isMatchOnAllStreetFields()
    {
        return matchOnAllStreetFields;
    }

    /**
     * Setting this true does not switch on matchOnStreetName, matchOnStreetType or
     * matchOnStreetDirectional; those keep their own values.
     */
    public void setMatchOnAllStreetFields(boolean matchOnAllStreetFields)
    {
        this.matchOnAllStreetFields = matchOnAllStreetFields;
    }

    public boolean isMatchOnStreetName()
    {
        return matchOnStreetName;
    }

    public void setMatchOnStreetName(boolean matchOnStreetName)
    {
        this.matchOnStreetName = matchOnStreetName;
    }

    public boolean isMatchOnStreetType()
    {
        return matchOnStreetType;
    }

    public void setMatchOnStreetType(boolean matchOnStreetType)
    {
        this.matchOnStreetType = matchOnStreetType;
    }

    public boolean isMatchOnStreetDirectional()
    {
        return matchOnStreetDirectional;
    }

    public void setMatchOnStreetDirectional(boolean matchOnStreetDirectional)
    {
        this.matchOnStreetDirectional = matchOnStreetDirectional;
    }

    public boolean isMatchOnPlaceName()
    {
        return matchOnPlaceName;
    }

    public void setMatchOnPlaceName(boolean matchOnPlaceName)
    {
        this.matchOnPlaceName = matchOnPlaceName;
    }

    public boolean isMatchOnInputFields()
    {
        return matchOnInputFields;
    }

    public void setMatchOnInputFields(boolean matchOnInputFields)
    {
        this.matchOnInputFields = matchOnInputFields;
    }

}
