package com.zalberio.midev.language.misql;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the parser output nodes: holds the children in parse order.
 */
public class ParserOutputNode implements IParserOutputNode {

  private final List<IParserOutputNode> m_children;

  public ParserOutputNode(List<IParserOutputNode> children) {
    m_children = children == null ? new ArrayList<IParserOutputNode>() : children;
  }

  public List<IParserOutputNode> getChildren() {
    return m_children;
  }
}
