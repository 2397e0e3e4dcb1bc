package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 *Interface for inspecting if the spatial record has a field as the usage flag
 */
public interface IGeneric_FlagDataSourceRecord {
    
        /**
         * @return True if the spatial record has a field as the Usage Flag
         * @throws DataSourceException
         */
        boolean hasFlag() throws DataSourceException;
        
        /**
         * @return The flag value or -1 if no flag exists
         * @throws DataSourceException
         */
        int getFlag() throws DataSourceException;
        
}
