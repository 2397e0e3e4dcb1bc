package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Arrays;
import java.util.List;

/**
 * Pairs an attribute definition collection with primary key metadata. Both fields are final and
 * set once in the constructor.
 */
public class FeatureMetadata implements IFeatureMetadata
{

    /**
     * Constructor that creates FeatureMetadata with an AttributeDefinitionCollection made from the parameters and with
     * a PrimaryKeyMetadata of PrimaryKeyMetadata.NONE.
     *
     * @param attributeDefinitions an <code>IAttributeDefinition</code><code>[]</code> array of attributeDefinition to use when creating the metadata.
     */
    public FeatureMetadata(IAttributeDefinition... attributeDefinitions)
    {
        // Arrays.asList wraps the varargs array. Passing an explicit null array throws
        // NullPointerException before any validation runs.
        this(Arrays.asList(attributeDefinitions), null);
    }

    /**
     * Constructor that creates FeatureMetadata with an AttributeDefinitionCollection made from the parameters and with
     * a PrimaryKeyMetadata of PrimaryKeyMetadata.NONE.
     *
     * @param attributeDefinitionList the <code>IAttributeDefinition</code><code>List</code> to use when creating the metadata.
     */
    public FeatureMetadata(List<IAttributeDefinition> attributeDefinitionList)
    {
        this(attributeDefinitionList, null);
    }

    /**
     * Constructor that creates FeatureMetadata with an AttributeDefinitionCollection made from the parameters.
     *
     * @param attributeDefinitionList the <code>IAttributeDefinition</code><code>List</code> to use when creating the metadata.
     * @param primaryKeyMetadata      the PrimaryKeyMetadata. If null PrimaryKeyMetadata.NONE is used.
     */
    public FeatureMetadata
            (
                    List<IAttributeDefinition> attributeDefinitionList,
                    PrimaryKeyMetadata primaryKeyMetadata
            )
    {
        this(new AttributeDefinitionCollection(attributeDefinitionList), primaryKeyMetadata);
    }

    /**
     * Constructor that creates FeatureMetadata with the parameter attributeDefinitions, which must not be null.
     * <p>
     * The metadata will not be mutable. Once the metadata is created it can not be modified.
     * <p>
     * The feature metadata will have a PrimaryKeyMetadata of PrimaryKeyMetadata.NONE
     *
     * @param attributeDefinitions the attribute definitions to use when creating the feature metadata.
     */
    public FeatureMetadata(AttributeDefinitionCollection attributeDefinitions)
    {
        this(attributeDefinitions, null);
    }

    /**
     * Constructor that creates FeatureMetadata with the parameter attributeDefinitions, which must not be null.
     * A FeatureRuntimeException is thrown if any attribute definition has a null name.
     * <p/>
     * The metadata will not be mutable. Once the metadata is created it can not be modified.
     *
     * @param attributeDefinitions the attribute definitions to use when creating the feature metadata.
     * @param primaryKeyMetadata the PrimaryKeyMetadata. If null PrimaryKeyMetadata.NONE is used.
     */
    public FeatureMetadata(AttributeDefinitionCollection attributeDefinitions, PrimaryKeyMetadata primaryKeyMetadata)
    {
        // Checked before the loop, so a null collection fails with an argument error instead of a
        // NullPointerException while iterating.
        ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);

        // A single definition with a null name rejects the whole metadata, and nothing is stored.
        for(IAttributeDefinition def : attributeDefinitions)
        {
            if(def.getName() == null)
            {
                throw new FeatureRuntimeException("FeatureEx_AttributeNameCannotBeNull");
            }
        }

        // Stored as the same reference, not copied.
        m_attributeDefinitions = attributeDefinitions;        
        // A null primary key becomes PrimaryKeyMetadata.NONE, so getPrimaryKeyMetadata never
        // returns null.
        m_primaryKeyMetadata = primaryKeyMetadata == null ? PrimaryKeyMetadata.NONE : primaryKeyMetadata;
    }

    //---- concrete IFeatureMetadata Methods ----

    /**
     * Returns the attribute definition.
     * 
     * @return the attribute definition
     */
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }

    /**
     * Returns the primary key meta data
     * @return the primary key meta data
     */
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_primaryKeyMetadata;
    }

    private final AttributeDefinitionCollection m_attributeDefinitions;
    private final PrimaryKeyMetadata m_primaryKeyMetadata;
}
