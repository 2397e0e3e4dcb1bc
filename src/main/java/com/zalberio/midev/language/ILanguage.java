package com.zalberio.midev.language;

/**
 * A query language that searches are written in (MI SQL, filters, aggregation). Its single
 * instance is the key under which a table lists its capabilities for the language.
 */
public interface ILanguage {

    String getName();
}
