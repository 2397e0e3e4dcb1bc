package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Plain holder for one PostInfo row. Its natural order uses postalCode1 only, so records that
 * share it compare as 0 even when other fields differ. equals is not overridden.
 */
public class PostInfoRecord implements Comparable
{
    protected String postalCode1 = null;
    protected DirectPosition centroid = null;
    protected String postalCode2 = null;
    protected String areaName1 = null;
    protected String areaName2 = null;
    protected String areaName3 = null;
    protected String areaName4 = null;
    /**
     * Precision is 3 until set.
     */
    protected byte   precision = 3;
    protected String genericField1 = null;

    public PostInfoRecord()
    {
    }

    /**
     * set the postalCode1 property.
     *
     * @param postalCode1 the postalCode1 property
     */
    public void setPostalCode1(String postalCode1)
    {
        this.postalCode1 = postalCode1;
    }

    /**
     * get the postalCode1 property.
     */
    public String getPostalCode1()
    {
        return postalCode1;
    }

    /**
     * set the centroid property.
     *
     * @param centroid the centroid property
     */
    public void setCentroid(DirectPosition centroid)
    {
        this.centroid = centroid;
    }

    /**
     * get the centroid property.
     */
    public DirectPosition getCentroid()
    {
        return centroid;
    }

    /**
     * set the postalCode2 property.
     *
     * @param postalCode2 the postalCode2 property
     */
    public void setPostalCode2(String postalCode2)
    {
        this.postalCode2 = postalCode2;
    }

    /**
     * get the postalCode2 property.
     */
    public String getPostalCode2()
    {
        return postalCode2;
    }

    /**
     * set the areaName1 property.
     *
     * @param areaName1 the areaName1 property
     */
    public void setAreaName1(String areaName1)
    {
        this.areaName1 = areaName1;
    }

    /**
     * get the areaName1 property.
     */
    public String getAreaName1()
    {
        return areaName1;
    }

    /**
     * set the areaName2 property.
     *
     * @param areaName2 the areaName2 property
     */
    public void setAreaName2(String areaName2)
    {
        this.areaName2 = areaName2;
    }

    /**
     * get the areaName2 property.
     */
    public String getAreaName2()
    {
        return areaName2;
    }

    /**
     * set the areaName3 property.
     *
     * @param areaName3 the areaName3 property
     */
    public void setAreaName3(String areaName3)
    {
        this.areaName3 = areaName3;
    }

    /**
     * get the areaName3 property.
     */
    public String getAreaName3()
    {
        return areaName3;
    }

    /**
     * set the areaName4 property.
     *
     * @param areaName4 the areaName4 property
     */
    public void setAreaName4(String areaName4)
    {
        this.areaName4 = areaName4;
    }

    /**
     * get the areaName4 property.
     */
    public String getAreaName4()
    {
        return areaName4;
    }

    /**
     * set the precision property.
     *
     * @param precision the precision property
     */
    public void setPrecision(byte precision)
    {
        this.precision = precision;
    }

    /**
     * get the precision property.
     */
    public byte getPrecision()
    {
        return precision;
    }

    /**
     * set the genericField1 property.
     *
     * @param genericField1 the genericField1 property, an optional data field
     */
    public void setGenericField1(String genericField1)
    {
        this.genericField1 = genericField1;
    }

    /**
     * get the genericField1 property.
     */
    public String getGenericField1()
    {
        return genericField1;
    }

    /**
     * compare PostInfoRecord objects by their postalCode1 property.
     *
     * @param o an object to compare with.  Expected to be of the same type as Object being called.
     * @return 0 if equal, a negative value if less than, a positive value if greater than
     */
    public int compareTo(Object o)
    {
        // The argument must be a PostInfoRecord, or the cast throws ClassCastException. Both
        // postalCode1 values must be non-null, or a NullPointerException is thrown.
        PostInfoRecord otherRec = (PostInfoRecord)o;
        if (this.getPostalCode1().equals(otherRec.getPostalCode1()))
        {
            return 0;
        }
        return this.getPostalCode1().compareTo(otherRec.getPostalCode1());
    }

}
