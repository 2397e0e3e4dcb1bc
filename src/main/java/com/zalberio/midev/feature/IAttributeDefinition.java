package com.zalberio.midev.feature;

import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Describes one attribute of a feature: its name, type and constraints.
 */
@PublicAPI
public interface IAttributeDefinition extends Serializable
{
    /**
     * @return the attribute name
     */
    String getName();

    /**
     * @return the type of the attribute's values
     */
    AttributeType getDataType();

    /**
     * @return true if the value may be null
     */
    boolean isNullable();

    /**
     * @return true if the attribute is a key column
     */
    boolean isUnique();

    /**
     * @return true if the value cannot be changed
     */
    boolean isReadOnly();

    /**
     * @return the value width (for example the length of a string), or a type default
     */
    int getWidth();

    /**
     * @return the number of digits after the decimal point
     */
    int getDecimals();

    /**
     * @return the metadata the data source keeps for this attribute, possibly null
     */
    Metadata getDataSourceAttributeMetadata();
}
