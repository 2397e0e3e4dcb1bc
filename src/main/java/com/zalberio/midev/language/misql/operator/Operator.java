/*
 * Declares each operator as a constant that pairs its name with the signatures built by the
 * operator expression classes; MapInfoSqlOperatorResolver registers these constants and matches
 * identifiers against them. The constants are created during class initialisation, mostly by
 * calling static signature factories, while AND, OR and NOT reuse the single signature instances
 * from LogicalOperatorExpression. The name given here repeats the name inside the signatures, for
 * example "=" for both.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.AbstractFunction;

/**
 * The constants of the MI SQL operators. The parser names each operator by the text that the
 * constant's signatures carry.
 */
public class Operator extends AbstractFunction
{
   // logical
   public static final Operator AND = new Operator("and", new FunctionSignature[] {LogicalOperatorExpression.AND});
   /**
    * OR and NOT, like AND, must pass the LogicalOperatorExpression constants themselves, because
    * its evaluate tells them apart by reference.
    */
   public static final Operator OR = new Operator("or", new FunctionSignature[] {LogicalOperatorExpression.OR});
   public static final Operator NOT = new Operator("not", new FunctionSignature[] {LogicalOperatorExpression.NOT});

   // comparison
   public static final Operator EQUAL = new Operator("=",
         ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("=", AbstractBinaryComparisonOperatorExpression.EQUAL));
   /**
    * Each comparison gets 20 signatures: each of ComparisonOperatorExpression's ten types against
    * itself and against a FEATURE_COLLECTION list, all sharing the set of compare results passed
    * here.
    */
   public static final Operator NOT_EQUAL = new Operator("<>",
         ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("<>", AbstractBinaryComparisonOperatorExpression.NOT_EQUAL));
   public static final Operator LESS_THAN = new Operator("<",
         ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("<", AbstractBinaryComparisonOperatorExpression.LESS_THAN));
   public static final Operator GREATER_THAN = new Operator(">",
         ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures(">", AbstractBinaryComparisonOperatorExpression.GREATER_THAN));
   public static final Operator LESS_THAN_OR_EQUAL = new Operator("<=",
         ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("<=", AbstractBinaryComparisonOperatorExpression.LESS_THAN_OR_EQUAL));
   public static final Operator GREATER_THAN_OR_EQUAL = new Operator(">=",
         ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures(">=", AbstractBinaryComparisonOperatorExpression.GREATER_THAN_OR_EQUAL));
   /**
    * IN has 8 signatures, each a value type against a list.
    */
   public static final Operator IN = new Operator("in", InOperatorExpression.getMapInfoSQLOperatorSignatures());
   public static final Operator LIKE = new Operator("like",
         new FunctionSignature[] {LikeStringOperatorExpression.getMapInfoSQLOperatorSignature()});
   /**
    * Only one signature is registered for IS NOT NULL.
    */
   public static final Operator IS_NOT_NULL = new Operator("is not null",
         new FunctionSignature[] {IsNotNullStringOperatorExpression.getMapInfoSQLOperatorSignature()});

   // arithmetic and concatenation
   public static final Operator PLUS = new Operator("+", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("+"));
   /**
    * MINUS carries six signatures, three binary and three unary, so one name serves both a - b and
    * -a.
    */
   public static final Operator MINUS = new Operator("-", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("-"));
   /**
    * TIMES has the integer, long and double forms; PLUS adds a string form for four in all.
    */
   public static final Operator TIMES = new Operator("*", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("*"));
   /**
    * DIVIDE and EXPONENT each have a single DOUBLE signature.
    */
   public static final Operator DIVIDE = new Operator("/", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("/"));
   public static final Operator EXPONENT = new Operator("^", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("^"));
   /**
    * CONCATENATE has a single STRING form.
    */
   public static final Operator CONCATENATE = new Operator("&", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("&"));

   // spatial
   public static final Operator WITHIN = new Operator("Within", WithinOperatorExpression.getMapInfoSQLOperatorSignatures());
   public static final Operator CONTAINS = new Operator("Contains", ContainsOperatorExpression.getMapInfoSQLOperatorSignatures());
   public static final Operator INTERSECTS = new Operator("Intersects", IntersectsOperatorExpression.getMapInfoSQLOperatorSignatures());
   public static final Operator CENTROID_WITHIN = new Operator("CentroidWithin",
         CentroidWithinOperatorExpression.getMapInfoSQLOperatorSignatures());
   public static final Operator CONTAINS_CENTROID = new Operator("ContainsCentroid",
         ContainsCentroidOperatorExpression.getMapInfoSQLOperatorSignatures());
   public static final Operator ENVELOPES_INTERSECT = new Operator("EnvelopesIntersect",
         EnvelopesIntersectOperatorExpression.getMapInfoSQLOperatorSignatures());

   /**
    * Protected, so only this class, its package or subclasses create further operators; the name
    * and signatures go straight to AbstractFunction.
    */
   protected Operator(String name, FunctionSignature[] possibleSignatures)
   {
      super(name, possibleSignatures);
   }
}
