package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A parser output node with a text: a literal, a column, an operator or a function name. It also
 * carries the alias given in a select list and the direction given in an order by list.
 */
public class ParserOutputExpression extends ParserOutputNode {

  private final String m_expression;
  private String m_alias;
  private String m_orderByDirection = "asc";

  public ParserOutputExpression(String expression) {
    this(expression, null);
  }

  public ParserOutputExpression(String expression, List<IParserOutputNode> children) {
    super(children);
    m_expression = expression;
  }

  public String getExpression() {
    return m_expression;
  }

  public String getAlias() {
    return m_alias;
  }

  public void setAlias(String alias) {
    m_alias = alias;
  }

  public String getOrderByDirection() {
    return m_orderByDirection;
  }

  public void setOrderByDirection(String orderByDirection) {
    m_orderByDirection = orderByDirection;
  }

  public String toString() {
    if (getChildren().isEmpty()) {
      return m_expression;
    }
    StringBuilder sb = new StringBuilder(m_expression).append('(');
    for (IParserOutputNode child : getChildren()) {
      sb.append(child).append(',');
    }
    sb.setCharAt(sb.length() - 1, ')');
    return sb.toString();
  }
}
