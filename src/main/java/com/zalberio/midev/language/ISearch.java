package com.zalberio.midev.language;

/**
 * A search written in one of the languages.
 */
public interface ISearch {

    ILanguage getLanguage();
}
