package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A list of expressions: a select, from, group by or order by list, or the values after IN.
 */
public class ParserOutputExpressionList extends ParserOutputNode {

  public ParserOutputExpressionList(List<IParserOutputNode> children) {
    super(children);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (IParserOutputNode child : getChildren()) {
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(child);
    }
    return sb.toString();
  }
}
