/*
 * Loads classpath resources and `Properties` files, and turns file paths into URLs and extensions.
 * `loadProperties` splits the name at its last dot into a base name and an extension. It then
 * hands both to `openResource`, which asks the class loader of this class for the resource in two
 * forms. That class is looked up by name on first use and cached in the shared `ownerClass` field.
 * The path helpers work on `java.io.File` alone and do not touch the classpath.
 */
package com.zalberio.mapmarker.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class FileUtilities {
  private FileUtilities() {}

  /**
   * Set lazily by `openResource`. Once set, later lookups reuse it instead of calling
   * `Class.forName` again.
   */
  static Class ownerClass;

  /**
   * Returns a buffered stream, or null when neither name form resolves; the caller owns and must
   * close the stream. Example: base "config.app" with ext "properties" is first tried as
   * "config/app.properties", then as "config.app.properties".
   */
  private static Object openResource(String aFullResourceName, String aFileExt) {

    String astrAltResourceName;

    String aFileName = aFullResourceName.replace('.', '/');

    // The extension gets a leading dot unless it already has one; a null extension adds nothing.
    String exts = aFileExt != null ? aFileExt.startsWith(".") ? aFileExt : "." + aFileExt : "";

    String FullResourceName_without_ext = aFileName + exts;

    Class lClass = null;
    if (ownerClass == null) {
      lClass = ownerClass = classForName("com.zalberio.mapmarker.utils.FileUtilities");
    } else {
      lClass = ownerClass;
    }

    InputStream is = lClass.getClassLoader().getResourceAsStream(FullResourceName_without_ext);

    if (is != null) {
      return new BufferedInputStream(is);
    }

    // fall back to the unconverted name with the extension, dropping a leading '/' or '.'
    if (aFullResourceName.startsWith("/") || aFullResourceName.startsWith(".")) {
      astrAltResourceName = aFullResourceName.substring(1) + exts;
    } else {
      astrAltResourceName = aFullResourceName + exts;
    }

    if (ownerClass == null) {
      lClass = ownerClass = classForName("com.zalberio.mapmarker.utils.FileUtilities");
    } else {
      lClass = ownerClass;
    }

    InputStream is2 =
        lClass.getClassLoader().getResourceAsStream(astrAltResourceName);

    if (is2 != null) {
      return new BufferedInputStream(is2);
    }

    return null;
  }

  /**
   * Splits at the last dot. Example: "a.b.xml" gives base "a.b" and ext "xml". A name with no dot,
   * or one ending in a dot, is passed whole with no extension.
   */
  private static InputStream openResourceWithExtension(String aFullResourceName) {

    int nameEnd = aFullResourceName.lastIndexOf('.');

    if ((nameEnd < 0) || (nameEnd == (aFullResourceName.length() - 1))) {

      return (InputStream) openResource(aFullResourceName,null);

    }

    String fileExt = aFullResourceName.substring(nameEnd + 1);

    return (InputStream) openResource(aFullResourceName.substring(0, nameEnd),fileExt);

  }

  /**
   * Throws `FileNotFoundException` with the given name when no resource is found. The stream is
   * closed in the finally block whether or not loading succeeds, and a failure to close is
   * ignored.
   */
  public static Properties loadProperties(String aFullResourceName) throws FileNotFoundException, IOException {

    Properties result = new Properties();
    InputStream    lis       = null;

    try {

      lis = openResourceWithExtension(aFullResourceName);

      if(lis != null) {

        result.load(lis);

      } else {

        throw new FileNotFoundException(aFullResourceName);
      }

    } finally {

      if(lis != null) {
        try { lis.close(); }
        catch(IOException ignore) {}
      }
    }

    return result;
  }

  /**
   * @return the URL of the file at the path, or null when there is no such file
   */
  public static URL getUrlFromString(String aFullpathfilename) {
    File lfile = new File(aFullpathfilename);
    if (!lfile.exists()) {
      return null;
    }
    try {
      return lfile.toURI().toURL();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public static String getExtension(String aFullpathfilename) {
    File lfile = new File(aFullpathfilename);
    return getExtension(lfile);
  }


  /**
   * Only the last name part is read, so dots in parent directories do not count. Example:
   * "archive.tar.gz" gives "gz", while "name." or "name" gives "".
   */
  public static String getExtension(File aFile) {

    String filename = aFile.getName();
    int ix = filename.lastIndexOf('.');

    if ((ix > -1) && (ix < filename.length() - 1)) {
      return filename.substring(ix + 1);
    } else {
      return "";
    }
  }

  /**
   * Turns the checked `ClassNotFoundException` into a `NoClassDefFoundError`, so callers need no
   * catch.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }


}
