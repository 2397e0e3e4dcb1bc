package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;

import java.util.List;

/**
 * Chooses the signature of a function or operator call from the types of its arguments.
 */
public final class FunctionOperations
{
   private FunctionOperations()
   {
   }

   /**
    * Gets the signature registered under the identifier's name that fits its (resolved) children
    * best: every argument of the exact type beats one that needs a conversion. A name with a
    * single signature gets it whatever the arguments; their semantics are checked later.
    *
    * @return the signature, or null if the name is unknown or no signature fits
    */
   public static <T extends AbstractFunction> FunctionSignature getBestMatch(final FunctionCollection<T> functions,
                                                                            final IdentifierExpression identifier)
   {
      List<FunctionSignature> signatures = functions.get(identifier.getIdentifier());
      if (signatures == null || signatures.isEmpty())
      {
         return null;
      }
      if (signatures.size() == 1)
      {
         return signatures.get(0);
      }
      FunctionSignature best = null;
      int bestCost = Integer.MAX_VALUE;
      for (FunctionSignature signature : signatures)
      {
         int cost = getCost(signature, identifier.getChildren());
         if (cost < bestCost)
         {
            best = signature;
            bestCost = cost;
         }
      }
      return best;
   }

   /**
    * @return 0 for an exact fit, one more for each converted argument, MAX_VALUE if it does not fit
    */
   private static int getCost(final FunctionSignature signature, final List<IExpression> children)
   {
      List<ArgumentSignature> arguments = signature.getArguments();
      if (children.size() > arguments.size())
      {
         return Integer.MAX_VALUE;
      }
      int cost = 0;
      for (int i = 0; i < arguments.size(); i++)
      {
         ArgumentSignature argument = arguments.get(i);
         if (i >= children.size())
         {
            if (!argument.getOptional())
            {
               return Integer.MAX_VALUE;
            }
            continue;
         }
         AttributeType type = getValueType(children.get(i));
         if (type == null || type == argument.getType())
         {
            continue;
         }
         if (!isConvertable(argument.getType(), type))
         {
            return Integer.MAX_VALUE;
         }
         cost++;
      }
      return cost;
   }

   private static boolean isConvertable(final AttributeType to, final AttributeType from)
   {
      try
      {
         return MapInfoSqlTypeConverter.isConvertableTo(to, from);
      }
      catch (RuntimeException ex)
      {
         return false;
      }
   }

   /**
    * The value type of a child, or null for a child that has none (null, an unresolved name).
    */
   private static AttributeType getValueType(final IExpression child)
   {
      try
      {
         return child.getValueType();
      }
      catch (RuntimeException ex)
      {
         return null;
      }
   }
}
