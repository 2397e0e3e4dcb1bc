package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * The data types of table columns; {@link DataTypeUtil} maps them to their type codes.
 */
@PublicAPI
public enum DataType {
    BOOLEAN,
    BYTE,
    DATE,
    DECIMAL,
    DOUBLE,
    FLOAT,
    INTEGER,
    SHORT,
    STRING,
    CHAR
}
