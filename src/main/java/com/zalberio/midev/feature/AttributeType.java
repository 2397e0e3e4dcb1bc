package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * The data types an attribute can hold.
 */
@PublicAPI
public enum AttributeType
{
    BOOLEAN,
    BYTE,
    CHAR,
    SHORT_INTEGER,
    INTEGER,
    LONG_INTEGER,
    FLOAT,
    DOUBLE,
    /** A decimal number of fixed width and decimals, held as a double. */
    DBASE_DECIMAL,
    STRING,
    BINARY,
    DATE,
    TIME,
    DATE_TIME,
    DATE_TIME_ZONE,
    TIMESPAN,
    FEATURE_GEOMETRY,
    STYLE,
    RASTER,
    FEATURE,
    FEATURE_COLLECTION,
    MULTIFEATURE_COLLECTION;

    /**
     * @return true for BYTE, SHORT_INTEGER, INTEGER and LONG_INTEGER
     */
    public boolean isWholeNumber()
    {
        return this == BYTE || this == SHORT_INTEGER || this == INTEGER || this == LONG_INTEGER;
    }

    /**
     * @return true for FLOAT, DOUBLE and DBASE_DECIMAL
     */
    public boolean isRealNumber()
    {
        return this == FLOAT || this == DOUBLE || this == DBASE_DECIMAL;
    }

    /**
     * @return true for whole and real numbers; CHAR and BOOLEAN are not numeric
     */
    public boolean isNumeric()
    {
        return isWholeNumber() || isRealNumber();
    }
}
