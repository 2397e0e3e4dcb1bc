package com.zalberio.geocode.api;

import java.util.List;

/**
 * Abstracts the supported level
 */
public interface SupportLevelDescriptor {


    /**
     * Data-level flags. Each is a distinct power of two, so several combine with | into the single
     * int of setSupportedDataLevel. For example, DATA_POSTAL_CENTROID | DATA_STREET_SEGMENT = 1 |
     * 4 = 5.
     */
    public static final int DATA_POSTAL_CENTROID = 1;

    public static final int DATA_GEOGRAPHIC_CENTROID = 2;

    /**
     * Test a combined level with a mask, not with equality. For example, (level &
     * DATA_STREET_SEGMENT) != 0 is true for 5 and also for 12 (4 | 8).
     */
    public static final int DATA_STREET_SEGMENT = 4;

    public static final int DATA_ADDRESS_POINT = 8;

    public static final int DATA_POSTAL_EXTENSION_CENTROID = 16;

    /**
     * The four area centroids take consecutive bits from 32 to 256. All nine flags together give
     * 511.
     */
    public static final int DATA_GEOGRAPHIC_AREA1_CENTROID = 32;

    public static final int DATA_GEOGRAPHIC_AREA2_CENTROID = 64;

    public static final int DATA_GEOGRAPHIC_AREA3_CENTROID = 128;

    /**
     * This is the highest flag in use. A new flag must take the next unused power of two, 512, or
     * it will overlap an existing bit.
     */
    public static final int DATA_GEOGRAPHIC_AREA4_CENTROID = 256;


    /**
     * Retrieves the base object for which this support level describes.  This can be an arbitrary String
     * describing an object or an operation.
     *
     * @return the object descriptor.
     */
    public String getBaseObject();

    /**
     * Retrieves the country specification for which this support level describes.
     *
     * @return the country specification for which this support level describes.
     */
    public List<String> getCountries();

    /**
     * Retrieves the data (reference data, network data, etc.) that is supported at the "geographic" level (typically at least country-level).
     *
     * @return data (reference data, network data, etc.) that is supported at the "geographic" level.
     */
    public int getSupportedDataLevel();

    /**
     * Retrieves the description of the required parameters that are specific to this support level descriptor.
     *
     * @return description of the required parameters that are specific to this support level descriptor.
     */
    public List<InputParam> getUpdatedRequiredInput();

    /**
     * Retrieves the description of the optional parameters that are specific to this support level descriptor.
     *
     * @return description of the optional parameters that are specific to this support level descriptor.
     */
    public List<InputParam> getUpdatedOptionalInput();

    /**
     * Retrieves the description of the optional output parameters that are specific to this support level descriptor.
     *
     * @return description of the optional output parameters that are specific to this support level descriptor.
     */
    public List<OutputParam> getUpdatedOptionalOutput();

    /**
     * sets the data (dictionary, reference data, network data, etc.) that is supported at the "geographic" level (typically at least country-level).
     *
     * @param supportedLevel list of data that is supported at the geographic level.
     */
    public void setSupportedDataLevel(int supportedLevel);

    /**
     * sets the list of countries for which this support level descriptor is valid.
     *
     * @param countries list of countries for which this support level descriptor is valid.
     */
    public void setCountries(List<String> countries);

    /**
     * sets the list of required parameters that are specific to the country described in this SupportLevelDescriptor.  This description will overwrite the descriptions in the base Geocode
     * object, or those set by another subordinate SupportLevelDescriptor.
     *
     * @param updatedRequiredInput the list of InputParam objects describing the updated required inputs for this particular country.
     */
    public void setUpdatedRequiredInput(List<InputParam> updatedRequiredInput);

    /**
     * sets the list of optional parameters that are specific to the country described in this SupportLevelDescriptor.  This description will overwrite the descriptions in the base Geocode
     * object, or those set by another subordinate SupportLevelDescriptor.
     *
     * @param updatedOptionalInput the list of InputParam objects describing the updated optional inputs for this particular country.
     */
    public void setUpdatedOptionalInput(List<InputParam> updatedOptionalInput);

    /**
     * sets the list of optional output parameters that are specific to the country described in this SupportLevelDescriptor.  This description will overwrite the descriptions in the base
     * Geocode object, or those set by another subordinate SupportLevelDescriptor.
     *
     * @param updatedOptionalOutput the list of OutputParam objects describing the updated optional output for this particular country.
     */
    public void setUpdatedOptionalOutput(List<OutputParam> updatedOptionalOutput);

    /**
     * sets the text description of the base object on which this SupportLevelDescriptor is based.
     *
     * @param baseObject the text description of the base object on which this SupportLevelDescriptor is based.
     */
    public void setBaseObject(String baseObject);
}
