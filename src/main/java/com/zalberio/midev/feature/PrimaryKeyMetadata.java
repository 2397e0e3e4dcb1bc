/*
 * Describes a table's primary key as a key type plus an ordered list of attribute definitions.
 * Instances are built only through the two create factories. Equality compares attributes in order
 * with the strict comparator, and the key type NONE always resolves to one shared instance.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionComparator;
import com.zalberio.midev.feature.util.IAttributeDefinitionComparator;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@PublicAPI
public final class PrimaryKeyMetadata implements Serializable
  {
    /**
     * Its null list becomes an empty list in the constructor, so getAttributes never returns null.
     */
    public static final PrimaryKeyMetadata NONE = new PrimaryKeyMetadata(KeyType.NONE, null);

    private static final IAttributeDefinitionComparator COMPARATOR = AttributeDefinitionComparator.STRICT;


    private final KeyType m_keyType;
    private final List<IAttributeDefinition> m_attributes;


    public static PrimaryKeyMetadata create(KeyType keyType, IAttributeDefinition attribute)
      {
        // A null attribute gives a key with no attributes, not a list holding null.
        return create(keyType, attribute == null ? Collections.<IAttributeDefinition>emptyList()
            : Collections.singletonList(attribute));
      }


    public static PrimaryKeyMetadata create(KeyType keyType, List<IAttributeDefinition> attributes)
      {
        // With NONE, any supplied attributes are ignored.
        if (keyType == KeyType.NONE)
          return NONE;

        // A one-element list is rewrapped as a singleton and a longer one is copied into a new
        // ArrayList, so later changes to the caller's list do not reach this key.
        if (attributes == null)
          attributes = Collections.emptyList();
        else if (attributes.size() == 1)
          attributes = Collections.singletonList(attributes.get(0));
        else
          attributes = new ArrayList<IAttributeDefinition>(attributes);

        return new PrimaryKeyMetadata(keyType, attributes);
      }

    private PrimaryKeyMetadata(KeyType keyType, List<IAttributeDefinition> attributes)
      {
        ArgumentValidator.assertNotNullReference("keyType", keyType);
        m_keyType = keyType;
        m_attributes = attributes == null ? Collections.<IAttributeDefinition>emptyList() : attributes;
      }


    public KeyType getKeyType()
      {
        return m_keyType;
      }


    public List<IAttributeDefinition> getAttributes()
      {
        return m_attributes;
      }


    @Override
    public boolean equals(Object o)
      {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrimaryKeyMetadata that = (PrimaryKeyMetadata) o;

        // Delegates to the private overload so the comparator is fixed in one place.
        return equals(that, COMPARATOR);
      }


    @Override
    public int hashCode()
      {
        int result = m_keyType.hashCode();
        result = 31 * result + (m_attributes.hashCode());
        return result;
      }


    private boolean equals(PrimaryKeyMetadata that, IAttributeDefinitionComparator comparator)
      {
        if (this == that)
          return true;

        // Key types are compared by reference, before the cheaper size check and the per-attribute
        // loop.
        if (m_keyType != that.m_keyType)
          return false;

        if (m_attributes.size() != that.m_attributes.size())
          return false;

        // Walks both lists in step, so the same attributes in a different order are not equal.
        int i = 0;
        for (IAttributeDefinition attributeDefinition : m_attributes)
          if (!comparator.equals(attributeDefinition, that.m_attributes.get(i++)))
            return false;

        return true;
      }
  }
