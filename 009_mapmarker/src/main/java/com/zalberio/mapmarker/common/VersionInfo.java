package com.zalberio.mapmarker.common;

/**
 * 
 * A class that contains version information about the library
 * 
 */
public final class VersionInfo
{
    /**
     * Private constructor: only the static accessors are used and no instance is ever created.
     */
    private VersionInfo() {}

    // This is the official major release version number
    private static final int MAJOR_VERSION = 2;
    
    // This is the official minor release version number
    private static final int MINOR_VERSION = 0;
    
    // This is the official build version number
    private static final String BUILD_NUMBER = "18";

    public static final int getMajorVersion()
    {
        return MAJOR_VERSION;
    }
    
    public static final int getMinorVersion()
    {
        return MINOR_VERSION;
    }
    
    public static final int getVersion()
    {
        // Packs major and minor into one int, so version 2.0 gives 200.
        return (100 * getMajorVersion()) + getMinorVersion();
    }
    
    /**
     * The String name of the current build number.
     */
    public static final String getBuildNumber()
    {
        return BUILD_NUMBER; 
    }
    
    public static final String getFullVersion()
    {
        // Produces dotted text, here "2.0.18".
        return "" + VersionInfo.getMajorVersion() + "." +
               VersionInfo.getMinorVersion() + "." +
               VersionInfo.getBuildNumber();
    }    

}
