package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dp.file.ConnectionDefinition;
import com.zalberio.midev.dp.file.IFileDataProvider;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.AttributeFilterCapability;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.InListFilterCapability;
import com.zalberio.midev.language.filter.KeyFilterCapability;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@code NativeDataProvider} provides access to MapInfo Native format ({@code .tab}) data,
 * as a simple means to read data from MapInfo Pro tables.
 */
public final class NativeDataProvider implements IFileDataProvider {

    /** Name of the primary key column and attribute for features in a {@code NativeTable}. */
    public static final String PRIMARY_KEY_COLUMN_NAME = "MapInfo_ID";

    /** Name of the column in the <code>.tab</code> file containing the feature geometry. */
    public static final String FEATURE_GEOMETRY_COLUMN_NAME = "Obj";

    /** Name of a designated {@code STRING} column in the <code>.tab</code> file containing the serialized {@link com.zalberio.midev.graphics.Raster}. */
    public static final String RASTER_COLUMN_NAME = "MI_RASTER";

    /** Name of the designated column in the <code>.tab</code> file containing the serialized {@link com.zalberio.midev.feature.Feature} style. */
    public static final String STYLE_COLUMN_NAME = "MI_Style";

    /** The primary key metadata for {@code NativeTable}s. */
    public static final PrimaryKeyMetadata PRIMARY_KEY_METADATA =
            PrimaryKeyMetadata.create(KeyType.IMPLICIT,
                                      AttributeDefinitionFactory.createIntegerAttributeDefinition(PRIMARY_KEY_COLUMN_NAME, false, true, true));

    /** Static language capabilities for the data provider. */
    private static final Map<ILanguage, ILanguageCapabilities> DEFAULT_LANGUAGE_CAPABILITIES;

    /** Cache of active data sources. */
    private static final Map<IDataSourceDefinition, NativeDataSource> DATA_SOURCE_CACHE =
            new HashMap<IDataSourceDefinition, NativeDataSource>(3);

    /** Singleton. */
    private static final NativeDataProvider SINGLETON;

    /** DataSourceDefinition for openTable method. */
    private static final NativeDataSourceDefinition DATA_SOURCE_DEFINITION;

    /**
     * Gets the singleton instance of the data provider.
     *
     * @return the {@code NativeDataProvider} instance.
     */
    public static NativeDataProvider getInstance() {
        // Set once in the static block at the end of the class.
        return SINGLETON;
    }

    /**
     * Constructs a new instance of the data provider.
     */
    private NativeDataProvider() {
    }

    /**
     * Gets the capabilities of of the data provider for all supported languages.
     *
     * @return The immutable map of capabilities for all supported languages.
     */
    public Map<ILanguage, ILanguageCapabilities> getLanguages() {
        return DEFAULT_LANGUAGE_CAPABILITIES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NativeDataSource openDataSource(final IDataSourceDefinition inputDataSourceDefinition) {
        final IDataSourceDefinition dataSourceDefinition;
        // A null definition maps to the shared default, so openDataSource(null) and the openTable
        // overloads resolve to the same cached data source.
        if (inputDataSourceDefinition == null) {
            dataSourceDefinition = DATA_SOURCE_DEFINITION;
        } else {
            dataSourceDefinition = inputDataSourceDefinition;
        }

        final NativeDataSource dataSource;
        // Lookup and insert happen under the cache's monitor, so concurrent callers with equal
        // definitions always get the same instance. Equality is that of the definition's equals
        // and hashCode.
        synchronized (DATA_SOURCE_CACHE) {
            NativeDataSource cachedDataSource = DATA_SOURCE_CACHE.get(dataSourceDefinition);
            if (cachedDataSource == null) {
                cachedDataSource = new NativeDataSource(dataSourceDefinition);
                DATA_SOURCE_CACHE.put(dataSourceDefinition, cachedDataSource);
            }
            dataSource = cachedDataSource;
        }
        return dataSource;
    }

    /**
     * Opens a MapInfo named directory {@code .tab} format table.
     *
     * @param dir Parent directory, not empty.
     * @param name MapInfo native file name, not empty.
     * @return The {@link IDataSourceTable} for the MapInfo native file.
     */
    public IDataSourceTable openTable(final File dir, final String name) {
        return openTable(dir, name, false);
    }

    /**
     * Opens a MapInfo named directory {@code .tab} format table.
     *
     * @param dir Parent directory, not empty.
     * @param name MapInfo native file name, not empty.
     * @param isVolatile Whether the table definition is marked volatile.
     * @return The {@link IDataSourceTable} for the MapInfo native file.
     */
    public IDataSourceTable openTable(final File dir, final String name,
                                      final boolean isVolatile) {
        ArgumentValidator.assertNotNullReference("dir", dir);
        ArgumentValidator.assertNotNullReference("name", name);
        // The table file is dir joined with name. That path later becomes the table cache key.
        return openTable(new File(dir, name), isVolatile);
    }

    /**
     * Opens a MapInfo native file table given a file (MapInfo {@code .tab format}).
     *
     * @param file MapInfo native file name, not null.
     * @return The {@link IDataSourceTable} for the MapInfo native file.
     */
    public IDataSourceTable openTable(final File file) {
        return openTable(file, false);
    }

    /**
     * Opens a MapInfo native file table given a file (MapInfo {@code .tab format}).
     *
     * @param file MapInfo native file name, not null.
     * @param isVolatile Whether the table definition is marked volatile.
     * @return The {@link IDataSourceTable} for the MapInfo native file.
     */
    public IDataSourceTable openTable(final File file, final boolean isVolatile) {
        ArgumentValidator.assertNotNullReference("file", file);
        // Every table opened by file shares the default data source and therefore its table cache.
        final NativeDataSource dataSource = openDataSource(DATA_SOURCE_DEFINITION);
        final NativeTableDefinition tableDefinition = new NativeTableDefinition(file);
        // The flag is set before opening. If the table is already cached, the data source copies
        // this flag onto the cached definition.
        tableDefinition.setVolatile(isVolatile);
        return dataSource.openTable(tableDefinition);
    }

    /**
     * Clear all opened {@link NativeDataSource}s from the cache.
     */
    void clearDataSource() {
        // This clears every cached data source, not just the caller's. The next openDataSource
        // builds a new one.
        synchronized (DATA_SOURCE_CACHE) {
            DATA_SOURCE_CACHE.clear();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NativeDataSourceDefinition createDataSourceDefinition(ConnectionDefinition connectionDefinition) {
        return new NativeDataSourceDefinition(connectionDefinition);
    }

    /**
     * Filters the <code>selectList</code> out of the <code>attributeDefinitions</code> and
     * returns an ordered list.
     *
     * @param selectList requested attributes.
     * @param attributeDefinitions reference list of all attributes.
     * @return an order list of attribute definitions
     */
    static List<IAttributeDefinition> filterAttributes(final SelectList selectList,
                                                       final AttributeDefinitionCollection attributeDefinitions) {
        final SelectList projectedList;
        // Wildcards are expanded against the definitions first, so every name below is a concrete
        // attribute.
        if (SelectListUtilities.hasWildcards(selectList)) {
            projectedList = SelectListUtilities.expandWildcardAttributes(selectList, attributeDefinitions);
        } else {
            projectedList = selectList;
        }
        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(projectedList.size());
        for (final QueryAttribute queryAttribute : projectedList) {
            final String attributeName = queryAttribute.getAttributeName();
            IAttributeDefinition def = attributeDefinitions.get(attributeName);
            if (def == null) {
                // MapInfo_ID is not a stored column. It is matched case-insensitively and given
                // the same integer definition used in PRIMARY_KEY_METADATA. Any other unknown name
                // throws.
                if (NativeDataProvider.PRIMARY_KEY_COLUMN_NAME.equalsIgnoreCase(attributeName)) {
                    def = AttributeDefinitionFactory.createIntegerAttributeDefinition(NativeDataProvider.PRIMARY_KEY_COLUMN_NAME, false, true, true);
                } else {
                    throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", new Object[]{attributeName});
                }
            }
            result.add(def);
        }
        return result;
    }

    /*
     * Static initialization.
     */
    static {
        // Envelope, key and in-list filters are advertised, along with attribute filters for every
        // comparison operator.
        final FilterCapabilities filterCapabilities =
                new FilterCapabilities.Builder().setEnvelopeFilterCapability(new EnvelopeFilterCapability()).setKeyFilterCapability(new KeyFilterCapability()).setAttributeFilterCapability(AttributeFilterCapability.build(ComparisonOperator.values())).setInListFilterCapability(new InListFilterCapability()).build();

        final Map<ILanguage, ILanguageCapabilities> caps = new HashMap<ILanguage, ILanguageCapabilities>(1);
        caps.put(FilterLanguage.getInstance(), filterCapabilities);
        // Callers of getLanguages receive this unmodifiable view, so the capabilities cannot be
        // changed after class initialization.
        DEFAULT_LANGUAGE_CAPABILITIES = Collections.unmodifiableMap(caps);

        // The cache field is declared above this block, so it is already initialized when the
        // singleton is created.
        SINGLETON = new NativeDataProvider();

        DATA_SOURCE_DEFINITION = new NativeDataSourceDefinition();
    }

}
