/*
 * Parser node for the literal null, keeping its text as written.
 */
package com.zalberio.midev.language.misql;

/**
 * The literal null.
 */
public class ParserOutputNull extends ParserOutputExpression {

  public ParserOutputNull(String expression) {
    super(expression);
  }
}
