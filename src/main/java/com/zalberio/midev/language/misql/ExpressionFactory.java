/*
 * Static builders for MI SQL expression nodes. Identifier, list and qualified-list nodes are
 * created new, null is one shared node, and each literal overload hands its argument to
 * MapInfoSqlLiteralFactory unchanged. createCopy rebuilds a tree by taking a shallow copy of each
 * node and appending recursive copies of its children. This is how ColumnSpecification.getCopy and
 * BoundParameterResolver get separate trees.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.literal.MapInfoSqlLiteralFactory;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

/**
 * Creates the nodes of MI SQL expression trees: identifiers, which the resolvers replace, lists,
 * literals and null, and deep copies of whole trees.
 */
public final class ExpressionFactory
{
   /**
    * No instances exist; every member is static.
    */
   private ExpressionFactory()
   {
   }

   /**
    * Copies the expression and all its descendants.
    *
    * @param expression the tree to copy, may be null
    * @return the copy, or null for null
    */
   public static IExpression createCopy(final IExpression expression)
   {
      // Lets callers copy optional expressions directly. A null child is also copied as a null
      // entry.
      if (expression == null)
      {
         return null;
      }
      // The shallow copy must come back with an empty, modifiable child list. Otherwise the loop
      // below would fail or duplicate children.
      IExpression copy = expression.getShallowCopy();
      // Recursion goes as deep as the tree. For a list with children x and y, the list is copied
      // first, then x and y are copied and appended in the same order.
      for (IExpression child : expression.getChildren())
      {
         copy.getChildren().add(createCopy(child));
      }
      return copy;
   }

   /**
    * These are the nodes that resolvers such as FeatureAttributeResolver and
    * BoundParameterResolver replace.
    */
   public static IExpression createIdentifierExpression(final String identifier)
   {
      return new IdentifierExpression(identifier);
   }

   /**
    * Each call returns a new empty node, which the caller then fills with children.
    */
   public static IExpression createListExpression()
   {
      return new ListExpression();
   }

   public static IExpression createQualifiedListExpression(final ListQualifier qualifier)
   {
      return new QualifiedListExpression(qualifier);
   }

   public static IExpression createNullValueExpression()
   {
      // Every call returns the same shared instance, not a new node.
      return NullValueExpression.getInstance();
   }

   /**
    * The overload is picked by the argument's static type: 5 selects int, 5L long and 'c' char,
    * while short and byte need a typed variable or a cast.
    */
   public static IExpression createLiteralValueExpression(final double value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final float value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final int value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final short value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final long value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final boolean value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final char value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final byte value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   /**
    * A bare null argument does not compile, because several reference overloads match it. Use
    * createNullValueExpression instead.
    */
   public static IExpression createLiteralValueExpression(final String value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final IFeatureGeometry value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final IStyle value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   /**
    * Each temporal type has its own overload, so the Java type of the value decides which literal
    * kind is produced.
    */
   public static IExpression createLiteralValueExpression(final MIDate value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final MITime value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final MIDateTime value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final MIDateTimeZone value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }

   public static IExpression createLiteralValueExpression(final MITimespan value)
   {
      return MapInfoSqlLiteralFactory.createLiteralValueExpression(value);
   }
}
