package com.zalberio.mapmarker.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

/**
 * A class holding some static utility methods for use with files.
 * <p>
 * 
 */
public class FileUtilities
{
    
    private static ClassLoader defaultClassLoader() {
        // Takes the class at index 2 of the extended class context. That index depends on call
        // depth, so adding or removing a wrapper method changes which class's loader is used.
        Class caller = new ExtendedSecurityManager().getExtendedClassContext()[2];
        ClassLoader classLoader = caller == null ? null : caller.getClassLoader();
        // A null loader, from no caller or a bootstrap-loaded class, falls back to the system
        // class loader.
        if (classLoader == null) {
            classLoader = ClassLoader.getSystemClassLoader();
        }
        return classLoader;
    }

    private static Object openResource(ClassLoader classLoader, final String fileName, final String extension) {
        // Dots become slashes, and the extension gains a leading dot if it lacks one.
        // "com.x.names" with "txt" gives "com/x/names.txt".
        final String filePath = fileName.replace('.', '/') +
                (extension != null 
                    ? extension.startsWith(".") ? extension : ".".concat(extension)
                    : "");
        final ClassLoader loader = classLoader;
        // Runs inside doPrivileged so that, under a security manager, the lookup uses this
        // library's permissions instead of every caller's.
        InputStream inputStream = (InputStream)AccessController.
                doPrivileged(
                    new PrivilegedAction() {
                        private final ClassLoader classLoader = loader; 
                        private final String resourceName = filePath;
                
                        public Object run() {
                            if(classLoader != null) {
                                return this.classLoader.getResourceAsStream(resourceName);
                            }
                            return ClassLoader.getSystemResourceAsStream(resourceName);
                        }
                    }
                );
        if(inputStream != null) {
            return new BufferedInputStream(inputStream);
        }
        // The second attempt uses the raw fileName, with no dot-to-slash conversion, plus the
        // extension. A leading "/" or "." is dropped; otherwise the name is used as is.
        String fallbackName = "";
        if ((fileName.startsWith("/")) || (fileName.startsWith("."))) {
            fallbackName = fileName.substring(1);
        } else {
            fallbackName = fileName;
        }
        final String fallbackPath = fallbackName +
                (extension != null 
                    ? extension.startsWith(".") ? extension : ".".concat(extension)
                    : "");
        inputStream = (InputStream)AccessController.
                doPrivileged(
                    new PrivilegedAction() {
                        private final ClassLoader classLoader = loader; 
                        private final String resourceName = fallbackPath;
                
                        public Object run() {
                            if(classLoader != null) {
                                return this.classLoader.getResourceAsStream(resourceName);
                            }
                            return ClassLoader.getSystemResourceAsStream(resourceName);
                        }
                    }
                );
        if(inputStream != null) {
            return new BufferedInputStream(inputStream);
        }
        // Returns null when neither lookup finds the resource. The caller owns any returned stream
        // and must close it.
        return null;
    }
    
    /**
     * Get a resource from one of the class paths as a stream or use a file found as a resource in a jar.
     * @param fileName the name of the file.
     * @param fileExtension the extension of the file.
     * @throws NullPointerException if fileName is <code>null</code>.
     * @return an InputStream for use.
     */
    public static InputStream getResourceAsStream(String fileName, String fileExtension)
    {
        ClassLoader classLoader = defaultClassLoader();
        return (InputStream)openResource(classLoader, fileName, fileExtension);
    }
    
    public static InputStream getResourceAsStream(String fileName)
    {
        // Splits at the last dot, so "a.b.txt" becomes "a.b" and "txt", which is later looked up
        // as "a/b.txt". No dot, or a dot at the end, means no extension.
        int extensionIndex = fileName.lastIndexOf('.');
        if ((extensionIndex >= 0) && (extensionIndex != fileName.length() - 1))
        {
            String fileExt = fileName.substring(extensionIndex + 1);
            return getResourceAsStream(fileName.substring(0, extensionIndex), fileExt);
        }
        else
        {
            return getResourceAsStream(fileName, null);            
        }
    }
    
    static Class fileUtilitiesClass;
    
    /**
     * Get a resource relative to the class path root as a stream.
     * @param fileName the name of the file.
     * @throws NullPointerException if fileName is <code>null</code>.
     * @return an InputStream for use.
     */
    public static InputStream getFileAsStream(String fileName)
    {
        // The Class is cached lazily without synchronization; a race only repeats the lookup and
        // stores the same Class.
        Class clazz = fileUtilitiesClass;
        if (clazz == null) {
            clazz = fileUtilitiesClass = classForName("com.zalberio.mapmarker.utils.FileUtilities");
        }
        // The leading "/" resolves the name against the class path root instead of this class's
        // package.
        return clazz.getResourceAsStream("/".concat(fileName));
    }

    /**
     * Returns the given file name without the extension
     */
    public static String getPlainName(File file)
    {
        String name = file.getName();
        // Cuts at the last dot: "a.tar.gz" gives "a.tar" and ".profile" gives an empty name.
        int extension = name.lastIndexOf('.');
        if (extension > -1)
        {
            name = name.substring(0, extension);
        }
        return name;
    }
    
    /**
     * Returns the extension of the given file name
     */
    public static String getExtension(String fileName)
    {
        return getExtension(new File(fileName));
    }
    
    /**
     * Returns the extension of the given file name
     */
    public static String getExtension(File file)
    {
        String name = file.getName();
        int extension = name.lastIndexOf('.');
        // Returns "", never null, for no dot or a trailing dot. "a.tar.gz" gives "gz".
        if (extension > -1 && extension < name.length() - 1)
        {
            return name.substring(extension + 1);
        }
        else
        {
            return "";
        }
    }
    public static void deleteRecursively(File file) throws IOException
    {
        // Recurse if it is a directory
        String[] fileNames = file.list();
        // list() returns null for a plain file, so only directories recurse. Children are deleted
        // first because a directory must be empty before it can be deleted.
        if (fileNames != null)
        {
            for (int i=0; i< fileNames.length; i++)
            {
                deleteRecursively(new File(file.getCanonicalPath() + File.separator + fileNames[i]));
            }
        }
        file.delete();
    }
    
    /**
     * If the directory exists then all contents are deleted if not the directory is created.
     */
    public static void emptyOrCreateDirectory(File directory) throws IOException
    {
        if (directory.exists())
        {
            // The directory itself is removed and then created again, so it ends up as a new empty
            // directory.
            deleteRecursively(directory);
            if (directory.exists())
            {
                throw new IOException("Could not empty directory: " + directory);
            }
        }
        FileUtilities.CreateDirectory(directory);
    }
    
    public static void CreateDirectory(File directory) throws IOException
    {
        if (!directory.exists())
        {
            // mkdirs also creates any missing parent directories.
            directory.mkdirs();
        }
    }
    
    /**
     * Gets all those files from the directory tree with <CODE>rootDirectory</CODE>.
     *
     * @return  All the files in the given directory tree.
     */
    public static File[] getAllFilesFromDirTree(File rootDirectory)
    {
        File[] arrFiles = null;
        Vector v = null;

        // A null or non-directory root throws IllegalArgumentException, so the result is never
        // null.
        if (rootDirectory != null && rootDirectory.isDirectory() )
        {
          v = new Vector();
          collectFiles(rootDirectory, v);
          arrFiles = new File[v.size()];
          for (int i = 0; i < v.size(); i++)
          {
            arrFiles[i] = (File)v.elementAt(i);
          }
        }
        else
        {
          throw new IllegalArgumentException("The specified parameter is NOT a directory: " + rootDirectory);
        }
        return arrFiles;
    }

    /**
     * Puts all the files from <CODE>dir</CODE>
     * directory tree in the <CODE>collector</CODE>
     * vector.<br>
     *
     * @see #getAllFilesFromDirTree(File)
     */
    static private void collectFiles(File dir, Vector collector)
    {
      File theFile = null;
      String[] arrEntries = dir.list();
      if (arrEntries == null)
      {
        return;
      }

      for (int i = 0; i < arrEntries.length; i++)
      {
        // Walks depth-first. Directories are descended into but never added, so only
        // non-directories are collected.
        theFile = new File(dir, arrEntries[i]);
        if (theFile.isDirectory())
        {
          collectFiles(theFile, collector);
        }
        else
        {
          collector.addElement(theFile);
        }
      }
    }
    
    /**
     * Appends the file separator string to the input string.
     * If input string already ends with the required separator
     * the method does not append anything.
     * 
     */
    public static String appendFileSeparator(String inputFileString)
    {
        String returnFileSeparatorString = inputFileString;
        if (returnFileSeparatorString != null)
        {
            // Trims first, and either separator counts as already present. The separator appended
            // is the platform's: " dir " becomes "dir/" on Unix, and null stays null.
            returnFileSeparatorString = returnFileSeparatorString.trim();
            // append separator char if not already exist
            if (!returnFileSeparatorString.endsWith("/") && !returnFileSeparatorString.endsWith("\\"))
            {
                returnFileSeparatorString = returnFileSeparatorString.concat(File.separator);
            }
        }
        return returnFileSeparatorString;

    }
    
    public static String removeTrailingSeparators(String inputFileString)
    {
        String returnFileSeparatorString = inputFileString;
        if (returnFileSeparatorString != null)
        {
            returnFileSeparatorString = returnFileSeparatorString.trim();
            // remove a trailing separator char if present
            int separatorLength = 0;
            // Removes at most one separator: "dir//" becomes "dir/".
            if (returnFileSeparatorString.endsWith("/") || returnFileSeparatorString.endsWith("\\"))
            {
                separatorLength++;
            }
            
            if (separatorLength > 0)
            {
                returnFileSeparatorString = returnFileSeparatorString.substring(0, returnFileSeparatorString.length() - separatorLength);
            }
        }           
                
        return returnFileSeparatorString;
    }
        
    public static String convertToOsAppropriateSeparators(String inputFileString)
    {
        String returnFileSeparatorString = inputFileString;
        if (returnFileSeparatorString != null)
        {
            // Unifies every separator to '/' and then maps them to the platform character, so
            // a\b/c becomes a\b\c on Windows.
            returnFileSeparatorString = returnFileSeparatorString.replace('\\', '/');
            returnFileSeparatorString = returnFileSeparatorString.replace('/', File.separatorChar);
        }           
                
        return returnFileSeparatorString;
    }

    /**
     * Converts a package file path (resource identifier) into a file path
     * in which every '.' of the name is replaced by '/' and the
     * extension is appended.
     *  
     * @param fileName - A resource file path identifier.
     * @param extension - The file extension. May be null.
     * @return The converted file path.
     * @throws NullPointerException if fileName is <code>null</code>. 
     */
    public static String packageFilePathToPhysicalFilePath(String fileName, String extension)
    {
        // Same mapping as the resource lookup: "com.x.names" with "txt" gives "com/x/names.txt".
        String filePath = fileName.replace('.', '/') +
        (extension != null 
            ? extension.startsWith(".") ? extension : ".".concat(extension)
            : "");
        return filePath;
        
    }



    /**
     * Converts a package file path (resource identifier) into a file path
     * in which every '.' before the extension is replaced by '/'.
     * 
     * @param packageFilePath - A resource file path identifier.
     * @return The converted file path.
     * @throws NullPointerException if packageFilePath is <code>null</code>. 
     */
    public static String packageFilePathToPhysicalFilePath(String packageFilePath)
    {
        // Only the last dot marks the extension: "com.x.names.txt" gives "com/x/names.txt".
        int i = packageFilePath.lastIndexOf('.');
        if ((i >= 0) && (i != packageFilePath.length() - 1))
        {
            // extension is valid
            String extension = packageFilePath.substring(i + 1);
            return packageFilePathToPhysicalFilePath(packageFilePath.substring(0, i), extension);
        }
        return packageFilePathToPhysicalFilePath(packageFilePath, null);
    }
    
    /*
     * We need to wrap the Class.forName() method because
     * we will catch any errors and wrap them in NoClassDefFoundError
     * which is delared to be an Error - free of checked exceptions...
     */
    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so callers need no throws clause. The
            // message is kept but not the original stack trace.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    
}
