package com.zalberio.midev.coordsys.transform.rgf93;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.io.LittleEndianDataInput;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the binary RGF93 file format.
 *
 */
class Rgf93File
{
   /**
    * Passed by name to the String constructor; ASCII is a charset every Java platform must
    * support.
    */
   private static final String ASCII_ENCODING = "ASCII";

   private final Rgf93FileHeader        m_header;
   private final List<Rgf93FileRecord>  m_records;

   private Rgf93File(Rgf93FileHeader header, List<Rgf93FileRecord> records)
   {
      m_header = header;
      m_records = records;
   }

   public Rgf93FileHeader getHeader()
   {
      return m_header;
   }

   public Rgf93FileRecord getRecord(int index)
   {
      return m_records.get(index);
   }

   /**
    * Read an RGF93 file in binary form.
    * <p>
    * This method does not cache the data in any way.
    * 
    * @param fileName
    *           the RGF93 file to read.
    * @return contents of the file.
    * @throws IOException
    *            when there is an IO error.
    */
   public static Rgf93File read(String fileName) throws IOException
   {
      DataInputStream dis = null;
      Rgf93File result = null;

      try {
         // The name is looked up as a class path resource through the class loader, not as a file
         // system path.
         InputStream stream = Rgf93File.class.getClassLoader().getResourceAsStream(fileName);
         if (stream == null) {
            throw new FileNotFoundException(fileName);
         }
         dis = new DataInputStream(stream);

         result = Rgf93File.read(new LittleEndianDataInput(dis));
      }
      catch (FileNotFoundException e) {
         // A missing file becomes an unchecked exception carrying the file name. Other IO errors
         // still reach the caller as IOException.
         throw new CoordSysRuntimeException("ComEx_FileNotFound", e, new Object[] { fileName });
      }
      finally {
         if (dis != null) {
            // Runs whether reading succeeded or failed, so the stream is always closed.
            dis.close();
         }
      }

      return result;
   }

   /**
    * Read an RGF93 file in binary form.
    * <p>
    * This method does not cache the data in any way.
    * 
    * @param in
    *           the file contents.
    * @return the RGF93 file contents.
    * @throws IOException
    *            on IO error.
    */
   private static Rgf93File read(LittleEndianDataInput in) throws IOException
   {
      Rgf93FileHeader header = Rgf93FileHeader.load(in);
      List<Rgf93FileRecord> records = new ArrayList<Rgf93FileRecord>();
      
      try {
         // The file stores no record count, so records are read until the input runs out. An
         // EOFException, even one thrown partway through a record, ends the list. The header must
         // be read first because the records follow it directly.
         while (true) {
            records.add( Rgf93FileRecord.read(in) );
         }
      } 
      catch (EOFException ignore) {
         /*
          * end of the records
          */
      }
      
      return new Rgf93File(header, records);
   }

   /**
    * Read a fixed length string from the <code>DataInput</code>.
    * <p>
    * This will read "maxLength" bytes from the input and return a string
    * containing the bytes read up until the first null character. If no null
    * character is found in the buffer, a string containing all the bytes read
    * is returned.
    * 
    * @param maxLength
    *           max length of string.
    * @param in
    *           input data.
    * @return String of characters up to the first null character or max string
    *         length.
    * @throws IOException
    *            when a parsing error occurs.
    */
   static final String readString(int maxLength, LittleEndianDataInput in) throws IOException
   {
      byte buffer[] = new byte[maxLength];
      int index = 0;

      in.readFully(buffer);

      // Stops at the first zero byte. The bytes after it were still consumed, so the input always
      // moves by exactly maxLength. Example: 8 bytes "AB" followed by six zeros gives "AB".
      while (index < buffer.length && buffer[index] != 0) {
         index++;
      }

      try {
         return new String(buffer, 0, index, Rgf93File.ASCII_ENCODING);
      }
      catch (UnsupportedEncodingException e) {
         throw new CoordSysRuntimeException("ComEx_InvalidEncoding", Rgf93File.ASCII_ENCODING);
      }
   }

}
