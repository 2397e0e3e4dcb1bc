/*
 * Holds a configuration location and a resource location as a plain mutable bean with getters and
 * setters, alongside constants naming an XML bean file and a bean name.
 */
package com.zalberio.geocode.util;

public class ApplicationConfiguration {

    public static final String myBeanFile = "propertiesBeans.xml";
    public static final String myBeanName = "applicationConfigurationBean";

    /**
     * Both fields stay null until their setters run, and the getters return whatever was last set
     * without any checks.
     */
    private String configLocation;
    private String resLocation;

    public String getConfigLocation() {
        return configLocation;
    }

    public void setConfigLocation(String configLocation) {
        this.configLocation = configLocation;
    }

    public String getResLocation() {
        return resLocation;
    }

    public void setResLocation(String resLocation) {
        this.resLocation = resLocation;
    }


}
