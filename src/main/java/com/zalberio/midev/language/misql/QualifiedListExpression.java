/*
 * Holds a list of compared values together with its ANY or ALL qualifier. Equality, hashing,
 * copying and printing all take the qualifier into account on top of the list.
 */
package com.zalberio.midev.language.misql;

/**
 * The list of a quantified comparison, "x > ALL (1, 2)": a list expression with its qualifier.
 */
public class QualifiedListExpression extends ListExpression {

  private final ListQualifier m_qualifier;

  public QualifiedListExpression(final ListQualifier qualifier) {
    m_qualifier = qualifier;
  }

  public ListQualifier getQualifier() {
    return m_qualifier;
  }

  /**
   * The new expression gets only the qualifier passed to its constructor; nothing else of this one
   * is handed over by this call.
   */
  public IExpression getShallowCopy() {
    return new QualifiedListExpression(m_qualifier);
  }

  public boolean equals(final Object o) {
    return super.equals(o) && m_qualifier == ((QualifiedListExpression) o).m_qualifier;
  }

  /**
   * This dereferences the qualifier, so it must be non-null.
   */
  public int hashCode() {
    return 31 * super.hashCode() + m_qualifier.hashCode();
  }

  public String toString() {
    return m_qualifier + " " + super.toString();
  }
}
