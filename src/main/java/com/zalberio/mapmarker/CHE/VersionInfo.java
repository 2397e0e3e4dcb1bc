package com.zalberio.mapmarker.CHE;

/**
 * Class used for determining MapMarker CHE version info. This class cannot be instantiated
 * and contains only static methods.
 *
 */

public final class VersionInfo
{
	/**
	 * The private constructor stops instantiation; only the static methods are used.
	 */
	private VersionInfo() { }

	private static final int MAJOR_VERSION = 4;
	private static final int MINOR_VERSION = 6;
	private static final int RELEASE_VERSION = 2;
	private static final String BUILD_NUMBER = "17";

	/**
	 * Gets the major version of MapMarker
	 * @return <code>int</code> major version of MapMarker
	 */
	public static final int getMajorVersion()
	{
		return MAJOR_VERSION;
	}

	/**
	 * Gets the minor version of MapMarker
	 * @return <code>int</code> minor version of MapMarker
	 */
	public static final int getMinorVersion()
	{
		return MINOR_VERSION;
	}

	/**
	 * Gets the release version of MapMarker
	 * @return <code>int</code> release version of MapMarker
	 */
	public static final int getReleaseVersion()
	{
		return RELEASE_VERSION;
	}

	/**
	 * Gets the version of MapMarker
	 * @return <code>int</code> version of MapMarker
	 */
	public static final int getVersion()
	{
		// Release and build are left out. 4*100 + 6 gives 406.
		return (MAJOR_VERSION*100 + MINOR_VERSION);
	}

	/**
	 * Gets the build number of MapMarker
	 * @return <code>String</code> build number of MapMarker
	 */
	public static final String getBuildNumber()
	{
		return BUILD_NUMBER;
	}

	/**
	 * Gets the full version number of MapMarker as a string in the format m.m.r.b
	 * @return version number
	 */
	public static final String getFullVersion()
	{
		return getMajorVersion() + "." + getMinorVersion() + "." + getReleaseVersion() + "." + getBuildNumber();
	}

	/**
	 * Prints the full version number.
	 */
	public static void main(String[] v)
	{
		System.out.println("MapMarker CHE v" + VersionInfo.getFullVersion());
	}
}
