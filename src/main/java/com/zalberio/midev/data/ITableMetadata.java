package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.util.PublicAPI;

import java.util.Map;

/**
 * Describes a table: its features, and what searches and cursors it supports.
 */
@PublicAPI
public interface ITableMetadata extends IFeatureCollectionMetadata
{
    /**
     * @return the search languages the table understands, with what each supports
     */
    Map<ILanguage, ILanguageCapabilities> getSupportedLanguages();

    /**
     * @return the cursor properties the table supports, with their values
     */
    Map<CursorProperties, Object> getSupportedCursorProperties();

    boolean isIndexed(String attributeName);

    /**
     * @return the character set of a string attribute
     */
    CharSet getCharSet(String attributeName);

    void setDefaultView(String geometryAttributeName, Envelope view);

    boolean isReadOnly();
}
