/*
 * Holds one configured entry of path, country code, qualifier name and type. DictionaryResource
 * uses the path as a data set's path and collects the country codes for getSelectGTACountryList.
 * Every field stays null until its setter runs.
 */
package com.pb.spectrum.gav.data;

public class SpdInfo {

    
    private String spdPath;

    private String countryCode;

    private String qualifierName;

    private String spdType;

    public String getSpdPath() {
        return spdPath;
    }

    public void setSpdPath(String spdPath) {
        this.spdPath = spdPath;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getQualifierName() {
        return qualifierName;
    }

    public void setQualifierName(String qualifierName) {
        this.qualifierName = qualifierName;
    }

    public String getSpdType() {
        return spdType;
    }

    public void setSpdType(String spdType) {
        this.spdType = spdType;
    }
}
