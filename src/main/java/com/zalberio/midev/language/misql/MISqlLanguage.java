package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The MI SQL language. Its single instance is the key of the MI SQL capabilities of
 * a table; it also holds the helpers that the engine needs to split and evaluate MI SQL searches.
 */
public final class MISqlLanguage implements ILanguage
{
   private static final MISqlLanguage INSTANCE = new MISqlLanguage();

   private MISqlLanguage()
   {
   }

   public static MISqlLanguage getInstance()
   {
      return INSTANCE;
   }

   public String getName()
   {
      return "MI SQL";
   }

   /**
    * @return the MI SQL capabilities of the map, or null when MI SQL is not supported
    */
   public static MISqlCapabilities getCapabilities(final Map<ILanguage, ILanguageCapabilities> supportedLanguages)
   {
      return (MISqlCapabilities) supportedLanguages.get(INSTANCE);
   }

   /**
    * Gets the names of the attributes that the expression reads, in the order met.
    */
   public static List<String> getDependentAttributes(final IExpression expression)
   {
      Set<String> attributes = new LinkedHashSet<String>();
      addDependentAttributes(expression, attributes);
      return new ArrayList<String>(attributes);
   }

   private static void addDependentAttributes(final IExpression expression, final Set<String> attributes)
   {
      if (expression == null)
      {
         return;
      }
      if (expression instanceof FeatureAttributeExpression)
      {
         attributes.add(((FeatureAttributeExpression) expression).getAttributeDefinition().getName());
      }
      for (IExpression child : expression.getChildren())
      {
         addDependentAttributes(child, attributes);
      }
   }

   /**
    * Compares a value with the first attribute of each feature of a list: with ANY it is true if
    * one comparison gives a valid result, with ALL if every one does.
    */
   public static boolean compareValueToFeatureCollection(final AllType value, final AllType list,
         final ListQualifier qualifier, final Set<CompareResult> validCompareResults)
   {
      IFeatureCollection features = list.getFeatureCollection();
      AllType element = new AllType();
      boolean any = qualifier == ListQualifier.ANY;
      IFeatureIterator iterator = features.iterator();
      try
      {
         while (iterator.hasNext())
         {
            IFeature feature = iterator.next();
            element.setFromFeature(feature, 0, false);
            boolean valid = !element.isNull() && validCompareResults.contains(Compare.Compare(value, element));
            if (valid == any)
            {
               return any;
            }
         }
      }
      finally
      {
         iterator.dispose();
      }
      return !any;
   }
}
