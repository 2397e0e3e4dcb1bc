package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Represents a query node.
 *
 */
public class ParserOutputQuery extends ParserOutputNode {

  public ParserOutputQuery(List<IParserOutputNode> children) {
    super(children);
  }

  public String toString() {
    getChildren().size();
    String p;
    p = "(select ";
    // Children sit at fixed positions: projection, from, where, group by, order by. The first two
    // are required. The last three are null when absent, but all five slots must exist.
    p += getChildren().get(0).toString();   // get the projection list
    p += " from ";
    p += getChildren().get(1).toString();  // get the from clause
    if (getChildren().get(2) != null) {
      p += " where ";
      p += getChildren().get(2).toString();   //get the restriction
    }
    if (getChildren().get(3) != null) {
      p += " group by ";
      p += getChildren().get(3).toString();   //get the group by
    }
    if (getChildren().get(4) != null) {
      p += " order by ";
      p += getChildren().get(4).toString();   //get the order by
    }
    p += ")";

    return p;
  }
}
