/*
 * Mutable holder for one geoinfo record: four numbered area names, four matching alternate names,
 * a position, a precision byte and a label. Each of these is set and read on its own through plain
 * accessors.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

public class GeoInfoRecord {
    
    /**
     * Each name stays null until it is set, so readers must allow for null at any of the four
     * levels.
     */
    private String areaName1 = null;
    private String areaName2 = null;
    private String areaName3 = null;
    private String areaName4 = null;
    /**
     * The setter stores the given DirectPosition reference as is, so later changes to that object
     * show through getPoint.
     */
    private DirectPosition point = null;
    /**
     * Stays 0 until setPrecision is called, so a stored 0 cannot be told apart from an unset
     * value.
     */
    private byte precision = 0;
    /**
     * Alternate names pair with the area names by number and likewise default to null.
     */
    private String altAreaName1 = null;
    private String altAreaName2 = null;
    private String altAreaName3 = null;
    private String altAreaName4 = null;
    private String label;
    
    public void setAreaName1(String areaName1) {
        this.areaName1 = areaName1;
    }
    public String getAreaName1() {
        return areaName1;
    }
    public void setAreaName2(String areaName2) {
        this.areaName2 = areaName2;
    }
    public String getAreaName2() {
        return areaName2;
    }
    public void setAreaName3(String areaName3) {
        this.areaName3 = areaName3;
    }
    public String getAreaName3() {
        return areaName3;
    }
    public void setAreaName4(String areaName4) {
        this.areaName4 = areaName4;
    }
    public String getAreaName4() {
        return areaName4;
    }
    public void setPoint(DirectPosition point) {
        this.point = point;
    }
    public DirectPosition getPoint() {
        return point;
    }
    public void setPrecision(byte precision) {
        this.precision = precision;
    }
    public byte getPrecision() {
        return precision;
    }
    
    public void setAltAreaName1(String altAreaName) {
        this.altAreaName1 = altAreaName;
    }
    public String getAltAreaName1() {
        return this.altAreaName1;
    }
    public void setAltAreaName2(String altAreaName) {
        this.altAreaName2 = altAreaName;
    }
    public String getAltAreaName2() {
        return this.altAreaName2;
    }
    public void setAltAreaName3(String altAreaName) {
        this.altAreaName3 = altAreaName;
    }
    public String getAltAreaName3() {
        return this.altAreaName3;
    }
    public void setAltAreaName4(String altAreaName) {
        this.altAreaName4 = altAreaName;
    }
    public String getAltAreaName4() {
        return this.altAreaName4;
    }
}
