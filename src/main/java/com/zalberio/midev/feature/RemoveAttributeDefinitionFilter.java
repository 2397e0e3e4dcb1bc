/*
 * Hides a set of attributes from a full attribute collection and exposes the rest as a public
 * collection in their original order. Excluded names are matched ignoring case. The constructor
 * fills a case-insensitive name map and a public-to-private index array in one pass, and the
 * lookup methods only read these afterwards.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public final class RemoveAttributeDefinitionFilter implements IAttributeDefinitionFilter
  {
    private final AttributeDefinitionCollection m_publicAttributeDefinitions;
    private final CaseInsensitiveMap            m_map;
    private final int[]                         m_publicToPrivate;


    public RemoveAttributeDefinitionFilter(Set<String> excludeList, AttributeDefinitionCollection attributeDefinitions)
      {
        this(new RemoveAttributeDefinitionFilterDefinition(excludeList), attributeDefinitions);
      }


    public RemoveAttributeDefinitionFilter(RemoveAttributeDefinitionFilterDefinition definition,
                                           AttributeDefinitionCollection attributeDefinitionCollection)
      {
        ArgumentValidator.assertNotNullReference("definition", definition);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        Set<String> excludeList = definition.getExcludeList();

        // Sized by the full collection: excluded names need not exist in it
        m_map               = new CaseInsensitiveMap(attributeDefinitionCollection.size() + 1);
        m_publicToPrivate   = new int[attributeDefinitionCollection.size()];

        // Slots past the number of kept attributes stay -1. For example, with 5 attributes and 2
        // excluded, public indexes 0 to 2 map to original positions and 3 and 4 give -1.
        Arrays.fill(m_publicToPrivate, -1);



        List<IAttributeDefinition> publicAttributeDefinitions = new ArrayList<IAttributeDefinition>(attributeDefinitionCollection.size());
        int                        publicIndex                = 0;

        // Kept attributes take consecutive public indexes. For example, if the original attributes
        // are A, B, C and B is excluded, A maps to 0 and C maps to 2.
        for (int i = 0, len = attributeDefinitionCollection.size(); i < len; i++)
          {
            IAttributeDefinition attributeDefinition = attributeDefinitionCollection.get(i);
            String publicName = attributeDefinition.getName();

            // Each attribute scans the whole exclude set, so cost grows with both sizes.
            if (!contains(excludeList, publicName))
              {
                publicAttributeDefinitions.add(attributeDefinition);
                // If two kept names differ only in case, the later definition replaces the earlier
                // one in the map, though both stay in the public collection.
                m_map.put(publicName, attributeDefinition);
                m_publicToPrivate[publicIndex++] = i;
              }
          }

        m_publicAttributeDefinitions = new AttributeDefinitionCollection(publicAttributeDefinitions);
      }


    @Override
    public AttributeDefinitionCollection getAttributeDefinitionCollection()
      {
        return m_publicAttributeDefinitions;
      }


    /**
     * Returns the "private" attribute name associated with the given public name
     * @param publicAttributeName the public name
     * @return the private name
     */
    @Override
    public String getPrivateName(String publicAttributeName)
      {
        ArgumentValidator.assertNotNullReference("publicAttributeName", publicAttributeName);
        // Attributes are not renamed, so this returns the name in its stored spelling. For
        // example, "name" gives "Name" if that is how it was defined. It returns null for excluded
        // or unknown names.
        IAttributeDefinition publicAttributeDefinition = (IAttributeDefinition) m_map.get(publicAttributeName);

        return publicAttributeDefinition == null ? null : publicAttributeDefinition.getName();
      }


    /**
     * Returns the public attribute name associated with the given private
     * @param privateAttributeName the private name
     * @return the public name
     */
    @Override
    public String getPublicName(String privateAttributeName)
      {
        ArgumentValidator.assertNotNullReference("privateAttributeName", privateAttributeName);
        // Uses the same map lookup as getPrivateName, so both directions give the same stored
        // name.
        IAttributeDefinition publicAttributeDefinition = (IAttributeDefinition) m_map.get(privateAttributeName);

        return publicAttributeDefinition == null ? null : publicAttributeDefinition.getName();
      }


    /**
     * Returns the private attribute index corresponding to the given public index
     * @param publicIndex the public attribute index
     * @return the private index (or -1 if the publicIndex is out of range)
     */
    @Override
    public int getPrivateIndex(int publicIndex)
      {
        // Guards against indexes outside the array. Indexes inside it but past the kept count
        // still return the -1 fill.
        if (publicIndex < 0 || publicIndex >= m_publicToPrivate.length)
          return -1;

        return m_publicToPrivate[publicIndex];
      }


    private static boolean contains(Collection<String> excludeList, String name)
      {
        // compareToIgnoreCase is used because the exclude set's own lookups would be
        // case-sensitive.
        for (String listName : excludeList)
          if (listName.compareToIgnoreCase(name) == 0)
            return true;

        return false;
      }
  }
