package com.zalberio.tab;

import java.io.File;

/**
 * Thrown when a geometry operation is asked of a table that has no map file.
 */
public class NonMappableTableException extends TABException
{
    public NonMappableTableException(File file)
    {
        super(file + " is not a mappable table.");
    }
}
