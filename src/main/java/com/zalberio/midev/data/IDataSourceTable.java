package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.PublicAPI;

import java.util.List;
import java.util.Map;

/**
 * A table opened from a data source. Listeners are told when it is closed.
 */
@PublicAPI
public interface IDataSourceTable extends IFeatureCollection
{
    ITableDefinition getDefinition();

    /**
     * @return the data source the table was opened from
     */
    IDataSource getDataSource();

    @Override
    ITableMetadata getMetadata();

    /**
     * @param search the search, in a language of {@link ITableMetadata#getSupportedLanguages()}
     * @return the features found; the caller disposes the cursor
     */
    ICursor search(ISearch search);

    /**
     * @param search the search
     * @param cursorProperties the properties requested of the cursor, or null
     * @return the features found; the caller disposes the cursor
     */
    ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties);

    void close();

    boolean isClosed();

    void add(IDataSourceTableListener listener);

    void remove(IDataSourceTableListener listener);

    /**
     * @param descriptionColumn the attribute that describes the legend entries
     * @param view the area of interest
     * @return the styles in use, with how often each is used
     */
    LegendMetadata getLegendMetadata(String descriptionColumn, Envelope view);

    /**
     * @return the key of the inserted feature
     */
    IKey insert(IFeature feature);

    /**
     * @return the keys of the inserted features, in order
     */
    List<IKey> insert(IFeatureCollection featureCollection);

    /**
     * Inserts the features batchSize at a time.
     *
     * @return the keys of the inserted features, in order
     */
    List<IKey> insert(IFeatureCollection featureCollection, int batchSize);
}
