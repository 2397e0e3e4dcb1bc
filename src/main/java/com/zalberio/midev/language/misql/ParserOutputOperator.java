package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * An operator applied to its operands; the quantifier is "any" or "all" for a comparison with a
 * list, else null.
 */
public class ParserOutputOperator extends ParserOutputExpression {

  private final String m_quantifier;

  public ParserOutputOperator(String operator, String quantifier, List<IParserOutputNode> children) {
    super(operator, children);
    m_quantifier = quantifier;
  }

  public String getQuantifier() {
    return m_quantifier;
  }
}
