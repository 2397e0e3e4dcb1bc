package com.zalberio.midev.language.misql;

/**
 * A parameter to be bound, with its symbol ("@name").
 */
public class ParserOutputParameter extends ParserOutputExpression {

  public ParserOutputParameter(String expression) {
    super(expression);
  }
}
