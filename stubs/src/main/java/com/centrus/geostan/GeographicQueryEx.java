/*
 * Stand-in for com.centrus.geostan.GeographicQueryEx of the native US matching engine (not available):
 * one geographic centroid found by a geographic iterator.
 */
package com.centrus.geostan;

public class GeographicQueryEx {

    public String outCity;
    public String outCounty;
    public String outState;
    public String outLat;
    public String outLong;
    public String outRank;
    public String outResultCode;
    public String outLocCode;
    public String outFipsCode;
    public boolean outClose;
}
