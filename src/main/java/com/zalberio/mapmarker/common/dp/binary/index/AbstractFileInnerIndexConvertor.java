package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * AbstractFileInnerIndexConvertor provides a base implementation of
 * IFileInnerIndexConvertor that relies on the storing and building of
 * a file based inner index by the implementation. It provides a reasonable
 * base for implementing classes however it is not required to use this class.
 *
 * This class allows implementations that use a single type of InnerIndex to
 * easily use the basic convert algoithim. It also provides subclasses with
 * a number of methods to enable it to obtain dependent objects it needs.
 *
 */
public abstract class AbstractFileInnerIndexConvertor implements IFileInnerIndexConvertor
{
  private SeekableDataInputStream input;

  private RandomAccessFile innerIndexFile;
  private RandomAccessFile outputFile;
  private File tempFile;

  private IInputIndexFileHelper inputHelper;
  private IInnerIndexHelper innerIndexHelper;
  private MapMarkerIndexFileMetadata metadata;

  private InnerIndexLink rootLink;

  /**
   * Package-private, so only subclasses in this package can call it.
   */
  AbstractFileInnerIndexConvertor(IInputIndexFileHelper inputHelper,
                                  IInnerIndexHelper innerIndexHelper,
                                  MapMarkerIndexFileMetadata metadata)
  {
    this.inputHelper = inputHelper;
    this.innerIndexHelper = innerIndexHelper;
    this.metadata = metadata;
  }

  // create a seperate file for the inner index
  // create a temporary file (on this object)

  // read the key and value from the input file.
  // insert it into the inner index.


  public void convert(String p_sDirectory, String p_sIdxFileName,
                      String p_sDataFileName)
    throws IOException, IndexAccessException
  {
    // initialize

    DataCreationLogger.getLogger().logStatus("Creating files.");
    // openFiles writes the metadata first, and buildInnerIndex sets rootLink, which
    // writeFinalIndex needs; the three must run in this order.
    openFiles(p_sDirectory, p_sIdxFileName, p_sDataFileName);
    try
    {
      DataCreationLogger.getLogger().logStatus("Creating inner index file.");
      buildInnerIndex();
      DataCreationLogger.getLogger().logStatus("Writing final index.");
      writeFinalIndex();
    }
    finally
    {
      innerIndexFile.close();
      outputFile.close();
    }
  }

  /**
   * Removes only the temp inner index file; before openFiles it does nothing.
   */
  public void cleanUp() throws IOException
  {
    if( tempFile != null )
    {
        tempFile.delete();
    }
  }

  /**
   * Subclasses return the instance of the inner index they require for thier
   * files. Each subclass can return the same instance since the core structure
   * is not state based (i.e. it is state free).
   *
   * @return the inner index instance.
   */
  protected abstract IInnerIndex getInnerIndex();

  /**
   * Returns the InnerIndexHelper used to create the inner index.
   *
   * @return the helper used (will be the same helper that created the inner
   *         index.
   */
  protected IInnerIndexHelper getInnerIndexHelper()
  {
    return innerIndexHelper;
  }


  /**
   * Return the file used for the inner index.
   *
   * @return a RandomAccessFile that contains the inner index.
   */
  protected RandomAccessFile getInnerIndexFile()
  {
    return innerIndexFile;
  }

  private void buildInnerIndex()
    throws IndexAccessException, IOException
  {
    // The temp file is new and empty, so the root link is written at offset 0 and starts as no
    // link.
    rootLink = InnerIndexLink.getNoLinkLink();

    // write the root link value
    rootLink.write(this.innerIndexFile);

    // always use the same instance of the class
    IInnerIndex oInnerIndex = getInnerIndex();
    oInnerIndex.create(rootLink);

    int count = 0;

    try
    {
      // Ends only on EOFException. A record cut off after its key also ends the loop, and that key
      // is not inserted. Input is closed on every path.
      while (true)
      {
         MapMarkerIndexKey oKey = inputHelper.getIndexKeyType();
         oKey.read(input);

         MapMarkerIndexValue oValue = inputHelper.getIndexValueType();
         oValue.read(input);

         oInnerIndex.insert(oKey, oValue);
         count++;

         // The status is logged every 1000 records; 2500 records log at 1000 and 2000. The
         // carriage return keeps it on one line.
         if (count % 1000 == 0)
         {
           DataCreationLogger.getLogger().logStatusNoLF("Processing record # "+count+".\r");
         }
      }
    }
    catch (EOFException eof)
    {
      DataCreationLogger.getLogger().logStatus("\nProcessed " + count + " records.");
    }
    finally
    {
      input.close();
    }
  }

  private void writeFinalIndex()
    throws IndexAccessException, IOException
  {
    IInnerIndex oInnerIndex = getInnerIndex();
    oInnerIndex.access(rootLink);
    // we need to make a non-updatable link for the final write use
    NonUpdatableInnerIndexLink oFinalLink =
      new NonUpdatableInnerIndexLink(rootLink);

    // Both files are closed even if the write fails; the temp file stays until cleanUp.
    try
    {
      // now write the index.
      oInnerIndex.write(oFinalLink, outputFile);
    }
    finally
    {
      // close both files.
      innerIndexFile.close();
      outputFile.close();
    }
  }

  private void openFiles(String p_sDirectory, String p_sIdxFileName,
                         String p_sDataFileName)
    throws IOException
  {
    //create a temp file
    tempFile = File.createTempFile("index", "tmp", new File(p_sDirectory) );
    innerIndexFile =
        new RandomAccessFile(tempFile, "rw");

    input = new SeekableDataInputStream(new File(p_sDirectory,
      p_sIdxFileName));

    // Mode "rw" creates the file if absent; an existing file is not truncated, and writing starts
    // at offset 0.
    outputFile = new RandomAccessFile(new File(p_sDirectory,
      p_sDataFileName), "rw");

    // write the metadata.
    metadata.write(outputFile);
  }

}
