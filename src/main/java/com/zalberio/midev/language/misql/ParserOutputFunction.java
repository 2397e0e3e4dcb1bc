package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A function call: the function name and its arguments.
 */
public class ParserOutputFunction extends ParserOutputExpression {

  public ParserOutputFunction(String name, List<IParserOutputNode> arguments) {
    super(name, arguments);
  }
}
