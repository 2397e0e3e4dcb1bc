/*
 * Loads the native address-scanning libraries when an instance is built and declares FNLaddrScan,
 * which passes a PBFnlAddrScan to native code. The folder is the res.location.us property plus a
 * platform folder taken from os.name, added only if the path lacks it, so base becomes
 * base/linux64. A link failure is only printed, so the object still exists and later native calls
 * fail with UnsatisfiedLinkError.
 */
package com.pb.addressing.api;

public class AddrScanJNI
{ public native int FNLaddrScan(PBFnlAddrScan pInput);

    public AddrScanJNI()
    {   try
        {  String libPath = System.getProperty( "res.location.us" );
           String osName = System.getProperty("os.name").toLowerCase();
           if (osName.indexOf("win") >= 0)
           {   if (libPath.indexOf("win64") == -1) {libPath += "/win64";}
               System.load(libPath+"/addrscan.dll");
	       System.load(libPath+"/PBaddrscan.dll");
           }
           else
           {   if (osName.indexOf("aix") >= 0)
               {   if (libPath.indexOf("aix64") == -1) {libPath += "/aix64";}
               }
               else if (osName.indexOf("hp") >= 0)
               {   if (libPath.indexOf("hpit64") == -1) {libPath += "/hpit64";}
               }
               else if (osName.indexOf("sunos") >= 0)
               {   if (libPath.indexOf("solaris64") == -1) {libPath += "/solaris64";}
               }
               else // assume linux
               {   if (libPath.indexOf("linux64") == -1) {libPath += "/linux64";}
               }
	       System.load(libPath+"/libaddrscan.so");
           }
       }
       catch (UnsatisfiedLinkError e)
       {   System.err.println("ERROR: Unable to load Native library.\n" + e);
       }
    }
}
