package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataProvider;

/**
 * This interface specialises {@link IDataProvider} to provide file specific functionality.
 */
public interface IFileDataProvider extends IDataProvider
{
    /**
     * Construct a {@link FileDataSourceDefinition} for the dataset available via the {@link IDataProvider}.
     * @param connectionDefinition the connection to use to retrieve the dataset.
     * @return a {@link FileDataSourceDefinition} for the dataset.
     */
    FileDataSourceDefinition createDataSourceDefinition(ConnectionDefinition connectionDefinition);
}
