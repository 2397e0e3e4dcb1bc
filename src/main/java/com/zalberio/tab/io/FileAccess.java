package com.zalberio.tab.io;

import com.zalberio.tab.MITable;
import com.zalberio.tab.TABException;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.TableDefinition;
import com.zalberio.midev.util.SystemUtil;
import com.zalberio.util.io.MIByteBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FileAccess 
{
    /**
     * Read once when the class loads, with a default of 100. Changing the property later has no
     * effect.
     */
    protected static final int EXPAND_SIZE = SystemUtil.getSystemProperty("com.zalberio.tab.expand.size", 100);
    
    private File file = null;
    private MIByteBuffer buffer = null;
    private MITable metaDataSource = null;
    // mode 1 opens the file read-only
    private int mode = 1;


    /**
    * Construct an empty FileAccess object.
    * This constructor is used by subclasses that do their own initialization.
    */
    protected FileAccess(){}
    
    /**
    * Construct a FileAccess object to access a file.
    * @param file The File to use for the map file
    * @param mode the access mode; 1 opens the file read-only, any other value read-write.
    * @param metaDataSource The MITable to be associate with the Fileaccess
    * @throws FileNotFoundException if the specified file could not be found
    */
    protected FileAccess( File file, int mode, MITable metaDataSource ) throws FileNotFoundException
    {
        TabLog.getLog().debug("Opening " + file + "...");
        this.file = file;
        this.mode = mode;
        this.metaDataSource = metaDataSource;
        try
        {   
            // If mode is not read-only, try opening the file with "rw" mode
            // if fails, open it with "r" mode
        	try
			{
		        // A file that cannot be opened for writing is silently opened read-only, while the
		        // mode field keeps the requested mode. getMode() therefore does not tell whether
		        // writes will work.
		        buffer = MIByteBuffer.getMIByteBuffer( file, mode == 1 ? "r" : "rw" );
			} catch (FileNotFoundException fnfe)
			{
		        // A FileNotFoundException from this second attempt is caught by the outer handler
		        // below and surfaces as a RuntimeException.
		        buffer = MIByteBuffer.getMIByteBuffer( file, "r" );
			}
            // All values in these files are little-endian. The order must be set before anything
            // is read.
            buffer.order( ByteOrder.LITTLE_ENDIAN );
        }
        catch( IOException ioe )
        {
            throw new RuntimeException( ioe );
        }
    }


    /**
     * Construct a FileAccess object that is a copy of another one.
     * @param original The original FileAccess object to be copied.
     * @param metaDataSource The MITable to be associated with the Fileaccess
     * @throws IOException if the buffer of the original could not be read
     */
    protected FileAccess( FileAccess original, MITable metaDataSource ) throws IOException
    {
        TabLog.getLog().debug( "Opening copy of " + getClass().getName() + "..." );
        this.file = original.file;
        this.buffer = original.getBuffer().duplicate();
        this.buffer.rewind();
        this.buffer.order( ByteOrder.LITTLE_ENDIAN );
        this.mode = original.mode;
        this.metaDataSource = metaDataSource;
    }


    /**
    * Flush changes to the table, writting changes to disk.
    */
    public void flush() throws IOException
    {
        TabLog.getLog().debug( "Flushing output to " + file + "." );
        // Fails after dispose(), which nulls the buffer.
        buffer.force();
    }


    /**
    Closes the table, freeing allocated resources such as memory mapped files.
    */
    public final void dispose() throws IOException
    {
        // The null check makes a second dispose() harmless. Afterwards flush, getFileName and
        // getFileSize fail, because file and buffer are null.
        if( buffer != null ) {
            buffer.dispose();
            buffer = null;
        }
        file = null;
        this.buffer = null;
        this.metaDataSource = null;
    }


    /**
     * Gets the meta data of the associated MITable.
     * @return The TableDefinition of the associated MITable.
     */
    protected final TableDefinition getMetaData() throws IOException
    {
        try
        {
            // Requires a metadata source. A TABException is rethrown unchecked.
            return metaDataSource.getMetaData();
        }
        catch (TABException te)
        {
            throw new RuntimeException(te);
        }
    }


    /**
     * Returns the File underlying this FileAccess.
     * @return The File used by this FileAccess.
     */
    protected File getFile() {
        return file;
    }
    

    /**
     * Change the File underlying this FileAccess.
     * @param f A File object.
     */
    protected void setFile(File f) {
        this.file = f;
    }


    /**
     * Returns the name of the file for this FileAccess. The name does not include the full path.
     * @return The name of the file.
     */
    public final String getFileName() {
        return file.getName();
    }


    /**
    * Gets the access mode of the file.
    * @return the mode given at construction
    */
    protected final int getMode()
    {
        return mode;
    }


    /**
    * Gets the size of the file.
    * @return the file size
    */
    protected int getFileSize() throws IOException
    {
        // Files of 2 GiB or more do not fit in an int; the cast keeps only the low 32 bits.
        return (int) buffer.getFileSize();
    }


    /**
    Returns the associated MIByteBuffer.
    @return The MIByteBuffer for this FileAccess.
    */
    protected MIByteBuffer getBuffer() throws IOException
    {
        return buffer;
    }


    /**
     * Write the buffer content into the associated FileAccess
     * @param buf A ByteBuffer contains the content to be written
     * @throws IOException if failed
     */
    protected final void writeBuffer( ByteBuffer buf ) throws IOException
    {
        // The whole of buf, from 0 up to its limit, is written whatever position the caller left.
        // The write starts at this buffer's current position.
        buf.position(0);
        buffer.put( buf );
    }
    
    protected final void expandFile( int numBytes, byte fillValue ) throws IOException
    {
        buffer.expandFile( numBytes, fillValue );
    }
    

    /** 
     * Makes a copy of the file.
     * @param newFile The File object representing the newly copied file.
     */
    public final void copyTo( File newFile ) throws IOException {
        // Reads the file through a new stream, independent of the buffer. The target is created or
        // overwritten.
        InputStream  in  = new BufferedInputStream( new FileInputStream( file ) );
        try {
            OutputStream out = new BufferedOutputStream( new FileOutputStream( newFile ) );
            try {
                for( int value = in.read(); value != -1; value = in.read() ) {
                    out.write( (byte)value );
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


}
