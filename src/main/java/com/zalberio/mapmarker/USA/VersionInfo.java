/*
 * Reports the product version from compile-time constants; the class cannot be instantiated, and
 * main prints the full version string.
 */
package com.zalberio.mapmarker.USA;

public final class VersionInfo
   {
   private static final int MAJOR_VERSION = 29;
   private static final int MINOR_VERSION = 0;
   private static final int RELEASE_VERSION = 0;
   private static final String BUILD_NUMBER = "4";
   
   // keep the constructor private :)
   private VersionInfo()
      { }
   
   public static final int getMajorVersion()
      {
      return MAJOR_VERSION;
      }
   
   public static final int getMinorVersion()
      {
      return MINOR_VERSION;
      }
   
   public static final int getReleaseVersion()
      {
      return RELEASE_VERSION;
      }
   
   /**
    * Packs the parts into one number: 29*100 + 0*10 + 0 = 2900.
    */
   public static final int getVersion()
      {
      return MAJOR_VERSION * 100 + MINOR_VERSION*10 + RELEASE_VERSION;
      }
   
   public static final String getBuildNumber()
      {
      return BUILD_NUMBER;
      }

   /**
    * Joins the three version parts and the build number with dots, giving 29.0.0.4.
    */
   public static final String getFullVersion()
      {
      return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
      }
   
   public static void main(String[] args) 
      {
      System.out.println("MapMarker USA v"+getFullVersion());
      }
   }
