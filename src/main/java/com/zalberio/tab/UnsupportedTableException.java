package com.zalberio.tab;

/**
 * Thrown when an operation is asked of a table type (the !table type in the header) that does
 * not support it.
 */
public class UnsupportedTableException extends TABException
{
    public UnsupportedTableException(int type)
    {
        super("Unsupported table type (" + type + ") for this operation.");
    }
}
