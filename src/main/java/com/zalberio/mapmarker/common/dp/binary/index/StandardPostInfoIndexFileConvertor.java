package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
 * The StandardPostInfoIndexFileConvertor converts an original StandardPostInfo
 * index file into a new index file.
 * <br><br>
 * The SingleValueIndexFileConvertor.convert() method is used to start conversion.
 */
public class StandardPostInfoIndexFileConvertor
    extends SingleValueIndexFileConvertor
{
  /**
   * Creates a StandardPostInfoIndexFileConvertor initialized with the given
   * file paths.
   *
   * @param originalIndex String absolute path and filename of the index file to convert.
   * @param newIndex String absolute path and filename of the converted index file.
   */
  public StandardPostInfoIndexFileConvertor(String originalIndex,
                                            String newIndex) {
    // Both paths are passed to the base class unchanged; no file is opened until convert() is
    // called.
    super(originalIndex,
          newIndex);
  }

  /**
   * Returns a MapMarkerIndexKey of the type used in
   * StandardPostInfo indexes.
   *
   * @return A new StandardPostInfoIndexKey.
   */
  protected MapMarkerIndexKey getIndexKeyType() {
    // These three factory methods set the key, value and file types used by the inherited
    // conversion. Each call returns a new object.
    return new StandardPostInfoIndexKey();
  }

  /**
   * Returns a MapMarkerIndexValue of the type used in
   * StandardPostInfo indexes.
   *
   * @return A new StandardPostInfoIndexValue.
   */
  protected MapMarkerIndexValue getIndexValueType() {
    return new StandardPostInfoIndexValue();
  }

  /**
   * Returns a MapMarkerBinaryIndexFile of the type used in StandardPostInfo indexes.
   *
   * @return A new StandardPostInfoIndexFile.
   */
  protected MapMarkerBinaryIndexFile getIndexFileType() {
    return new StandardPostInfoIndexFile();
  }

  /**
   * Command-line execution for converting index files.  Example usage:
   * java -classpath <mapmarkerJar> com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexFileConvertor origIndex.dat newIndex.dat
   *
   * @param args String[] array containing two strings:
   * <ol>
   * <li>String absolute path and filename of the index file to convert.</li>
   * <li>String absolute path and filename of the converted index file.</li>
   * </ol>
   */
  public static final void main(String[] args) {
    // Exactly two arguments are required. Any other count prints the usage line and exits with
    // status 1 before a convertor is built.
    if (args.length != 2) {
      System.err.println(
          "StandardPostInfoIndexFileConvertor <original index> <new index>.");
      System.exit(1);
    }

    SingleValueIndexFileConvertor convertor = new StandardPostInfoIndexFileConvertor(
        args[0], args[1]);

    try {
      // On failure the message and stack trace go to standard error and the process exits with
      // status 1.
      convertor.convert();
    }
    catch (DataCreationException e) {
      System.err.println("ERROR: Unable to convert index file.");
      System.err.println(e.getMessage());
      e.printStackTrace(System.err);

      System.exit(1);
    }
  }
}
