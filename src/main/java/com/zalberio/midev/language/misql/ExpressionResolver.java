/*
 * Turns trees whose function and operator names are still IdentifierExpression nodes into bound
 * expressions. resolve works bottom-up. It resolves each child and writes the result back into the
 * original child list. It then replaces the node itself, asking each IResolver in turn for
 * identifiers and taking a shallow copy otherwise. Finally it appends the resolved children to the
 * new node, swapping NULL arguments for typed zero literals. Caller-supplied resolvers are
 * consulted before the built-in function and operator resolvers. verifyResolved can afterwards
 * confirm that no identifier is left anywhere in a tree.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.function.MapInfoSqlFunctionResolver;
import com.zalberio.midev.language.misql.operator.MapInfoSqlOperatorResolver;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ExpressionResolver
{
   private static final IResolver FUNCTION_RESOLVER =
      MapInfoSqlFunctionResolver.instance();
   private static final IResolver OPERATOR_RESOLVER =
      MapInfoSqlOperatorResolver.instance();
   /**
    * Searched in order, and the first non-null answer wins.
    */
   private final List<IResolver> m_resolvers = new ArrayList<IResolver>();

   public ExpressionResolver()
   {
      this(null);
   }

   public ExpressionResolver(List<? extends IResolver> resolvers)
   {
      if (resolvers != null)
      {
         m_resolvers.addAll(resolvers);
      }

      // Runs after the caller's resolvers are added, which puts the function and operator
      // resolvers last.
      init();
   }

   public IExpression resolve(IExpression expression)
   {
      // Nodes that are already resolved, such as feature columns, are returned as they are,
      // children included.
      if(expression.isResolved())
      {
         return expression;
      }

      // COUNT(*) is a special case : we need to resolve COUNT,
      // not *.
      if(   expression instanceof IdentifierExpression
         && ((IdentifierExpression)expression).getIdentifier().equalsIgnoreCase("count"))
      {
         // Only COUNT with a bare * as its first child takes this path. The * child is never
         // resolved, and none of the original children are appended to the result.
         IExpression childExpression =expression.getChildren().get(0);
         if(   childExpression instanceof IdentifierExpression
            && ((IdentifierExpression)childExpression).getIdentifier().equals("*"))
         {
            return resolveIdentifierExpression((IdentifierExpression)expression);
         }
      }

      //
      // Resolve children
      //
      List<IExpression> children = expression.getChildren();
      for(int i=0; i<children.size();i++)
      {
         IExpression childExpression =children.get(i);
         // Writes each resolved child back into the original node's list, so the input tree is
         // altered too.
         children.set(i,resolve(childExpression));
      }

      IExpression resolvedExpression;

      if( expression instanceof IdentifierExpression )
      {
         IdentifierExpression identifierExpression = (IdentifierExpression) expression;

         // Recurse through resolvers ....
         resolvedExpression = resolveIdentifierExpression(identifierExpression);
      }
      else
      {
         // A shallow copy carries no children, so the loop below supplies them.
         resolvedExpression = expression.getShallowCopy();
      }

      // Replace NULL arguments by a zero literal of the expected type
      List<IExpression> resolvedExprChildren = resolvedExpression.getChildren();
      for(int i=0; i<children.size();i++)
      {
         IExpression childExpr= children.get(i);
         // A NULL argument becomes a zero-like literal of the declared parameter type, and past
         // the declared arguments the function's return type is used. E.g. a NULL argument for a
         // DOUBLE parameter becomes 0.0 and one for STRING becomes a null string. Types without a
         // case keep the NULL child.
         if( childExpr instanceof NullValueExpression )
         {
            FunctionSignature signature = ((AbstractFunctionExpression)resolvedExpression).getSignature();
            List<ArgumentSignature> argumentSignature = signature.getArguments();
            AttributeType type = null;

            if( argumentSignature.size() > i )
            {
                type = argumentSignature.get( i ).getType();
            }
            else
            {
               type = signature.getReturnType();
            }

            switch(type)
            {
               case INTEGER :
                  childExpr = ExpressionFactory.createLiteralValueExpression( 0 );
                  break;

               case SHORT_INTEGER:
                  childExpr = ExpressionFactory.createLiteralValueExpression( (short)0 );
                  break;

               case LONG_INTEGER:
                  childExpr = ExpressionFactory.createLiteralValueExpression( 0L );
                  break;

               case DOUBLE :
               case DBASE_DECIMAL:
                  childExpr = ExpressionFactory.createLiteralValueExpression( 0.0 );
                  break;

               case FLOAT:
                  childExpr = ExpressionFactory.createLiteralValueExpression( 0.0f );
                  break;

               case BOOLEAN:
                  childExpr = ExpressionFactory.createLiteralValueExpression( false );
                  break;

               case BYTE:
                  childExpr = ExpressionFactory.createLiteralValueExpression( (byte)0 );
                  break;

               case CHAR:
                  childExpr = ExpressionFactory.createLiteralValueExpression( (char)0 );
                  break;

               case DATE:
                  childExpr = ExpressionFactory.createLiteralValueExpression( new MIDate( 0L ) );
                  break;

               case DATE_TIME:
                  childExpr = ExpressionFactory.createLiteralValueExpression( new MIDateTime( 0L ) );
                  break;

               case DATE_TIME_ZONE:
                  // The zero instant is paired with the running JVM's default time zone.
                  childExpr = ExpressionFactory.createLiteralValueExpression( new MIDateTimeZone( 0L, TimeZone.getDefault() ) );
                  break;

               case STRING:
                  childExpr = ExpressionFactory.createLiteralValueExpression( (String)null );
                  break;

               case TIME:
                  childExpr = ExpressionFactory.createLiteralValueExpression( new MITime( 0L ) );
                  break;

               case TIMESPAN:
                  childExpr = ExpressionFactory.createLiteralValueExpression( new MITimespan( 0L ) );
                  break;
            }
         }

         // Children are added to the new node in their original order.
         resolvedExprChildren.add(childExpr);
      }

      return resolvedExpression;
   }

   private IExpression resolveIdentifierExpression(IdentifierExpression identifierExpression)
   {
      for (IResolver resolver : m_resolvers)
      {
         IExpression resolvedExpression = resolver.resolve(identifierExpression);
         if (resolvedExpression != null)
         {
            return resolvedExpression;
         }
      }

      // Reached when every resolver returns null for the identifier.
      throw new LanguageRuntimeException("LanguageEx_IdentifierResolveFailure",
            identifierExpression.getIdentifier());
   }

   private void init()
   {
      m_resolvers.add(FUNCTION_RESOLVER);
      m_resolvers.add(OPERATOR_RESOLVER);
   }

   public void verifyResolved( IExpression expression )
   {
      // Throws on the first identifier met in a depth-first walk and names it in the error.
      if( expression instanceof IdentifierExpression )
      {
         IdentifierExpression identifier =(IdentifierExpression) expression;
         throw new LanguageRuntimeException("LanguageEx_IdentifierResolveFailure",
               identifier.getIdentifier());
      }
      else
      {
         for( IExpression childExpression : expression.getChildren() )
         {
            verifyResolved(childExpression);
         }
      }
   }
}
