package com.zalberio.midev.util;

/**
 * Provides summary information about the specification represented by a
 * package generated from the package header information.
 */
public class SpecificationInfo {


    /**
     * Returns the specification version of the package of this class.
     *
     * @return The specification version from the package header information.
     */    
    public static String getSpecificationVersion()
    {
        // Returns null when the package manifest gives no specification version.
        Package pkg = SpecificationInfo.class.getPackage();
        return pkg.getSpecificationVersion();
    } 
    
    /**
     * Returns the specification version of the package of the specified class.
     * 
     * @param clazz
     *            The <tt>Class</tt> object we are getting the version of.  
     *
     * @return The specification version from the package header information.
     */    
    public static String getSpecificationVersion(Class clazz)
    {
        // Returns null when the manifest of the package of clazz gives no specification version.
        Package pkg = clazz.getPackage();
        return pkg.getSpecificationVersion();
    }     
    
}
