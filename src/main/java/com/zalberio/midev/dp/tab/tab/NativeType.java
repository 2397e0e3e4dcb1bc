package com.zalberio.midev.dp.tab.tab;

/**
 * Enum representing the types of native MapInfo table.
 *
 * @see TABFile
 */
public enum NativeType {

    /**
     * TABReader matches RASTER, ODBC and LINKED by name against the type clause, ignoring case.
     */
    SIMPLE, VIEW, SEAMED, RASTER, GRID, SHAPEFILE, ODBC, FDO, LINKED;
}
