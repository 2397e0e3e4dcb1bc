/*
 * Builds primary key values for features from the key columns listed in PrimaryKeyMetadata. The
 * constructor looks up each key attribute's position in the feature schema and its data type once,
 * and createKey(IFeature) reuses them for every feature. One key column gives a plain key, several
 * give a CompositeKey in metadata order, and key type NONE gives null.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.CompositeKey;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IntegerKey;
import com.zalberio.midev.feature.Key;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.ArrayList;
import java.util.List;

final class PrimaryKeyBuilder
{
   /**
    * Schema index of each key attribute, parallel to m_typeArray, so entry n of both describes the
    * same key column.
    */
   private final int[] m_indexArray;
   private final AttributeType[] m_typeArray;
   private final boolean m_createKey;

   /**
    * Constructor.
    * 
    * @param metadata
    *            the primary key metadata.
    * @param definitionCollection
    *            feature schema.
    */
   PrimaryKeyBuilder(PrimaryKeyMetadata metadata, AttributeDefinitionCollection definitionCollection)
   {
      if (metadata.getKeyType() != KeyType.NONE)
      {
         // Both arrays are sized from the metadata attribute list, so their order follows that
         // list, and that order decides the order of parts in a composite key.
         m_indexArray = new int[metadata.getAttributes().size()];
         m_typeArray = new AttributeType[metadata.getAttributes().size()];
         int index = 0;
         for (IAttributeDefinition def : metadata.getAttributes())
         {
            m_indexArray[index] = definitionCollection.indexOf(def.getName());
            m_typeArray[index] = def.getDataType();
            ++index;
         }
         m_createKey = true;
      }
      else
      {
         m_indexArray = new int[0];
         m_typeArray = new AttributeType[0];
         m_createKey = false;
      }
   }

   boolean createKey()
   {
      return m_createKey;
   }

   /**
    * Creates a key for the specified feature according to metadata supplied in the constructor.
    * 
    * @param feature
    *            the feature.
    * @return primary key instance, possibly null.
    */
   IKey createKey(IFeature feature)
   {
      if (!m_createKey)
         return null;
      if (m_indexArray == null || m_indexArray.length == 0)
         return null;
      // A single key column returns its key directly, not wrapped in a CompositeKey.
      if (m_indexArray.length == 1)
         return createKey(feature, m_indexArray[0], m_typeArray[0]);
      else
      {
         List<IKey> keyList = new ArrayList<IKey>(m_indexArray.length);
         for (int n = 0; n < m_indexArray.length; ++n)
         {
            keyList.add(createKey(feature, m_indexArray[n], m_typeArray[n]));
         }
         return new CompositeKey(keyList);
      }
   }

   private IKey createKey(IFeature feature, int index, AttributeType type)
   {
      IKey key;
      // BYTE, INTEGER and SHORT_INTEGER are read with getInt and wrapped in IntegerKey; every
      // other type, LONG_INTEGER included, is read with getString and wrapped in Key.
      switch (type)
      {
      case BYTE:
      case INTEGER:
      case SHORT_INTEGER:
         key = IntegerKey.valueOf(feature.getInt(index));
         break;
      default:
         key = Key.valueOf(feature.getString(index));
         break;
      }
      return key;
   }
}
