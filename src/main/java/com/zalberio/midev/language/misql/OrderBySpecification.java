package com.zalberio.midev.language.misql;

import com.zalberio.midev.util.OrderByDirection;

/**
 * Value object that describes an output set order by specification.
 *
 */
public final class OrderBySpecification {

  //--- Public Methods ------------------------------------------------------

  public OrderBySpecification(final IExpression expression) {
    // Ascending is the default direction.
    this(expression, OrderByDirection.ASCENDING);
  }

  /**
   * The direction may be null. MISqlSearch prints a null direction as implied ascending.
   */
  public OrderBySpecification(final IExpression expression, final OrderByDirection orderByDirection) {
    m_expression = expression;
    m_direction = orderByDirection;
  }

  /**
   * Getter for the direction.
   *
   * @return an instance of the OrderByDirection enumertaion
   */
  public OrderByDirection getDirection() {
    return m_direction;
  }

  /**
   * Setter for the direction.
   *
   * @param orderByDirection an instance of the OrderByDirection enumertaion
   */
  public void setDirection(final OrderByDirection orderByDirection) {
    // Instances are mutable. Changing the direction or expression changes equals and hashCode for
    // lists and searches that hold this instance.
    m_direction = orderByDirection;
  }

  /**
   * Getter for the expression.
   *
   * @return an instance of the IExpression
   */
  public IExpression getExpression() {
    return m_expression;
  }

  /**
   * Setter for the expression.
   *
   * @param expression an instance of the IExpression
   */
  public void setExpression(final IExpression expression) {
    m_expression = expression;
  }

  public OrderBySpecification getCopy() {
    // The expression is copied; the direction value is shared.
    return new OrderBySpecification(ExpressionFactory.createCopy(m_expression), m_direction);
  }

  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final OrderBySpecification that = (OrderBySpecification) o;

    // Directions are compared by identity, as enum constants.
    if (m_direction != that.m_direction) {
      return false;
    }
    if (m_expression != null ? !m_expression.equals(that.m_expression) : that.m_expression != null) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = m_expression != null ? m_expression.hashCode() : 0;
    result = 31 * result + (m_direction != null ? m_direction.hashCode() : 0);
    return result;
  }

  //--- Private Fields ------------------------------------------------------

  private IExpression m_expression;
  private OrderByDirection m_direction;
}
