package com.zalberio.midev.language.misql;

/**
 * A numeric literal, as written.
 */
public class ParserOutputNumber extends ParserOutputExpression {

  public ParserOutputNumber(String expression) {
    super(expression);
  }
}
