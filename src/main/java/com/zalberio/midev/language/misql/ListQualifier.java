package com.zalberio.midev.language.misql;

/**
 * The quantifier of a comparison with a list: "x = ANY (1, 2)", "x > ALL (1, 2)".
 */
public enum ListQualifier
{
   ANY,
   ALL
}
