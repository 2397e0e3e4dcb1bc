package com.zalberio.mapmarker.common.dp.gui.ud;

/**
 * Represents an UD property that is to be added to a given country profile, but
 * whose value is copied from another given UD property.
 *
 */
public class UDInheritedProperty {

    private String newProperty;
    private String copyValueFromProperty;

    /**
     * Only the two property names are stored. No value is copied here, and null or identical names
     * are not rejected.
     */
    public UDInheritedProperty (String newProperty, String copyValueFromProperty) {
        this.newProperty = newProperty;
        this.copyValueFromProperty = copyValueFromProperty;
    }

    /**
     * Get the name of the new property.
     *
     * @return name of the new property
     */
    public String getNewProperty () {
        return newProperty;
    }

    /**
     * Get the name of the property to copy the value from.
     *
     * @return name of property to copy value from
     */
    public String getCopyValueFromProperty () {
        return copyValueFromProperty;
    }
}
