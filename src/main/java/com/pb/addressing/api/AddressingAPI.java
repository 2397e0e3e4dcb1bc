/*
 * Declares read-only queries for configured countries, version information and license data; each
 * may throw ValidationException, and the license lookup may also throw IOException.
 */
package com.pb.addressing.api;

import com.pb.addressing.ValidationException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AddressingAPI
{
     List<String> getConfiguredCountries() 
                    throws ValidationException; 
     
        Map<String, Set<String>> getVersionInformation()
                    throws ValidationException; 

     Map<String, List<String>> getLicenseMap() 
                    throws ValidationException, IOException; 
     
}
