package com.zalberio.mapmarker.common;

/**
 * Returns the versioning information.
 */
public final class VersionInfo
{
	// The major version of the API
	private static final int MAJOR_VERSION = 5;
	
	// The minor version of the API
	private static final int MINOR_VERSION = 4;

	// The release version of the API
	private static final int RELEASE_VERSION = 0;
	
	// The build number of API
	private static final String BUILD_NUMBER = "0";
	
	/**
	 * Private constructor creates a new VersionInfo.
	 */
	private VersionInfo()
	{	
	}

	/**
	 * Returns the major version of the API.
	 * @return int
	 */
	public static final int getMajorVersion()
	{	
		return MAJOR_VERSION;
	}

	/**
	 * Returns the minor version of the API.
	 * @return int
	 */
	public static final int getMinorVersion() 
	{	
		return MINOR_VERSION;
	}

	/**
	 * Returns the release version of the API.
	 * @return int
	 */
	public static final int getReleaseVersion()
	{	
		return RELEASE_VERSION;
	}
	
	/**
	 * Returns the version of the API as a single number.
	 * @return int
	 */
	public static final int getVersion()
	{	
		// This is a literal, not computed. It equals major * 100 + minor (5 * 100 + 4 = 504), so
		// it must be edited by hand when those constants change. Release and build are not
		// included.
		return 504;
	}
    
    /**
     * Returns the build number of the API.
     */
    public static final String getBuildNumber()
    {
        return BUILD_NUMBER;
    }
	
	/**
	 * Returns the full version number of the API in the form:
	 * major.minor.release.build
	 * @return String
	 */
	public static final String getFullVersion()
	{
		return (new StringBuffer()).append(
        getMajorVersion()).append(".").append(
        getMinorVersion()).append(".").append(
        getReleaseVersion()).append(".").append(
        getBuildNumber()).toString();
	}

	/**
	 * This just prints out the library version.
	 */
	public static void main(String[] args) 
	{
		System.out.println("MapMarker Core v" + getFullVersion());
	}

}
