/*
 * Holds one double score for each named address field: the generic fields, the place name, the
 * street parts, the postal codes, the area names, country, unit type and additional fields. Each
 * field is read and written only through its own getter and setter pair. No method reads or
 * changes any other field, so the values are independent and may be set in any order. Nothing is
 * computed or checked here; callers decide what the numbers mean.
 */
package com.zalberio.mapmarker.common;

/**
 * This class maps certain fields onto double values.
 */

public class FieldScores {

    /**
     * The four generic field scores start at 0.0, so a field that is never set reads back as zero.
     */
    private double genericField1   = 0.0;
    private double genericField2   = 0.0;
    private double genericField3   = 0.0;
    private double genericField4   = 0.0;
    private double placeName = 0.0;
    private double addressNumber = 0.0;
    private double preAddress = 0.0;
    private double preDirectional = 0.0;
    private double preThoroughfareType = 0.0;
    private double mainAddress = 0.0;
    private double postThoroughfareType = 0.0;
    private double postDirectional = 0.0;
    private double postAddress = 0.0;
    /**
     * The two postal code scores and the four area name scores are kept apart, one per numbered
     * field, rather than combined into one value.
     */
    private double postalCode1 = 0.0;
    private double postalCode2 = 0.0;
    private double areaName1 = 0.0;
    private double areaName2 = 0.0;
    private double areaName3 = 0.0;
    private double areaName4 = 0.0;
    /**
     * country and unitType have no initializer, but as instance double fields they still start at
     * 0.0 like the rest.
     */
    private double country;
    private double unitType;
    /**
     * A single score stands for all additional fields together, unlike the per-field scores above
     * it.
     */
    private double additionalFields = 0.0;

    public double getUnitType() {
		return unitType;
	}

	/**
	 * Like every setter here, this stores the value exactly as given; negative numbers, NaN and
	 * infinities are neither rejected nor clamped.
	 */
	public void setUnitType(double unitType) {
		this.unitType = unitType;
	}

	public void setGenericField1(double d) {
        this.genericField1 = d;
    }

    public double getGenericField1() {
        return this.genericField1;
    }
    public void setGenericField2(double d) {
        this.genericField2 = d;
    }
    public double getGenericField2() {
        return this.genericField2;
    }

    public void setGenericField3(double d) {
        this.genericField3 = d;
    }
    public double getGenericField3() {
        return this.genericField3;
    }
    public void setGenericField4(double d) {
        this.genericField4 = d;
    }
    public double getGenericField4() {
        return this.genericField4;
    }

    /**
     * The place name has its own score, separate from the four area name scores further down.
     */
    public void setPlaceName(double s) {
        this.placeName = s;
    }

    public double getPlaceName() {
        return this.placeName;
    }

    public void setAddressNumber(double s) {
        this.addressNumber = s;
    }

    public double getAddressNumber() {
        return this.addressNumber;
    }

    public void setPreAddress(double s) {
        this.preAddress = s;
    }

    public double getPreAddress() {
        return this.preAddress;
    }

    public void setPreDirectional(double s) {
        this.preDirectional = s;
    }

    public double getPreDirectional() {
        return this.preDirectional;
    }

    public void setPreThoroughfareType(double s) {
        this.preThoroughfareType = s;
    }

    public double getPreThoroughfareType() {
        return this.preThoroughfareType;
    }

    public void setMainAddress(double s) {
        this.mainAddress = s;
    }

    public double getMainAddress() {
        return this.mainAddress;
    }

    public void setPostAddress(double s) {
        this.postAddress = s;
    }

    public double getPostAddress() {
        return this.postAddress;
    }

    public void setPostThoroughfareType(double s) {
        this.postThoroughfareType = s;
    }

    public double getPostThoroughfareType() {
        return this.postThoroughfareType;
    }

    public void setPostDirectional(double s) {
        this.postDirectional = s;
    }

    public double getPostDirectional() {
        return this.postDirectional;
    }

    public void setPostalCode1(double s) {
        this.postalCode1 = s;
    }

    public double getPostalCode1() {
        return this.postalCode1;
    }

    public void setPostalCode2(double s) {
        this.postalCode2 = s;
    }

    public double getPostalCode2() {
        return this.postalCode2;
    }

    public void setAreaName1(double s) {
        this.areaName1 = s;
    }

    public double getAreaName1() {
        return this.areaName1;
    }

    public void setAreaName2(double s) {
        this.areaName2 = s;
    }

    public double getAreaName2() {
        return this.areaName2;
    }

    public void setAreaName3(double s) {
        this.areaName3 = s;
    }

    public double getAreaName3() {
        return this.areaName3;
    }

    public void setAreaName4(double s) {
        this.areaName4 = s;
    }

    public double getAreaName4() {
        return this.areaName4;
    }

    public void setCountry(double c) {
        this.country = c;
    }

    public double getCountry() {
        return this.country;
    }

    public void setAdditionalFields(double addFields) {
        this.additionalFields = addFields;
    }

    /**
     * Returns 0.0 until setAdditionalFields is called, and after that the last value passed to it.
     */
    public double getAdditionalFields() {
        return this.additionalFields;
    }
    
}
