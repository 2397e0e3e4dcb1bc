package com.zalberio.tab;

import com.zalberio.dp.Attribute;

/**
 * Thrown when a cursor is moved past its last row, or when a column value does not fit the table.
 */
public class InvalidRecordException extends TABException
{
    public InvalidRecordException()
    {
        super("No more records available.");
    }

    /**
     * @param row the row that was asked for.
     * @param count the number of rows available.
     */
    public InvalidRecordException(int row, int count)
    {
        super("Invalid record " + row + " (" + count + " records available).");
    }

    /**
     * @param colName the column the value was set on.
     * @param value the rejected value.
     * @param reason why it was rejected.
     */
    public InvalidRecordException(String colName, Attribute value, String reason)
    {
        super("Invalid value " + value + " for column " + colName + ": " + reason);
    }
}
