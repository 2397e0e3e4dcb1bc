package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.EngineThreadingModel;

/**
 * FileProviderFactory uses the EngineThreadingModel class to return a
 * ThreadsafeFileProvider or a NonThreadsafeFileProvider depending on the
 * EngineThreadingModel.
 */

public class FileProviderFactory {
    // This singleton instance is set up in the static block of FileProviderFactory
    // according to the EngineThreadingModel setting
    private static IFileProvider fileProvider;

    static {
        // The provider is chosen once, when the class loads. Later changes to EngineThreadingModel
        // do not replace it.
        boolean threadSafe = 
          EngineThreadingModel.isThreadsafe();
        if (threadSafe) {
            fileProvider = new ThreadsafeFileProvider();
        } else {
            fileProvider = new NonThreadsafeFileProvider();
        }
    }

    private FileProviderFactory() {}

    /**
     * Returns a singleton instance of the IFileProvider implementation class
     * for the current execution context.
     */
    public static IFileProvider getFileProvider() {
      // Every caller gets the same instance.
      return fileProvider;
    }

}
