/*
 * Base for function-call nodes that pairs a FunctionSignature with the child list holding the
 * actual arguments. verifySemantics checks the children against the signature's argument count,
 * optional flags and types. Subclasses call evaluateAndValidateArgument while evaluating to load
 * one argument into an AllType, with the signature's default used for a missing optional one.
 * COUNT is exempt from both checks. Equality needs the same signature instance and equal children.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.function.Function;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;

import java.util.List;

/**
 * Helper class for Function Expressions
 */
public abstract class AbstractFunctionExpression extends AbstractExpression
{

   private final FunctionSignature m_signature;

   protected AbstractFunctionExpression(FunctionSignature signature)
   {
      m_signature = signature;
   }

   public FunctionSignature getSignature()
   {
      return m_signature;
   }

   public AttributeType getValueType()
   {
      return m_signature.getReturnType();
   }

   /**
    * True only if every argument is deterministic, so a function with no arguments counts as
    * deterministic.
    */
   public boolean isDeterministic()
   {
      for(IExpression child : getChildren())
      {
         if( ! child.isDeterministic() )
         {
            return false;
         }
      }
      return true;
   }

   public int getValueWidth()
   {
      return -1;
   }

   /**
    * A function is feature-valued if one or more descendants
    * of this expression are feature-valued.
    *
    * @return ExpressionType
    */
   public ExpressionType getExpressionType()
   {
      // An aggregating function reports AGGREGATING whatever its arguments are.
      if(this instanceof IAggregatingExpression)
         return ExpressionType.AGGREGATING;

      // Otherwise the first non-CONSTANT argument decides, in child order: arguments [constant,
      // feature-valued] give FEATURE_VALUED.
      for(IExpression expression : getChildren())
      {
         ExpressionType childExpressionType =  expression.getExpressionType();
         if (childExpressionType != ExpressionType.CONSTANT)
         {
            return childExpressionType;
         }
      }
      return ExpressionType.CONSTANT;
   }

   public void verifySemantics() throws LanguageRuntimeException
   {
      // Children are verified before this node, so a fault deep in an argument surfaces first.
      assertChildSemantics();

      if( m_signature.getFunction() == Function.COUNT )
      {
         return;
      }

      List<IExpression> childExpressions = getChildren();
      List<ArgumentSignature> args = m_signature.getArguments();

      // Extra arguments are rejected here, and missing ones are handled slot by slot below. E.g. a
      // signature of three with the third optional accepts two or three children but not four.
      if( args.size() < childExpressions.size() )
      {
         throw new LanguageRuntimeException("LanguageEx_InvalidNumberOfArguments");
      }

      for (int i = 0; i < args.size(); i++)
      {
         ArgumentSignature arg = args.get(i);

         if( i >= childExpressions.size() )
         {
            //
            // Missing optional argument ...
            //
            if( ! arg.getOptional() )
               throw new LanguageRuntimeException("LanguageEx_InvalidNumberOfArguments");
         }
         else
         {
            IExpression childExpression = childExpressions.get(i);
            // An argument passes if its type matches exactly or MapInfoSqlTypeConverter allows
            // converting it to the declared type.
            if( arg.getType() != childExpression.getValueType()
                && !MapInfoSqlTypeConverter.isConvertableTo(arg.getType(), childExpression.getValueType())
              )
            {
               throw new LanguageRuntimeException("LanguageEx_InvalidArgumentTypeWithName",
                     arg.getName(), arg.getType().toString(),
                     childExpression.getValueType().toString());
            }
         }
      }
   }

   /**
    * Evaluates and validates the argument according to the argument signature.
    *
    * @param argument which argument in the arguments list of the SQL Function
    * @param value the type to load the argument into
    */
   protected void evaluateAndValidateArgument(int argument, AllType value)
   {
      IExpression argumentExpression = null;

      // COUNT has no checked signature: the child at that index is evaluated only when any child
      // exists, otherwise value is left as it was.
      if (m_signature.getFunction() == Function.COUNT)
      {
         if(getChildren().size() > 0)
         {
            getChildren().get (argument).evaluate (value);
         }
         return;
      }

      List<ArgumentSignature> args = m_signature.getArguments();
      if (args.size() <= argument)
      {
         throw new LanguageRuntimeException("LanguageEx_ArgumentOutOfRange");
      }
      ArgumentSignature argumentSignature = args.get(argument);

      if (getChildren().size() <= argument)
      {
         if( argumentSignature.getOptional() )
         {
            // An omitted optional argument is replaced by the signature's default expression,
            // which is evaluated into value without a type check.
            argumentExpression = argumentSignature.getDefault();
            if (argumentExpression == null)
            {
               throw new LanguageRuntimeException("LanguageEx_ArgumentHasNoDefault");
            }
            argumentExpression.evaluate(value);
            return;
         }
         throw new LanguageRuntimeException("LanguageEx_MissingArgument");
      }
      else
      {
         argumentExpression = getChildren().get(argument);
         argumentExpression.evaluate(value);

         // The check uses the evaluated value's type, not the static type, and a null value skips
         // it.
         if (!value.isNull() && 
             value.getDataType() != argumentSignature.getType() &&
            !MapInfoSqlTypeConverter.isConvertableTo(argumentSignature.getType(), value.getDataType()) )
         {
            throw new LanguageRuntimeException("LanguageEx_InvalidArgumentTypeWithName",
               argumentSignature.getName(), argumentSignature.getType().toString(),
               value.getDataType().toString());
         }
      }
   }

   /**
    * Compares rhs to this for equality.
    * <p>
    * It is assumed that the argument expressions have
    * already been resolved -- therefore comparing the children
    * resolves can determine if the functions are the same.
    *
    * @param rhs Object
    *
    * @return boolean
    */
   public boolean equals(Object rhs)
   {
      if(this == rhs)
         return true;
      if(null == rhs)
         return false;
      if(rhs.getClass() != getClass())
         return false;

      AbstractFunctionExpression rhsex =
         (AbstractFunctionExpression) rhs;
      // Signatures are compared by identity, so two calls match only when they share one
      // FunctionSignature object.
      return rhsex.getSignature() == getSignature() &&
         super.equals(rhs);

   }

   public int hashCode()
   {
      FunctionSignature signature = getSignature();
      if(signature == null)
         return 0;
      // Hashes only the name, which agrees with equals because equal expressions share one
      // signature.
      return signature.getName().hashCode();
   }

   public String toString()
   {
      StringBuilder sig = new StringBuilder(m_signature.getName());
      sig.append('(');

      for(IExpression expression: getChildren())
      {
         sig.append(expression.toString() );
         sig.append(',');
      }

      //
      // Fudge in separator ...
      //
      int lastIndex = sig.length() - 1;
      // With arguments, the trailing comma becomes the closing parenthesis, giving F(A,B). With
      // none, the last character is '(' and ')' is appended, giving F().
      if( sig.charAt(lastIndex) == ',' )
      {
         sig.setCharAt(lastIndex,')');
      }
      else
      {
         sig.append(')');
      }
      return sig.toString();
   }
}
