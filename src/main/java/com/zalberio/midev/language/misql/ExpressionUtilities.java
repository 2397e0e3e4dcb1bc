/*
 * Static helpers over expression trees: comma-joined printing, a recursive rebuild through a
 * modifier, a depth-first visit and a list copy. modify returns a rebuilt tree, while traverse
 * only visits. Both descend through getChildren.
 */
package com.zalberio.midev.language.misql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public final class ExpressionUtilities
{
   private ExpressionUtilities()
   {
   }

   static String toString_Expressions(List<? extends IExpression> groupBys)
   {
      if(CollectionUtils.isEmpty(groupBys))
      {
         return "";
      }
      else
      {
         StringBuilder sb = new StringBuilder();
         for(IExpression groupBy:  groupBys)
         {
            sb.append(groupBy).append(',');
         }
         // Drops the trailing comma, e.g. [A, B] gives "A,B".
         return sb.substring(0, sb.length() - 1);
      }
   }

   public static IExpression modify(IExpression exp, IExpressionModifier modifier)
   {
      IExpression result = modifier.modify(exp);
      // When the modifier keeps the node, a shallow copy is taken so that appending children below
      // does not touch the input tree.
      if(result == exp)
      {
         result = result.getShallowCopy();
      }

      if((exp.getChildren() != null) && !exp.getChildren().isEmpty())
      {
         Iterator i = exp.getChildren().iterator();
         while(i.hasNext())
         {
            IExpression child = (IExpression) i.next();
            // Children are taken from the input node, not from the result, and are appended after
            // any children the result already has.
            result.getChildren().add(modify(child, modifier));
         }
      }

      return result;
   }

   public static void traverse(IExpression exp, IExpressionVisitor visitor)
   {
      // Pre-order: each node is visited before its children, left to right.
      visitor.visit(exp);

      if(exp.getChildren() != null)
      {
         Iterator i = exp.getChildren().iterator();
         while(i.hasNext())
         {
            IExpression child = (IExpression) i.next();
            traverse(child, visitor);
         }
      }
   }

   public static boolean isWildcard(IExpression expression)
   {
      // True only for a bare * with no children, as in the argument of COUNT(*).
      return
         expression instanceof IdentifierExpression &&
         expression.getChildren().isEmpty() &&
         "*".equals(((IdentifierExpression)expression).getIdentifier());
   }

   public static List<IExpression> getCopy( List<IExpression> expressions )
   {
      if( expressions == null )
      {
         return null;
      }
      else if( expressions.size() == 0 )
      {
         return Collections.emptyList();
      }
      else
      {
         List<IExpression> copy = new ArrayList<IExpression>( expressions.size() );
         for( IExpression expression : expressions )
         {
            copy.add( ExpressionFactory.createCopy( expression ) );
         }
         return copy;
      }
   }

   public interface IExpressionModifier
   {
      public IExpression modify(IExpression exp);
   }

   public interface IExpressionVisitor
   {
      public void visit(IExpression exp);
   }
}
