package com.zalberio.midev.language.misql;

/**
 * A table of the from list, with its optional alias.
 */
public class ParserOutputTable extends ParserOutputExpression {

  public ParserOutputTable(String name, String alias) {
    super(name);
    setAlias(alias);
  }
}
