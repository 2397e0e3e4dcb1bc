/*
 * Parser node for the all-columns selector, "*" or "T.*", as written.
 */
package com.zalberio.midev.language.misql;

/**
 * All columns: "*" or "T.*".
 */
public class ParserOutputAllColumns extends ParserOutputExpression {

  public ParserOutputAllColumns(String expression) {
    super(expression);
  }
}
