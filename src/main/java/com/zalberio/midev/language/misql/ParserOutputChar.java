package com.zalberio.midev.language.misql;

/**
 * A character literal (the escape character of LIKE).
 */
public class ParserOutputChar extends ParserOutputExpression {

  public ParserOutputChar(String expression) {
    super(expression);
  }
}
