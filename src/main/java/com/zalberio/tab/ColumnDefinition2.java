package com.zalberio.tab;

/**
 * An implementation of the ColumnDefinition interface.
 */
public class ColumnDefinition2 implements ColumnDefinition, Cloneable {

   /**
    * Not validated again after construction; set only by the constructors.
    */
   private String name = null;
   private int type = -1;
   private int[] precision = null;
   /**
    * -1 means no index block. isIndexed treats any value from 0 upward as indexed.
    */
   private int index = -1;

   /**
    * Creates a new instance of <tt>ColumnDefinition</tt>
    *
    * @param name the column's name. Letters, digits and underscores only,
    * and it cannot begin with a digit.
    * @param type a column data type constant.
    * @param precision the allowable sizes of the data. Required for the
    * types 0 and 1.
    */
   public ColumnDefinition2(String name,
                            int type,
                            int[] precision)
           throws TABException
   {
      // Passes -1, so a column built this way starts unindexed.
      this(name, type, precision, -1);
   }

   /**
    * Creates a new instance of <tt>ColumnDefinition</tt> with the
    * index flag already set.
    *
    * @param name the column's name. Letters, digits and underscores only,
    * and it cannot begin with a digit.
    * @param type a column data type constant.
    * @param precision the allowable sizes of the data. Required for the
    * types 0 and 1.
    * @param index the index block id
    */
   public ColumnDefinition2(String name,
                            int type,
                            int[] precision,
                            int index)
           throws TABException
   {
      validateName(name);
      // Only types 0 and 1 need a precision array. Other types may keep null, so getPrecision can
      // return null.
      if ((type == TYPE_CHAR || type == TYPE_DECIMAL) &&
            precision == null)
      {
         throw new TABException("Precision cannot be null.");
      }

      this.name = name;
      this.type = type;
      // The caller's array is stored by reference. Later changes to it show up in this column.
      this.precision = precision;
      this.index = index;
   }

   /**
    * Copy constructor.
    *
    * @param c the ColumnDefinition2 to copy.
    */
   public ColumnDefinition2(ColumnDefinition2 c) {
      name = new String(c.name);
      index = c.index;
      type = c.type;
      // The precision array is copied into a new array, so the copy and the source never share it.
      // A null precision stays null.
      if (c.precision != null) {
         precision = new int[c.precision.length];
         System.arraycopy(c.precision, 0, precision, 0, c.precision.length);
      }
   }

   /**
    * Creates a clone of the object.
    *
    * @return the object clone.
    */
   public Object clone() {
      // Goes through the copy constructor rather than Object.clone, so the precision array is
      // duplicated, not shared.
      return new ColumnDefinition2(this);
   }

   /**
    * Identifies this column in a collection of column definitions. Columns can
    * be uniquely identified by their name.
    *
    * @return the column name.
    */
   public String getName() {
      return name;
   }

   /**
    * Returns the precision of the data type.
    * @return the precision of the data type, or null if none was given.
    */
   public int[] getPrecision() {
      return precision;
   }

   /**
    * Returns a logical data type constant.
    * @return the logical data type of the column.
    */
   public int getType() {
      return type;
   }

   /**
    * Returns information about the column's index, if assigned.
    * @return true if an index is defined on this column. false if no index has been defined.
    */
   public boolean isIndexed() {
      return index > -1;
   }

   /**
    * Returns the block ID of the index file. If no index has been defined it
    * returns -1.
    *
    * @return identifies the index on disk. If -1 is returned, the column is not indexed.
    */
   public int getIndex() {
      return index;
   }

   /**
    * Removes the block ID for the index.
    */
   public void removeIndex() {
      index = -1;
   }

   /**
    * Sets the block ID of the index assigned to this column.
    *
    * @param index the block ID of the column's index.
    */
   public void setIndex(int index) {
      this.index = index;
   }

   /**
    * Validates whether the proposed column name is written with only alphanumeric
    * characters or underscores.
    *
    * @param name the potential name
    * @throws TABException thrown if the potential name has characters other than alphanumeric
    * or the '_' character, or begins with a number.
    */
   private void validateName(String name)
           throws TABException {
      // A null name throws NullPointerException here. An empty name has no characters to test and
      // is accepted.
      char[] test = name.toCharArray();
      for (int i = 0; i < test.length; i++) {
         // A character is rejected only if it is not a digit past position 0, not an ASCII letter,
         // not '_' and below U+00C0. So "a1" and "_x" pass, "1a" fails at position 0, and 'é'
         // (U+00E9) passes.
         if ((i <= 0 || '0' > test[i] || test[i] > '9') &&
               ('A' > test[i] || test[i] > 'Z') &&
               ('a' > test[i] || test[i] > 'z') &&
               '_' != test[i] &&
               '\u00C0' > test[i])   /* we allow high-order characters */ {
            throw new TABException("Illegal letter in column name " +
                                   name + " (" + test[i] + "). A column name can " +
                                   "contain only letters, numbers, '_' and cannot begin with a number.");
         }
      }
   }

}
