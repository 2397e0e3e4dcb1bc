package com.zalberio.mapmarker.USA;

/** Single class for getting MapMarker for the US version information.
*	The major and minor version, the full version and the build number
*	are available. This class cannot be instantiated.
*/
public final class VersionInfo {
	
	/** The Major version number.
	 */
	private static final int MAJOR_VERSION = 14;
	/** The Minor version number.
	*	If MAJOR_VERSION == 1 and MINOR_VERSION == 5 then	
	*	the full version is 1.5
	*/
	private static final int MINOR_VERSION = 0;
	/**
	  * The Build number.
	*/
	private static final String BUILD_NUMBER = "16";

	/**
	*	Prevents instantiation.
	*/
	private VersionInfo() 	{
		super();
	}
	
	/**
	* 
	*@return The Major Version number of MapMarker USA.
	*		An example would be 1 if the full version was 1.5
	*/
	public static final int getMajorVersion()	{
		return MAJOR_VERSION;
	}

	/**
	* 
	*@return The Minor Version number of MapMarker USA.
	*		An example would be 5 if the full version was 1.5
	*/
	public static final int getMinorVersion()	{
		return MINOR_VERSION;
	}

	/**
	*
	* @return An int that is the combination of the major and minor version.
	*		The major version is multiplied by 100.
	*		The minor version is then added to this calculation.
	*		An example would be if MAJOR_VERSION == 14 and MINOR_VERSION == 0 then	
	*       the result is 1400.
	*/
	public static final int getVersion()	{
		// Minor must stay below 100, or it runs into the next major version: 14 and 0 give 1400,
		// but 13 and 100 would also give 1400.
		return (MAJOR_VERSION * 100) + MINOR_VERSION;
	}

	/**
	@return The build number
	*/
	public static final String getBuildNumber()	{
		return BUILD_NUMBER;
	}
	/**
	@return The MajorVersion.MinorVersion.BuildNumber string
	*		An example would be 14.0.16
	*/
	public static final String getFullVersion()	{
		// The leading "" turns the whole expression into string concatenation, so the ints are
		// joined, not added: 14, 0 and "16" give "14.0.16".
		return ""+MAJOR_VERSION+"."+MINOR_VERSION +"."+ BUILD_NUMBER;
	}
}
