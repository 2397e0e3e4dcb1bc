package com.zalberio.mapmarker.common;

/**
 * Reflects the Version details for this build.
 */

public final class VersionInfo
{
	private static final int majorVersion = 4;
	private static final int minorVersion = 3;
	private static final String buildNumber = "29";

	// Suppress default constructor for non-instantiability.
	private VersionInfo() {}

	/**
	 * Gets the Major Release Version of the product.
	 * @return major release version
	 */
	public static final int getMajorVersion()
	{
		return majorVersion;
	}

	/**
	 * Gets the Minor Release Version of the product.
	 * @return minor release version
	 */
	public static final int getMinorVersion()
	{
		return minorVersion;
	}

	/**
	 * Gets the combined Major and Minor version of the product.
	 * @return major and minor release version, eg 403 = v4.3
	 */
	public static final int getVersion()
	{
		// Packs both parts as major * 100 + minor, so 4 and 3 give 403. Versions stay distinct
		// only while the minor version is below 100.
		return 100 * majorVersion + minorVersion;
	}

	/**
	 * Gets the build number of the product
	 * @return build number
	 */
	public static final String getBuildNumber()
	{
		return buildNumber;
	}

	/**
	 * Gets the full version of the product.
	 * @return eg "4.3.29"
	 */
	public static final String getFullVersion()
	{
		// buildNumber is a String and is appended exactly as written, with no numeric formatting.
		return majorVersion + "." + minorVersion + "." + buildNumber;
	}
}
