package com.zalberio.midev.language;

/**
 * What a table or data source supports of one language.
 */
public interface ILanguageCapabilities {

    ILanguage getLanguage();
}
