package com.zalberio.midev.language.misql;

/**
 * A string literal, without its quotes.
 */
public class ParserOutputString extends ParserOutputExpression {

  public ParserOutputString(String expression) {
    super(expression);
  }
}
