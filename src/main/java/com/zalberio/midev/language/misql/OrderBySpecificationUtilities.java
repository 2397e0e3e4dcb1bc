/*
 * Helpers for order by clauses: they turn a numeric order by literal into a 1-based column
 * position, check such a position against the projection list, copy a list of order by
 * specifications, and map an order by expression to its position in the select list.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public final class OrderBySpecificationUtilities {

  //--- Public Static Methods -----------------------------------------------

  public static int getIndex(final AbstractLiteralExpression literalExpression) {
    com.zalberio.midev.feature.impl.AllType result = new AllType();
    literalExpression.evaluate(result);
    // Evaluates the literal into a fresh AllType and reads the value as an int.
    return result.getInt();
  }

  public static void assertOrderByInRange(List<ColumnSpecification> projectionList, int index) {
    // Positions are 1-based: with three projected columns, 1 to 3 pass, while 0 or 4 throw with
    // the index and the list size.
    if (index <= 0 || index > projectionList.size()) {
      throw new OrderByIndexOutOfRangeException(index, projectionList.size());
    }
  }

  public static List<OrderBySpecification> getCopy(final List<OrderBySpecification> orderBy) {
    if (CollectionUtils.isEmpty(orderBy)) {
      // Returns null rather than an empty list for null or empty input.
      return null;
    }
    List<OrderBySpecification> newOrderBy = new ArrayList<OrderBySpecification>(orderBy.size());
    for (OrderBySpecification orderBySpecification: orderBy) {
      newOrderBy.add(orderBySpecification.getCopy());
    }
    return newOrderBy;
  }

  public static int projectionIndex(IExpression expr, List<ColumnSpecification> projection) {
    if (expr.getExpressionType() == ExpressionType.CONSTANT) {
      int index = getIndex((AbstractLiteralExpression)expr);
      // A constant is read as a column number: "order by 2" over three columns gives 2, and "order
      // by 5" gives -1.
      return index > 0 && index <= projection.size() ? index : -1;
    } else {
      // iterate over the select list and look for the expression.
      int len = projection.size();
      for (int i = 0; i < len; i++) {
        final ColumnSpecification columnSpecification = projection.get(i);
        if (expr.equals(columnSpecification.getExpression())) {
          // Returns the first matching column, 1-based: an expression equal to the second
          // projected expression gives 2, and no match gives -1.
          return i+1;
        }
      }
      return -1;
    }
  }

  //--- Private Constructors ------------------------------------------------

  private OrderBySpecificationUtilities() {
    // purposeful no-op constructor
  }
}
