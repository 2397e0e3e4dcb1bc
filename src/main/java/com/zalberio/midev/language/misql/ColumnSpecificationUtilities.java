/*
 * Static helpers over projection lists of ColumnSpecification: generating aliases for unnamed
 * computed columns, finding a column by alias or attribute name, and copying a list element by
 * element.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.NamingUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnSpecificationUtilities
{
   private ColumnSpecificationUtilities()
   {
   }

   public static void fixNames(List<ColumnSpecification> columns)
   {
      // One NamingUtility per call, filled in list order, so an alias is generated while only the
      // names of earlier columns are registered.
      NamingUtility namingUtility = new NamingUtility();

      for (ColumnSpecification column : columns)
      {
         String alias = column.getAlias();
         // Explicit aliases, attribute names and MI_KEY for key columns are registered upper-cased
         // and the column is left unchanged. Only other expressions receive an alias.
         if (alias != null)
         {
            namingUtility.add(alias.toUpperCase());
         }
         else
         {
            IExpression exp = column.getExpression();
            if (exp instanceof FeatureAttributeExpression)
            {
               FeatureAttributeExpression fae = (FeatureAttributeExpression) exp;
               namingUtility.add(fae.getAttributeDefinition().getName().toUpperCase());
            }
            else if (exp instanceof FeatureKeyExpression)
            {
               namingUtility.add("MI_KEY");
            }
            else
            {
               // Only this branch writes to a column. The alias is built from the expression's
               // printed form and its value type.
               column.setAlias(namingUtility.MakeFieldnameOKToUse(exp.toString(), exp.getValueType()));
            }
         }
      }
   }

   public static int indexOf(List<ColumnSpecification> columnSpecifications, String name)
   {
      int len = columnSpecifications.size();
      for (int i = 0; i < len; i++)
      {
         ColumnSpecification columnSpecification = columnSpecifications.get(i);

         // The alias is compared first, ignoring case, and a null alias never matches. A column
         // whose alias differs can still match on its attribute name.
         if (name.equalsIgnoreCase(columnSpecification.getAlias()))
         {
            return i;
         }
         else
         {
            IExpression expression = columnSpecification.getExpression();
            if (expression instanceof FeatureAttributeExpression)
            {
               FeatureAttributeExpression fae = (FeatureAttributeExpression) expression;
               if (fae.getAttributeDefinition().getName().equalsIgnoreCase(name))
               {
                  return i;
               }
            }
         }
      }
      return -1;
   }

   public static ColumnSpecification getColumnSpecification(List<ColumnSpecification> columnSpecifications, String name)
   {
      int indexOf = indexOf(columnSpecifications, name);
      return indexOf == -1 ? null : columnSpecifications.get(indexOf);
   }

   public static List<ColumnSpecification> getCopy(List<ColumnSpecification> projectionList)
   {
      if (projectionList == null)
      {
         return null;
      }
      else if (projectionList.isEmpty())
      {
         // An empty input yields the shared immutable empty list, so callers must not add to it.
         // Null stays null.
         return Collections.emptyList();
      }
      else
      {
         List<ColumnSpecification> newProjectionList = new ArrayList<ColumnSpecification>(projectionList.size());
         for (ColumnSpecification projection : projectionList)
         {
            newProjectionList.add(projection.getCopy());
         }
         return newProjectionList;
      }
   }
}
