package com.zalberio.tab;

import java.io.File;
import java.io.IOException;

/**
 * Thrown when a geometry operation is asked of a table that has no map file. It is an
 * IOException, as the record access that meets it declares only that.
 */
public class NonMappableTableException extends IOException
{
    public NonMappableTableException(File file)
    {
        super(file + " is not a mappable table.");
    }
}
