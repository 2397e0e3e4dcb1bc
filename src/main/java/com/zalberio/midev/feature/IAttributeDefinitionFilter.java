package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

/**
 * Exposes the attributes of a collection under another shape: some hidden, renamed or reordered.
 * The attributes of the filtered collection are "private", those exposed are "public".
 */
@PublicAPI
public interface IAttributeDefinitionFilter
{
    /**
     * @return the public attribute definitions
     */
    AttributeDefinitionCollection getAttributeDefinitionCollection();

    /**
     * @param publicAttributeName a public attribute name
     * @return the private name of that attribute, or null if there is no such public attribute
     */
    String getPrivateName(String publicAttributeName);

    /**
     * @param privateAttributeName a private attribute name
     * @return the public name of that attribute, or null if the attribute is not exposed
     */
    String getPublicName(String privateAttributeName);

    /**
     * @param publicIndex the index of a public attribute
     * @return the index of that attribute among the private ones, or -1 if out of range
     */
    int getPrivateIndex(int publicIndex);
}
