package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A node of the tree that the MI SQL parser builds; MISqlParser turns it into IExpression trees.
 */
public interface IParserOutputNode {

  List<IParserOutputNode> getChildren();
}
