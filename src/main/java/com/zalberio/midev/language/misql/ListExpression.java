/*
 * Models a parenthesised list of expressions, such as the values of an IN clause, and evaluates it
 * to a one-column feature collection with one row per child. Each derived property is computed by
 * walking the children in order with a small Visitor that may stop early: width, coordinate
 * system, expression type, determinism and element type. verifySemantics checks that the list is
 * non-empty, resolved and of one compatible element type. evaluate uses the element type, the
 * widest width and the first coordinate system to define the column, then evaluates each child
 * into a row of it.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;

/**
 * List expressions are ordered collections of expressions used to
 * implement statements like <code>where idcolumn in (1,2,3)</code>.
 *
 */
public class ListExpression extends AbstractExpression {

  //--- Private Classes -----------------------------------------------------

  private interface Visitor {
    /**
     * Called once per child by visit(Visitor), in child order, until it returns false.
     */
    boolean visit(IExpression expression);
  }

  private static final class GetWidthVisitor implements Visitor {

    private int m_width;

    GetWidthVisitor() {
      m_width = -1;
    }

    public boolean visit(final IExpression expression) {
      try {
        // Children that report a smaller width, or throw, leave the width as it is, so the result
        // is the largest width reported, or -1 if none is; for example widths 3, 10 and 5 give 10.
        int childWidth = expression.getValueWidth();
        if (childWidth > m_width) {
          m_width = childWidth;
        }
      }
      catch (Exception e) {
        // children that can't report a width are skipped.
      }
      return true;
    }

    int getWidth() {
      return m_width;
    }
  }

  private static final class GetValueCsysVisitor implements Visitor {

    private CoordSys m_coordsys;

    GetValueCsysVisitor() {
      // purposeful no-op
    }

    public boolean visit(final IExpression expression) {
      try {
        m_coordsys = expression.getValueCSys();
      }
      catch (Exception e) {
        // children that can't report a coordinate system are skipped.
      }
      // The walk stops at the first child that reports a non-null coordinate system; a child that
      // throws leaves the field null, so the walk goes on.
      return m_coordsys == null;
    }

    CoordSys getCoordsys() {
      return m_coordsys;
    }
  }

  private static final class GetValueTypeVisitor implements Visitor {

    private ExpressionType m_expressionType;

    GetValueTypeVisitor() {
      // purposeful no-op
    }

    public boolean visit(final IExpression expression) {
      m_expressionType = expression.getExpressionType();
      // The walk continues only while children are CONSTANT, so the list is CONSTANT only when all
      // children are; otherwise it takes the type of the first non-constant child, and an empty
      // list yields null.
      return m_expressionType == ExpressionType.CONSTANT;
    }

    ExpressionType getExpressionType() {
      return m_expressionType;
    }
  }

  private static final class IsDeterministicVisitor implements Visitor {

    private boolean m_isDeterministic;

    IsDeterministicVisitor() {
      // purposeful no-op
    }

    public boolean visit(final IExpression expression) {
      m_isDeterministic = expression.isDeterministic();
      // The walk stops at the first non-deterministic child, so the list is deterministic only if
      // every child is; with no children the field keeps its default of false.
      return m_isDeterministic;
    }

    boolean isDeterministic() {
      return m_isDeterministic;
    }
  }

  private static final class EvaluateVisitor implements Visitor {

    private final AllType result;
    private final FeatureAttributeValue fav;
    private final IFeatureMetadata fm;
    private final IFeatureCollection fc;

    private EvaluateVisitor(final AllType result, final FeatureAttributeValue fav, final IFeatureMetadata fm, final IFeatureCollection fc) {
      this.result = result;
      this.fav = fav;
      this.fm = fm;
      this.fc = fc;
    }

    public boolean visit(final IExpression expression) {
      // The shared result is reused as scratch space: each child's value is written into it, then
      // copied into a new single-attribute feature through attribute index 0. The feature is
      // appended, so rows follow child order.
      expression.evaluate(result);
      Feature f = new Feature(fm);
      fav.set(f, 0);
      fav.setValue(result, true);
      fc.add(f);
      return true;
    }
  }

  private static final class GetElementValueTypeVisitor implements Visitor {

    private AttributeType m_elementValueType;

    GetElementValueTypeVisitor() {
      // purposeful no-op
    }

    public boolean visit(final IExpression expression) {
      AttributeType childValueType;
      try {
        childValueType = expression.getValueType();
      } catch (Exception e) {
        childValueType = null;
      }

      // A child whose type query throws is treated like one reporting null, and both are rejected;
      // NullValueExpression reports a null type, so a null literal makes the list fail here.
      if (childValueType == null) {
        throw new LanguageRuntimeException("LanguageEx_InvalidArgumentType");
      }

      if (m_elementValueType == null) {
        m_elementValueType = childValueType;
      } else {
        // if this is the first, set the value type.  other wise check to see whether the new
        // expression is the same as dictated by the first element or a widening conversion.
        if (childValueType == m_elementValueType) {
          // do nothing this way out
        } else if (MapInfoSqlTypeConverter.isAssignableFrom(m_elementValueType, childValueType)) {
          // do nothing way out
        } else if (MapInfoSqlTypeConverter.isAssignableFrom(childValueType, m_elementValueType)) {
          // widening conversion, we'll take the new type
          m_elementValueType = childValueType;
        } else {
          // Neither type is assignable from the other, so the list mixes incompatible types; the
          // error carries the current element type and the child's type.
          throw new LanguageRuntimeException("LanguageEx_InvalidArgumentType", "", m_elementValueType, childValueType);
        }
      }

      // keep going.
      return true;
    }

    AttributeType getElementValueType() {
      return m_elementValueType;
    }
  }

  //--- IExpression Methods -------------------------------------------------

  public void verifySemantics() throws LanguageRuntimeException {
    
    // The checks run in a fixed order: the empty-list error comes first, then the unresolved
    // error, then the child checks, and only then the element-type check.
    if (getChildren().isEmpty()) {
      throw new LanguageRuntimeException("LanguageEx_InvalidNumberOfArguments");
    }
    if (!isResolved()) {
      throw new LanguageRuntimeException("LanguageEx_EvaluationError");
    }
    
    assertChildSemantics();
    
    // verify that we can get the element type.
    // this will throw a LanguageRuntimeException if
    // a problem is found.
    getElementValueType();
  }


  public AttributeType getValueType() {
    return AttributeType.FEATURE_COLLECTION;
  }

  //--- Private Methods -----------------------------------------------------

  private void visit(final Visitor visitor) {
    // Children are visited in order until a visitor returns false.
    for (IExpression expression : getChildren()) {
      // Any visitor returning false ends the walk; GetWidthVisitor and EvaluateVisitor never stop
      // early, and GetElementValueTypeVisitor ends only by throwing.
      if (!visitor.visit(expression)) {
        break;
      }
    }
  }

  //--- AbstractExpression Methods ------------------------------------------

  public int getValueWidth() {
    GetWidthVisitor visitor = new GetWidthVisitor();
    visit(visitor);
    return visitor.getWidth();
  }

  public CoordSys getValueCSys() {
    GetValueCsysVisitor visitor = new GetValueCsysVisitor();
    visit(visitor);
    return visitor.getCoordsys();
  }

  public ExpressionType getExpressionType() {
    GetValueTypeVisitor v = new GetValueTypeVisitor();
    visit(v);
    return v.getExpressionType();
  }

  public boolean isDeterministic() {
    IsDeterministicVisitor v = new IsDeterministicVisitor();
    visit(v);
    return v.isDeterministic();
  }

  /**
   * {@inheritDoc}
   */
  public void evaluate(final AllType result) throws LanguageRuntimeException {

    // Incompatible children make getElementValueType throw, so evaluate fails before any child is
    // evaluated; width is -1 when no child reports one.
    AttributeType elementValueType = getElementValueType();
    int width = getValueWidth();
    CoordSys cs = getValueCSys();

    //create single element feature metadata and collection.
    IAttributeDefinition attributeDefinition;
    // A coordinate system from any child makes the single column a geometry attribute; otherwise
    // it is a plain attribute of the element type and the widest width.
    if (cs == null) {
      attributeDefinition = AttributeDefinitionFactory.createAttributeDefinition(ATTRIBUTE_NAME, elementValueType, false, false, width, 0, true, null);
    } else {
      SpatialInfo si = new SpatialInfo(cs);
      attributeDefinition = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(ATTRIBUTE_NAME, si, false, true);
    }
    FeatureMetadata fm = new FeatureMetadata(new IAttributeDefinition[]{attributeDefinition});
    FeatureCollection fc = new FeatureCollection(fm);
    FeatureAttributeValue fav = new FeatureAttributeValue();
    Visitor v = new EvaluateVisitor(result, fav, fm, fc);
    visit(v);
    // Replaces the scratch value left by the last child with the finished collection.
    result.setFeatureCollection(fc);
  }

  public IExpression getShallowCopy() {
    // No children are passed to the factory.
    return ExpressionFactory.createListExpression();
  }

  //--- Private Methods -----------------------------------------------------

  private AttributeType getElementValueType() {
    GetElementValueTypeVisitor v = new GetElementValueTypeVisitor();
    visit(v);
    return v.getElementValueType();
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (!getChildren().isEmpty()) {
      sb.append('(');
      for (IExpression exp : getChildren()) {
        sb.append(exp.toString());
        sb.append(',');
      }
      // Same trailing-comma swap as in the identifier form: children 1, 2 and 3 give (1,2,3), and
      // an empty list prints as an empty string.
      sb.setCharAt(sb.length() - 1, ')');
    }
    return sb.toString();
  }

  /**
   * Name of the single column in the evaluated collection.
   */
  private static final String ATTRIBUTE_NAME = "_";
}
