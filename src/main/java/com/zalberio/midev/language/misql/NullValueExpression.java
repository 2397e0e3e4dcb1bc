package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

import java.util.Collections;
import java.util.List;

/**
 * The null value is modeled as a singleton because it doesn't
 * have a type and doesn't contain any data (except that it's null).
 *
 */
public final class NullValueExpression implements IExpression {

  public static NullValueExpression getInstance() {
    // One shared instance is used for every null literal.
    return m_singleton;
  }

  public IExpression getShallowCopy() {
    // The instance holds no state, so the copy is the instance itself.
    return this;
  }

  /**
   * {@inheritDoc}
   */
  public List<IExpression> getChildren() {
    return Collections.emptyList();
  }

  /**
   * {@inheritDoc}
   */
  public AttributeType getValueType() {
    // The null value has no type. ListExpression rejects a null element type with
    // InvalidArgumentType.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public ExpressionType getExpressionType() {
    return ExpressionType.CONSTANT;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isResolved() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public void verifySemantics() {
    // purposeful no-op
  }

  /**
   * {@inheritDoc}
   */
  public void evaluate(final AllType result) {
    // Evaluation only marks the result as null.
    result.setNull();
  }

  public int getValueWidth() {
    // -1 means no width, the same starting value ListExpression uses when taking the widest child.
    return -1;
  }

  public CoordSys getValueCSys() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isDeterministic() {
    return true;
  }

  //--- Private Fields and Constructor --------------------------------------

  private static final NullValueExpression m_singleton = new NullValueExpression();

  private NullValueExpression() {
    // purposeful no-op
  }
}
