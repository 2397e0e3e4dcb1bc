package com.zalberio.tab;

import java.io.IOException;

public class UpdateableRecordSetImpl extends AbstractRecordEditor {

   /**
    * The base class opens the table. This cursor itself yields no records.
    */
   public UpdateableRecordSetImpl(MITable table) throws IOException {
      super.openTable(table);
   }

   /**
    * Always false, so a normal hasNext/nextRecord loop ends at once.
    */
   public boolean hasNext() throws IOException {
      return false;
   }

   /**
    * There are no records to move to; this always throws.
    *
    * @throws InvalidRecordException always.
    */
   public void nextRecord()
         throws IOException,
         TABException,
         IllegalAccessException,
         InvalidRecordException
   {
      throw new InvalidRecordException(0,0);
   }


}
