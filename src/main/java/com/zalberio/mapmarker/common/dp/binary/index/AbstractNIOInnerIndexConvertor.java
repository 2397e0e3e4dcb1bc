package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * AbstractNIOInnerIndexConvertor provides a base implementation of
 * IFileInnerIndexConvertor that relies on the storing and building of
 * a stream based inner index by the implementation. It provides a reasonable
 * base for implementing classes however it is not required to use this class.
 *
 * This class allows implementations that use a single type of InnerIndex to
 * easily use the basic convert algoithim. It also provides subclasses with
 * a number of methods to enable it to obtain dependent objects it needs.
 *
 */
public abstract class AbstractNIOInnerIndexConvertor implements IFileInnerIndexConvertor
{
  private SeekableDataInputStream input;

  private RandomAccessDataStream innerIndexFile;
  private RandomAccessDataStream outputFile;
  private File tempFile;

  private IInputIndexFileHelper inputHelper;
  private IInnerIndexHelper innerIndexHelper;
  private MapMarkerIndexFileMetadata metadata;

  private NIOInnerIndexLink rootLink;

  /**
   * Protected, so subclasses in any package can call it.
   */
  protected AbstractNIOInnerIndexConvertor(IInputIndexFileHelper inputHelper,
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
    // openFiles writes metadata first, and buildInnerIndex sets rootLink, which writeFinalIndex
    // needs; the three must run in this order.
    openFiles(p_sDirectory, p_sIdxFileName, p_sDataFileName);
    DataCreationLogger.getLogger().logStatus("Creating inner index file.");
    buildInnerIndex();
    DataCreationLogger.getLogger().logStatus("Writing final index.");
    writeFinalIndex();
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
  protected abstract INIOInnerIndex getInnerIndex();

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
   * @return a RandomAccessDataStream that contains the inner index.
   */
  protected RandomAccessDataStream getInnerIndexFile()
  {
    return innerIndexFile;
  }

  private void buildInnerIndex()
    throws IndexAccessException, IOException
  {
    // The root link is the first thing written to the new temp stream.
    rootLink = new NIOInnerIndexLink();

    // write the root link value
    rootLink.write(this.innerIndexFile);

    // always use the same instance of the class
    INIOInnerIndex oInnerIndex = getInnerIndex();
    oInnerIndex.create(rootLink);

    int count = 0;
    boolean finished = false;

    try
    {
      // Ends only on EOFException. A record cut off after its key also ends the loop, and that key
      // is not inserted. On any other failure all three streams are closed.
      while (true)
      {
         MapMarkerIndexKey oKey = inputHelper.getIndexKeyType();
         oKey.read(input);

         MapMarkerIndexValue oValue = inputHelper.getIndexValueType();
         oValue.read(input);

         oInnerIndex.insert(oKey, oValue);
         count++;

         // The status is logged every 1000 records; 2500 records log at 1000 and 2000.
         if (count % 1000 == 0)
         {
           DataCreationLogger.getLogger().logStatusNoLF("Processing record # "+count+".\r");
         }
      }
    }
    catch (EOFException eof)
    {
      input.close();
      finished = true;
      DataCreationLogger.getLogger().logStatus("\nProcessed " + count + " records.");
    }
    finally
    {
      if (!finished)
      {
        closeAfterFailure();
      }
    }
  }

  private void closeAfterFailure()
  {
    try { input.close(); } catch (Exception e) { }
    try { innerIndexFile.close(); } catch (Exception e) { }
    try { outputFile.close(); } catch (Exception e) { }
  }

  private void writeFinalIndex()
    throws IndexAccessException, IOException
  {
    INIOInnerIndex oInnerIndex = getInnerIndex();
    // we need to make a non-updatable link for the final write use
    NonUpdatableNIOInnerIndexLink oFinalLink =
      new NonUpdatableNIOInnerIndexLink(rootLink);

    // Both streams are closed even if the access or the write fails; the temp file stays until
    // cleanUp.
    try
    {
      oInnerIndex.access(rootLink);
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
        new RandomAccessDataStream(tempFile);

    input = new SeekableDataInputStream(new File(p_sDirectory,
      p_sIdxFileName));

    outputFile = new RandomAccessDataStream(new File(p_sDirectory,
      p_sDataFileName));

    // write the metadata.
    metadata.write(outputFile);
  }

}
