package com.zalberio.midev.language.misql;

/**
 * The literal true or false.
 */
public class ParserOutputBoolean extends ParserOutputExpression {

  public ParserOutputBoolean(String expression) {
    super(expression);
  }
}
