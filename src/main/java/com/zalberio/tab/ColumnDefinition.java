package com.zalberio.tab;

/**
 * The ColumnDefinition describes a column of a table,
 * including information for indexing the column.
 */
public interface ColumnDefinition
{
    /** Character column type. */
	public static final int TYPE_CHAR     = 0;
    /** Decimal column type. */
	public static final int TYPE_DECIMAL  = 1;
    /** Integer column type. */
	public static final int TYPE_INT      = 2;
    /** Small integer column type. */
	public static final int TYPE_SMALLINT = 3;
    /** Floating point column type. */
	public static final int TYPE_FLOAT    = 4;
    /** Date column type. */
	public static final int TYPE_DATE     = 5;
    /** Logical column type. */
	public static final int TYPE_LOGICAL  = 6;

    /**
     * The column name. The TYPE_ constants are the codes getType returns, running from 0 to 6
     * without gaps, so any other value matches none of them.
     */
    public String getName();

    /**
     * Get the data type of the column.
     * This is one of TYPE_CHAR, TYPE_DECIMAL, TYPE_INT, TYPE_SMALLINT,
     * TYPE_FLOAT, TYPE_DATE and TYPE_LOGICAL
     *
     * @return int the datatype of the column
     */
    public int getType();

    /**
     * Get the size of this column.
     *
     * @return the precision values of the column
     */
    public int[] getPrecision();

    /** Gets whether this column has an associated index.
     *  @return whether this column has an index
     */
    public boolean isIndexed();

    /** gets the index associated with this column.
     * @return the index associated with this column
     */
    public int getIndex();

    /**
     * Removes the reference to the associated index for this column.
     */
    public void removeIndex();

    /**
     * associates the specified index with this column.
     * @param iIdx  the index to associate with this column.
     */
    public void setIndex(int iIdx);
}
