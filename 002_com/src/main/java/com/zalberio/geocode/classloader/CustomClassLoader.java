package com.zalberio.geocode.classloader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

    static CustomClassLoader current;

    private CustomClassLoader(List<Path> pathList ) {
        this.pathList = pathList;

    }


    /**
     * This is a lazy singleton without synchronization: only the first call's pathList is used,
     * and later arguments are ignored. A null list becomes empty, so every strategy then adds
     * nothing.
     */
    public static CustomClassLoader getInstance(List<Path> pathList) {
        if (current == null) {

            pathList = pathList == null ? new ArrayList<Path>() : pathList;
            current = new CustomClassLoader(pathList);
        }
        return current;
    }


    public void loadContext(LibraryLoaderStrategy strategy) {
        List<URL> list = getListOfFiles(strategy);

        // addURL is invoked on the current context loader, so that loader must be a
        // URLClassLoader. The URLs join that loader rather than a new one.
        classLoader = Thread.currentThread().getContextClassLoader();

        try {
            // URLClassLoader.addURL is protected, so it is called reflectively
            Class<URLClassLoader> urlClass = URLClassLoader.class;
            Method method = urlClass.getDeclaredMethod("addURL", new Class[]{URL.class});
            method.setAccessible(true);

            for (URL url : list) {
                method.invoke(classLoader, url);
            }
        } catch (IllegalAccessException e) {
            // Reflection failures are only logged at debug level. loadContext then returns
            // normally, and any URLs added before the failure stay added.
            logger.debug("unable to add new lib to class loader", e);
        } catch (InvocationTargetException e) {
            logger.debug("unable to add new lib to class loader", e);
        } catch (NoSuchMethodException e) {
            logger.debug("unable to add new lib to class loader", e);
        }
    }

    protected List<URL> getListOfFiles(LibraryLoaderStrategy strategy) {
        List<URL> urlList = new ArrayList<URL>();

        // A null strategy falls back to LIB_FIRST_FOUND, which reads only the first folder in
        // pathList.
        strategy = strategy == null ? LibraryLoaderStrategy.LIB_FIRST_FOUND : strategy;

        switch (strategy){
            case LIB_FIRST_FOUND:
                urlList = getListOfFiles(pathList.size() > 0 ? pathList.get(0): null);
                break;
            case LIB_HIGHEST_VERSION:
                urlList = getListOfFiles(getPathHighestVersion());
                break;
            case LIB_LOAD_ALL:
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

        if (libPath == null)
            return urlList;

        // Lists only the direct entries of the folder, with no recursion or filtering, so
        // subfolders and non-jar files are added too. A folder that cannot be opened yields an
        // empty list.
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(libPath)) {
            for (Path path : directoryStream) {
                logger.debug(String.format("external lib: %s", path.toString()));
                urlList.add(path.toUri().toURL());
            }
        } catch (IOException ex) {
        }

        return urlList;
    }

    public enum LibraryLoaderStrategy {
        LIB_FIRST_FOUND, LIB_HIGHEST_VERSION, LIB_LOAD_ALL
    }

    /**
     * Null until loadContext has run.
     */
    public ClassLoader getClassLoader(){
        return classLoader;
    }

}
