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
 * A table as the query engine sees it: a view of a data source table (its base table) that can be
 * registered and searched by name.
 */
@PublicAPI
public interface ITable extends IFeatureCollection
{
    ITableDefinition getDefinition();

    @Override
    ITableMetadata getMetadata();

    /**
     * @return the data source table this table shows
     */
    IDataSourceTable getBaseTable();

    ICursor search(ISearch search);

    ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties);

    void close();

    boolean isClosed();

    LegendMetadata getLegendMetadata(String descriptionColumn, Envelope view);

    IKey insert(IFeature feature);

    List<IKey> insert(IFeatureCollection featureCollection);

    List<IKey> insert(IFeatureCollection featureCollection, int batchSize);
}
