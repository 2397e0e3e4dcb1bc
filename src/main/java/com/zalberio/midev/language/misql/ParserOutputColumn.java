package com.zalberio.midev.language.misql;

/**
 * A column name, qualified by its table when written so ("T.col").
 */
public class ParserOutputColumn extends ParserOutputExpression {

  public ParserOutputColumn(String expression) {
    super(expression);
  }
}
