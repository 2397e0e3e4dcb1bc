package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.dp.file.ConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;

/**
 * Defines connection information for a native {@code .tab} format directory of table.
 * The data provider for every definition is the {@link NativeDataProvider} singleton.
 */
public final class NativeDataSourceDefinition extends FileDataSourceDefinition {

    /**
     * Creates an empty definition with no connection parameters.
     */
    public NativeDataSourceDefinition() {
    }

    /**
     * Creates a definition with the specified connection definition object.
     * @param connectionDefinition <code>ConnectionDefinition</code> providing connection parameters.
     */
    public NativeDataSourceDefinition(final ConnectionDefinition connectionDefinition) {
        // The connection parameters are held by FileDataSourceDefinition.
        super(connectionDefinition);
    }

    @Override
    public IDataProvider getDataProvider() {
        // Whatever the connection parameters, every definition reports the same provider
        // singleton.
        return NativeDataProvider.getInstance();
    }
}
