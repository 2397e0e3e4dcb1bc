package com.zalberio.midev.dp.index.btree;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.util.OrderByDirection;

import java.util.Comparator;

/**
 * Orders features by the values of some of their attributes, each ascending or descending. Null
 * values sort before all others; values that cannot be ordered against each other compare equal.
 */
public final class FeatureComparator implements Comparator<IFeature>
{
   private final int[] m_attributeOffsets;
   private final OrderByDirection[] m_directions;

   /**
    * @param attributeOffsets the attribute indexes, most significant first.
    * @param directions the direction of each attribute.
    */
   public FeatureComparator(int[] attributeOffsets, OrderByDirection[] directions)
   {
      m_attributeOffsets = attributeOffsets;
      m_directions = directions;
   }

   public int compare(IFeature f1, IFeature f2)
   {
      for (int i = 0; i < m_attributeOffsets.length; i++)
      {
         final int offset = m_attributeOffsets[i];
         int result;
         final boolean null1 = f1.isNull(offset);
         final boolean null2 = f2.isNull(offset);
         if (null1 || null2)
         {
            result = null1 == null2 ? 0 : (null1 ? -1 : 1);
         }
         else
         {
            final CompareResult compare = Compare.Compare(new FeatureAttributeValue(f1, offset),
                  new FeatureAttributeValue(f2, offset));
            result = compare == CompareResult.LESS_THAN ? -1 : (compare == CompareResult.GREATER_THAN ? 1 : 0);
         }
         if (result != 0)
         {
            return m_directions[i] == OrderByDirection.DESCENDING ? -result : result;
         }
      }
      return 0;
   }
}
