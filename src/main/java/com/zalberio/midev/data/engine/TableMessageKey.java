/*
 * Holds three constant string keys for table errors: unsupported capability, unsupported group-by
 * and unsupported operation.
 */
package com.zalberio.midev.data.engine;

public class TableMessageKey
{
    public static final String TableCapabilityUnsupported = "TableEx_TableCapabilityUnsupported";
    public static final String GroupByUnsupported      = "TableEx_GroupByUnsupported";
    public static final String OperationUnsupported = "TableEx_OperationUnsupported";
}
