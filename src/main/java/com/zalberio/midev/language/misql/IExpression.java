package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;

import java.util.List;

/**
 * An object must implement this interface to be used in an Expression
 * tree.
 *
 */
public interface IExpression {

   boolean isResolved();

   /**
    * The shown implementations check children before the node itself.
    */
   void verifySemantics() throws LanguageRuntimeException;

   AttributeType getValueType();

   int getValueWidth();

   CoordSys getValueCSys();

   /**
    * The expression returns one of constant-valued, feature-valued,
    * or aggregating.
    *
    * @return ExpressionType
    */
   ExpressionType getExpressionType();


   /**
    * An expression is deterministic if it returns the same result for
    * every evaluation, assuming the value of columns and variables which
    * it references remain the same.
    *
    * In general, expressions which reference features are deterministic,
    * and functions which refer to the current time and date are not.
    *
    * @return boolean
    */
   boolean isDeterministic();

   /**
    * The value is written into result instead of being returned, so the caller supplies the
    * holder.
    */
   void evaluate(AllType result) throws LanguageRuntimeException;

   /**
    * Descendants of this Expression (if any) are not copied.
    *
    * @return Expression
    */
   IExpression getShallowCopy();

   /**
    * The shown implementations return the live list, which callers modify in place.
    */
   List<IExpression> getChildren();
}
