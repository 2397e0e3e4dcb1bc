package com.zalberio.mapmarker.FIN;

/**
 * Class to store version data for FIN build of MapMarker.
 *
 */
public final class VersionInfo
{
    //The Major, Minor and Release versions are mantainted in the following
    // private constants.
    private static final int    MAJOR_VERSION       = 4;
    private static final int    MINOR_VERSION       = 7;
    private static final int    RELEASE_VERSION     = 4;
    /**
     * The build number is a String, unlike the other numeric parts.
     */
    private static final String BUILD_NUMBER        = "15";

    /**
     * Private constructor, in order to prevent class instantiation.
     *
     */
    private VersionInfo()
    {
    }

    /**
     * Returns the major MapMarker version number.
     *
     * @return the major MapMarker version number
     */
    public static final int getMajorVersion()
    {
        return MAJOR_VERSION;
    }

    /**
     * Returns the minor MapMarker version number.
     *
     * @return the minor MapMarker version number
     */
    public static final int getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Returns the release MapMarker version number.
     *
     * @return the release MapMarker version number
     */
    public static final int getReleaseVersion()
    {
        return RELEASE_VERSION;
    }

    /**
     * Returns the MapMarker version as major * 100 + minor.
     *
     * @return the MapMarker version
     */
     public static final int getVersion()
    {
         // Release and build are left out. With these constants: 4 * 100 + 7 = 407.
         return MAJOR_VERSION * 100 + MINOR_VERSION;
    }

     /**
      * Returns the MapMarker build number.
      *
      * @return the MapMarker build number
      */
     public static final String getBuildNumber()
     {
         return BUILD_NUMBER;
     }


    /**
     * Returns the full MapMarker version, including all 4 fields.
     *
     * @return the full MapMarker version
     */
    public static final String getFullVersion()
    {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
    }

    /**
     * Allows version to be printed to the console by running this class.
     *
     * @param args args
     */
    public static void main(String[] args)
    {
        System.out.println("MapMarker " + "FIN" + " v" + getFullVersion());
    }

}
