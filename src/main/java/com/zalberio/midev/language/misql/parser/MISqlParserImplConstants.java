/*
 * Defines the numeric token kinds used by the MI SQL lexer, together with tokenImage, which gives
 * the printable form of each kind. tokenImage is indexed by kind number, so each constant and its
 * entry must stay aligned. For example, SELECT is 5, and tokenImage[5] is "select". Kinds 1 to 4
 * have no named constant and are the whitespace entries.
 */
package com.zalberio.midev.language.misql.parser;

public interface MISqlParserImplConstants {

  /**
   * Kind 0 marks end of input.
   */
  int EOF = 0;
  /**
   * Numbering starts at 5 because slots 1 to 4 in tokenImage are taken by space, tab, newline and
   * carriage return.
   */
  int SELECT = 5;
  int FROM = 6;
  int WHERE = 7;
  int ORDER = 8;
  int GROUP = 9;
  int BY = 10;
  int ASC = 11;
  int DESC = 12;
  int AS = 13;
  int LIMIT = 14;
  int OFFSET = 15;
  int PLUS = 16;
  int AMPERSAND = 17;
  int MINUS = 18;
  int TIMES = 19;
  int DIVIDE = 20;
  int EXPONENT = 21;
  int EQUAL = 22;
  int NOTEQUAL = 23;
  int LESSTHAN = 24;
  int GREATTHAN = 25;
  int LESSTHANOREQUAL = 26;
  int GREATTHANOREQUAL = 27;
  int LPAREN = 28;
  int RPAREN = 29;
  /**
   * The wildcard token's image is the percent sign.
   */
  int WILDCARD = 30;
  int COMMA = 31;
  int PARAMETERSYMBOL = 32;
  int STRINGDELIMITER = 33;
  int QUOTEDELIMITER = 34;
  int ESCAPE = 35;
  int IN = 36;
  int ANY = 37;
  int ALL = 38;
  int WITHIN = 39;
  int CONTAINS = 40;
  int INTERSECTS = 41;
  int CENTROIDWITHIN = 42;
  int CONTAINSCENTROID = 43;
  int ENVELOPESINTERSECT = 44;
  int OR = 45;
  int AND = 46;
  int NOT = 47;
  int IS = 48;
  int NULL = 49;
  int LIKE = 50;
  int BETWEEN = 51;
  int COUNT = 52;
  int FLOAT = 53;
  int INTEGER = 54;
  int DIGIT = 55;
  int STRING_LITERAL = 56;
  int TRUE = 57;
  int FALSE = 58;
  int IDENTIFIER = 59;
  int LETTER = 60;
  int QUOTED_IDENTIFIER = 61;
  int DOT = 62;
  int PARAMETER = 63;

  /**
   * This is a lexical state, not a token kind, and it is 0 independently of EOF.
   */
  int DEFAULT = 0;

  /**
   * Angle-bracket entries name pattern-defined tokens, and quoted entries are literal text. The 64
   * entries cover kinds 0 to 63, so adding a kind means appending here in the same position.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"select\"",
    "\"from\"",
    "\"where\"",
    "\"order\"",
    "\"group\"",
    "\"by\"",
    "\"asc\"",
    "\"desc\"",
    "\"as\"",
    "\"Limit\"",
    "\"Offset\"",
    "\"+\"",
    "\"&\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"^\"",
    "\"=\"",
    "<NOTEQUAL>",
    "\"<\"",
    "\">\"",
    "\"<=\"",
    "\">=\"",
    "\"(\"",
    "\")\"",
    "\"%\"",
    "\",\"",
    "<PARAMETERSYMBOL>",
    "\"\\'\"",
    "\"\\\"\"",
    "\"ESCAPE\"",
    "\"IN\"",
    "\"ANY\"",
    "\"ALL\"",
    "\"Within\"",
    "\"Contains\"",
    "\"Intersects\"",
    "\"CentroidWithin\"",
    "\"ContainsCentroid\"",
    "\"EnvelopesIntersect\"",
    "\"Or\"",
    "\"And\"",
    "\"Not\"",
    "\"Is\"",
    "\"Null\"",
    "\"Like\"",
    "\"Between\"",
    "\"Count\"",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<STRING_LITERAL>",
    "\"true\"",
    "\"false\"",
    "<IDENTIFIER>",
    "<LETTER>",
    "<QUOTED_IDENTIFIER>",
    "\".\"",
    "<PARAMETER>",
  };

}
