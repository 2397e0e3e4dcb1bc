/*
 * Gathers the URLs of the entries in library folders and puts them on a URLClassLoader, which
 * becomes the current thread's context loader. One shared instance holds the folder list.
 * loadContext picks folders by strategy through the getListOfFiles overloads, which go from
 * strategy to folder list to each folder's listing. getClassLoader returns null until loadContext
 * has run.
 */
package com.zalberio.geocode.classloader;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds the files found in the configured library folders to the context class loader,
 * choosing the folders by a LibraryLoaderStrategy.
 */
public class CustomClassLoader {

    private final static Logger logger = LoggerFactory.getLogger(CustomClassLoader.class);

    List<Path> pathList ;
    ClassLoader classLoader;

    /**
     * Shared instance made by the first getInstance call and kept for the life of the class.
     */
    static CustomClassLoader current;

    private CustomClassLoader(List<Path> pathList ) {
        this.pathList = pathList;

    }


    public static CustomClassLoader getInstance(List<Path> pathList) {
        // Only the first call's list is used; a later call returns the existing instance and
        // ignores its argument.
        if (current == null) {

            // A null list becomes an empty one, so the strategies can call size() and iterate
            // without null checks.
            pathList = pathList == null ? new ArrayList<Path>() : pathList;
            current = new CustomClassLoader(pathList);
        }
        return current;
    }


    public void loadContext(LibraryLoaderStrategy strategy) {
        List<URL> list = getListOfFiles(strategy);

        // From Java 9 on the application class loader is no URLClassLoader and its addURL cannot
        // be reached, so the libraries go into a child loader of the context loader, which
        // becomes the context loader. With no libraries the context loader is kept as it is.
        classLoader = Thread.currentThread().getContextClassLoader();
        if (!list.isEmpty()) {
            classLoader = new URLClassLoader(list.toArray(new URL[0]), classLoader);
            Thread.currentThread().setContextClassLoader(classLoader);
        }
    }

    protected List<URL> getListOfFiles(LibraryLoaderStrategy strategy) {
        List<URL> urlList = new ArrayList<URL>();

        // A null strategy falls back to LIB_FIRST_FOUND; with an empty folder list that passes
        // null on and yields no URLs.
        strategy = strategy == null ? LibraryLoaderStrategy.LIB_FIRST_FOUND : strategy;

        switch (strategy){
            case LIB_FIRST_FOUND:
                urlList = getListOfFiles(pathList.size() > 0 ? pathList.get(0): null);
                break;
            case LIB_HIGHEST_VERSION:
                urlList = getListOfFiles(getPathHighestVersion());
                break;
            case LIB_LOAD_ALL:
                // Folders are read in list order, so with folders A then B every entry of A comes
                // before any entry of B.
                urlList = getListOfFiles(pathList);
                break;
        }

        return urlList;
    }

    protected Path getPathHighestVersion() {

        Path path = pathList.size() > 0 ? pathList.get(0): null;

        for (Path candidate : pathList) {



        }

        return path;
    }

    protected List<URL> getListOfFiles(List<Path> libPath) {
        List<URL> urlList = new ArrayList<URL>();

        if (libPath == null)
            return urlList;

        for (Path path : libPath) {
            urlList.addAll(getListOfFiles(path));
        }

        return urlList;
    }

    protected List<URL> getListOfFiles(Path libPath) {

        List<URL> urlList = new ArrayList<URL>();

        // A null folder gives an empty list instead of failing in Files.newDirectoryStream.
        if (libPath == null)
            return urlList;

        // Every direct entry of the folder is added, whatever its kind, and subfolders are not
        // searched.
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(libPath)) {
            for (Path path : directoryStream) {
                logger.debug(String.format("external lib: %s", path.toString()));
                urlList.add(path.toUri().toURL());
            }
        } catch (IOException ex) {
            // A read error is logged, not thrown, and URLs added before the error are still
            // returned.
            logger.error(String.format("cannot read lib folder: %s", libPath.toString()), ex);
        }

        return urlList;
    }

    public enum LibraryLoaderStrategy {
        LIB_FIRST_FOUND, LIB_HIGHEST_VERSION, LIB_LOAD_ALL
    }

    /**
     * Returns null before loadContext; afterwards, the context loader, or its new URLClassLoader
     * child when any libraries were found.
     */
    public ClassLoader getClassLoader(){
        return classLoader;
    }

}
