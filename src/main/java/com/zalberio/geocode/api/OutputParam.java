package com.zalberio.geocode.api;

/**
 * Describes one output field of a geocoding operation by name, description and type, each held as
 * a plain String.
 */
public interface OutputParam {
    /**
     * @return name of this output field.
     */
    public String getName();

    /**
     * @return description of this output field.
     */
    public String getDescription();

    /**
     * @return type of this field.
     */
    public String getType();

    public void setName(String name);

    /**
     * @param description of this output field.
     */
    public void setDescription(String description);

    /**
     * @param type of this field.
     */
    public void setType(String type);

}
