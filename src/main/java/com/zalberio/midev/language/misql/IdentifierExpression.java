/*
 * Holds a name, optionally with child argument expressions, in a misql expression tree. It always
 * reports itself as unresolved with an UNKNOWN expression type. Every method that would need a
 * resolved value throws UnsupportedOperationException: type, width, coordinate system,
 * determinism, semantic check and evaluation. What it does provide is its name, its text form, and
 * equality and hashing that compare the name without regard to case.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

import java.io.Serializable;

/**
 * Represents a misql identifier expression.
 *
 */
public class IdentifierExpression extends AbstractExpression implements Serializable {

  /**
   * Never reassigned. Equality and the hash both ignore case.
   */
  private final String m_identifier;

  public IdentifierExpression(final String identifier) {
    m_identifier = identifier;
  }

  public IExpression getShallowCopy() {
    // Only the name is passed to the new instance; the children are not.
    return new IdentifierExpression(m_identifier);
  }

  public AttributeType getValueType() {
    throw new UnsupportedOperationException();
  }

  public int getValueWidth() {
    throw new UnsupportedOperationException();
  }

  public CoordSys getValueCSys() {
    throw new UnsupportedOperationException();
  }

  public boolean isDeterministic() {
    throw new UnsupportedOperationException();
  }

  public ExpressionType getExpressionType() {
    return ExpressionType.UNKNOWN;
  }

  public boolean isResolved() {
    return false;
  }

  public void verifySemantics() {
    throw new UnsupportedOperationException();
  }

  public void evaluate(final AllType result) {
    throw new UnsupportedOperationException();
  }

  public String getIdentifier() {
    return m_identifier;
  }

  public boolean equals(final Object rhs) {
    if (this == rhs) {
      return true;
    }
    if (null == rhs) {
      return false;
    }
    if (rhs.getClass() != getClass()) {
      return false;
    }
    IdentifierExpression rhsex = (IdentifierExpression) rhs;
    return m_identifier.equalsIgnoreCase(rhsex.m_identifier);
  }

  public int hashCode() {
    int h = 0;
    for (int i = 0; i < m_identifier.length(); i++) {
      // Each character is folded through upper case and then lower case, the same mapping
      // equalsIgnoreCase applies, so names equal without case hash alike; for example "Col" and
      // "COL" both hash as "col" would.
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(m_identifier.charAt(i)));
    }
    return h;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(m_identifier);
    if (!getChildren().isEmpty()) {
      sb.append('(');
      for (IExpression exp : getChildren()) {
        sb.append(exp.toString());
        sb.append(',');
      }
      // Overwrites the trailing comma with the closing parenthesis: name f with children a and b
      // gives f(a,b), and with no children only the name is written.
      sb.setCharAt(sb.length() - 1, ')');
    }
    return sb.toString();
  }
}
