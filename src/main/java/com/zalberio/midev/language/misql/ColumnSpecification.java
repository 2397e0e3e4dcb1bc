/*
 * Pairs a select-list expression with an optional alias, and setters can change both. equals and
 * hashCode read both fields, so changing either one after storing the object in a hash collection
 * changes its hash.
 */
package com.zalberio.midev.language.misql;

/**
 * Value object that describes one column of a select list: its expression and optional alias.
 *
 */
public final class ColumnSpecification {

  //--- Public Methods ------------------------------------------------------

  public ColumnSpecification(final IExpression expression) {
    this(expression, null);
  }

  public ColumnSpecification(final IExpression expression, final String alias) {
    m_expression = expression;
    m_alias = alias;
  }

  public IExpression getExpression() {
    return m_expression;
  }

  public void setExpression(final IExpression expression) {
    m_expression = expression;
  }

  public String getAlias() {
    return m_alias;
  }

  public void setAlias(final String alias) {
    m_alias = alias;
  }

  public ColumnSpecification getCopy() {
    // The expression tree is deep-copied through ExpressionFactory, so changing nodes of the copy
    // leaves this column's tree untouched. A null expression copies as null.
    return new ColumnSpecification(ExpressionFactory.createCopy(m_expression), m_alias);
  }

  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final ColumnSpecification that = (ColumnSpecification) o;

    // Both checks are null-safe, so two columns with a null expression and no alias are equal.
    if (m_alias != null ? !m_alias.equals(that.m_alias) : that.m_alias != null) {
      return false;
    }
    if (m_expression != null ? !m_expression.equals(that.m_expression) : that.m_expression != null) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // A null field adds 0, and the 31 multiplier makes the field order matter.
    int result = m_expression != null ? m_expression.hashCode() : 0;
    result = 31 * result + (m_alias != null ? m_alias.hashCode() : 0);
    return result;
  }

  public String toString() {
    // With no alias, String.valueOf prints "null" for a missing expression rather than throwing.
    return m_alias == null ? String.valueOf(m_expression) : m_expression + " AS " + m_alias;
  }

  //--- Private Fields ------------------------------------------------------

  private IExpression m_expression;
  private String m_alias;
}
